/*
 * Keeps the hits of a search as DmSearchResultObject entries in two lists. One holds insertion
 * order; the other holds the same entries and can be reordered by sortObjectList through a
 * SearchObjectOrder. Adding hits also sets the show-in-search flag on objects along each hit's
 * hierarchy and records them, so clear can reset them later. Lookups by object, file, node or
 * index, cyclic next and previous navigation, and deletion marks all work on these lists. Most
 * methods lock the static SYNC monitor, while the hit counters read the copy-on-write list without
 * it.
 */
package org.dorvavik.core.gui.variableView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.openide.nodes.Node;
import org.dorvavik.core.communication.groups.Group;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.utilities.io.DorvavikFile;

public class DmSearchObjects {

    /**
     * Static, so one lock is shared by every instance of this class.
     */
    private static final Object SYNC = new Object();
    /**
     * Hits in the order they were added; this is the unsorted view returned for sorted == false.
     */
    private final List<DmSearchResultObject> objectList;
    /**
     * Same entries as objectList, reordered in place by sortObjectList.
     */
    private final List<DmSearchResultObject> sortedObjectList;
    /**
     * Objects whose show-in-search flag this class turned on. It is a plain list and is only
     * touched inside SYNC blocks.
     */
    private final List<ObjectPropertyInterface> pathObjectList;
    private final SearchObjectOrder searchOrder;

    public DmSearchObjects() {
        objectList = new CopyOnWriteArrayList<>();
        sortedObjectList = new CopyOnWriteArrayList<>();
        pathObjectList = new ArrayList<>();
        searchOrder = new SearchObjectOrder(SearchObjectOrder.CompareOption.Normal);
    }

    public List<DmSearchResultObject> getObjectList() {
        // Returns the live internal list, so callers see later additions and clears.
        return getObjectList(false);
    }

    public List<DmSearchResultObject> getObjectList(boolean sorted) {
        List<DmSearchResultObject> list = null;

        synchronized (SYNC) {
            if (sorted) {
                list = sortedObjectList;
            } else {
                list = objectList;
            }
        }

        return list;
    }

