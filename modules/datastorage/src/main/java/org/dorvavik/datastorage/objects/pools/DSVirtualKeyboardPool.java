/*
 * Pool of DSVKBObject entries whose list binds to repeated Object elements through getVKBs and
 * setVKBs; toString prints the name passed to the base constructor with the size.
 */
package org.dorvavik.datastorage.objects.pools;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.DSVKBObject;

public class DSVirtualKeyboardPool extends DSAbstractPool<DSVKBObject>{

	public DSVirtualKeyboardPool() {
		super("virual Keyboard Pool");
	}

	public List<DSVKBObject> getVKBs(){
		return getObjects();
	}
	
	@XmlElement(name = "Object")
	public void setVKBs(List<DSVKBObject> vkbs) {
		super.setObjects(vkbs);
	}
	
}
