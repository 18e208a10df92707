/*
 * JAXB binding of one page type: the id attribute and the repeated skFrame child elements are set
 * through the annotated setters. The constructor starts the frame list empty, so getSkFrames
 * returns a list even before any frames are set.
 */
package org.dorvavik.datastorage.flexview;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.DSBase;

/**
 * Element "pageTyp" of a deviceTyp: the softkey frames of the page with this id.
 */
public class DSConfigPageTyp extends DSBase {

    private String id;
    private ArrayList<DSConfigSKFrame> skFrames;

    public DSConfigPageTyp() {
        this.skFrames = new ArrayList<>();
    }

    public String getId() {
        return id;
    }

    @XmlAttribute(name = "id")
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the held list itself, so a caller's changes alter this object.
     */
    public ArrayList<DSConfigSKFrame> getSkFrames() {
        return skFrames;
    }

    @XmlElement(name = "skFrame")
    public void setSkFrames(ArrayList<DSConfigSKFrame> skFrames) {
        this.skFrames = skFrames;
    }

}
