/*
 * Simulation options, each read from the Value attribute of its own child element: CAN hardware,
 * PClient enabling, address, port and local flag, variables, ECUs, hardware visualisation, and
 * JavaScript debug mode. Every field has a default set at its declaration, so an instance built
 * without XML already carries a full set of values.
 */
package org.dorvavik.datastorage.objects.template;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.DSBase;

public class DSSimulationSettings extends DSBase{

//	<SimulationCANHardware Value="0" />
//	<SimulationPClientEnabled Value="false" />
//	<SimulationVariablesEnabled Value="false" />
//	<SimulationECUsEnabled Value="false" />
// 	<SimulationHardwareVizEnabledP Value="false" />
//	<PClientIPAddress Value="0.0.0.0" />
//	<PClientPort Value="0" />
//	<PClientLocal Value="true" />
//	<JavaScriptDebugMode Value="0" />
	
	
	private Integer _CanHardware = 0;
	/**
	 * Boxed types let a setter store null, which then replaces the declared default.
	 */
	private Boolean _PClientEnabled = false;
	private Boolean _VariablesEnabled = false;
	private Boolean _ECUsEnabled = false;
	private Boolean _HardwareWizEnabled = false;
	private String _PClientIP = "0.0.0.0";
	/**
	 * Port and mode values are stored as given; nothing here limits them to a range.
	 */
	private Integer _PClientPort = 0;
	private Boolean _PClientLocal = true;
	private Integer _JSDebugMode = 0;
	
	
	public Integer getCanHardware() {
		return _CanHardware;
	}
	@XmlElement(name = "SimulationCANHardware/@Value")
	public void setCanHardware(Integer _CanHardware) {
		this._CanHardware = _CanHardware;
	}
	public Boolean getPClientEnabled() {
		return _PClientEnabled;
	}
	@XmlElement(name = "SimulationPClientEnabled/@Value")
	public void setPClientEnabled(Boolean _PClientEnabled) {
		this._PClientEnabled = _PClientEnabled;
	}
	public Boolean getVariablesEnabled() {
		return _VariablesEnabled;
	}
	@XmlElement(name = "SimulationVariablesEnabled/@Value")
	public void setVariablesEnabled(Boolean _VariablesEnabled) {
		this._VariablesEnabled = _VariablesEnabled;
	}
	public Boolean getECUsEnabled() {
		return _ECUsEnabled;
	}
	@XmlElement(name = "SimulationECUsEnabled/@Value")
	public void setECUsEnabled(Boolean _ECUsEnabled) {
		this._ECUsEnabled = _ECUsEnabled;
	}
	public Boolean getHardwareWizEnabled() {
		return _HardwareWizEnabled;
	}
	/**
	 * The XML name stays SimulationHardwareVizEnabledP whatever the field and accessors are
	 * called.
	 */
	@XmlElement(name = "SimulationHardwareVizEnabledP/@Value")
	public void setHardwareWizEnabled(Boolean _HardwareWizEnabled) {
		this._HardwareWizEnabled = _HardwareWizEnabled;
	}
	public String getPClientIP() {
		return _PClientIP;
	}
	@XmlElement(name = "PClientIPAddress/@Value")
	public void setPClientIP(String _PClientIP) {
		this._PClientIP = _PClientIP;
	}
	public Integer getPClientPort() {
		return _PClientPort;
	}
	@XmlElement(name = "PClientPort/@Value")
	public void setPClientPort(Integer _PClientPort) {
		this._PClientPort = _PClientPort;
	}
	public Boolean getPClientLocal() {
		return _PClientLocal;
	}
	@XmlElement(name = "PClientLocal/@Value")
	public void setPClientLocal(Boolean _PClientLocal) {
		this._PClientLocal = _PClientLocal;
	}
	public Integer getJSDebugMode() {
		return _JSDebugMode;
	}
	@XmlElement(name = "JavaScriptDebugMode/@Value")
	public void setJSDebugMode(Integer _JSDebugMode) {
		this._JSDebugMode = _JSDebugMode;
	}
	
}
