/*
 * Property of type AudioOutput whose value is a single DSAudioPropertyValue, written as a Pattern
 * child element.
 */
package org.dorvavik.datastorage.properties.complex;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.DSPropertyValue;

public class DSAudioOutputProperty extends DSPropertyBase
{

    private DSAudioPropertyValue dsAudioValue;

    public DSAudioOutputProperty()
    {
        this("");
    }

    public DSAudioOutputProperty(final String name)
    {
        super(name, "AudioOutput");
        // Unlike DSAlarmTypeProperty, no default value is created, so getDsAudioValue returns null
        // until JAXB or setValueObject supplies one.
        dsAudioValue = null;
    }

    public DSAudioPropertyValue getDsAudioValue()
    {
        return dsAudioValue;
    }

    @XmlElement(name = "Pattern")
    public void setDsAudioValue(DSAudioPropertyValue dsAudioValue)
    {
        this.dsAudioValue = dsAudioValue;
    }

    /**
     * Throws ClassCastException if given any other value type.
     */
    @Override
    public void setValueObject(DSPropertyValue valueObject)
    {
        dsAudioValue = (DSAudioPropertyValue)valueObject;
    }

}
