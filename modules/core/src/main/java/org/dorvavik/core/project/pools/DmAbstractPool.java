/*
 * Keeps a project's domain objects in an insertion-ordered map keyed by ID and mirrors them to a
 * data-storage pool. The map's order also serves as z-order. load() turns each stored object into
 * a domain object through the subclass's createObject and adds it without notifying. It then loads
 * children in a second pass. save() clears the storage pool, writes every object back in map order
 * and rebuilds the used-theme list. Any reordering goes through changeZOrder, which rebuilds the
 * map, refreshes the project's images and fires childrenChanged; outside loading that runs
 * checkIsModified, which pushes the modified state to the node and the project.
 */
package org.dorvavik.core.project.pools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.project.nodes.BaseNode;
import org.dorvavik.core.project.nodes.listener.NodeNotifyListener;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.core.project.undoredo.AddRemoveEdit;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.datastorage.objects.DSAbstractObject;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.pools.DSAbstractPool;

public abstract class DmAbstractPool<T extends AbstractSingularObject> extends BaseObject {

    /**
     * Iteration order is the z-order: the first entry is position 0, and getZOrder,
     * getObjectByIndex and changeZOrder all work on a snapshot of values() in that order.
     */
    protected LinkedHashMap<Integer, T> pool;

    protected List<NodeNotifyListener> nodeListener;

    protected DmProjekt dmProjekt;

    protected BaseNode<AbstractSingularObject> baseNode;

    /**
     * IDs reported through setModfiedObject; additions and removals are ignored while isLoading is
     * true.
     */
    protected HashSet<Integer> modifiedObjectList;

    /**
     * True only for the duration of load(); it keeps fireChildrenChanged from running
     * checkIsModified and blocks changes to modifiedObjectList.
     */
    protected boolean isLoading;

    /**
     * When false, createUndoRedoEdit records nothing; FramePool and ObjectPool set it to false in
     * their constructors.
     */
    protected boolean generateUndoRedoEdit;

    /**
     * Filled without duplicates by save() and getAndAddUsedThemes; addUsedThemes only copies out
     * what the last of those calls collected.
     */
    private final ArrayList<String> usedThemeList;

    /**
     * Its object count is compared with the pool in checkIsModified, and it is cleared and
     * refilled by save().
     */
    protected DSAbstractPool<DSAbstractObject> dsPool;

    public DmAbstractPool(DmProjekt dmProjekt, DSAbstractPool dsPool) {
        this.dmProjekt = dmProjekt;
        this.dsPool = dsPool;
        this.pool = new LinkedHashMap<>();
        this.modifiedObjectList = new HashSet<>();
        this.nodeListener = new ArrayList<>();
        this.isLoading = false;
        this.usedThemeList = new ArrayList<>();
        this.generateUndoRedoEdit = true;
    }

    /**
     * May return null, in which case load() skips that stored object.
     */
    protected abstract T createObject(DSAbstractObject dsObject);

    public BaseNode<AbstractSingularObject> getBaseNode() {
        return baseNode;
    }

    public void setBaseNode(BaseNode<AbstractSingularObject> baseNode) {
        this.baseNode = baseNode;
    }

    public DmProjekt getDmProjekt() {
        return dmProjekt;
    }

    /**
     * Duplicates are rejected with contains, so two listeners that are equal are kept only once.
     */
    public void addNodeNotifyListener (NodeNotifyListener listener) {
        if (!nodeListener.contains(listener)) {
            nodeListener.add(listener);
        }
    }

    public void removeNodeNotifyListener (NodeNotifyListener listener) {
        nodeListener.remove(listener);
    }

    /**
     * Matches by equals, like contains; an empty listener list gives false.
     */
    public boolean hasNodeNotifyListener (NodeNotifyListener listener) {
        boolean exists = false;
        for (NodeNotifyListener l : nodeListener) {
            exists = l.equals(listener);
            if (exists) {
                break;
            }
        }
        return exists;
    }

    /**
     * Linear scan over a snapshot, comparing IDs; the result is the position in map order, or -1
     * for a null or absent object. Example: pool order 7, 3, 9 and an object with ID 9 gives 2.
     */
    public int getZOrder(T object) {
        int zOrder = -1;
        if (object != null) {
            ArrayList<T> poolList = new ArrayList<>(pool.values());
            for (int i=0; i<poolList.size(); i++) {
                T currentObject = poolList.get(i);
                try {
                    if (currentObject.getID() == object.getID()) {
                        zOrder =i;
                        break;
                    }
                } catch (Exception e) {
                    // An exception from getID is printed, and the scan goes on with the next
                    // object.
                    e.printStackTrace();
                }
            }
        } 
        return zOrder;
    }

