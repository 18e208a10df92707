/*
 * Builds a stored mask in memory, loads it into a CANIDMask, checks its ID, value and display
 * text, and then tracks the modified state of a changed clone through save.
 */
package org.dorvavik.protocol.canfreestyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.dorvavik.datastorage.objects.communication.DSCANFreestyleMask;
import org.junit.Test;

/**
 * CAN ID masks: a stored mask keeps its value as hex text; loading decodes it and a
 * changed mask is found modified against the stored state.
 */
public class CANIDMaskTest {

    private static DSCANFreestyleMask storedMask(String value) {
        DSCANFreestyleMask dsMask = new DSCANFreestyleMask();
        dsMask.setName("Full 11 bit ID 1");
        dsMask.setNumber(7);
        dsMask.setCanIDType(0);
        dsMask.setValue(value);
        return dsMask;
    }

    @Test
    public void loadDecodesHexValueAndIsUnmodified() {
        CANIDMask mask = new CANIDMask(storedMask("0x7FF"));
        assertTrue(mask.load());
        // 0x7FF is 7*256 + 15*16 + 15 = 2047, the largest 11-bit value.
        assertEquals(2047, mask.getValue());
        // getID returns the stored number 7, not the mask value.
        assertEquals(7, mask.getID());
        // The value is shown in lower-case hex even though the stored text was upper case.
        assertEquals("Full 11 bit ID 1 (0x7ff)", mask.getNameWithValue());
        assertFalse(mask.checkIsModified());
    }

    @Test
    public void changedCopyIsModifiedUntilSaved() {
        CANIDMask mask = new CANIDMask(storedMask("0x7FF"));
        mask.load();
        CANIDMask copy = mask.clone();
        // 0x700 differs from the loaded 0x7FF, so the clone counts as modified. After save, the
        // changed value is the stored state.
        copy.setValue(0x700);
        assertTrue(copy.checkIsModified());
        copy.save();
        assertFalse(copy.checkIsModified());
    }
}
