/*
 * Checks that the DSVKBLayouts copy constructor gives the copy its own list and its own layout
 * objects, so that adding to or renaming through the copy leaves the original as it was.
 */
package org.dorvavik.datastorage.properties.project;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DSVKBLayoutsTest {

    @Test
    public void editingACopyLeavesTheOriginalUnchanged() {
        final DSVKBLayouts original = new DSVKBLayouts();
        original.getDsVkbLayoutList().add(new DSVKBLayout());
        final DSVKBLayouts copy = new DSVKBLayouts(original);
        copy.getDsVkbLayoutList().add(new DSVKBLayout());
        copy.getDsVkbLayoutList().get(0).setName("changed");
        // The size stays 1 only if the copy's add went to a separate list; the next assert fails
        // if index 0 is the same object in both lists.
        assertEquals(1, original.getDsVkbLayoutList().size());
        assertEquals(null, original.getDsVkbLayoutList().get(0).getName());
    }
}
