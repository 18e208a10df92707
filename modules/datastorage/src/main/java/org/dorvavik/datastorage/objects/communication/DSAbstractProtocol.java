/*
 * Shared base for the protocol types; the transient class annotation keeps JAXB from mapping this
 * class as a type of its own, so its properties are mapped on each subclass.
 */
package org.dorvavik.datastorage.objects.communication;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

import org.dorvavik.datastorage.objects.DSBase;

@XmlTransient
public abstract class DSAbstractProtocol extends DSBase {

    @XmlTransient
    protected String _name;
    private ArrayList<DSMappingObject> mappingObjects;

    public DSAbstractProtocol() {
        // The no-argument constructor delegates with an empty name, so a fresh protocol also
        // starts with an empty mapping list.
        this("");
    }

    public DSAbstractProtocol(String name) {
        _name = name;
        mappingObjects = new ArrayList<>();
    }

    public ArrayList<DSMappingObject> getMappingObjects() {
        return mappingObjects;
    }

    @XmlElement(name = "MappingObjects/Object")
    public void setMappingObjects(ArrayList<DSMappingObject> mappingObjects) {
        this.mappingObjects = mappingObjects;
        // Replaces the list held by reference, then passes it to updateMaxID.
        updateMaxID(mappingObjects);
    }

}
