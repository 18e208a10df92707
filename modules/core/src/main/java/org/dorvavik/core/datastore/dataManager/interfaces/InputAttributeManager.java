/*
 * Declares access to DmInputAttributeObjects kept in a LinkedHashMap keyed by string, so insertion
 * order is kept, with lookup by position, bulk replacement, an array view, and adding or deleting
 * single entries.
 */
package org.dorvavik.core.datastore.dataManager.interfaces;

import java.util.LinkedHashMap;

import org.dorvavik.core.datastore.dataManager.propertymanager.DmInputAttributeObject;

/**
 * Verwaltet die DmInputAttributeObjects in einem InputManager oder einer Mask
 *
 *
 */
public interface InputAttributeManager {

    DmInputAttributeObject getDmInputAttributeObject(int index);

    void setDmInputAttributeObjects(LinkedHashMap<String, DmInputAttributeObject> dmInputAttributeObjects);

    LinkedHashMap<String, DmInputAttributeObject> getAllDmInputAttributeObjects();

    DmInputAttributeObject[] getArrDmInptAttributeObjects();

    void addDmInputAttributeObject(DmInputAttributeObject dmInputAttributeObject);

    void deleteDmInputAttributeObject(DmInputAttributeObject dmInputAttributeObject);

}
