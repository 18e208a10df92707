/*
 * Holds the state of one property row, taken from the Name, State, Value, Hidden and SavedInOutput
 * attributes of its element, each bound through its setter.
 */
package org.dorvavik.datastorage.objects.template;

import javax.xml.bind.annotation.XmlAttribute;

import org.dorvavik.datastorage.objects.DSBase;

public class DSPropertyRowState extends DSBase{
	
	//		<PropertyRowState Name="" State="" Value="" Hidden="" SavedInOutput=""/>
	
	private String _name = "";
	/**
	 * The strings default to empty rather than null, so the getters return text until a setter is
	 * given null.
	 */
	private String _state = "";
	private String _value = "";
	/**
	 * Primitive flags with Hidden false and SavedInOutput true by default; they keep these values
	 * when the attribute is missing.
	 */
	private boolean _hidden = false;
	private boolean _savedInOutput = true;
		
	public String getName() {
		return _name;
	}
	public String getState() {
		return _state;
	}
	public boolean isHidden() {
		return _hidden;
	}
	public boolean isSavedInOutput() {
		return _savedInOutput;
	}
	public String getValue() {
		return _value;
	}
	@XmlAttribute (name = "Name")
	public void setName(String _name) {
		this._name = _name;
	}
	@XmlAttribute (name = "State")
	public void setState(String _state) {
		this._state = _state;
	}
	@XmlAttribute (name = "Value")
	public void setValue(String _value) {
		this._value = _value;
	}
	/**
	 * JAXB parses the attribute as an XML Schema boolean, which accepts true, false, 1 and 0.
	 */
	@XmlAttribute (name = "Hidden")
	public void setHidden(boolean _hidden) {
		this._hidden = _hidden;
	}
	@XmlAttribute (name = "SavedInOutput")
	public void setSavedInOutput(boolean _savedInOutput) {
		this._savedInOutput = _savedInOutput;
	}
		
}
