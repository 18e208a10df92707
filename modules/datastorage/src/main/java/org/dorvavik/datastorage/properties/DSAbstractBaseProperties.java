/*
 * Keeps a set of named properties in one insertion-ordered map, keyed by each property's own name.
 * XML binding fills the map through setPropertyList and setPropertyList2, which read Property and
 * Parameter elements and pick the concrete property class from their Type attribute. Code can also
 * add, replace or remove entries through addPropertyList, setProperty and removeProperty. Every
 * path that stores an entry uses put, so a later property with an existing name replaces the
 * earlier one. The constructor creates the map, so every other method can dereference it without a
 * null check.
 */
package org.dorvavik.datastorage.properties;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.eclipse.persistence.oxm.annotations.XmlPath;
import org.eclipse.persistence.oxm.annotations.XmlPaths;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.template.opus.properties.DSSizeProperty;
import org.dorvavik.datastorage.properties.complex.DSAlarmTypeProperty;
import org.dorvavik.datastorage.properties.complex.DSAudioOutputProperty;
import org.dorvavik.datastorage.properties.complex.DSBitMaskProperty;
import org.dorvavik.datastorage.properties.complex.DSCANFreestyleRequestMessageProperty;
import org.dorvavik.datastorage.properties.complex.DSDMECUSPNConfigProperty;
import org.dorvavik.datastorage.properties.complex.DSFontProperty;
import org.dorvavik.datastorage.properties.complex.DSInputAttributeProperty;
import org.dorvavik.datastorage.properties.complex.DSJ1939ECUNameProperty;
import org.dorvavik.datastorage.properties.complex.DSJ1939RequestMessageProperty;
import org.dorvavik.datastorage.properties.complex.DSPropertyBounds;
import org.dorvavik.datastorage.properties.complex.DSSoundPatternProperty;
import org.dorvavik.datastorage.properties.complex.DSVariableProperty;
import org.dorvavik.datastorage.properties.complex.DSVisibilityBitProperty;
import org.dorvavik.datastorage.properties.complex.border.DSBorderStateProfileProperty;
import org.dorvavik.datastorage.properties.complex.eventbased.DSEventBasedLoggingProperty;
import org.dorvavik.datastorage.properties.complex.eventbased.DSTimedBasedLoggingProperty;
import org.dorvavik.datastorage.properties.complex.graphitem.DSGraphItemsProperty;
import org.dorvavik.datastorage.properties.complex.image.DSImageBaseProperty;
import org.dorvavik.datastorage.properties.complex.mediaplayer.DSMediaFilesProperty;
import org.dorvavik.datastorage.properties.primitiv.DSBoolProperty;
import org.dorvavik.datastorage.properties.primitiv.DSCANIDMaskProperty;
import org.dorvavik.datastorage.properties.primitiv.DSColorProperty;
import org.dorvavik.datastorage.properties.primitiv.DSDateProperty;
import org.dorvavik.datastorage.properties.primitiv.DSECUProperty;
import org.dorvavik.datastorage.properties.primitiv.DSFloatProperty;
import org.dorvavik.datastorage.properties.primitiv.DSFontAttributeProperty;
import org.dorvavik.datastorage.properties.primitiv.DSIntProperty;
import org.dorvavik.datastorage.properties.primitiv.DSLineAttributeProperty;
import org.dorvavik.datastorage.properties.primitiv.DSLongProperty;
import org.dorvavik.datastorage.properties.primitiv.DSStringProperty;
import org.dorvavik.datastorage.properties.primitiv.DSUIntProperty;
import org.dorvavik.utilities.logging.DorvavikLogger;

public abstract class DSAbstractBaseProperties extends DSBase {

	/**
	 * Holds property name to property object. LinkedHashMap keeps the order of first insertion for
	 * each key. Replacing an existing name keeps that name's original position.
	 */
	protected LinkedHashMap<String, DSPropertyBase> propertyMap;

	/**
	 * @brief Constructor
	 */
	public DSAbstractBaseProperties() {
		super();
		// Creates the map before any caller can reach the methods that use it.
		init();
	}

