/*
 * Describes a communication variable identified by a string index and sub-index, with group, data
 * type, access type, owner and a named property list, marshalled to XML in the element order given
 * by propOrder. The boolean constructor can fill a full default set of attributes and properties
 * through defaultInit. defaultInit ends by calling setProperties(boolean), which adds the integer
 * or the string pair of default-value and length properties. compareTo orders variables by the
 * numeric value of the index and then the sub-index.
 */
package org.dorvavik.datastorage.objects.communication;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;

import org.dorvavik.datastorage.objects.DSAbstractCommunicationObject;
import org.dorvavik.datastorage.objects.events.DSListOfEvents;
import org.dorvavik.datastorage.properties.DSProperties;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.primitiv.DSBoolProperty;
import org.dorvavik.datastorage.properties.primitiv.DSFloatProperty;
import org.dorvavik.datastorage.properties.primitiv.DSIntProperty;
import org.dorvavik.datastorage.properties.primitiv.DSLongProperty;
import org.dorvavik.datastorage.properties.primitiv.DSStringProperty;

@XmlType
(
	propOrder=
	{
		"name",
		"groupName",
		"index",
		"subIndex",
		"dataType",
		"accessType",
		"owner",
		"properties",
		"listOfEvents"
	}
)
public class DSVariable extends DSAbstractCommunicationObject implements Comparable<DSVariable>
{
	private String _accessType = null;
	private Integer _dataType = null;
	private String _groupName = null;
	private String _index = null, _subIndex = null;
	private Integer _owner;
	private Boolean _isConst;
	
	// Its getter is marked @XmlTransient, so mapped object names live only in memory and are never
	// written to or read from XML.
	private ArrayList<String> mappingObjectList;
	
	public DSVariable()
	{
		_name = null;
		_owner = null;
		_isConst = null;
		mappingObjectList = new ArrayList<>();
		properties = new DSProperties();
		listOfEvents = null;
	}
	
	public DSVariable(boolean defaultInit)
	{
		_name = null;
		_owner = null;
		mappingObjectList = new ArrayList<>();
		properties = new DSProperties();
		listOfEvents = null;
		
		// Only the integer layout is used for these defaults, because defaultInit is called with
		// true.
		if(defaultInit) defaultInit(true);
	}
	
	public void setProperties(boolean isInt)
	{
		// Switching layouts removes the other layout's pair. For example, setProperties(false)
		// adds "Default String Value" = "" and "Maximum Length(in bytes)" = 16, and drops the
		// integer default and the bit length.
		if(isInt)
		{
			properties.setProperty(new DSLongProperty(0L, "Default Integer Value"));
			properties.setProperty(new DSIntProperty(16, "Maximum Length(in bits)"));
			
			properties.removeProperty("Default String Value");
			properties.removeProperty("Maximum Length(in bytes)");
		}
		else
		{
			properties.setProperty(new DSStringProperty("", "Default String Value"));
			properties.setProperty(new DSIntProperty(16, "Maximum Length(in bytes)"));
			
			properties.removeProperty("Default Integer Value");
			properties.removeProperty("Maximum Length(in bits)");
		}
	}
	
	public String getAccessType()
	{
		return _accessType;
	}
	
	public Integer getDataType()
	{
		return _dataType;
	}
	
	public String getGroupName()
	{
		return _groupName;
	}
	
	public String getIndex()
	{
		return _index;
	}
	
	public String getSubIndex()
	{
		return _subIndex;
	}
	
	public Integer getOwner()
	{
		return _owner;
	}
	
	
	public DSProperties getProperties()
	{
		return properties;
	}

	public DSListOfEvents getListOfEvents()
	{
		return listOfEvents;
	}
	
	@XmlTransient
	public ArrayList<String> getMappingObjectList()
	{
		return mappingObjectList;
	}
	
	public void addMappingObjectList(String mappingObjectList)
	{
		this.mappingObjectList.add(mappingObjectList);
	}

	public void setMappingObjectList(ArrayList<String> mappingObjectList)
	{
		this.mappingObjectList = mappingObjectList;
	}

	public Boolean getIsConst()
	{
		return _isConst;
	}

