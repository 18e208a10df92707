/*
 * Root object mapped to a FileHeader XML element: it wraps one DSOpusPanelTemplate under an
 * OpusPanel child and carries a Code attribute on the root element itself.
 */
package org.dorvavik.datastorage.objects.template;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.template.opus.DSOpusPanelTemplate;

@XmlRootElement(name="FileHeader")
public class OpusPanelTemplateRoot extends DSBase {
	
	/**
	 * Stays null until setDSOpusPanelTemplate runs, for example when an OpusPanel element is read.
	 */
	private DSOpusPanelTemplate _DSOpusPanelTemplate = null;
	
	private String _code = "";
	
	public OpusPanelTemplateRoot()
	{

	}	
	
	public DSOpusPanelTemplate getDSOpusPanelTemplate() {
		return _DSOpusPanelTemplate;
	}

	@XmlElement(name="OpusPanel")
	public void setDSOpusPanelTemplate(DSOpusPanelTemplate _DSOpusPanelTemplate) {
		this._DSOpusPanelTemplate = _DSOpusPanelTemplate;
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
