package org.dorvavik.core.datastore.dataManager.propertymanager;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyEditor;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;
import org.dorvavik.core.common.BaseObject.WarningType;
import org.dorvavik.core.common.Warning;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmTemplateProperty;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmUniversalEventActionList;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.events.DSEvent;
import org.dorvavik.utilities.ui.DorvavikUIManager;

/**
 * This class represents an ActionMap(XMLEvent<->XMLAction) Property of an
 * ObjectPropertyInterface. This is the Property which is displayed at the
 * Events tab of the PropertySheet.
 */
public class XMLEventProperty extends PropertySupport<XMLEventActionMap> implements Warning {

    /** Handle to the project Logger */
    public static final Logger LOGGER = Logger.getLogger("org.dorvavik.core.project"); //NOI18N
    /** name used for the Sheet Set for XMLEventProperties */
    private static final String EVENTS = "Events"; //NOI18N
    /** Handle to the object where the XMLEvent<->XMLAction Map is present */
    private ObjectPropertyInterface object;
    /** Details of the event represented by this Property. */
    private DmTemplateProperty dmEventDetails;
    /** Details of the actions which can be associated to the event. */
    private Set<DmTemplateProperty> actionDetailsSet;
    /** Map between the XMLEvents and the XMLActions. */
    private XMLEventActionMap eventActionMap;
    /** Last save value of the XMLEventActionMap. */
    private XMLEventActionMap oldValue;
    /** whether user is allowed to set the ActionMap. */
    private boolean currentState;
    /** Reference to the eventEditor. */
    private EventEditor eventEditor;
    /** The PropertyChangeSupport helper class for managing the PropertyChange listeners. */
    protected PropertyChangeSupport propertyChangeSupport;
    /** Indicates that the Property's value has Warning. */
    protected WarningType warning;
    /** Warning message associated with this Property. */
    protected String warningMessage;
    /** Flag indicating whether this Property is deprecated. */
    private boolean deprecated;
    /** Flag indicating whether this Property is modified. */
    private boolean modified;
    /** Reference to the last saved DSEvent. */
    private DSEvent dsEvent;

    /* ***************************** Static methods ******************************** */
    /* ***************************************************************************** */
    /**
     * Creates and returns the "Events" Sheet.Set for the XMLEventProperties in
     * the passed Map.
     *
     * @param events The XMLEventProperties in this map are included in the
     *      generated Set
     *
     * @return Generated Sheet.Set for the XMLEventProperties in the passed Map
     */
    public static Sheet.Set createEventsSet(Map<String, XMLEventProperty> events) {
        Sheet.Set eventsSet = Sheet.createPropertiesSet();
        eventsSet.setName(EVENTS);
        eventsSet.setDisplayName(NbBundle.getMessage(XMLEventProperty.class, EVENTS));
        // The "tabName" value makes the property sheet show this set on its own tab with the same
        // label.
        eventsSet.setValue("tabName", NbBundle.getMessage(XMLEventProperty.class, EVENTS)); //NOI18N
        XMLEventProperty[] eventsList = null;
        if (events != null) {
            // The array follows the map's iteration order, so a map from createAllDefaultEvents
            // shows the events in template order. A null map gives an empty set.
            eventsList = events.values().toArray(new XMLEventProperty[0]);
            eventsSet.put(eventsList);
        }
        return eventsSet;
    }

    /**
     * Creates a LinkedHashMap mapping each event name supported by the passed
     * template to a newly created XMLEventProperty. The LinkedHashMap keeps
     * the order in which the template lists the events.
     *
     * @return A LinkedHashMap mapping the event names to their XMLEventProperties
     */
    public static LinkedHashMap<String, XMLEventProperty> createAllDefaultEvents(ObjectPropertyInterface object,
                                                                                DmPropertyTemplate dmPropertyTemplate) {
        LinkedHashMap<String, XMLEventProperty> eventProperties = new LinkedHashMap<String, XMLEventProperty>();
        String[] eventNames = dmPropertyTemplate.getAllSupportedEvents();
        XMLEventProperty eventProperty = null;
        // A duplicate event name replaces the earlier property but keeps the first insertion
        // position.
        for (String eventName : eventNames) {
            eventProperty = new XMLEventProperty(eventName, object, dmPropertyTemplate);
            eventProperties.put(eventName, eventProperty);
        }
        return eventProperties;
    }

