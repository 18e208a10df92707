/*
 * Describes one panel template as read from the OpusPanel XML element: eight string attributes on
 * the element itself, plus child elements for panel info, subcomponents, communication, several
 * single-value Maximum elements, an internal variables file and internal terminal events. Two
 * XmlPath mappings flatten repeated elements into plain lists, one of event names and one of
 * object type IDs. Each getter returns what JAXB or a caller last set, so object and list
 * properties stay null while their element is absent from the input.
 */
package org.dorvavik.datastorage.objects.template.opus;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.eclipse.persistence.oxm.annotations.XmlPath;
import org.dorvavik.datastorage.objects.DSBase;

public class DSOpusPanelTemplate extends DSBase {
	
	/**
	 * String attributes default to empty strings, so an attribute missing from the XML leaves ""
	 * rather than null.
	 */
	private String _deviceGroup = "";
	private String _deviceType = "";
	private String _imageFile = "";
	private String _name = "";
	private String _platform = "";
	private String _isobus = "";
	private String _previewImageFile = "";
	private String _version = "";
	
	/**
	 * Child-element objects and both lists start as null, so callers have to check for null when
	 * the matching element is missing.
	 */
	private DSOpusPanelInfo _panelInfo = null;
	private DSOpusSubComponents _subComponents = null;
	private DSOpusCommunication _communication = null;
	private DSOpusMaximumExternalVariables _maximumExternalVariables = null;
	private DSOpusMaximumInternalVariables _maximumInternalVariables = null;
	private DSOpusInternalVariablesFile _internalVariablesFile = null;
	private DSOpusMaximumNumberOfSamplesToRecord _maximumNumberOfSamplesToRecord = null;
	private ArrayList<String> dataLoggingEventList = null;
	private DSOpusMaximumCANIDMasks _maximumCANIDMasks = null;
	private DSOpusInternalTerminalEvents _internalTerminalEvents = null;
	private ArrayList<Integer> supportedObjectList = null;
	private final DSOpusUnitGroups _unitGroups = null;

	public String getDeviceGroup() {
		return _deviceGroup;
	}

	@XmlAttribute(name="DeviceGroup")
	public void setDeviceGroup(String _deviceGroup) {
		this._deviceGroup = _deviceGroup;
	}

	public String getDeviceType() {
		return _deviceType;
	}

	@XmlAttribute(name="DeviceType")
	public void setDeviceType(String _deviceType) {
		this._deviceType = _deviceType;
	}

	public String getImageFile() {
		return _imageFile;
	}

	@XmlAttribute(name="ImageFile")
	public void setImageFile(String _imageFile) {
		this._imageFile = _imageFile;
	}

	public String getName() {
		return _name;
	}

	@XmlAttribute(name="Name")
	public void setName(String _name) {
		this._name = _name;
	}

	public String getPlatform() {
		return _platform;
	}

	@XmlAttribute(name="Platform")
	public void setPlatform(String _platform) {
		this._platform = _platform;
	}

	public String getIsobus() {
		return _isobus;
	}

	@XmlAttribute(name="Isobus")
	public void setIsobus(String _isobus) {
		this._isobus = _isobus;
	}

	public String getPreviewImageFile() {
		return _previewImageFile;
	}

	@XmlAttribute(name="PreviewImageFile")
	public void setPreviewImageFile(String _previewImageFile) {
		this._previewImageFile = _previewImageFile;
	}

	public String getVersion() {
		return _version;
	}
	
	@XmlAttribute(name="Version")
	public void setVersion(String _version) {
		this._version = _version;
	}

	public DSOpusPanelInfo getPanelInfo() {
		return _panelInfo;
	}

	/**
	 * PanelInfo child, whose OrderCode and ProductNumber attributes fill a DSOpusPanelInfo.
	 */
	@XmlElement(name="PanelInfo")
	public void setPanelInfo(DSOpusPanelInfo _panelInfo) {
		this._panelInfo = _panelInfo;
	}

	public DSOpusSubComponents getSubComponents() {
		return _subComponents;
	}

	@XmlElement(name="SubComponents")
	public void setSubComponents(DSOpusSubComponents _subComponents) {
		this._subComponents = _subComponents;
	}

