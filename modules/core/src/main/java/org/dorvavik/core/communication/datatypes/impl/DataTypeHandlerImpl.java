/*
 * Keeps the data types of one communication handler in a map keyed by each type's int
 * representation, seeded with twelve fixed types at construction and extended by custom types
 * whose indexes continue past the highest known index, 65 before anything is loaded. Adds and
 * removes share one path that records an undo edit and, outside loading, refreshes the owner's
 * dummy variables and modified state. load and save move types between the map and the stored
 * list, and that stored list is also the baseline checkIsModified compares against.
 */
package org.dorvavik.core.communication.datatypes.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.communication.datatypes.DataType;
import org.dorvavik.core.communication.datatypes.api.IDataTypeHandler;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.project.undoredo.DataTypeEdit;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.communication.DSDataType;
import org.dorvavik.datastorage.objects.communication.DSDataTypeToIndexMap;

public class DataTypeHandlerImpl extends BaseObject implements IDataTypeHandler {

    /**
     * Keyed by getIntRepresentation, so two types with the same representation cannot coexist; a
     * put with an existing key replaces the older entry.
     */
    private final HashMap<Integer, DataType> dataTypeMap;
    /**
     * Stored form of the types: load reads its list, save overwrites it, and checkIsModified
     * treats it as the unmodified state.
     */
    private final DSDataTypeToIndexMap dsDataTypeMap;
    private ICommunicationHandler comm;
    /**
     * Highest index handed out so far; each custom add pre-increments it, so after init the first
     * custom type gets 66.
     */
    private int maxDataTypeIndex;

    public DataTypeHandlerImpl(ICommunicationHandler comm, DSDataTypeToIndexMap dsDataTypeMap) {
        this.comm = comm;
        this.dataTypeMap = new HashMap<>();
        this.dsDataTypeMap = dsDataTypeMap;

        // Loading is set around init so each seeded addDataType skips manageDummyVariables and
        // checkIsModified; the map must already exist when init runs.
        setLoading(true);
        init();
        setLoading(false);
    }

    @Override
    public DataType getDataType(int intRep) {
        DataType returnValue = null;
        
        // Linear scan over the values instead of a map lookup; returns the first type whose
        // representation matches, or null if none does.
        for (DataType dataType:dataTypeMap.values()) {
            if (dataType.getIntRepresentation() == intRep) {
                returnValue = dataType;
                break;
            }
        }
        return returnValue;
    }

    @Override
    public DataType getDataType(String dataTypeName) {
        DataType dataType = null;

        // Matching ignores case, so if two names differ only in case, the one returned depends on
        // HashMap iteration order. A null name matches nothing and gives null.
        for (DataType dataTypeDefinition : dataTypeMap.values()) {
            if (dataTypeDefinition.getName().equalsIgnoreCase(dataTypeName)) {
                dataType = dataTypeDefinition;
                break;
            }
        }
        return dataType;
    }

    @Override
    public synchronized ArrayList<DataType> getAllVDataTypes(boolean onlyValid) {
        DataType currentType;
        ArrayList<DataType> dataTypeList = new ArrayList<>();

        // Only the filtered path sorts here; the other path gets its order from getAllDataTypes,
        // and either way the caller receives a new list.
        if (onlyValid) {
            for (Iterator<DataType> dataTypeIt = dataTypeMap.values().iterator(); dataTypeIt.hasNext();) {
                currentType = dataTypeIt.next();

                if (currentType.isValid()) {
                    dataTypeList.add(currentType);
                }
            }

            Collections.sort(dataTypeList);
        } else {
            dataTypeList = getAllDataTypes();
        }

        return dataTypeList;
    }

    @Override
    public synchronized ArrayList<DataType> getAllDataTypes() {
        // Copies the values so callers can change the returned list without touching the map; the
        // order comes from DataType's natural ordering.
        ArrayList<DataType> dataTypeList = new ArrayList<>(dataTypeMap.values());
        Collections.sort(dataTypeList);
        return dataTypeList;
    }

