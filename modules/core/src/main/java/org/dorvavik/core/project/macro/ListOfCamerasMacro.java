/*
 * Turns the cameras described in the project's panel template into macro options, each labelled
 * with the camera name and carrying the camera number as its value. Each call walks the camera
 * info array afresh through the DmProjekt, so the result reflects the template at call time, and
 * the lookup argument is unused.
 */
package org.dorvavik.core.project.macro;

import java.util.ArrayList;

import org.openide.util.Lookup;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.dorvavik.core.panel.opuspaneltemplate.DmCameraObjectInfo;
import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelTemplate;
import org.dorvavik.core.project.projekt.DmProjekt;

/**
 * ListOfCamerasMacro implements the list of cameras macro.
 *
 */
public class ListOfCamerasMacro extends AbstractMacro {

    // macro name
    public static final String LIST_OF_CAMERAS = "ListOfCameras";

    /**
     * ListOfCamerasMacro constructor.
     *
     * @param dmProjekt reference to the unique DmProjekt instance.
     */
    public ListOfCamerasMacro(DmProjekt dmProjekt) {
        super(dmProjekt);
    }

    @Override
    public String getMacroName() {
        return LIST_OF_CAMERAS;
    }

    @Override
    public ArrayList<DmInputOption> getDmInputOptions(Lookup lkp) {
        ArrayList<DmInputOption> macroValues = new ArrayList<>();
        DmOpusPanelTemplate dmOpusPanelTemplate = dmProjekt.getDmOpusPanelTemplate();
        // The getter chain expects the template, its sub-component info and its camera info to be
        // present; a null at any step throws NullPointerException.
        DmCameraObjectInfo[] arrDmCameraObjectInfo = dmOpusPanelTemplate.getDmSubComponentInfo().getCamerainfo().getAllCameraObjectsInfo();
        for (int index = 0; index < arrDmCameraObjectInfo.length; index++) {
            // Options keep array order, so index i in getDefaultValue refers to the i-th camera of
            // this array.
            DmInputOption inputOption = new DmInputOption(arrDmCameraObjectInfo[index].getCameraName(), arrDmCameraObjectInfo[index].getCameraNumber());
            macroValues.add(inputOption);
        }
        return macroValues;
    }

}
