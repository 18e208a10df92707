/*
 * Configures a Swing table that lists ECUs from a WizardEcuModel for the import/export wizard,
 * choosing a fresh renderer and editor for each cell by its column title and tinting cells by the
 * state of their row. The model is built from the protocol instance in the constructor and read
 * back through the narrowed getModel. The model's list of assignable ECUs feeds the mapping combo
 * box in both the renderer and the editor. prepareRenderer runs on whatever renderer was picked
 * and paints validation errors red and rows that cannot be imported or exported gray, with gray
 * applied last.
 */
package org.dorvavik.core.communication.variables.importexport;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.dorvavik.core.communication.commonutils.StringNameDocument;
import org.dorvavik.core.communication.dataImport.wizard.data.WizardEcu;
import org.dorvavik.core.communication.dataImport.wizard.data.WizardEcuModel;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.protocols.AbstractProtocolInstance;
import org.dorvavik.core.communication.tableEditors.JChkBoxRenderer;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.dorvavik.core.project.editor.ComboBoxEditor;

/**
 * Cells are configured by matching getColumnName against fixed titles, so a column whose title
 * differs from these strings falls through to the default branch.
 */
public class ECUImportTable extends AbstractImportTable {

    public ECUImportTable(ICommunicationHandler iComm, AbstractProtocolInstance protocolInstance) {
        // Java allows no statement before super(), so the model is built inline from the same
        // protocol instance that is also handed to the superclass.
        super(iComm, new WizardEcuModel(protocolInstance), protocolInstance);
    }

    @Override
    public WizardEcuModel getModel() {
        // The cast holds only while the superclass keeps the WizardEcuModel passed in the
        // constructor; any other model set on this table would make it throw ClassCastException.
        return (WizardEcuModel) super.getModel();
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        // Renderers are built anew on every call rather than cached; columns without a case below
        // get a plain DefaultTableCellRenderer.
        ComboBoxEditor ownerComBoxRenderer = new ComboBoxEditor();
        TableCellRenderer rendererToReturn = new DefaultTableCellRenderer();

        switch (this.getColumnName(column)) {
            case "Import":
                JChkBoxRenderer chkBoxRenderer = new JChkBoxRenderer();
                chkBoxRenderer.setSelected(false);
                chkBoxRenderer.setAlignmentY(JCheckBox.CENTER_ALIGNMENT);
                rendererToReturn = chkBoxRenderer;
                break;
            case "Export":
                JChkBoxRenderer exportChkBox = new JChkBoxRenderer();
                exportChkBox.setSelected(false);
                exportChkBox.setAlignmentY(JCheckBox.CENTER_ALIGNMENT);
                rendererToReturn = exportChkBox;
                break;
            case "Existing ECU Mapping":
                ArrayList<DmInputOption> macroValues = new ArrayList<>();
                // The list is copied, so inserting '<no assignment>' at index 0 leaves the model's
                // list unchanged; with ECUs A and B the combo offers '<no assignment>', A, B, each
                // option using the same string for both constructor arguments.
                ArrayList<String> owners = new ArrayList<>(getModel().getEcusToAssign());
                owners.add(0, "<no assignment>");
                for (int index = 0; index < owners.size(); index++) {
                    DmInputOption inputOption = new DmInputOption(owners.get(index), owners.get(index));
                    macroValues.add(inputOption);
                }
                ownerComBoxRenderer.setInputOptions(macroValues);
                rendererToReturn = ownerComBoxRenderer;
                break;
            case "Is this device":
                JChkBoxRenderer isThisDeviceRenderer = new JChkBoxRenderer();
                isThisDeviceRenderer.setSelected(false);
                isThisDeviceRenderer.setAlignmentY(JCheckBox.CENTER_ALIGNMENT);
                rendererToReturn = isThisDeviceRenderer;
                break;
            default:
                break;
        }
        return rendererToReturn;
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        ComboBoxEditor ownerCmbEditor = new ComboBoxEditor();
        // Stays null for columns without a case, and JTable's editCellAt starts no edit when
        // getCellEditor returns null, so only these five titled columns get an editor here.
        TableCellEditor editorToReturn = null;

        switch (this.getColumnName(column)) {
            case "Import":
                JCheckBox chkBoxEditor = new JCheckBox();
                chkBoxEditor.setAlignmentY(JCheckBox.CENTER_ALIGNMENT);
                chkBoxEditor.setSelected(false);
                editorToReturn = new DefaultCellEditor(chkBoxEditor);
                break;
            case "Export":
                JCheckBox exportChkBox = new JCheckBox();
                exportChkBox.setAlignmentY(JCheckBox.CENTER_ALIGNMENT);
                exportChkBox.setSelected(false);
                editorToReturn = new DefaultCellEditor(exportChkBox);
                break;
            case "Existing ECU Mapping":
                ArrayList<DmInputOption> macroValues = new ArrayList<>();
                ArrayList<String> owners = new ArrayList<>(getModel().getEcusToAssign());
                owners.add(0, "<no assignment>");
                for (int index = 0; index < owners.size(); index++) {
                    DmInputOption inputOption = new DmInputOption(owners.get(index), owners.get(index));
                    macroValues.add(inputOption);
                }
                ownerCmbEditor.setInputOptions(macroValues);
                editorToReturn = ownerCmbEditor;
                break;
            case "Is this device":
                JCheckBox isThisDeviceChkBox = new JCheckBox();
                isThisDeviceChkBox.setAlignmentY(JCheckBox.CENTER_ALIGNMENT);
                isThisDeviceChkBox.setSelected(false);
                editorToReturn = new DefaultCellEditor(isThisDeviceChkBox);
                break;
            case "Name":
                javax.swing.JTextField groupNameField = new JTextField();
                // Edits to Name go through a StringNameDocument instead of the field's default
                // document.
                groupNameField.setDocument(new StringNameDocument());
                DefaultCellEditor textFieldCellEditor = new DefaultCellEditor(groupNameField);
                editorToReturn = textFieldCellEditor;
                break;
            default:
                break;
        }
        return editorToReturn;
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component c = super.prepareRenderer(renderer, row, column);

        // Sorting or filtering can reorder view rows, so the view index is converted before it is
        // used to fetch the WizardEcu from the model.
        int convertedRow = convertRowIndexToModel(row);
        WizardEcu ecu = getModel().getObject(convertedRow);
        if (convertedRow >= 0) {
            String columnName = getColumnName(column);
            switch (columnName) {
                default:
                    if (!this.isCellSelected(row, column)) {
                        if (!ecu.canImportExport()) {
                            c.setBackground(new Color(96, 96, 96));
                        }
                    }

                    break;
            }
        }

        boolean isVarSelected = ecu.isSelected();

        // Red marks only rows the user has selected: an invalid name turns the Name cell red and
        // an invalid ID turns the mapping cell red, both with black text.
        if (isVarSelected) {
            String columnName = getColumnName(column);
            switch (columnName) {
                case "Name":
                    if (!ecu.isNameValid()) {
                        c.setBackground(Color.RED);
                        c.setForeground(Color.BLACK);
                    }
                    break;
                case "Existing ECU Mapping":
                    if (!ecu.isValidID()) {
                        c.setBackground(Color.RED);
                        c.setForeground(Color.BLACK);
                    }
                    break;
                default:
                    break;
            }
        }
        // This later check grays every cell of a row that cannot be imported or exported, selected
        // or not, and runs after the red marking, so gray wins over both.
        if (!ecu.canImportExport()) {
            c.setBackground(new Color(96, 96, 96));
        }

        return c;
    }

}
