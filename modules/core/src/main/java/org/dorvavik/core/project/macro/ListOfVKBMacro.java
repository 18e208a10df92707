/*
 * Builds the "ListOfVirtualKeyboards" macro's input options: one option per virtual keyboard in
 * the project's pool, labelled with the keyboard's display name and valued by its ID.
 */
package org.dorvavik.core.project.macro;

import java.util.ArrayList;

import org.openide.util.Lookup;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.DmVirtualKeyboard;

public class ListOfVKBMacro extends AbstractMacro {

    public static final String LIST_OF_VKB = "ListOfVirtualKeyboards";

    public ListOfVKBMacro(DmProjekt dmProjekt) {
        super(dmProjekt);
    }

    @Override
    public String getMacroName() {
        return LIST_OF_VKB;
    }

    @Override
    public ArrayList<DmInputOption> getDmInputOptions(Lookup lkp) {
        ArrayList<DmInputOption> macroValues = new ArrayList<DmInputOption>();
        int index = 0;
        // The lookup is not consulted; the options always cover the whole pool, in the order the
        // pool returns them.
        for (DmVirtualKeyboard vkb : dmProjekt.getVKBPool().getAllObjects()) {
            DmInputOption inputOption = new DmInputOption(vkb.getDisplayName(),
                    vkb.getID());
            //ToDO: set tooltip for the option
            macroValues.add(inputOption);
            index++;
        }
        return macroValues;
    }
}
