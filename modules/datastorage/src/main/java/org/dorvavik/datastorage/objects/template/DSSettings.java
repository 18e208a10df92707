/*
 * Holds a file's header and its pools: date, name and version come from the Projekt element,
 * dependency name and type from FileDetails, and four pools bind to the ObjectPool, SoftkeyPool,
 * FramePool and SoftkeyFramePool elements. Here the mapping annotations sit on the getters, and
 * the setters carry none. Both constructors create only the object pool, so the softkey, frame and
 * softkey-frame pools stay null until their setters run.
 */
package org.dorvavik.datastorage.objects.template;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.persistence.oxm.annotations.XmlPath;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.pools.DSFramePool;
import org.dorvavik.datastorage.objects.pools.DSObjectPool;
import org.dorvavik.datastorage.objects.pools.DSSoftkeyFramePool;
import org.dorvavik.utilities.CommonUtils;

public class DSSettings extends DSBase{
	
	private String _date;
	private String _name;
	private String _version;

	private String _dependencyName;
	private String _dependencyType;
	
	private DSObjectPool poolObjects;
	private DSObjectPool poolSoftkeys;
	private DSFramePool poolFrames;
	private DSSoftkeyFramePool poolSKFrames;
	
	
	/**
	 * The no-argument form is the one JAXB needs; it sets every header string to empty instead of
	 * leaving it null.
	 */
	public DSSettings() {
		_date = "";
		_name = "";
		_version = "";
		_dependencyName = "";
		_dependencyType = "";
		poolObjects = new DSObjectPool();
	}
	
	public DSSettings(String name, String version, String dependencyName, String dependencyType){
		// Stamps the current day by passing the pattern dd.MM.yyyy to CommonUtils.getDateString,
		// giving day, month and four-digit year separated by dots.
		_date = CommonUtils.getDateString("dd.MM.yyyy");
		_name = name;
		_version = version;
		_dependencyName = dependencyName;
		_dependencyType = dependencyType;
		// Only the object pool is created here; getPoolSoftkeys, getPoolFrames and getPoolSKFrames
		// return null until set.
		poolObjects = new DSObjectPool();
	}

	@XmlPath("Projekt/@Date") 
	public String getDate() {
		return _date;
	}
	@XmlPath("Projekt/@Name") 
	public String getName() {
		return _name;
	}
	@XmlPath("Projekt/@Version") 
	public String getVersion() {
		return _version;
	}
	@XmlPath("FileDetails/@DependencyName") 
	public String getDependencyName() {
		return _dependencyName;
	}
	@XmlPath("FileDetails/@DependencyType") 
	public String getDependencyType() {
		return _dependencyType;
	}

	/**
	 * The object pool and the softkey pool share the DSObjectPool type but bind to different
	 * elements, so they are read and written separately.
	 */
	@XmlElement (name = "ObjectPool")
	public DSObjectPool getPoolObjects() {
		return poolObjects;
	}
	@XmlElement (name = "SoftkeyPool")
	public DSObjectPool getPoolSoftkeys() {
		return poolSoftkeys;
	}
	@XmlElement (name = "FramePool")
	public DSFramePool getPoolFrames() {
		return poolFrames;
	}
	@XmlElement (name = "SoftkeyFramePool")
	public DSSoftkeyFramePool getPoolSKFrames() {
		return poolSKFrames;
	}
	
	//------------------------- Setter --------------------------
	public void setDate(String _date) {
		this._date = _date;
	}
	public void setName(String _name) {
		this._name = _name;
	}
	public void setVersion(String _version) {
		this._version = _version;
	}
	public void setDependencyName(String _dependencyName) {
		this._dependencyName = _dependencyName;
	}
	public void setDependencyType(String _dependencyType) {
		this._dependencyType = _dependencyType;
	}
	public void setPoolObjects(DSObjectPool poolObjects) {
		// Replaces the pool the constructor created, along with everything it held.
		this.poolObjects = poolObjects;
	}

	public void setPoolSoftkeys(DSObjectPool poolSoftkeys) {
		this.poolSoftkeys = poolSoftkeys;
	}

	public void setPoolFrames(DSFramePool poolFrames) {
		this.poolFrames = poolFrames;
	}

	public void setPoolSKFrames(DSSoftkeyFramePool poolSKFrames) {
		this.poolSKFrames = poolSKFrames;
	}
	
}
