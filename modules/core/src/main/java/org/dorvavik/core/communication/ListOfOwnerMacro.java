/*
 * Macro named "ListOfOwners" that offers the project's owners as name/ID options for the Variable
 * found in the lookup. Predefined variables see every owner, while other variables have two
 * built-in owners filtered out.
 */
package org.dorvavik.core.communication;

import java.util.ArrayList;
import java.util.List;

import org.openide.util.Lookup;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.dorvavik.core.project.macro.AbstractMacro;
import org.dorvavik.core.project.projekt.DmProjekt;

public class ListOfOwnerMacro extends AbstractMacro {

    public final static String LIST_OF_OWNERS = "ListOfOwners";

    public ListOfOwnerMacro(DmProjekt project) {
        super(project);
    }

    @Override
    public String getMacroName() {
        return LIST_OF_OWNERS;
    }

    @Override
    public ArrayList<DmInputOption> getDmInputOptions(Lookup lkp) {
        ArrayList<DmInputOption> macroValues = new ArrayList<DmInputOption>();
        // The lookup is expected to hold a Variable; its name and predefined flag decide which
        // owners are listed.
        Variable variable = lkp.lookup(Variable.class);
        List<Owner> arrOwners = dmProjekt.getCommManager().getAllOwners();
        for (int index = 0; index < arrOwners.size(); index++) {
            Owner owner = arrOwners.get(index);
            // A variable without a name gets an empty list; the check is repeated for each owner
            // but gives the same answer every time.
            if (variable.getName() != null) {

                // The built-in owner names below are matched exactly and case-sensitively, so a
                // differently cased name stays in the list for non-predefined variables.
                if (variable.isPredefined()) {
                    DmInputOption inputOption = new DmInputOption(owner.getName(), owner.getID());
                    macroValues.add(inputOption);
                } else {
                    //Filter the built-in owners for non-predefined variables
                    if (owner.getName().equals("Hardware Daemon") || owner.getName().equals("UD4")) {
                        continue;
                    } else {
                        DmInputOption inputOption = new DmInputOption(owner.getName(), owner.getID());
                        macroValues.add(inputOption);
                    }
                }
            }
        }
        return macroValues;
    }
}
