/*
 * Lists the project's input attribute objects as macro options, led by a "None" entry with a null
 * value. Every other option is labelled with the object's name and holds an InputAttributeType
 * built from the object's ID. Unlike most macros here, it returns null rather than an empty list
 * when there is no project or no input attribute manager.
 */
package org.dorvavik.core.project.macro;

import java.util.ArrayList;

import org.openide.util.Lookup;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmInputAttributeObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.InputAttributeType;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.dorvavik.core.project.projekt.DmProjekt;

/**
 * ListOfInputAttributeObjectsMacro implements an input attribute list macro.
 *
 */
public class ListOfInputAttributeObjectsMacro extends AbstractMacro {

    // macro name
    public static final String LIST_OF_INPUT_ATTRIBUTE = "ListOfInputAttributeObjects";

    /**
     * ListOfInputAttributeObjectsMacro constructor.
     *
     * @param dmProjekt reference to the unique DmProjekt instance.
     */
    public ListOfInputAttributeObjectsMacro(DmProjekt dmProjekt) {
        super(dmProjekt);
    }

    @Override
    public String getMacroName() {
        return LIST_OF_INPUT_ATTRIBUTE;
    }

    @Override
    public ArrayList<DmInputOption> getDmInputOptions(Lookup lkp) {
        ArrayList<DmInputOption> macroValues = new ArrayList<>();
        // The method returns null here, so callers must check the result before iterating it or
        // reading its size.
        if (dmProjekt == null || dmProjekt.getInputAttributeManager() == null) {
            return null;
        }
        DmInputAttributeObject[] arrInputAttributeObjects = dmProjekt.getInputAttributeManager().getArrDmInptAttributeObjects();
        // "None" has a null value, which containsValue skips, so containsValue(null) is false; as
        // option index 0, getDefaultValue with index 0 gives null.
        DmInputOption noneInputOption = new DmInputOption("None", null);
        macroValues.add(noneInputOption);
        for (int index = 0; index < arrInputAttributeObjects.length; index++) {
            InputAttributeType xmlInputAttributeType = new InputAttributeType(arrInputAttributeObjects[index].getID());
            DmInputOption inputOption = new DmInputOption(arrInputAttributeObjects[index].getName(), xmlInputAttributeType);
            macroValues.add(inputOption);
        }
        return macroValues;
    }

}
