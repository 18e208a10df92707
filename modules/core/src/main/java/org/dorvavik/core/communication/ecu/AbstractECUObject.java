package org.dorvavik.core.communication.ecu;

import java.util.ArrayList;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.communication.Owner;
import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject;
import org.dorvavik.core.communication.protocols.AbstractProtocolInstance;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.project.nodes.AbstractBaseNode;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.objects.DSAbstractCommunicationObject;
import org.dorvavik.datastorage.properties.project.DSOwner;

/**
 * AbstractECUObject ist eine Basisklasse fuer verschiedene Impelementierungen der ECUObjekte wie {@link
 * org.dorvavik.j1939.datatypes.base.J1939ECUObject}
 *
 */
public abstract class AbstractECUObject extends BaseOwnerObject {

    /**
     * Referenz auf das {@link AbstractProtocolInstance} Objekt.
     */
    private AbstractProtocolInstance protocolInstance;

    /**
     * Konstruktor zum Einlesen von Daten aus der Datenbank
     *
     * @param dmProjekt           Referenz auf das Projektobjekt
     * @param dmPropertyTemplate  Referenz auf das PropertyTemplate
     * @param protocolInstance    Referenz auf das {@link  AbstractProtocolInstance} Objekt.
     * @param dsObject            Refernz auf das {@link  DSAbstractCommunicationObject} DataStorage Objekt.
     *
     */
    public AbstractECUObject(DmProjekt dmProjekt, DmPropertyTemplate dmPropertyTemplate,
            AbstractProtocolInstance protocolInstance, DSAbstractCommunicationObject dsObject) {
        // The DS object is passed on so the base class can read from it. The name starts as an
        // empty string rather than null, because compareTo trims it.
        super(dmProjekt, dmPropertyTemplate, dsObject);

        setName("");
        this.protocolInstance = protocolInstance;
    }

    /**
     * Konstruktor zum Erzeugen eines neuen ECUObjekts
     *
     * @param dmProjekt       Referenz auf das Projektobjekt
     * @param dmPropertyTemplate Referenz auf das PropertyTemplate
     * @param ecuName         Name des ECUs
     * @param nodeID          Knotennummer des ECU
     * @param protocolInstance {@link  AbstractProtocolInstance} Protocolinstanz
     */
    public AbstractECUObject(DmProjekt dmProjekt, DmPropertyTemplate dmPropertyTemplate, String ecuName, int nodeID,
            AbstractProtocolInstance protocolInstance) {
        super(dmProjekt, dmPropertyTemplate);

        setName(ecuName);

        // This must be assigned before setECUAddress and the property writes below.
        // getProtocolName() and getProtocolInstance() read it, so a null instance fails there.
        this.protocolInstance = protocolInstance;

        // This runs during construction, so an override in a subclass sees that subclass's own
        // fields still at their defaults.
        setECUAddress(nodeID);

        /**
         * Set the current default property values to the ECU to the new ECUNode
         */
        this.setPropertyValue("Protocol", getProtocolName());
        // A new ECU takes its Protocol and CAN-Port values from the protocol instance it was
        // created for.
        this.setPropertyValue("CAN-Port", getProtocolInstance().getPortNumber());
    }

    /**
     * copy constructor
     *
     * @param other Referenz auf das {@link AbstractECUObject} Objekt, das kopiert werden soll
     */
    public AbstractECUObject(AbstractECUObject other) {
        super(other);
        // Wichtig ist, nur die Referenz auf die ProtocolInstanz  und _NICHT_ neue Instanz
        // zu erstellen
        this.protocolInstance = other.protocolInstance;
    }

    /**
     * Each concrete ECU type returns its own copy. The covariant return spares callers a cast.
     */
    @Override
    public abstract AbstractECUObject clone();

    /**
     * Instanziert ein DSOwner Objekt (Data Storage Objekt)
     *
     * @return Refereznz auf das {@link DSOwner} Objekt.
     */
    @Override
    protected DSAbstractCommunicationObject createDSObject() {
        // save() casts the result of super.save() to DSOwner, so this must keep returning a
        // DSOwner.
        return new DSOwner();
    }

    /**
     * Raeumt Instanzvariablen auf.
     */
    @Override
    public void cleanUp() {
        super.cleanUp();

        // After this, getProtocolName(), getParent(), load() and the constructors' property setup
        // can no longer reach a protocol instance.
        this.protocolInstance = null;
    }

    /**
     * Gibt den Parent des Objekts zurück
     * @return Refernz auf ein {@link BaseObject} im Falle der {@link AbstractECUObject} ist der Parent eine {@link org.dorvavik.core.communication.protocols.Protocol}
     */
    @Override
    public BaseObject getParent() {
        // The parent is not stored. It is looked up on every call by protocol name, so it follows
        // the name the protocol instance reports now.
        return getCommManager().getProtocol(getProtocolName());
    }

    /**
     * Get Name des ECU
     *
     * @return gibt den Namen des ECUZurück
     */
    public String getEcuName() {
        return this.getName();
    }

    /**
     * Gibt die Dem {@link AbstractECUObject} zugehörige {@link AbstractProtocolInstance} Instanz zurück 
     * @return
     * Refiernze auf das {@link AbstractProtocolInstance} Objekt
     */
    public AbstractProtocolInstance getProtocolInstance() {
        return this.protocolInstance;
    }

    /**
     * Setzt den Namen des ECUs
     *
     * @param ecuName ECU-Name
     */
    public void setEcuName(String ecuName) {
        this.setName(ecuName);
    }