	public DSOpusCommunication getCommunication() {
		return _communication;
	}

	/**
	 * Communication child, whose Ports and SupportedProtocols lists are read by
	 * DSOpusCommunication.
	 */
	@XmlElement(name="Communication")
	public void setCommunication(DSOpusCommunication _communication) {
		this._communication = _communication;
	}





	public DSOpusMaximumExternalVariables getMaximumExternalVariables() {
		return _maximumExternalVariables;
	}	
	
	/**
	 * Each Maximum element carries its number in a Value attribute, so the number is read as
	 * getMaximumExternalVariables().getValue(), and that call throws NullPointerException while
	 * the element is absent.
	 */
	@XmlElement(name="MaximumExternalVariables")
	public void setMaximumExternalVariables(
			DSOpusMaximumExternalVariables _maximumExternalVariables) {
		this._maximumExternalVariables = _maximumExternalVariables;
	}

	public DSOpusMaximumInternalVariables getMaximumInternalVariables() {
		return _maximumInternalVariables;
	}

	@XmlElement(name="MaximumInternalVariables")
	public void setMaximumInternalVariables(
			DSOpusMaximumInternalVariables _maximumInternalVariables) {
		this._maximumInternalVariables = _maximumInternalVariables;
	}


	
	public DSOpusInternalVariablesFile getInternalVariablesFile() {
		return _internalVariablesFile;
	}

	/**
	 * The file location is the Path attribute of this child, held by DSOpusInternalVariablesFile.
	 */
	@XmlElement(name="InternalVariablesFile")
	public void setInternalVariablesFile(
			DSOpusInternalVariablesFile _internalVariablesFile) {
		this._internalVariablesFile = _internalVariablesFile;
	}

	public DSOpusMaximumNumberOfSamplesToRecord getMaximumNumberOfSamplesToRecord() {
		return _maximumNumberOfSamplesToRecord;
	}

	@XmlElement(name="MaximumNumberOfSamplesToRecord")
	public void setMaximumNumberOfSamplesToRecord(
			DSOpusMaximumNumberOfSamplesToRecord _maximumNumberOfSamplesToRecord) {
		this._maximumNumberOfSamplesToRecord = _maximumNumberOfSamplesToRecord;
	}

	public ArrayList<String> getdataLoggingEventList() {
		return dataLoggingEventList;
	}

	/**
	 * Collects the Name attribute of each Event under DataLoggingEvents as a string; for example,
	 * two Event elements named A and B give the list [A, B] in document order.
	 */
	@XmlPath("DataLoggingEvents/Event/@Name")
	public void setdataLoggingEventList(ArrayList<String> dataLoggingEventList) {
		this.dataLoggingEventList = dataLoggingEventList;
	}

	public DSOpusMaximumCANIDMasks getMaximumCANIDMasks() {
		return _maximumCANIDMasks;
	}

	@XmlElement(name="MaximumCANIDMasks")
	public void setMaximumCANIDMasks(DSOpusMaximumCANIDMasks _maximumCANIDMasks) {
		this._maximumCANIDMasks = _maximumCANIDMasks;
	}

	public DSOpusInternalTerminalEvents getInternalTerminalEvents() {
		return _internalTerminalEvents;
	}

	/**
	 * Each DSInternalEvent child of InternalTerminalEvents becomes one entry in the wrapped event
	 * list.
	 */
	@XmlElement(name="InternalTerminalEvents")
	public void setInternalTerminalEvents(
			DSOpusInternalTerminalEvents _internalTerminalEvents) {
		this._internalTerminalEvents = _internalTerminalEvents;
	}

	public ArrayList<Integer> getSupportedObjectList() {
		return supportedObjectList;
	}

	/**
	 * Collects the TypeID attribute of each Object under SupportedObjects as an Integer; for
	 * example, TypeIDs 1 and 7 give the list [1, 7].
	 */
	@XmlPath("SupportedObjects/Object/@TypeID")
	public void setSupportedObjectList(ArrayList<Integer> supportedObjects) {
		this.supportedObjectList = supportedObjects;
	}
	
}
