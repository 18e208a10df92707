/*
 * Adds a list of theme-specific property sets, bound from ThemeProperties elements, on top of the
 * inherited name-keyed property map.
 */
package org.dorvavik.datastorage.properties;

import javax.xml.bind.annotation.XmlElement;

import java.util.ArrayList;

public class DSProperties extends DSAbstractBaseProperties {

	private ArrayList<DSThemeProperties> themeProperties;
	
	public DSProperties () {
		// Starts empty, so the getter returns a list rather than null until the setter is given
		// null.
		themeProperties = new ArrayList<DSThemeProperties>();
	}
	
	public ArrayList<DSThemeProperties> getThemeProperties() {
		return themeProperties;
	}
	
	@XmlElement(name = "ThemeProperties")
	public void setThemeProperties (ArrayList<DSThemeProperties> themeProperties) {
		this.themeProperties = themeProperties;
	}
}
