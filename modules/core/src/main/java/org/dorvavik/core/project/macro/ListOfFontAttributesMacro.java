/*
 * Offers the font attribute objects held in the project properties as macro options. Each option
 * is labelled by its attribute name and carries the object itself as its value, so a selection
 * holds a DmFontAttributeObject rather than a name. The array is fetched fresh on each call, and
 * the lookup argument is not used.
 */
package org.dorvavik.core.project.macro;

import java.util.ArrayList;

import org.openide.util.Lookup;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.types.DmFontAttributeObject;

/**
 * ListOfFontAttributesMacro implements the list of fonts defined in
 * FontProperties.
 *
 */
public class ListOfFontAttributesMacro extends AbstractMacro {

    // macro name
    public static final String LIST_OF_FONTS = "ListOfFonts";

    /**
     * ListOfFontAttributesMacro constructor
     *
     * @param dmProjekt reference to the unique DmProjekt instance.
     */
    public ListOfFontAttributesMacro(DmProjekt dmProjekt) {
        super(dmProjekt);
    }

    @Override
    public String getMacroName() {
        return LIST_OF_FONTS;
    }

    @Override
    public ArrayList<DmInputOption> getDmInputOptions(Lookup lkp) {
        ArrayList<DmInputOption> macroValues = new ArrayList<>();
        DmFontAttributeObject[] arrFontAttributeObjects = dmProjekt.getDmProjectProperties().getDmFontAttrProperties().getAllDmFontAttributeObjects();
        for (int index = 0; index < arrFontAttributeObjects.length; index++) {
            // containsValue compares values with equals, so matching depends on how
            // DmFontAttributeObject defines equality.
            DmInputOption inputOption = new DmInputOption(arrFontAttributeObjects[index].getFontAttrName(), arrFontAttributeObjects[index]);
            macroValues.add(inputOption);
        }
        return macroValues;
    }

}
