/*
 * Offers the unit group names from the project's language unit manager as macro options, using
 * each group name as both label and value. The list is built anew on every call in the manager's
 * order, so a selection is stored as the plain group name, and the lookup argument is unused.
 */
package org.dorvavik.core.project.macro;

import java.util.ArrayList;

import org.openide.util.Lookup;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.dorvavik.core.project.projekt.DmProjekt;

/**
 * ListOfUnitGroupsMacro implements an unit group list macro.
 *
 */
public class ListOfUnitGroupsMacro extends AbstractMacro {

    // macro name
    public static final String LIST_OF_UNIT_GROUPS = "ListOfUnitGroups";

    /**
     * ListOfUnitGroupsMacro constructor.
     *
     * @param dmProjekt reference to the unique DmProjekt instance.
     */
    public ListOfUnitGroupsMacro(DmProjekt dmProjekt) {
        super(dmProjekt);
    }

    @Override
    public String getMacroName() {
        return LIST_OF_UNIT_GROUPS;
    }

    @Override
    public ArrayList<DmInputOption> getDmInputOptions(Lookup lkp) {
        ArrayList<DmInputOption> macroValues = new ArrayList<>();
        for (String groupName : dmProjekt.getLangUnitManager().getUnitGroupList()) {
            DmInputOption inputOption = new DmInputOption(groupName, groupName);
            macroValues.add(inputOption);
        }
        return macroValues;
    }

}