    /**
     * method to clone the XMLEventProperties of a map
     * @param originalProperties XMLEventProperties to be cloned
     * @param newParent new parent
     * @return map of the cloned XMLEventProperties
     */
    public static LinkedHashMap<String, XMLEventProperty> createDuplicateEventProperties(
            LinkedHashMap<String, XMLEventProperty> originalProperties, ObjectPropertyInterface newParent) {
        LinkedHashMap<String, XMLEventProperty> clonedEventProperties = new LinkedHashMap<String, XMLEventProperty>();
        for (XMLEventProperty xmlEventProperty : originalProperties.values()) {
            XMLEventProperty clonedXmlEventProperty = new XMLEventProperty(newParent, xmlEventProperty);
            // The clone is keyed by its event details' name, not by the key it had in the original
            // map.
            clonedEventProperties.put(clonedXmlEventProperty.getName(), clonedXmlEventProperty);
        }
        return clonedEventProperties;
    }
    /* ************************************* Constructors ************************************ */
    /* ***************************************************************************************** */
    /**
     * Constructor of the XMLEventProperty
     *
     * @param eventName the unique name of the event
     * @param object handle to the object where this map is
     * @param dmPropertyTemplate Handle to the Property Template containing the XMLEvents and the XMLActions.
     */
    public XMLEventProperty(String eventName, ObjectPropertyInterface object,
                            DmPropertyTemplate dmPropertyTemplate) {
        this(eventName, object, dmPropertyTemplate, new DSEvent());
    }

    /**
     * Constructor of the XMLEventProperty
     *
     * @param eventName the unique name of the event
     * @param object handle to the object where this map is
     * @param dmPropertyTemplate Handle to the Property Template containing the XMLEvents and the XMLActions.
     * @param dsEvent handle to the DSEvent.
     */
    public XMLEventProperty(String eventName, ObjectPropertyInterface object,
                            DmPropertyTemplate dmPropertyTemplate, DSEvent dsEvent) {
        // The arguments are name, value type, display name, an empty short description, readable
        // and writable; canWrite is overridden, so the writable flag given here is not used.
        super(eventName, XMLEventActionMap.class, eventName, "", true, true); //NOI18N
        currentState = true;
        eventActionMap = null;
        // The remaining fields are set up in init, which can also be called again to rebind the
        // property.
        init(eventName, object, dmPropertyTemplate, dsEvent);
    }

