/*
 * Offers the project's day/night theme names as macro options, each name serving as both the shown
 * text and the value, so a stored selection is the plain theme name. The list is rebuilt from the
 * DmProjekt on every call, so it follows later changes to the project, and the lookup argument
 * plays no part.
 */
package org.dorvavik.core.project.macro;

import java.util.ArrayList;

import org.openide.util.Lookup;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.dorvavik.core.project.projekt.DmProjekt;

/**
 * DayNightThemeMacro implements the list of day/night theme names.
 *
 */
public class DayNightThemeMacro extends AbstractMacro {

    // macro name
    public static final String LIST_DAY_NIGHT_THEMES = "ListOfDayNightThemes";

    /**
     * Constructs a DayNightThemeMacro.
     *
     * @param dmProjekt reference to the unique DmProjekt instance.
     */
    public DayNightThemeMacro(DmProjekt dmProjekt) {
        super(dmProjekt);
    }

    @Override
    public String getMacroName() {
        return LIST_DAY_NIGHT_THEMES;
    }

    @Override
    public ArrayList<DmInputOption> getDmInputOptions(Lookup lkp) {
        ArrayList<DmInputOption> macroValues = new ArrayList<>();
        for (String dayNightThemeName : dmProjekt.getDayNightThemeNames()) {
            // Label and value are the same string, so containsValue matches by theme name.
            DmInputOption inputOption = new DmInputOption(dayNightThemeName, dayNightThemeName);
            macroValues.add(inputOption);
        }
        return macroValues;
    }

}
