/*
 * Object that holds a numbered frame and its softkey levels; the JAXB annotations sit on the
 * setters, which fill the two fields while a file is read.
 */
package org.dorvavik.datastorage.objects;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

public class DSSoftkeyFrameObject extends DSObject {

    private Integer _number;
    private ArrayList<DSSoftkeyLevel> softkeyLevel;

    public DSSoftkeyFrameObject() {
        super();
        _number = null;
        // The level list stays null until setSoftkeyChildren runs, so getSoftkeyChildren can
        // return null for a frame without child levels.
        softkeyLevel = null;
    }

    public Integer getNumber() {
        return _number;
    }

    public ArrayList<DSSoftkeyLevel> getSoftkeyChildren() {
        return softkeyLevel;
    }

    @XmlAttribute(name = "Number")
    public void setNumber(Integer _number) {
        this._number = _number;
    }

    @XmlElement(name = "ChildSoftKeyObjects/SoftkeyLevel")
    public void setSoftkeyChildren(ArrayList<DSSoftkeyLevel> softkeyLevel) {
        this.softkeyLevel = softkeyLevel;
    }
}
