/*
 * Property group that owns a list of input attribute objects. The list is filled from repeated
 * InputAttributeObject elements or one item at a time through addInputAttribute.
 */
package org.dorvavik.datastorage.properties.project;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.properties.DSProperties;

public class DSInputAttributeProperties extends DSProperties {

    private ArrayList<DSInputAttributeObject> inputAttributeList = new ArrayList<>();

    @Override
    public void reInit() {
        // Resets inherited state first, then empties the list in place, so a caller still holding
        // the list from the getter sees it empty too.
        super.reInit();
        this.inputAttributeList.clear();
    }

    public ArrayList<DSInputAttributeObject> getInputAttributeList() {
        return inputAttributeList;
    }


    @XmlElement(name = "InputAttributeObject")
    public void setInputAttributeList(ArrayList<DSInputAttributeObject> inputAttributeList) {
        this.inputAttributeList = inputAttributeList;
        // Replacing the whole list reports it to updateMaxID; items added through
        // addInputAttribute are not passed to updateMaxID.
        this.updateMaxID(inputAttributeList);
    }
    
    public void addInputAttribute(DSInputAttributeObject dsInputAttribute) {
        this.inputAttributeList.add(dsInputAttribute);
    }
    
}
