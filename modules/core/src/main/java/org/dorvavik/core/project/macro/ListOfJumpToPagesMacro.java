package org.dorvavik.core.project.macro;

import java.util.ArrayList;
import java.util.List;

import org.openide.util.Lookup;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.dorvavik.core.project.pools.PagePool;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.DmPage;

/**
 * ListOfJumpToPagesMacro implements a macro listing the pages to which a jump
 * can be made. The list items contain the page names, wereas the value of each
 * item contains the corresponding page id. The home page has the value 0, the
 * None item has the value -2, the Previous page item has the value -1.
 *
 */
public class ListOfJumpToPagesMacro extends AbstractMacro {

    // macro name
    public static final String LIST_OF_JUMPTO_PAGES = "ListOfJumpToPages";

    /**
     * ListOfJumpToPagesMacro constructor.
     *
     * @param dmProjekt reference to the unique DmProjekt instance.
     */
    public ListOfJumpToPagesMacro(DmProjekt dmProjekt) {
        super(dmProjekt);
    }

    @Override
    public String getMacroName() {
        return LIST_OF_JUMPTO_PAGES;
    }

    @Override
    public ArrayList<DmInputOption> getDmInputOptions(Lookup lkp) {
        ArrayList<DmInputOption> macroValues = new ArrayList<>();
        PagePool pagePool = dmProjekt.getPagePool();
        // if no or empty page pool:
        if (pagePool == null || pagePool.getSize() == 0) {
            // A missing or empty pool gives an empty list, without the Previous page and None
            // entries.
            return macroValues;
        }

        // else
        int index = 0;
        // page pool approach
        List<DmPage> pages = pagePool.getAllObjects();
        for (DmPage currentPage : pages) {
            String name = currentPage.getName();
            int pageID = currentPage.getID();
            // The home page is stored as 0 instead of its own ID and labelled with its name in
            // brackets, e.g. a home page "Start" shows as "Home Page [Start]".
            if (currentPage.isHomePage()) {
                name = "Home Page [" + currentPage.getName() + "]";
                pageID = 0;
            }
            DmInputOption inputOption = new DmInputOption(name, pageID);
            macroValues.add(inputOption);
            index++;
        }

        // The fixed entries always follow the pages: -1 for the previous page, then -2 for none.
        DmInputOption inputOption = new DmInputOption("Previous page", -1);
        macroValues.add(inputOption);
        index++;

        inputOption = new DmInputOption("None", -2);
        macroValues.add(inputOption);

        return macroValues;
    }

}
