/*
 * Describes a rectangle as four integers: the top-left X and Y plus a width and height. JAXB binds
 * each one to the XML attribute of the same name. The alarm, data mask, mini view, layer, physical
 * layout and key types all reuse this class for their Bounds child element.
 */
package org.dorvavik.datastorage.objects.template.opus.subcomponents;

import javax.xml.bind.annotation.XmlAttribute;

import org.dorvavik.datastorage.objects.DSBase;

public class DSBounds extends DSBase{
    
    private int _height;
 	private int _topLeftX;
 	private int _topLeftY;
 	private int _width;

 	/**
 	 * An attribute that is missing leaves its value at 0, so an element with no attributes reads
 	 * as an empty rectangle at the origin.
 	 */
 	public DSBounds() {
 	    _height = 0;
 	    _topLeftX = 0;
 	    _topLeftY = 0;
 	    _width = 0;
 	}
 	
     public int getHeight() {
        return _height;
    }
    
    @XmlAttribute(name = "Height")
    public void setHeight(int height) {
        this._height = height;
    }

    public int getTopLeftX() {
        return _topLeftX;
    }

    @XmlAttribute(name = "TopLeftX")
    public void setTopLeftX(int topLeft_X) {
        this._topLeftX = topLeft_X;
    }

    public int getTopLeftY() {
        return _topLeftY;
    }

    @XmlAttribute(name = "TopLeftY")
    public void setTopLeftY(int topLeft_Y) {
        this._topLeftY = topLeft_Y;
    }

    public int getWidth() {
        return _width;
    }

    @XmlAttribute(name = "Width")
    public void setWidth(int width) {
        this._width = width;
    }
}
