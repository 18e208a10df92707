package org.dorvavik.core.project.projekt;

import java.util.ArrayList;
import java.util.Collection;

import org.dorvavik.core.datastore.dataManager.propertymanager.IBaseObject;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * The ID handler handles a list of object references (IBaseObject) with their
 * IDs.
 *
 * !!! This version does not check if objects dublicate or are equal, it just
 * checks if the object itself is identical.
 */
public class IDHandler {

    /**
     * 1000 default list size.
     */
    private final static int LIST_SIZE = 1000;

    /**
     * Default  NULL object id.
     */
    private final static int NULL_OBJECT_ID = 65535;

    /**
     * Next free search start id, 0 is not allowed.
     */
    private int nextFreeID;

    /**
     * The list of all id -> IBaseObject references.
     */
    private ArrayList<ID2ObjectRef> idList;

    /**
     * The number of objects which are already mapped to an ID.
     */
    private int idCounter;

    /**
     * Creates the Handler.
     */
    public IDHandler() {
        reInit(LIST_SIZE);
    }

    /**
     * Returns the counter of already mapped IDs.
     *
     * @return The number.
     */
    public int getIdCounter() {
        return idCounter;
    }

    /**
     * Sets the new object counter.
     */
    private void setIdCounter(int idCounter) {
        this.idCounter = idCounter;
    }

    /**
     *
     * Initializes/reinitializes the ID handler with given list size.
     *
     * @param size defines the initial size of the map.
     */
    private synchronized void reInit(int size) {

        // == initalize to defined size.
        idList = new ArrayList<>(size);

        // == reset the next free id to 1 because we must avoid id=0.
        this.nextFreeID = 1;

        // == register the new map beginning.
        this.idCounter = 0;

        // == initialize the map list.
        initList(0, size);
    }

    /**
     * Reinitializes/initializes the ID handler with default size.
     */
    public synchronized void reInit() {
        reInit(LIST_SIZE);
    }

    /**
     * Adds the new 2Objects to the list.
     *
     * @param startIndex The start of the list to expand.
     * @param size The size to get to.
     */
    private void initList(int startIndex, int size) {
        for (int i = startIndex; i < size; i++) {
            // Adding at index i equal to the current size appends, so each slot's index always
            // equals its id.
            idList.add(i, new ID2ObjectRef(i));
        }
    }

    /**
     * Returns the id2object reference, if the id list has not this size, it is
     * resized.
     *
     * @param id The searched ids position.
     * @return The ref with this position;
     */
    private ID2ObjectRef getID2ObjectReference(int id) {
        checkAndResizeList(id);

        return idList.get(id);
    }

    /**
     * Sets the next free ID. This is used if we want to load an existing file
     * which may have a special order on object ID.s
     *
     * @param idToSet int as next free id.
     */
    public synchronized void setNextFreeID(int idToSet) {
        nextFreeID = idToSet;
        // Growing the list here keeps getID2ObjectReference(nextFreeID) in range. A negative id is
        // not checked and fails when that slot is read.
        checkAndResizeList(idToSet);
    }

    /**
     * Checks if the list has the expected size and resizes it, else.
     *
     * @param nextID The necessary size.
     */
    private void checkAndResizeList(int nextID) {
        // The list grows in steps of LIST_SIZE until nextID is a valid index. Example: size 1000
        // and nextID 2500 gives 2000, then 3000, creating slots 1000 to 2999. nextID 1000 gives
        // 2000.
        if (nextID >= idList.size()) {

            // == calculate new size and expand the list.
            int initStart = idList.size();
            int newSize = idList.size();

            do {
                newSize += LIST_SIZE;
            } while (newSize <= nextID);

            idList.ensureCapacity(newSize);
            initList(initStart, newSize);
        }
    }

    /**
     *
     * Searches the next freeID and sets it.
     */
    public synchronized void searchAndSetFirstFreeID() {
        setNextFreeID(findNextFreeID(1));
    }

    /**
     * Returns the id the next call of getAndSetUniqueID will assign, without registering anything.
     *
     * @return The next free id.
     */
    public synchronized int getNextUniqueID() {
        return findNextFreeID(nextFreeID);
    }

    /**
     * Searches the next free id.
     *
     * @param startSearchIndex The position to start the search.
     * @return The next free id.
     */
    private int findNextFreeID(int startSearchIndex) {
        int id = startSearchIndex;

        // The loop ends because every lookup extends the list, so an empty slot past the end is
        // always found.
        while (!getID2ObjectReference(id).isFree()) {
            id++;
        }

        return id;
    }

