/*
 * Addresses a visibility bit by index, sub-index and bit mask, all kept as strings and mapped to
 * the Index, SubIndex and BitMask XML attributes.
 */
package org.dorvavik.datastorage.properties.complex;

import javax.xml.bind.annotation.XmlAttribute;

import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.DSPropertyValue;

public class DSVisibilityBitPropertyValue extends DSBase implements DSPropertyValue
{

	private String _bitMask;
	private String _index;
	private String _subIndex;

	public DSVisibilityBitPropertyValue()
	{
		reInit();
	}

	/**
	 * Resets all three fields to empty strings. The constructor uses it, and callers can use it to
	 * clear a value in place.
	 */
	public void reInit()
	{
		_bitMask = "";
		_index = "";
		_subIndex = "";
	}

	public String getBitMask()
	{
		return _bitMask;
	}

	public String getIndex()
	{
		return _index;
	}

	public String getSubIndex()
	{
		return _subIndex;
	}

	@XmlAttribute(name = "BitMask")
	public void setBitMask(String _bitMask)
	{
		this._bitMask = _bitMask;
	}

	@XmlAttribute(name = "Index")
	public void setIndex(String _index)
	{
		this._index = _index;
	}

	@XmlAttribute(name = "SubIndex")
	public void setSubIndex(String _subIndex)
	{
		this._subIndex = _subIndex;
	}

	public String toString()
	{
		// For example, index 2, sub-index 1 and mask 4 give "Index: 2 SubIndex: 1 BitMask: 4".
		return ("Index: " + _index + " SubIndex: " + _subIndex + " BitMask: " + _bitMask);
	}

}
