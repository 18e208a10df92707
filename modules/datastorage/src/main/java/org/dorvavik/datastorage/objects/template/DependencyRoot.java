/*
 * Root object mapped to a FileHeader XML element that carries one DSSettings under a Settings
 * child, on top of what DSBaseChecksum adds.
 */
package org.dorvavik.datastorage.objects.template;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="FileHeader")
public class DependencyRoot extends DSBaseChecksum{
	
	private DSSettings settings;
	
	/**
	 * JAXB needs this no-argument form, and it starts with a fresh DSSettings so getSettings is
	 * non-null before anything is read.
	 */
	public DependencyRoot(){
		settings = new DSSettings();
	}
	
	public DependencyRoot(DSSettings settings){
		this.settings = settings;
	}

	public DSSettings getSettings() {
		return settings;
	}

	@XmlElement(name="Settings")
	public void setSettings(DSSettings settings) {
		this.settings = settings;
	}
	
}
