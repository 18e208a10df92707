/*
 * Undoes and redoes a change to the project's property sections as a whole. The constructor
 * records the current sections of the given DmProjektProperties as the originals. The caller then
 * passes the changed properties to setNewProperties. Undo and redo each install their set of ten
 * sections into that same DmProjektProperties. They then mark both the properties and their
 * project as possibly modified.
 */
package org.dorvavik.core.project.undoredo;

import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.project.projekt.InputAttributeManagerImpl;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmAlarmProperties;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmAlarmTypeProperties;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmFontAttrProperties;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmGeneralProperties;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmHardkeySettings;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmLineAttributeProperties;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmProjektProperties;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmVariableLoggingProperties;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmVisibilityConfiguration;
import org.dorvavik.core.project.projekt.projektProperties.Data.VKBProperties;

@SuppressWarnings("unused")
public class ProjectPropertiesEdit extends GroupEdit {

    /**
     * The live properties object that undo and redo both write into.
     */
    private final DmProjektProperties dmProjectProperties;

    // New versions
    private DmGeneralProperties dmGeneralProperties;
    /**
     * These fields are filled only by setNewProperties, and each is null until it runs. That
     * method must therefore be called before the edit is redone, or redoAction installs nulls.
     */
    private DmAlarmProperties dmAlarmProperties;
    private InputAttributeManagerImpl inputAttrManagerImpl;
    private DmFontAttrProperties dmFontAttributeProperties;
    private DmLineAttributeProperties dmLineAttributeProperties;
    private DmAlarmTypeProperties dmAlarmTypeProperties;
    private DmVisibilityConfiguration dmVisibilityConfiguration;
    private DmVariableLoggingProperties dmVariableLoggingProperties;
    private VKBProperties vkbProperties;
    private DmHardkeySettings dmHardkeySettings;

    // Original versions
    private DmGeneralProperties origDmGeneralProperties;
    /**
     * Set once by the constructor and never replaced, so every undo installs the same instances.
     */
    private DmAlarmProperties origDmAlarmProperties;
    private InputAttributeManagerImpl origInputAttrManagerImpl;
    private DmFontAttrProperties origDmFontAttributeProperties;
    private DmLineAttributeProperties origDmLineAttributeProperties;
    private DmAlarmTypeProperties origAlarmTypeProperties;
    private DmVisibilityConfiguration origDmVisibilityConfiguration;
    private DmVariableLoggingProperties origDmVariableLoggingProperties;
    private VKBProperties origVKBProperties;
    private DmHardkeySettings origDmHardkeySettings;

    /**
     * Edit that stores copies of the current project properties as the originals.
     *
     * @param dmProjectProperties
     */
    public ProjectPropertiesEdit(String name, ObjectPropertyInterface object, DmProjektProperties dmProjectProperties) {
        super(name, object);
        this.dmProjectProperties = dmProjectProperties;

        // The originals must be captured here, before the caller changes the properties, because
        // nothing later records them.
        setOriginalProperties();
    }

    private void setOriginalProperties() {
        // Each section goes through its type's constructor that takes an existing instance. The
        // edit then holds a new object rather than the one the live properties hold.
        origDmAlarmProperties = new DmAlarmProperties(dmProjectProperties.getDmAlarmProperties());
        origAlarmTypeProperties = new DmAlarmTypeProperties(dmProjectProperties.getDmAlarmTypeProperties());
        origDmFontAttributeProperties = new DmFontAttrProperties(dmProjectProperties.getDmFontAttrProperties());
        origDmGeneralProperties = new DmGeneralProperties(dmProjectProperties.getDmGeneralProperties());
        origDmHardkeySettings = new DmHardkeySettings(dmProjectProperties.getDmHardkeySettings());
        origDmLineAttributeProperties = new DmLineAttributeProperties(dmProjectProperties.getDmLineAttributeProperties());
        origDmVariableLoggingProperties = new DmVariableLoggingProperties(dmProjectProperties.getDmVariableLoggingProperties());
        origDmVisibilityConfiguration = new DmVisibilityConfiguration(dmProjectProperties.getDmVisibilityConfiguration());
        // The input attribute manager is the only section kept as the getter returns it rather
        // than passed through a constructor, so the edit holds whatever object that is.
        origInputAttrManagerImpl = dmProjectProperties.getDmInputAttrProperties();
        origVKBProperties = new VKBProperties(dmProjectProperties.getVKBProperties());
    }

