/*
 * Drives the table of the variable import/export wizard, built on a VariableImportTableModel of
 * WizardVariable rows. It picks renderers and editors by column header name and builds row
 * tooltips. It also enables, disables and colours each rendered cell from the variable's state.
 * The model's mode (Import or Export) affects every part of this work, together with the inherited
 * comm, protocolInstance and accessTypeArray fields. Renderer and editor objects are created fresh
 * on every call, so the state set on them, such as combo box options or the info icon, applies
 * only to that one cell.
 */
package org.dorvavik.core.communication.variables.importexport;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.communication.Owner;
import org.dorvavik.core.communication.commonutils.StringNameDocument;
import org.dorvavik.core.communication.dataImport.IImporExportFileHandler;
import org.dorvavik.core.communication.dataImport.wizard.data.WizardVariable;
import org.dorvavik.core.communication.datatypes.DataType;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.protocols.AbstractProtocolInstance;
import org.dorvavik.core.communication.tableEditors.JChkBoxRenderer;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.dorvavik.core.project.editor.ComboBoxEditor;
import org.dorvavik.core.project.editor.HexEditor;
import org.dorvavik.core.project.editor.HexIntEditor;
import org.dorvavik.core.project.editor.IntegerEditor;
import org.dorvavik.core.project.editor.LongEditor;
import org.dorvavik.core.project.editor.StringEditor;
import org.dorvavik.core.project.editor.TableImageRenderer;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.utilities.ui.DorvavikUIManager;

public final class VariableImportTable extends AbstractImportTable {

    /**
     * Header text of the initialize column, used as a case label in both getCellRenderer and
     * getCellEditor. A column with exactly this name gets a checkbox renderer and editor.
     */
    public static final String INITIALIZE_VALUE = "Initialize Value";

    /**
     * @param iComm                the api
     * @param listOfVariables      the list
     * @param type                 the variable type (Import)
     * @param showConstants        whether constants are shown
     * @param protocolInstance     the protocol instance
     * @param mode                 import or export mode
     */
    public VariableImportTable(ICommunicationHandler iComm, ArrayList<WizardVariable> listOfVariables, AbstractImportTableModel.VariableImportTyp type, boolean showConstants, AbstractProtocolInstance protocolInstance, IImporExportFileHandler.Mode mode) {
        // The model is created here from the wizard list, and the cast in getModel relies on it
        // staying a VariableImportTableModel.
        super(iComm, new VariableImportTableModel(listOfVariables, type, showConstants, mode), protocolInstance);
     
    }

    @Override
    public VariableImportTableModel getModel() {
        return  (VariableImportTableModel) super.getModel();
    }

    /**
     * The no-argument tooltip follows the selected row, not the mouse position. It returns the
     * existing-variable error message, or an empty string when nothing is selected or no variable
     * is found.
     */
    @Override
    public String getToolTipText() {
        String toolTip = "";
        int selectedIndex = getSelectedRow();
        if (selectedIndex!=-1) {
            // getSelectedRow gives a view index, so it is mapped through any sorting or filtering
            // before the model lookup.
            WizardVariable selectedVariable = getModel().getObject(convertRowIndexToModel(selectedIndex));
            if (selectedVariable !=null) {
                toolTip = selectedVariable.getExistingVariableErrorMessage();
            }
        }

        return toolTip;
    }


