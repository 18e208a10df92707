/*
 * Root object for a FileHeader XML element that holds one DSProject under a Projekt child; it
 * starts with an empty DSProject, so getProject is non-null from construction on.
 */
package org.dorvavik.datastorage.objects.template;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.dorvavik.datastorage.objects.DSProject;

@XmlRootElement(name="FileHeader")
public class ProjectRoot extends DSBaseChecksum {

	@XmlElement(name="Projekt")
	private DSProject project = new DSProject();

//======== Setter and Getter Functions ==========	
	public DSProject getProject() {
		return project;
	}

	public void setProject(DSProject project) {
		this.project = project;
	}

}
