package org.dorvavik.datastorage.properties.complex;

import org.eclipse.persistence.oxm.annotations.XmlPath;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.DSPropertyValue;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * Designer Input Attribute Property Class
 */
public class DSInputAttributeProperty extends DSPropertyBase
{

    /**
     * ID of the selected input attribute
     */
    protected Integer _id;

    /**
     * Default constructor
     */
    public DSInputAttributeProperty()
    {
        this("Input Character Attribute");
        // Explicitly null, so getValue reports "null" until an ID is set.
        _id = null;
    }

    /**
     * Constructor
     *
     * @param name Name of the property in the database
     */
    public DSInputAttributeProperty(String name)
    {
        super(name, "InputAttribute");
    }

    /**
     * Returns the ID of the selected input character attribute; returns -1 if
     * "no character attribute" asiggned <b>or</b> the method returns null if No
     * ID has assigned
     *
     * @return ID or null
     */
    public Integer getId()
    {
        return _id;
    }

    /**
     * Setter for the ID of the input character attribute object; if not used or
     * set to null no attribute is/was asiggned
     *
     * @param _id ID of the input attribute
     */
    @XmlPath("InputAttributeObject/@ID")
    public void setId(Integer _id)
    {
        this._id = _id;
    }

    @Override
    public String getValue()
    {
        // Returns the string "null" when no ID is assigned, and Java null otherwise. The ID itself
        // is exposed only through getId and the InputAttributeObject/@ID path.
        return _id == null ? "null" : null;
    }

    @Override
    public void setValue(String value)
    {
        // Null, empty and "null" in any case leave the current ID unchanged rather than clearing
        // it. Decode accepts decimal or hex, so "0x1F" gives 31 and "-1" gives -1.
        if (value != null && !value.isEmpty() && !value.equalsIgnoreCase("null"))
        {
            try
            {
                int id = Integer.decode(value);
                setId(id);
            } catch (NumberFormatException ex)
            {
                // Unparseable input is logged and ignored, keeping the previous ID.
                SystemUtils.printStackTrace(ex, true);
            }
        }
    }

    @Override
    public void setValueObject(DSPropertyValue valueObject)
    {
        // Always throws. The ID is set through setId or setValue.
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