    @Override
    public ArrayList<DataType> getAllUserDefinedDataTypes() {
        ArrayList<DataType> dataTypeList = new ArrayList<>();
        for (DataType dataType:getAllDataTypes()){
            if (!dataType.isPredefined()) {
                dataTypeList.add(dataType);
            }
        }
        Collections.sort(dataTypeList);
        return dataTypeList;
    }

    @Override
    public ArrayList<DataType> getAllStandardDataTypes() {
        ArrayList<DataType> dataTypeList = new ArrayList<>();
        for (DataType dataType:getAllDataTypes()){
            if (dataType.isPredefined()) {
                dataTypeList.add(dataType);
            }
        }
        Collections.sort(dataTypeList);
        return dataTypeList;
    }

    @Override
    public DataType addCustomDataType(int intRep) {
        // The given representation is used as is, with no uniqueness check, so a representation
        // already present replaces that map entry.
        DataType newDataType = new DataType(intRep, ++maxDataTypeIndex);
        addDataType(newDataType);
        return newDataType;
    }

    @Override
    public DataType addCustomDataType(int length, boolean isSigned) {
        // Like the other overload this does not consult isDataTypeUnique, so callers that must not
        // replace an entry check it first.
        return addDataType(++maxDataTypeIndex, length, isSigned);
    }

    @Override
    public synchronized void addDataType(DataType newDataType) {
        addDataTypeToMap(newDataType);

        // The edit is recorded even while loading, so each of the twelve types seeded by init also
        // produces an add edit; comm must be set here.
        DataTypeEdit dtEdit = new DataTypeEdit("DataType added", comm, newDataType, true);
        UndoRedoManager.getDefault(comm.getParentProjekt()).addEdit(dtEdit);

        // Skipped during construction, where the dummy variables and modified state would
        // otherwise be refreshed once per seeded type.
        if (isLoading() == false) {
            comm.manageDummyVariables();
            checkIsModified();
        }
    }

    @Override
    public synchronized void removeDataType(DataType dataType) {
        removeDataTypeFromMap(dataType);

        // false marks a removal, mirroring the true used for adds.
        DataTypeEdit dtEdit = new DataTypeEdit("DataType removed", comm, dataType, false);
        UndoRedoManager.getDefault(comm.getParentProjekt()).addEdit(dtEdit);

        if (isLoading() == false) {
            comm.manageDummyVariables();
            checkIsModified();
        }
    }

    @Override
    public synchronized void removeInvalidDataTypes() {
        // Removing through the iterator avoids a ConcurrentModificationException; unlike
        // removeDataType, no undo edit is recorded and dummy variables are not refreshed.
        for (Iterator<Map.Entry<Integer,DataType>> mapIt =dataTypeMap.entrySet().iterator(); mapIt.hasNext();) {
            Map.Entry<Integer, DataType> dataTypeIt = mapIt.next();
            if (dataTypeIt.getValue().isValid() == false) {
                mapIt.remove();
            }
        }
        checkIsModified();
    }

    @Override
    public synchronized void freeMemory() {
        if (dataTypeMap != null) {
            dataTypeMap.clear();
        }
        // Afterwards add, remove and any setModified that changes the state would dereference the
        // null comm, so the handler is not used after this.
        comm = null;
    }

    @Override
    public synchronized boolean isDataTypeUnique(int length, boolean isSigned) {
        boolean isUnique = true;
        
        // The representation is built from length and sign alone and looked up as a map key; true
        // means no current type has it.
        int intRep = DataType.getIntRepresentation(length, isSigned);
        isUnique = (dataTypeMap.get(intRep) == null);
        
        return isUnique;
    }

