/*
 * Property of type CANFreestyleRequestMessage wrapping one DSCANFreestyleRequestMessage, written
 * as a RequestMessage child element. The value starts null and is set by JAXB through the setter
 * or by setValueObject.
 */
package org.dorvavik.datastorage.properties.complex;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.DSPropertyValue;

/**
 * Freestyle request message properties
 */
public class DSCANFreestyleRequestMessageProperty extends DSPropertyBase
{

    private DSCANFreestyleRequestMessage canFreestyleRequestMessage;

    public DSCANFreestyleRequestMessageProperty()
    {
        this("");
    }

    public DSCANFreestyleRequestMessageProperty(String name)
    {
        super(name, "CANFreestyleRequestMessage");
        canFreestyleRequestMessage = null;
    }

    public DSCANFreestyleRequestMessage getCanFreestyleRequestMessage()
    {
        return canFreestyleRequestMessage;
    }

    @XmlElement(name = "RequestMessage")
    public void setCanFreestyleRequestMessage(DSCANFreestyleRequestMessage canFreestyleRequestMessage)
    {
        this.canFreestyleRequestMessage = canFreestyleRequestMessage;
    }

    /**
     * Gives the property's type in parentheses, followed by the message's inherited toString, or
     * by null while no message is set.
     */
    @Override
    public String toString()
    {
        return "(" + _type + ") " + (canFreestyleRequestMessage != null ? canFreestyleRequestMessage.toString() : "null");
    }

    /**
     * Casts without checking, so any other DSPropertyValue type throws ClassCastException.
     */
    @Override
    public void setValueObject(DSPropertyValue dsValue)
    {
        canFreestyleRequestMessage = (DSCANFreestyleRequestMessage)dsValue;
    }

}
