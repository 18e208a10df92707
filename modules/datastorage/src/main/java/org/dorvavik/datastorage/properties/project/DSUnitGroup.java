package org.dorvavik.datastorage.properties.project;

import javax.xml.bind.annotation.XmlAttribute;

import org.dorvavik.datastorage.objects.DSBase;

/**The DSUnitGroup class stores the name and unit system of a unit group.*/
public class DSUnitGroup extends DSBase {
	
	/**The name of the unit group*/
    private String name;
	
	/**The unit system*/
    private String unitSystem;

    /**Constructor*/
	public DSUnitGroup(){
    	// Empty strings here mean a group built without arguments returns empty strings, not null,
    	// until the attributes are set.
    	name = ""; unitSystem = "";
    }
    
    /**Constructor*/
    public DSUnitGroup(String name, String unitSystem){
    	// Values are stored as given; null is not replaced by an empty string.
    	this.name = name; this.unitSystem = unitSystem;
    }

    /**Return the name value*/
	public String getName() {
		return name;
	}

	/**Return the unit system value*/
	public String getUnitSystem() {
		return unitSystem;
	}

	/**Set the name value*/
	@XmlAttribute(name="Name")
	public void setName(String name) {
		this.name = name;
	}

	/**Set the unit system value*/
	@XmlAttribute(name="UnitSystem")
	public void setUnitSystem(String unitSystem) {
		this.unitSystem = unitSystem;
	}

}
