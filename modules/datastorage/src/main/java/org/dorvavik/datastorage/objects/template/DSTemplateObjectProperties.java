package org.dorvavik.datastorage.objects.template;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.DSBase;

/**
 * Default size and property groups of a template object, taken from its ObjectProperties element.
 */
public class DSTemplateObjectProperties extends DSBase {
    private Integer _defaultHeight;
    private Integer _defaultWidth;
    private ArrayList<DSTemplateGroup> groups;
    
	/**
     * Constructor. Needed for generation of object from XML.
     * 
     */

    public DSTemplateObjectProperties() {
        
    }

    /**
     * This is the copy-constructor for a DSTemplateObjectProperties. It copies the default sizes and creates new
     * instances of all groups.
     * 
     * @param other The template object properties that need to be copied.
     */
    public DSTemplateObjectProperties(DSTemplateObjectProperties other) {

        this._defaultHeight = other._defaultHeight;
        this._defaultWidth = other._defaultWidth;

        this.groups = new ArrayList<>();

        // Each group is deep-copied, so group and property lists of the copy are independent.
        // other.groups must be non-null.
        for (DSTemplateGroup group : other.groups) {
            this.groups.add(new DSTemplateGroup(group));
        }
    }
    
    /**
     * @return the defaultHeight
     */
    public Integer getDefaultHeight() {
        return _defaultHeight;
    }
    
    /**
     * @return the defaultWidth
     */
    public Integer getDefaultWidth() {
        return _defaultWidth;
    }

    /**
     * 
     * @return the property Groups of this object
     */
    public ArrayList<DSTemplateGroup> getGroups() {
        return groups;
    }

   /**
     * @param _defaultHeight the _defaultHeight to set
     */
    @XmlAttribute (name = "DefaultHeight")
    public void setDefaultHeight(Integer _defaultHeight) {
        this._defaultHeight = _defaultHeight;
    }

    /**
     * @param _defaultWidth the _defaultWidth to set
     */
    @XmlAttribute (name = "DefaultWidth")
    public void setDefaultWidth(Integer _defaultWidth) {
        this._defaultWidth = _defaultWidth;
    }

    /**
     * @param groups the groups to set
     */
    @XmlElement (name = "Group")
    public void setGroups(ArrayList<DSTemplateGroup> groups) {
        this.groups = groups;
    }
    
    /**
     * This method returns the DS property with a given name from the object properties
     * If the property is not found null is returned.
     * 
     * @param name - the name of the property that we want to get
     * @return - the property that was found, or null
     */
    public DSTemplateProperty getProperty(String name) {
        DSTemplateProperty dsTemplate = null;

        // The loops do not stop at a match, so if several groups hold the same name the last one
        // found is returned. Returns null when no name matches.
        for (DSTemplateGroup group : groups) {
            for (DSTemplateProperty templateProperty : group.getProperties()) {
                if (templateProperty.getName().equals(name)) {
                    dsTemplate = templateProperty;
                }
            }
        }

        return dsTemplate;
    }
    
    /**
     * This method replaces the property with the same name in every group by the given property
     * 
     * @param dsProperty - the new property
     * @return always false
     */
    public boolean setProperty(DSTemplateProperty dsProperty){
        boolean setOK=false;
        
        // In each group only the first property with that name is replaced, keeping its position;
        // every group holding the name receives the same instance.
        for (DSTemplateGroup group : groups) {
            int index = -1;
            int indexToReplace = -1;
            for (DSTemplateProperty templateProperty : group.getProperties()) {
                index++;
                if (templateProperty.getName().equals(dsProperty.getName())) {
                    indexToReplace = index;
                    break;
                }
            }

            if (indexToReplace != -1) {
                // Removing and re-inserting at the same index keeps the order of the other
                // properties unchanged.
                group.getProperties().remove(indexToReplace);
                group.getProperties().add(indexToReplace, dsProperty);
            }
        }
        
        return setOK;
    }
    
    /**
     * This function will clear all the groups/properties list
     */
    public void clear(){
        // Does nothing when groups was never set.
        if(groups != null){
            groups.clear();
        }
    }

    /**
     * This function will add to the list the new property to the skin group
     * 
     * @param newProperty the property to add
     * @return always true
     */
    public boolean addProperty(DSTemplateProperty newProperty) {
        boolean setOK=true;
        DSTemplateGroup skinGroup = null;
        for (DSTemplateGroup currentGroup : groups) {
            // New properties always go into the group named "Skin Properties", which is created
            // and appended after the existing groups if missing.
            if (currentGroup.getName().equals("Skin Properties")) {
                skinGroup = currentGroup;
                break;
            }
        }
        
        if (skinGroup == null) {
            skinGroup = new DSTemplateGroup("Skin Properties");
            groups.add(skinGroup);
        }
        
        skinGroup.addProperty(newProperty);

        return setOK;
    }
}