	/**
	 * @brief Method to clear properties map
	 */
	public void reInit() {
		// Empties the existing map instead of creating a new one. A map obtained earlier from
		// getAllPropertiesMap therefore sees the cleared state.
		propertyMap.clear();
	}

	/**
	 * @brief Method to get hash map properties
	 * @return HashMap<String, DSPropertyBase>
	 */
	public HashMap<String, DSPropertyBase> getAllPropertiesMap() {
		// Returns the field itself, not a copy, so changes made through the result change this
		// object's properties. The LinkedHashMap fits the HashMap return type because it is a
		// subclass.
		return propertyMap;
	}

	/**
	 * @brief Get a specific property by name.
	 *
	 * @param propertyName
	 *            Name of the property.
	 * @return DSPropertyBase
	 */
	public DSPropertyBase getProperty(final String propertyName) {
		DSPropertyBase property = null;
		// Gives null for an unknown name. Stored values are never null, because every put
		// dereferences the property to read its name, so a null result always means the name is
		// absent.
		if (propertyMap.containsKey(propertyName)) {
			property = propertyMap.get(propertyName);
		}
		return property;
	}

	/**
	 * @brief Get all properties
	 * @return List<DSPropertyBase>
	 */
	public List<DSPropertyBase> getPropertyList() {
		// Builds a new list on each call, in the map's insertion order. Adding or removing list
		// elements does not touch the map, but the elements are the same property objects the map
		// holds.
		final List<DSPropertyBase> propertyList = new ArrayList<DSPropertyBase>(
				propertyMap.values());
		return propertyList;
	}

