/*
 * Holds one integer colour depth, which JAXB binds to a Depth XML attribute through the annotated
 * setter. The depth stays 0 when the attribute is absent.
 */
package org.dorvavik.datastorage.objects.template.opus.properties;

import javax.xml.bind.annotation.XmlAttribute;

import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.DSPropertyValue;

public class DSColorDepthProperty extends DSPropertyBase {

    private int _depth;

    public DSColorDepthProperty() {
        _depth = 0;
    }

    public int getDepth() {
        return _depth;
    }

    /**
     * The annotation sits on the setter, so JAXB binds through this get/set pair rather than the
     * private field.
     */
    @XmlAttribute(name = "Depth")
    public void setDepth(int depth) {
        this._depth = depth;
    }

    @Override
    public void setValueObject(DSPropertyValue valueObject) {
        throw new UnsupportedOperationException("Not supported yet."); 
    }
}
