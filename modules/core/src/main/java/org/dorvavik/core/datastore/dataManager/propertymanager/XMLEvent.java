package org.dorvavik.core.datastore.dataManager.propertymanager;

import java.util.logging.Logger;

import org.dorvavik.core.datastore.dataManager.propertytemplate.DmTemplateProperty;
import org.dorvavik.core.project.editor.AudioOutputType;
import org.dorvavik.core.project.projekt.ProjektFactory;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.events.DSEventParameter;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.complex.DSAudioOutputProperty;
import org.dorvavik.datastorage.properties.primitiv.DSIntProperty;

/**
 * Event side of an event mapping, holding the Periods property and, on panels with audio output,
 * an Audio Output property.
 */
public class XMLEvent extends DmAbstractEventBase {

    public static final Logger LOGGER = Logger.getLogger("org.dorvavik.core.project");

    //Property Names
    public static final String PROPERTY_PERIODS = "Periods (100 ms)";

    //Event Names
    public static final String EVENT_ON_RELEASE = "OnRelease";
    public static final String EVENT_ON_PRESS = "OnPress";
    public static final String EVENT_ON_LONG_PRESS = "OnLongPress";
    public static final String EVENT_ON_VALUE_CHANGE = "OnValueChange";
    public static final String EVENT_ON_INT_VALUE_CHANGE = "OnIntValueChange";
    public static final String EVENT_ON_ENTER_NEW_VALUE = "OnEnterNewValue";

    /**
     * Creates a new XMLEvent Object.
     *
     * @param object the Datamodel Object that also acts as the ObjectPropVetoChecker.
     * @param eventName the name of the event
     */
    public XMLEvent(ObjectPropertyInterface object, String eventName) {
        this(object, eventName, new DSEventParameter());
    }
    
    

    /**
     * Creates a new XMLEvent Object.
     *
     * @param object the Datamodel Object that also acts as the ObjectPropVetoChecker.
     * @param eventName the name of the event
     * @param dsEvent the data storage object holding the event parameters
     */
    public XMLEvent(ObjectPropertyInterface object, String eventName, DSEventParameter dsEvent) {
        super(object, eventName, dsEvent);

        DmTemplateProperty dmEventDetails = ProjektFactory.universalEventActionList.getDmEventDetails(eventName);
        this.dmProperties = PropertyFactory.createAllDefaultProperties(object, dmEventDetails.getAllDmPropertiesDetailsMap());
        
        //Without audio output support of the panel the audio property is dropped
        if(!object.getParentProject().getDmOpusPanelTemplate().checkAudioOutputCapabilities()){
            if(this.dmProperties != null && !this.dmProperties.isEmpty()){
                this.dmProperties.remove("Audio Output");
            }
        } else {
            setDefaultValue();
        }
    }

    /**
     * Creates a new XMLEvent as a Clone of the other Object.
     *
     * @param newParent the new Parent
     * @param other the other XMLEvent Object to clone
     *
     */
    public XMLEvent(ObjectPropertyInterface newParent, XMLEvent other) {
        super(newParent, other);
        this.dsBase = new DSEventParameter();
    }
    
    /**
     * Resets the Audio Output value to its default, reusing the current AudioOutputType or
     * creating one when none is set. Does nothing without audio capability or without that
     * property.
     */
    public void setDefaultValue(){
        
        //1 Check if Panel supports AudioOutput?
          //This also affects "load" and "save"!
        if(this.object.getParentProject().getDmOpusPanelTemplate().checkAudioOutputCapabilities()){
            if(getDmProperty("Audio Output") != null){
                //Belegung mit setDefault
                AudioOutputType audioPropertyValue = (AudioOutputType)getPropertyValue("Audio Output");
                if(audioPropertyValue == null){
                    audioPropertyValue = new AudioOutputType();
                }
                audioPropertyValue.setDefaultValue();
                setPropertyValue("Audio Output", audioPropertyValue);
            }
        }   
    }
    

    @Override
    public boolean load() {
        boolean loadOK = true;
        
        if (this.dsBase != null && this.dsBase instanceof DSEventParameter) {
            DSEventParameter dsEventParam = (DSEventParameter) this.dsBase;

            // Stored audio data is ignored on panels without audio output.
            if(this.object.getParentProject().getDmOpusPanelTemplate().checkAudioOutputCapabilities()){
                   if(dsEventParam.getAudioOutput() != null){
                        loadOK = loadProperty(dsEventParam.getAudioOutput()); 
                   }
            }
            
            if (dsEventParam.getPeriods() != null) {
                // When both are present, the Periods result is the one returned.
                loadOK = loadProperty(dsEventParam.getPeriods());
            }

            // Refreshes the modified flag against the values just loaded.
            this.checkIsModified();
        }
        return loadOK;
    }


    /**
     * Matches the stored property to an internal one by name. Returns false for null input or when
     * no property of that name exists; the miss is printed to standard output.
     */
    private boolean loadProperty(DSPropertyBase dsLoadedValue) {
        boolean loadOK = false;
        if (dsLoadedValue != null) {
            DmPropertyBase dmProperty = this.getDmProperty(dsLoadedValue.getName());

            if (dmProperty != null) {
                dmProperty.setDsProperty(dsLoadedValue);
                loadOK = dmProperty.load();
            } else {
                System.out.println("###### XMLEvent::loadProperty() ERROR => Could not find Property: " + dsLoadedValue.getName() + " in internal data storage!");
            }
        }
        return loadOK;
    }
    
    
    @Override
    public DSBase save() {
        if (this.dsBase == null) {
            // Creates the storage object on demand, so save never returns null.
            this.dsBase = new DSEventParameter();
        }
        if (this.dsBase != null && this.dsBase instanceof DSEventParameter) {
            DSEventParameter dsEventParam = (DSEventParameter) this.dsBase;
            
            // Only Audio Output and Periods are written; other event properties are not stored in
            // DSEventParameter.
            dsEventParam.reInit();
            for (DmPropertyBase property : this.getAllDmProperties()) {
                
                if(property.getName().equals("Audio Output")){
                    dsEventParam.setAudioOutput((DSAudioOutputProperty)property.save());
                } 

                if (property.getName().equals(XMLEvent.PROPERTY_PERIODS)) {
                    dsEventParam.setPeriods((DSIntProperty) property.save());
                }
            }
        }
        return this.dsBase;
    }

}
