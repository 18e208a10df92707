/*
 * JAXB binding of one device type: the id attribute and the repeated pageTyp child elements,
 * filled through the annotated setters. Because the constructor creates an empty list, getPageTyps
 * returns a list even when no pages were set.
 */
package org.dorvavik.datastorage.flexview;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.DSBase;

/**
 * Element "deviceTyp" of the flexview conversion config: the page types to convert for the device
 * types whose name contains the id.
 */
public class DSDeviceTyp extends DSBase {

    private String id;
    private ArrayList<DSConfigPageTyp> pageTyps;

    public DSDeviceTyp() {
        this.pageTyps = new ArrayList<>();
    }

    public String getId() {
        return id;
    }

    @XmlAttribute(name = "id")
    public void setId(String id) {
        this.id = id;
    }

    /**
     * The list is handed out directly, so adding to it changes this device type.
     */
    public ArrayList<DSConfigPageTyp> getPageTyps() {
        return pageTyps;
    }

    @XmlElement(name = "pageTyp")
    public void setPageTyps(ArrayList<DSConfigPageTyp> pageTyps) {
        this.pageTyps = pageTyps;
    }

}