    @Override
    public synchronized boolean checkIsModified() {
        ModifiedType modified = ModifiedType.None;
        
        ArrayList<DataType> dataTypeList = getAllDataTypes();
        
        // Expects the stored list to be non-null, whereas load checks for null.
        int loadedDTCount = dsDataTypeMap.getDataTypes().size();
        int currentDTCount = dataTypeList.size();
        
        // Only the counts and the presence of each stored representation are compared, not other
        // attributes. Example: 12 stored and 13 current after a custom add gives Modified;
        // removing that type again gives None.
        if (loadedDTCount == currentDTCount) {
            for (DSDataType dsDataType:dsDataTypeMap.getDataTypes()) {
                int intRep = dsDataType.getType();
                
                if (dataTypeMap.get(intRep) == null) {
                    modified = ModifiedType.Modified;
                    break;
                }
                
                boolean found = false;
                
                for (DataType currentDataType:dataTypeMap.values()) {
                    if(currentDataType.getIntRepresentation() == intRep) {
                        found = true;
                        break;
                    }
                }
                
                if (found == false) {
                    modified = ModifiedType.Modified;
                    break;
                }
            }
        } else {
            modified = ModifiedType.Modified;
        }
        setModified(modified);

        return modified != ModifiedType.None;
    }

    @Override
    public synchronized boolean load() {
        boolean loadOK = false;
        if ((dsDataTypeMap != null) && (dsDataTypeMap.getDataTypes() != null)) {
            // Stored entries are put straight into the map rather than through addDataType, so
            // they record no undo edit, and one sharing a seeded type's representation replaces
            // it.
            for (DSDataType dsDataType:dsDataTypeMap.getDataTypes()) {
                DataType dataType = new DataType(dsDataType);
                
                if (dataType.load()) {
                    dataTypeMap.put(dataType.getIntRepresentation(), dataType);
                    // The counter is raised only for stored indexes of 66 and above. For example, a
                    // stored index of 70 makes the next custom type 71.
                    if (dataType.getIndex() >= 66 && dataType.getIndex() > maxDataTypeIndex) {
                        maxDataTypeIndex = dataType.getIndex();
                    }
                } 
            }
            // True whenever the stored list exists, even if some entries failed their own load and
            // were left out.
            loadOK = true;
        }
        
        return (loadOK);
    }

    @Override
    public synchronized DSBase save() {
        ArrayList<DSDataType> dsDataTypeList = new ArrayList<>();

        // Each save rebuilds the stored list from the map, which also resets the baseline used by
        // checkIsModified to the current state.
        for (DataType dataType : dataTypeMap.values()) {
            DSDataType dsDataType = dataType.save();
            dsDataTypeList.add(dsDataType);
        }

        // Gives a fixed stored order regardless of HashMap iteration order.
        Collections.sort(dsDataTypeList);

        dsDataTypeMap.setDataTypes(dsDataTypeList);

        return dsDataTypeMap;
    }

    @Override
    protected void setModified(ModifiedType modified) {
        ModifiedType oldModifed = getModified();

        // Notifies comm only on a real change, so repeated checks with the same result do not
        // propagate to the owner.
        if (oldModifed != modified) {
            super.setModified(modified);

            comm.checkIsModified();
        }
    }

    private void init() {
        // Seeded indexes are fixed and not contiguous, so they are passed explicitly instead of
        // being taken from the counter.
        addDataType(1, 1, false); 
        addDataType(2, 8, true);
        addDataType(3, 16, true);
        addDataType(4, 32, true);
        addDataType(5, 8, false);
        addDataType(6, 16, false);
        addDataType(7, 32, false);
        addDataType(9, 0, false); 
        addDataType(16, 24, true);
        addDataType(22, 24, false);
        addDataType(64, 2, true);
        addDataType(65, 2, false);
        // Set after seeding because the private addDataType never touches the counter; without
        // this, custom types would restart at 1.
        this.maxDataTypeIndex = 65; 
    }

    /**
     * Takes the index from the caller but shares the public addDataType path, including the undo
     * edit and the loading check.
     */
    private DataType addDataType(int index, int length, boolean isSigned) {
        DataType dataType = new DataType(index, length, isSigned);
        addDataType(dataType);
        return dataType;
    }

    private synchronized void addDataTypeToMap(DataType newDataType) {
        dataTypeMap.put(newDataType.getIntRepresentation(), newDataType);
    }

    private synchronized void removeDataTypeFromMap(DataType dataType) {
        dataTypeMap.remove(dataType.getIntRepresentation());
    }
}
