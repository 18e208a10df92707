/*
 * Models one event action selected by name, with its properties created with defaults from the
 * action template in the shared event/action list. load() binds each property to the stored
 * property of the same name, reloads it, and then validates Execute Script actions, setting a
 * warning when no script is set or the file is missing. save() refills the DSActionParameter from
 * the properties marked as saved in output. The clone constructor gives the copy its own new,
 * empty DSActionParameter.
 */
package org.dorvavik.core.datastore.dataManager.propertymanager;

import java.io.File;
import java.util.logging.Logger;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmTemplateProperty;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.ProjektFactory;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.events.DSActionParameter;
import org.dorvavik.datastorage.properties.DSProperties;
import org.dorvavik.datastorage.properties.DSPropertyBase;

public class XMLAction extends DmAbstractEventBase{

    
    public static final Logger LOGGER = Logger.getLogger("org.dorvavik.core.project");
    
    /**
     * Action names are compared against getName(). Only ACTION_EXECUTE_SCRIPT changes behaviour
     * here, switching on the script display text and the validity check.
     */
    public static final String ACTION_JUMP_TO_PAGE = "Jump To Page";
    public static final String ACTION_NEXT_SOFTKEY_LEVEL = "Next Softkey Level";
    public static final String ACTION_PREVIOUS_SOFTKEY_LEVEL = "Previous Softkey Level";
    public static final String ACTION_SET_VALUE = "Set Value";
    public static final String ACTION_EXECUTE_SCRIPT = "Execute Script";
    public static final String ACTION_OPEN_FOR_INPUT = "Open For Input";
    public static final String ACTION_SET_MEDIA_PLAYER_COMMAND = "Set Media Player Command";
    public static final String ACTION_OPEN_PDF_READER = "Open PDF Reader";
    public static final String ACTION_NAVIGATE_UP = "Navigate Up";
    public static final String ACTION_NAVIGATE_DOWN = "Navigate Down";
    public static final String ACTION_NAVIGATE_CONFIRM = "Navigate Confirm";
    
    //Property Names
    public static final String PROPERTY_VARIABLE="Variable";
    /**
     * Property names serve as keys into dmProperties and as the names matched against stored
     * properties in load().
     */
    public static final String PROPERTY_SCRIPT_FILE="Script File";
    public static final String PROPERTY_NEW_SCRIPT_FILE="New Script File";
    public static final String PROPERTY_IMPORT_SCRIPT_FILE="Import Script File";
    public static final String PROPERTY_EDIT_SCRIPT_FILE="Edit selected Script File";
    public static final String PROPERTY_EXECUTE_ON_XTH_EVENT="Execute on every Xth Event";
    public static final String PROPERTY_JUMP_TO="Jump To";
    public static final String PROPERTY_OBJECT_ID = "Object ID";
    public static final String PROPERTY_PDF_FILE_TO_OPEN="PDF File To Open";
    public static final String PROPERTY_COMMAND="Command";
    
    
    public XMLAction(ObjectPropertyInterface object, String actionName){
        this(object, actionName, new DSActionParameter());
    }
    
    
    public XMLAction(ObjectPropertyInterface object, String actionName, DSActionParameter dsAction){
        super(object, actionName, dsAction);
        
        // Every property the template defines for this action name is created with its default
        // value. Stored values replace those defaults only when load() runs.
        DmTemplateProperty dmActionDetails = ProjektFactory.universalEventActionList.getDmActionDetails(actionName);
        this.dmProperties = PropertyFactory.createAllDefaultProperties(object, dmActionDetails.getAllDmPropertiesDetailsMap());
        
    }

    public XMLAction(ObjectPropertyInterface newParent, XMLAction other){
        super(newParent, other);
        // The clone writes to its own new DSActionParameter instead of sharing a storage object
        // with the source.
        this.dsBase = new DSActionParameter();
    }
    
