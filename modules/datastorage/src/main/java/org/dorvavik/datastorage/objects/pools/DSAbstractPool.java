/*
 * Base for pools that keep objects keyed by their id in insertion order. setObjects replaces the
 * whole content from a list and calls updateMaxID for each object, setObject adds or replaces one
 * entry, and getObjects returns a fresh list in map order. The map and the name are XmlTransient,
 * so each subclass exposes the content to XML through its own annotated accessors.
 */
package org.dorvavik.datastorage.objects.pools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.bind.annotation.XmlTransient;

import org.dorvavik.datastorage.objects.DSAbstractObject;
import org.dorvavik.datastorage.objects.DSBase;

public abstract class DSAbstractPool<T extends DSAbstractObject>  extends DSBase{
	

	@XmlTransient
	protected LinkedHashMap<Integer, T> objectMap;
	
	@XmlTransient
	protected String name;
	
	public DSAbstractPool(String name) {
		this.name = name;
		objectMap = new LinkedHashMap<Integer, T>();
	}

	@XmlTransient
	public List<T> getObjects() {
		// Copies the values, so adding to or removing from the returned list does not change the
		// pool.
		return new ArrayList<T>(objectMap.values());
	}
	
	public void setObjects(List<T> objects) {
		objectMap.clear();
		Iterator<T> it = objects.iterator();
		while(it.hasNext()){
			T obj = it.next();
			// A second object with an id already in the map replaces the first but keeps the first
			// one's position, so input ids 1, 2, 1 leave two entries, with the later object for id
			// 1 still in first place.
			objectMap.put(obj.getId(), obj);
			updateMaxID(obj);
		}
	}
	
	public T getObject(int id){
		T obj = null;
		// Returns null for an empty pool as well as for an unknown id.
		if ((objectMap != null) && !objectMap.isEmpty()){
			obj = objectMap.get(id);
		}
		return obj;
	}
	
	public void setObject(T object){
		if (object != null){
			// Unlike setObjects, this path does not call updateMaxID, and a null argument is
			// ignored.
			objectMap.put(object.getId(), object);
		}
	}
	
	public void clear(){
		objectMap.clear();
	}
	
	@Override
	public String toString(){
		return this.name + " size: " + getObjects().size();
	}
}
