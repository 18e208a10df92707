/*
 * Root object mapped to a FileHeader XML element: it wraps one DSPhysicalLayout under a
 * KeyboardLayout child and carries a Code attribute on the root element.
 */
package org.dorvavik.datastorage.objects.template;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.virtualkeyboard.DSPhysicalLayout;

@XmlRootElement(name="FileHeader")
public class PhysicalLayoutRoot extends DSBase {
	
	/**
	 * Stays null until setDSPhysicalLayout runs, for example when a KeyboardLayout element is
	 * read.
	 */
	private DSPhysicalLayout _DSPhysicalLayout = null;
	
	private String _code = "";
	
	public PhysicalLayoutRoot()
	{

	}	
	
	public DSPhysicalLayout getDSPhysicalLayout() {
		return _DSPhysicalLayout;
	}

	@XmlElement(name="KeyboardLayout")
	public void setDSPhysicalLayout(DSPhysicalLayout _DSPhysicalLayout) {
		this._DSPhysicalLayout = _DSPhysicalLayout;
	}
	
	public String getCode() {
		return _code;
	}
	
	@XmlAttribute(name="Code")
	public void setCode(String _code) {
		this._code = _code;
	}
	
 	/**
 	 * Resets the code to the empty string a new instance starts with, not to null.
 	 */
 	public void removeCode()
    {
 		setCode("");
    }	
}
