/*
 * Backs the Swing table of communication variables. Rows are a list of Variable objects loaded
 * from the project's variable handler, and columns are six fixed headers plus a caller-supplied
 * list of optional headers. Each column is matched by its localized header text rather than by its
 * position, so getValueAt, setValueAt, getColumnClass and isCellEditable keep working after
 * columns are added, removed or reordered. Edits are validated first and may open warning dialogs;
 * row deletion asks the user to confirm. A change listener, registered through setProject, reloads
 * the rows on the event dispatch thread whenever the handler reports that variables changed.
 */
package org.dorvavik.core.gui.variableView;

import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.table.AbstractTableModel;

import org.openide.util.NbBundle;
import org.dorvavik.core.communication.CommunicationManagerHelper;
import org.dorvavik.core.communication.groups.Group;
import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.communication.variables.handler.VariableHandler;
import org.dorvavik.core.communication.variables.listener.VariableChangeListener;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.utilities.CommonUtils;

/**
 * Model class for Variable View Table
 */
public class VariableViewTableModel extends AbstractTableModel {

    /**
     * Current rows; the reference is replaced on every reload, so callers holding the list from
     * getVariables keep the old contents after a refresh.
     */
    private ArrayList<Variable> variables;
    /**
     * Field initializers run in textual order, so this bundle is ready before columnNames below
     * reads its headers.
     */
    ResourceBundle bundle = NbBundle.getBundle("org/dorvavik/core/gui/variableView/Bundle");
    ResourceBundle variableBundle = NbBundle.getBundle("org.dorvavik.core.communication/variables/Bundle");
    /**
     * The six headers that are always present; they are the first entries of columnsList after the
     * constructor and after setOptionalColumnList.
     */
    String[] columnNames = {
        bundle.getString("Group_name"),
        bundle.getString("Name"),
        bundle.getString("Length_bits"),
        bundle.getString("Index"),
        bundle.getString("Sub_index"),
        bundle.getString("Owner")
    };
    /**
     * Headers in display order; getColumnName reads from it, and every column lookup compares
     * against these strings.
     */
    private final ArrayList<String> columnsList = new ArrayList<>();
    private DmProjekt project;
    private VariableChangeListener variableChangeListener;
    /**
     * Kept as the caller's own list object, so addColumn and removeColumn also change the list the
     * caller passed in, and getOptionalColumnList hands that same object back.
     */
    private ArrayList<String> optionalColumnList;