	/**
	 * @brief Sets the property list. PropertyList has a list of all properties
	 *        used by this class
	 * @param propertyList
	 *            the new property list
	 */
	@XmlPaths({ @XmlPath("Property[@Type='Boolean']"),
			@XmlPath("Property[@Type='int']"),
			@XmlPath("Property[@Type='CANIDMasks']"),
			@XmlPath("Property[@Type='Ecu']"),
			@XmlPath("Property[@Type='uint']"),
			@XmlPath("Property[@Type='Long']"),
			@XmlPath("Property[@Type='Float']"),
			@XmlPath("Property[@Type='String']"),
			@XmlPath("Property[@Type='Date']"),
			@XmlPath("Property[@Type='Color']"),
			@XmlPath("Property[@Type='Variable']"),
			@XmlPath("Property[@Type='BitMask']"),
			@XmlPath("Property[@Type='MediaFile']"),
			@XmlPath("Property[@Type='FontAttribute']"),
			@XmlPath("Property[@Type='LineAttribute']"),
			@XmlPath("Property[@Type='InputAttribute']"),
			@XmlPath("Property[@Type='Font']"),
			@XmlPath("Property[@Type='VisibilityBit']"),
			@XmlPath("Property[@Type='ImagePath']"),
			@XmlPath("Property[@Type='BorderStateProfile']"),
			@XmlPath("Property[@Type='J1939ECUName']"),
			@XmlPath("Property[@Type='EventBasedLogging']"),
			@XmlPath("Property[@Type='TimeBasedLogging']"),
			@XmlPath("Property[@Type='AudioOutput']"),
			@XmlPath("Property[@Type='SoundPattern']"),
			@XmlPath("Property[@Type='CANFreestyleRequestMessage']"),
			@XmlPath("Property[@Type='J1939RequestMessage']"),
			@XmlPath("Property[@Type='DMECUSPNConfig']"),
			@XmlPath("Property[@Type='GraphItems']"),
			@XmlPath("Property[@Type='AlarmType']"),
			@XmlPath("Property[@Type='Size']"),
			@XmlPath("Property[@Type='ColorDepth']"),
			@XmlPath("Property[@Type='Bounds']") })
	@XmlElements({
			// Each Type attribute value selects the class that is built for that element. Both
			// 'Color' and 'ColorDepth' produce a DSColorProperty.
			@XmlElement(name = "Property[@Type='Boolean']", type = DSBoolProperty.class),
			@XmlElement(name = "Property[@Type='int']", type = DSIntProperty.class),
			@XmlElement(name = "Property[@Type='CANIDMasks']", type = DSCANIDMaskProperty.class),
			@XmlElement(name = "Property[@Type='ECU']", type = DSECUProperty.class),
			@XmlElement(name = "Property[@Type='uint']", type = DSUIntProperty.class),
			@XmlElement(name = "Property[@Type='Long']", type = DSLongProperty.class),
			@XmlElement(name = "Property[@Type='Float']", type = DSFloatProperty.class),
			@XmlElement(name = "Property[@Type='String']", type = DSStringProperty.class),
			@XmlElement(name = "Property[@Type='Date']", type = DSDateProperty.class),
			@XmlElement(name = "Property[@Type='Color']", type = DSColorProperty.class),
			@XmlElement(name = "Property[@Type='Variable']", type = DSVariableProperty.class),
			@XmlElement(name = "Property[@Type='BitMask']", type = DSBitMaskProperty.class),
			@XmlElement(name = "Property[@Type='MediaFile']", type = DSMediaFilesProperty.class),
			@XmlElement(name = "Property[@Type='FontAttribute']", type = DSFontAttributeProperty.class),
			@XmlElement(name = "Property[@Type='LineAttribute']", type = DSLineAttributeProperty.class),
			@XmlElement(name = "Property[@Type='InputAttribute']", type = DSInputAttributeProperty.class),
			@XmlElement(name = "Property[@Type='Font']", type = DSFontProperty.class),
			@XmlElement(name = "Property[@Type='VisibilityBit']", type = DSVisibilityBitProperty.class),
			@XmlElement(name = "Property[@Type='ImagePath']", type = DSImageBaseProperty.class),
			@XmlElement(name = "Property[@Type='BorderStateProfile']", type = DSBorderStateProfileProperty.class),
			@XmlElement(name = "Property[@Type='J1939ECUName']", type = DSJ1939ECUNameProperty.class),
			@XmlElement(name = "Property[@Type='EventBasedLogging']", type = DSEventBasedLoggingProperty.class),
			@XmlElement(name = "Property[@Type='TimeBasedLogging']", type = DSTimedBasedLoggingProperty.class),
			@XmlElement(name = "Property[@Type='AudioOutput']", type = DSAudioOutputProperty.class),
			@XmlElement(name = "Property[@Type='SoundPattern']", type = DSSoundPatternProperty.class),
			@XmlElement(name = "Property[@Type='CANFreestyleRequestMessage']", type = DSCANFreestyleRequestMessageProperty.class),
			@XmlElement(name = "Property[@Type='J1939RequestMessage']", type = DSJ1939RequestMessageProperty.class),
			@XmlElement(name = "Property[@Type='DMECUSPNConfig']", type = DSDMECUSPNConfigProperty.class),
			@XmlElement(name = "Property[@Type='GraphItems']", type = DSGraphItemsProperty.class),
			@XmlElement(name = "Property[@Type='AlarmType']", type = DSAlarmTypeProperty.class),
			@XmlElement(name = "Property[@Type='Size']", type = DSSizeProperty.class),
			@XmlElement(name = "Property[@Type='ColorDepth']", type = DSColorProperty.class),
			@XmlElement(name = "Property[@Type='Bounds']", type = DSPropertyBounds.class) })
	public void setPropertyList(final List<DSPropertyBase> propertyList) {
		// Merges into the current map without clearing it first. For example, reading elements
		// named A, B, A keeps two entries: the second A replaces the first and stays in first
		// position. A null list, or a null element, throws NullPointerException.
		for (DSPropertyBase dsProperty : propertyList) {
			propertyMap.put(dsProperty.getName(), dsProperty);
		}
	}

	public List<DSPropertyBase> getPropertyList2() {
		// Always returns a new empty list, independent of the map's contents.
		final List<DSPropertyBase> propertyList = new ArrayList<DSPropertyBase>();
		return propertyList;
	}