    @Override
    public String getToolTipText(MouseEvent event) {
        String toolTipText = "";

        // rowAtPoint returns -1 when the mouse is below the last row, and the tooltip then stays
        // empty.
        int selectedRowGlobal = rowAtPoint(event.getPoint());

        if (selectedRowGlobal != -1) {

            int selectedRow = convertRowIndexToModel(selectedRowGlobal);

            WizardVariable selectedVariable = getModel().getObject(selectedRow);
            if (selectedVariable !=null) {
                // The owner name comes from the model first. When that is empty, the active
                // project's communication manager is asked by owner ID. If no owner is found there
                // either, the tooltip shows an empty owner.
                String ownerName =getModel().getOwnerName(selectedVariable.getCommunicationObject().getOwnerID());
                    if (ownerName.isEmpty()) {
                    Owner owner =  ActiveProjectHandler.getDefault().getActiveProject().getCommManager().getOwner(selectedVariable.getCommunicationObject().getOwnerID());
                    if (owner!=null)
                    ownerName = owner.getName();
                }
                // Builds an HTML tooltip whose sections are separated by dashed lines: name,
                // description, then data type, access type and owner.
                toolTipText = "<html> <b>Name:</b> "+selectedVariable.getCommunicationObject().getName()+"<br>-----------------------------------" + "<br><b>Description:</b> "+ selectedVariable.getCommunicationObject().getDescription()+"<br>-----------------------------------" + "<br><b>Data Type:</b> "+ selectedVariable.getCommunicationObject().getDatatTypeName()+"<br><b>Access Type:</b> "+ selectedVariable.getCommunicationObject().getAccessType()+"<br><b>Owner:</b> "+ownerName;

                // The mapped message list is appended only for the two DBC import types,
                // Variable_Import_DBC and Variable_Mapping_Import_DBC.
                if (getModel().getType() == AbstractImportTableModel.VariableImportTyp.Variable_Import_DBC|| getModel().getType() == AbstractImportTableModel.VariableImportTyp.Variable_Mapping_Import_DBC) {
                    toolTipText = toolTipText + "<br>-----------------------------------<br><b>Messages:</b> "+ selectedVariable.getMappingObjectList();
                }

                String warningMessage = selectedVariable.getExistingVariableErrorMessage();
                // The note section is added only when the existing-variable message is non-empty,
                // so variables without a conflict show no NOTE block.
                if (!warningMessage.isEmpty()){
                    toolTipText =toolTipText + "<br>-----------------------------------";
                    toolTipText =  toolTipText + "<br><br><b>NOTE:</b> Existing Variable does not fit to this one!<br>"+selectedVariable.getExistingVariableErrorMessage();

                }
            }
        }

        return toolTipText;
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        ComboBoxEditor ownerComBoxRenderer = new ComboBoxEditor();
        ComboBoxEditor dataTypeComBoxRenderer = new ComboBoxEditor();
        ComboBoxEditor accessTypeCmbRenderer = new ComboBoxEditor();
        TableCellRenderer rendererToReturn = new DefaultTableCellRenderer();
        switch (getColumnName(column)) {
        case "Info":
            TableImageRenderer imageRenderer = new TableImageRenderer();

            // In export mode the info icon starts as None, and prepareRenderer then sets Error or
            // Warning when a variable needs one.
            if (getModel().mode == IImporExportFileHandler.Mode.Export) {
                imageRenderer.setInfoImageType(BaseObject.InfoType.None, "");
            }
            rendererToReturn =  imageRenderer;
            break;
        case "Index":
        case "SubIndex":
            rendererToReturn =  new HexEditor();
            break;
        case "Owner":
            ArrayList<DmInputOption> macroValues = new ArrayList<>();

            // without a protocol instance only the communication owners are offered
            if (protocolInstance==null) {
                List<Owner> owners;
                // Export mode lists every owner, while import mode lists only the owners that comm
                // returns for variables.
                if (getModel().mode == IImporExportFileHandler.Mode.Export) {
                    owners = comm.getAllOwners();
                } else {
                    owners = comm.getAllOwnersForVariables();
                }
                // Each owner becomes one option with its name as label and its ID as value; for
                // example, two owners yield two options.
                for (int index = 0; index < owners.size(); index++) {
                    DmInputOption inputOption = new DmInputOption(owners.get(index).getName(), owners.get(index).getID());
                    macroValues.add(inputOption);
                }

                //add the available Owner
                ownerComBoxRenderer.setInputOptions(macroValues);
                rendererToReturn =  ownerComBoxRenderer;
                break;
            }

            List<Owner> owners;
            if (getModel().mode == IImporExportFileHandler.Mode.Export) {
                owners = comm.getAllOwners();
            } else {
                owners = comm.getAllOwnersForVariables();
            }

            for (int index = 0; index < owners.size(); index++) {
                DmInputOption inputOption = new DmInputOption(owners.get(index).getName(), owners.get(index).getID());
                macroValues.add(inputOption);
            }

            // add the owners of the model's owner ID map
            for (Map.Entry<String, Integer> ownerEntry : getModel().getOwnerIDMap().entrySet()) {
                DmInputOption inputOption = new DmInputOption(ownerEntry.getKey(), ownerEntry.getValue());
                macroValues.add(inputOption);
            }

            //add the available Owner
            ownerComBoxRenderer.setInputOptions(macroValues);
            rendererToReturn =  ownerComBoxRenderer;
            break;
        case "Data Type":

            macroValues = new ArrayList<>();
            ArrayList<DataType> dataTypes = comm.getAllDataTypes();
            for (DataType dataType : dataTypes) {
                // Only data types with a length of zero or more are offered; a type reporting
                // length -1 is left out. The editor applies the same filter, so the renderer and
                // editor show matching lists.
                if (dataType.getLength() > -1) {
                    DmInputOption inputOption = new DmInputOption(dataType.getName(), dataType.getIntRepresentation());
                    macroValues.add(inputOption);
                }
            }

            //add the available data types
            dataTypeComBoxRenderer.setInputOptions(macroValues);
            rendererToReturn =  dataTypeComBoxRenderer;
            break;
        case "Access Type":

            macroValues = new ArrayList<>();

            // Each access type string serves as both the label and the value of its option.
            for (String accessType : accessTypeArray) {

                DmInputOption inputOption = new DmInputOption(accessType, accessType);
                macroValues.add(inputOption);
            }

            //add the available access types
            accessTypeCmbRenderer.setInputOptions(macroValues);
            rendererToReturn =  accessTypeCmbRenderer;
            break;
        case INITIALIZE_VALUE:
        case "Import":
        case "Export":
            JChkBoxRenderer chkBoxRenderer= new JChkBoxRenderer();
            chkBoxRenderer.setSelected(false);
            chkBoxRenderer.setAlignmentY(0.5f);
            rendererToReturn= (TableCellRenderer) chkBoxRenderer;
            break;
        case "Minimum Value":
        case "Maximum Value":
            rendererToReturn= new LongEditor();
            break;
        case "Default Value": {
            // Non-integer variables show their default value through a StringEditor. Integer
            // variables, and rows with no variable, use a LongEditor.
            WizardVariable var = getModel().getObject(convertRowIndexToModel(row));
            if (var != null && !var.getCommunicationObject().isInteger()) {
                rendererToReturn =  new StringEditor();
            }else {
                rendererToReturn= new LongEditor();
            }
            break;
        }
       default:
            break;
        }

        return rendererToReturn;
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        ComboBoxEditor ownerCmbEditor = new ComboBoxEditor();
        ComboBoxEditor dataTypeCmbEditor = new ComboBoxEditor();
        ComboBoxEditor accessTypeCmbEditor = new ComboBoxEditor();
        TableCellEditor editorToReturn = null;

        // This converted index is passed only to the superclass in the default case.
        int convertedRow = convertRowIndexToView(row);

        WizardVariable var = getModel().getObject(convertRowIndexToModel(row));

        switch (getColumnName(column)) {
        case "Index":
        case "SubIndex":
            editorToReturn = new HexIntEditor();
            break;
        // Name and Group Name edit through a text field whose content is held in a
        // StringNameDocument.
        case "Name", "Group Name":
            JTextField groupNameField = new JTextField();
            groupNameField.setDocument(new StringNameDocument());
            DefaultCellEditor textFieldCellEditor = new DefaultCellEditor(groupNameField);
            editorToReturn = textFieldCellEditor;
            break;
        // Unlike the renderer, the owner editor always adds the model's owner ID map entries,
        // whether or not a protocol instance is set.
        case "Owner":

            ArrayList<DmInputOption> macroValues = new ArrayList<>();

            List<Owner> owners;
            if (getModel().mode == IImporExportFileHandler.Mode.Export) {
                owners = comm.getAllOwners();
            } else {
                owners = comm.getAllOwnersForVariables();
            }

            for (int index = 0; index < owners.size(); index++) {
                DmInputOption inputOption = new DmInputOption(owners.get(index).getName(), owners.get(index).getID());
                macroValues.add(inputOption);
            }

            // add the owners of the model's owner ID map
            for (Map.Entry<String, Integer> ownerEntry : getModel().getOwnerIDMap().entrySet()) {
                DmInputOption inputOption = new DmInputOption(ownerEntry.getKey(), ownerEntry.getValue());
                macroValues.add(inputOption);
            }
            //add the available Owner
            ownerCmbEditor.setInputOptions(macroValues);
            editorToReturn =  ownerCmbEditor;
            break;
        case "Data Type":

            macroValues = new ArrayList<>();
            ArrayList<DataType> dataTypes = comm.getAllDataTypes();
            for (DataType dataType : dataTypes) {
                if (dataType.getLength() > -1) {
                    DmInputOption inputOption = new DmInputOption(dataType.getName(), dataType.getIntRepresentation());
                    macroValues.add(inputOption);
                }
            }
            //add the available data types
            dataTypeCmbEditor.setInputOptions(macroValues);
            editorToReturn =  dataTypeCmbEditor;
            break;
        case "Access Type":

            macroValues = new ArrayList<>();

            for (String accessType : accessTypeArray) {
                DmInputOption inputOption = new DmInputOption(accessType, accessType);
                macroValues.add(inputOption);
            }
            //add the available access types
            accessTypeCmbEditor.setInputOptions(macroValues);
            editorToReturn =  accessTypeCmbEditor;
            break;
        case INITIALIZE_VALUE:
        case "Import":
        case "Export":
            JCheckBox chkBoxEditor= new JCheckBox();
            chkBoxEditor.setAlignmentY(0.5f);
            chkBoxEditor.setSelected(false);
            editorToReturn =new DefaultCellEditor(chkBoxEditor);
            break;
        case "Minimum Value":
        case "Maximum Value":
            editorToReturn =  new LongEditor();
            break;
        case "Default Value":

            // Same rule as the renderer: a non-integer variable edits its default value as text,
            // and anything else as a long.
            if (var!=null &&  !var.getCommunicationObject().isInteger() ) {
                editorToReturn =  new StringEditor();
            }else {
                editorToReturn =  new LongEditor();
            }
            break;
        case "Length":
            // Non-integer variables get an IntegerEditor built with 8 and 2040. Integer variables
            // and missing rows get the no-argument IntegerEditor.
            if(var!=null &&  !var.getCommunicationObject().isInteger() ){
                editorToReturn = new IntegerEditor(8,2040);
            }else {
                editorToReturn = new IntegerEditor();
            }
            break;
       default:
            // Columns not named above fall back to the superclass editor.
            editorToReturn = super.getCellEditor(convertedRow, column);
            break;
        }
        return editorToReturn;
    }


    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component c =super.prepareRenderer(renderer, row, column);
        int convertedRow = convertRowIndexToModel(row);

