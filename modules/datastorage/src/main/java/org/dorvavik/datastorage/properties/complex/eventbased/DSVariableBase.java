/*
 * Holds the Index and SubIndex strings that name a variable, bound to XML attributes of the same
 * names through the setters; DSLogVariables extends it.
 */
package org.dorvavik.datastorage.properties.complex.eventbased;

import javax.xml.bind.annotation.XmlAttribute;

import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.DSPropertyValue;

public class DSVariableBase extends DSBase implements DSPropertyValue {

	protected String _index;
	protected String _subIndex;

	public DSVariableBase() {
		_index = "";
		_subIndex = "";
	}

	/**
	 * A null source leaves both fields null, not empty as in the default constructor.
	 */
	public DSVariableBase(final DSVariableBase other) {
		if (other != null) {
			// Strings are immutable, so sharing the references keeps the copy independent.
			_index = other._index;
			_subIndex = other._subIndex;
		}
	}


	public String getIndex() {
		return _index;
	}

	public String getSubIndex() {
		return _subIndex;
	}

	@XmlAttribute(name = "Index")
	public void setIndex(final String index) {
		this._index = index;
	}

	@XmlAttribute(name = "SubIndex")
	public void setSubIndex(final String subIndex) {
		this._subIndex = subIndex;
	}

	@Override
	public String toString() {
		// An index "2" with subindex "1" prints as "2 : 1"; DSLogVariables overrides this to add
		// its log level.
		return _index + " : " + _subIndex;
    }
}
