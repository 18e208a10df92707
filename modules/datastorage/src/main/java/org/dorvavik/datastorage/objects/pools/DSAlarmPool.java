/*
 * Pool of DSAlarmObject entries named Alarm Pool; getFrames and setFrames pass the list to and
 * from the base pool, bound to repeated Object elements.
 */
package org.dorvavik.datastorage.objects.pools;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.DSAlarmObject;

public class DSAlarmPool extends DSAbstractPool<DSAlarmObject>{

	public DSAlarmPool() {
		super("Alarm Pool");	
	}

	public List<DSAlarmObject> getFrames(){
		return getObjects();
	}
	
	@XmlElement(name = "Object")
	public void setFrames(List<DSAlarmObject> alarms) {
		super.setObjects(alarms);
	}
	
}
