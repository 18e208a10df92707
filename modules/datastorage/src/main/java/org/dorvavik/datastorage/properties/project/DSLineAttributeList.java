/*
 * Wraps the line attributes bound to repeated LineAttribute elements, and passes a newly set list
 * to updateMaxID. Its clone, equals, hashCode and toString delegate to the inherited versions
 * without using the list field declared here.
 */
package org.dorvavik.datastorage.properties.project;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.DSBase;

public class DSLineAttributeList extends DSBase {
    
    private ArrayList<DSLineAttribute> dsLineAttributeList;

    public DSLineAttributeList() {

        this.dsLineAttributeList = new ArrayList<>();
    }

    public DSLineAttributeList(ArrayList<DSLineAttribute> dsLineAttributeList) {
        // Keeps the given list itself rather than a copy.
        this.dsLineAttributeList = dsLineAttributeList;
    }

    public DSLineAttributeList(DSLineAttributeList toClone) {
        super();
        // Shares the source's list, so both wrappers see the same additions and removals.
        this.dsLineAttributeList = toClone.dsLineAttributeList;
    }
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    public ArrayList<DSLineAttribute> getDsLineAttributeList() {
        return dsLineAttributeList;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
    @XmlElement(name = "LineAttribute")
    public void setDsLineAttributeList(ArrayList<DSLineAttribute> dsLineAttributeList) {
        this.dsLineAttributeList = dsLineAttributeList;
        updateMaxID(dsLineAttributeList);
    }

    @Override
    public String toString() {
        return super.toString();
    }
    

}
