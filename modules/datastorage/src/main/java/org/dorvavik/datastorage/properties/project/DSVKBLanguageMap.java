package org.dorvavik.datastorage.properties.project;

import javax.xml.bind.annotation.XmlAttribute;

import org.dorvavik.datastorage.objects.DSBase;

/**
 * Holds the ID, Type and LanguageCode attributes of one VKBLanguageMap element.
 */
public class DSVKBLanguageMap extends DSBase {
	/**
	 * All fields stay null until their setters run; getVKBMapEntry calls equals on the language
	 * code and type, so stored entries need both set.
	 */
	private Integer _id = null;
	private String _type = null;
	private String _languageCode = null;

	public DSVKBLanguageMap() {
	}

	@Override
	public String toString() {
		// a method to print object in a readable fashion
		return "Code: " + this._languageCode + " ID: " + this._id + " Type: "
				+ this._type;
	}

	public Integer getId() {
		return _id;
	}

	public String getType() {
		return _type;
	}

	public String getLanguageCode() {
		return _languageCode;
	}

	/**
	 * VKBLanguageMap "ID"
	 * @param _id the _id to set
	 */
	@XmlAttribute(name = "ID")
	public void setId(Integer _id) {
		this._id = _id;
	}

	/**
	 * VKBLanguageMap "Type"
	 * @param type the _type to set
	 */
	@XmlAttribute(name = "Type")
	public void setType(String type) {
		this._type = type;
	}

	/**
	 * VKBLanguageMap "LanguageCode"
	 * @param languageCode the _languageCode to set
	 */
	@XmlAttribute(name = "LanguageCode")
	public void setLanguageCode(String languageCode) {
		this._languageCode = languageCode;
	}

}
