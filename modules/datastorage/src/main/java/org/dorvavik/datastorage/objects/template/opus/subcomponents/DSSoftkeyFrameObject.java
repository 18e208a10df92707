/*
 * Extends DSKeyObject with a list of DSSoftkeyObject entries, one for each repeated Object child
 * element, bound by JAXB through the annotated setter.
 */
package org.dorvavik.datastorage.objects.template.opus.subcomponents;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.template.opus.object.DSKeyObject;
import org.dorvavik.datastorage.objects.template.opus.object.DSSoftkeyObject;

public class DSSoftkeyFrameObject extends DSKeyObject {

    /**
     * This field has no initializer and the constructor does not set it, so it stays null until a
     * list is assigned.
     */
    private ArrayList<DSSoftkeyObject> softkeyObjectList;
    
    public DSSoftkeyFrameObject() {
        super();
    }

    public ArrayList<DSSoftkeyObject> getSoftkeyObjectList() {
        return softkeyObjectList;
    }

    @XmlElement(name="Object")
    public void setSoftkeyObjectList(ArrayList<DSSoftkeyObject> softkeyObjectList) {
        this.softkeyObjectList = softkeyObjectList;
    }
}