	@XmlPaths({ @XmlPath("Parameter[@Type='Boolean']"),
			@XmlPath("Parameter[@Type='int']"),
			@XmlPath("Parameter[@Type='CANIDMasks']"),
			@XmlPath("Parameter[@Type='Ecu']"),
			@XmlPath("Parameter[@Type='uint']"),
			@XmlPath("Parameter[@Type='Long']"),
			@XmlPath("Parameter[@Type='Float']"),
			@XmlPath("Parameter[@Type='String']"),
			@XmlPath("Parameter[@Type='Date']"),
			@XmlPath("Parameter[@Type='Color']"),
			@XmlPath("Parameter[@Type='Variable']"),
			@XmlPath("Parameter[@Type='BitMask']"),
			@XmlPath("Parameter[@Type='MediaFile']"),
			@XmlPath("Parameter[@Type='FontAttribute']"),
			@XmlPath("Parameter[@Type='LineAttribute']"),
			@XmlPath("Parameter[@Type='InputAttribute']"),
			@XmlPath("Parameter[@Type='Font']"),
			@XmlPath("Parameter[@Type='VisibilityBit']"),
			@XmlPath("Parameter[@Type='ImagePath']"),
			@XmlPath("Parameter[@Type='BorderStateProfile']"),
			@XmlPath("Parameter[@Type='J1939ECUName']"),
			@XmlPath("Parameter[@Type='EventBasedLogging']"),
			@XmlPath("Parameter[@Type='TimeBasedLogging']"),
			@XmlPath("Parameter[@Type='AudioOutput']"),
			@XmlPath("Parameter[@Type='SoundPattern']"),
			@XmlPath("Parameter[@Type='CANFreestyleRequestMessage']"),
			@XmlPath("Parameter[@Type='J1939RequestMessage']"),
			@XmlPath("Parameter[@Type='DMECUSPNConfig']"),
			@XmlPath("Parameter[@Type='GraphItems']"),
			@XmlPath("Parameter[@Type='AlarmType']"),
			@XmlPath("Parameter[@Type='Size']"),
			@XmlPath("Parameter[@Type='ColorDepth']"),
			@XmlPath("Parameter[@Type='Bounds']") })
	@XmlElements({
			// Same Type-to-class mapping as the Property elements above, applied to Parameter
			// elements.
			@XmlElement(name = "Parameter[@Type='Boolean']", type = DSBoolProperty.class),
			@XmlElement(name = "Parameter[@Type='int']", type = DSIntProperty.class),
			@XmlElement(name = "Parameter[@Type='CANIDMasks']", type = DSCANIDMaskProperty.class),
			@XmlElement(name = "Parameter[@Type='ECU']", type = DSECUProperty.class),
			@XmlElement(name = "Parameter[@Type='uint']", type = DSUIntProperty.class),
			@XmlElement(name = "Parameter[@Type='Long']", type = DSLongProperty.class),
			@XmlElement(name = "Parameter[@Type='Float']", type = DSFloatProperty.class),
			@XmlElement(name = "Parameter[@Type='String']", type = DSStringProperty.class),
			@XmlElement(name = "Parameter[@Type='Date']", type = DSDateProperty.class),
			@XmlElement(name = "Parameter[@Type='Color']", type = DSColorProperty.class),
			@XmlElement(name = "Parameter[@Type='Variable']", type = DSVariableProperty.class),
			@XmlElement(name = "Parameter[@Type='BitMask']", type = DSBitMaskProperty.class),
			@XmlElement(name = "Parameter[@Type='MediaFile']", type = DSMediaFilesProperty.class),
			@XmlElement(name = "Parameter[@Type='FontAttribute']", type = DSFontAttributeProperty.class),
			@XmlElement(name = "Parameter[@Type='LineAttribute']", type = DSLineAttributeProperty.class),
			@XmlElement(name = "Parameter[@Type='InputAttribute']", type = DSInputAttributeProperty.class),
			@XmlElement(name = "Parameter[@Type='Font']", type = DSFontProperty.class),
			@XmlElement(name = "Parameter[@Type='VisibilityBit']", type = DSVisibilityBitProperty.class),
			@XmlElement(name = "Parameter[@Type='ImagePath']", type = DSImageBaseProperty.class),
			@XmlElement(name = "Parameter[@Type='BorderStateProfile']", type = DSBorderStateProfileProperty.class),
			@XmlElement(name = "Parameter[@Type='J1939ECUName']", type = DSJ1939ECUNameProperty.class),
			@XmlElement(name = "Parameter[@Type='EventBasedLogging']", type = DSEventBasedLoggingProperty.class),
			@XmlElement(name = "Parameter[@Type='TimeBasedLogging']", type = DSTimedBasedLoggingProperty.class),
			@XmlElement(name = "Parameter[@Type='AudioOutput']", type = DSAudioOutputProperty.class),
			@XmlElement(name = "Parameter[@Type='SoundPattern']", type = DSSoundPatternProperty.class),
			@XmlElement(name = "Parameter[@Type='CANFreestyleRequestMessage']", type = DSCANFreestyleRequestMessageProperty.class),
			@XmlElement(name = "Parameter[@Type='J1939RequestMessage']", type = DSJ1939RequestMessageProperty.class),
			@XmlElement(name = "Parameter[@Type='DMECUSPNConfig']", type = DSDMECUSPNConfigProperty.class),
			@XmlElement(name = "Parameter[@Type='GraphItems']", type = DSGraphItemsProperty.class),
			@XmlElement(name = "Parameter[@Type='AlarmType']", type = DSAlarmTypeProperty.class),
			@XmlElement(name = "Parameter[@Type='Size']", type = DSSizeProperty.class),
			@XmlElement(name = "Parameter[@Type='ColorDepth']", type = DSColorProperty.class),
			@XmlElement(name = "Parameter[@Type='Bounds']", type = DSPropertyBounds.class) })
	public void setPropertyList2(final List<DSPropertyBase> propertyList) {
		// Stores Parameter entries in the same map as Property entries. A Parameter and a Property
		// with the same name therefore overwrite one another, and whichever is set last wins.
		for (DSPropertyBase dsProperty : propertyList) {
			propertyMap.put(dsProperty.getName(), dsProperty);
		}
	}

