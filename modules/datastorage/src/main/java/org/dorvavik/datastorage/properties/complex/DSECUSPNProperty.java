/*
 * Property of type ECU SPN that stores an ECU address in the inherited string value and holds int
 * properties looked up by name.
 */
package org.dorvavik.datastorage.properties.complex;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlTransient;

import org.eclipse.persistence.oxm.annotations.XmlPath;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.DSPropertyValue;
import org.dorvavik.datastorage.properties.primitiv.DSIntProperty;
import org.dorvavik.utilities.system.SystemUtils;

public class DSECUSPNProperty extends DSPropertyBase
{

    private ArrayList<DSIntProperty> properties;

    public DSECUSPNProperty()
    {
        this("");
    }

    public DSECUSPNProperty(String name)
    {
        super(name, "ECU SPN");
    }

    public ArrayList<DSIntProperty> getProperties()
    {
        return properties;
    }

    @XmlPath("Property[@Type='int']")
    public void setProperties(ArrayList<DSIntProperty> properties)
    {
        this.properties = properties;
    }

    /**
     * Scans the whole list, so the last property with a matching name wins. Returns null when the
     * list is null or nothing matches.
     */
    public DSIntProperty getProperty(String name)
    {
        DSIntProperty property = null;
        if (properties != null)
        {
            for (DSIntProperty dsIntProperty : properties)
            {
                if (dsIntProperty.getName().equals(name))
                    property = dsIntProperty;
            }

        }
        return property;
    }

    /**
     * Marked transient, so this setter is not a separate XML mapping; the address goes through the
     * base value, with 23 stored as "23".
     */
    @XmlTransient
    public void setECUAddress(int ecuAddress)
    {
        setValue("" + ecuAddress);
    }

    /**
     * Integer.decode accepts decimal, hex and octal forms: "0x17" gives 23 and "017" gives 15. A
     * null value gives -1, as does text that fails to parse (after its stack trace is printed). A
     * stored "-1" also gives -1.
     */
    public int getECUAddress()
    {
        int address = -1;

        if (getValue() != null)
        {
            try
            {
                address = Integer.decode(getValue());
            } catch (NumberFormatException ex)
            {
                SystemUtils.printStackTrace(ex, true);
            }
        }

        return address;
    }

    @Override
    public void setValueObject(DSPropertyValue valueObject)
    {
        // intentionally empty; the ECU address is kept in the string value
    }

}
