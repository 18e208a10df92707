/*
 * Holds a DSVisibilityBitPropertyValue as a property of type VisibilityBit, serialized as a
 * VisibilityBit element. The inherited value shows whether one is held: it is null when an object
 * is set and the string "null" when not.
 */
package org.dorvavik.datastorage.properties.complex;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.DSPropertyValue;

public class DSVisibilityBitProperty extends DSPropertyBase {

	private DSVisibilityBitPropertyValue dsValue = null;
	
	public DSVisibilityBitProperty ()
	{
		this ("");
	}
	
	public DSVisibilityBitProperty (String name)
	{
		super (name, "VisibilityBit");
	}

	public DSVisibilityBitPropertyValue getDsValue() {
		return dsValue;
	}

	@XmlElement(name="VisibilityBit")	
	public void setDsValue(DSVisibilityBitPropertyValue dsValue) {
		this.dsValue = dsValue;
		// Goes through setValue, so the inherited value follows the object on every path,
		// setValueObject included.
		if (dsValue == null) setValue ("null");
		else setValue (null);
	}

	public String toString()
	{
		// String.valueOf prints null when no value is held.
		return super.toString() + " " + String.valueOf(dsValue);
	}
	
	// transforms the value from the object directly to the _value and vice-versa. Here, only the direction DSPropertyValue -> _value needs to be implemented
	public void setValueObject (DSPropertyValue valueObject)
	{
		// Null or a value of another type clears the object instead of throwing.
		if ((valueObject != null) && (valueObject instanceof DSVisibilityBitPropertyValue))
		{
			setDsValue((DSVisibilityBitPropertyValue) valueObject);
		} else
		{
			setDsValue(null);
		}
	}	
}
