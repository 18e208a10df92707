/*
 * Pool of DSObject entries named Object Pool that overrides the base list accessors so the Object
 * element binding sits on them.
 */
package org.dorvavik.datastorage.objects.pools;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.DSObject;

public class DSObjectPool extends DSAbstractPool<DSObject>{
		
	public DSObjectPool() {
		super("Object Pool");
	}
	
	@Override
	public List<DSObject> getObjects(){
		return super.getObjects();
	}
	
	@Override
	@XmlElement(name = "Object")
	public void setObjects(List<DSObject> objects) {
		super.setObjects(objects);
		// Runs after the base call has filled the map, passing the whole list to updateMaxID as
		// well.
		updateMaxID(objects);
	}
}
