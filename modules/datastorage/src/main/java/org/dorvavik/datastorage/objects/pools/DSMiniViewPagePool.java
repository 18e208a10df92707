/*
 * Pool of DSMiniViewPageObject entries named Mini View Page Pool, bound to repeated Object
 * elements; setMiniViewPages replaces the whole content through the base setObjects.
 */
package org.dorvavik.datastorage.objects.pools;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.DSMiniViewPageObject;

public class DSMiniViewPagePool extends DSAbstractPool<DSMiniViewPageObject>{

	public DSMiniViewPagePool() {
		super("Mini View Page Pool");
	}

	public List<DSMiniViewPageObject> getMiniViewPages(){
		return getObjects();
	}
	
	@XmlElement(name = "Object")
	public void setMiniViewPages(List<DSMiniViewPageObject> miniViewPages) {
		super.setObjects(miniViewPages);
	}
	
}
