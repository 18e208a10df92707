package org.dorvavik.core.project.macro;

import java.util.ArrayList;

import org.openide.util.Lookup;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.dorvavik.core.project.projekt.DmProjekt;

/**
 * ListOfMediaPlayersMacro implements the list of media players defined in the
 * pool.
 *
 */
public class ListOfMediaPlayersMacro extends AbstractMacro {

    // macro name
    public static final String LIST_OF_MEDIA_PLAYERs = "ListOfMediaPlayers";

    /**
     * ListOfMediaPlayersMacro constructor.
     *
     * @param dmProjekt reference to the unique DmProjekt instance.
     */
    public ListOfMediaPlayersMacro(DmProjekt dmProjekt) {
        super(dmProjekt);
    }

    @Override
    public String getMacroName() {
        return LIST_OF_MEDIA_PLAYERs;
    }

    @Override
    public ArrayList<DmInputOption> getDmInputOptions(Lookup lkp) {
        ArrayList<DmInputOption> macroValues = new ArrayList<>();
        ContainerObject[] allDDOs = dmProjekt.getAllDDOsFromPool();
        int indexCount = 0;
        for (ContainerObject currentDDO : allDDOs) {
            // 261: media player type id
            if (currentDDO.getTypeID() == 261) {
                // The ID is appended in brackets so players with the same name can be told apart,
                // e.g. "Lobby" with ID 12 shows as "Lobby [12]". The value is the ID.
                macroValues.add(new DmInputOption(currentDDO.getName() + " [" + currentDDO.getID() + "]", currentDDO.getID()));
                indexCount++;
            }
        }
        return macroValues;
    }
}