    /**
     * -1 moves or appends the object to the end, 0 puts it first, and any other value inserts it
     * at that index, clamped to the end. Example: pool 7, 3, 9, moving 9 to 1 leaves 7, 3, then
     * inserts to give 7, 9, 3. Moving it to 5 clamps to 2, so 9 stays last.
     */
    public void changeZOrder(T object, int zOrder) {
        switch (zOrder) {
            case -1:
                // Removing first is what moves an existing key; put alone keeps a key's old slot
                // in a LinkedHashMap.
                pool.remove(object.getID());
                pool.put(object.getID(), object);
                break;
            case 0:
                ArrayList<T> poolList = new ArrayList<>(pool.values());
                // If the object is not in the pool, nothing is removed and it is simply inserted.
                poolList.remove(object);
                // LinkedHashMap has no positional insert, so the map is emptied and refilled in
                // list order.
                pool.clear();
                pool.put(object.getID(), object);
                for (T currentObject : poolList) {
                    pool.put(currentObject.getID(), currentObject);
                }
                break;
            default:
                poolList = new ArrayList<>(pool.values());
                poolList.remove(object);
                if (zOrder > poolList.size()) {
                    zOrder = poolList.size();
                }
                poolList.add(zOrder, object);
                pool.clear();
                for (T currentObject : poolList) {
                    pool.put(currentObject.getID(), currentObject);
                }
                break;
        }
        this.dmProjekt.getImageList().updateImages(object);
        this.fireChildrenChanged();
    }

    /**
     * Listeners hear the change first; the modified check is skipped during load() so loading does
     * not mark the project modified.
     */
    public void fireChildrenChanged () {
        for (NodeNotifyListener nodeNotifyListener : nodeListener) {
            nodeNotifyListener.childrenChanged();
        }
        if (!isLoading) {
            checkIsModified();
        }
    }

    /**
     * Unloads images and cleans up every object and the node, then nulls the listener list and the
     * project. Later calls that notify listeners or reach the project would therefore fail, so the
     * pool must not be used afterwards.
     */
    public void clear() {
        if (!pool.isEmpty()) {
            for (Map.Entry<Integer, T> objectEntry : pool.entrySet()) {
                T currentObject = objectEntry.getValue();
                this.dmProjekt.getImageList().unloadImages(currentObject);
                currentObject.cleanUp();
            }
            pool.clear();
        }
        if (baseNode != null) {
            baseNode.cleanUp();
            baseNode = null;
        }
        nodeListener = null;
        dmProjekt = null;
    }

    /**
     * Drops objects whose parent is the project itself, removing their image IDs and images and
     * clearing their hierarchy, then re-checks warnings.
     */
    public void cleanUp() {
        if (!pool.isEmpty()) {
            // Keys are collected first because removing from the map while iterating its entry set
            // would throw ConcurrentModificationException.
            ArrayList<Integer> deleteDDOIDs = new ArrayList<>();
            for (Map.Entry<Integer, T> objectEntry : pool.entrySet()) {
                if (objectEntry.getValue().getParent() == dmProjekt) {
                    deleteDDOIDs.add(objectEntry.getKey());
                }
            }
            for (Integer deleteID : deleteDDOIDs) {
                T object = pool.remove(deleteID);
                this.dmProjekt.getImageList().removeDDOID(object.getID());
                this.dmProjekt.getImageList().unloadImages(object);
                if (object != null) {
                    System.out.println("######## DmAbstractPool::cleanUp() INFO: Removed UNUSED Object: " + object.getDisplayName());
                    object.clearObjectHierarchy(null);
                }
            }

        }
        checkHasPoolWarning();
    }

    /**
     * Positional lookup in map order; an empty pool or an index out of range, negative included,
     * gives null, with the exception printed in the second case.
     */
    public T getObjectByIndex(int index) {
        T object = null;
        if (!pool.isEmpty()) {
            ArrayList<T> values = new ArrayList<>(pool.values());
            try {
                object = values.get(index);
            } catch (IndexOutOfBoundsException ex) {
                ex.printStackTrace();
            }
        }
        return object;
    }