    /**
     * clone constructor
     * @param newParent new parent
     * @param other XMLEventProperty to be cloned
     */
    public XMLEventProperty(ObjectPropertyInterface newParent, XMLEventProperty other) {
        super(other.getName(), XMLEventActionMap.class, other.getName(), "", true, true);
        this.object = newParent;
        this.dmEventDetails = other.dmEventDetails;
        this.actionDetailsSet = other.actionDetailsSet;
        if (other.eventActionMap != null) {
            // Test if the Parent project has changed
            if (this.object.getParentProject().hashCode() != other.object.getParentProject().hashCode()) {
                this.eventActionMap = null;
                oldValue = null;
            } else {
                // In the same project, the map is rebuilt for the new parent, while the saved
                // value stays the original's saved map, so checkisModified compares against the
                // original's last save.
                this.eventActionMap = new XMLEventActionMap(this.object, other.eventActionMap);
                oldValue = other.oldValue;
            }
        } else {
            this.eventActionMap = null;
            oldValue = other.oldValue;
        }
        this.currentState = other.currentState;
        this.eventEditor = null;
        // The clone gets its own PropertyChangeSupport with itself as the event source, and the
        // new parent is registered when it is a PropertyChangeListener.
        this.propertyChangeSupport = new PropertyChangeSupport(this);
        if (this.object instanceof PropertyChangeListener) {
            this.propertyChangeSupport.addPropertyChangeListener((PropertyChangeListener) this.object);
        }
        this.warning = other.warning;
        this.warningMessage = other.warningMessage;
        this.deprecated = other.deprecated;
        this.modified = other.modified;
        // The clone gets its own empty DSEvent instead of the original's one; save() replaces it.
        this.dsEvent = new DSEvent();
        if (actionDetailsSet != null && dmEventDetails != null) {
            Lookup lookup = Lookups.fixed(new Object[]{
                        actionDetailsSet,
                        dmEventDetails,
                        object});
            setValue("Lookup", lookup); //NOI18N
        }

    }
    /* ******************************* Public methods ********************************************** */
    /* ********************************************************************************************* */
    /**
     * Initialization method of the Property.
     *
     * @param eventName the unique name of the event
     * @param object handle to the object where this map is
     * @param dmPropertyTemplate Handle to the Property Template containing the XMLEvents and the XMLActions.
     * @param dsEvent Handle to the DSEvent which will contain the values of the XMLEventActionMap upon saving
     */
    public void init(String eventName, ObjectPropertyInterface object, DmPropertyTemplate dmPropertyTemplate, DSEvent dsEvent) {
        this.object = object;
        // Each call to init creates a new PropertyChangeSupport, which drops any listeners added
        // before. The owning object is registered when it is a PropertyChangeListener, with this
        // property as the event source.
        propertyChangeSupport = new PropertyChangeSupport(this);
        if (this.object instanceof PropertyChangeListener) {
            propertyChangeSupport.addPropertyChangeListener((PropertyChangeListener) this.object);
        }
        this.dsEvent = dsEvent;
        oldValue = null;
        deprecated = false;
        modified = false;
        warningMessage = "";
        warning = WarningType.None;
        // get Handle to DmUniversalEventActionList
        DmUniversalEventActionList universalList = this.object.getParentProject().getLookup().lookup(DmUniversalEventActionList.class);
        // check that a DmUniversalEventActionList exist
        DmTemplateProperty actionDetails = null;
        if (universalList != null) {
            // On a repeated init this overwrites earlier details, even with null.
            dmEventDetails = universalList.getDmEventDetails(eventName);
            // check that the Event is present in the DmUniversalEventActionList
            if (dmEventDetails != null) {
                // get all the actions supported by the object for the given event
                String[] actions = dmPropertyTemplate.getAllSupportedActions(eventName);
                if (actions != null) {
                    // A LinkedHashSet keeps the template's action order, and duplicate action
                    // names collapse into one entry.
                    Set<DmTemplateProperty> actionsDetails = new LinkedHashSet<DmTemplateProperty>(actions.length);
                    for (String actionName : actions) {
                        actionDetails = universalList.getDmActionDetails(actionName);
                        // Actions unknown to the universal list are logged and skipped instead of
                        // failing the whole init.
                        if (actionDetails != null) {
                            actionsDetails.add(actionDetails);
                        } else {
                            LOGGER.logp(Level.WARNING, this.getClass().getName(), "init", actionName + ": action not present in the Universal Action List");
                        }
                    }
                    // The set is exposed read-only; clones share this same set.
                    actionDetailsSet = Collections.unmodifiableSet(actionsDetails);
                    // Consumers of the "Lookup" value find the action set, the event details and
                    // the owning object by type.
                    Lookup lookup = Lookups.fixed(new Object[]{
                                actionDetailsSet,
                                dmEventDetails,
                                object});
                    setValue("Lookup", lookup); //NOI18N
                    setValue("XMLEventProperty", this); //NOI18N
                } else {
                    // With no supported actions, the action set and the Lookup value are left as
                    // they were, which is null after a first init.
                    LOGGER.logp(Level.SEVERE, this.getClass().getName(), "init", eventName + ": event not supported");
                }
            } else {
                LOGGER.logp(Level.WARNING, this.getClass().getName(), "init", eventName + ": event not present in the Universal Event List");
            }
        }
    }
    /* ********************************* Methods from PropertySupport ****************************************** */

    /**
     * @return the unique name of this Property
     */
    @Override
    public String getName() {
        // The name comes from the event details when they are resolved, otherwise from the name
        // given to the super constructor.
        return dmEventDetails != null ? dmEventDetails.getName() : super.getName();
    }

