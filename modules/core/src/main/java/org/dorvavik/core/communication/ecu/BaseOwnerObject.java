package org.dorvavik.core.communication.ecu;

import java.util.ArrayList;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.communication.AbstractCommunicationObject;
import org.dorvavik.core.communication.Owner;
import org.dorvavik.core.communication.groups.Group;
import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject;
import org.dorvavik.core.communication.protocols.Protocol;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.project.nodes.AbstractBaseNode;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.objects.DSAbstractCommunicationObject;

/**
 * Basis-Objekt fuer alle Instanzen die als Communication-Besitzer fungieren koennen.
 *
 */
public abstract class BaseOwnerObject extends AbstractCommunicationObject implements Owner {

    /**
     * Copy Konstruktor is required for every child implementation, which extends this basic object
     *
     * @param other      CommunicationObject which should be duplicated
     */
    public BaseOwnerObject(BaseOwnerObject other) {
        super(other);
    }

    /**
     * Konstruktor zum Erzeugen eines Objektes in der Resource
     *
     * @param dmProjekt           Referenz auf das DmProjekt Object
     * @param dmPropertyTemplate  propertyTemplate fuer Property Werte
     */
    public BaseOwnerObject(DmProjekt dmProjekt, DmPropertyTemplate dmPropertyTemplate) {
        super(dmProjekt, dmPropertyTemplate);
    }

    /**
     * Konstruktor zum Einlesen von Objekten aus der Resource
     *
     * @param dmProjekt          Referenz auf das DMProjekt Objekt
     * @param dmPropertyTemplate propertyTemplate fuer Property Werte
     * @param dsObject           Referenz auf das DataStorage Objekt
     */
    public BaseOwnerObject(DmProjekt dmProjekt, DmPropertyTemplate dmPropertyTemplate, DSAbstractCommunicationObject dsObject) {
        super(dmProjekt, dmPropertyTemplate, dsObject);
    }

    /**
     * Gibt eine List aller Variablen dieses Besitzers zurück
     *
     * @return Liste der Variablen oder leere Liste
     */
    public ArrayList<Variable> getVariables() {

        // The list starts empty, so callers get an empty list when there is no comm manager or
        // variable handler.
        ArrayList<Variable> variables = new ArrayList<>();

        if (this.getCommManager() != null && this.getCommManager().getVariableHandler() != null) {
            // The handler's result is copied into a new list, so callers can change it without
            // touching the handler's collection. Variables are looked up by owner ID, while
            // mapping objects are looked up by name.
            variables = new ArrayList<>(getCommManager().getVariableHandler().getAllVariablesForOwner(this.getID()));
        }

        return variables;
    }

    /**
     * Liefert eine Liste der MappingObjekte dieses ECUs zurück
     *
     * @return MappingObjekte oder leere Listen
     */
    public ArrayList<AbstractMappingObject> getMappingObjects() {

        // Hole alle MappingObjekte vom aktuellen ECU
        ArrayList<AbstractMappingObject> allMappingObjects = this.getCommManager().getAllMappingObjectsForECU(this.getName());

        // Falls die Liste nicht existiert, erzeuge leere ArrayList
        if (allMappingObjects == null) {
            allMappingObjects = new ArrayList<>();
        }

        return allMappingObjects;
    }


    /**
     * Prueft Variablen ob Warnungen vorliegen
     *
     * @return Warnungstyp der Variablen oder {@link BaseObject.WarningType#None None}
     */
    public WarningType getVariableWarning() {

        // Rufe Warnungen der Variablen ab
        WarningType varWarning = WarningType.None;
        // The last non-None warning wins, with no ranking by severity. Variables warning A, None,
        // B give B.
        for (Variable var : getVariables()) {
            if (var.getWarningType() != WarningType.None) {
                varWarning = var.getWarningType();
            }
        }

        return varWarning;
    }

    /**
     * Prueft Variablen ob sich ihr Modified Status geändert hat <br/>
     * - Status der Variable <br/>
     * - Status der Group der Variable
     *
     * @return {@link BaseObject.ModifiedType#Modified Modified} oder {@link BaseObject.ModifiedType#None None}
     */
    public ModifiedType getVariableModified() {

        // Pruefe ob Variablen veraendert wurden
        ModifiedType varModified = ModifiedType.None;

        // Speicher alle in diesem ECU angelegten Gruppen. Dieses wird benoetigt, damit pro Gruppe
        // in diesem ECU nur eine Gruppenpruefung erfolgt.
        ArrayList<Group> allGroups = new ArrayList<>();

        // Rufe ModifiedStatus der Gruppen ab
        for (Variable var : getVariables()) {
            // A modified variable does not stop the loop, so groups of later variables are still
            // checked.
            if (var.getModified() != ModifiedType.None) {
                varModified = ModifiedType.Modified;
            }

            // Pruefe ob die Variable zu einer Gruppe gehoehrt
            Group group = var.getParentGroup();
            // Each distinct group is checked only once per call, even if many variables belong to
            // it. Membership uses equals().
            if (group != null) {

                // Pruefe ob Group in der List enthalten ist
                if (!allGroups.contains(group)) {

                    // Uebergebe die Gruppe an die ArrayList
                    allGroups.add(group);

                    // The group is asked about changes for this owner's ID only. The first changed
                    // group ends the loop, because the result cannot get any stronger.
                    if (group.checkIsModified(this.getID()) != ModifiedType.None) {
                        // Sobald eine Gruppe veraendert wurde, setze Modified
                        varModified = ModifiedType.Modified;
                        break;
                    }
                }
            }
        }

        return varModified;
    }