    /**
     * Setzt Referenz auf das {@link AbstractProtocolInstance} Objekt.
     *
     * @param protocolInstance Protocol Instanz
     */
    public void setProtocolInstance(AbstractProtocolInstance protocolInstance) {
        this.protocolInstance = protocolInstance;
    }

    /**
     * Gibt den Namen des verwendeten Protokolls zurück
     *
     * @return Name des Protokolls
     */
    @Override
    public String getProtocolName() {
        // This requires a protocol instance, which is set by every constructor and cleared only by
        // cleanUp().
        return this.protocolInstance.getProtocolName();
    }

    /**
     * Gibt die ECU-Adresse zurück
     *
     * @return ECU-Adresse
     */
    public int getECUAddress() {
        // The base class keeps no address. This always returns 0, and setECUAddress below stores
        // nothing.
        return 0x00;
    }

    /**
     * Mark as an external object
     *
     * @return true (marks as an external object)
     */
    @Override
    public boolean isExternal() {
        return true;
    }

    /**
     * Setzt TreeNode fuer die Reprositionierung der Nodes
     *
     * @param treeNode TreeNode
     */
    @Override
    public void setTreeNode(AbstractBaseNode<? extends ObjectPropertyInterface> treeNode) {
        super.setTreeNode(treeNode);
    }

    /**
     * Set a nodeID to current ECU
     *
     * @param nodeID Node ID
     */
    public void setECUAddress(int nodeID) {
    }

    /**
     * Gibt die AllgemeineProperties des ECUs zurück
     *
     * @return Referenz auf die KnotenProperty
     */
    public ArrayList<DmPropertyBase> getAllECUProperties() {
        return this.getAllDmProperties();
    }

    /**
     * Names are trimmed and compared ignoring case, so " Motor" and "motor" compare as 0. A sorted
     * set would treat them as the same owner.
     */
    @Override
    public int compareTo(Owner o) {
        // Sortierung nach Namen, ohne Beachtung von Gross-/Kleinschreibung
        return this.getName().trim().compareToIgnoreCase(o.getName().trim());
    }

    /**
     * Gibt alle MappingObjekte des ECUS fuer die aktuelle Protokollimplementierung zurück
     *
     * @return Liste der Mapping-Objekte
     */
    @Override
    public ArrayList<AbstractMappingObject> getMappingObjects() {
        // Mapping objects are found by ECU name, so renaming an ECU changes which mapping objects
        // belong to it.
        ArrayList<AbstractMappingObject> mappingObjectList = getCommManager().getAllMappingObjectsForECU(this.getName());

        if (mappingObjectList == null) {
            // Falls keine MappingObjekte fuer ECU zurückgegeben werden, erzeuge leere ArrayList
            mappingObjectList = new ArrayList<>();
        }

        return mappingObjectList;
    }

    /**
     * Setzt den Modified Flag für das {@link AbstractECUObject} Am TreeNode
     *
     * @param modified {@link org.dorvavik.core.common.BaseObject.ModifiedType#Modified}
     */
    @Override
    public void setModified(ModifiedType modified) {
        super.setModified(modified);
    }

    /**
     * Prueft ob das ECU oder in den Kind-Nodes eine Veraenderung gemacht wurde <br/>
     * MappingObjekte oder <br/>
     * Variablen
     *
     * @return {@link org.dorvavik.core.common.BaseObject.ModifiedType#Modified Modified}
     */
    @Override
    public ModifiedType getChildrenModified() {

        // Pruefe ob ein MappingObject veraendert wurde
        ModifiedType modified = getMappingObjectModified();

        // Variables are only checked when no mapping object reports a change, so one modified
        // mapping object is enough.
        if (modified == ModifiedType.None) {
            // Pruefe Variablen
            modified = getVariableModified();
        }

        return modified;
    }

    /**
     * Pruefe Kind-Nodes ob eine Warnung vorliegt
     *
     * @return {@link org.dorvavik.core.common.BaseObject.WarningType#ChildWarning ChildWarning}
     */
    @Override
    public WarningType getChildrenWarning() {

        WarningType warning = getMappingObjectWarning();

        if (warning == WarningType.None) {
            // Keine Warnung bei den MappingObjekten gefunden.
            // => Pruefe Variablen
            warning = getVariableWarning();
        }

        // Setze einheitliche Warnung wenn im Mapping Objekte oder in den Variablen
        // etwas gefunden wurde.
        if (warning != WarningType.None) {
            // Whatever warning type was found, callers only ever see ChildWarning. The specific
            // type is not passed up.
            warning = WarningType.ChildWarning;
        }

        return warning;
    }

    /**
     * Load the data object
     *
     * @return result of the base class load
     */
    @Override
    public boolean load() {
        boolean loadOK = super.load();

        // Protocol and port are overwritten from the current protocol instance after the base
        // load, so stored values for these two never win.
        this.setLoading(true);

        this.setPropertyValue("Protocol", getProtocolName());
        this.setPropertyValue("CAN-Port", getProtocolInstance().getPortNumber());

        // The loading flag is cleared here no matter what super.load() left it at.
        this.setLoading(false);

        return loadOK;
    }

    /**
     * Bei dem Speichervorgang wird auch der Name fuer den DSOwner gesetzt
     *
     * @return {@link DSOwner} Objekt.
     */
    @Override
    public DSOwner save() {
        // Rufe Methode aus der BaseKlasse auf um Daten in das Datenbankobjekt zu schreiben
        DSOwner dsOwner = (DSOwner) super.save();

        // Hole ECU-Namen zum Setzen im DB-Objekt
        dsOwner.setName(getEcuName());

        // Set object as saved
        setModified(ModifiedType.None);

        // The returned object already carries the ECU name, and this ECU now counts as unmodified.
        return dsOwner;
    }
}
