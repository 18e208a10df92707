/*
 * Holds project-level settings read from XML: Name and PWD are attributes of a Projekt element,
 * languages and units come from SupportedLanguagesAndUnits, general properties from
 * ProjektProperties/Properties, and simulation options from SimulationSettings. Each field binds
 * through its setter and stays null when its part of the XML is absent.
 */
package org.dorvavik.datastorage.objects.template;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.persistence.oxm.annotations.XmlPath;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.DSProperties;
import org.dorvavik.datastorage.properties.project.DSLanguageUnit;

public class DSProjectSettings extends DSBase{

	private String _Name;
	private String _PWD;
	private DSLanguageUnit languageUnit;
	private DSProperties properties;
	private DSSimulationSettings simulationSettings;
	
	public String getName() {
		return _Name;
	}
	@XmlPath("Projekt/@Name")
	public void setName(String _Name) {
		this._Name = _Name;
	}
	public String getPWD() {
		return _PWD;
	}
	@XmlPath("Projekt/@PWD")
	public void setPWD(String _PWD) {
		this._PWD = _PWD;
	}
	public DSLanguageUnit getLanguageUnit() {
		return languageUnit;
	}
	@XmlElement (name = "SupportedLanguagesAndUnits")
	public void setLanguageUnit(DSLanguageUnit languageUnit) {
		this.languageUnit = languageUnit;
	}
	public DSProperties getProperties() {
		return properties;
	}
	/**
	 * The path goes down two levels, so a Properties element is read only when it sits inside
	 * ProjektProperties.
	 */
	@XmlPath ("ProjektProperties/Properties") 
	public void setProperties(DSProperties properties) {
		this.properties = properties;
	}
	public DSSimulationSettings getSimulationSettings() {
		return simulationSettings;
	}
	@XmlElement (name = "SimulationSettings")
	public void setSimulationSettings(DSSimulationSettings simulationSettings) {
		this.simulationSettings = simulationSettings;
	}
	
}
