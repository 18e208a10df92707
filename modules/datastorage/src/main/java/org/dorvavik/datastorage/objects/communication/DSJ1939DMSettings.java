/*
 * J1939 DM settings: a port number read from an attribute and a Properties element.
 */
package org.dorvavik.datastorage.objects.communication;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.DSProperties;

public class DSJ1939DMSettings extends DSBase {

    /**
     * J1939 DM Port
     */
    private Integer _port;

    /**
     * Properties
     */
    private DSProperties properties = new DSProperties();

    public DSJ1939DMSettings() {
    }

    public Integer getPort() {
        return _port;
    }

    public DSProperties getProperties() {
        return properties;
    }

    @XmlAttribute(name = "Port")
    public void setPort(Integer port) {
        this._port = port;
    }

    @XmlElement(name = "Properties")
    public void setProperties(DSProperties properties) {
        this.properties = properties;
    }

}
