/*
 * JAXB binding of one softkey frame: the name attribute and the repeated skLevel child elements
 * arrive through the annotated setters. The level list starts empty in the constructor, so
 * getSkLevels returns a list before any levels are set.
 */
package org.dorvavik.datastorage.flexview;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.DSBase;

/**
 * Element "skFrame" of a pageTyp: the softkey levels of the frame at the named position.
 */
public class DSConfigSKFrame extends DSBase {

    private String name;
    private ArrayList<DSConfigSKLevel> skLevels;

    public DSConfigSKFrame() {
        this.skLevels = new ArrayList<>();
    }

    public String getName() {
        return name;
    }

    @XmlAttribute(name = "name")
    public void setName(String name) {
        this.name = name;
    }

    /**
     * The held list is returned as is, not copied.
     */
    public ArrayList<DSConfigSKLevel> getSkLevels() {
        return skLevels;
    }

    @XmlElement(name = "skLevel")
    public void setSkLevels(ArrayList<DSConfigSKLevel> skLevels) {
        this.skLevels = skLevels;
    }

}
