/*
 * Wraps a list of DSKeyObject entries bound from repeated Object child elements; the list starts
 * empty and is protected, so subclasses reach it directly.
 */
package org.dorvavik.datastorage.objects.template.opus.object;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.DSBase;

public class DSObjectList extends DSBase
{
	protected ArrayList<DSKeyObject> objects = new ArrayList<DSKeyObject>();

	public ArrayList<DSKeyObject> getObjects()
	{
		return objects;
	}

	@XmlElement (name = "Object")
	public void setObjects(final ArrayList<DSKeyObject> objects)
	{
		this.objects = objects;
	}
}
