/*
 * Property set for one theme. It carries ThemeName and ThemeIndex attributes and keeps the
 * inherited map and its own theme list. Until those attributes are set, the name is empty and the
 * index is -1.
 */
package org.dorvavik.datastorage.properties;

import javax.xml.bind.annotation.XmlAttribute;

public class DSThemeProperties extends DSProperties {

	private String _themeName;
	private Integer _index;
	
	public DSThemeProperties() {
		super();
		_themeName = "";
		_index = -1;
	}

	
	public String getThemeName() {
		return _themeName;
	}
	
	public Integer getIndex () {
		return _index;
	}
	
	@XmlAttribute(name = "ThemeName")
	public void setThemeName (String themeName) {
		this._themeName = themeName;
	}
	
	@XmlAttribute(name = "ThemeIndex")
	public void setIndex (Integer index) {
		_index = index;
	}
	
	@Override
	public String toString() {
		return "Index: " + _index + " Theme: " + _themeName;
	}
	
	
	
}
