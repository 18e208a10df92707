/*
 * Base for page-like objects that add a list of child frame references, mapped to
 * ChildFrameObjects/Object entries; the list starts null until the setter fills it.
 */
package org.dorvavik.datastorage.objects;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlElement;

public abstract class DSAbstractPageObject extends DSAbstractObject {

	protected ArrayList<DSChildReference> childFrameObjects;

	public DSAbstractPageObject() {
		super();
		childFrameObjects = null;
	}

	public ArrayList<DSChildReference> getChildFrameObjects() {
		return childFrameObjects;
	}

	@XmlElement(name = "ChildFrameObjects/Object")
	public void setChildFrameObjects(ArrayList<DSChildReference> childFrameObjects) {
		this.childFrameObjects = childFrameObjects;
	}
}
