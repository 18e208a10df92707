/*
 * One line attribute: color, width, id, name, line pattern and a predefined flag, held as nullable
 * values and bound to XML attributes. The id setter also records the id in the inherited maxID,
 * and toString gives a name-and-id label.
 */
package org.dorvavik.datastorage.properties.project;

import javax.xml.bind.annotation.XmlAttribute;

import org.dorvavik.datastorage.objects.DSBase;

public class DSLineAttribute extends DSBase {

    private String _color = null;
    private Integer _id;
    private String _linePattern = null;
    private Integer _lineWidth;
    private String _name;
    private Boolean _predefined;

    /**
     * Color and line pattern are already null from their initializers; this sets the remaining
     * fields to null, so every field starts out null.
     */
    public DSLineAttribute() {
        super();
        _id = null;
        _name = null;
        _lineWidth = null;
        _predefined = null;
    }

    public String getColor() {
        return _color;
    }

    public Integer getLineWidth() {
        return _lineWidth;
    }

    public Integer getId() {
        return _id;
    }

    public String getName() {
        return _name;
    }

    public String getLinePattern() {
        return _linePattern;
    }

    public Boolean getPredefined() {
        return _predefined;
    }

    @XmlAttribute(name = "Color")
    public void setColor(String color) {
        _color = color;
    }

    @XmlAttribute(name = "LineWidth")
    public void setLineWidth(Integer lineWidth) {
        _lineWidth = lineWidth;
    }

    @XmlAttribute(name = "ID")
    public void setId(Integer id) {
        _id = id;
        this.maxID=id;
    }

    @XmlAttribute(name = "Name")
    public void setName(String name) {
        this._name = name;
    }

    @XmlAttribute(name = "LinePattern")
    public void setLinePattern(String linePattern) {
        _linePattern = linePattern;
    }

    /**
     * The attribute name must match Predfined exactly as written here; an XML document that uses
     * another spelling leaves this flag null.
     */
    @XmlAttribute(name = "Predfined")
    public void setPredefined(Boolean predefined) {
        _predefined = predefined;
    }

    @Override
    public String toString() {
        return _name + " (" + _id + ")";
    }

}