    public T getObject(int id) {
        return pool.get(id);
    }

    public boolean containsObject(int id) {
        return pool.containsKey(id);
    }

    public int getSize() {
        return pool.size();
    }

    /**
     * Returns true when the ID is already present in the pool.
     */
    public boolean isIDUnique(int id) {
        return pool.containsKey(id);
    }

    /**
     * Exact, case-sensitive match on getName(); an empty pool gives true.
     */
    public boolean isNameUnique(String name) {
        boolean unique = true;
        for (T object : pool.values()) {
            if (object.getName().equals(name)) {
                unique = false;
                break;
            }
        }
        return unique;
    }

    /**
     * An unknown ID gives an empty string, not null.
     */
    public String getObjectName(int id) {
        String name ="";
        if (containsObject(id)) {
            name = pool.get(id).getName();
        }
        return name;
    }

    /**
     * Index -1 appends at the end of the z-order.
     */
    public T addObject(T object) {
        return this.addObject(object, -1, true);
    }
    
    public T addObject(T object, int index) {
        return this.addObject(object, index, true);
    }

    /**
     * A null object is logged and gives null. An ID already in the pool also gives null, and the
     * pool is left unchanged. The index follows changeZOrder's rules.
     */
    public T addObject(T object, int index, boolean fireChildrenChanged) {
        T addedObject = null;
        if (object != null) {
            if (!pool.containsKey(object.getID())) {
                // changeZOrder already calls fireChildrenChanged, so listeners are notified even
                // when the flag is false; the flag only controls the second call.
                this.changeZOrder(object, index);

                addedObject = object;
                if (fireChildrenChanged) {
                    fireChildrenChanged();
                }
            }
        } else {
            System.err.println("DmAbstractPool::addDmObject()  ERROR => Can not add Null-Object!!! ");
        }
        return addedObject;
    }

    /**
     * The object must not be null, since its ID is read directly.
     */
    public T removeObject(T object) {
        return this.removeObject(object.getID());
    }

    /**
     * Records the object and its former position with the shared UndoRedoManager, so an undo can
     * put it back at the same place.
     */
    protected void createUndoRedoEdit(T object , int poolIndex, AddRemoveEdit.Type type) {
        if (generateUndoRedoEdit) {
            AddRemoveEdit removeEdit = new AddRemoveEdit(dmProjekt, object, poolIndex, type);
            UndoRedoManager.getDefault().addEdit(removeEdit);
        }
    }
    
    public T removeObject(int id) {
        // The position is read before removal so the undo edit can restore it; an unknown ID gives
        // -1 here.
        int index = this.getZOrder(getObject(id));
        T removedObject  = pool.remove(id);
        // An unknown ID returns null with no undo edit, no image changes and no notification.
        if (removedObject != null) {
            createUndoRedoEdit(removedObject, index, AddRemoveEdit.Type.Remove);
            this.dmProjekt.getImageList().removeDDOID(id);
            this.dmProjekt.getImageList().unloadImages(removedObject);
            fireChildrenChanged();
        }
        return removedObject;
    }

    public List<T> getAllObjects() {
        return new ArrayList<>(pool.values());
    }

    /**
     * Scans every object and keeps the last one whose display name matches; null when none does.
     */
    public T getObject(String displayName){
        T returnObj = null;
        for(T object : getAllObjects()) {
            if(object.getDisplayName().equals(displayName)) {
                returnObj = object;
            }
        }
        return returnObj;
    }

    /**
     * True as soon as any object's child warning type is not None.
     */
    public boolean hasWarning () {
        boolean hasWarning = false;
        for (T object : this.getAllObjects()) {
            if(object.getChildWarningType()!= WarningType.None) {
                hasWarning =true;
                break;
            }
        }
        return hasWarning;
    }

    private void setModfiedObject (int id, boolean isModified) {
        if (!isLoading) {
            if (isModified) {
                modifiedObjectList.add(id);
            } else {
                modifiedObjectList.remove(id);
            }
        }
    }