    public void updateObjectList(final List<DmSearchResultObject> newObjectList) {
        synchronized (SYNC) {
            // Resets the flags and nodes of the previous result set first. SYNC is reentrant, so
            // the nested lock is fine.
            clear();
            objectList.addAll(newObjectList);
            // The sorted list starts in insertion order; no sorting happens until sortObjectList
            // is called.
            sortedObjectList.addAll(newObjectList);

            for (final DmSearchResultObject currentObject : newObjectList) {
                // File hits have no object and so no hierarchy to mark.
                if (currentObject.getObject() != null) {
                    final ArrayList<ObjectPropertyInterface> hierarchy = new ArrayList<>();
                    currentObject.getObjectHierarchy(hierarchy);

                    // Mark the path to each hit as visible; groups are walked through
                    for (final ObjectPropertyInterface hierarchyObject : hierarchy) {
                        // Each entry is handled in turn. An unflagged entry is flagged and
                        // recorded; a flagged Group is stepped over; a flagged non-group ends the
                        // walk. Example: for [A, G, B], where A is unflagged, G is a flagged Group
                        // and B is flagged, A is flagged and recorded, G is passed and B stops the
                        // loop.
                        if (!hierarchyObject.isShowInSearch()) {
                            hierarchyObject.setShowInSearch(true);
                            pathObjectList.add(hierarchyObject);
                        } else if (hierarchyObject instanceof Group) {
                        } else {
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Same marking as updateObjectList, for a single hit and without clearing first.
     */
    public void addObject(final DmSearchResultObject newObject) {
        synchronized (SYNC) {
            objectList.add(newObject);
            // Appended at the end of the sorted list without re-sorting it.
            sortedObjectList.add(newObject);

            if (newObject.getObject() != null) {
                final ArrayList<ObjectPropertyInterface> hierarchy = new ArrayList<>();
                newObject.getObjectHierarchy(hierarchy);

                for (final ObjectPropertyInterface hierarchyObject : hierarchy) {
                    if (!hierarchyObject.isShowInSearch()) {
                        hierarchyObject.setShowInSearch(true);
                        pathObjectList.add(hierarchyObject);
                    } else if (hierarchyObject instanceof Group) {
                    } else {
                        break;
                    }
                }
            }
        }
    }

    public void clear() {
        synchronized (SYNC) {
            // Only flags this class turned on are reset here. The hits' own objects are reset in
            // the next loop.
            for (final ObjectPropertyInterface object : pathObjectList) {
                object.setShowInSearch(false);
            }

            for (final DmSearchResultObject o : objectList) {
                if (o.getObject() != null) {
                    o.getObject().setShowInSearch(false);

                    if (o.getFindUsageNode() != null) {
                        // Node memory is released only for hits that carry an object, since this
                        // check sits inside the object test.
                        o.getFindUsageNode().freeMemory();
                    }
                }
            }

            objectList.clear();
            sortedObjectList.clear();
            pathObjectList.clear();
            // The order goes back to Normal, ascending.
            searchOrder.setCompareOption(SearchObjectOrder.CompareOption.Normal, true);
        }
    }

    /**
     * Normal restores insertion order by copying objectList. Any other option sorts the sorted
     * list in place with the comparator, in the direction given by asc.
     */
    public void sortObjectList(final SearchObjectOrder.CompareOption compareOption,
            final boolean asc) {

        synchronized (SYNC) {
            searchOrder.setCompareOption(compareOption, asc);

            if (compareOption == SearchObjectOrder.CompareOption.Normal) {
                sortedObjectList.clear();
                sortedObjectList.addAll(objectList);
            } else {
                Collections.sort(sortedObjectList, searchOrder);
            }
        }
    }

    /**
     * Returns null when the index is out of range, instead of throwing.
     */
    public DmSearchResultObject getObject(final int index, final boolean sortedList) {
        DmSearchResultObject object = null;

        synchronized (SYNC) {
            if ((index >= 0) && (index < this.getObjectList(sortedList).size())) {
                object = this.getObjectList(sortedList).get(index);
            }
        }

        return object;
    }

    /**
     * Returns -1 when the entry is not in the chosen list; indexOf matches by equals.
     */
    public int getIndex(final DmSearchResultObject currentObject, final boolean sortedList) {
        int objectIndex = -1;

        synchronized (SYNC) {
            objectIndex = this.getObjectList(sortedList).indexOf(currentObject);
        }

        return objectIndex;
    }

    /**
     * Matching is by reference identity of the object, not by equals.
     */
    public boolean containsObject(final ObjectPropertyInterface object) {
        boolean containsObject = false;

        synchronized (SYNC) {
            if ((object != null) && (objectList != null)) {
                for (final DmSearchResultObject currentObject : objectList) {
                    if (currentObject.getObject() == object) {
                        containsObject = true;
                        break;
                    }
                }
            }
        }

        return containsObject;
    }

    /**
     * Files are matched by name only, so two different files with the same name count as the same
     * hit.
     */
    public boolean containsObject(final DorvavikFile file) {
        boolean containsObject = false;

        synchronized (SYNC) {
            if ((file != null) && (objectList != null)) {
                for (final DmSearchResultObject currentFile : objectList) {
                    if ((currentFile.getFile() != null)
                            && currentFile.getFile().getName().equals(file.getName())) {
                        containsObject = true;
                        break;
                    }
                }
            }
        }

        return containsObject;
    }

    /**
     * Returns the first matching entry; any other type is matched by reference identity.
     */
    public DmSearchResultObject getObject(final ObjectPropertyInterface object) {
        DmSearchResultObject searchObject = null;

        synchronized (SYNC) {
            if ((object != null) && (objectList != null)) {
                for (final DmSearchResultObject currentSearchObject : objectList) {
                    // Objects of type 503 are matched by ID instead of identity
                    if (object.getTypeID() == 503) {
                        if ((currentSearchObject.getObject() != null)
                                && (object.getID() == currentSearchObject.getObject().getID())) {
                            searchObject = currentSearchObject;
                            break;
                        }
                    } else if (currentSearchObject.getObject() == object) {
                        searchObject = currentSearchObject;
                        break;
                    }
                }
            }
        }

        return searchObject;
    }

    public DmSearchResultObject getObject(final DorvavikFile file) {
        DmSearchResultObject searchObject = null;

        synchronized (SYNC) {
            if ((file != null) && (objectList != null)) {
                for (final DmSearchResultObject currentFile : objectList) {
                    if ((currentFile.getFile() != null)
                            && currentFile.getFile().getName().equals(file.getName())) {
                        searchObject = currentFile;
                        break;
                    }
                }
            }
        }

        return searchObject;
    }

    /**
     * Matches by the identity of the find-usage node attached to a hit.
     */
    public DmSearchResultObject getObject(final Node currentSelectedNode) {
        DmSearchResultObject searchObject = null;

        synchronized (SYNC) {
            if ((currentSelectedNode != null) && (objectList != null)) {
                for (final DmSearchResultObject currentFile : objectList) {
                    if ((currentFile.getFindUsageNode() == currentSelectedNode)) {
                        searchObject = currentFile;
                        break;
                    }
                }
            }
        }

        return searchObject;
    }

    /**
     * Read without SYNC; the copy-on-write list gives a consistent size.
     */
    public int getObjectHits() {
        return objectList.size();
    }

    /**
     * Counts the entries that carry a file. Iteration runs over a snapshot of the copy-on-write
     * list, without the lock.
     */
    public int getJSObjectHits() {
        int jsCount = 0;

        for (final DmSearchResultObject currentObject : objectList) {
            if (currentObject.getFile() != null) {
                jsCount++;
            }
        }

        return jsCount;
    }

    /**
     * Sums countHits over every entry, so this counts individual matches, not hit entries.
     */
    public int countMatches() {
        int count = 0;

        for (final DmSearchResultObject currentObject : objectList) {
            count += currentObject.countHits();
        }

        return count;
    }

    /**
     * Navigation wraps around. Example with three entries: from index 2 forward gives index 0, and
     * from index 0 backward gives index 2. A null or unknown start gives the first entry going
     * forward and the last going backward. An empty list gives null.
     */
    public DmSearchResultObject getNextObject(final DmSearchResultObject searchObject,
            final boolean forward, final boolean sortedList) {

        DmSearchResultObject nextObject = null;

        synchronized (SYNC) {
            final List<DmSearchResultObject> tempObjectList = this.getObjectList(sortedList);

            if ((tempObjectList != null) && (tempObjectList.size() > 0)) {
                final int objectSize = tempObjectList.size();

                if (searchObject != null) {
                    final int indexOfObject = this.getIndex(searchObject, sortedList);

                    if (indexOfObject > -1) {
                        if (forward) {
                            if (indexOfObject == (objectSize - 1)) {
                                nextObject = tempObjectList.get(0);
                            } else {
                                nextObject = tempObjectList.get(indexOfObject + 1);
                            }
                        } else {
                            if (indexOfObject == 0) {
                                nextObject = tempObjectList.get(objectSize - 1);
                            } else {
                                nextObject = tempObjectList.get(indexOfObject - 1);
                            }
                        }
                    } else {
                        if (forward) {
                            nextObject = tempObjectList.get(0);
                        } else {
                            nextObject = tempObjectList.get(objectSize - 1);
                        }
                    }
                } else {
                    if (forward) {
                        nextObject = tempObjectList.get(0);
                    } else {
                        nextObject = tempObjectList.get(objectSize - 1);
                    }
                }
            }
        }

        return nextObject;
    }

    /**
     * Acts only when the object carries the show-in-search flag. The lookup follows getObject's
     * rules, so type 503 is found by ID.
     */
    public void markAsDeleted(final ObjectPropertyInterface deletedObject,
            final boolean markAsDeleted) {

        synchronized (SYNC) {
            if ((deletedObject != null) && (objectList != null) && (objectList.size() > 0)
                    && deletedObject.isShowInSearch()) {

                DmSearchResultObject dmSearchObject;

                dmSearchObject = this.getObject(deletedObject);

                if (dmSearchObject != null) {
                    dmSearchObject.setMarkAsDeleted(markAsDeleted);
                }
            }
        }
    }

    /**
     * The file hit is found by file name, as in getObject(DorvavikFile).
     */
    public void markAsDeleted(final DorvavikFile javaScriptFile, final boolean markAsDeleted) {
        synchronized (SYNC) {
            if ((javaScriptFile != null) && (objectList != null) && (objectList.size() > 0)) {
                DmSearchResultObject dmSearchObject;

                dmSearchObject = this.getObject(javaScriptFile);

                if (dmSearchObject != null) {
                    dmSearchObject.setMarkAsDeleted(markAsDeleted);
                }
            }
        }
    }
}