    /**
     * Adds the new ID to the list.
     *
     * @param id int new id
     * @param object IBaseObject to map to this id.
     * @return true, if it was possible to load this id.
     */
    private boolean addID(Integer id, IBaseObject object) {
        ID2ObjectRef idRef = getID2ObjectReference(id);

        if (idRef.isFree()) {
            // The counter tracks occupied slots, not objects: a second object on the same id
            // leaves it unchanged.
            setIdCounter(idCounter + 1);
        }

        boolean addOK = idRef.add(object);

        if (object != null) {
            // The object gets the id even when it was already in the slot and add returned false.
            object.setID(id);
        }

        return addOK;
    }

    /**
     * Removes an id from the map list. It just removes this id, no optimizations
     * are done like e.g. reducing the nextFreeID to this id if it is smaller than
     * the next free id !
     *
     * @param id int del. id
     * @param object If not null, we have to check if the object has this id mapped,
     * so if this ID was the last object that was referencing the id.
     *
     * @return true, if we removed the object successfully.
     */
    private boolean removeID(Integer id, IBaseObject object) {
        boolean removed = false;

        // For a null object nothing is removed and false is returned.
        if (object != null) {
            ID2ObjectRef idRef = getID2ObjectReference(id);
            removed = idRef.remove(object);

            if (idRef.isFree()) {
                setIdCounter(idCounter - 1);
            }
        }

        return removed;
    }

    /**
     * If the Object is loaded from file, then the ID is already set and has to be loaded into the map list.
     *
     * @param newID The already set id of the object.
     * @param object The object to map to this id.
     * @return True, if we could load it.
     */
    public synchronized boolean addObjectToID(int newID, IBaseObject object) {
        boolean updateOK = false;

        // Ids below 1 are rejected, since slot 0 is reserved.
        if (newID >= 1) {
            updateOK = addID(newID, object);
        }

        // == maybe this object has an ID that is bigger than any other and in this case
        //   we have to assign it with regard to this large ID
        if (updateOK && (newID == nextFreeID)) {
            setNextFreeID(findNextFreeID(newID));
        }

        return updateOK;
    }

    /**
     * Searches for a new id slot, sets this id as Object id, maps the object to
     * it and increases the next free objectID.
     *
     * @param object IBaseObject to get new unique ID.
     * @return  new registered id.
     */
    public synchronized int getAndSetUniqueID(IBaseObject object) {
        int tempNextFreeID = -1;

        if (object != null) {
            tempNextFreeID = nextFreeID;
            // nextFreeID is only a starting hint; a taken slot triggers a forward search.
            boolean isFree = getID2ObjectReference(tempNextFreeID).isFree();

            if (!isFree) {
                tempNextFreeID = findNextFreeID(tempNextFreeID);
            }

            addID(tempNextFreeID, object);
            // The next hint is id + 1, whether or not that slot is free.
            setNextFreeID(tempNextFreeID + 1);
        } else {
            System.err.println("######### IDHandler::getAndSetUniqueID() ERROR => Object == null");
        }

        // Returns -1 for a null object, with nothing registered.
        return tempNextFreeID;
    }

    /**
     * Removes the object from its current id and assigns a new unique ID to it.
     *
     * @param object The IBaseObject that should replace/change its ID.
     * @return Integer as the new id, or -1 if the object is null.
     */
    public synchronized Integer replaceID(IBaseObject object) {
        int newID = -1;

        if (object != null) {
            boolean removeOK = removeObject(object);

            // A failed removal is only logged. A new id is still assigned, and the old slot is
            // left as it was.
            if (!removeOK) {
                System.out.println("######### IDHandler::replaceID() ERROR => Object was not registered: " + object.getName() + "[" + object.getID() + "]");
            }

            // == render new objects id from this free id-slot.
            newID = getAndSetUniqueID(object);
        }

        return newID;
    }

    /**
     * Removes an object from the list.
     *
     * @param object IBaseObject whose ID should be removed. (not the id itself !)
     * @return true, if we could remove this object.
     */
    public synchronized boolean removeObject(IBaseObject object) {
        boolean removeOK = false;

        if (object != null) {
            removeOK = removeID(object.getID(), object);
        }

        return removeOK;
    }

    /**
     * Removes objects from the list.
     *
     * @param removedObjects The collection of objects, referenced by id in the list.
     * @return The result of removing the last object of the collection.
     */
    public synchronized boolean removeObjects(Collection<IBaseObject> removedObjects) {
        boolean removeOK = false;

        // The result reflects only the last object; an empty collection gives false.
        for (IBaseObject currentBaseObject : removedObjects) {
            removeOK = removeObject(currentBaseObject);
        }

        return removeOK;
    }

    /**
     * Determines whether the ID is used or not.
     *
     * @param id The to be checked id. O(1) search.
     * @return True, if it is used.
     */
    public synchronized boolean isIDUsed(int id) {
        // An id beyond the list grows it rather than returning false. Every slot holds a
        // reference, so the null check is not what decides the result.
        ID2ObjectRef idRef = getID2ObjectReference(id);

        return (idRef != null) && !idRef.isFree();
    }

