/*
 * Macro named "ListOfECUs" that lists the ECUs belonging to the protocol of the ProtocolObject
 * found in the given lookup. Each ECU becomes an option with its name as the label and its ID as
 * the value, in the order the handler returns them.
 */
package org.dorvavik.core.communication;

import java.util.ArrayList;
import java.util.List;

import org.openide.util.Lookup;
import org.dorvavik.core.communication.ecu.AbstractECUObject;
import org.dorvavik.core.communication.protocols.ProtocolObject;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.dorvavik.core.project.macro.AbstractMacro;
import org.dorvavik.core.project.projekt.DmProjekt;

public class ListOfECUMacro extends AbstractMacro {

    public final static String LIST_OF_ECUS = "ListOfECUs";

    public ListOfECUMacro(DmProjekt project) {
        super(project);
    }

    @Override
    public String getMacroName() {
        return LIST_OF_ECUS;
    }

    @Override
    public ArrayList<DmInputOption> getDmInputOptions(Lookup lkp) {
        ArrayList<DmInputOption> macroValues = new ArrayList<DmInputOption>();
        // The lookup is expected to hold a ProtocolObject, since its protocol is read right away.
        ProtocolObject mappingObject = lkp.lookup(ProtocolObject.class);
        // Without a protocol the result is an empty list; otherwise ECUs are fetched by protocol
        // name, not by protocol object.
        if(mappingObject.getProtocol() != null) {
            List<AbstractECUObject> arrECUs = dmProjekt.getCommManager().getECUsForProtocol(mappingObject.getProtocol().getProtocolName());
            for(int index = 0; index < arrECUs.size(); index++) {
                DmInputOption inputOption = new DmInputOption(arrECUs.get(index).getName(), arrECUs.get(index).getID());
                macroValues.add(inputOption);
            }
        }
        return macroValues;
    }
}
