/*
 * Lists the encoder keys of the panel template as macro options. The list always starts with a
 * "None" entry whose value is -1, followed by one option per encoder holding its key name and key
 * number. The template is fetched from the project's own lookup, not from the lookup passed in.
 */
package org.dorvavik.core.project.macro;

import java.util.ArrayList;

import org.openide.util.Lookup;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.dorvavik.core.panel.opuspaneltemplate.DmKeyObjectInfo;
import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelTemplate;
import org.dorvavik.core.project.projekt.DmProjekt;

/**
 * ListOfEncodersMacro implements the list of encoders macro.
 *
 */
public class ListOfEncodersMacro extends AbstractMacro {

    // macro name
    public static final String LIST_OF_ENCODERS = "ListOfEncoders";

    /**
     * ListOfEncodersMacro constructor.
     *
     * @param dmProjekt reference to the unique DmProjekt instance.
     */
    public ListOfEncodersMacro(DmProjekt dmProjekt) {
        super(dmProjekt);
    }

    @Override
    public String getMacroName() {
        return LIST_OF_ENCODERS;
    }

    @Override
    public ArrayList<DmInputOption> getDmInputOptions(Lookup lkp) {
        ArrayList<DmInputOption> macroValues = new ArrayList<>();
        DmOpusPanelTemplate dmOpusPanelTemplate = dmProjekt.getLookup().lookup(DmOpusPanelTemplate.class);
        // Because "None" is added first, it is option index 0, so getDefaultValue(lkp, 0) yields
        // -1 and the first encoder sits at index 1.
        DmInputOption inputOption = new DmInputOption("None", -1);
        macroValues.add(inputOption);
        for (DmKeyObjectInfo dmKeyInfo : dmOpusPanelTemplate.getDmSubComponentInfo().getEncoderInfoList()) {
            inputOption = new DmInputOption(dmKeyInfo.getKeyName(), dmKeyInfo.getKeyNumber());
            macroValues.add(inputOption);
        }
        return macroValues;
    }

}
