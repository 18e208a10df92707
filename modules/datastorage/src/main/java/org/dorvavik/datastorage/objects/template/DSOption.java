/*
 * Describes one selectable option: Index, Value and FaceValue come from XML attributes, and a list
 * of DSPropertyRowState entries names the rows that depend on this option.
 */
package org.dorvavik.datastorage.objects.template;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;

import org.dorvavik.datastorage.objects.DSBase;

public class DSOption extends DSBase{

	/**
	 * Boxed Integer, so it stays null when the Index attribute is absent instead of reading as 0.
	 */
	private Integer _index;
	private String _value;
	private String _faceValue;
	private ArrayList<DSPropertyRowState> dependentProperties;
	
	
	public Integer getIndex() {
		return _index;
	}
	public String getValue() {
		return _value;
	}
	public String getFaceValue() {
		return _faceValue;
	}
	public ArrayList<DSPropertyRowState> getDependentProperties() {
		return dependentProperties;
	}
	@XmlAttribute (name = "Index")
	public void setIndex(Integer _index) {
		this._index = _index;
	}
	@XmlAttribute (name = "Value")
	public void setValue(String _value) {
		this._value = _value;
	}
	@XmlAttribute (name = "FaceValue")
	public void setFaceValue(String _faceValue) {
		this._faceValue = _faceValue;
	}
	/**
	 * Accepts rows from either DependentProperties/PropertyRowState or
	 * DependentParameters/ParameterRowState, and both spellings fill the same list of
	 * DSPropertyRowState.
	 */
	@XmlElements( {
	      @XmlElement( name = "DependentProperties/PropertyRowState", type = DSPropertyRowState.class),
	      @XmlElement( name = "DependentParameters/ParameterRowState", type = DSPropertyRowState.class) } ) 
	public void setDependentProperties(
			ArrayList<DSPropertyRowState> dependentProperties) {
		this.dependentProperties = dependentProperties;
	}
	
}
