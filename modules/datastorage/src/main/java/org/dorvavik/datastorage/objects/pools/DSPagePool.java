/*
 * Pool of DSPageObject entries named Page Pool; getPages and setPages call the base pool and bind
 * the list to repeated Object elements.
 */
package org.dorvavik.datastorage.objects.pools;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.DSPageObject;

public class DSPagePool extends DSAbstractPool<DSPageObject>{

	public DSPagePool() {
		super("Page Pool");
	}
	
	public List<DSPageObject> getPages(){
		return super.getObjects();
	}
	
	@XmlElement(name = "Object")
	public void setPages(List<DSPageObject> pages) {
		super.setObjects(pages);
	}
	
}
