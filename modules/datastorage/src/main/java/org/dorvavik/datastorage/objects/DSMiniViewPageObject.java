/*
 * Mini-view page that redeclares the child frame accessors with the same XML mapping, still
 * storing the list in the inherited field, which starts null.
 */
package org.dorvavik.datastorage.objects;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlElement;

public class DSMiniViewPageObject extends DSAbstractPageObject {

	public DSMiniViewPageObject() {
		super();
		childFrameObjects = null;

	}

	@Override
	public ArrayList<DSChildReference> getChildFrameObjects() {
		return childFrameObjects;
	}

	@Override
	@XmlElement(name = "ChildFrameObjects/Object")
	public void setChildFrameObjects(ArrayList<DSChildReference> childFrameObjects) {
		this.childFrameObjects = childFrameObjects;
	}


}
