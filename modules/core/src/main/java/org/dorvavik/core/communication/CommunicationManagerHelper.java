/*
 * Deletes communication variables on behalf of a communication handler and stores a search text
 * and table sort keys for a view. deleteVariable refuses dummy variables, starts a find-usages
 * search, and asks for confirmation on the focused window. After a Yes it hands off to
 * removeVariable, which removes the variable from the handler, from every mapping object and from
 * its referring objects. If the deleted variable had a non-zero sub-index and only sub-index 0
 * remains for its index, that leftover entry is removed too.
 */
package org.dorvavik.core.communication;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.RowSorter;

import org.openide.util.NbBundle;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.communication.variables.handler.VariableHandler;
import org.dorvavik.core.gui.findUsage.listView.SearchManager;
import org.dorvavik.core.gui.findUsage.listView.SearchSettings;

public class CommunicationManagerHelper {

    private final ICommunicationHandler commManager;
    private final ResourceBundle bundle = NbBundle.getBundle(
            "org/dorvavik/core/communication/Bundle"); //NOI18N
    /**
     * The search text and sort keys are only stored and returned here; no method in this class
     * reads them.
     */
    private String searchText;
    private List<RowSorter.SortKey> sortKeysList;

    public CommunicationManagerHelper(ICommunicationHandler commManager) {
        this.commManager = commManager;
    }

    /**
     * Displays the confirm delete message and then deletes the variable if
     * required.
     *
     * @param variable variable to delete
     * @return true when variable was deleted
     */
    public boolean deleteVariable(Variable variable) {
        Variable varToBeDeleted = variable;

        if (varToBeDeleted != null) {
            // Variables in the "Dummy Variables" group (case-insensitive) are refused with a
            // warning and a false result, before any search or confirmation takes place.
            if (variable.getGroupName().equalsIgnoreCase("Dummy Variables")) {
                Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
                final int WARNING_MESSAGE = JOptionPane.WARNING_MESSAGE;
                JOptionPane.showMessageDialog(win, varToBeDeleted.getVariableName() + " "
                        + bundle.getString("Dummy_Variable_Can_Not_Be_Deleted"),
                        bundle.getString("Confirm_variable_deletion"), WARNING_MESSAGE);
                return false;
            }

            Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
            boolean isVariableUsed = false;
            // Counts as used when it has any mapping object or is flagged as assigned; this only
            // changes the note in the dialog and does not block deletion.
            if (!variable.getMappingObjects().isEmpty() || variable.isVariableIsAssigned()) {
                isVariableUsed = true;
            }

            // show the usages of the variable in the search results
            SearchManager.getInstance().startSearch(variable.getName(),
                    new SearchSettings(variable.getParentProject(), false, true, true));

            // The usage search above starts before the dialog opens, so its results are available
            // while the user decides; the message is HTML so the name and the note render in bold.
            final int YES_NO_DIALOG = JOptionPane.YES_NO_OPTION;
            final String title = bundle.getString("Confirm_variable_deletion");
            String message = "<html>Do you really want to delete the variable <b>"
                    + variable.getName() + "</b>?";
            if (isVariableUsed) {
                message += "<br><br><b>Note:</b> The variable is used by <b>objects</b> and/or <b>js files</b>!</html>";
            } else {
                message += "<br><br><b>Note:</b> Please check <b>js</b> search results before deleting!</html>";
            }

            int varDeleteDialogResult = JOptionPane.showConfirmDialog(win, message, title, YES_NO_DIALOG);
            // Only Yes deletes; No or closing the dialog falls through to false.
            if (varDeleteDialogResult == JOptionPane.YES_OPTION) {
                return removeVariable(varToBeDeleted);
            }
        }
        return false;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public List<RowSorter.SortKey> getListOfSortKeysForTable() {
        return sortKeysList;
    }

    public void setListOfSortKeysForTable(List<RowSorter.SortKey> sortKeysList) {
        this.sortKeysList = sortKeysList;
    }

    public boolean removeVariable(Variable variable) {
        Variable varToBeDeleted = variable;

        if (varToBeDeleted != null) {
            // Index and sub-index are read before removal because the sub-index 0 cleanup below
            // needs them after the variable is gone.
            int index = varToBeDeleted.getIndex();
            int subIndex = varToBeDeleted.getSubIndex();

            //remove it from the variables list
            commManager.getVariableHandler().removeVariable(varToBeDeleted);
            // The owner is told its children changed right after removal from the handler's list,
            // before the mapping objects are cleaned.
            varToBeDeleted.getOwner().fireChildrenChanged();

            //Delete variable also from all the objects
            ArrayList<AbstractMappingObject> allMapList
                    = commManager.getAllMappingObjectsFromAllProtocolsForVar(varToBeDeleted);
            // A null result from the handler is treated as having no mapping objects to clean.
            if (allMapList != null) {
                for (AbstractMappingObject mappingObject : allMapList) {
                    mappingObject.deleteVariable(varToBeDeleted);
                }
            }

            varToBeDeleted.deleteVariableFromRefObjects();

            //if subIndex > 0 and only subIndex 0 remains for this index, it must get deleted also
            if (subIndex > 0) {
                // For example, after deleting index 5 sub-index 2, if the handler reports that
                // only sub-index 0 remains for index 5, the variable under the combined key of (5,
                // 0) is also removed. Deleting a sub-index 0 variable skips this whole block.
                if (commManager.getVariableHandler().ifIndexConsistsOnlySubIndex0(index)) {
                    int combinedKey = VariableHandler.calculateCombinedKey(index, 0);
                    Variable varSubIndex0 = commManager.getVariableHandler().getVariable(combinedKey);
                    commManager.getVariableHandler().removeVariable(varSubIndex0);
                }
                //refresh gui
                if (varToBeDeleted.getParentGroup() != null) {
                    // The parent group is refreshed only on this non-zero sub-index path.
                    varToBeDeleted.getParentGroup().fireChildrenChanged();
                }
            }
            // Any non-null variable yields true; only a null argument returns false.
            return true;
        }
        return false;
    }
}