	// Marking the setter transient keeps the const flag out of the XML in both directions.
	@XmlTransient
	public void setIsConst(Boolean _isConst)
	{
		this._isConst = _isConst;
	}

	
	@XmlAttribute(name="AccessType")
	public void setAccessType(String _accessType)
	{
		this._accessType = _accessType;
	}
	
	@XmlAttribute(name="DataType")
	public void setDataType(Integer _dataType)
	{
		this._dataType = _dataType;
	}
		
	@XmlAttribute(name="GroupName")
	public void setGroupName(String _groupName)
	{
		this._groupName = _groupName;
	}
	
	@XmlAttribute(name="Index")
	public void setIndex(String _index)
	{
		this._index = _index;
	}
	
	@XmlAttribute(name="SubIndex")
	public void setSubIndex(String _subIndex)
	{
		this._subIndex = _subIndex;
	}
	
	@XmlAttribute(name="Owner")
	public void setOwner(Integer _owner)
	{
		this._owner = _owner;
	}
	
	@XmlElement(name="Properties")
	public void setProperties(DSProperties properties)
	{
		this.properties = properties;
	}
	
	@XmlElement(name="ListOfEvents")
	public void setListOfEvents(DSListOfEvents listOfEvents)
	{
		this.listOfEvents = listOfEvents;
	}
	
	public String toString()
	{
			return "(" + _groupName + ") " + _name + " [" + _index + ": " + _subIndex + "]";
	}

	@Override
	public int compareTo(DSVariable other)
	{
		int result = 0;
		
		// Integer.decode accepts "0x" or "#" hex, leading-zero octal and decimal, so "0x3000" and
		// "12288" compare equal; a null or non-numeric index or sub-index throws, which makes any
		// sort fail.
		int thisIndex = Integer.decode(_index);
		int otherIndex = Integer.decode(other._index);
		
		int thisSubIndex = Integer.decode(_subIndex);
		int otherSubIndex = Integer.decode(other._subIndex);
		
		result = Integer.compare(thisIndex, otherIndex);
		
		// The sub-index only breaks ties: index 0x3000 with sub 0x02 sorts after 0x3000/0x01 but
		// before 0x3001/0x00.
		if (result == 0)
		{
			result = Integer.compare(thisSubIndex, otherSubIndex);
		}
		
		return result;
	}
	
	public DSPropertyBase getProperty(String name)
	{
		DSPropertyBase dsProperty = null;
		
		// Returns null when no property list is set.
		if(properties != null)
		{
			dsProperty = properties.getProperty(name);
		}
		
		return dsProperty;
	}
	
	private void defaultInit(boolean isInt)
	{
		// The default identity is read-write access, group "Common", index 0x3000, sub-index 0x01
		// and owner -1.
		_accessType = "RW";
		_dataType = 1016;
		_groupName = "Common";
		_index = "0x3000";
		_subIndex = "0x01";
		_name = "No Name";
		_owner = -1;
		
		
		properties.setProperty(new DSStringProperty("", "Description"));
		properties.setProperty(new DSBoolProperty(false, "Initialize Value As Invalid"));
		properties.setProperty(new DSBoolProperty(false, "Remanent"));
		properties.setProperty(new DSBoolProperty(false, "Force Writing"));
		// The default minimum and maximum span the signed 16-bit range, -32768 to 32767.
		properties.setProperty(new DSLongProperty(-32768L, "Minimum Value"));
		properties.setProperty(new DSLongProperty(32767L, "Maximum Value"));
		properties.setProperty(new DSFloatProperty("Offset", "0.0"));
		properties.setProperty(new DSFloatProperty("Offset 2", "0.0"));
		properties.setProperty(new DSFloatProperty("Scale", "1.0"));
		properties.setProperty(new DSLongProperty(0L, "No Of Decimals"));
		properties.setProperty(new DSStringProperty("", "Unit Suffix"));
		properties.setProperty(new DSLongProperty(0L, "ECU Variable Index"));
		properties.setProperty(new DSLongProperty(0L, "ECU Variable SubIndex"));
		
		// Runs after the common properties; with isInt true it adds "Default Integer Value" = 0
		// and "Maximum Length(in bits)" = 16.
		setProperties(isInt);
		
	}
}
