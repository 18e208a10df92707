/*
 * JAXB binding of one softkey level: the id attribute and the text of each repeated softkey
 * element, kept as plain strings. The constructor creates an empty list, so getSoftkeys returns a
 * list before anything is set.
 */
package org.dorvavik.datastorage.flexview;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.DSBase;

/**
 * Element "skLevel" of an skFrame: the level index (id) and the IDs of the softkeys it holds.
 */
public class DSConfigSKLevel extends DSBase {

    private String id;
    private ArrayList<String> softkeys;

    public DSConfigSKLevel() {
        this.softkeys = new ArrayList<>();
    }

    public String getId() {
        return id;
    }

    @XmlAttribute(name = "id")
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Callers receive the stored list itself; edits to it change this level.
     */
    public ArrayList<String> getSoftkeys() {
        return softkeys;
    }

    @XmlElement(name = "softkey")
    public void setSoftkeys(ArrayList<String> softkeys) {
        this.softkeys = softkeys;
    }

}
