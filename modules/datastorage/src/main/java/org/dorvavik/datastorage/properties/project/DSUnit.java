package org.dorvavik.datastorage.properties.project;

import javax.xml.bind.annotation.XmlAttribute;

import org.dorvavik.datastorage.objects.DSBase;

/**The DSUnit class stores the unit values of a property.*/
public class DSUnit extends DSBase {

	/**The unit id*/
	private Integer ID;
	
	/**The unit index*/
	private Integer index;
	
	/**The unit name*/
    private String name;
	
	/**Constructor*/
    public DSUnit(){
    	super();
    }
    
    /**Return the ID value*/
	public Integer getID() {
		// Null until setID is called, since no default is assigned.
		return ID;
	}

    /**Return the Index value*/
	public Integer getIndex() {
		return index;
	}

    /**Return the Name value*/
	public String getName() {
		return name;
	}

    /**Set the ID value, also stored as the maxID value*/
	@XmlAttribute(name="ID")
	public void setID(Integer ID) {
		this.ID = ID;
		// maxID is inherited from DSBase; setting it here keeps it equal to this unit's ID,
		// including when the ID attribute is read from XML.
		this.maxID = ID;	// set the ID also to the maxID value.
	}

    /**Set the Index value*/
	@XmlAttribute(name="Index")
	public void setIndex(Integer index) {
		this.index = index;
	}

    /**Set the Name value*/
	@XmlAttribute(name="Name")
	public void setName(String name) {
		this.name = name;
	}
	
}
