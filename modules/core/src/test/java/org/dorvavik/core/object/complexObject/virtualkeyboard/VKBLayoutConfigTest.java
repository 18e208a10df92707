package org.dorvavik.core.object.complexObject.virtualkeyboard;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Removing a row by its index removes that row, and -1 removes the last one.
 */
public class VKBLayoutConfigTest {

    @Test
    public void removeRowConfigRemovesTheRowAtTheGivenIndex() {
        VKBLayoutConfig config = new VKBLayoutConfig();
        config.addRowConfig(-1, "A");
        config.addRowConfig(-1, "B");
        config.addRowConfig(-1, "C");
        config.addRowConfig(-1, "D");

        config.removeRowConfig(2);
        config.removeRowConfig(0);
        config.removeRowConfig(-1);

        assertEquals(1, config.getRowCount());
        assertEquals("B", config.getRowConfig(0).getValue());
    }
}
