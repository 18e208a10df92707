/*
 * Root object mapped to a FileHeader XML element holding one DSThemeSettings under a Settings
 * child, on top of what DSBaseChecksum adds.
 */
package org.dorvavik.datastorage.objects.template;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="FileHeader")
public class ThemeRoot extends DSBaseChecksum{
	
	private DSThemeSettings settings;
	
	/**
	 * JAXB needs this no-argument form; it builds a fresh DSThemeSettings so getSettings is
	 * non-null before reading.
	 */
	public ThemeRoot(){
		settings = new DSThemeSettings();
	}
	
	public ThemeRoot(DSThemeSettings settings){
		this.settings = settings;
	}

	public DSThemeSettings getSettings() {
		return settings;
	}

	@XmlElement(name="Settings")
	public void setSettings(DSThemeSettings settings) {
		this.settings = settings;
	}
	
}
