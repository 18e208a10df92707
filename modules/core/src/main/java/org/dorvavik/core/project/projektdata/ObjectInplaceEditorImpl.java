package org.dorvavik.core.project.projektdata;

import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.dorvavik.core.datastore.dataManager.handler.api.IPropertyTypeHandler;
import org.dorvavik.core.datastore.dataManager.interfaces.ObjectInplaceEditor;
import org.dorvavik.core.datastore.dataManager.propertymanager.Dependency;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.ProjectLanguageUnitManager;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyDetails;
import org.dorvavik.core.datastore.xmlInterface.handler.impl.PropertyTypeHandlerImpl;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * Inplace editor that reads and writes a single property of a <code>DmObject</code> through a property editor.
 *
 */
public class ObjectInplaceEditorImpl implements ObjectInplaceEditor {

    protected static final Logger LOGGER = Logger.getLogger("org.dorvavik.core.project");
    private PropertyEditor propEditor;
    private DmPropertyDetails inplaceEditingPropDetails;
    private DmObject dmObject;

    /**
     * Builds the property editor for the property's input cell type. If no type handler is found,
     * or creating the editor fails, the failure is only logged or printed, the constructor still
     * completes, and propEditor stays null.
     */
    public ObjectInplaceEditorImpl(DmObject dmObject, DmPropertyDetails inplaceEditingPropDetails) {
        this.dmObject = dmObject;
        this.inplaceEditingPropDetails = inplaceEditingPropDetails;

        try {
            String inputCellType = inplaceEditingPropDetails.getInputCellType();

            // This code get the xml property manager from the default lookup. if it not found there it print a SEVERE message to log
            IPropertyTypeHandler propManager = PropertyTypeHandlerImpl.getDefault();
            if (propManager != null) {
                Class<? extends PropertyEditor> propEditorClass = propManager.getPropertyEditorClass(inputCellType);
                // The editor class needs a no-argument constructor that can be reached here. A
                // null class from the handler shows up as the NullPointerException caught below.
                propEditor = (PropertyEditor) propEditorClass.getDeclaredConstructor().newInstance();
            } else {
                LOGGER.log(Level.SEVERE, "XML PROPERTY MANAGER IS NOT AVAILABLE IN THE DEFAULT LOOKUP");
            }
        } catch (NullPointerException | InstantiationException | IllegalAccessException | NoSuchMethodException | SecurityException | IllegalArgumentException | InvocationTargetException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
    }

    /**
     * Language or unit dependent objects keep one value per ID in a map, and the entry for the
     * current ID is returned. In every case the stored value must be a String, or the cast throws
     * ClassCastException.
     */
    @Override
    public String getText() {
        String val = null;
        DmPropertyBase property = dmObject.getDmProperty(inplaceEditingPropDetails.getName());
        if (dmObject.hasDependency()) {
            // The key is whatever ID getCurrentID returns for the object's dependency. If the map
            // has no entry for that ID, the result is null.
            int currentDependencyID = dmObject.getParentProject().getLangUnitManager().getCurrentID(dmObject.getDependency());
            val = (String) property.getCurrentValueMap().get(currentDependencyID);
        //This is for non language dependent objects
        } else {
            val = (String) property.getCurrentValue();
        }

        return val;
    }

    @Override
    public void setText(String text) {
        // The text makes a round trip through the editor, so what gets stored is the editor's own
        // text form, not the raw input.
        propEditor.setAsText(text);

        Object propertyValue = null;
        Object newValue = null;
        Dependency propertyDependency = inplaceEditingPropDetails.getDependency();
        Dependency objectDependency = dmObject.getDependency();

        DmPropertyBase property = dmObject.getDmProperty(inplaceEditingPropDetails.getName());

        // This is the value before the edit. For dependent properties it is the map that the new
        // entry is merged into.
        propertyValue = property.getPropertyValue();

        //Here we set the new value. If there is a language dependency, set_as_text returns the text for a certain language and
        //therefore we have to add the text to a hashmap.
        String val = propEditor.getAsText();

        //Check whether the object that contains the property is language dependent.
        if (objectDependency.equals(Dependency.Language)) {
            //Check if the property is also language dependent and therefore we have to edit a hashmap with the according language id
            if (propertyDependency.equals(Dependency.Language) || propertyDependency.equals(Dependency.Any)) {
                // Here the current ID comes from the active project's manager.
                ProjectLanguageUnitManager projectLanguageUnitManager = ActiveProjectHandler.getDefault().getActiveProject().getLangUnitManager();
                int currentLanguageID = projectLanguageUnitManager.getCurrentLanguageID();
                if (propertyValue instanceof HashMap) {
                    // The new entry goes into the map returned by getHashMapClone, not into
                    // propertyValue, and that returned map is what gets written. Only the entry
                    // for the current ID is replaced, so other languages keep their text.
                    newValue = CommonUtils.getHashMapClone((HashMap) propertyValue);
                    ((Map) newValue).put(currentLanguageID, val);
                }
            } else {
                // The property does not depend on language, so the text replaces the whole value.
                newValue = val;
            }
        }  //Check whether the object that contains the property is unit dependent.
        else if (objectDependency.equals(Dependency.Unit)) {
            //Check if the property is also unit dependent and therefore we have to edit a hashmap with the according unit id
            if (propertyDependency.equals(Dependency.Unit) || propertyDependency.equals(Dependency.Any)) {
                ProjectLanguageUnitManager projectLanguageUnitManager = ActiveProjectHandler.getDefault().getActiveProject().getLangUnitManager();
                int currentUnitID = projectLanguageUnitManager.getCurrentUnitID();
                if (propertyValue instanceof HashMap) {
                    newValue = CommonUtils.getHashMapClone((HashMap) propertyValue);
                    ((Map) newValue).put(currentUnitID, val);
                }
            } else {
                newValue = val;
            }
        } else {
            // Objects with neither dependency store the plain text.
            newValue = val;
        }

        dmObject.setPropertyValue(inplaceEditingPropDetails.getName(), newValue);
    }

    /**
     * @return always true
     */
    @Override
    public boolean isEnabled() {
        return true;
    }
}
