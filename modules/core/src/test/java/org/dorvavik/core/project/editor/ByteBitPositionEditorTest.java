package org.dorvavik.core.project.editor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * In big endian, the "byte:bit" text the editor shows is read back to the same bit position.
 */
public class ByteBitPositionEditorTest {

    @Test
    public void bigEndianTextRoundTrips() {
        ByteBitPositionEditor editor = new ByteBitPositionEditor();
        editor.setEndian(false);
        editor.setValue(9);
        assertEquals("2:8", editor.getAsText());

        editor.setAsText("2:8");
        assertEquals(9, editor.getValue());
        editor.setValue("2:8");
        assertEquals(9, editor.getValue());
    }
}
