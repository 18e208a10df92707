/*
 * Holds the checksum text that subclasses carry in the Code XML attribute, written and read
 * through the annotated accessor pair; the field starts non-null.
 */
package org.dorvavik.datastorage.objects.template;

import javax.xml.bind.annotation.XmlAttribute;

import org.dorvavik.datastorage.objects.DSBase;

/**
 * Base of the FileHeader root classes whose file carries the checksum in the Code attribute. The
 * XML data storage handler writes the code on save and compares it on load.
 */
public class DSBaseChecksum extends DSBase {

	private String _code = "";

	public String getCode() {
		return _code;
	}

	@XmlAttribute(name="Code")
	public void setCode(String _code) {
		this._code = _code;
	}
}
