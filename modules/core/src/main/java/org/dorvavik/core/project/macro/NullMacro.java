/*
 * Macro named "Null" whose input option query returns null instead of a list.
 */
package org.dorvavik.core.project.macro;

import java.util.ArrayList;

import org.openide.util.Lookup;
import org.dorvavik.core.datastore.dataManager.propertymanager.Macro;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.dorvavik.core.project.projekt.DmProjekt;

public class NullMacro implements Macro {

    private static final String NULL_MACRO = "Null";
    private final DmProjekt dmProjekt;

    public NullMacro(DmProjekt dmProjekt) {
        this.dmProjekt = dmProjekt;
    }

    @Override
    public String getMacroName() {
        return NULL_MACRO;
    }

    @Override
    public ArrayList<DmInputOption> getDmInputOptions(Lookup lkp) {
        // Callers must handle a null result here, unlike the list macros, which return an empty
        // list when they have nothing to offer.
        return null;
    }
}
