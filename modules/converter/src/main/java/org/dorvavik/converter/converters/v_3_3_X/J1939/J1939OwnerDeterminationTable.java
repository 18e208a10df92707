/*
 * Swing table that lets the user pick which ECU owns each variable in a shared map of names to
 * ECUInfo. The model reads and writes that map directly. The Owner column gets a combo box listing
 * the ECUs of every given J1939 protocol instance, and that combo box is rebuilt each time a cell
 * is drawn or edited.
 */
package org.dorvavik.converter.converters.v_3_3_X.J1939;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.dorvavik.core.project.editor.ComboBoxEditor;

/**
 * J1939 Owner determination table tobe showed on the UI
 *
 * The table has two columns: 
 * Variable and Owner
 */
public class J1939OwnerDeterminationTable extends JTable {


    /**
     * Same map instance the model edits, so owner choices made in the table are visible to whoever
     * passed it in.
     */
    LinkedHashMap<String, J1939Converter3_3_xx.ECUInfo> variablesOnDifferentBus;
    private final ArrayList<J1939Converter3_3_xx.J1939ProtocolInstanceConfiguration> protocolInstances;

    public J1939OwnerDeterminationTable(LinkedHashMap<String, J1939Converter3_3_xx.ECUInfo> variablesOnDifferentBus, ArrayList<J1939Converter3_3_xx.J1939ProtocolInstanceConfiguration> protocolInstances) {
        setModel(new J1939OwnerDeterminationTableModel(variablesOnDifferentBus));
        this.variablesOnDifferentBus = variablesOnDifferentBus;
        this.protocolInstances = protocolInstances;
    }

    /**
     *
     * @return ComboBox Editor with Owner Options pre-filled
     */
    ComboBoxEditor createOwnerComboEditorRenderer() {
        // Owners from all protocol instances are merged in list order. Each option shows the ECU
        // name and holds its ECUInfo as the value that the model stores on edit.
        ComboBoxEditor ownerCmbEditor = new ComboBoxEditor();
        ArrayList<DmInputOption> macroValues = new ArrayList<>();
        for (J1939Converter3_3_xx.J1939ProtocolInstanceConfiguration protocolInstance : protocolInstances) {
            ArrayList<J1939Converter3_3_xx.ECUInfo> owners = protocolInstance.ecuList;
            for (int index = 0; index < owners.size(); index++) {
                DmInputOption inputOption = new DmInputOption(owners.get(index).name, owners.get(index));
                macroValues.add(inputOption);
            }
        }
        ownerCmbEditor.setInputOptions(macroValues);
        return ownerCmbEditor;
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        // The Owner column is found by name rather than index, and the combo editor also serves as
        // the renderer so the cell shows the chosen ECU.
        if ("Owner".equals(getColumnName(column))) {
            return createOwnerComboEditorRenderer();
        }
        return super.getCellRenderer(row, column);
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        if ("Owner".equals(getColumnName(column))) {
            return createOwnerComboEditorRenderer();
        }
        return super.getCellEditor(row, column);
    }

}
