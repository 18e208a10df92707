/*
 * Keeps the owners bound to repeated Owner elements, and passes a newly set list to updateMaxID.
 * The list starts empty, so getOwners is non-null until a setter stores null.
 */
package org.dorvavik.datastorage.properties.project;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.DSBase;

/**
 * Holds information regarding Owners
 * 
 */
public class DSProcessConfiguration extends DSBase {

    private ArrayList<DSOwner> owners = new ArrayList<>();

    public ArrayList<DSOwner> getOwners() {
        return owners;
    }

    @XmlElement(name = "Owner")
    public void setOwners(ArrayList<DSOwner> owners) {
        this.owners = owners;
        this.updateMaxID(owners);
    }
    
}
