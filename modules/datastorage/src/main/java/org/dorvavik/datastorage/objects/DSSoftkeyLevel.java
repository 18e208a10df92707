/*
 * Named, numbered softkey level that holds its softkey references sorted by key number.
 */
package org.dorvavik.datastorage.objects;

import java.util.ArrayList;
import java.util.Collections;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

public class DSSoftkeyLevel extends DSBase {

    private String _name;
    private Integer _number;
    private ArrayList<DSSKChildReference> softkeyReferences;

    public String getName() {
        return _name;
    }

    public Integer getNumber() {
        return _number;
    }

    public ArrayList<DSSKChildReference> getSoftkeyReferences() {
        return softkeyReferences;
    }

    @XmlAttribute(name = "Name")
    public void setName(String _name) {
        this._name = _name;
    }

    @XmlAttribute(name = "Number")
    public void setNumber(Integer _number) {
        this._number = _number;
    }

    @XmlElement(name = "Object")
    public void setSoftkeyReferences(ArrayList<DSSKChildReference> softkeyReferences) {
        this.softkeyReferences = softkeyReferences;
        // Sorts the caller's list in place through DSSKChildReference.compareTo; for example, keys
        // 3, 1, 2 become 1, 2, 3. A null list or a reference with a null key number throws a
        // NullPointerException here.
        Collections.sort(softkeyReferences);
    }

    @Override
    public String toString() {
        // Prints the name followed by the number in parentheses, for example Level(2).
        return _name + "(" + _number + ")";
    }
}