    /**
     * @return the display name of this Property
     */
    @Override
    public String getDisplayName() {
        String name = ""; //NOI18N
        if (dmEventDetails != null) {
            name = dmEventDetails.getDisplayName();
        }

        return name;
    }

    /**
     * @return the html display name of this Property, in case it needs to be highlighted.
     */
    public String getHtmlDisplayName() {
        String modifiedFlag = ""; //NOI18N
        // A warning or deprecation wins over the modified state; both are shown in bold. An
        // example result is "<font color='#...'><b>DisplayName".
        String colorString = canWrite() ? "treeNodeNormalText"  //NOI18N
                : "treeNodeDisabledText"; //NOI18N
        if (isDeprecated() || warning != WarningType.None) {
            modifiedFlag = "<b>"; //NOI18N
            colorString = "treeNodeWarningText"; //NOI18N

        } else {
            if (isModified()) {
                modifiedFlag = "<b>"; // NOI18N
                colorString = "treeNodeModifiedColor"; //NOI18N               
            }
        }
        String returnValue = "<font color='#" //NOI18N
                + DorvavikUIManager.getDefault().getColorHexString(colorString)
                + "'>" + modifiedFlag + getDisplayName(); //NOI18N
        return returnValue;
    }
    /* ********************************* Methods from PropertySupport ****************************************** */

    /**
     * Returns a short description of this feature. The returned value can be
     * null, but usually is not. This short description is displayed also as
     * the value in simpler property sheets like for customizing.
     *
     * @return result description or null
     */
    @Override
    public String getShortDescription() {
        return super.getShortDescription();
    }

    /**
     * @return the XMLEventActionMap associated to this XMLEventProperty
     */
    @Override
    public XMLEventActionMap getValue() {
        return eventActionMap;
    }

    /**
     * @return the face value of this Property. It can be the name of the associated XMLAction.
     */
    public String getFaceValue() {
        return getFaceValue(eventActionMap);
    }

    /**
     * @return the face value of the XMLEventActionMacp. It can be the name of the associated XMLAction for display.
     */
    public String getFaceValue(XMLEventActionMap value) {
        // An unassigned property shows "No Action".
        return value != null ? value.toString() : "No Action"; //NOI18N
    }

    /**
     * @return the set of DmTemplateProperty of the XMLAction which can be associated to this XMLEventProperty.
     */
    public Set<DmTemplateProperty> getActionDetailsSet() {
        return actionDetailsSet;
    }

    /**
     * @return the DmTemplateProperty of the event associated to this XMLEventProperty.
     */
    public DmTemplateProperty getDmEventDetails() {
        return dmEventDetails;
    }

    /**
     * @return the XMLEventActionMap associated to this XMLEventProperty
     */
    public XMLEventActionMap getEventActionMap() {
        return eventActionMap;
    }

    /**
     * @return Returns whether this XMLEventProperty is deprecated
     */
    public boolean isDeprecated() {
        return deprecated;
    }

    /**
     * @param isDeprecated Set teh property Deprecated
     */
    public void setDeprecated(boolean isDeprecated) {
        this.deprecated = isDeprecated;
    }

    /**
     * This method modifies the XMLEventActionMap associated to this XMLEventProperty.
     * It simply overrides the local eventActionMap.
     *
     * @param value The new XMLEventActionMap to be associated to this XMLEventProperty
     */
    @Override
    public void setValue(XMLEventActionMap value) {

        // Both directions of myEquals are tried so that a null on either side is handled; two
        // nulls count as equal, and an unchanged value fires no event and leaves the modified flag
        // alone.
        XMLEventActionMap tempOldValue = eventActionMap;
        eventActionMap = value;
        boolean equals = false;
        if (eventActionMap != null) {
            equals = eventActionMap.myEquals(tempOldValue);
        } else if (tempOldValue != null) {
            equals = tempOldValue.myEquals(eventActionMap);
        } else {
            equals = true;
        }
        if (!equals) {
            // The modified flag is recomputed against the last saved value, not against the value
            // being replaced, so setting a map back to its saved state clears the flag.
            checkisModified();
            if (eventActionMap == null) {
                setWarningType(WarningType.None);
                setWarningDisplayMessage("");
            } else {
                setWarningType(eventActionMap.getWarningType());
                setWarningDisplayMessage(eventActionMap.getWarningDisplayMessage());
            }
            setWarningType(WarningType.None);
            // The tooltip is rebuilt after the warning fields change, because getDescription reads
            // them.
            setShortDescription(getDescription());
            // Fire a Property Change Event
            firePropertyChange(tempOldValue, eventActionMap);
        }
    }

