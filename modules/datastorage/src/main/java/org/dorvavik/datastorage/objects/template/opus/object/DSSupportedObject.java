/*
 * Holds one integer type ID, read from the Object attribute; it stays 0 when that attribute is
 * absent.
 */
package org.dorvavik.datastorage.objects.template.opus.object;

import javax.xml.bind.annotation.XmlAttribute;

import org.dorvavik.datastorage.objects.DSBase;

public class DSSupportedObject extends DSBase
{
	private int _typeID = 0;

	public int getTypeID()
	{
		return _typeID;
	}

	@XmlAttribute (name = "Object")
	public void setTypeID(final int _typeID)
	{
		this._typeID = _typeID;
	}
}