    public boolean hasProperties(){
        return !dmProperties.isEmpty();
    }
    
    
    @Override
    public String getDisplayName(){
       String valueString = getValueString();
       // An Execute Script action that has properties shows its name, the script file and the
       // Xth-event face value. For example, script a.js and value 2 give "Execute Script
       // [a.js:2]". All other actions keep getValueString().
       if( getName().equals(ACTION_EXECUTE_SCRIPT) && (!dmProperties.isEmpty())){
            String scriptFileName = (String)dmProperties.get(XMLAction.PROPERTY_SCRIPT_FILE).getValue();
            valueString = this.getName() + " [" + scriptFileName  + ":"+
                    dmProperties.get(XMLAction.PROPERTY_EXECUTE_ON_XTH_EVENT).getFaceValue() + "]";
        }
        return valueString;
    }
    
    
    public boolean load(){
        boolean loadOK = true;
     
        // Only DSProperties storage is read. Otherwise every property keeps its template default,
        // and load() still returns true.
        if(this.dsBase!= null && this.dsBase instanceof DSProperties){
            DSProperties dsProperties = (DSProperties)this.dsBase;
            
            for(DmPropertyBase property : this.getAllDmProperties()){
                DSPropertyBase dsProperty = dsProperties.getProperty(property.getName());
                // A property with no stored counterpart of the same name keeps its template
                // default.
                if(dsProperty != null){
                    property.setDsProperty(dsProperty); 
                    property.load();
                    
                }
            }
            // The boolean result is not used here. The lasting effect is any warning type and
            // message set on this action.
            checkIsValid();
        }      
        
        return loadOK;
    }
    

    public DSBase save(){
         if(this.dsBase!=null && this.dsBase instanceof DSActionParameter ){
            DSActionParameter dsAction = (DSActionParameter)this.dsBase;
            // The parameter is reinitialised and then refilled only with properties marked as
            // saved in output.
            dsAction.reInit();
            for(DmPropertyBase property : this.getAllDmProperties()){
                if(property.isSavedInOutput()){
                    dsAction.setProperty(property.save());
                }
            }
        }
         
        // The storage object is returned even when it is null or not a DSActionParameter, in which
        // case nothing was written to it.
        return this.dsBase;
    }
    
    /**
     * Only Execute Script actions are checked. A null, non-String or empty script value sets a
     * MissingObject warning with "No Script set!". Otherwise the file is looked up as the terminal
     * files folder plus "scripts" plus the name; for folder T and name a.js that is
     * T/scripts/a.js. A missing file sets the same warning type with a message naming the script.
     * A passing check never clears an earlier warning.
     */
    private boolean checkIsValid(){
        boolean isValid = true;
        
        //Check if for actions that need a script file, this file exists.
        if(this.getName().equals(XMLAction.ACTION_EXECUTE_SCRIPT)){
            Object scriptNameObject = this.getPropertyValue(XMLAction.PROPERTY_SCRIPT_FILE);
            if( scriptNameObject != null  && scriptNameObject instanceof String){
                String script = (String)scriptNameObject;
                if (!script.isEmpty()){
                    
                    // Without an owning object the project folder cannot be reached, so a
                    // non-empty script name is accepted unchecked.
                    if(this.object != null){
                        //Necessary to get access to the script folder!
                        DmProjekt projekt = this.object.getParentProject();
                        File scriptFile = new File(projekt.getTerminalFilesFolder() +
                                                    File.separator + "scripts" + File.separator + script);
                        
                        if(!scriptFile.exists()){
                            isValid = false;
                            this.setWarningType(BaseObject.WarningType.MissingObject);
                            this.setWarningDisplayMessage("Selected Script File <b>" + scriptNameObject + "</b> does not exist!");
                        }
                    }
                } else {
                    isValid = false;
                    this.setWarningType(BaseObject.WarningType.MissingObject);
                    this.setWarningDisplayMessage("No Script set!");
                }     
            } else {
                isValid = false;
                this.setWarningType(BaseObject.WarningType.MissingObject);
                this.setWarningDisplayMessage("No Script set!");
            }     
        } 
        return isValid;
    }

}
