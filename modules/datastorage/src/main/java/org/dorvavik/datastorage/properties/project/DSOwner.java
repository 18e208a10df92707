/*
 * Communication object for one owner. When built with a name, id and protocol name, its property
 * set is seeded with entries that depend on the protocol. Per propOrder, properties are ordered
 * before listOfEvents in the XML. The no-argument constructor adds no properties, so an owner
 * built that way holds only what the superclass constructor and its setters supply.
 */
package org.dorvavik.datastorage.properties.project;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.dorvavik.datastorage.objects.DSAbstractCommunicationObject;
import org.dorvavik.datastorage.properties.DSProperties;
import org.dorvavik.datastorage.properties.primitiv.DSIntProperty;
import org.dorvavik.datastorage.properties.primitiv.DSStringProperty;

@XmlType(propOrder = {"properties", "listOfEvents"})
public class DSOwner extends DSAbstractCommunicationObject {

    public DSOwner() {
    }

    public DSOwner(String name, int id, String protocolName) {
        super(name, id);
        // Runs after super(name, id) because it reads getName() and the inherited properties
        // object.
        init(protocolName);
    }

    private void init(String protocolName) {
        // Every owner gets an empty Description and a Name equal to the given name before any
        // protocol-specific entries.
        properties.setProperty(new DSStringProperty("", "Description"));
        properties.setProperty(new DSStringProperty(getName(), "Name"));
        // Switching on a null protocolName throws NullPointerException. Matching is
        // case-sensitive, and any name other than J1939 or CANopen adds nothing more.
        switch (protocolName) {
            case "J1939":
                // J1939 owners get an Address Claim of Static and a Source Address that starts at
                // -1.
                properties.setProperty(new DSStringProperty("Static", "Address Claim"));
                properties.setProperty(new DSIntProperty(-1, "Source Address"));
                break;
            case "CANopen":
                // CANopen owners get a Node ID of -1 plus seven timing and COB-ID entries that
                // each start at 0.
                properties.setProperty(new DSIntProperty(-1, "Node ID"));
                properties.setProperty(new DSIntProperty(0, "Heartbeat Time (msec)"));
                properties.setProperty(new DSIntProperty(0, "SDO Timeout (msec)"));
                properties.setProperty(new DSIntProperty(0, "Heartbeat Producer Time (msec)"));
                properties.setProperty(new DSIntProperty(0, "COB-ID client -> server (rx)"));
                properties.setProperty(new DSIntProperty(0, "COB-ID client -> server (tx)"));
                properties.setProperty(new DSIntProperty(0, "COB-ID server -> client (rx)"));
                properties.setProperty(new DSIntProperty(0, "COB-ID server -> client (tx)"));
                break;
        }
    }

    @Override
    public String toString() {
        // For example, name Engine with id 5 gives "Engine [5]: ", including the trailing colon
        // and space.
        return getName() + " [" + getId() + "]: ";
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
