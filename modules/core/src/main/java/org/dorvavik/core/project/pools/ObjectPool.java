/*
 * Pool of project objects that builds each object from storage through ObjectFactory and records
 * no undo edits. It also answers lookups by type ID. Before saving, it replaces its map with a
 * reordered one in which every object referenced by a container comes before that container.
 * Because the map order is the z-order, positions read after save() follow this reordering.
 */
package org.dorvavik.core.project.pools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.object.ObjectFactory;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.DmObject;
import org.dorvavik.core.project.projektdata.Reference;
import org.dorvavik.datastorage.objects.DSAbstractObject;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.DSObject;
import org.dorvavik.datastorage.objects.pools.DSAbstractPool;
import org.dorvavik.datastorage.objects.pools.DSObjectPool;

public class ObjectPool extends DmAbstractPool<DmObject> {

    public ObjectPool(DmProjekt dmProjekt, DSObjectPool dsObjectPool) {
        super(dmProjekt,(DSAbstractPool) dsObjectPool);
        this.generateUndoRedoEdit = false;
    }

    public ObjectPool(DmProjekt dmProjekt) {
        this(dmProjekt, new DSObjectPool());
    }

    /**
     * Filters in current pool order; no match gives an empty list.
     */
    public ArrayList<DmObject> getObjectsOfTypeID(int typeID){
        ArrayList<DmObject> objectsOfTypeID = new ArrayList<DmObject>(); 
        for (DmObject o : pool.values()) {
            if (o.getTypeID() == typeID)
                objectsOfTypeID.add(o);
        }
        
        return objectsOfTypeID;
    }
    
    @Override
    protected DmObject createObject(DSAbstractObject dsObject) {
        return ObjectFactory.getDefault().loadObject((DSObject) dsObject, dmProjekt);
    }

    /**
     * An unknown ID gives false.
     */
    public boolean isIDOfType (int id, int typeID) {
        boolean idBelongsToTypeID = false;
        DmObject object = pool.get(id);
        if ((object != null) && (object.getTypeID() == typeID)) {
            idBelongsToTypeID = true;
        }
        return idBelongsToTypeID;
    }
    
    /**
     * Visits objects in current order, and put on a key already present keeps its first slot. An
     * object placed earlier as a child therefore stays there. Example: order C, A, where container
     * C refers to A, gives A, C. Visiting A again does not move it.
     */
    private LinkedHashMap<Integer, DmObject> sortObjectPool() {
        List<DmObject> dmObjects = getAllObjects();
        LinkedHashMap<Integer, DmObject> sortedObjMap = new LinkedHashMap<Integer, DmObject>();
        for (DmObject dmObject : dmObjects) {
            sortObject(dmObject, sortedObjMap);
        }
        return sortedObjMap;
    }

    /**
     * Depth-first: the objects referred to by a container's Reference children are placed first,
     * each expanded in turn if it is itself a container, and the container goes in last. Children
     * that are not a Reference are ignored.
     */
    private void sortObject(DmObject dmObject, LinkedHashMap<Integer, DmObject> sortedObjMap) {
        if (!dmObject.isContainerObject()) {
            sortedObjMap.put(dmObject.getID(), dmObject);
        } else {
            Collection<ContainerObject> childObjects = dmObject.getAllObjects();
            ArrayList<DmObject> arrChildObjects = new ArrayList<DmObject>();
            for (ContainerObject childContainerObject : childObjects) {
                if (childContainerObject instanceof Reference) {
                    Reference childReference = (Reference) childContainerObject;
                    DmObject childDmObject = (DmObject) childReference.getReferredObject();
                    arrChildObjects.add(childDmObject);
                }
            }
            for (DmObject arrChildObject : arrChildObjects) {
                sortObject(arrChildObject, sortedObjMap);
            }
            sortedObjMap.put(dmObject.getID(), dmObject);
        }
    }

    @Override
    public boolean load() {
        boolean loadOK = super.load();
        return loadOK;
    }

    @Override
    public DSBase save() {
        // The sorted map replaces the pool itself, not a copy, before the base save writes it out
        // in that order.
        pool = sortObjectPool();
        return super.save();
    }

}
