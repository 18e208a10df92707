/*
 * Checks that the list and combo box table cell renderers of this package hold a single item after
 * painting several cells, instead of gathering one option per painted cell.
 */
package org.dorvavik.core.communication.tableEditors;

import static org.junit.Assert.assertEquals;

import javax.swing.JTable;

import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.junit.Test;

/**
 * One renderer paints every cell of its column: after painting several cells it holds only the
 * option of the last one.
 */
public class RendererItemsTest {

    /**
     * Two options with the values 1 and 2, which the painted cells match.
     */
    private static final DmInputOption[] OPTIONS = { new DmInputOption("One", 1), new DmInputOption("Two", 2) };

    @Test
    public void listRendererHoldsOnlyTheLastCellsOption() {
        ListRenderer renderer = new ListRenderer();
        renderer.setListItems(OPTIONS);
        JTable table = new JTable();
        renderer.getTableCellRendererComponent(table, 1, false, false, 0, 0);
        renderer.getTableCellRendererComponent(table, 2, false, false, 1, 0);
        // Two cells were painted, yet one item is expected.
        assertEquals(1, renderer.getItemCount());
    }

    @Test
    public void comboBoxRendererHoldsOnlyTheLastCellsOption() {
        ComboBoxRenderer renderer = new ComboBoxRenderer();
        renderer.setListItems(OPTIONS);
        JTable table = new JTable();
        renderer.getTableCellRendererComponent(table, 1, false, false, 0, 0);
        // The value 5 matches neither option's value; the count is still expected to be one.
        renderer.getTableCellRendererComponent(table, 5, false, false, 1, 0);
        assertEquals(1, renderer.getItemCount());
    }
}
