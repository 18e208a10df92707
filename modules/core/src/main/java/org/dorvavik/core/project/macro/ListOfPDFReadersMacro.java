/*
 * Offers the project's PDF reader objects as input options by scanning every object in the
 * project's pool and keeping those with a particular type ID. Each option is labelled with the
 * object's name and ID and carries that ID as its value.
 */
package org.dorvavik.core.project.macro;

import java.util.ArrayList;

import org.openide.util.Lookup;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;

public class ListOfPDFReadersMacro extends AbstractMacro {

    public static final String LIST_OF_PDF_READERS = "ListOfPDFReaders";

    public ListOfPDFReadersMacro(DmProjekt dmProjekt) {
        super(dmProjekt);
    }

    @Override
    public String getMacroName() {
        return LIST_OF_PDF_READERS;
    }

    @Override
    public ArrayList<DmInputOption> getDmInputOptions(Lookup lkp) {
        // The list is empty when no pooled object matches the type ID. The lookup argument is not
        // read.
        ArrayList<DmInputOption> macroValues = new ArrayList<>();
        final AbstractSingularObject[] allDDOsFromPool = dmProjekt.getAllDDOsFromPool();
        for (final ContainerObject currentDDO : allDDOsFromPool) {
            // 264 is the type ID of PDF reader objects
            if (currentDDO.getTypeID() == 264) {
                // An object named "Viewer" with ID 42 becomes the label "Viewer [42]" with value
                // 42, so objects with the same name stay distinguishable.
                macroValues.add(new DmInputOption(currentDDO.getName() + " [" + currentDDO.getID() + "]", currentDDO.getID()));
            }
        }
        return macroValues;
    }

}
