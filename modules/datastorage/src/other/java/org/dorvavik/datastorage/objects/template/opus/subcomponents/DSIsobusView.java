/*
 * Holds a view description made of four nested child elements: MiniView, Alarm, Bounds and
 * Properties. JAXB fills each one through its annotated setter, and each stays null when its
 * element is absent from the XML.
 */
package org.dorvavik.datastorage.objects.template.opus.subcomponents;

import jakarta.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.DSProperties;

public class DSIsobusView extends DSBase {
	
	private DSMiniView _miniView = null;
	
	private DSAlarm _alarm = null;
	
	private DSBounds _bounds = null;
	
	private DSProperties _properties = null;
	
	public DSMiniView getMiniView() {
		return _miniView;
	}

	@XmlElement(name = "MiniView")
	public void setMiniView(final DSMiniView miniView) {
		this._miniView = miniView;
	}
	
	public DSAlarm getAlarm() {
		return _alarm;
	}

	@XmlElement(name = "Alarm")
	public void setAlarm(final DSAlarm alarm) {
		this._alarm = alarm;
	}
	
	public DSBounds getBounds() {
		return _bounds;
	}

	@XmlElement(name = "Bounds")
	public void setBounds(final DSBounds bounds) {
		this._bounds = bounds;
	}
	
	public DSProperties getProperties() {
		return _properties;
	}
	
	/**
	 * The Properties element is bound to DSProperties from the shared properties package rather
	 * than to a class in this package.
	 */
	@XmlElement(name = "Properties")
	public void setProperties(final DSProperties properties) {
		this._properties = properties;
	}
}
