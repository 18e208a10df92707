package org.dorvavik.core.communication.ecu;

import java.beans.VetoableChangeListener;
import java.util.ArrayList;

import org.dorvavik.core.communication.AbstractCommunicationObject;
import org.dorvavik.core.communication.protocols.AbstractProtocolInstance;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelTemplate;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.properties.project.DSTerminalConfiguration;

/**
 * Class AbstractECUTerminalObject is intended for saving data,
 * which is used within additional TerminalInstances
 *
 */
public abstract class AbstractECUTerminalObject extends AbstractCommunicationObject {

    /**
     * The protocol instance is shared with copies, never replaced, for the lifetime of the
     * terminal object.
     */
    private final AbstractProtocolInstance protocolInstance;

    /**
     * Constructor for programmaticaly created TerminalObject
     *
     * @param dmProjekt Referenz auf DmProjekt
     * @param dmPropertyTemplate Referenz auf ein {@link DmPropertyTemplate} Objekt
     * @param protocolInstance    {@link AbstractProtocolInstance} Instanz
     */
    public AbstractECUTerminalObject(DmProjekt dmProjekt, DmPropertyTemplate dmPropertyTemplate,
            AbstractProtocolInstance protocolInstance) {
        // There is no DS object yet. The protocol instance is assigned only after super returns,
        // so the base constructor cannot use it.
        super(dmProjekt, dmPropertyTemplate, null);
        this.protocolInstance = protocolInstance;
        // init() needs both the project and the protocol instance, so it must come after the
        // assignment above.
        init();
        // The new object is saved at once, so its DS object holds the default Name, Protocol and
        // CAN-Port.
        save();
    }

    /**
     * Constructor for created TerminalObject loaded from Databases
     *
     * @param dmProjekt Referenz auf DmProjekt
     * @param dmPropertyTemplate Referenz auf ein {@link DmPropertyTemplate} Objekt
     * @param protocolInstance    {@link AbstractProtocolInstance} Instanz
     * @param dsObject            {@link DSTerminalConfiguration} Objekt
     */                       
    public AbstractECUTerminalObject(DmProjekt dmProjekt, DmPropertyTemplate dmPropertyTemplate,
            AbstractProtocolInstance protocolInstance, DSTerminalConfiguration dsObject) {
        super(dmProjekt, dmPropertyTemplate, dsObject);

        this.protocolInstance = protocolInstance;
        // Objects loaded from the database are not saved here. init() still resets Name, Protocol
        // and CAN-Port to their defaults.
        init();
    }

    /**
     * Copy Constructor
     *
     * @param other A other TerminalECUObject which is to duplicated / cloned
     */                                   
    public AbstractECUTerminalObject(AbstractECUTerminalObject other) {
        // The copy does not run init(). Its property values come from the copied object.
        super(other);
        this.protocolInstance = other.protocolInstance;
    }

    /**
     * Hier werden die DefaultProperty-Werte zugweisen
     */
    private void init() {
        DmOpusPanelTemplate opusTemplate = this.project.getDmOpusPanelTemplate();
        // The name comes from the project's panel template, while protocol and port come from the
        // protocol instance.
        this.setPropertyValueWrapper("Name", opusTemplate.getOpusPanelName());
        this.setPropertyValue("Protocol", protocolInstance.getProtocolName());
        this.setPropertyValue("CAN-Port", protocolInstance.getPortNumber());
    }

    /**
     * ReInit the terminal for current selected protocol
     */
    @Override
    public void reInit() {
        super.reInit();
        // init() runs after the base reset, so Name, Protocol and CAN-Port end up back at their
        // defaults.
        init();
    }

    /**
     * Override method to add a VetoableChangeListener for a performed save operation
     *
     * @param listener {@link VetoableChangeListener} Listener
     */                                        
    @Override
    public void addVetoableChangeListener(VetoableChangeListener listener) {
        super.addVetoableChangeListener(listener);
    }

    /**
     * GenerateUniqueID Methode wird hier nicht benoetigt
     */
    @Override
    protected void generateUniqueID() {
    }

    /**
     * Erzeugt eine Kopie dieses Objekts
     *
     * @return Gibt ein neues {@link AbstractECUTerminalObject} Object zurück
     */
    @Override
    public abstract AbstractECUTerminalObject clone();

    /**
     * Creates a DataStorage object {@link DSTerminalConfiguration}
     *
     * @return A DataStorage {@link DSTerminalConfiguration}
     */
    @Override
    protected DSTerminalConfiguration createDSObject() {
        return new DSTerminalConfiguration();
    }

    /**
     * Get all object properties
     *
     * @return A list of the object properties {@link DmPropertyBase}
     */
    public ArrayList<DmPropertyBase> getAllTerminalProperties() {
        return this.getAllDmProperties();
    }


    /**
     * Get the NodeID of the TerminalInstance
     *
     * @return NodeID
     */
    public int getNodeID() {
        // The base terminal object always reports node 0.
        return 0;
    }

    /**
     * Load the AbstractECUTerminalObject
     *
     * @return loadOK
     */
    @Override
    public boolean load() {
        // After the base load, protocol and port are always taken from the protocol instance, not
        // from stored data.
        boolean load = super.load();

        // Protokoll und Port werden immer aus der Protokollinstanz gesetzt
        this.setPropertyValue("Protocol", protocolInstance.getProtocolName());
        this.setPropertyValue("CAN-Port", protocolInstance.getPortNumber());

        // Flag wieder reseten, da sonst keine Veraenderungen in List-Objekten oder PropertyChangeEvents
        // ueberhaupt moeglich sind.
        this.setLoading(false);

        return load;
    }

    /**
     * Instanz des AbstractECUTerminalObjekts speichern
     *
     * @return Objekt in dem alle TerminalObjekt Informationen enthalten sind
     */                   
    @Override
    public DSTerminalConfiguration save() {

        // Daten in das Datenbankobjekt schreiben
        if (dsAbstractObject != null) {

            // Nothing is written when there is no DS object.
            saveProperties();

            // Save the EventOjects
            saveEvents();
        }

        // This is null whenever no DS object exists.
        return (DSTerminalConfiguration) dsAbstractObject;
    }

    /**
     * Hier gibt es noch nichts zu pruefen, da die Pruefung im AbstractCommunicationObject bereits gemacht wird
     *
     * @return true if it is modified
     */
    @Override
    public boolean checkIsModified() {
        return super.checkIsModified();
    }
}
