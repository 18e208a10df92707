/*
 * Holds one panel template as a bean that JAXB, with EclipseLink MOXy's XPath mappings, fills from
 * XML and writes back out. Each annotated setter binds one property to an XML attribute or child
 * element of the template element. Simple descriptors are String attributes that start as empty
 * strings. Nested sections are separate DS objects that stay null until their element is read. Two
 * lists use XPath mappings to flatten wrapper elements into plain Java lists.
 */
package org.dorvavik.datastorage.objects.template.opus;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;

import java.util.ArrayList;

import org.eclipse.persistence.oxm.annotations.XmlPath;
import org.dorvavik.datastorage.objects.DSBase;

public class DSOpusPanelTemplate extends DSBase {
	
	/**
	 * String attribute fields start as "" so that a template whose XML leaves an attribute out
	 * still returns an empty string rather than null.
	 */
	private String _deviceGroup = "";

	private String _deviceType = "";

	private String _imageFile = "";

	private String _name = "";

	private String _platform = "";
	
	private String _osPlatform = "";

	private String _horizon = "";

	private String _utplugin = "";

	private String _previewImageFile = "";

	private String _version = "";

	private String _defaultTemplate = "";
	
	private String _active = "";
	
	/**
	 * Nested section fields start as null and are set only when the unmarshaller meets the
	 * matching child element, so their getters can return null and callers must check.
	 */
	private DSOpusPanelInfo _panelInfo = null;
	
	private DSOpusSubComponents _subComponents = null;
	
	private DSOpusCommunication _communication = null;
	
	private DSOpusMaximumExternalVariables _maximumExternalVariables = null;
	
	private DSOpusMaximumInternalVariables _maximumInternalVariables = null;
	
	private DSOpusInternalVariablesFile _internalVariablesFile = null;
	
	private DSOpusMaximumNumberOfSamplesToRecord _maximumNumberOfSamplesToRecord = null;

	/**
	 * Filled through the XPath mapping on setdataLoggingEventList; it stays null until that setter
	 * runs.
	 */
	private ArrayList<String> dataLoggingEventList = null;

	private DSOpusMaximumCANIDMasks _maximumCANIDMasks = null;
	
	private DSOpusInternalTerminalEvents _internalTerminalEvents = null;
	
	/**
	 * Holds one entry per SupportedObjects/Object element, in document order; it stays null until
	 * setSupportedObjectList runs.
	 */
	private ArrayList<DSSupportedObject> supportedObjectList = null;;
	
	private final DSOpusUnitGroups _unitGroups = null;
	
	public String getDeviceGroup() {
		return _deviceGroup;
	}

	/**
	 * The binding annotation sits on the setter rather than the field, so JAXB reads and writes
	 * this value through the accessor pair; the same pattern repeats for every property below.
	 */
	@XmlAttribute(name = "DeviceGroup")
	public void setDeviceGroup(final String _deviceGroup) {
		this._deviceGroup = _deviceGroup;
	}

	public String getDeviceType() {
		return _deviceType;
	}

	@XmlAttribute(name = "DeviceType")
	public void setDeviceType(final String _deviceType) {
		this._deviceType = _deviceType;
	}

	public String getImageFile() {
		return _imageFile;
	}

	@XmlAttribute(name = "ImageFile")
	public void setImageFile(final String _imageFile) {
		this._imageFile = _imageFile;
	}
	
	public String getName() {
		return _name;
	}

	@XmlAttribute(name = "Name")
	public void setName(final String _name) {
		this._name = _name;
	}

	public String getPlatform() {
		return _platform;
	}

	@XmlAttribute(name = "Platform")
	public void setPlatform(final String _platform) {
		this._platform = _platform;
	}

	public String getOSPlatform() {
		return _osPlatform;
	}
	
	@XmlAttribute(name = "OSPlatform")
	public void setOSPlatform(final String _osPlatform) {
		this._osPlatform = _osPlatform;
	}
	
	public String getHorizon() {
		return _horizon;
	}

	@XmlAttribute(name = "Horizon")
	public void setHorizon(final String _horizon) {
		this._horizon = _horizon;
	}

	public String getUtPlugin() {
		return _utplugin;
	}

	/**
	 * This setter is the one bound to the UtPlugin attribute; values read from XML arrive here.
	 */
	@XmlAttribute(name = "UtPlugin")
	public void setUtPlugin(final String _utplugin) {
		this._utplugin = _utplugin;
	}

	/**
	 * This setter writes the same field but carries no XML mapping. A value set through either
	 * spelling is the one getUtPlugin returns.
	 */
	public void setUtplugin(final String _utplugin) {
		this._utplugin = _utplugin;
	}

	public String getPreviewImageFile() {
		return _previewImageFile;
	}

	@XmlAttribute(name = "PreviewImageFile")
	public void setPreviewImageFile(final String _previewImageFile) {
		this._previewImageFile = _previewImageFile;
	}

	public String getVersion() {
		return _version;
	}