	/**
	 * @brief Add a list of properties to properties map
	 * @param propertyList
	 */
	public void addPropertyList(List<? extends DSPropertyBase> propertyList) {
		// The wildcard lets callers pass a list of any property subclass directly. Entries are
		// merged by name in the same way as setPropertyList.
		for (DSPropertyBase dsProperty : propertyList) {
			propertyMap.put(dsProperty.getName(), dsProperty);
		}
	}

	/**
	 * @brief Sets a property.
	 *
	 * @param property
	 *            Property to set. A property with the same name is replaced,
	 *            otherwise it will be added.
	 * @return boolean status
	 */
	public boolean setProperty(final DSPropertyBase property) {
		// Always returns true, whether the name was new or replaced an existing entry. A property
		// whose name is still null is stored under the null key.
		propertyMap.put(property.getName(), property);
		return true;
	}

	/**
	 * @brief Removes a property.
	 *
	 * @param property
	 *            Property to remove.
	 * @return boolean status
	 */
	public boolean removeProperty(final DSPropertyBase property) {
		boolean removed = false;
		if (property != null) {
			// Removes by name only, so whatever entry is stored under that name is removed, even
			// if it is a different object. A null argument returns false without logging.
			removed = removeProperty(property.getName());
		}
		return removed;
	}

	/**
	 * @brief Removes a property by its name.
	 *
	 * @param property
	 *            Name of the property to remove.
	 * @return boolean status
	 */
	public boolean removeProperty(final String property) {
		// Map.remove returns the removed value, or null when the name is absent. That one result
		// drives both the log message and the return value.
		DSPropertyBase dsProperty = propertyMap.remove(property);
		if (dsProperty == null) {
			DorvavikLogger.severe("Name: " + property + " ERROR -> "
					+ "Property does not exists");
		}
		return dsProperty != null;
	}

	/**
	 * @brief Get size of properties to string
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Reports only the entry count, not the names or values.
		return "size = " + propertyMap.size();
	}

	/**
	 * @brief Creates the properties map
	 */
	private void init() {
		// Called only from the constructor.
		propertyMap = new LinkedHashMap<String, DSPropertyBase>();

	}

}
