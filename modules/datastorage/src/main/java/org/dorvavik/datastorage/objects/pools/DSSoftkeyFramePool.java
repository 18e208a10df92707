/*
 * Pool of DSSoftkeyFrameObject entries bound to repeated Object elements through getSKFrames and
 * setSKFrames. Its toString label is Frame Pool, the same text DSFramePool uses, so the two print
 * alike apart from their sizes.
 */
package org.dorvavik.datastorage.objects.pools;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.DSSoftkeyFrameObject;

public class DSSoftkeyFramePool extends DSAbstractPool<DSSoftkeyFrameObject>{

	public DSSoftkeyFramePool() {
		super("Frame Pool");
	}

	public List<DSSoftkeyFrameObject> getSKFrames(){
		return getObjects();
	}
	
	@XmlElement(name = "Object")
	public void setSKFrames(List<DSSoftkeyFrameObject> skFrames) {
		super.setObjects(skFrames);
	}
	
}
