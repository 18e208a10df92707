package org.dorvavik.core.project.nodes;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Image;

import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.junit.Test;
import org.openide.nodes.Children;
import org.openide.util.Lookup;

/**
 * A node without AbstractChildren (a leaf, or a node after cleanChildren) can still be marked
 * deleted, as a deleted find-usage result is.
 */
public class AbstractBaseNodeTest {

    private static AbstractBaseNode<ObjectPropertyInterface> leafNode() {
        return new AbstractBaseNode<ObjectPropertyInterface>(Children.LEAF, Lookup.EMPTY, null, false) {
            @Override
            protected Image createIcon() {
                return null;
            }
        };
    }

    @Test
    public void leafNodeCanBeMarkedDeletedAndRestored() {
        AbstractBaseNode<ObjectPropertyInterface> node = leafNode();
        node.setDeleted(true);
        assertTrue(node.isDeleted());
        node.setDeleted(false);
        assertFalse(node.isDeleted());
    }
}
