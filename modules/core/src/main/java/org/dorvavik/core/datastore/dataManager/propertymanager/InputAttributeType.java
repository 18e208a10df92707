/*
 * Wraps an integer ID in a DSInputAttributeProperty storage object. load copies the stored id into
 * ID, and save writes ID back into the wrapped object and returns it. Equality depends only on ID,
 * and copies get their own empty storage object.
 */
package org.dorvavik.core.datastore.dataManager.propertymanager;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.project.types.AbstractPropertyType;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.complex.DSInputAttributeProperty;

public class InputAttributeType extends BaseObject implements AbstractPropertyType
{
    /**
     * -1 marks an ID that has not been set or loaded.
     */
    private int ID = -1;
    private DSInputAttributeProperty dsInputAttribute;

    public InputAttributeType(final int id)
    {
        ID = id;
        dsInputAttribute = new DSInputAttributeProperty();
    }

    public InputAttributeType(final DSInputAttributeProperty dsObject)
    {
        ID = -1;
        // A null storage object is replaced by a new one, so the wrapped object is never null
        // after this constructor.
        if(dsObject != null)
        {
            dsInputAttribute = dsObject;
        }
        else
        {
            dsInputAttribute = new DSInputAttributeProperty();
        }
    }

    public InputAttributeType(final InputAttributeType other)
    {
        ID = other.ID;
        // Only the ID is carried over and the copy gets a fresh storage object, so saving the copy
        // never writes into the original's storage.
        dsInputAttribute = new DSInputAttributeProperty();
    }

    @Override
    public String toString()
    {
        return "" + ID;
    }

    public int getID()
    {
        return ID;
    }

    public void setID(final int newID)
    {
        ID = newID;
    }

    @Override
    public boolean equals(final Object otherObj)
    {
        boolean isEquals = false;

        if(otherObj != null && otherObj instanceof InputAttributeType)
        {
            final InputAttributeType inputAttribute = (InputAttributeType)otherObj;
            // Two instances with the same ID are equal whatever their storage objects hold.
            return (ID == inputAttribute.ID);
        }
        return isEquals;
    }

    @Override
    public boolean load()
    {
        // Always returns true; without a storage object ID is left as it was.
        boolean loadOK = true;

        if(dsInputAttribute != null)
        {
            ID = dsInputAttribute.getId();
        }
        return loadOK;
    }

    @Override
    public DSBase save()
    {
        if(dsInputAttribute != null)
        {
            dsInputAttribute.setId(ID);
        }
        return dsInputAttribute;
    }


    // writes the ID into the given property, returns the internal DS object
    public DSBase save(DSPropertyBase dsProperty)
    {
        // A property of another type, or null, is not written; in every case the wrapped storage
        // object is returned, not the argument.
        if(dsProperty instanceof DSInputAttributeProperty)
        {
            final DSInputAttributeProperty inputProperty = (DSInputAttributeProperty)dsProperty;

            if(inputProperty != null)
            {
                inputProperty.setId(ID);
            }
        }
        return dsInputAttribute;
    }

    @Override
    public InputAttributeType clone()
    {
        return new InputAttributeType(this);
    }
}
