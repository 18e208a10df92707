/*
 * Paints three cells with one ListRenderer and checks that it holds only the current cell's
 * option, and no selection when the value matches no option.
 */
package org.dorvavik.core.project.projekt.projektProperties.GUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.swing.JTable;

import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.junit.Test;

/**
 * One renderer paints every cell of its column: each call shows only the option of that cell.
 */
public class ListRendererTest {

    @Test
    public void eachCellShowsOnlyItsOwnOption() {
        ListRenderer renderer = new ListRenderer();
        renderer.setListItems(new DmInputOption[] { new DmInputOption("One", 1), new DmInputOption("Two", 2) });
        JTable table = new JTable();

        renderer.getTableCellRendererComponent(table, 1, false, false, 0, 0);
        renderer.getTableCellRendererComponent(table, 2, false, false, 1, 0);
        // After two cells only one item is held, and it is the second cell's option.
        assertEquals(1, renderer.getItemCount());
        assertEquals(2, ((DmInputOption) renderer.getSelectedItem()).getValue());

        // The value 3 matches no option, so nothing is selected.
        renderer.getTableCellRendererComponent(table, 3, false, false, 2, 0);
        assertNull(renderer.getSelectedItem());
    }
}
