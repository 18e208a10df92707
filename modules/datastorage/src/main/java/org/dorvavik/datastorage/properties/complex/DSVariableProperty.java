/*
 * Holds a reference to a DSVariableBase as a property of type Variable and keeps the inherited
 * _value in step with it. _value is null while a variable is referenced and the string "null"
 * while none is.
 */
package org.dorvavik.datastorage.properties.complex;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.DSPropertyValue;
import org.dorvavik.datastorage.properties.complex.eventbased.DSVariableBase;

public class DSVariableProperty extends DSPropertyBase
{
	private DSVariableBase variableReference = null;

	public DSVariableProperty()
	{
		super ("", "Variable");
		// No variable is referenced yet, so _value is the string "null".
		_value = "null";
	}
	
	public DSVariableProperty(String name)
	{
		super (name, "Variable");
		_value = "null";
	}

	public DSVariableBase getVariableReference() {
		return variableReference;
	}

	@XmlElement(name="Variable")	
	
	public void setVariableReference(DSVariableBase variableReference) {
		// Updates _value together with the reference, so the null/"null" rule still holds after
		// JAXB sets the Variable element.
		this.variableReference = variableReference;
		if (variableReference != null)
			this._value = null;
		else this._value = "null";
	}

	public String toString()
	{
		String varString = (variableReference == null) ? "null" : variableReference.toString();
		return ( "(" + this._type + ") " + varString);
	}

	// transforms the value from the object directly to the _value and vice-versa. Here, only the direction DSPropertyValue -> _value needs to be implemented
	public void setValueObject (DSPropertyValue valueObject)
	{
		// Casts without a check, so a value that is not a variable throws ClassCastException.
		// Passing null clears the reference and sets _value to "null".
		variableReference = (DSVariableBase)valueObject;
		if (variableReference != null)
			this._value = null;
		else this._value = "null";
	}
}
