package org.dorvavik.core.datastore.dataManager.propertymanager;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.events.DSActionParameter;
import org.dorvavik.datastorage.objects.events.DSEvent;
import org.dorvavik.datastorage.objects.events.DSEventParameter;

/**
 * Pairs one event with one action and the DSEvent that stores both.
 */
public class XMLEventActionMap extends BaseObject {

    private XMLEvent event;
    private XMLAction action;
    private ObjectPropertyInterface object;
    private DSEvent dsEvent;

    /**
     * Creates a new XMLEventActionMapping Object from an existing event and action.
     *
     * @param object the owning Object.
     * @param event the Event.
     * @param action the Action.
     */
    public XMLEventActionMap(ObjectPropertyInterface object, XMLEvent event, XMLAction action) {
        this.event = event;
        this.action = action;
        this.object = object;
        // The event and action here keep their own storage objects; this DSEvent is filled from
        // them only on save.
        dsEvent = new DSEvent();
    }


    /**
     * Creates a new XMLEventActionMapping Object.
     *
     * @param eventName the Name of the Event and therefore the Object.
     * @param actionName the Name of the Action Object (Link to Template).
     */
    public XMLEventActionMap(ObjectPropertyInterface object, String eventName, String actionName) {
        this(object, eventName, actionName, new DSEvent());
    }


    /**
     * Creates a new XMLEventActionMapping Object.
     *
     * @param eventName the Name of the Event and therefore the Object.
     * @param actionName the Name of the Action Object (Link to Template).
     * @param dsEvent the DSEvent to hold the actual Object data.
     */
    public XMLEventActionMap(ObjectPropertyInterface object, String eventName, String actionName, DSEvent dsEvent) {

        this.object = object;
        // Event and action wrap the parameter objects of the given DSEvent, so loading reads from
        // it directly.
        event = new XMLEvent(object, eventName, dsEvent.getEventParameter());
        action = new XMLAction(object, actionName, dsEvent.getActionParameter());
        
        this.dsEvent = dsEvent;
    }

    /**
     * Clones the other XMLEventActionMap Object.
     *
     * @param newParent
     * @param other
     */
    public XMLEventActionMap(ObjectPropertyInterface newParent, XMLEventActionMap other){

        // Clone: event and action are cloned under the new parent, and a fresh DSEvent is used.
        object = newParent;
        event = new XMLEvent(newParent, other.event);
        action= new XMLAction(newParent, other.action);
        dsEvent = new DSEvent();

    }

    public ObjectPropertyInterface getObject(){
        return object;
    }
    
    
    public XMLEvent getXMLEvent() {
        return event;
    }


    public void setXMLEvent(XMLEvent xmlEve) {
        event = xmlEve;
    }


    public XMLAction getXMLAction() {
        return action;
    }


    public void setXMLAction(XMLAction xmlAct) {
        action = xmlAct;
    }

    /**
     * Always reports inequality; see myEquals for a content comparison.
     */
    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;
        return isEqual;
    }

    
    /**
     * Content comparison: a null action or event matches only null; otherwise XMLAction and
     * XMLEvent equals decide.
     */
    public boolean myEquals(Object obj) {
        boolean isEqual = false;

        if(obj != null && obj instanceof XMLEventActionMap){
            XMLEventActionMap other = (XMLEventActionMap)obj;
            isEqual = (this.action != null ? this.action.equals(other.action) : other.action == null) &&
                        (this.event != null ? this.event.equals(other.event) : other.event == null);
        }
        return isEqual;
    }

    @Override
    public boolean checkIsModified() {
        
        boolean isModified = false;
        // The non-short-circuit | makes sure both children refresh their modified state.
        isModified = action.checkIsModified() | event.checkIsModified();
        this.setModified(isModified);
        
        return isModified;
    }


    public boolean load() {
        boolean loadOK = false;

        if (dsEvent != null) {
            // The action loads before the event and both always run; the event's result is
            // returned.
            loadOK = action.load();
            loadOK = event.load();
        }
        //Catch the WarningType for the User Interface
        if(getChildWarningType() != WarningType.None){
            setWarningType(getChildWarningType());
            setWarningDisplayMessage(action.getWarningDisplayMessage());
        }
            
        return loadOK;
    }
    
    /**
     * The action's warning takes priority; the event's is used only when the action has none.
     */
    public WarningType getChildWarningType(){
        WarningType childWarning = WarningType.None;
        
        if(action != null){
            childWarning = action.getWarningType();
        }
        if(childWarning == WarningType.None && event != null){
           childWarning = event.getWarningType();
        }
        
        return childWarning;
    }

    public DSBase save() {
        if (dsEvent != null) {
            // Event and action names are stored along with their parameters, so a reload can look
            // up the same templates.
            dsEvent.setName(event.getName());
            dsEvent.setAction(action.getName());
            dsEvent.setActionParameter((DSActionParameter) action.save());
            dsEvent.setEventParameter((DSEventParameter) event.save());
        }
        return dsEvent;
    }
    

    @Override
    public String toString(){
        return "Action: " + action.getDisplayName();
    }
}
