/*
 * Holds the state of one open project shown in the UI: a selection flag plus display name, URL,
 * file URL and icon strings, all readable and replaceable through getters and setters. Instances
 * can be built empty, from explicit values, or as a copy of another, and equals compares all five
 * values.
 */
package telrarix.ui.datatypes;

public class ProjectUIOpenProject {
	private boolean selected;
	private String projectDisplayName;
	private String projectURL;
	private String projectFileURL;
	private String projectIcon;
	
	public ProjectUIOpenProject() {
		// Starts selected with every string empty, so equals can compare a default instance
		// without meeting a null field.
		this(true,"","","","");
	}
	public ProjectUIOpenProject(boolean selected, String projectDisplayName, String projectURL, String projectFileURL, String projectIcon) {
		this.selected=selected;
		this.projectDisplayName=projectDisplayName;
		this.projectURL=projectURL;
		this.projectFileURL=projectFileURL;
		this.projectIcon=projectIcon;
	}
	/**
	 * Copies each field of the given project.
	 */
	public ProjectUIOpenProject(ProjectUIOpenProject other) {
		this.selected=other.selected;
		this.projectDisplayName=other.projectDisplayName;
		this.projectURL=other.projectURL;
		this.projectFileURL=other.projectFileURL;
		this.projectIcon=other.projectIcon;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public String getProjectDisplayName() {
		return projectDisplayName;
	}
	public void setProjectDisplayName(String projectDisplayName) {
		this.projectDisplayName = projectDisplayName;
	}
	public String getProjectURL() {
		return projectURL;
	}
	public void setProjectURL(String projectURL) {
		this.projectURL = projectURL;
	}
	public String getProjectFileURL() {
		return projectFileURL;
	}
	public void setProjectFileURL(String projectFileURL) {
		this.projectFileURL = projectFileURL;
	}
	public String getProjectIcon() {
		return projectIcon;
	}
	public void setProjectIcon(String projectIcon) {
		this.projectIcon = projectIcon;
	}
	@Override
	public boolean equals(Object obj) {
		boolean equals = false;
		// The pattern match binds otherProject, and subclass instances also pass this test.
		if(obj!=null && obj instanceof ProjectUIOpenProject otherProject) {
			// This object's strings must be non-null here, since calling equals on a null field
			// throws NullPointerException; the other project's fields may be null and then simply
			// compare unequal.
			if(	this.selected==otherProject.selected &&
				this.projectDisplayName.equals(otherProject.projectDisplayName) &&
				this.projectURL.equals(otherProject.projectURL) &&
				this.projectFileURL.equals(otherProject.projectFileURL) &&
				this.projectIcon.equals(otherProject.projectIcon)){
					equals=true;
			}
		}
		return equals;
	}
	
}
