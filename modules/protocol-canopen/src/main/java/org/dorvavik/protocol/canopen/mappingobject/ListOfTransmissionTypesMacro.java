package org.dorvavik.protocol.canopen.mappingobject;

import java.util.ArrayList;

import org.openide.util.Lookup;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.dorvavik.core.project.macro.AbstractMacro;
import org.dorvavik.core.project.projekt.DmProjekt;

/**
 *
 * This class gets all transmission types
 *
 */
public class ListOfTransmissionTypesMacro extends AbstractMacro {

    /**
     * macro name
     */
    public static final String LIST_OF_TRANSMISSION_TYPE = "ListOfTransmissionTypes";

    /**
     * Name of the transmission Type
     */
    public static final String TRANSMIT = "Transmit";

    /**
     * Name of the transmission Type
     */
    public static final String RECEIVE = "Receive";

    /**
     * Name of the transmission Type
     */
    public static final String ASYNCHRONOUS_TRANSMISSION_255 = "Asynchronous Transmission (255)";

    /**
     * Name of the transmission Type
     */
    public static final String ASYNCHRONOUS_TRANSMISSION_254 = "Asynchronous Transmission (254)";

    /**
     * Name of the transmission Type
     */
    public static final String CYCLIC_SYNCHRONOUS_TRANSMISSION_1 = "Cyclic Synchronous Transmission";

    /**
     * Name of the transmission Type
     */
    public static final String ACYCLIC_SYNCHRONOUS_TRANSMISSION_0 = "Acyclic Synchronous Transmission";

    /**
     * Constructor with parameters
     *
     * @param project Project to work with
     */
    public ListOfTransmissionTypesMacro(DmProjekt project) {
        super(project);
    }

    public String getMacroName() {
        return LIST_OF_TRANSMISSION_TYPE;
    }

    /**
     * The lookup has to contain a CANopenMappingObject, because Lookup.lookup returns null
     * otherwise and the next check dereferences it.
     */
    public ArrayList<DmInputOption> getDmInputOptions(Lookup lookup) {

        CANopenMappingObject mappingObject = lookup.lookup(CANopenMappingObject.class);
        ArrayList<DmInputOption> macroValues = new ArrayList<>();

        // Transmit mappings get four choices; receive mappings get the same choices without the
        // cyclic one.
        if (mappingObject.isTransmitMapping()) {
            /**
             * Asynchronous Transmission (255)
             */
            DmInputOption asyncTransmission255 = new DmInputOption(ASYNCHRONOUS_TRANSMISSION_255, 255);
            // Option values are the raw transmission type numbers tested in CANopenMappingObject:
            // 255, 254, 240 and 0.
            macroValues.add(asyncTransmission255);

            /**
             * Asynchronous Transmission (254)
             */
            DmInputOption asyncTransmission254 = new DmInputOption(ASYNCHRONOUS_TRANSMISSION_254, 254);
            macroValues.add(asyncTransmission254);

            /**
             * Synchronous Transmission Cyclic, offered only for transmit
             * mappings
             */
            DmInputOption cyclicSynchronous = new DmInputOption(CYCLIC_SYNCHRONOUS_TRANSMISSION_1, 0xF0);
            // The cyclic option stores 0xF0 (240), not 1. CANopenMappingObject handles 1 and 240
            // the same way.
            macroValues.add(cyclicSynchronous);
            /**
             * Synchronous Transmission Acyclic
             */
            DmInputOption acyclicSynchronous = new DmInputOption(ACYCLIC_SYNCHRONOUS_TRANSMISSION_0, 0x00);
            macroValues.add(acyclicSynchronous);
        } else {
            /**
             * Asynchronous Transmission (255)
             */
            DmInputOption asyncTransmission255 = new DmInputOption(ASYNCHRONOUS_TRANSMISSION_255, 255);
            macroValues.add(asyncTransmission255);

            /**
             * Asynchronous Transmission (254)
             */
            DmInputOption asyncTransmission254 = new DmInputOption(ASYNCHRONOUS_TRANSMISSION_254, 254);
            macroValues.add(asyncTransmission254);

            /**
             * Synchronous Transmission Acyclic
             */
            DmInputOption acyclicSynchronous = new DmInputOption(ACYCLIC_SYNCHRONOUS_TRANSMISSION_0, 0x00);
            // Receive mappings are offered only 255, 254 and 0, in that order.
            macroValues.add(acyclicSynchronous);
        }

        return macroValues;
    }

}
