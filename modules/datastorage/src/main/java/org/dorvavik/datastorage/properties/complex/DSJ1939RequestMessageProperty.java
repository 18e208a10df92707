/*
 * Holds one DSJ1939RequestMessage as a property of type J1939RequestMessage, serialized as a
 * RequestMessage child element. The message starts null and is set either by JAXB through the
 * setter or through setValueObject.
 */
package org.dorvavik.datastorage.properties.complex;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.DSPropertyValue;

public class DSJ1939RequestMessageProperty extends DSPropertyBase {

	 
	private DSJ1939RequestMessage canJ1939RequestMessage = null;
	
	public DSJ1939RequestMessageProperty ()
	{
		this ("");
	}
	
	public DSJ1939RequestMessageProperty (String name)
	{
		super (name, "J1939RequestMessage");
	}
	
	public DSJ1939RequestMessage getCanJ1939RequestMessage() {
		return canJ1939RequestMessage;
	}

	@XmlElement(name="RequestMessage")	
	public void setCanJ1939RequestMessage(DSJ1939RequestMessage canJ1939RequestMessage) {
		this.canJ1939RequestMessage = canJ1939RequestMessage;
	}

	public String toString()
	{
		// Prints the type in parentheses followed by the message, for example
		// (J1939RequestMessage) null when no message is held.
		return ("(" + this._type + ") " + (((canJ1939RequestMessage != null) ? canJ1939RequestMessage.toString(): "null")));
	}
	
	public void setValueObject (DSPropertyValue dsValue)
	{
		// Casts without a check, so a value of another type throws ClassCastException.
		this.canJ1939RequestMessage = (DSJ1939RequestMessage) dsValue;
	}
}
