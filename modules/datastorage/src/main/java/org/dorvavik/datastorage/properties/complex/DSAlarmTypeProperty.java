/*
 * Property of type AlarmType that wraps a DSAlarmTypesValue list, written as an AlarmTypes child
 * element; the no-argument constructor names it AlarmTypes.
 */
package org.dorvavik.datastorage.properties.complex;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.DSPropertyValue;

public class DSAlarmTypeProperty extends DSPropertyBase
{

    private DSAlarmTypesValue dsAlarmTypesValue;

    public DSAlarmTypeProperty(final String name)
    {
        super(name, "AlarmType");
        // The value starts as an empty list, so getDsAlarmTypesValue is non-null until a setter
        // stores null.
        dsAlarmTypesValue = new DSAlarmTypesValue();
    }

    public DSAlarmTypeProperty()
    {
        this("AlarmTypes");
    }

    public DSAlarmTypesValue getDsAlarmTypesValue()
    {
        return dsAlarmTypesValue;
    }

    @XmlElement(name = "AlarmTypes")
    public void setDsAlarmTypesValue(DSAlarmTypesValue dsAlarmTypes)
    {
        this.dsAlarmTypesValue = dsAlarmTypes;
    }

    /**
     * The cast throws ClassCastException for any other DSPropertyValue type; null passes through
     * and clears the value.
     */
    @Override
    public void setValueObject(DSPropertyValue dsAlarmTypes)
    {
        this.dsAlarmTypesValue = (DSAlarmTypesValue)dsAlarmTypes;
    }
}
