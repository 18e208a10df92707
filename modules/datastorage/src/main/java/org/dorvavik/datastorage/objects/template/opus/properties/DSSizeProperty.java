/*
 * Holds a width and a height as integers, which JAXB binds to the Width and Height XML attributes
 * through the annotated setters. Either value stays 0 when its attribute is missing.
 */
package org.dorvavik.datastorage.objects.template.opus.properties;

import javax.xml.bind.annotation.XmlAttribute;

import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.DSPropertyValue;

public class DSSizeProperty extends DSPropertyBase {

    private int _height;
    private int _width;

    /**
     * Both sizes start at 0, so an element without an attribute cannot be told apart from one that
     * gives 0.
     */
    public DSSizeProperty() {
        _height = 0;
        _width = 0;
    }

    public int getHeight() {
        return _height;
    }

    @XmlAttribute(name = "Height")
    public void setHeight(int height) {
        this._height = height;
    }

    public int getWidth() {
        return _width;
    }

    @XmlAttribute(name = "Width")
    public void setWidth(int width) {
        this._width = width;
    }

    @Override
    public void setValueObject(DSPropertyValue valueObject) {
        throw new UnsupportedOperationException("Not supported yet."); 
    }


}
