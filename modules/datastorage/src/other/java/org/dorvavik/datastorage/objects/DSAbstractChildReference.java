/*
 * Base for persisted child references that carry an ID, an optional number, a top-left position, a
 * property list and animations. The constructor seeds the properties with "Is Visible" and "Is
 * Movable", both true. The visibility and movability accessors then read and write those entries
 * by name rather than through fields.
 */
package org.dorvavik.datastorage.objects;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.util.ArrayList;

import org.dorvavik.datastorage.animations.DSAnimations;
import org.dorvavik.datastorage.properties.DSProperties;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.primitiv.DSBoolProperty;

public abstract class DSAbstractChildReference extends DSBase
{
	private Integer _id, _number, _topLeftX, _topLeftY;
	private DSProperties properties;
	private DSAnimations animations;
	
	public DSAbstractChildReference()
	{
		_id = 0;
		_topLeftX = 0;
		_topLeftY = 0;
		properties = new DSProperties();
		animations = new DSAnimations();
		
		ArrayList<DSPropertyBase> propertyList = new ArrayList<DSPropertyBase>();
		propertyList.add(new DSBoolProperty(true, "Is Visible"));
		propertyList.add(new DSBoolProperty(true, "Is Movable"));
		properties.addPropertyList(propertyList);
		
		_number = null;
	}
	
	
	@XmlAttribute(name="ID")
	public Integer getId()
	{
		return _id;
	}
	
	public Integer getNumber()
	{
		return _number;
	}
	
	@XmlElement(name="Location/@TopLeftX")
	public Integer getTopLeftX()
	{
		return _topLeftX;
	}
	
	@XmlElement(name="Location/@TopLeftY")
	public Integer getTopLeftY()
	{
		return _topLeftY;
	}
	
	@XmlElement(name="Properties")
	public DSProperties getProperties()
	{
		return properties;
	}
	
	public void setProperties(DSProperties properties)
	{
		this.properties = properties;
	}
	
	@XmlTransient
	public DSBoolProperty getIsVisible()
	{
		// Works only while the current DSProperties holds an entry with this exact name; the
		// constructor adds one, but a list passed to setProperties replaces it.
		return (DSBoolProperty) properties.getProperty("Is Visible");
	}
	
	public void setIsVisible(boolean _isVisible)
	{
		// The flag is stored as the string "true" or "false" produced by Boolean.toString.
		properties.getProperty("Is Visible").setValue(Boolean.toString(_isVisible));
	}
	
	@XmlTransient
	public DSBoolProperty getIsMovable()
	{
		return (DSBoolProperty) properties.getProperty("Is Movable");
	}
	
	public void setIsMovable(boolean _isMovable)
	{
		properties.getProperty("Is Movable").setValue(Boolean.toString(_isMovable));
	}
	
	public void setId(Integer _id)
	{
		this._id = _id;
	}
	
	@XmlTransient
	public void setNumber(Integer _keyNumber)
	{
		this._number = _keyNumber;
	}
	
	public void setTopLeftX(Integer _topLeftX)
	{
		this._topLeftX = _topLeftX;
	}
	
	public void setTopLeftY(Integer _topLeftY)
	{
		this._topLeftY = _topLeftY;
	}
	
	public DSAnimations getAnimations()
	{
		return animations;
	}

	@XmlElement(name="Animations")
	public void setAnimations(DSAnimations animations)
	{
		this.animations = animations;
	}
	
	public String toString()
	{
		return "ID: " + _id;
	}
}
