/*
 * Tests that copying a DMECUSPNConfigurationData gives the copy its own alarm lists, so growing
 * the copy's list leaves the original's at one entry and the two objects compare unequal.
 */
package org.dorvavik.protocol.j1939.dmsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DMECUSPNConfigurationDataTest {

    @Test
    public void editingAlarmListOfCopyLeavesOriginalUnchanged() {
        DMECUSPNConfigurationData original = new DMECUSPNConfigurationData(0x10);
        List<SPNAlarmSettings> alarms = new ArrayList<>();
        alarms.add(new SPNAlarmSettings());
        original.getSpns().put(100, alarms);

        DMECUSPNConfigurationData copy = new DMECUSPNConfigurationData(original);
        // If both objects shared one list, this second entry would make the original's size 2 and
        // fail the next assertion.
        copy.getSpns().get(100).add(new SPNAlarmSettings());

        assertEquals(1, original.getSpns().get(100).size());
        assertNotEquals(original, copy);
    }
}
