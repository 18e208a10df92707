package org.dorvavik.core.project.macro;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.openide.util.Lookup;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.utilities.io.IOUtils;
import org.dorvavik.utilities.sort.NaturalFileOrderComparator;

/**
 * ListOfJavaScriptsMacro implements the list of javascript files in the
 * project's scripts folder.
 *
 */
public class ListOfJavaScriptsMacro extends AbstractMacro {

    // macro name
    public static final String LIST_OF_JAVASCRIPTS
            = "ListOfJavaScripts";
    // macro list option for no script file
    public static final String LIST_MACRO_NO_SCRIPT_FILE
            = "No Script File";

    /**
     * ListOfJavaScriptsMacro constructor
     *
     * @param dmProjekt reference to the DmProjekt object.
     */
    public ListOfJavaScriptsMacro(DmProjekt dmProjekt) {
        super(dmProjekt);
    }

    @Override
    public String getMacroName() {
        return LIST_OF_JAVASCRIPTS;
    }

    @Override
    public ArrayList<DmInputOption> getDmInputOptions(Lookup lkp) {
        ArrayList<DmInputOption> macroValues = new ArrayList<>();
        // Scripts are read from the SKRIPTS_FOLDER subfolder of the project path. Only its direct
        // entries are listed.
        File scriptFolder = new File(dmProjekt.getProjectPath() + File.separator + DmProjekt.SKRIPTS_FOLDER);
        // javascript filter
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return IOUtils.endsWithJs(name);
            }

        };
        // list of javascript files
        File[] javascriptFiles = scriptFolder.listFiles(filter);
        // sort files by name
        List<File> list = javascriptFiles != null ? Arrays.asList(javascriptFiles) : new ArrayList<File>();
        // listFiles returns null if the folder is missing or unreadable. That case becomes an
        // empty list, so only the no-script option is offered.
        list.sort(new NaturalFileOrderComparator());
        // add option for no script file
        macroValues.add(new DmInputOption(LIST_MACRO_NO_SCRIPT_FILE, ""));
        // The no-script option, whose value is the empty string, comes first. Each file uses its
        // bare name, without the folder path, as both label and value.
        for (File file : list) {
            macroValues.add(new DmInputOption(file.getName(), file.getName()));
        }
        return macroValues;
    }

}
