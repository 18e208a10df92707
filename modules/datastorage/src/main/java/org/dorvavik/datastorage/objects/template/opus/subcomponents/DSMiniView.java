/*
 * Holds one optional Bounds child element, which JAXB binds through the annotated setter.
 * getBounds returns null if no Bounds child was read.
 */
package org.dorvavik.datastorage.objects.template.opus.subcomponents;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.DSBase;

public class DSMiniView extends DSBase {
    
    private DSBounds _bounds;
    
    public DSMiniView() {
        _bounds = null;
    }

    public DSBounds getBounds() {
        return _bounds;
    }

    @XmlElement(name = "Bounds")
    public void setBounds(DSBounds bounds) {
        this._bounds = bounds;
    }


}
