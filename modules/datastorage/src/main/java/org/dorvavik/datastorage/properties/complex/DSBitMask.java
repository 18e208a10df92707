package org.dorvavik.datastorage.properties.complex;

import javax.xml.bind.annotation.XmlAttribute;

import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.DSPropertyValue;

/**
 * Bit mask stored as a hex string together with its first set bit, both as XML attributes.
 */
public class DSBitMask extends DSBase implements DSPropertyValue
{

    protected Integer _firstBit;
    protected String _value;

    /**
     * Default constructor for empty instance
     */
    public DSBitMask()
    {
        // Both fields stay null so an empty instance differs from a defined mask. toString then
        // yields "null : null".
        _firstBit = null;
        _value = null;
    }

    /**
     * Constructor for a defined object
     *
     * @param firstBit bit (0..31)
     * @param value bit mask value
     */
    public DSBitMask(int firstBit, long value)
    {
        _firstBit = firstBit;
        // -1 is written as the 32-bit "0xffffffff" instead of Long.toHexString's sixteen f digits.
        // For example, 255 gives "0xff". Other negative values still produce sixteen hex digits.
        if (value == -1L)
            _value = "0xffffffff";
        else
            _value = "0x" + Long.toHexString(value);
    }

    /**
     * returns first bit
     *
     * @return first set bit
     */
    public Integer getFirstBit()
    {
        return _firstBit;
    }

    /**
     * returns value in form 0x......
     *
     * @return string with value in xml conform format
     */
    public String getValue()
    {
        return _value;
    }

    /**
     * sets first bit; for JAXB
     *
     * @param _firstBit bit set 0..31
     */
    @XmlAttribute(name = "FirstSetBit")
    public void setFirstBit(Integer _firstBit)
    {
        this._firstBit = _firstBit;
    }

    /**
     * sets value; for JAXB
     *
     * @param _value bit mask in form 0x........
     */
    @XmlAttribute(name = "Value")
    public void setValue(String _value)
    {
        this._value = _value;
    }

    @Override
    public String toString()
    {
        return _firstBit + " : " + _value;
    }

}
