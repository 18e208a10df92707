/*
 * Pool of DSObject entries named Frame Pool, whose list binds to repeated Object elements through
 * getFrames and setFrames, which call the base pool.
 */
package org.dorvavik.datastorage.objects.pools;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.DSObject;

public class DSFramePool extends DSAbstractPool<DSObject> {
	
	public DSFramePool() {
		super("Frame Pool");	
	}

	public List<DSObject> getFrames(){
		return super.getObjects();
	}
	
	@XmlElement(name = "Object")
	public void setFrames(List<DSObject> frames) {
		super.setObjects(frames);
	}

}
