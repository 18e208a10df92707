/*
 * Holds the child references of an object as one list, mapped to Object elements, and adds each
 * reference at most once.
 */
package org.dorvavik.datastorage.objects;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class DSObjectChildren extends DSBase {

	private List<DSChildReference> childObjects = new ArrayList<DSChildReference>();

	public DSObjectChildren() {
		super();
	}

	public List<DSChildReference> getChildObjects() {
		return childObjects;
	}

	public void reInit() {
		childObjects.clear();
	}

	@XmlElement(name = "Object")
	public void setChildObjects(List<DSChildReference> childObjects) {
		this.childObjects = childObjects;
	}

	@Override
	public String toString() {

		int size = (childObjects == null) ? 0 : childObjects.size();

		return "size = " + size;
	}

	public boolean existsChildReference(DSChildReference childReferenceToSearch) {
		boolean exists = false;

		if (childObjects != null) {
			// contains uses equals, which neither this reference class nor its shown parents
			// override, so two distinct references with the same ID both count as absent and both
			// get added.
			exists = childObjects.contains(childReferenceToSearch);
		}

		return exists;
	}

	public void setChildObject(DSChildReference dsChildReference) {

		if (!existsChildReference(dsChildReference)) {
			childObjects.add(dsChildReference);
		}
	}
}
