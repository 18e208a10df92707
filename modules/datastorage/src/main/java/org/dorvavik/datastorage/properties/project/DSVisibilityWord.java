package org.dorvavik.datastorage.properties.project;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.DSBase;

/**The DSVisibilityWord class stores a visibility word and its bits.*/
public class DSVisibilityWord extends DSBase {
	
	/**The number of the visibility word*/
	private Integer _number = 0;
	
	/**The name of the visibility word*/
	private String _name = "";
	
	/**List of possible visibility bits*/
	private ArrayList<DSVisibilityBitProject> visibilityBits = new ArrayList<DSVisibilityBitProject>();
	
	/**Constructor*/
	public DSVisibilityWord() {
		super();
	}
	
	/**Reset visibility word*/
	public void reInit() {
		// Restores the same defaults as the field initializers: number 0, empty name, no bits.
		this._number = 0;
		this._name = "";
		// Clears in place, so a list passed to setVisibilityBits or returned earlier is emptied as
		// well.
		this.visibilityBits.clear();
	}

	/**Return the number value*/
	public Integer getNumber() {
		return _number;
	}

	/**Return the name value*/
	public String getName() {
		return _name;
	}

	/**Return the list of visibility bits*/
	public ArrayList<DSVisibilityBitProject> getVisibilityBits() {
		return visibilityBits;
	}

	/**Set the number value*/
	@XmlAttribute(name = "Number")
	public void setNumber(Integer number) {
		this._number = number;
	}

	/**Set the name value*/
	@XmlAttribute(name = "Name")
	public void setName(String name) {
		this._name = name;
	}

	/**Set the list of visibility bits*/
	@XmlElement(name="VisibilityBit")
	public void setVisibilityBits(ArrayList<DSVisibilityBitProject> visibilityBits) {
		this.visibilityBits = visibilityBits;
	}
	
	/**Add an visibility bit*/
	public void addVisibilityBit(DSVisibilityBitProject visBit) {
		// Appends without checking for an existing bit at the same position.
		this.visibilityBits.add(visBit);
	}
	
	/**Outputs the object in a readable form*/
	@Override
	public String toString() {
		// For example, name "Main" and number 2 give "Main (2)".
		return this._name + " (" + this._number + ")";
	}

}
