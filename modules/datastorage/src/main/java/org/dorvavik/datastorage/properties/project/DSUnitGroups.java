package org.dorvavik.datastorage.properties.project;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.DSBase;

/**The DSUnitGroups class is a list of all available unit groups.*/
public class DSUnitGroups extends DSBase {
	
	/**The unit groups list*/
    private List<DSUnitGroup> unitGroups =  new ArrayList<DSUnitGroup>();
    
    /**Constructor*/
    public DSUnitGroups(){
    	super();
    }

    /**Return the unit groups list*/
    public List<DSUnitGroup> getUnitGroups() {
		// Returns the live list, so changes made by callers change this object.
		return unitGroups;
	}

    /**Set the unit groups list*/
	@XmlElement(name="UnitGroup")
	public void setUnitGroups(List<DSUnitGroup> unitGroups) {
		// Replaces the list instance; lists taken from earlier getUnitGroups calls no longer
		// belong to this object.
		this.unitGroups = unitGroups;
	}

}