    /**
     * @return the property editor for this Property, an {@link EventEditor}
     *      which is created on first use.
     */
    public PropertyEditor getPropertyEditor() {
        // The editor is created on first use and then reused; a clone starts without one.
        if (eventEditor == null) {
            eventEditor = new EventEditor();
        }

        return eventEditor;
    }

    /**
     * @return whether the user is allowed to modify the XMLEventActionMap of this Property
     */
    public boolean canWrite() {
        // Writability follows the state set through setState, which starts as true.
        return currentState;
    }

    /**
     * @param state sets whteher the user is allowed to modify the XMLEventActionMap of this Property
     */
    public void setState(boolean state) {
        this.currentState = state;
    }
    /* ************************************ Specific methods ********************************************* */
    /* ****************************************************************************************************** */

    /**
     * @return true if this XMLEventProperty has an associated XMLEventActionMap.
     */
    public boolean isAssigned() {
        return eventActionMap != null;
    }

    /**
     * Method to reset this XMLEventProperty. It is called before deleting an
     * XMLAction associated to this XMLEventProperty.
     */
    public void setEventActionToNull() {
        // Set the map to null, this will remove the XMLAction from this property.
        setValue(null);
    }

    /**
     * Adds the passed PropertyChangeListener to the list of PropertyChangeListeners.
     * @param listener The PropertyChangeListener to add
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        if (listener == null) {
            return;
        }
        if (propertyChangeSupport == null) {
            // Created here only if no support exists yet; in that case the owning object, not this
            // property, becomes the event source.
            propertyChangeSupport = new PropertyChangeSupport(this.object);
        }
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Removes the passed PropertyChangeListener from the list of PropertyChangeListeners.
     * @param listener The PropertyChangeListener to be removed
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        if (propertyChangeSupport != null) {
            propertyChangeSupport.removePropertyChangeListener(listener);
        }
    }

    /**
     * This method is used to notify registered PropertyChangeListeneres that a Property State has changed.
     */
    public void firePropertyChange(Object oldValue, Object currentValue) {
        if (null != propertyChangeSupport) {
            // The event is named after this property. PropertyChangeSupport does not fire when the
            // old and new values are equal and non-null.
            propertyChangeSupport.firePropertyChange(getName(), oldValue, currentValue);
        }
    }

    /**
     * This method is used to check whether the XMLEventActionMap associated to
     * this XMLEventProperty has been modified since last save.
     *
     * @return true if modified otherwise false.
     */
    public boolean checkisModified() {
        boolean isMod = false;
        // A new object never reports a modified event, whatever its map holds. Otherwise an
        // assigned map is compared with the saved one, and an unassigned map counts as modified
        // only if something was saved.
        if (object != null && object instanceof AbstractSingularObject && ((AbstractSingularObject) object).isNew()) {
            isMod = false;
        } else {
            if (eventActionMap != null) {
                isMod = !eventActionMap.myEquals(oldValue);
            } else {
                isMod = (oldValue != null);
            }
        }
        setIsModified(isMod);
        setShortDescription(getDescription());
        return isMod;
    }

