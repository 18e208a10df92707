/*
 * Offers the project's virtual keyboards as input options, with each keyboard's name as the label
 * and its ID as the value. It also checks whether a value matches an existing keyboard ID and
 * supplies the default keyboard's ID as the default value. Each method asks the project for its
 * keyboard handler and returns an empty or negative result when the handler is null.
 */
package org.dorvavik.core.project.macro;

import java.util.ArrayList;

import org.openide.util.Lookup;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.dorvavik.core.object.complexObject.virtualkeyboard.DmVkb;
import org.dorvavik.core.object.complexObject.virtualkeyboard.DorvavikVKBHandler;
import org.dorvavik.core.project.projekt.DmProjekt;

public class ListOfUtVkbMacro extends AbstractMacro {

    public static final String LIST_OF_UT_VKBS = "ListOfUtVkbs";

    public ListOfUtVkbMacro(DmProjekt dmProjekt) {
        super(dmProjekt);
    }

    @Override
    public String getMacroName() {
        return LIST_OF_UT_VKBS;
    }

    @Override
    public ArrayList<DmInputOption> getDmInputOptions(Lookup lkp) {
        // Returns an empty list when the project has no keyboard handler. Keyboards are listed in
        // the order the handler returns them.
        ArrayList<DmInputOption> macroValues = new ArrayList<>();
        DorvavikVKBHandler vkbHandler = dmProjekt.getVKBLayoutHandler();
        if (vkbHandler != null) {
            for (DmVkb vkb : vkbHandler.getAllVKBs()) {
                DmInputOption inputOption = new DmInputOption(vkb.getName(), vkb.getID());
                macroValues.add(inputOption);
            }
        }
        return macroValues;
    }

    @Override
    public boolean containsValue(Object value) {
        boolean containsValue = false;
        if (value != null && value instanceof Integer) {
            int vkbID = (int) value;
            DorvavikVKBHandler vkbHandler = dmProjekt.getVKBLayoutHandler();
            if (vkbHandler != null) {
                for (DmVkb vkb : vkbHandler.getAllVKBs()) {
                    containsValue = vkb.getID() == vkbID;
                    if (containsValue) {
                        break;
                    }
                }
            }
        }
        return containsValue;
    }

    @Override
    public Object getDefaultValue(Lookup lkp, int defaultOptionIndex) {
        Object defaultValue = null;
        DorvavikVKBHandler vkbHandler = dmProjekt.getVKBLayoutHandler();
        if (vkbHandler != null) {
            DmVkb defaultVKB = vkbHandler.getDefaultVKB();
            if (defaultVKB != null) {
                defaultValue = defaultVKB.getID();
            }
        }
        return defaultValue;
    }

}
