/*
 * Holds a DSBounds as a property of type Bounds, which JAXB serializes as a Bounds child element.
 */
package org.dorvavik.datastorage.properties.complex;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.template.opus.subcomponents.DSBounds;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.DSPropertyValue;

public class DSPropertyBounds extends DSPropertyBase {

	private DSBounds dsValue = null;
	
	public DSPropertyBounds ()
	{
		this ("");
	}
	
	public DSPropertyBounds (String name)
	{
		super (name, "Bounds");
	}

	public DSBounds getDsValue() {
		return dsValue;
	}

	@XmlElement(name="Bounds")	
	public void setDsValue(DSBounds dsValue) {
		this.dsValue = dsValue;
	}

	public String toString()
	{
		// String concatenation prints null when no bounds are held.
		return super.toString() + " " + dsValue;
	}
	
	public void setValueObject (DSPropertyValue valueObject)
	{
		// A null value or one that is not a DSBounds clears the bounds instead of throwing, so
		// callers can pass any DSPropertyValue.
		if ((valueObject != null) && (valueObject instanceof DSBounds))
		{
			setDsValue((DSBounds) valueObject);
		} else
		{
			setDsValue(null);
		}
	}


}
