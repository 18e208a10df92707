/*
 * Keeps the project's "Hardkey Settings" section and adds a default power key, a DmFunctionkey, on
 * top of the base properties. load() first loads the base properties, then builds the power key
 * from property template 276, function key info 7 of the project's panel template, and the stored
 * power button data, so the project's panel template must be set up before load() runs. save()
 * writes the base properties, then stores the power key's saved form as the power button when one
 * exists.
 */
package org.dorvavik.core.project.projekt.projektProperties.Data;

import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.object.handler.impl.ObjectHandlerImpl;
import org.dorvavik.core.panel.opuspaneltemplate.DmKeyObjectInfo;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.DmFunctionkey;
import org.dorvavik.datastorage.properties.project.DSHardkeySettings;

public class DmHardkeySettings extends DmBaseProjectProperties {

    private DmFunctionkey defaultPowerKey;

    public DmHardkeySettings(final DmProjekt dmProjek) {
        this(dmProjek, new DSHardkeySettings());
    }

    public DmHardkeySettings(final DmProjekt dmProjekt, final DSHardkeySettings dsHardkeySettings) {
        super(dmProjekt, dsHardkeySettings, "Hardkey Settings");

        // A null argument is replaced with an empty DSHardkeySettings, so getDSObject() and save()
        // always have an object to write into.
        if (dsHardkeySettings == null) {
            this.dsProperties = new DSHardkeySettings();
        }

        // The power key stays null until load() or setDefaultPowerKey(); save() leaves the stored
        // power button untouched while it is null.
        this.defaultPowerKey = null;
    }

    public DmHardkeySettings(final DmHardkeySettings other) {
        super(other);
        if (other.defaultPowerKey != null) {
            // Gives the copy its own DmFunctionkey, built from the source object's project.
            defaultPowerKey = new DmFunctionkey(other.dmProjekt, other.defaultPowerKey);
        }
    }

    public DmFunctionkey getDefaultPowerKey() {
        return defaultPowerKey;
    }

    public void setDefaultPowerKey(DmFunctionkey defaultPowerKey) {
        this.defaultPowerKey = defaultPowerKey;
    }

    @Override
    public boolean load() {
        // The value returned is the power key's load result, which replaces this base result
        // below.
        boolean loadOK = super.load();
        DSHardkeySettings dsHardkeySettings = getDSObject();

        DmPropertyTemplate functionKeyTemplate =
                ObjectHandlerImpl.getDefault().getDmPropertyTemplate(276);
        DmKeyObjectInfo powerKeyInfo =
                dmProjekt.getDmOpusPanelTemplate().getDmSubComponentInfo().
                getFunctionInfoKey(7);
        this.defaultPowerKey = new DmFunctionkey(dmProjekt, functionKeyTemplate,
                powerKeyInfo, dsHardkeySettings.getPowerButton());
        loadOK = this.defaultPowerKey.load();

        return loadOK;
    }


    private DSHardkeySettings getDSObject()
    {
        // The cast holds because the constructors set dsProperties only to a DSHardkeySettings.
        return (DSHardkeySettings) this.dsProperties;
    }


    @Override
    public DSHardkeySettings save() {
       super.save();

       DSHardkeySettings dsHardkeySettings = getDSObject();
       if(this.defaultPowerKey != null){
           dsHardkeySettings.setPowerButton(this.defaultPowerKey.save());
       }

       return dsHardkeySettings;
    }

}


// EOF
