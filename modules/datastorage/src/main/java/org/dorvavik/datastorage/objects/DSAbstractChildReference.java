/*
 * Holds one placed reference to a child object: its ID, an optional number, a top-left position
 * and a property set. The constructor seeds that set with two boolean properties, "Is Visible" and
 * "Is Movable", both true. The visibility and movability accessors look these up by those exact
 * names and store values as the strings "true" or "false".
 */
package org.dorvavik.datastorage.objects;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

import org.dorvavik.datastorage.properties.DSProperties;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.primitiv.DSBoolProperty;

public abstract class DSAbstractChildReference extends DSBase {

	private Integer _id = Integer.valueOf(0);
	/**
	 * Stays null until set; setNumber is excluded from the XML mapping here, so subclasses decide
	 * how the number is mapped.
	 */
	private Integer _number;
	private Integer _topLeftX = Integer.valueOf(0);
	private Integer _topLeftY = Integer.valueOf(0);

	private DSProperties properties;


	public DSAbstractChildReference() {
		super();

		properties = new DSProperties();

		ArrayList<DSPropertyBase> propertyList = new ArrayList<DSPropertyBase>();
		propertyList.add(new DSBoolProperty(true, "Is Visible"));
		propertyList.add(new DSBoolProperty(true, "Is Movable"));

		properties.addPropertyList(propertyList);

		_number = null;
	}

	@XmlAttribute(name = "ID")
	public Integer getId() {
		return _id;
	}

	public Integer getNumber() {
		return _number;
	}

	@XmlElement(name = "Location/@TopLeftX")
	public Integer getTopLeftX() {
		return _topLeftX;
	}

	@XmlElement(name = "Location/@TopLeftY")
	public Integer getTopLeftY() {
		return _topLeftY;
	}


	@XmlElement(name = "Properties")
	public DSProperties getProperties() {
		return properties;
	}

	public void setProperties(DSProperties properties) {
		this.properties = properties;
	}

	/**
	 * Relies on an entry named "Is Visible" that is a DSBoolProperty; a set passed to
	 * setProperties must keep that name and type for this cast to work.
	 */
	@XmlTransient
	public DSBoolProperty getIsVisible() {
		return (DSBoolProperty) properties.getProperty("Is Visible");
	}

	public void setIsVisible(boolean _isVisible) {
		this.properties.getProperty("Is Visible").setValue(Boolean.toString(_isVisible));
	}

	@XmlTransient
	public DSBoolProperty getIsMovable() {
		return (DSBoolProperty) properties.getProperty("Is Movable");
	}

	public void setIsMovable(boolean _isMovable) {
		this.properties.getProperty("Is Movable").setValue(Boolean.toString(_isMovable));
	}

	public void setId(Integer _id) {
		this._id = _id;
	}

	@XmlTransient
	public void setNumber(Integer _keyNumber) {
		this._number = _keyNumber;
	}

	public void setTopLeftX(Integer _topLeftX) {
		this._topLeftX = _topLeftX;
	}

	public void setTopLeftY(Integer _topLeftY) {
		this._topLeftY = _topLeftY;
	}

	@Override
	public String toString() {
		return "ID: " + _id;
	}
}
