package org.dorvavik.core.communication;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;

import org.openide.nodes.Sheet;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.datastore.dataManager.propertymanager.Dependency;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.datastore.dataManager.propertymanager.ProjectLanguageUnitListener;
import org.dorvavik.core.datastore.dataManager.propertymanager.PropertyFactory;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLEventProperty;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.project.nodes.AbstractBaseNode;
import org.dorvavik.core.project.nodes.listener.NodeNotifyListener;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.undoredo.PropertyEdit;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.datastorage.objects.DSAbstractCommunicationObject;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.events.DSEvent;
import org.dorvavik.datastorage.objects.events.DSListOfEvents;
import org.dorvavik.datastorage.properties.DSProperties;
import org.dorvavik.datastorage.properties.DSPropertyBase;

public abstract class AbstractCommunicationObject extends BaseObject implements ObjectPropertyInterface,
        PropertyChangeListener, VetoableChangeListener {

    /**
     * Logger
     */
    public static final Logger LOG = Logger.getLogger("org.dorvavik.core.communication");
    /**
     * The Project Object
     */
    protected DmProjekt project;
    /**
     * The map of Properties that correspond to xml properties
     */
    protected LinkedHashMap<String, DmPropertyBase> dmProperties;
    /**
     * The map of Events that correspond to xml events
     */
    protected LinkedHashMap<String, XMLEventProperty> eventProperties;
    /**
     * The PropertyChangeSupport instance
     */
    protected PropertyChangeSupport propChangeSupport;
    /**
     * The list of NodeNotifyListeners
     */
    protected ArrayList<NodeNotifyListener> nodeNotifyListeners;
    /**
     * The generic DS abstract communication object, which is what is sent to the DS
     * when a save is performed
     */
    protected DSAbstractCommunicationObject dsAbstractObject;
    /**
     * The Node Display Object
     */
    protected AbstractBaseNode<? extends ObjectPropertyInterface> treeNode;
    /**
     * The property template
     */
    protected DmPropertyTemplate propertyTemplate;
    /**
     * object imported or not
     */
    private boolean importObject;

    /**
     * Inherited constructior, to be used to load objects from the DS, or to make
     * new instance of objects from the DS
     *
     * @param dmProjekt
     * @param dmPropertyTemplate
     * @param dsObject
     */
    public AbstractCommunicationObject(DmProjekt dmProjekt, DmPropertyTemplate dmPropertyTemplate,
            DSAbstractCommunicationObject dsObject) {

        // Loading is set before anything else, so changes made while building the properties
        // create no undo edits and do not mark the object as modified. No constructor clears the
        // flag; load() sets it back to false.
        setLoading(true);
        project = dmProjekt;
        propertyTemplate = dmPropertyTemplate;
        // A null DS object gets a fresh structure from the subclass. createDSObject runs inside
        // the superclass constructor, so subclass fields are not initialised yet when it is
        // called.
        if (dsObject == null) {
            dsAbstractObject = createDSObject();
        }
        else {
            dsAbstractObject = dsObject;
        }
        // No ID is generated here; objects built from the DS get their ID in load().
        init(false);
    }

    /**
     * Fresh constructor, to be used when creating new objects
     *
     * @param dmProjekt
     * @param dmPropertyTemplate
     */
    public AbstractCommunicationObject(DmProjekt dmProjekt, DmPropertyTemplate dmPropertyTemplate) {
        setLoading(true);
        project = dmProjekt;
        propertyTemplate = dmPropertyTemplate;
        dsAbstractObject = createDSObject();
        // Only fresh objects that have a template get a generated ID, which needs a non-null
        // project.
        init(true);
    }

    /**
     * Copy Constructor
     * 
     * @param other == the other object
     */
    public AbstractCommunicationObject(AbstractCommunicationObject other) {
        // Properties and events are duplicated, so the copy's values change independently. The DS
        // object and the change support are shared by reference, while the tree node and node
        // listeners are not carried over.
        super(other);
        setLoading(true);
        project = other.project;

        // copy the properties
        dmProperties = PropertyFactory.copyProperties(this, other.dmProperties, false);

        // duplicate the events instead of referencing them
        eventProperties = XMLEventProperty.createDuplicateEventProperties(other.eventProperties, this);
        addEventListeners(this);
        // The copy shares the original's PropertyChangeSupport. Listeners added to either object
        // therefore receive the events of both, and the reported source stays the original object.
        propChangeSupport = other.propChangeSupport;
        propertyTemplate = other.propertyTemplate;
        nodeNotifyListeners = null;
        treeNode = null;
        dsAbstractObject = other.dsAbstractObject;
    }

    /**
     * Initialze the object and create the default properties and node related objects
     *
     * @param generateID
     */
    private void init(boolean generateID) {
        treeNode = null;
        importObject = false;
        dmProperties = new LinkedHashMap<String, DmPropertyBase>();
        eventProperties = new LinkedHashMap<String, XMLEventProperty>();

        // Without a template both maps stay empty. The object then has no properties or events,
        // and supportsEvents returns false.
        if (propertyTemplate != null) {
            dmProperties = PropertyFactory.createAllDefaultProperties(this, propertyTemplate
                    .getAllDmPropertyDetailsMap());
            addPropertyListeners(this);
            eventProperties = XMLEventProperty.createAllDefaultEvents(this, propertyTemplate);
            addEventListeners(this);
            if (generateID) {
                generateUniqueID();
            }
        }
        // The change support is created last and does not depend on the template.
        propChangeSupport = new PropertyChangeSupport(this);
    }

    /**
     * Reinit the xml properties and events to default values
     */
    protected void reInit() {
        // The listeners stay attached, so these resets reach propertyChange like any other change.
        for (DmPropertyBase property : dmProperties.values()) {
            property.setDefaultValue();
        }

        for (XMLEventProperty event : eventProperties.values()) {
            event.setValue(null);
        }
    }

    /**
     * After this, getCommManager returns null and the maps remain but are empty.
     */
    public void cleanUp() {
        project = null;
        propChangeSupport = null;
        dsAbstractObject = null;
        propertyTemplate = null;
        if (treeNode != null) {
            treeNode.cleanUp();
            treeNode = null;
        }

        if (dmProperties != null) {
            dmProperties.clear();
        }

        if (eventProperties != null) {
            eventProperties.clear();
        }

        if (nodeNotifyListeners != null) {
            nodeNotifyListeners.clear();
        }
    }

    /**
     * Generate a unique ID for the object and set it
     */
    protected void generateUniqueID() {
        project.getIdHandler().getAndSetUniqueID(this);
    }

    /**
     * Return the DS Object structure to be filled
     *
     * @return the DS Object structure
     */
    protected abstract DSAbstractCommunicationObject createDSObject();

    /**
     * The Node display object
     *
     * @return the AbstractNodeDisplayObject
     */
    public AbstractBaseNode<? extends ObjectPropertyInterface> getTreeNode() {
        return treeNode;
    }

    @Override
    public void setTreeNode(AbstractBaseNode<? extends ObjectPropertyInterface> treeNode) {
        this.treeNode = treeNode;
    }

    public void setDSObject(DSAbstractCommunicationObject dsObject) {
        dsAbstractObject = dsObject;
    }

    @Override
    public void setVisible(boolean visible) {
        // default do nothing
    }

    @Override
    public void setVisible(boolean visible, boolean createUndoEdit) {
        // default do nothing
    }

    /**
     * The Communication Manager object
     *
     * @return the CommManager
     */
    public ICommunicationHandler getCommManager() {
        return (project != null ? project.getCommManager() : null);
    }

    /**
     * Return the icon of the object
     * 
     * @param iconType == the icon type to be returned
     * @return the icon
     */
    @Override
    public Image getIcon(int iconType) {
        Image image = null;
        if (propertyTemplate != null) {
            image = propertyTemplate.getIcon();
        }
        return image;
    }

    /**
     * No GUI Component
     *
     * @return always null
     */
    @Override
    public JComponent getComponent() {
        return getComponent(false);
    }

    /**
     * No GUI Component
     *
     * @param fullSized == if the GUI component should be full sized
     * @return always null
     */
    @Override
    public JComponent getComponent(boolean fullSized) {
        return null;
    }

    public boolean isImportObject() {
        return importObject;
    }

    public void setImportObject(boolean importObject) {
        this.importObject = importObject;
    }

    /**
     * @param listener == the NodeNotifyListener to be added
     */
    public void addNodeNotifyListener(NodeNotifyListener listener) {
        // Null listeners are ignored and the list is created lazily. Duplicates are not checked,
        // so a listener added twice is notified twice.
        if (listener == null) {
            return;
        }

        if (nodeNotifyListeners == null) {
            nodeNotifyListeners = new ArrayList<NodeNotifyListener>();
        }
        nodeNotifyListeners.add(listener);
    }

    /**
     * @param listener == the NodeNotifyListener to be removed
     */
    public void removeNodeNotifyListener(NodeNotifyListener listener) {
        if (listener == null || nodeNotifyListeners == null) {
            return;
        }
        nodeNotifyListeners.remove(listener);
    }

    /**
     * Remove all NodeNotifyListeners
     */
    public void removeAllNodeNotifyListeners() {
        if (nodeNotifyListeners == null) {
            return;
        }
        nodeNotifyListeners.clear();
    }

    /**
     * Notify all listeners that the name or properties have changed
     */
    public void fireNodeNotifyListeners() {

        if (nodeNotifyListeners != null) {
            // The index loop reads the size on every pass. A listener added during notification is
            // called in the same pass, and a removal can cause the next listener to be skipped.
            for (int i = 0; i < nodeNotifyListeners.size(); i++) {
                NodeNotifyListener nodeNotifyListener = nodeNotifyListeners.get(i);
                nodeNotifyListener.refreshProperties();
                nodeNotifyListener.refreshDisplayName();
            }
        }
    }

    /**
     * Should be called by the objects if their children change
     */
    public void fireChildrenChanged() {

        if (nodeNotifyListeners != null) {
            for (int i = 0; i < nodeNotifyListeners.size(); i++) {
                NodeNotifyListener nodeNotifyListener = nodeNotifyListeners.get(i);
                nodeNotifyListener.childrenChanged();
            }
        }
        // The modified state is only re-checked while undo is active, but warnings are always
        // re-checked.
        if (UndoRedoManager.getDefault(getParentProject()).isActive()) {
            checkIsModified();
        }
        checkHasWarning();
    }

    /**
     * @param listener == the property change listener to be added
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // Duplicates are detected by identity only, so two equal but distinct listeners are both
        // added. The support is recreated if cleanUp dropped it.
        if (listener == null) {
            return;
        }
        if (propChangeSupport == null) {
            propChangeSupport = new PropertyChangeSupport(this);
        }

        boolean addListener = true;
        PropertyChangeListener l;
        for (PropertyChangeListener allListeners : propChangeSupport.getPropertyChangeListeners()) {
            l = allListeners;
            if (l == listener) {
                addListener = false;
                break;
            }
        }
        if (addListener) {
            propChangeSupport.addPropertyChangeListener(listener);
        }
    }

    /**
     * @param listener == the property change listener to be removed
     */
    public void removeDmPropertyChangeListener(PropertyChangeListener listener) {
        propChangeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Return the value of a property from the HashMap
     *
     * @param propertyName == the name of the property
     * @return the value
     */
    @Override
    public Object getPropertyValue(String propertyName) {
        DmPropertyBase property = getDmProperty(propertyName);
        if (property != null) {
            return property.getValue();
        }
        return null;
    }

    /**
     * Cloning is not supported by default
     *
     * @return always null
     */
    @Override
    public Object clone() {
        return null;
    }

    /**
     * Return the DS Object
     *
     * @return the DS Object
     */
    public DSAbstractCommunicationObject getDsAbstractObject() {
        return dsAbstractObject;
    }

    /**
     * Set the value to the HashMap for the given property. This method does not refresh
     * the dependent properties.
     * @param propertyName == the name of the property
     * @param newValue == the new value
     */
    @Override
    public final void setPropertyValue(String propertyName, Object newValue) {
        setPropertyValue(propertyName, newValue, false);
    }

    /**
     * Set the value to the HashMap for the given property
     *
     * @param propertyName == the name of the property
     * @param newValue == the new value
     * @param refreshDependentProperties == should the dependent values be refreshed
     */
    public final void setPropertyValue(String propertyName, Object newValue, boolean refreshDependentProperties) {
        DmPropertyBase property = getDmProperty(propertyName);

        if (property != null) {
            // Both overloads are final. The two-argument form never refreshes dependent
            // properties.
            property.setValue2(newValue, refreshDependentProperties, true);
        }
    }

    /**
     * @return the allProperties
     */
    @Override
    public ArrayList<DmPropertyBase> getAllDmProperties() {
        // This returns a new list in template insertion order, so callers can change it without
        // affecting the map.
        return (dmProperties != null ? new ArrayList<DmPropertyBase>(dmProperties.values()) : null);
    }

    /**
     * Returns a list of all the properties in the day/night config
     * @return the map of all properties for each config
     */
    @Override
    public HashMap<String, ArrayList<DmPropertyBase>> getAllDayNightProperties() {
        HashMap<String, ArrayList<DmPropertyBase>> allPropertiesMap = new HashMap<String, ArrayList<DmPropertyBase>>();
        allPropertiesMap.put("", getAllDmProperties());
        return allPropertiesMap;
    }

    /**
     * Returns all properties of a given Type
     *
     * @param typeName
     *            of the Type to return
     * @return
     */
    @Override
    public ArrayList<DmPropertyBase> getAllProperties(String typeName) {
        ArrayList<DmPropertyBase> propertyList = new ArrayList<DmPropertyBase>();

        for (DmPropertyBase prop : dmProperties.values()) {
            // The type name must match exactly, including case; no match gives an empty list.
            if (prop.getDataType().equals(typeName)) {
                propertyList.add(prop);
            }
        }
        return propertyList;
    }

    /**
     * Returns the dmProperties map for the object
     *
     * @return the dmProperties map
     */
    public LinkedHashMap<String, DmPropertyBase> getPropertiesMap() {
        // This returns the live map, so changes made by callers affect this object.
        return dmProperties;
    }

    /**
     * Return the Property given the name
     *
     * @param propertyName
     *            to return
     * @return the Property
     */
    @Override
    public DmPropertyBase getDmProperty(String propertyName) {

        // The lookup tries the map key first, then falls back to a linear scan on display names.
        // The first display-name match in insertion order wins.
        DmPropertyBase p = null;
        if (dmProperties != null) {
            p = dmProperties.get(propertyName);
        }

        if (p == null) {
            for (DmPropertyBase currentProperty : dmProperties.values()) {
                if ((currentProperty).getDisplayName().equals(propertyName)) {
                    p = currentProperty;
                    break;
                }
            }
        }
        return p;
    }

    /**
     * Return all the events, regardless of state
     *
     * @return the events
     */
    public LinkedHashMap<String, XMLEventProperty> getAllEvents() {
        // This returns the live map rather than a copy.
        return eventProperties;
    }

    /**
     *
     * @param eventName name
     * @return event property
     */
    @Override
    public XMLEventProperty getDmEventProperty(String eventName) {
        return getDmEvents(eventName);
    }

    /**
     *
     * @return arraylist
     */
    @Override
    public ArrayList<XMLEventProperty> getAllDmEvents() {
        if (eventProperties != null) {
            return new ArrayList<XMLEventProperty>(eventProperties.values());
        }
        return null;
    }

    /**
     *
     * @param eventName name
     * @return xml event property
     */
    public XMLEventProperty getDmEvents(String eventName) {
        XMLEventProperty event = null;
        // An unknown or null name gives null.
        if ((eventProperties != null) && eventProperties.containsKey(eventName)) {
            event = eventProperties.get(eventName);
        }
        return event;
    }

    /**
     * Set the enabled state of a Property
     * @param propertyName == the name of the property
     * @param enabled
     */
    public void setPropertyEnabled(String propertyName, boolean enabled) {
        for (DmPropertyBase prop : dmProperties.values()) {
            // This matches on getName ignoring case, unlike getDmProperty. Only the first matching
            // property is changed.
            if (prop.getName().equalsIgnoreCase(propertyName)) {
                prop.setState(enabled);
                break;
            }

        }
    }

    /**
     * Set the enabled state for all the Properties
     *
     * @param enabled
     */
    public void setAllPropertiesEnabled(boolean enabled) {
        for (DmPropertyBase prop : dmProperties.values()) {
            prop.setState(enabled);
        }
    }

    @Override
    public Dependency getDependency() {
        // Dependency.None is looked up by name.
        return Dependency.valueOf("None");
    }

    @Override
    public void setDependency(Dependency newDependency) {
        // default do nothing
    }

    /**
     * @param listener == the listener for project language unit change listener
     */
    @Override
    public void addLanguageUnitListener(ProjectLanguageUnitListener listener) {
        // default do nothing
    }

    /**
     * Indicates if Auto Day/ Night themes are supported on this object or not
     *
     * @return false by default, should be overwritten
     */
    @Override
    public boolean supportsDayNightThemes() {
        return false;
    }

    /**
     * @return the project
     */
    @Override
    public DmProjekt getParentProject() {
        return project;
    }

    /**
     * This requires a parent project whose comm manager is a BaseObject.
     */
    public BaseObject getParent() {
        return (BaseObject) getParentProject().getCommManager();
    }

    /**
     * Get the object hierarchy for this object
     *
     * @param hierarchyList the list of objects in the hierarchy
     */
    @Override
    public void getObjectHierachy(ArrayList<ObjectPropertyInterface> hierarchyList) {
        // This object is added first, followed by its ancestors. The list is appended to, not
        // cleared.
        hierarchyList.add(this);
        if (getParent() instanceof ObjectPropertyInterface) {
            ObjectPropertyInterface p = (ObjectPropertyInterface) getParent();
            p.getObjectHierachy(hierarchyList);
        }
    }

    /**
     * Refresh the properties of the tree node and notify the node listeners
     */
    @Override
    public void refreshAllProperties() {
        if (treeNode != null) {
            treeNode.refreshProperties();
        }
        fireNodeNotifyListeners();
    }

    /**
     * Gets the property value with the given property name
     *
     * @param propertyName == the name of the Property
     * @return the value of the property
     */
    public Object getPropertyValueWrapper(String propertyName) {
        return getPropertyValue(propertyName);
    }

    /**
     * Set the value to the HashMap for the given property
     *
     * @param propertyName == the name of the property
     * @param newValue == the new value
     */
    public void setPropertyValueWrapper(String propertyName, Object newValue) {
        DmPropertyBase property = getDmProperty(propertyName);

        if (property != null) {
            property.setValue(newValue);
        }
        else {
            // A missing property is logged rather than thrown. This path uses setValue instead of
            // setValue2.
            LOG.logp(Level.SEVERE, this.getClass().getName(), "setPropertyValue", propertyName
                    + " property does not exist in the object " + getName());
        }
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public String getName() {
        // This returns an empty string when there is no Name property.
        String name = "";

        DmPropertyBase nameProperty = getDmProperty("Name");
        if (nameProperty != null) {
            name = (String) nameProperty.getValue();
        }
        return name;
    }

    /**
     * Set the name of the object
     * 
     * @param newName == the new name to be set
     */
    public void setName(String newName) {
        DmPropertyBase nameProperty = getDmProperty("Name");
        if (nameProperty != null) {
            nameProperty.setValue(newName);
        }
    }

    /**
     * @return the description of the object
     */
    public String getDescription() {
        String description = "";

        DmPropertyBase descProperty = getDmProperty("Description");
        if (descProperty != null) {
            description = (String) descProperty.getValue();
        }
        return description;
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public int getID() {
        int id = -1;

        if (getDmProperty("ID") != null) {
            // The ID property's value must be an Integer; -1 means there is no ID property.
            id = (Integer) getPropertyValueWrapper("ID");
        }
        return id;
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public void setID(int id) {
        DmPropertyBase idProperty = getDmProperty("ID");
        if (idProperty != null) {
            // The write path depends on isLoading, so IDs set from the constructors and from
            // load() take the first branch.
            if (isLoading()) {
                idProperty.setPropertyValue(id, true);
            }
            else {
                idProperty.setValue(id);
            }
        }
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public int getTypeID() {
        int typeID = 500;
        if (propertyTemplate != null) {
            typeID = propertyTemplate.getTypeID();
        }
        return typeID;
    }

    /**
     * @return the display name of the object
     */
    public String getDisplayName() {
        return getName();
    }

    /**
     * @return whether the object supports events
     */
    public boolean supportsEvents() {
        // An empty event map means no events are supported.
        return !eventProperties.isEmpty();
    }

    /**
     * The default implementation does nothing - this should be replaced by where the object
     * is interested in the variable being deleted
     *
     * @param projektNumber
     * @param varNumber
     */
    @Override
    public void variableRemoved(int projektNumber, int varNumber) {
    }

    /**
     * The default implementation returns a null property template - replace this where
     * required
     *
     * @return the property template
     */
    @Override
    public DmPropertyTemplate getDmPropertyTemplate() {
        return null;
    }

    /**
     * Add listeners for the properties in the object
     */
    public void addPropertyListeners(PropertyChangeListener listener) {

        for (DmPropertyBase property : dmProperties.values()) {

            // now add the listener
            property.addPropertyChangeListener(listener);
        }
    }

    /**
     * Add listeners for the events in the object
     */
    public void addEventListeners(PropertyChangeListener listener) {

        for (XMLEventProperty property : eventProperties.values()) {

            // now add the listener
            property.addPropertyChangeListener(listener);
        }
    }

    /**
     * Add a vetoable change listener to the permanent and configurable dmProperties
     *
     * @param properties == the list of DmPropertyBase properties
     * @param listener == the VetoableChangeListener to be added
     */
    public void addVetoableChangeListener(ArrayList<DmPropertyBase> properties, VetoableChangeListener listener) {
        for (DmPropertyBase property : properties) {
            if (property != null) {
                property.addVetoableChangeListener(listener);
            }
        }
    }

    /**
     * Add a vetoable change listener to the permanent and configurable dmProperties
     *
     * @param listener == the VetoableChangeListener to be added
     */
    public void addVetoableChangeListener(VetoableChangeListener listener) {

        for (DmPropertyBase property : dmProperties.values()) {
            if (property != null) {
                property.addVetoableChangeListener(listener);
            }
        }
    }

    /**
     * Remove the vetoable change listeners from the permanent and configurable dmProperties
     *
     * @param listener == the VetoableChangeListener to be removed
     */
    public void removeVetoableChangeListener(VetoableChangeListener listener) {

        for (DmPropertyBase property : dmProperties.values()) {
            property.removeVetoableChangeListener(listener);
        }
    }

    /**
     * @return Object name
     *
     */
    @Override
    public String getObjectName() {
        return getName();
    }

    /**
     * @return the properties sheet for the objects properties or null
     */
    @Override
    public Sheet createSheet() {

        Sheet sheet = null;

        sheet = DmPropertyBase.createPropertySheet(getAllDmProperties());

        // The events set is only added when at least one event exists.
        if (supportsEvents()) {
            Sheet.Set eventsSet = XMLEventProperty.createEventsSet(getAllEvents());
            sheet.put(eventsSet);

        }
        return sheet;
    }

    /**
     * Listens to the properties of the object and updates undo redo for each property change
     *
     * @param evt
     *            the property change event
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Warning checks, modified checks and undo edits only happen once loading is finished, for
        // objects that are not imports, and while the project's undo manager is active. Warnings
        // are checked before the modified state, and the edit is recorded last.
        if (!isLoading() && !isImportObject() && UndoRedoManager.getDefault(getParentProject()).isActive()) {
            checkHasWarning();
            checkIsModified();
            createUndoEdit(evt);
        }

        // The event is forwarded and the node refreshed on every change, even during loading.
        // PropertyChangeSupport drops the event when the old and new values are equal and not
        // null.
        if (propChangeSupport != null) {
            propChangeSupport.firePropertyChange(evt);
        }
        refreshAllProperties();
    }

    protected void createUndoEdit(PropertyChangeEvent evt) {
        PropertyEdit edit = null;
        // Any source that is not a DmPropertyBase is cast to XMLEventProperty. No edit is recorded
        // when the name does not resolve to a property or event of this object.
        if (evt.getSource() instanceof DmPropertyBase) {
            if (getDmProperty(evt.getPropertyName()) != null) {
                edit = new PropertyEdit(((DmPropertyBase) evt.getSource()), evt.getOldValue(), evt.getNewValue(), this);
            }
        }
        else {
            if (getDmEventProperty(evt.getPropertyName()) != null) {
                edit = new PropertyEdit(((XMLEventProperty) evt.getSource()), evt.getOldValue(), evt.getNewValue(),
                        this);
            }
        }

        if (edit != null) {
            UndoRedoManager.getDefault(getParentProject()).addEdit(edit);
        }
    }

    /**
     * Determine and set the warning type
     *
     * @return true if the object has a warning
     */
    @Override
    public boolean checkHasWarning() {

        // do not check on an Isobus System object
        if (getWarningType() != BaseObject.WarningType.ISOBUS) {

            // The first non-None result wins, checked in this order: properties, events, children.
            // ISOBUS objects keep their warning unchanged.
            WarningType warning = WarningType.None;

            warning = getPropertiesWarning();
            if (warning == WarningType.None) {
                warning = getEventsWarning();
            }
            if (warning == WarningType.None) {
                warning = getChildrenWarning();
            }
            setWarningType(warning);
        }
        // Any warning counts, including ISOBUS.
        return (getWarningType() != BaseObject.WarningType.None);
    }

    @Override
    public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {

    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * Determine and set the modified type
     *
     * @return true if the object is modified
     */
    @Override
    public boolean checkIsModified() {
        boolean isModified = false;
        // While loading, this returns false and leaves the state untouched. A New object stays New
        // whatever has changed. Otherwise the first non-None result wins, checked in this order:
        // children, properties, events.
        if (!isLoading()) {

            ModifiedType modType = ModifiedType.None;
            if (getModified() == ModifiedType.New) {
                modType = ModifiedType.New;
                isModified = true;
            }
            else {
                modType = getChildrenModified();
                if (modType != ModifiedType.None) {
                    isModified = true;
                }

                if (!isModified) {
                    modType = getPropertiesModified();
                    if (modType != ModifiedType.None) {
                        isModified = true;
                    }
                    if (!isModified) {
                        modType = getEventsModified();
                        if (modType != ModifiedType.None) {
                            isModified = true;
                        }
                    }
                }
            }

            setModified(modType);
        }
        return isModified;
    }

    /**
     * Return the property warning type
     * 
     * @return the warning type
     */
    public BaseObject.WarningType getPropertiesWarning() {
        WarningType warning = WarningType.None;

        for (DmPropertyBase prop : dmProperties.values()) {
            if (prop.getWarningType() != WarningType.None) {
                warning = prop.getWarningType();
                break;
            }
        }
        return warning;
    }

    /**
     * Return the property modification type
     * 
     * @return the modification type
     */
    public ModifiedType getPropertiesModified() {
        ModifiedType modType = ModifiedType.None;

        for (DmPropertyBase prop : dmProperties.values()) {

            // A change to Name always counts. Other properties only count when they are modified,
            // not new, and saved in the output.
            if (prop.getName().equals("Name")) {
                if (prop.isModified()) {
                    modType = ModifiedType.Modified;
                    break;
                }
            }
            else if (prop.isModified() && !prop.isNewProperty() && prop.isSavedInOutput()) {
                modType = ModifiedType.Modified;
                break;
            }
        }
        return modType;
    }

    /**
     * Return the property event warning type
     * 
     * @return the warning type
     */
    public WarningType getEventsWarning() {
        WarningType warning = WarningType.None;

        for (XMLEventProperty event : eventProperties.values()) {
            if (event.getWarningType() != WarningType.None) {
                warning = event.getWarningType();
                break;
            }
        }
        return warning;
    }

    /**
     * Return the event modification type
     * 
     * @return the modification type
     */
    public ModifiedType getEventsModified() {
        ModifiedType modType = ModifiedType.None;

        for (XMLEventProperty event : eventProperties.values()) {
            if (event.isModified()) {
                modType = ModifiedType.Modified;
                break;
            }
        }
        return modType;
    }

    /**
     * Return the children warning type
     * 
     * @return the warning type
     */
    public BaseObject.WarningType getChildrenWarning() {
        // The default reports no child warning; objects with children override this.
        WarningType warning = WarningType.None;
        return warning;
    }

    /**
     * Return the children modification type
     * 
     * @return the modification type
     */
    public ModifiedType getChildrenModified() {
        // The default reports no child modification; objects with children override this.
        ModifiedType modType = ModifiedType.None;
        return modType;
    }

    /**
     * Set the warning type
     * 
     * @param warningType == the warning type to be set
     */
    @Override
    public void setWarningType(BaseObject.WarningType warningType) {
        // The warning is only applied when it changes, and the parent is only updated while the
        // undo manager is active. Clearing a warning makes the parent re-evaluate, because its
        // other children may still warn; any other warning marks the parent with ChildWarning.
        if (warningType != getWarningType()) {
            super.setWarningType(warningType);
            if (UndoRedoManager.getDefault(getParentProject()).isActive()) {
                // update the display name
                if (getTreeNode() != null) {
                    getTreeNode().updateNode();
                }
                BaseObject parent = getParent();
                if (parent != null) {
                    if (warningType == WarningType.None) {
                        parent.checkHasWarning();
                    }
                    else {
                        parent.setWarningType(WarningType.ChildWarning);
                    }
                }
            }
        }
    }

    /**
     * Set the modified type to the object
     *
     * @param modified
     */
    @Override
    protected void setModified(BaseObject.ModifiedType modified) {
        setModified(modified, true);
    }

    /**
     * Set the modified type to the object
     *
     * @param modified
     * @param updateParent
     */
    protected void setModified(BaseObject.ModifiedType modified, boolean updateParent) {

        // The state is only applied when it changes. Import objects update neither their tree node
        // nor their parent. Clearing the state makes the parent re-check its own state, while any
        // other state marks the parent as modified.
        if (modified != getModified()) {
            super.setModified(modified);
            if (!isImportObject()) {
                updateTreeNode();

                if (updateParent) {
                    BaseObject parent = getParent();
                    if (parent != null) {
                        if (modified == ModifiedType.None) {
                            parent.checkIsModified();
                        }
                        else {
                            parent.setModified(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Update the Tree Node
     */
    protected void updateTreeNode() {
        if (getTreeNode() != null) {
            getTreeNode().updateNode();
        }
    }

    /**
     * Load the parent
     *
     * @return if the data was loaded correctly
     */
    @Override
    public boolean load() {
        return load(false);
    }

    /**
     * Used to load the details from the DS
     *
     * @param isImport
     * @return the OK / error
     */
    protected boolean load(boolean isImport) {
        // The loading flag stays set for the whole load, so property writes made here skip warning
        // checks, modified checks and undo edits in propertyChange. It is cleared at the end even
        // when there is no DS object.
        setLoading(true);

        boolean loadOK = false;
        if (dsAbstractObject != null) {
            DmPropertyBase nameProperty = getDmProperty("Name");
            if (nameProperty != null) {
                nameProperty.setPropertyValue(dsAbstractObject.getName(), true);
                nameProperty.checkisModified();
            }

            DmPropertyBase idProperty = getDmProperty("ID");
            if (idProperty != null) {

                // On import, a DS ID that is already taken is replaced by a fresh one and written
                // back to the DS object before registration. For example, importing an object with
                // ID 7 while 7 is in use gives it a new ID, so the DS object no longer carries 7.
                if (isImport) {
                    // if the ID is already in use, get a new id
                    boolean isIDUsed = project.getIdHandler().isIDUsed(dsAbstractObject.getId());
                    if (isIDUsed) {
                        dsAbstractObject.setId(project.getIdHandler().getAndSetUniqueID(this));
                    }
                }
                // A DS ID of -1 means the object has no ID yet, so a new one is generated. Any
                // other ID is registered with the ID handler under that value.
                if (dsAbstractObject.getId() == -1) {
                    project.getIdHandler().getAndSetUniqueID(this);
                }
                else {
                    project.getIdHandler().addObjectToID(dsAbstractObject.getId(), this);
                }

                idProperty.checkisModified();
            }

            loadOK = loadProperties();
            loadOK = loadEvents();
            loadOK = true;
        }

        setLoading(false);

        return loadOK;
    }

    /**
     * Save the data to the DS
     *
     * @return the DS Object
     */
    @Override
    public DSBase save() {
        if (dsAbstractObject != null) {
            if (getDmProperty("Name") != null) {
                dsAbstractObject.setName(getName());
            }

            if (getDmProperty("ID") != null) {
                dsAbstractObject.setId(getID());
            }
            saveProperties();
            saveEvents();
            // The modified state is cleared without updating the parent, so the parent keeps its
            // own state.
            setModified(BaseObject.ModifiedType.None, false);
        }
        return dsAbstractObject;
    }

    /**
     * Save the XML Events
     */
    protected void saveEvents() {
        // The event list is created on demand and fully replaced on each save. Events whose save
        // returns null or has no name are left out.
        DSListOfEvents dsEventList = dsAbstractObject.getListOfEvents();
        if (dsEventList == null) {
            dsEventList = new DSListOfEvents();
            dsAbstractObject.setListOfEvents(dsEventList);
        }

        ArrayList<DSEvent> dsEvents = new ArrayList<DSEvent>();
        for (XMLEventProperty event : eventProperties.values()) {
            DSEvent dsEvent = (DSEvent) event.save();
            if (dsEvent != null && dsEvent.getName() != null) {
                dsEvents.add(dsEvent);
            }

        }

        dsEventList.setEvents(dsEvents);

    }

    /**
     * Load events from the DS
     *
     * @return the OK / error
     */
    public boolean loadEvents() {
        boolean loadOK = false;
        // get the list of stored events from the DS if it exists
        DSListOfEvents eventList = dsAbstractObject.getListOfEvents();

        // if the event list exists, set all of the properties in it
        if (eventList != null && eventList.getEvents() != null) {
            // Stored events with unknown names are reported and skipped. The returned flag comes
            // from the last event found, and it stays false when there are no stored events.
            for (DSEvent dsEvent : eventList.getEvents()) {

                // find the property in the properties map
                XMLEventProperty eventProperty = eventProperties.get(dsEvent.getName());
                if (eventProperty == null) {
                    System.out.println("DmPropertyBase::load() ERROR => Did not find Event : " + dsEvent.getName());
                }
                else {
                    // attach the DS event to the event property and load it
                    eventProperty.setDSEvent(dsEvent);
                    loadOK = eventProperty.load();
                    if (eventProperty.getWarningType() != WarningType.None) {
                        // An event's warning becomes the object's warning, and its name is
                        // appended to the message after a "<br>" break.
                        setWarningType(eventProperty.getWarningType());
                        setWarningDisplayMessage(getWarningDisplayMessage()
                                + "<br>" + " Event: " + eventProperty.getName());
                    }

                    if (!loadOK) {
                        System.err.println("AbstractCommunicationObject::loadEvents() "
                                + "ERROR => Could not load Event: " + dsEvent.getName());
                    }
                }
            }
        }
        return loadOK;
    }

    /**
     * Save the properties to the DS
     */
    protected void saveProperties() {
        // The DS property list is reset first, so it holds only what this save writes. Properties
        // not saved in the output are left out.
        dsAbstractObject.reInitProperties();
        for (DmPropertyBase property : getAllDmProperties()) {
            DSBase dsProperty = property.save();
            if (dsProperty != null) {
                // add the property to the properties list
                if (property.isSavedInOutput()) {
                    dsAbstractObject.setDSProperty((DSPropertyBase) dsProperty);
                }
            }
            else {
                System.out.println("########### AbstractSingularObject::save() ERROR => " + "Object: "
                        + getDisplayName() + " : Property: " + property.getName() + " could not be saved");
            }
        }
    }

    /**
     * Load all properties from the DS
     *
     * @return the OK / error
     */
    protected boolean loadProperties() {
        boolean loadOK = false;

        DSProperties dsProperties = dsAbstractObject.getProperties();

        // if the property list exists, set all of the properties in it
        if (dsProperties != null) {
            // Stored properties are matched by key or display name, and unmatched ones are
            // ignored. The returned flag comes from the last property loaded.
            for (DSPropertyBase propertyToLoad : dsProperties.getAllPropertiesMap().values()) {

                // find the property in the properties map
                DmPropertyBase myProperty = getDmProperty(propertyToLoad.getName());
                if (myProperty != null) {

                    // attach the DS property to the property
                    boolean setOK = myProperty.setDsProperty(propertyToLoad);

                    if (setOK) {
                        loadOK = myProperty.load();

                        if (!loadOK) {
                            System.out.println("DmPropertyBase::loadProperties()"
                                    + " ERROR => Could load Property: " + myProperty.getName());
                        }

                        // the property was found in the properties map, so store it
                        dmProperties.put(myProperty.getName(), myProperty);
                    }
                    else {
                        System.out.println("DmPropertyBase::load() "
                                + "=> Could not set DSPropertyBase Object for Property: " + myProperty.getName());
                    }
                }
            }
        }
        return loadOK;
    }
}
