/*
 * A JTable for alarm types that picks the editor and renderer for each cell from its column index.
 * Column 2 gets a Page/Frame combo, columns 10 and 11 get the project-aware sound pattern and
 * audio output editors, and certain other columns get an Emergency/Warning/Informational combo.
 * Every call builds a new editor or renderer with newly built option arrays. prepareRenderer then
 * paints the first three rows with the UI manager's disabled background colour.
 */
package org.dorvavik.core.project.projekt.projektProperties.GUI;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.utilities.ui.DorvavikUIManager;

public class AlarmTypeTable extends JTable {

    /**
     * Each label is passed as both arguments of DmInputOption, for both the combo editor and the
     * combo renderer.
     */
    String[] arrAlarmTypeNames = new String[]{
        "Page", "Frame"
    };
    String[] arrAlarmBehaviourNames = new String[]{
        "Emergency", "Warning", "Informational"
    };

    private final DmProjekt dmProjekt;

    public AlarmTypeTable(DmProjekt dmProjekt) {
        this.dmProjekt = dmProjekt;
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column) {

        // These columns, and column 1 in the next branch, use JTable's normal editor lookup.
        if (column == 0 || column == 3 || column == 9 || column == 6 || column == 7 || column == 8 || column == 5) {
            return super.getCellEditor(row, column);
        } else if (column == 1) {
            return super.getCellEditor(row, column);
        } else if (column == 2) {
            ComboBoxEditor listEditor = new ComboBoxEditor();
            DmInputOption[] arrInputOptions = new DmInputOption[arrAlarmTypeNames.length];
            for (int i = 0; i < arrAlarmTypeNames.length; i++) {
                arrInputOptions[i] = new DmInputOption(arrAlarmTypeNames[i], arrAlarmTypeNames[i]);
            }
            listEditor.setListItems(arrInputOptions);
            return listEditor;
        } else if (column == 10) {

            SoundPatternTableEditor soundPatternEditor = new SoundPatternTableEditor(dmProjekt);
            return soundPatternEditor;
        } else if (column == 11) {
            AudioOutputTableEditor audioOutputEditor = new AudioOutputTableEditor(dmProjekt);
            return audioOutputEditor;
        } else {

            // Reached for column 4 and for any column not matched above.
            ComboBoxEditor listEditor = new ComboBoxEditor();
            DmInputOption[] arrInputOptions = new DmInputOption[arrAlarmBehaviourNames.length];
            for (int i = 0; i < arrAlarmBehaviourNames.length; i++) {
                arrInputOptions[i] = new DmInputOption(arrAlarmBehaviourNames[i], arrAlarmBehaviourNames[i]);
            }
            listEditor.setListItems(arrInputOptions);
            return listEditor;
        }
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        // Built on every call but returned only from the last branch. Columns without a special
        // renderer therefore get a plain text renderer instead of JTable's class-based default.
        DefaultTableCellRenderer defaultCellRenderer = new DefaultTableCellRenderer();
        if (column == 2) {
            ComboBoxRenderer listRenderer = new ComboBoxRenderer();
            DmInputOption[] arrInputOptions = new DmInputOption[arrAlarmTypeNames.length];
            for (int i = 0; i < arrAlarmTypeNames.length; i++) {
                arrInputOptions[i] = new DmInputOption(arrAlarmTypeNames[i], arrAlarmTypeNames[i]);
            }
            listRenderer.setListItems(arrInputOptions);
            return listRenderer;
        } else if (column == 4) {
            ComboBoxRenderer listRenderer = new ComboBoxRenderer();
            DmInputOption[] arrInputOptions = new DmInputOption[arrAlarmBehaviourNames.length];
            for (int i = 0; i < arrAlarmBehaviourNames.length; i++) {
                arrInputOptions[i] = new DmInputOption(arrAlarmBehaviourNames[i], arrAlarmBehaviourNames[i]);
            }
            listRenderer.setListItems(arrInputOptions);
            return listRenderer;
        } else if (column == 10) {
            SoundPatternTableRenderer soundPatternRenderer = new SoundPatternTableRenderer();

            return soundPatternRenderer;
        } else if (column == 11) {
            AudioOutputTableRenderer audioOutputRenderer = new AudioOutputTableRenderer();
            return audioOutputRenderer;
        } else {
            return defaultCellRenderer;
        }
    }

    /**
     * Applies to the view row index. The cast assumes each renderer returns a JComponent, and
     * setOpaque makes the label actually paint the background colour.
     */
    @Override
    public Component prepareRenderer(TableCellRenderer renderer,
            int rowIndex, int vColIndex) {
        JComponent cFirst3Rows = (JComponent) super.prepareRenderer(renderer, rowIndex,
                vColIndex);
        // the first three rows are drawn with the disabled background
        if (rowIndex < 3 && vColIndex < 12) {

            cFirst3Rows.setOpaque(true);
            // new Color(int) builds a fully opaque colour from the RGB bits of the configured
            // colour.
            cFirst3Rows.setBackground(new Color(DorvavikUIManager.getDefault().getColor("alarmTableDisabledBackground").getRGB()));
            if (vColIndex == 2 || vColIndex == 4) {
                // The combo renderer columns 2 and 4 lose their border in these shaded rows.
                cFirst3Rows.setBorder(null);
            }
        }
        return cFirst3Rows;
    }
}
