package org.dorvavik.core.project.editor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A small float keeps its value when it is set.
 */
public class FloatEditorTest {

    @Test
    public void smallValueIsKept() {
        FloatEditor editor = new FloatEditor();
        editor.setValue(1.25E-13f);
        assertEquals(1.25E-13f, editor.getValue());
    }
}
