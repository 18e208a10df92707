package org.dorvavik.core.object.complexObject.virtualkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Saving and copying a keyboard that has no main layout yet.
 */
public class DmVkbTest {

    @Test
    public void keyboardWithoutMainLayoutIsSavedAndCopied() {
        DmVkb vkb = new DmVkb("Keyboard");

        assertTrue(vkb.save().getVkbLayoutIDList().isEmpty());
        assertEquals("Keyboard", new DmVkb(vkb).getName());
    }
}
