/*
 * Wraps one int taken from the element's Value attribute; it stays 0 when that attribute is
 * missing.
 */
package org.dorvavik.datastorage.objects.template.opus;

import javax.xml.bind.annotation.XmlAttribute;

import org.dorvavik.datastorage.objects.DSBase;

public class DSOpusMaximumExternalVariables extends DSBase{
	
	private int _value = 0;

	public int getValue() {
		return _value;
	}

	@XmlAttribute(name="Value")
	public void setValue(int _value) {
		this._value = _value;
	}
	

}