    /**
     * Returns all objects with the given type id whose id is shared with
     * other objects.
     *
     * @param typeID The type id to search for.
     * @return List with IBaseObjects.
     */
    public synchronized ArrayList<IBaseObject> getAllDuplicateIDs(int typeID) {
        ArrayList<IBaseObject> allDuplicateObjects = new ArrayList<>();

        for (ID2ObjectRef currentIDReference : idList) {
            if (!currentIDReference.isFree() && !currentIDReference.isUnique()) {
                allDuplicateObjects.addAll(currentIDReference.getObject(typeID));
            }
        }

        return allDuplicateObjects;

    }

    /**
     * Returns all objects whose id is shared with other objects.
     *
     * @return List with IBaseObjects.
     *
     */
    public synchronized ArrayList<IBaseObject> getAllDuplicateIDs() {
        ArrayList<IBaseObject> allDuplicateObjects = new ArrayList<>();

        for (ID2ObjectRef currentIDReference : idList) {
            if (!currentIDReference.isFree() && !currentIDReference.isUnique()) {
                allDuplicateObjects.addAll(currentIDReference.getObjectList());
            }
        }

        return allDuplicateObjects;
    }

    /**
     * An Object with its id.
     */
    class ID2ObjectRef {

        /**
         * The id.
         */
        private int id;

        /**
         * The object that is referenced with the id. This is an ArrayList,
         * because IDs may be dublicate or do not differ between
         * different types.
         */
        private ArrayList<IBaseObject> objectList;

        /**
         * Creates an empty object map.
         *
         * @param id int new id.
         */
        public ID2ObjectRef(int id) {
            this(id, null);
        }

        /**
         * Creates the reference.
         *
         * @param id int the id.
         * @param object IBaseObject to reference.
         */
        public ID2ObjectRef(int id, IBaseObject object) {
            this.id = id;

            this.objectList = new ArrayList<IBaseObject>();

            if (object != null) {
                this.objectList.add(object);
            }
        }

        /**
         * Checks if the object list is empty and returns, true if this id is free.
         *
         * @return True, free.
         */
        public synchronized boolean isFree() {
            // Slot 0 and NULL_OBJECT_ID are never free, so the id search never hands either out,
            // even when they are empty.
            return objectList.isEmpty() && (id > 0) && (id != NULL_OBJECT_ID);
        }

        /**
         * Checks if the object List contains a single object or multiples.
         *
         * @return True, if it is unique.
         */
        public synchronized boolean isUnique() {
            return objectList.size() <= 1;
        }

        /**
         * Searches the Object with the typeID in its map.
         *
         * @param typeID The type id of the searched object.
         * @return List of the IBaseObjects with this type id.
         */
        public synchronized ArrayList<IBaseObject> getObject(int typeID) {
            ArrayList<IBaseObject> searchObjects = new ArrayList<>();

            for (IBaseObject currentObject : objectList) {
                if (currentObject.getTypeID() == typeID) {
                    searchObjects.add(currentObject);
                }
            }

            return searchObjects;
        }

        /**
         * Returns the complete object list to this id.
         *
         * @return The list.
         */
        public synchronized ArrayList<IBaseObject> getObjectList() {
            // Returns the live list; changing it changes the id mapping and bypasses idCounter.
            return objectList;
        }

        /**
         * Adds a new object to this id.
         *
         * @param object The IBaseObject to add or if saved/loaded, add the object to the list.
         *
         * @return True, if we could add the object.
         */
        public synchronized boolean add(IBaseObject object) {
            boolean addOK = false;

            // contains uses equals, so an object already in the slot is not added twice; distinct
            // objects may share one id.
            if (!objectList.contains(object)) {
                addOK = objectList.add(object);
            }

            if (objectList.size() > 1) {
                String s = "";
            }

            return addOK;
        }

        /**
         * Removes an Object from the list.
         *
         * @param object THe object to remove.
         *
         * @return true, if we deleted it successfully.
         */
        public synchronized boolean remove(IBaseObject object) {

            // == remove the object from the list.
            boolean removed = objectList.remove(object);

            if (!removed) {
                // Catches a failing getName, for example on a null object, so the warning cannot
                // abort the removal.
                try {
                    System.err.println("######### WARNING!!! Object: " + object.getName() + " with ID: " + id + " is not known by IDHandler");
                } catch (Exception ex) {
                    SystemUtils.printStackTrace(ex, true);
                }
            }

            return removed;
        }

        /**
         * Returns the object references as one string.
         *
         * @return The id, the number of objects and their names.
         */
        @Override
        public synchronized String toString() {
            String stringObjectList = "";

            for (IBaseObject currentObject : objectList) {
                stringObjectList += currentObject.getName() + ", ";
            }

            // Example: "3 [2]: a, b, " for id 3 holding objects named a and b.
            return id + " [" + objectList.size() + "]: " + stringObjectList;
        }
    }
}
