/*
 * Holds the Path attribute of the element it is mapped to, and keeps an empty string when that
 * attribute is absent.
 */
package org.dorvavik.datastorage.objects.template.opus;

import javax.xml.bind.annotation.XmlAttribute;

import org.dorvavik.datastorage.objects.DSBase;

public class DSOpusInternalVariablesFile extends DSBase{

	private String _path = "";
	
	public String getPath() {
		return _path;
	}

	@XmlAttribute(name="Path")
	public void setPath(String _path) {
		this._path = _path;
	}

}