    /**
     * Liefert den Warningtyp der MappingObjekte zurück
     *
     * @return Warnungstyp der MappingObjekte oder {@link BaseObject.WarningType#None None}
     */
    public WarningType getMappingObjectWarning() {

        // Rufe Warnungen der MappingObjekte ab
        WarningType varWarning = WarningType.None;

        // As with variables, the last mapping object with a warning decides the result.
        for (AbstractMappingObject mapObject : getMappingObjects()) {
            if (mapObject.getWarningType() != WarningType.None) {
                varWarning = mapObject.getWarningType();
            }
        }

        return varWarning;
    }

    /**
     * Modified Status der Transmit-Sequences
     *
     * @return immer {@link BaseObject.ModifiedType#None None}
     */
    public ModifiedType getTransmitSequencesModified() {

        // No transmit sequence is tracked, so this is always None.
        ModifiedType varModified = ModifiedType.None;

        return varModified;
    }

    /**
     * Prueft MappingObjekte ob sich ihr Modified Status geändert hat <br/>
     * - Anzahl der MappingObjekte <br/>
     * - MappingObjekt Status
     *
     * @return {@link BaseObject.ModifiedType#Modified Modified} oder {@link BaseObject.ModifiedType#None None}
     */
    public ModifiedType getMappingObjectModified() {
        // Pruefe ob MappingObjekte veraendert wurden
        ModifiedType varModified = ModifiedType.None;

        // Hole Protokollinstanz des ECUs
        Protocol protocol = this.getCommManager().getProtocol(this.getProtocolName());
        // Without a matching protocol, mapping objects are never reported as modified.
        if (protocol != null) {

            // Pruefe ob die Anzahl der MappingObjekte bei der aktuellen
            // Protokollimplementierung fuer das ECU mit der Anzahl gespeicherter Objekten
            // uebereinstimmen
            int savedMappingCount = protocol.getSavedMappingsCount(this.getID());
            ArrayList<AbstractMappingObject> currentMappingList = this.getMappingObjects();

            // A differing count means objects were added or removed. For example, 3 saved and 2
            // current gives Modified without checking each object.
            if (savedMappingCount == currentMappingList.size()) {
                // Anzahl ist gleich, dann pruefe ob Objekt veraendert wurde
                for (AbstractMappingObject mapObject : currentMappingList) {
                    if (mapObject.getModified() != ModifiedType.None) {
                        varModified = ModifiedType.Modified;
                        break;
                    }
                }
            } else {
                // Anzahl ist ungleich, somit muss es eine Veraenderung gegeben haben
                varModified = ModifiedType.Modified;
            }
        }

        return varModified;
    }

    /**
     * Prueft Kind-Nodes ob eine Veraenderung stattgefunden hat <br></br>
     * MappingObjekte oder <br></br>
     * Variablen
     *
     */
    @Override
    public ModifiedType getChildrenModified() {

        // Pruefe ob ein MappingObjekt veraendert wurde
        ModifiedType modType = getMappingObjectModified();

        // Mapping objects are checked first, and variables only when no mapping object changed.
        if (modType == ModifiedType.None) {
            // Pruefe Variablen
            modType = getVariableModified();
        }

        return modType;
    }

    /**
     * Setzt den Modified Flag für das Owner TreeNode
     *
     * @param modified Aenderungs Flag
     */
    @Override
    protected void setModified(ModifiedType modified) {
        super.setModified(modified);
    }

    /**
     * Aktualisiert den TreeNode
     */
    @Override
    protected void updateTreeNode() {

        super.updateTreeNode();

        // Only children that are AbstractBaseNode instances are refreshed. Any other child is
        // skipped.
        if (this.getTreeNode() != null) {

            // Alle Kind-Nodes werden ebenfalls aktualisiert
            for (Object node : this.treeNode.getChildrenNodes()) {

                if (node instanceof AbstractBaseNode) {
                    AbstractBaseNode<? extends ObjectPropertyInterface> baseNode = (AbstractBaseNode<? extends ObjectPropertyInterface>) node;
                    baseNode.updateNode();
                }
            }
        }
    }
}
