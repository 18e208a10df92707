/*
 * Holds the camera entries together with the parallel analog and digital counts, which are read as
 * attributes of the same element.
 */
package org.dorvavik.datastorage.objects.template.opus.object;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

public class DSCameraList
{
	/**
	 * Each Object child becomes a DSCameraObject, and the mapping sits on setObjects; the list
	 * starts empty, so a missing list yields no entries.
	 */
	private ArrayList<DSCameraObject> objects = new ArrayList<DSCameraObject>();

	/**
	 * Both parallel counts stay 0 when their attribute is missing.
	 */
	private int _parallelAnalog = 0;

	private int _parallelDigital = 0;

	public ArrayList<DSCameraObject> getObjects()
	{
		return objects;
	}

	public int getParallelAnalog(){
		return _parallelAnalog;
	}

	@XmlAttribute (name = "ParallelAnalog")
	public void setParallelAnalog(final int _parallelAnalog)
	{
		this._parallelAnalog = _parallelAnalog;
	}

	public int getParallelDigital()
	{
		return _parallelDigital;
	}

	@XmlAttribute (name = "ParallelDigital")
	public void setParallelDigital(final int _parallelDigital)
	{
		this._parallelDigital = _parallelDigital;
	}

	@XmlElement (name = "Object")
	public void setObjects(final ArrayList<DSCameraObject> objects)
	{
		this.objects = objects;
	}

}
