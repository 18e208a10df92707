/*
 * Contract for objects with a name, a settable ID and a type ID.
 */
package org.dorvavik.core.datastore.dataManager.propertymanager;

public interface IBaseObject
{
    public String getName();
    public int getID();
    public void setID(int id);
    public int getTypeID();
}
