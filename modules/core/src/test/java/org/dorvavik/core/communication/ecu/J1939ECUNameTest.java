package org.dorvavik.core.communication.ecu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.dorvavik.datastorage.properties.complex.DSJ1939ECUName;
import org.junit.Test;

/**
 * A J1939 ECU name and mask are written to the project in "0x" hex form and read back.
 */
public class J1939ECUNameTest {

    @Test
    public void nameAlreadyInHexFormIsSavedUnchanged() {
        J1939ECUName ecuName = new J1939ECUName("0x12AB34", "0xFFFF00");

        DSJ1939ECUName stored = ecuName.save();

        assertEquals("0x12AB34", stored.getName());
        assertEquals("0xFFFF00", stored.getMask());
    }

    @Test
    public void loadedNameIsNotModified() {
        J1939ECUName ecuName = new J1939ECUName(new J1939ECUName("12-AB-34", "FF-FF-00").save());

        ecuName.load();

        assertFalse(ecuName.checkIsModified());
    }
}
