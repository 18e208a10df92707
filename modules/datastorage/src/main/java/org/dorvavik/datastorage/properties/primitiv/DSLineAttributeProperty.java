/*
 * Line-attribute property that keeps its data as an Integer id. getValue always returns null.
 * setValue parses text into an id, and setId clears the inherited string value.
 */
package org.dorvavik.datastorage.properties.primitiv;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.utilities.system.SystemUtils;

public class DSLineAttributeProperty extends DSPrimitiveBaseProperty {

    private Integer _id;

    public DSLineAttributeProperty() {
        this("");
    }

    public DSLineAttributeProperty(String name) {
        super(name, "LineAttribute");
    }

    @Override
    public String getValue() {
        return null;
    }

    // The value is stored as the attribute id; decimal, hex and octal forms are accepted
    @Override
    public void setValue(String value) {
        try {
            // Integer.decode turns "0x1F" into 31 and "017" into 15. Unparsable text is logged and
            // the previous id is kept, while null throws NullPointerException, which is not caught
            // here.
            setId(Integer.decode(value));
        } catch (NumberFormatException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
    }

    public Integer getId() {
        return _id;
    }

    @XmlElement(name = "LineAttribute/@ID")
    public void setId(Integer _id) {
        // This calls the parent setter, not the override, because the override would call setId
        // again and recurse without end.
        super.setValue(null);
        this._id = _id;
    }

    @Override
    public String toString() {
        return "\"" + this._name + "\": (" + this._type + ") " + _id;
    }

}
