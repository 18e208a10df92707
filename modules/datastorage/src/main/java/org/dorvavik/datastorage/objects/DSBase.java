/*
 * Common base holding maxID, a running ID value that objects overwrite directly and that the
 * updateMaxID helpers raise from other objects, never lowering it.
 */
package org.dorvavik.datastorage.objects;

import java.util.List;

import javax.xml.bind.annotation.XmlTransient;

public class DSBase {

	protected int maxID = 0;

	public DSBase() {
	}

	@XmlTransient
	public int getMaxID() {
		return maxID;
	}

	public void setMaxID(int maxID) {
		this.maxID = maxID;
	}

	protected void updateMaxID(DSBase dsBaseObject) {
		if ((dsBaseObject != null) && maxID < dsBaseObject.getMaxID()) {
			maxID = dsBaseObject.getMaxID();
		}
	}

	protected void updateMaxID(List<? extends DSBase> dsBaseObjectList) {
		if (dsBaseObjectList != null) {
			for (DSBase dsBaseObject : dsBaseObjectList) {
				// A null element in the list throws NullPointerException here.
				if (maxID < dsBaseObject.getMaxID()) {
					maxID = dsBaseObject.getMaxID();
				}
			}
		}
	}
}
