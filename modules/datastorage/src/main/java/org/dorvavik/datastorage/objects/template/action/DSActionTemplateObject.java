/*
 * One action or event template entry: an ID, a Name and a DisplayName read from XML attributes,
 * plus a list of parameters read from Property child elements.
 */
package org.dorvavik.datastorage.objects.template.action;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAttribute;

import org.eclipse.persistence.oxm.annotations.XmlPath;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.template.DSTemplateProperty;

public class DSActionTemplateObject extends DSBase{
	private Integer _id = 0;
	private String _name = "";
	private String _displayName = "";
	/**
	 * Starts as an empty list, so toString can take its size before any Property is read.
	 */
	private ArrayList<DSTemplateProperty> parameterList = new ArrayList<DSTemplateProperty>();

	public Integer getId() {
		return _id;
	}

	public String getName() {
		return _name;
	}

	public String getDisplayName() {
		return _displayName;
	}

	public ArrayList<DSTemplateProperty> getParameterList() {
		return parameterList;
	}

	@XmlAttribute(name="ID")
	public void setId(Integer _id) {
		this._id = _id;
	}

	@XmlAttribute(name="Name")
	public void setName(String _Name) {
		this._name = _Name;
		// Copies the name into the display name only while the display name is still empty, so a
		// DisplayName set first is kept, and a DisplayName set afterwards overwrites the copy.
		if (_displayName.isEmpty()){
			_displayName = _name;
		}
	}
		
	@XmlAttribute(name="DisplayName")
	public void setDisplayName(String _displayName) {
		this._displayName = _displayName;
	}

	@XmlPath("Property")
	public void setParameterList(ArrayList<DSTemplateProperty> parameterList) {
		this.parameterList = parameterList;
	}


	public String toString (){
		return _name + " ["+ _id +"]: Size:"+ parameterList.size(); 
	}
	
}
