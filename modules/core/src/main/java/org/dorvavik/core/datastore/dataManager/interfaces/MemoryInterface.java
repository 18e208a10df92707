package org.dorvavik.core.datastore.dataManager.interfaces;

/**
 * Used to release all the data/objects that occupie a lot memory in an object
 */
public interface MemoryInterface {

    /**
     * Drops memory-heavy data; each implementer decides what counts as such.
     */
    public void freeMemory();
}
