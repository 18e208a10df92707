package org.dorvavik.datastorage.properties.complex;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.DSPropertyValue;

/**
 * Bit mask class for generating file output
 */
public class DSBitMaskProperty extends DSPropertyBase
{

    private DSBitMask bitMask;

    /**
     * The no-arg constructor leaves the mask null, while the named one creates an empty mask.
     * toString handles both cases.
     */
    public DSBitMaskProperty()
    {
        super("", "BitMask");
        bitMask = null;
    }

    /**
     * Constructor for file input
     *
     * @param name name of property attribute
     */
    public DSBitMaskProperty(String name)
    {
        super(name, "BitMask");
        // The new mask has null first bit and null value until it is set.
        bitMask = new DSBitMask();
    }

    /**
     * Return bit mask object
     *
     * @return bit mask description
     */
    public DSBitMask getBitMask()
    {
        return bitMask;
    }

    /**
     * Sets property value object; used by JAXB only
     *
     * @param bitMask bit mask description
     */
    @XmlElement(name = "BitMask")
    public void setBitMask(DSBitMask bitMask)
    {
        this.bitMask = bitMask;
    }

    @Override
    public String toString()
    {
        // For example, a mask with first bit 3 and value 0xff renders as "3 : 0xff" after the
        // type.
        return "(" + _type + ") " + (bitMask != null ? bitMask.toString() : "null");
    }

    @Override
    public void setValueObject(DSPropertyValue valueObject)
    {
        // Throws ClassCastException for any other value type.
        this.bitMask = (DSBitMask)valueObject;
    }
}
