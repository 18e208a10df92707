/*
 * Builds the option list for properties that use the ListOfCANIDMasks macro. getDmInputOptions
 * asks the project's communication manager for the CANFreestyle protocol and takes its masks. A
 * CANFreestyle mapping object in the lookup can narrow them to one CAN ID type. Each remaining
 * mask becomes one option.
 */
package org.dorvavik.protocol.canfreestyle;

import java.util.ArrayList;
import java.util.List;

import org.openide.util.Lookup;
import org.dorvavik.core.communication.handler.api.IProtocolHandler;
import org.dorvavik.core.communication.protocols.Protocol;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.dorvavik.core.project.macro.AbstractMacro;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.protocol.canfreestyle.mappingobject.CANFreestyleMappingObject;

/**
 * Offers the CAN ID masks of the project's CANFreestyle protocol, shown as "name (0x...)" with the
 * mask ID as value. With a CANFreestyle mapping object in the lookup only the masks of its
 * "CAN ID Type" (0 = 11 bit, 1 = 29 bit) are offered.
 */
public class ListOfCANIDMaskMacro extends AbstractMacro {

    public static final String LIST_OF_CANID_MASKS = "ListOfCANIDMasks";

    public ListOfCANIDMaskMacro(DmProjekt project) {
        super(project);
    }

    @Override
    public String getMacroName() {
        return LIST_OF_CANID_MASKS;
    }

    @Override
    public ArrayList<DmInputOption> getDmInputOptions(Lookup lookup) {
        ArrayList<DmInputOption> macroValues = new ArrayList<DmInputOption>();
        // Without a communication manager, or when the registered protocol is not a
        // CANFreeStyleProtocol, the method returns an empty list, never null.
        Protocol protocol = dmProjekt.getCommManager() != null ? dmProjekt.getCommManager().getProtocol(IProtocolHandler.CAN_FREESTYLE) : null;
        if (protocol instanceof CANFreeStyleProtocol) {
            CANFreeStyleProtocol canFreestyleProtocol = (CANFreeStyleProtocol) protocol;
            List<CANIDMask> masks = canFreestyleProtocol.getAllCANIDMasks();
            // A null lookup is allowed and simply means no filtering.
            CANFreestyleMappingObject mappingObject = lookup != null ? lookup.lookup(CANFreestyleMappingObject.class) : null;
            if (mappingObject != null && mappingObject.getDmProperty("CAN ID Type") != null) {
                // The filter applies only when the mapping object has a CAN ID Type property. Its
                // value is cast to Integer, so the property must hold an Integer value.
                masks = canFreestyleProtocol.getCANBitMasksForCANIDType((Integer) mappingObject.getPropertyValueWrapper("CAN ID Type"));
            }
            for (CANIDMask mask : masks) {
                // The option shows the mask's name with its hex value, but stores the mask ID.
                macroValues.add(new DmInputOption(mask.getNameWithValue(), mask.getID()));
            }
        }
        return macroValues;
    }
}