    /**
     * A size different from the storage pool counts as modified without looking at the objects;
     * for example, 4 objects against 3 stored gives true. Otherwise the objects' reference flags
     * decide. Only a change of state updates this object's flag, the node's display name and the
     * project.
     */
    @Override
    public boolean checkIsModified () {
        boolean modified = false;
        if (dsPool != null) {
            if (pool.size() != dsPool.getObjects().size()) {
                modified = true;
            } else {
                modified = checkIsPoolModified();
            }
        } else {
            modified = checkIsPoolModified();
        }
        if (modified != isModified()) {
            setModified(modified);
            if (baseNode != null) {
                baseNode.refreshDisplayName();
            }
            dmProjekt.setModified(modified);
        }
        return modified; 
    }

    @Override
    public boolean isModified() {
       return super.isModified();
    }

    /**
     * Stops at the first object whose isReferenceModfied is true.
     */
    protected boolean checkIsPoolModified() {
        boolean modified = false;
        for (T object : pool.values()) {
            boolean objectModified = object.isReferenceModfied();
            if (objectModified) {
                modified = true;
                break;
            }
        }
        return modified;
    }

    /**
     * Stops at the first object reporting a warning, so later objects are not checked. The
     * project's warning check runs in every case.
     */
    protected boolean checkHasPoolWarning() {
        boolean warning = false;
        for (T object : pool.values()) {
            boolean objectWarning = object.checkHasWarning();
            if (objectWarning) {
                warning = true;
                break;
            }
        }
        dmProjekt.checkHasWarning();
        return warning;
    }

    /**
     * True if at least one object asks to appear in search.
     */
    public boolean showInSearch() {
        boolean show = false;
        for (T object : pool.values()) {
            if (object.checkShowInSearch()) {
                show = true;
                break;
            }
        }
        return show;
    }

    /**
     * Objects are only added after their own load(false) succeeds. Children load in a second pass,
     * once every object is already in the pool. The returned flag is overwritten each time, so it
     * reflects the last loadChildren call, or false when nothing was stored.
     */
    @Override
    public boolean load() {
        isLoading = true;
        boolean loadOK = false;
        for (DSAbstractObject dsObject : dsPool.getObjects()) {
            T dmObject = createObject(dsObject);
            if (dmObject != null) {
                loadOK = dmObject.load(false);
                if (loadOK) {
                    this.addObject(dmObject, -1, false);
                }
            }
        }
        //nachladen der Childs
        for (T dmObject : getAllObjects()) {
            loadOK = dmObject.loadChildren();
        }
        isLoading = false;
        return loadOK;
    }

    /**
     * Merges into usedThemeList, skipping themes already listed.
     */
    private void addToUsedThemes (ArrayList<String> usedThemes) {
        for (String currentUsedTheme : usedThemes) {
            if (!usedThemeList.contains(currentUsedTheme)) {
                usedThemeList.add(currentUsedTheme);
            }
        }
    }

    /**
     * Copies the cached theme list into the caller's list without duplicates; it does not re-read
     * the objects.
     */
    public void addUsedThemes (ArrayList<String> usedProejctThemes) {
        for (String currentUsedTheme : usedThemeList) {
            if (!usedProejctThemes.contains(currentUsedTheme)) {
                usedProejctThemes.add(currentUsedTheme);
            }
        }
    }

    /**
     * Rebuilds the cache from every object's themes, then merges it into the caller's list like
     * addUsedThemes.
     */
    public void getAndAddUsedThemes (ArrayList<String> usedProejctThemes) {
        usedThemeList.clear();
        for (AbstractSingularObject dmObject : pool.values()) {
            ArrayList<String> usedThemesByObject = dmObject.getUsedThemes();
            addToUsedThemes(usedThemesByObject);
        }
        for (String currentUsedTheme : usedThemeList) {
            if (!usedProejctThemes.contains(currentUsedTheme)) {
                usedProejctThemes.add(currentUsedTheme);
            }
        }
    }

    /**
     * Clears the storage pool, then writes each object in current map order and rebuilds the theme
     * cache as it goes. An object whose setObject throws is printed and left out. The same dsPool
     * instance is returned.
     */
    @Override
    public DSBase save() {
        usedThemeList.clear();

        dsPool.clear();
        for (AbstractSingularObject dmObject : pool.values()) {
            ArrayList<String> usedThemesByObject = dmObject.getUsedThemes();
            addToUsedThemes(usedThemesByObject);

            // Each object's save() is expected to return a DSAbstractObject; anything else fails
            // this cast.
            DSAbstractObject dsObject = (DSAbstractObject) dmObject.save();
            try {
                dsPool.setObject(dsObject);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return dsPool;
    }
}