	@XmlAttribute(name = "Version")
	public void setVersion(final String _version) {
		this._version = _version;
	}

	public String getDefaultTemplate() {
		return _defaultTemplate;
	}

	@XmlAttribute(name = "DefaultTemplate")
	public void setDefaultTemplate(final String _defaultTemplate) {
		this._defaultTemplate = _defaultTemplate;
	}
	
	public String getActive() {
		return _active;
	}

	@XmlAttribute(name = "Active")
	public void setActive(final String _active) {
		this._active = _active;
	}
	
	public DSOpusPanelInfo getPanelInfo() {
		return _panelInfo;
	}

	/**
	 * The PanelInfo child element is unmarshalled into its own DSOpusPanelInfo object, which is
	 * then passed in here whole.
	 */
	@XmlElement(name = "PanelInfo")
	public void setPanelInfo(final DSOpusPanelInfo _panelInfo) {
		this._panelInfo = _panelInfo;
	}
	
	public DSOpusSubComponents getSubComponents() {
		return _subComponents;
	}

	@XmlElement(name = "SubComponents")
	public void setSubComponents(final DSOpusSubComponents _subComponents) {
		this._subComponents = _subComponents;
	}

	public DSOpusCommunication getCommunication() {
		return _communication;
	}

	@XmlElement(name = "Communication")
	public void setCommunication(final DSOpusCommunication _communication) {
		this._communication = _communication;
	}

	public DSOpusMaximumExternalVariables getMaximumExternalVariables() {
		return _maximumExternalVariables;
	}

	@XmlElement(name = "MaximumExternalVariables")
	public void setMaximumExternalVariables(final DSOpusMaximumExternalVariables _maximumExternalVariables) {
		this._maximumExternalVariables = _maximumExternalVariables;
	}
	
	public DSOpusMaximumInternalVariables getMaximumInternalVariables() {
		return _maximumInternalVariables;
	}

	@XmlElement(name = "MaximumInternalVariables")
	public void setMaximumInternalVariables(final DSOpusMaximumInternalVariables _maximumInternalVariables) {
		this._maximumInternalVariables = _maximumInternalVariables;
	}

	public DSOpusInternalVariablesFile getInternalVariablesFile() {
		return _internalVariablesFile;
	}
	
	@XmlElement(name = "InternalVariablesFile")
	public void setInternalVariablesFile(final DSOpusInternalVariablesFile _internalVariablesFile) {
		this._internalVariablesFile = _internalVariablesFile;
	}
	
	public DSOpusMaximumNumberOfSamplesToRecord getMaximumNumberOfSamplesToRecord() {
		return _maximumNumberOfSamplesToRecord;
	}
	
	@XmlElement(name = "MaximumNumberOfSamplesToRecord")
	public void setMaximumNumberOfSamplesToRecord(final DSOpusMaximumNumberOfSamplesToRecord _maximumNumberOfSamplesToRecord) {
		this._maximumNumberOfSamplesToRecord = _maximumNumberOfSamplesToRecord;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller that adds or removes entries changes
	 * this template's state directly.
	 */
	public ArrayList<String> getdataLoggingEventList() {
		return this.dataLoggingEventList;
	}
	/**
	 * The path skips the wrapper and element objects and keeps only each event's Name attribute.
	 * For example, DataLoggingEvents holding Event Name="A" and Event Name="B" yields the list
	 * ["A", "B"].
	 */
	@XmlPath("DataLoggingEvents/Event/@Name")
	public void setdataLoggingEventList(final ArrayList<String> dataLoggingEventList) {
		this.dataLoggingEventList = dataLoggingEventList;
	}

	public DSOpusMaximumCANIDMasks getMaximumCANIDMasks() {
		return _maximumCANIDMasks;
	}
	
	@XmlElement(name = "MaximumCANIDMasks")
	public void setMaximumCANIDMasks(final DSOpusMaximumCANIDMasks _maximumCANIDMasks) {
		this._maximumCANIDMasks = _maximumCANIDMasks;
	}
	
	public DSOpusInternalTerminalEvents getInternalTerminalEvents() {
		return _internalTerminalEvents;
	}
	
	@XmlElement(name = "InternalTerminalEvents")
	public void setInternalTerminalEvents(final DSOpusInternalTerminalEvents _internalTerminalEvents) {
		this._internalTerminalEvents = _internalTerminalEvents;
	}
	
	/**
	 * Like getdataLoggingEventList, this returns the live list, so edits by a caller show up when
	 * the template is marshalled again.
	 */
	public ArrayList<DSSupportedObject> getSupportedObjectList() {
		return this.supportedObjectList;
	}
	
	/**
	 * Each Object element under the SupportedObjects wrapper becomes one DSSupportedObject. No
	 * separate class is needed for the wrapper itself.
	 */
	@XmlPath("SupportedObjects/Object")
	public void setSupportedObjectList(final ArrayList<DSSupportedObject> supportedObjects) {
		this.supportedObjectList  = supportedObjects;
	}
}