    /**
     * The listener is only created here; it is attached to a variable handler when setProject is
     * called.
     */
    public VariableViewTableModel(DmProjekt project, boolean showAllVariables,
            ArrayList<String> optionalColumnList) {
        this.project = project;
        columnsList.addAll(Arrays.asList(columnNames));
        this.optionalColumnList = optionalColumnList;
        if (optionalColumnList.size() > 0) {
            columnsList.addAll(optionalColumnList);
        }
        variables = new ArrayList<>();
        // Reloads using the comm manager's hidden-predefined flag rather than the constructor
        // argument, so later refreshes follow the project's current setting.
        variableChangeListener = new VariableChangeListener() {
            @Override
            public void variablesUpdated() {
                // Change notices may arrive on any thread, so the reload and the table event it
                // fires are posted to the event dispatch thread.
                EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // The project is read when the task runs, not when the notice arrives, so
                        // a project swapped or cleared by setProject in between is respected.
                        DmProjekt dmProjekt = VariableViewTableModel.this.project;
                        if (dmProjekt != null && dmProjekt.getCommManager() != null) {
                            VariableViewTableModel.this.setVariablesList(dmProjekt.getCommManager().isPreDefinedVariableStatusHidden());
                        }
                    }
                });
            }
        };
        // Fills the rows once so the table is populated before any change notice arrives.
        setVariablesList(showAllVariables);
    }

    public VariableChangeListener getVariableChangeListener() {
        return variableChangeListener;
    }

    @Override
    public int getRowCount() {
        return variables.size();
    }

    @Override
    public int getColumnCount() {
        return columnsList.size();
    }

    /**
     * Unlike the boolean overload, this reads project.getCommManager() without first checking for
     * a null project or comm manager.
     */
    public void setVariablesList() {
        setVariablesList(project.getCommManager().isPreDefinedVariableStatusHidden());
    }

    /**
     * True loads the handler's user-defined list (with argument true); false loads every variable
     * except record types. With no project or comm manager the rows are left as they are and no
     * event is fired.
     */
    public void setVariablesList(boolean showUserDefinedVariables) {
        if (project != null && project.getCommManager() != null) {
            if (showUserDefinedVariables) {
                variables = 
                        project.getCommManager().getVariableHandler()
                        .getAllVariablesUserDefinedAsList(true);
            } else {
                variables = 
                        project.getCommManager()
                        .getVariableHandler().getAllVariablesWithoutRecordTypesAsList();
            }
            // Fires a full data change, because the whole list reference has been replaced.
            fireTableDataChanged();
        }
    }

    /**
     * Returns the row of the newly created variable in the reloaded list, or -1 when nothing was
     * created or that variable is not visible under the current filter.
     */
    public int addRow() {
        int rowIndexofAddedRow = -1;
        ArrayList<Variable> addedVariableList = VariableHandler.
                getDefault(project.getCommManager()).addAutoCreatedVariable();
        if (null != addedVariableList && !addedVariableList.isEmpty()) {
            setVariablesList(project.getCommManager().isPreDefinedVariableStatusHidden());
            // The last entry of the returned list is taken as the new variable, so its position
            // can be found after the reload.
            Variable newAddedVar = addedVariableList.get(addedVariableList.size() - 1);
            rowIndexofAddedRow = variables.indexOf(newAddedVar);
        }
        return rowIndexofAddedRow;
    }

    /**
     * Indices are row positions in the current variables list, and each must be valid for it. Only
     * variables that are not predefined are named in the prompts and removed. Selecting several
     * predefined rows therefore still shows the prompt, but it lists no names and deletes nothing.
     */
    public void deleteSelctedRows(List<Integer> varsIndicesList) {
        // A read-only text area in a scroll pane holds the long lists of variable names, so the
        // dialogs keep a fixed size whatever the selection.
        JTextArea textArea = new JTextArea(7, 50);
        JScrollPane scrollPane = new JScrollPane(textArea);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setEnabled(false);
        textArea.setEditable(false);
        textArea.setBackground(scrollPane.getBackground());
        scrollPane.setBorder(null);

        CommunicationManagerHelper commHelper = project.getCommManager().getInstanceOfCommunicationManagerHelper();
        String message = bundle.getString("Following_variables_will_be_deleteted_confirmation_message");
        String yesToAllMessage = bundle.getString("Yes_to_all_option_message");
        String yesMessage = bundle.getString("Yes_option_message");
        String noMessage = bundle.getString("No_option_message");
        String variablesName = "";
        String mappedMessage = bundle.getString("Following_variables_mapped");
        String continueMessage = bundle.getString("Want_to_continue_deletion_of_variables");
        String mappedVariablesName = "";

        List<Variable> mappedVariablesList = new ArrayList<Variable>();
        // A null or empty selection skips everything, including the reload at the end.
        if (varsIndicesList != null && !varsIndicesList.isEmpty()) {
            for (int index : varsIndicesList) {
                // Builds one quoted name per line. For rows "a" and "b" this gives
                // "\"a\"\n\"b\"\n", which goes between the confirmation text and the yes-to-all
                // text.
                if (!variables.get(index).isPredefined()) {
                    variablesName += "\"" + variables.get(index).getVariableName().trim() + "\"\n";
                }

                // Variables that appear in any protocol's mapping list are collected separately,
                // so the user gets a second warning before they are removed.
                ArrayList<AbstractMappingObject> mappingListForVariable = 
                        this.project.getCommManager().getAllMappingObjectsFromAllProtocolsForVar(variables.get(index));
                if (!mappingListForVariable.isEmpty() && !(variables.get(index).isPredefined())) {
                    mappedVariablesList.add(variables.get(index));
                    mappedVariablesName += "\"" + variables.get(index).getVariableName().trim() + "\"\n";
                }
            }
            // Both messages are assembled before any dialog is shown. The mapped one is used only
            // if at least one mapped name was found.
            mappedMessage += mappedVariablesName + continueMessage;

            message += variablesName + yesToAllMessage;
            Object[] options = {bundle.getString("Yes_to_all"), bundle.getString("Cancel")};
            Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
            textArea.setText(message);
            // Only two buttons are offered. Index 0 is "Yes to all" and index 1 is Cancel, which
            // is also the default, while closing the window returns -1.
            int yesNoCancelOptionDilaogValue = JOptionPane.showOptionDialog(win, scrollPane, 
                    bundle.getString("Confirm_variables_deletion"),
                    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
                    null, options, options[1]);
            // Any result other than "Yes to all" skips deletion but still reloads the rows below.
            if (0 == yesNoCancelOptionDilaogValue) {
                // This sentinel matches neither Yes nor No, so when no mapped variables were found
                // the second dialog is skipped and deletion goes ahead.
                int yesNoDilaog = -5;
                if (!(mappedVariablesName == null || mappedVariablesName.trim().isEmpty())) {
                    textArea.setText(mappedMessage);
                    yesNoDilaog = JOptionPane.showConfirmDialog(win, scrollPane, 
                            bundle.getString("Confirm_variables_deletion"), 
                            JOptionPane.YES_NO_OPTION);
                }
                // In a YES_NO confirm dialog, 1 is No: the user declines to remove mapped
                // variables and the method returns without deleting or reloading. Closing that
                // dialog gives -1, which falls through to deletion.
                if (yesNoDilaog == 1) {
                    return;
                } else {
                    if (0 == yesNoCancelOptionDilaogValue) {
                        for (int varIndex : varsIndicesList) {
                            // Indices still refer to the list shown in the dialogs, because this
                            // method reloads only after the loop.
                            Variable varForIndex = variables.get(varIndex);
                            if ((varForIndex != null) && !varForIndex.isPredefined()) {
                                commHelper.removeVariable(varForIndex);
                            }
                        }
                    }
                }
            }
            // Reloads so the deleted variables leave the table, using the project's current
            // visibility flag.
            setVariablesList(project.getCommManager().isPreDefinedVariableStatusHidden());
        }
    }

    /**
     * Checks the trimmed name in this order: longer than 255 characters, empty, then already used
     * by another variable. Each failure shows a warning dialog and returns false.
     */
    private boolean isValidVariableName(String varName) {
        String message = null;
        varName = varName.trim();
        if (varName.length() != 0 && varName.length() > 255) {
            message = variableBundle.getString("variable_Name_Should_Not_Be_Greater_than_255_Characters");
            showWarningDialog(message);
            return false;
        } else if (varName.length() <= 0) {
            message = variableBundle.getString("variable_Name_Text_Field_is_empty");
            showWarningDialog(message);
            return false;
        } else if (project.getCommManager().getVariableHandler()
                    .duplicateVariableName(varName.trim())) {
            message = variableBundle.getString("Variable_Name_already_exists_Enter_Variable_Name_again");
            showWarningDialog(message);
            return false;
        }
        return true;
    }

    /**
     * Finds the property to read by comparing the column's header text with each known header in
     * turn.
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Variable variable = variables.get(rowIndex);
        if (variable != null) {
            // Each call re-reads the header strings from the bundle. Because the comparison uses
            // text, a column keeps its mapping wherever it sits in columnsList.
            if (bundle.getString("Group_name").equals(getColumnName(columnIndex))) {
                return variable.getGroupName();
            } else if (bundle.getString("Name").
                    equals(getColumnName(columnIndex))) {
                return variable.getPropertyValueWrapper("Name");
            } else if (bundle.getString("Length_bits").
                    equals(getColumnName(columnIndex))) {
                // String variables store their length in bytes, so the column shows bits. For
                // example, 4 bytes is shown as 32, and a missing byte length falls through to the
                // null return at the end.
                if (!variable.isInteger()) {
                    Integer stringLengthInBytesValue = 
                            (Integer) variable.getPropertyValueWrapper
                            ("Maximum Length(in bytes)");
                    if (stringLengthInBytesValue != null) {
                        int stringLengthInBytes = stringLengthInBytesValue * 8;
                        return stringLengthInBytes;
                    }
                } else {
                    return variable.getPropertyValueWrapper("Maximum Length(in bits)");
                }
            } else if (bundle.getString("Index").
                    equals(getColumnName(columnIndex))) {
                return variable.getPropertyValueWrapper("Index");
            } else if (bundle.getString("Sub_index").
                    equals(getColumnName(columnIndex))) {
                return variable.getPropertyValueWrapper("SubIndex");
            } else if (bundle.getString("Owner").
                    equals(getColumnName(columnIndex))) {
                return variable.getOwnerID();
            } else if (bundle.getString("VariableViewColumnSelectionDialog.descriptionCheckBox.text").
                    equals(getColumnName(columnIndex))) {
                return variable.getPropertyValueWrapper("Description");
            } else if (bundle.getString("VariableViewColumnSelectionDialog.dataTypeCheckBox.text").
                    equals(getColumnName(columnIndex))) {
                return variable.getPropertyValueWrapper("Data Type");
            } else if (bundle.getString("VariableViewColumnSelectionDialog.accessTypeCheckBox.text").
                    equals(getColumnName(columnIndex))) {
                return variable.getPropertyValueWrapper("Access Type");
            } else if (bundle.getString("VariableViewColumnSelectionDialog.minValueCheckBox.text").
                    equals(getColumnName(columnIndex))) {
                return variable.getPropertyValueWrapper("Minimum Value");
            } else if (bundle.getString("VariableViewColumnSelectionDialog.maxValueCheckBox.text").
                    equals(getColumnName(columnIndex))) {
                return variable.getPropertyValueWrapper("Maximum Value");
            } else if (bundle.getString("VariableViewColumnSelectionDialog.defValueCheckBox.text").
                    equals(getColumnName(columnIndex))) {
                if (!variable.isInteger()) {
                    return variable.getPropertyValueWrapper("Default String Value");
                } else {
                    return variable.getPropertyValueWrapper("Default Integer Value");
                }
            } else {
                // Any header not matched above is treated as the invalid-initialization column,
                // including unknown optional headers.
                return variable.getPropertyValueWrapper("Initialize Value As Invalid");
            }
        }
        // Reached for a null row, or for a non-integer variable with no byte length in the Length
        // column.
        return null;
    }

    /**
     * Runs isvalidParameter first, then writes the edited value to the property that matches the
     * column header, and finally fires a full data change.
     */
    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        // A rejected value leaves the variable unchanged and fires no table event; any warning has
        // already been shown.
        if (!isvalidParameter(getColumnName(columnIndex), value, rowIndex)) {
            return;
        }
        Variable variable = variables.get(rowIndex);
        if (bundle.getString("Group_name").equals(getColumnName(columnIndex))) {
            String groupValue = 
                    ((String) value).trim();
            variable.setPropertyValueWrapper("Group", groupValue);
        } else if (bundle.getString("Name").
                equals(getColumnName(columnIndex))) {
            // The name is changed only when both the new and the old values are strings. Renaming
            // to the same trimmed name is a silent no-op, so the duplicate check does not flag a
            // variable against its own name.
            Object oldNameObject = variable.getPropertyValueWrapper("Name");
            if (value instanceof String && (oldNameObject instanceof String)) {
                String oldName = (String) oldNameObject;
                String variableName = ((String) value).trim();
                if (oldName.trim().equals(variableName)
                        || !isValidVariableName(variableName)) {
                    return;
                }
                variable.setPropertyValueWrapper("Name", variableName);
            }
        } else if (bundle.getString("Length_bits").
                equals(getColumnName(columnIndex))) {
            // For string variables, the bit count is stored as whole bytes. When it is not a
            // multiple of 8, the user is asked whether to round.
            if (!variable.isInteger()) {
                int stringLengthInbit = (Integer) value;
                int remainder = stringLengthInbit % 8;
                float decimalValueOfBit = stringLengthInbit;
                float valueInByte = decimalValueOfBit / 8.0F;
                // Example: 20 bits leaves a remainder of 4 and is 2.5 bytes. Option 0 rounds with
                // Math.round to 3 bytes and stores 24 bits' worth, while option 1 cancels the
                // edit.
                if (remainder != 0) {
                    ArrayList<String> errorMessageList = new ArrayList<String>();
                    String error = bundle.getString("Confirmation_message");
                    String message = bundle.getString("Divisible_by_Eight");
                    errorMessageList.add(error);
                    errorMessageList.add(message);
                    int option = CommonUtils.showOptionDialog(errorMessageList);
                    if (option == 1) {
                        return;
                    } else if (option == 0) {
                        // Rounding can give 0, for example with 3 bits (0.375 bytes), so the
                        // result is raised to 1 byte, which is 8 bits.
                        int roundedIntegerValue = Math.round(valueInByte);
                        if (roundedIntegerValue <= 0) {
                            roundedIntegerValue = 1;
                        }
                        stringLengthInbit = roundedIntegerValue * 8;
                    }
                }
                // Integer division gives the byte count. Any option other than 0 or 1 keeps the
                // unrounded bits, so 20 is stored as 2 bytes.
                variable.setPropertyValueWrapper
                        ("Maximum Length(in bytes)", stringLengthInbit / 8);
            } else {
                variable.setPropertyValueWrapper("Maximum Length(in bits)", value);
            }

        } else if (bundle.getString("Index").
                equals(getColumnName(columnIndex))) {
            variable.setPropertyValueWrapper("Index", value);
        } else if (bundle.getString("Sub_index").
                equals(getColumnName(columnIndex))) {
            variable.setPropertyValueWrapper("SubIndex", value);
        } else if (bundle.getString("Owner").
                equals(getColumnName(columnIndex))) {
            variable.setPropertyValueWrapper("Owner", value);
        } else if (bundle.getString("VariableViewColumnSelectionDialog.descriptionCheckBox.text").
                equals(getColumnName(columnIndex)) && value instanceof String) {
            // Description edits apply only when the value is a String, and are trimmed first. A
            // non-string value for this column falls through to later branches.
            String descValue =  ((String) value).trim();
            variable.setPropertyValueWrapper("Description", descValue);
        } else if (bundle.getString("VariableViewColumnSelectionDialog.dataTypeCheckBox.text").
                equals(getColumnName(columnIndex))) {
            variable.setPropertyValueWrapper("Data Type", value);
        } else if (bundle.getString("VariableViewColumnSelectionDialog.accessTypeCheckBox.text").
                equals(getColumnName(columnIndex))) {
            variable.setPropertyValueWrapper("Access Type", value);
        } else if (bundle.getString("VariableViewColumnSelectionDialog.minValueCheckBox.text").
                equals(getColumnName(columnIndex))) {
            variable.setPropertyValueWrapper("Minimum Value", value);
        } else if (bundle.getString("VariableViewColumnSelectionDialog.maxValueCheckBox.text").
                equals(getColumnName(columnIndex))) {
            variable.setPropertyValueWrapper("Maximum Value", value);
        } else if (bundle.getString("VariableViewColumnSelectionDialog.defValueCheckBox.text").
                equals(getColumnName(columnIndex))) {
            if (!variable.isInteger()) {
                variable.setPropertyValueWrapper("Default String Value", value);
            } else {
                variable.setPropertyValueWrapper("Default Integer Value", value);
            }
        } else {
            variable.setPropertyValueWrapper("Initialize Value As Invalid", value);
        }
        // Fired after every accepted edit, including a name edit whose new value is not a String
        // and so is not applied.
        fireTableDataChanged();
    }

    /**
     * Moves the change listener from the old project's variable handler to the new one, so notices
     * from the old project stop reloading this table.
     */
    public void setProject(DmProjekt project) {
        if (this.project != null && this.project.getCommManager() != null) {
            this.project.getCommManager().getVariableHandler().removeVariableChangeListener(variableChangeListener);
        }
        this.project = project;
        // A null project empties the rows through cleanUp. No table event is fired there.
        if (this.project == null) {
            cleanUp();
        } else if (project.getCommManager() != null) {
            project.getCommManager().getVariableHandler().
                    addVariableChangeListener(variableChangeListener);
        }
    }

    /**
     * Rebuilds the headers as the six fixed ones followed by the given list, and keeps the given
     * list as the optional list. Unlike addColumn and removeColumn, it fires no structure event.
     */
    public void setOptionalColumnList(ArrayList<String> optionalColumnList) {
        this.optionalColumnList = optionalColumnList;
        columnsList.clear();
        columnsList.addAll(Arrays.asList(columnNames));
        columnsList.addAll(optionalColumnList);
    }

    /**
     * A header already present is not added again to either list, so calling this twice still
     * shows the column once.
     */
    public void addColumn(String columnName) {
        if (!columnsList.contains(columnName)) {
            columnsList.add(columnName);
        }
        if (!optionalColumnList.contains(columnName)) {
            optionalColumnList.add(columnName);
        }
        fireTableStructureChanged();
    }

    /**
     * Removes the first matching header from both lists. A header that is absent leaves the lists
     * unchanged, but a structure event is still fired.
     */
    public void removeColumn(String columnName) {
        columnsList.remove(columnName);
        optionalColumnList.remove(columnName);
        fireTableStructureChanged();
    }

    @Override
    public String getColumnName(int column) {
        return columnsList.get(column);
    }

    /**
     * The Length, Index and Sub_index columns report Integer, and the minimum and maximum value
     * columns report Long. This is why setValueAt and isvalidParameter can cast edited values in
     * those columns to Integer.
     */
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        if (bundle.getString("Length_bits").equals(getColumnName(columnIndex))
                || bundle.getString("Index").equals(getColumnName(columnIndex))
                || bundle.getString("Sub_index").equals(getColumnName(columnIndex))) {
            return Integer.class;
        } else if (bundle.getString("VariableViewColumnSelectionDialog.minValueCheckBox.text").equals(getColumnName(columnIndex))
                || bundle.getString("VariableViewColumnSelectionDialog.maxValueCheckBox.text").equals(getColumnName(columnIndex))) {
            return Long.class;
        }
        return Object.class;
    }

    /**
     * A null row, or no row (-1), cannot be deleted.
     */
    public boolean canDelete(int rowIndex) {
        // A variable is deletable only if it exists and its own canDelete returns true; a negative
        // row index returns false.
        boolean canDelete = false;
        Variable variable = rowIndex > -1 ? variables.get(rowIndex) : null;
        if (variable != null) {
            canDelete = variable.canDelete();
        }
        return canDelete;
    }

    /**
     * Predefined variables are never editable. For mapped variables, the length, access type and
     * data type columns are locked, with a message. The Length column of integer variables is also
     * locked.
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        boolean isCellEditable = true;
        Variable variable = variables.get(rowIndex);
        if (variable.isPredefined()) {
            isCellEditable = false;
        } else if (this.project.getCommManager().isVariableMapped(variable)) {
            // These comparisons use the bundle keys "AccessType" and "DataType", which differ from
            // the optional-column keys used in getValueAt.
            if (bundle.getString("Length_bits").equals(getColumnName(columnIndex))
                    || bundle.getString("AccessType").equals(getColumnName(columnIndex))
                    || bundle.getString("DataType").equals(getColumnName(columnIndex))) {
                String message = "Variable is mapped and selected field can not be updated.";
                CommonUtils.displayOutputMessage(message);
                isCellEditable = false;
            }
        } else if (variable.isInteger() && bundle.getString("Length_bits").equals(getColumnName(columnIndex))) {
            String message = bundle.getString("Integer_variable_length_not_editable");
            CommonUtils.displayOutputMessage(message);
            isCellEditable = false;
        } else {
            isCellEditable = true;
        }
        // Applied after the checks above, so it can lock a cell they allowed. It compares the
        // header against the literal texts "Owner", "Index" and "SubIndex" rather than bundle
        // strings, and only for variables whose owner name is "ISO VT" and whose index lies in
        // that range.
        if (variable.getOwnerName().equals("ISO VT") && 
                (getColumnName(columnIndex).equals("Owner") || 
                getColumnName(columnIndex).equals("Index") || 
                    getColumnName(columnIndex).equals("SubIndex")) && 
                        Variable.
                isIndexInISOVTRange(variable.getIndex())) {
            isCellEditable = false;
        }
        return isCellEditable;
    }

    /**
     * Shows a modal error dialog with a single OK button, placed over the window that currently
     * has keyboard focus.
     */
    private void showWarningDialog(String message){
        String title = variableBundle.getString("Warning");
        Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
        JOptionPane.showOptionDialog(win, message, title, JOptionPane.YES_NO_OPTION,
                JOptionPane.ERROR_MESSAGE, null, new Object[]{"OK"}, "OK");
    }

    /**
     * Returns false to make setValueAt drop an edit. Only the group, index, sub-index and length
     * columns are checked; every other column passes.
     */
    private boolean isvalidParameter(String columnName, Object value, int rowIndex) {
        String message = null;
        if (bundle.getString("Group_name").equals(columnName)) {
            // A null group name is rejected without a dialog. The name is then trimmed before the
            // checks that follow.
            String groupName = (String) value;
            Group group = null;
            if (groupName == null) {
                return false;
            }
            groupName = groupName.trim();
            // The group is looked up only to learn whether it is predefined. A name that matches
            // no group passes this check.
            group = this.project.getCommManager().getVariableHandler().getGroupManager().getGroup(groupName);
            if (groupName.length() <= 0) {
                message = bundle.getString("Group_name_is_empty");
                showWarningDialog(message);
                return false;
            } else if (groupName.length() != 0 && groupName.length() > 255) {
                message = bundle.getString("Group_Name_Should_Not_Be_Greater_than_255_Characters");
                showWarningDialog(message);
                return false;
            } else if ((group != null && group.isGroupPredefined()) || groupName.equals("Dummy Variables")
                    || groupName.equals("Constants")) {
                // Predefined groups, and the names "Dummy Variables" and "Constants", cannot be
                // chosen as a variable's group.
                message = bundle.getString("Predefined_group_name");
                showWarningDialog(message);
                return false;
            }
        } else if ("Index".equals(columnName)) {
            // Index and sub-index use literal header texts here, and the handler's range check
            // decides whether the value is accepted.
            if (!VariableHandler.getDefault(project.getCommManager()).
                    isIndexSubIndexinRange
                            ("Index", ((Integer) value).intValue())) {
                return false;
            }
        } else if ("SubIndex".equals(columnName)) {
            if (!VariableHandler.getDefault(project.getCommManager()).
                    isIndexSubIndexinRange
                            ("SubIndex", ((Integer) value).intValue())) {
                return false;
            }
        } else if (bundle.getString("Length_bits").equals(columnName)) {
            // Lengths must be from 1 to 2040 bits. 2040 is 255 bytes, and a null value gets its
            // own message.
            if (value == null) {
                message = bundle.getString("Length_is_Null");
                showWarningDialog(message);
                return false;
            } else if (((Integer) value).intValue() > 2040
                    || ((Integer) value).intValue() < 1) {
                message = bundle.getString("Lengh_Should_be_in_between");
                showWarningDialog(message);
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the live list, not a copy. The next reload replaces it, so a held reference becomes
     * stale.
     */
    public ArrayList<Variable> getVariables() {
        return variables;
    }

    public Variable getVariable(int index) {
        return variables.get(index);
    }

    public List<String> getOptionalColumnList() {
        return optionalColumnList;
    }

    /**
     * Only swaps in an empty list; callers must fire a table event themselves if the view should
     * update.
     */
    private void cleanUp() {
        variables = new ArrayList<Variable>();
    }
}
