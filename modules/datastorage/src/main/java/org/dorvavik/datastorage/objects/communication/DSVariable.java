/*
 * Models one communication variable addressed by index and subindex strings, with group, access
 * and data type attributes, an owner number, a property set and an event list. The no-argument
 * constructor leaves the attributes null for binding. The boolean constructor can fill defaults
 * through defaultInit, which then picks the integer property pair through setProperties(boolean).
 * Variables sort by decoded index, then by subindex, and the mapping object list is kept out of
 * the bound form.
 */
package org.dorvavik.datastorage.objects.communication;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.dorvavik.datastorage.objects.DSAbstractCommunicationObject;
import org.dorvavik.datastorage.objects.events.DSListOfEvents;
import org.dorvavik.datastorage.properties.DSProperties;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.primitiv.DSBoolProperty;
import org.dorvavik.datastorage.properties.primitiv.DSIntProperty;
import org.dorvavik.datastorage.properties.primitiv.DSLongProperty;
import org.dorvavik.datastorage.properties.primitiv.DSStringProperty;

@XmlType(propOrder = { "name", "groupName", "index", "subIndex", "dataType", "accessType", "owner", "properties", "listOfEvents" })
public class DSVariable extends DSAbstractCommunicationObject implements Comparable<DSVariable>
{
	private String _accessType = null;
	private Integer _dataType = null;
	private String _groupName = null;
	private String _index = null;
	private String _subIndex = null;
	private Integer _owner;
	private Boolean _isConst;
	private ArrayList<String> mappingObjectList;
	
	// Leaves every attribute and the event list null, with an empty mapping list and an empty
	// property set, so a binder can fill them.
	public DSVariable()
	{
		// For jaxb
		_name = null;
		_owner = null;
		_isConst = null;
		mappingObjectList = new ArrayList<String>();
		this.properties = new DSProperties();
		listOfEvents = null;
	}
	
	// With false this gives the same bare state as the no-argument constructor; with true it also
	// loads the integer defaults.
	public DSVariable(boolean defaultInit)
	{
		_name = null;
		_owner = null;
		mappingObjectList = new ArrayList<String>();
		this.properties = new DSProperties();
		listOfEvents = null;
		
		if (defaultInit)
		{
			defaultInit(true);
		}
	}

	// Its only call passes true, so default variables get the integer pair; it sets eight shared
	// properties first and then the type-specific two.
	private void defaultInit(boolean isInt) 
	{
		_accessType = "RW";
		_dataType = 1016;
		_groupName = "Common";
		_index = "0x3000";
		_subIndex = "0x01";
		_name = "No Name";
		_owner = -1;
		
		properties.setProperty(new DSStringProperty("","Description"));
		properties.setProperty(new DSBoolProperty(false,"Initialize Value As Invalid"));
		properties.setProperty(new DSBoolProperty(false,"Remanent"));
		properties.setProperty(new DSBoolProperty(false,"Force Writing"));
		// The default range, -32768 to 32767, is that of a signed 16-bit value, in line with the
		// 16-bit default length set below.
		properties.setProperty(new DSLongProperty(-32768L,"Minimum Value"));
		properties.setProperty(new DSLongProperty(32767L,"Maximum Value"));
		properties.setProperty(new DSLongProperty(0L,"ECU Variable Index"));
		properties.setProperty(new DSLongProperty(0L,"ECU Variable SubIndex"));
		
		setProperties(isInt);
	}
	
	// Swaps between the integer and string property pairs: it sets the pair for the chosen kind
	// and removes the other pair by name. For example, calling it with false after the integer
	// defaults adds an empty "Default String Value" and a 16 for "Maximum Length(in bytes)", then
	// drops "Default Integer Value" and "Maximum Length(in bits)".
	public void setProperties(boolean isInt)
	{
		if (isInt)
		{
			properties.setProperty(new DSLongProperty(0L,"Default Integer Value"));
			properties.setProperty(new DSIntProperty(16,"Maximum Length(in bits)"));
			
			properties.removeProperty("Default String Value");
			properties.removeProperty("Maximum Length(in bytes)");
		}
		else
		{
			properties.setProperty(new DSStringProperty("","Default String Value"));
			properties.setProperty(new DSIntProperty(16,"Maximum Length(in bytes)"));
			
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


	@Override
	public DSProperties getProperties() 
	{
		return properties;
	}


	@Override
	public DSListOfEvents getListOfEvents() 
	{
		return this.listOfEvents;
	}

	// Marked transient so the names gathered through addMappingObjectList are not written out.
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

	@XmlTransient
	public void setIsConst(Boolean _isConst) 
	{
		this._isConst = _isConst;
	}

	@XmlAttribute(name = "AccessType")
	public void setAccessType(String _accessType) 
	{
		this._accessType = _accessType;
	}
	
	@XmlAttribute(name = "DataType")
	public void setDataType(Integer _dataType) {
		this._dataType = _dataType;
	}

	@XmlAttribute(name = "GroupName")
	public void setGroupName(String _groupName) {
		this._groupName = _groupName;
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

	@XmlAttribute(name = "Owner")
	public void setOwner(Integer _owner) 
	{
		this._owner = _owner;
	}

	@Override
	@XmlElement(name = "Properties")
	public void setProperties(DSProperties properties) 
	{
		this.properties = properties;
	}

	@Override
	@XmlElement(name = "ListOfEvents")
	public void setListOfEvents(DSListOfEvents listOfEvents) 
	{
		this.listOfEvents = listOfEvents;
	}

	@Override
	public String toString()
	{
		// With the defaults this reads "(Common) No Name [0x3000: 0x01]".
		return "(" + _groupName + ") " + _name + " [" + _index + ": " + _subIndex + "]";
	}

	// Integer.decode reads "0x" hex, "#" hex, leading-zero octal and decimal, so "0x3000" and
	// "12288" compare as equal indexes. A null or malformed index or subindex on either side
	// throws, so both variables must have them set. For example, 0x3000/0x02 against 0x3000/0x01
	// ties on index and returns a positive result from the subindex.
	@Override
	public int compareTo(DSVariable other) 
	{
		int result = 0;
		
		int thisIndex = Integer.decode(_index);
		int otherIndex = Integer.decode(other._index);
		int thisSubIndex = Integer.decode(_subIndex);
		int otherSubIndex = Integer.decode(other._subIndex);
		
		result = Integer.compare(thisIndex, otherIndex);
		if (result == 0)
		{
			result = Integer.compare(thisSubIndex, otherSubIndex);
		}
		
		return result;
	}

	public DSPropertyBase getProperty(String name) 
	{
		DSPropertyBase dsProperty = null;
		
		// Covers the case where a binder set the properties to null; the result is then null.
		if (this.properties != null)
		{
			dsProperty = properties.getProperty(name);
		}
		
		return dsProperty;
	}

}
