/*
 * Groups a Bounds rectangle with a Properties collection, each read by JAXB from its own XML child
 * element through the annotated setters.
 */
package org.dorvavik.datastorage.objects.template.opus.subcomponents;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.DSProperties;

public class DSDataMask extends DSBase{
    
    private DSBounds _bounds;
    private DSProperties _properties;

    /**
     * Both fields start null and stay null when the matching child element is absent. Callers must
     * check getBounds and getProperties before using them.
     */
    public DSDataMask() {
        _bounds = null;
        _properties = null;
    }

    public DSBounds getBounds() {
        return _bounds;
    }

    @XmlElement(name = "Bounds")
    public void setBounds(DSBounds bounds) {
        this._bounds = bounds;
    }

    public DSProperties getProperties() {
        return _properties;
    }

    @XmlElement(name = "Properties")
    public void setProperties(DSProperties properties) {
        this._properties = properties;
    }

    
}
