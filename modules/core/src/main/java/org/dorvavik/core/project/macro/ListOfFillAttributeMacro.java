package org.dorvavik.core.project.macro;

import java.util.ArrayList;

import org.openide.util.Lookup;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.dorvavik.core.project.projekt.DmProjekt;

/**
 * ListOfFillAttributeMacro implements the list fill attribute macro.
 *
 */
public class ListOfFillAttributeMacro extends AbstractMacro {

    // macro name
    public static final String LIST_OF_FILL_ATTRIBUTE = "ListOfFillAttributes";

    /**
     * ListOfFillAttributeMacro constructor.
     *
     * @param dmProjekt reference to the unique DmProjekt instance.
     */
    public ListOfFillAttributeMacro(DmProjekt dmProjekt) {
        super(dmProjekt);
    }

    @Override
    public String getMacroName() {
        return LIST_OF_FILL_ATTRIBUTE;
    }

    @Override
    public ArrayList<DmInputOption> getDmInputOptions(Lookup lkp) {
        // Always returns a new, empty list. Neither the project nor lkp is consulted, so this
        // macro offers no options.
        ArrayList<DmInputOption> macroValues = new ArrayList<>();
        return macroValues;
    }

}
