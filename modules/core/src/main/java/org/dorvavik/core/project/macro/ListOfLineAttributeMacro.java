/*
 * Offers the line attributes from the project's line attribute properties as macro options,
 * labelled by attribute name, with the DmLineAttribute object itself as the value. A fresh list is
 * built from the DmProjekt on each call, in array order, and the lookup argument plays no part; an
 * empty array gives an empty list.
 */
package org.dorvavik.core.project.macro;

import java.util.ArrayList;

import org.openide.util.Lookup;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.types.DmLineAttribute;

/**
 * ListOfLineAttributeMacro implements the list of line attributes provided by
 * the DmLineAttributeProperties.
 *
 */
public class ListOfLineAttributeMacro extends AbstractMacro {

    // macro name
    public static final String LIST_OF_LINE_ATTRIBUTE = "ListOfLineAttributes";

    /**
     * ListOfLineATtributeMacro constructor.
     *
     * @param dmProjekt reference to the unique DmProjekt instance.
     */
    public ListOfLineAttributeMacro(DmProjekt dmProjekt) {
        super(dmProjekt);
    }

    @Override
    public String getMacroName() {
        return LIST_OF_LINE_ATTRIBUTE;
    }

    @Override
    public ArrayList<DmInputOption> getDmInputOptions(Lookup lkp) {
        ArrayList<DmInputOption> macroValues = new ArrayList<>();
        DmLineAttribute[] arrLineAttributeObjects = dmProjekt.getDmProjectProperties().getDmLineAttributeProperties().getAllDmLineAttributeObjects();
        for (int index = 0; index < arrLineAttributeObjects.length; index++) {
            // Because the value is the object, containsValue relies on DmLineAttribute.equals, and
            // a stored selection is the object rather than its name.
            DmInputOption inputOption = new DmInputOption(arrLineAttributeObjects[index].getLineAttributeName(), arrLineAttributeObjects[index]);
            macroValues.add(inputOption);
        }
        return macroValues;
    }

}
