/*
 * Two-column table model over a LinkedHashMap of variable names to owning ECUInfo; each row is one
 * map entry, in key insertion order.
 */
package org.dorvavik.converter.converters.v_3_3_X.J1939;

import java.util.LinkedHashMap;

import javax.swing.table.AbstractTableModel;

/**
 *
 * Model for Owner Determination Table
 */
public class J1939OwnerDeterminationTableModel extends AbstractTableModel {

    String columnNames[] = {"Variable", "Owner"};
    /**
     * Held by reference, so setValueAt writes straight into the caller's map.
     */
    LinkedHashMap<String, J1939Converter3_3_xx.ECUInfo> variablesOnDifferentBus;

    public J1939OwnerDeterminationTableModel(LinkedHashMap<String, J1939Converter3_3_xx.ECUInfo> variablesOnDifferentBus) {
        this.variablesOnDifferentBus = variablesOnDifferentBus;
    }

    @Override
    public int getRowCount() {
        return variablesOnDifferentBus.size();
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Only the Owner column can be edited; variable names stay fixed.
        return columnIndex == 1 ? true : false;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (columnIndex == 1) {
            // Rows are found by position in key insertion order. A put on an existing key keeps
            // that order, so rows stay in place after an edit.
            String varName = variablesOnDifferentBus.keySet().toArray(new String[0])[rowIndex];
            variablesOnDifferentBus.put(varName, (J1939Converter3_3_xx.ECUInfo) aValue);
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (columnIndex == 0) {
            return variablesOnDifferentBus.keySet().toArray(new String[0])[rowIndex];
        } else {
            String varName = variablesOnDifferentBus.keySet().toArray(new String[0])[rowIndex];
            return variablesOnDifferentBus.get(varName);
        }

    }

}