    /**
     * Creates a description indicating that this XMLEventProperty is either deprecated or modified.
     *
     * @return the description portion of this class
     */
    protected String getDescription() {
        String desc = ""; //NOI18N
        // The warning text comes first. Deprecation takes precedence over the modified note, so a
        // deprecated property never shows its saved value.
        if (warning != WarningType.None) {
            desc += "Attention: <br>" + getWarningDisplayMessage() + "<br>"; //NOI18N
        }
        if (isDeprecated()) {
            desc += "<b>Deprecated Property</b>" //NOI18N
                    + ", which is no longer supported!</b>"; //NOI18N
        } else if (isModified()) {
            String oldValueString = "No Action";
            // "No Action" is shown when nothing was saved or the saved map has no action.
            if (oldValue != null && oldValue.getXMLAction() != null) {
                oldValueString = oldValue.getXMLAction().getDisplayName();
            }
            desc += "<b>Saved Value:</b><br>" + " <i>" + oldValueString + "</i>"; //NOI18N
            desc += "<br><br>";
        }
        return desc;
    }

    /**
     * This method is used to save the XMLEventActionMap of this XMLEventProperty.
     *
     * @return the object which holds the values of the XMLEventActionMap
     */
    public DSBase save() {

        // A map without an XMLEvent is saved as a null DSEvent, so a later load() does nothing and
        // returns false.
        if (eventActionMap != null && eventActionMap.getXMLEvent() != null) {
            this.dsEvent = (DSEvent) eventActionMap.save();
        } else {
            this.dsEvent = null;
        }
        // The saved value is the same map instance as the current one, not a copy.
        oldValue = eventActionMap;
        setIsModified(false);

        return dsEvent;
    }

    /**
     * Method used to load the XMLEventActionMap.
     *
     * @return true if successfully loaded otherwise false.
     */
    public boolean load() {
        boolean loadOK = false;
        // Without a DSEvent, load() changes nothing and returns false.
        if (dsEvent != null) {
            XMLEventActionMap eventAction = new XMLEventActionMap(this.object, getName(), dsEvent.getAction(), this.dsEvent);
            loadOK = eventAction.load();
            // On a failed load the current map and saved value are kept, but the warning still
            // comes from the failed attempt.
            if (loadOK) {
                eventActionMap = eventAction;
                oldValue = eventAction;
            }
            // update the warning type and its corresponding warning message
            setWarningType(eventAction.getWarningType());
            setWarningDisplayMessage(eventAction.getWarningDisplayMessage());
            checkisModified();
        }
        return loadOK;
    }

    @Override
    public boolean equals(Object object) {
        boolean isEqual = false;
        if (object != null && object instanceof XMLEventProperty) {
            XMLEventProperty other = (XMLEventProperty) object;
            // Properties are equal when their names match and their maps are equal by equals, not
            // by myEquals; two unassigned maps are equal.
            isEqual = this.getName().equals(other.getName());
            if (isEqual) {
                if (this.eventActionMap != null) {
                    isEqual = this.eventActionMap.equals(other.eventActionMap);
                } else {
                    isEqual = other.eventActionMap == null;
                }
            }
        }
        return isEqual;
    }

    /**
     * This method is used to set the DSEvent.
     *
     * @param dsEvent Handle to the DSEvent.
     */
    public void setDSEvent(DSEvent dsEvent) {
        this.dsEvent = dsEvent;
    }
    /* ********************************** Implementation of Warning Interface ************************************ */

    /**
     * @return Warning message associated with this object
     */
    public String getWarningDisplayMessage() {
        return warningMessage;
    }

    /**
     * @return Warning type associated with this Object
     */
    public WarningType getWarningType() {
        return warning;
    }

    /**
     * Sets the Warning type for this Property.
     *
     * @param warningType Warning type to be set
     */
    public void setWarningType(WarningType warningType) {
        this.warning = warningType;
    }

    /**
     * @return Status of Modified Flag
     */
    public boolean isModified() {
        return modified;
    }

    /**
     * Sets the Modified flag of this entity
     *
     * @param modified value to be set for modified flag
     */
    public void setIsModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * Set warning message to be displayed
     *
     * @param warningMessage warning message as String
     */
    public void setWarningDisplayMessage(String warningMessage) {
        this.warningMessage = warningMessage;
    }
    /* **************************************** toString method   *********************************************** */

    @Override
    public String toString() {
        return "Event: " + getName() + ": " + getValue(); //NOI18N
    }
}
