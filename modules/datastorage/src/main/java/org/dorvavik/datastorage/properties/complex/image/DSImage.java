/*
 * Holds an image reference used as a property value: a path, a flag saying whether a transparent
 * color is set, and that color as text. The no-argument constructor starts these as empty strings
 * and false, and the copy constructor copies all three. The annotated setters map the path to an
 * XML attribute, and the flag and color to nodes under a nested TransparentColor element.
 */
package org.dorvavik.datastorage.properties.complex.image;

import javax.xml.bind.annotation.XmlAttribute;

import org.eclipse.persistence.oxm.annotations.XmlPath;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.DSPropertyValue;

public class DSImage extends DSBase implements DSPropertyValue {

    private String _path;
    private boolean _transColorDefined;
    private String _color;

    public DSImage() {
        _path = "";
        _transColorDefined = false;
        _color = "";
    }

    /**
     * Strings are immutable, so sharing them with the source still gives an independent copy.
     */
    public DSImage(DSImage other) {
        this._path = other._path;
        this._transColorDefined = other._transColorDefined;
        this._color = other._color;
    }

    public String getPath() {
        return _path;
    }

    public boolean isTransColorDefined() {
        return _transColorDefined;
    }

    public String getColor() {
        return _color;
    }

    @XmlAttribute(name = "Path")
    public void setPath(String path) {
        _path = path;
    }

    /**
     * Flag and color come from separate nodes, so a color can be present while the flag is false.
     */
    @XmlPath("TransparentColor/@Defined")
    public void setTransColorDefined(boolean transColorDefined) {
        _transColorDefined = transColorDefined;
    }

    @XmlPath("TransparentColor/Color/@Value")
    public void setColor(String color) {
        _color = color;
    }

}
