/*
 * Holds one font attribute record: color, size, id, name, style and a user-defined flag. Each is
 * kept as a nullable wrapper value and bound to an XML attribute through its annotated setter.
 * Setting the id also stores it in the maxID field inherited from DSBase. toString builds a
 * name-and-id label.
 */
package org.dorvavik.datastorage.properties.project;

import javax.xml.bind.annotation.XmlAttribute;

import org.dorvavik.datastorage.objects.DSBase;

public class DSFontAttribute extends DSBase {
    
    private String _color;
    private Integer _fontSize;
    private Integer _id;
    private String _name;
    private String _style;
    private Boolean _userDefined;

    /**
     * Leaves every field null, so an attribute absent from the XML stays null instead of getting a
     * default, and every getter may return null.
     */
    public DSFontAttribute() {

        _color = null;
        _fontSize = null;
        _id = null;
        _name = null;
        _style = null;
        _userDefined = null;

    }

    /**
     * Stores the arguments as given, with no checks; unlike setId, this constructor does not copy
     * the id into maxID.
     */
    public DSFontAttribute(String color, Integer fontSize, Integer id, String name, String style, Boolean userDefined) {
        _color = color;
        _fontSize = fontSize;
        _id = id;
        _name = name;
        _style = style;
        _userDefined = userDefined;
    }

    public String getColor() {
        return _color;
    }

    public Integer getFontSize() {
        return _fontSize;
    }

    public Integer getId() {
        return _id;
    }

    public String getName() {
        return _name;
    }

    public String getStyle() {
        return _style;
    }

    public Boolean getUserDefined() {
        return _userDefined;
    }
    @XmlAttribute(name = "Color")
    public void setColor(String color) {
        this._color = color;
    }
    @XmlAttribute(name = "FontSize")
    public void setFontSize(Integer fontSize) {
        _fontSize = fontSize;
    }
    @XmlAttribute(name = "ID")
    public void setId(Integer id) {
        // Besides keeping the id, copies it into the inherited maxID, so maxID holds the last id
        // passed through this setter.
        _id = id;
        this.maxID = id;
    }
    @XmlAttribute(name = "Name")
    public void setName(String name) {
        this._name = name;
    }
    @XmlAttribute(name = "Style")
    public void setStyle(String style) {
        _style = style;
    }
    @XmlAttribute(name = "UserDefined")
    public void setUserDefined(Boolean userDefined) {
        _userDefined = userDefined;
    }

    @Override
    public String toString() {
        return _name + " ("+_id+")";
    }


    
}
