/*
 * Base for request-message values. It holds a CAN identifier, data and mask as hex-style strings,
 * plus a message length. It exposes XML attribute setters for all of these except the identifier,
 * whose accessors subclasses supply. No constructor here sets defaults, so subclasses must call
 * init() themselves.
 */
package org.dorvavik.datastorage.properties.complex;

import javax.xml.bind.annotation.XmlAttribute;

import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.DSPropertyValue;

public abstract class DSAbstractRequestMessage extends DSBase implements DSPropertyValue
{

    protected String _canID;
    protected String _data;
    protected String _mask;
    protected Integer _messageLength;

    /**
     * Sets every string field to "0x0" and the length to 0. Overriding classes call super.init()
     * first and then set their own fields.
     */
    protected void init()
    {
        _canID = "0x0";
        _data = "0x0";
        _mask = "0x0";
        _messageLength = 0;
    }

    public String getData()
    {
        return _data;
    }

    public String getMask()
    {
        return _mask;
    }

    public Integer getMessageLength()
    {
        return _messageLength;
    }

    @XmlAttribute(name = "Data")
    public void setData(String _data)
    {
        this._data = _data;
    }

    @XmlAttribute(name = "Mask")
    public void setMask(String _mask)
    {
        this._mask = _mask;
    }

    @XmlAttribute(name = "MessageLength")
    public void setMessageLength(Integer _messageLength)
    {
        this._messageLength = _messageLength;
    }

}
