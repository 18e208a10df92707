/*
 * Immutable carrier for a unit change: the current and default unit IDs, maps of added and removed
 * units, and the ProjectLanguageUnitManager involved. The fields are final, but both maps are
 * stored and returned as passed in, so anyone holding the event shares them with the code that
 * built it.
 */
package org.dorvavik.core.datastore.dataManager.propertymanager;

import java.util.HashMap;

public class UnitChangeEvent {

    private final int currentUnitID;
    private final int defaultUnitID;
    /**
     * These maps may be mutated through the getters, since no copy or unmodifiable view is made.
     */
    private final HashMap<Integer, Unit> addedUnits;
    private final HashMap<Integer, Unit> removedUnits;
    private final ProjectLanguageUnitManager langUnitManager;

    public UnitChangeEvent(int currentUnitID, int defaultUnitID,
                            HashMap<Integer, Unit> addedUnits, HashMap<Integer, Unit> removedUnits, ProjectLanguageUnitManager mgr){
        this.currentUnitID = currentUnitID;
        this.defaultUnitID = defaultUnitID;
        this.addedUnits = addedUnits;
        this.removedUnits = removedUnits;
        this.langUnitManager = mgr;
    }


    public int getCurrentUnitID(){
        return currentUnitID;
    }


    public int getDefaultUnitID(){
        return defaultUnitID;
    }


    public HashMap<Integer, Unit> getAddedUnits(){
        return addedUnits;
    }


    public HashMap<Integer, Unit> getRemovedUnits(){
        return removedUnits;
    }

    public ProjectLanguageUnitManager getProjectLanguageUnitManager(){
        return langUnitManager;
    }

}
