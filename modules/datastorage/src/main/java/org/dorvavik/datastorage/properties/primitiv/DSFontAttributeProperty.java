/*
 * Font-attribute property whose data is an Integer id rather than the inherited string value.
 */
package org.dorvavik.datastorage.properties.primitiv;

import javax.xml.bind.annotation.XmlElement;

public class DSFontAttributeProperty extends DSPrimitiveBaseProperty {

    private Integer _id;

    public DSFontAttributeProperty() {
        this("");
    }

    public DSFontAttributeProperty(String name) {
        super(name, "FontAttribute");
    }

    public Integer getId() {
        return _id;
    }

    @XmlElement(name = "FontAttribute/@ID")
    public void setId(Integer _id) {
        this._id = _id;
        // Setting an id clears the string value, so the id alone carries the data.
        setValue(null);
    }

    @Override
    public String toString() {
        // Prints, for example, "title": (FontAttribute) 3.
        return "\"" + this._name + "\": (" + this._type + ") " + _id;
    }

}
