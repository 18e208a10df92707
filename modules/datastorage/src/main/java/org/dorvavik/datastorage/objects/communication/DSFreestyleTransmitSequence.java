/*
 * Transmit sequence that refers to mapping objects by ID only, not by holding the mapping objects
 * themselves.
 */
package org.dorvavik.datastorage.objects.communication;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.eclipse.persistence.oxm.annotations.XmlPath;
import org.dorvavik.datastorage.objects.DSAbstractCommunicationObject;
import org.dorvavik.datastorage.properties.DSProperties;

@XmlType(propOrder = {
        "properties",
        "listOfEvents",
        "mappingObjects"
})
public class DSFreestyleTransmitSequence extends DSAbstractCommunicationObject {

    private ArrayList<Integer> mappingObjects;

    public DSFreestyleTransmitSequence() {
        super();
        mappingObjects = new ArrayList<>();
    }

    public ArrayList<Integer> getMappingObjects() {
        return mappingObjects;
    }

    // The EclipseLink MOXy path collects the ID attribute of each Object under MappingObjects as
    // one Integer; DSAbstractProtocol maps the same element path to full DSMappingObject entries.
    @XmlPath("MappingObjects/Object/@ID")
    public void setMappingObjects(ArrayList<Integer> mappingObjects) {
        this.mappingObjects = mappingObjects;
    }

    @Override
    public DSProperties getProperties() {
        return super.getProperties();
    }

    // Both overrides only delegate to the superclass so the Properties element name can be
    // declared here; propOrder lists properties, then listOfEvents, then mappingObjects.
    @Override
    @XmlElement(name = "Properties")
    public void setProperties(DSProperties properties) {
        super.setProperties(properties);
    }

}
