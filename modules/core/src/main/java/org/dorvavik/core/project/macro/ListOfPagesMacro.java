/*
 * Lists every page of the project as a macro option labelled with the page name and valued with
 * its page ID. It adds no home, previous or none entries, and the home page keeps its real ID.
 * Pages are read fresh from the DmProjekt on each call, and the lookup is ignored.
 */
package org.dorvavik.core.project.macro;

import java.util.ArrayList;

import org.openide.util.Lookup;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.DmPage;

/**
 * ListOfPagesMacro implements the page list macro.
 *
 */
public class ListOfPagesMacro extends AbstractMacro {

    // macro name
    public static final String LIST_OF_PAGES = "ListOfPages";

    /**
     * ListOfPagesMacro constructor.
     *
     * @param dmProjekt reference to the unique DmProjekt instance.
     */
    public ListOfPagesMacro(DmProjekt dmProjekt) {
        super(dmProjekt);
    }

    @Override
    public String getMacroName() {
        return LIST_OF_PAGES;
    }

    @Override
    public ArrayList<DmInputOption> getDmInputOptions(Lookup lkp) {
        ArrayList<DmInputOption> macroValues = new ArrayList<>();
        DmPage[] pages = dmProjekt.getAllPages();
        for (int index = 0; index < pages.length; index++) {
            DmInputOption inputOption = new DmInputOption(pages[index].getName(), pages[index].getID());
            macroValues.add(inputOption);
        }
        return macroValues;
    }

}
