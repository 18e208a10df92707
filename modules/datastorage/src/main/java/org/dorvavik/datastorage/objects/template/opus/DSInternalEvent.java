/*
 * Holds the Name attribute of one internal event element; the name starts as an empty string
 * rather than null.
 */
package org.dorvavik.datastorage.objects.template.opus;

import javax.xml.bind.annotation.XmlAttribute;

import org.dorvavik.datastorage.objects.DSBase;

public class DSInternalEvent extends DSBase {
	
	private String _name = "";

	public String getName() {
		return _name;
	}

	@XmlAttribute(name="Name")
	public void setName(String _name) {
		this._name = _name;
	}

}
