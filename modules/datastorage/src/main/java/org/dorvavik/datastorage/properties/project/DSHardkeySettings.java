/*
 * Property group that carries a single DSObject, bound to the XML element named Object and exposed
 * as the power button.
 */
package org.dorvavik.datastorage.properties.project;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.DSObject;
import org.dorvavik.datastorage.properties.DSProperties;

public class DSHardkeySettings extends DSProperties {

    private DSObject powerButton;

    public DSObject getPowerButton() {
        return powerButton;
    }

    @XmlElement(name = "Object")
    public void setPowerButton(DSObject powerButton) {
        this.powerButton = powerButton;
    }

}
