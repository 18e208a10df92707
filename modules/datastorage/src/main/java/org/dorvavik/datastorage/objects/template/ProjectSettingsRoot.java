/*
 * Root object for a FileHeader XML element holding one DSProjectSettings under a Settings child;
 * it starts with an empty DSProjectSettings, so the getter is non-null until null is set.
 */
package org.dorvavik.datastorage.objects.template;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="FileHeader")
public class ProjectSettingsRoot extends DSBaseChecksum {

	private DSProjectSettings projectSettings = new DSProjectSettings();

	public DSProjectSettings getProjectSettings() {
		return projectSettings;
	}

	@XmlElement(name="Settings")
	public void setProjectSettings(DSProjectSettings projectSettings) {
		this.projectSettings = projectSettings;
	}
	
}
