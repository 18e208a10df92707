package org.dorvavik.datastorage.objects.template;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.DSBase;

/**
 * A named group of template properties, filled from XML through the annotated setters or built in
 * code with the name-only constructor.
 */
public class DSTemplateGroup extends DSBase {
    private String _name;
    private String _displayName;
    private ArrayList<DSTemplateProperty> properties;
    
    /**
     * Constructor. Needed for generation of object from XML.
     * 
     */

    public DSTemplateGroup() {
        
    }
    
    /**
     * Constructor that creates the data structure needed by every Group
     * 
     * @param name  The name of the new Group
     */

    public DSTemplateGroup(String name) {
        _name = name;
        properties = new ArrayList<>();
    }

    /**
     * This is the copy-constructor for a DSTemplateGroup. It copies the names and creates new
     * instances of all contained properties.
     * 
     * @param other The template group that needs to be copied.
     */
    public DSTemplateGroup(DSTemplateGroup other) {
        // Deep copy: every property is duplicated, so replacing or adding properties in the copy
        // leaves other untouched. other.properties must be non-null because it is iterated.
        this._name = other._name;

        this._displayName = other._displayName;

        this.properties = new ArrayList<>();

        for (DSTemplateProperty property : other.properties) {
            this.properties.add(new DSTemplateProperty(property));
        }

    }

    /**
     * @return the name of the Group
     */

    public String getName() {
        return _name;
    }

    /**
     * @return the display name of the Group
     */

    public String getDisplayName() {
        return _displayName;
    }

    /**
     * @return The list of all properties from this Template Group
     */

    public ArrayList<DSTemplateProperty> getProperties() {
        // Returns the live list rather than a copy; DSTemplateObjectProperties.setProperty relies
        // on this to replace entries in place.
        return properties;
    }

    /**
     * @param _name the _name to set
     */
    @XmlAttribute(name="Name")
    public void setName(String _name) {
        this._name = _name;
    }

    /**
     * @param _displayName the _displayName to set
     */
    @XmlAttribute(name="DisplayName")
    public void setDisplayName(String _displayName) {
        this._displayName = _displayName;
    }

    /**
     * @param properties the properties to set
     */
    @XmlElement(name="Property")
    public void setProperties(ArrayList<DSTemplateProperty> properties) {
        this.properties = properties;
    }

    @Override
    public String toString() {
        return "Name: " + _name + " (Size: " + (properties == null ? 0 : properties.size()) + ")";
    }

    /**
     * Creates the list on first use so a group made by the no-arg constructor can still take
     * properties.
     */
    public void addProperty(DSTemplateProperty propertyToAdd) {

        if(this.properties == null) {
            this.properties = new ArrayList<>();
        }
        this.properties.add(propertyToAdd);
    }

}