    /**
     * Called after the change with the properties that hold the new state; calling it again
     * replaces the earlier new snapshot.
     */
    public void setNewProperties(DmProjektProperties newProjectProperties) {
        dmAlarmProperties = new DmAlarmProperties(newProjectProperties.getDmAlarmProperties());
        dmAlarmTypeProperties = new DmAlarmTypeProperties(newProjectProperties.getDmAlarmTypeProperties());
        dmFontAttributeProperties = new DmFontAttrProperties(newProjectProperties.getDmFontAttrProperties());
        dmGeneralProperties = new DmGeneralProperties(newProjectProperties.getDmGeneralProperties());
        dmHardkeySettings = new DmHardkeySettings(newProjectProperties.getDmHardkeySettings());
        dmLineAttributeProperties = new DmLineAttributeProperties(newProjectProperties.getDmLineAttributeProperties());
        dmVariableLoggingProperties = new DmVariableLoggingProperties(newProjectProperties.getDmVariableLoggingProperties());
        dmVisibilityConfiguration = new DmVisibilityConfiguration(newProjectProperties.getDmVisibilityConfiguration());
        // As with the originals, the input attribute manager is stored as returned.
        inputAttrManagerImpl = newProjectProperties.getDmInputAttrProperties();
        vkbProperties = new VKBProperties(newProjectProperties.getVKBProperties());
    }

    @Override
    protected void undoAction() {
        dmProjectProperties.setDmAlarmProperties(origDmAlarmProperties);
        dmProjectProperties.setDmAlarmTypesProperties(origAlarmTypeProperties);
        dmProjectProperties.setDmFontAttrProperties(origDmFontAttributeProperties);
        dmProjectProperties.setDmGeneralProperties(origDmGeneralProperties);
        dmProjectProperties.setDmHardkeySettings(origDmHardkeySettings);
        dmProjectProperties.setDmInputAttrProperties(origInputAttrManagerImpl);
        dmProjectProperties.setDmLineAttributeProperties(origDmLineAttributeProperties);
        dmProjectProperties.setDmVariableLoggingProperties(origDmVariableLoggingProperties);
        dmProjectProperties.setDmVisibilityConfiguration(origDmVisibilityConfiguration);
        dmProjectProperties.setVKBProperties(origVKBProperties);
        // Both the properties object and its project are checked after all ten setters have run,
        // so the check sees the restored state.
        dmProjectProperties.checkIsModified();
        dmProjectProperties.getDmProject().checkIsModified();
    }

    @Override
    protected void redoAction() {
        // Installs the instances stored by setNewProperties themselves, so a second redo installs
        // the very objects the first one did.
        dmProjectProperties.setDmAlarmProperties(dmAlarmProperties);
        dmProjectProperties.setDmAlarmTypesProperties(dmAlarmTypeProperties);
        dmProjectProperties.setDmFontAttrProperties(dmFontAttributeProperties);
        dmProjectProperties.setDmGeneralProperties(dmGeneralProperties);
        dmProjectProperties.setDmHardkeySettings(dmHardkeySettings);
        dmProjectProperties.setDmInputAttrProperties(inputAttrManagerImpl);
        dmProjectProperties.setDmLineAttributeProperties(dmLineAttributeProperties);
        dmProjectProperties.setDmVariableLoggingProperties(dmVariableLoggingProperties);
        dmProjectProperties.setDmVisibilityConfiguration(dmVisibilityConfiguration);
        dmProjectProperties.setVKBProperties(vkbProperties);
        dmProjectProperties.checkIsModified();
        dmProjectProperties.getDmProject().checkIsModified();
    }

}
