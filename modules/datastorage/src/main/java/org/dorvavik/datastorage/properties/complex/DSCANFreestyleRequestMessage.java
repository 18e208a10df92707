/*
 * Freestyle CAN request message. It adds an identifier mask and an identifier type to the shared
 * request fields and supplies the CANID accessors the base class leaves out.
 */
package org.dorvavik.datastorage.properties.complex;

import javax.xml.bind.annotation.XmlAttribute;

public final class DSCANFreestyleRequestMessage extends DSAbstractRequestMessage
{

    private Integer _canIDMask;
    private Integer _canIDType;

    /**
     * Default constructor, initializes a empty xml object
     */
    public DSCANFreestyleRequestMessage()
    {
        // Calls the overriding init(), which resets the inherited fields first and then sets mask
        // and type to 0.
        init();
    }

    @Override
    protected void init()
    {
        super.init();
        _canIDMask = 0;
        _canIDType = 0;
    }

    public String getcanID()
    {
        return _canID;
    }

    public Integer getcanIDMask()
    {
        return _canIDMask;
    }

    public Integer getcanIDType()
    {
        return _canIDType;
    }

    /**
     * Writes the protected _canID field declared in DSAbstractRequestMessage.
     */
    @XmlAttribute(name = "CANID")
    public void setcanID(String _cANID)
    {
        this._canID = _cANID;
    }

    @XmlAttribute(name = "CANIDMask")
    public void setcanIDMask(Integer _cANIDMask)
    {
        this._canIDMask = _cANIDMask;
    }

    @XmlAttribute(name = "CANIDType")
    public void setcanIDType(Integer _cANIDType)
    {
        this._canIDType = _cANIDType;
    }

}