        //in export mode all cells are disabled
        boolean isExport = getModel().mode  == IImporExportFileHandler.Mode.Export;

        if (isExport) {
            c.setEnabled(false);
            // In export mode the only per-variable change is the Info icon. Error wins over
            // warning; if neither applies, the None icon set in getCellRenderer remains.
            WizardVariable variable = getModel().getObject(convertedRow);

            switch (getColumnName(column)) {
            case "Info":
                TableImageRenderer imageRenderer = (TableImageRenderer) renderer;

                if (!variable.canImportExport()) {
                    imageRenderer.setInfoImageType(BaseObject.InfoType.Error, variable.getErrorMessage());
                }else {
                    if (variable.hasWarning()) {
                        imageRenderer.setInfoImageType(BaseObject.InfoType.Warning, variable.getWarningMessage());
                    }
                }
                break;
            default:
                break;
            }
        }else{
            // In import mode the variable lookup runs only for a non-negative model row.
            if (convertedRow>=0) {
                WizardVariable variable = getModel().getObject(convertedRow);
                // For constants, every column except Owner is disabled, and the validity
                // highlighting below is skipped.
                if (variable.isConstant()) {
                    if (!getColumnName(column).equals("Owner")) {
                        c.setEnabled(false);
                    }
                }else {

                    boolean isVarSelected = variable.isSelected();
                    // Red highlighting is applied only to selected variables, so invalid rows that
                    // are not selected keep their normal colours.
                    if (isVarSelected) {

                        switch (getColumnName(column)) {
                        case "Name":
                            if (!variable.isNameValid()) {
                                c.setBackground(Color.RED);
                                c.setForeground(Color.BLACK);
                            }
                            break;
                        case "Index":
                        case "SubIndex":
                            // The combined index/subindex check comes first. Only when it passes
                            // is the range check for the specific column applied, so each column
                            // can turn red on its own.
                            if (!variable.isIndexSubIndexValid()) {
                                c.setBackground(Color.RED);
                                c.setForeground(Color.BLACK);
                            } else {
                                if ("Index".equals(getColumnName(column))) {
                                    if (!variable.isIsIndexRangeValid()) {
                                        c.setBackground(Color.RED);
                                        c.setForeground(Color.BLACK);
                                    }
                                }
                                if ("SubIndex".equals(getColumnName(column))) {

                                    if (!variable.isIsSubIndexRangeValid()) {
                                        c.setBackground(Color.RED);
                                        c.setForeground(Color.BLACK);
                                    }
                                }
                            }
                            break;
                        case "Owner":
                            if (!variable.isOwnerValid()) {
                                c.setBackground(Color.RED);
                                c.setForeground(Color.BLACK);
                            }
                            break;
                        default:
                            break;

                        }
                    }

                }

                // This switch runs for constants as well as ordinary variables.
                switch (getColumnName(column)) {

                case "Import":
                case "Export":
                    // The Import and Export checkboxes look enabled exactly when isCellEditable
                    // allows editing that cell.
                    boolean enabled = isCellEditable(row, column);
                    c.setEnabled(enabled);
                    break;
                case "Info":
                    TableImageRenderer imageRenderer = (TableImageRenderer) renderer;

                    // Example of how the icon is chosen. An importable, selected, invalid variable
                    // gets a Warning with its error message. An importable variable assigned to an
                    // existing one gets an Info icon with its error message; otherwise it gets an
                    // empty Info icon. A non-importable variable gets an Error icon, unless it is
                    // a constant, which keeps its icon unchanged.
                    if (variable.canImportExport()) {

                        if (variable.isSelected()&&!variable.isValid()) {
                            imageRenderer.setInfoImageType(BaseObject.InfoType.Warning, variable.getErrorMessage());
                        }else {
                            if (variable.isAssignedToExistingVariable()) {
                                imageRenderer.setInfoImageType(BaseObject.InfoType.Info, variable.getErrorMessage());		
                            }else {
                                imageRenderer.setInfoImageType(BaseObject.InfoType.Info, "");
                            }
                        }
                    }else {
                        if (!variable.isConstant()) {
                            imageRenderer.setInfoImageType(BaseObject.InfoType.Error, variable.getErrorMessage());
                        }
                    }
                    break;
                // These columns are shown disabled for every row in import mode.
                case "StartByte", "StartBit", "Maximum Length(in bits)", "CAN Messages":
                    c.setEnabled(false);
                    break;
                default:
                    break;
                }

                // Applies to variables mapped to an existing variable or not importable. Owner
                // keeps its enabled state but is drawn in the inactive text colour. Name is
                // disabled only when the variable is not importable, and every other column is
                // disabled. Example: an importable variable assigned to an existing one keeps Name
                // enabled but shows Data Type disabled.
                if (variable.isAssignedToExistingVariable()|| !variable.canImportExport()) {
                    switch (getColumnName(column)) {
                    case "Owner":
                        // override color
                        c.setForeground(DorvavikUIManager.getDefault().getColor("TextField.inactiveForeground"));
                        break;
                    case "Name":		
                        if (!variable.canImportExport()) {
                            c.setEnabled(false);
                        }
                        break;
                    default:
                        c.setEnabled(false);
                        break;
                    }
                }
            }
        }

        return c;
    }
}
