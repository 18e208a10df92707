/*
 * Root object mapped to a FileHeader XML element: it wraps one DSFunctionalLayout under a
 * FunctionalLayout child and carries a Code attribute on the root element itself.
 */
package org.dorvavik.datastorage.objects.template;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.virtualkeyboard.DSFunctionalLayout;

@XmlRootElement(name="FileHeader")
public class FunctionalLayoutRoot extends DSBase {
	
	/**
	 * Stays null until setDSFunctionalLayout runs, for example when a FunctionalLayout element is
	 * read.
	 */
	private DSFunctionalLayout _DSFunctionalLayout = null;
	private String _code = "";
	
	public FunctionalLayoutRoot()
	{

	}	
	
	public DSFunctionalLayout getDSFunctionalLayout() {
		return _DSFunctionalLayout;
	}

	@XmlElement(name="FunctionalLayout")
	public void setDSFunctionalLayout(DSFunctionalLayout _DSFunctionalLayout) {
		this._DSFunctionalLayout = _DSFunctionalLayout;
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
