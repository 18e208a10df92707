package org.dorvavik.datastorage.properties.project;

import javax.xml.bind.annotation.XmlAttribute;

import org.dorvavik.datastorage.objects.DSBase;

/**The DSVisibilityBitProject class stores the bits contained in the DSVisibilityWord class.*/
public class DSVisibilityBitProject extends DSBase {
	
	/**The position of the bit*/
    private Integer _bitPosition = 0;
	
    /**The name of the bit*/
    private String _name = "";

    /**Constructor*/
    public DSVisibilityBitProject(){
    	super();
    }
    
	/**Return the Bit Position value*/
	public Integer getBitPosition() {
		// Returns 0 until the BitPosition attribute is set.
		return _bitPosition;
	}

	/**Return the Name value*/
	public String getName() {
		return _name;
	}

	/**Set the Bit Position value*/
	@XmlAttribute(name = "BitPosition")
	public void setBitPosition(Integer bitPosition) {
		// Stored without a range check; a null value prints as "null" in toString.
		this._bitPosition = bitPosition;
	}

	/**Set the Name value*/
	@XmlAttribute(name = "Name")
	public void setName(String name) {
		this._name = name;
	}
	
	/**Outputs the object in a readable form*/
	@Override
	public String toString() {
		// For example, position 3 and name "Visible" give "3: Visible".
		return this._bitPosition + ": "  + this._name;
	}

}
