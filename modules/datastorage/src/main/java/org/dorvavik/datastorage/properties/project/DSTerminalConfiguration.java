/*
 * Terminal-level communication object whose properties are bound to the Properties element and
 * ordered before listOfEvents per propOrder. Its constructor resets the inherited id and name to
 * null. toString always returns the fixed label TerminalConfiguration, whatever those fields hold.
 */
package org.dorvavik.datastorage.properties.project;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.dorvavik.datastorage.objects.DSAbstractCommunicationObject;
import org.dorvavik.datastorage.properties.DSProperties;

@XmlType(propOrder = {"properties", "listOfEvents"})
public class DSTerminalConfiguration extends DSAbstractCommunicationObject {

    public DSTerminalConfiguration() {
        // Nulls the id and name the superclass holds, so a new configuration has neither until
        // they are set elsewhere.
        this._id = null;
        this._name = null;

    }
    
    @Override
    public String toString() {
        return "TerminalConfiguration";
    }

    @Override
    public DSProperties getProperties() {
        return super.getProperties();
    }

    @Override
    @XmlElement(name = "Properties")
    public void setProperties(DSProperties properties) {
        super.setProperties(properties);
    }
    
}
