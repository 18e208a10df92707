/*
 * Concrete object with an optional dependency string and a lazily created container of child
 * references.
 */
package org.dorvavik.datastorage.objects;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

public class DSObject extends DSAbstractObject {

	protected String dependency;
	protected DSObjectChildren children;

	public DSObject() {
		// Builds an object named "" with ID 0 and only the index-0 theme entry; maxID stays 0
		// because the ID is not set through setId.
		this("", 0, false);
	}

	public DSObject(String name, Integer id, boolean supportsThemes) {
		super(name, id, supportsThemes);
		dependency = null;
		children = null;
	}

	public String getDependency() {
		return dependency;
	}

	public DSObjectChildren getChildren() {
		return children;
	}

	@XmlAttribute(name = "Dependency")
	public void setDependency(String dependency) {
		this.dependency = dependency;
	}

	@XmlElement(name = "ChildObjects")
	public void setChildren(DSObjectChildren children) {
		this.children = children;
	}

	public void setChildReference(DSChildReference dsChildReference)
	{
		// Creates the container on first use; the container then skips a reference that is already
		// present.
		if(children == null)
		{
			children = new DSObjectChildren();
		}
		children.setChildObject(dsChildReference);
	}
	
	private boolean exitsChildReference(DSChildReference dsChildReference) {
		boolean exists = false;
		
		if(children != null)
		{
			exists = children.existsChildReference(dsChildReference);
		}
		
		return exists;
	}
	
	public void removeAllChildren()
	{
		// Clears the existing list but keeps the container object.
		if(children != null) {
			children.reInit();
		}
	}
}
