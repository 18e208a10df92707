package org.dorvavik.core.project.nodes;

import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * Children that never list anything still hand out the object they were built for.
 */
public class DummyChildrenTest {

    @Test
    public void objectParentIsTheConstructorObject() {
        Object parent = new Object();
        DummyChildren children = new DummyChildren(parent, false);
        assertSame(parent, children.getObjectParent());
    }
}
