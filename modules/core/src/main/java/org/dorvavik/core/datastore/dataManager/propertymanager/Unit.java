/*
 * Wraps a DSUnit storage object and copies ID, index and name between it and the inherited fields.
 * load() reads them from the DSUnit, and save() writes them back and returns it.
 */
package org.dorvavik.core.datastore.dataManager.propertymanager;

import org.dorvavik.core.project.projekt.IDHandler;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.project.DSUnit;

public class Unit extends DmLangUnitBase{

    private DSUnit  dsUnit;


    public Unit(IDHandler idHandler, String unitName, int unitIndex){
        super(idHandler, unitName, unitIndex);
        dsUnit = new DSUnit();
    }

    public Unit(DSUnit unit){
        // The inherited ID, index and name stay unset here. Call load() to take them from the
        // adopted unit. A null unit makes load() return false and save() return null.
        dsUnit = unit;
    }

    @Override
    public int getTypeID(){
        return 127;
    }


    public DSUnit getDsUnit(){
        return dsUnit;
    }

    @Override
    public String toString(){
        return getName();
    }

    @Override
    public boolean load() {
        boolean loadOk = false;

        if (dsUnit != null){
            setID(this.dsUnit.getID());
            setIndex(this.dsUnit.getIndex());
            setName(this.dsUnit.getName());
            loadOk = true;
        }

        return loadOk;
    }

    @Override
    public DSBase save() {
        if (dsUnit != null){
            this.dsUnit.setID(this.ID);
            this.dsUnit.setIndex(this.index);
            this.dsUnit.setName(this.name);
        }
        return this.dsUnit;
    }
    
}
