/*
 * Page object that also records alarm Behaviour, Level and Type attributes.
 */
package org.dorvavik.datastorage.objects;

import javax.xml.bind.annotation.XmlAttribute;

public class DSAlarmObject extends DSPageObject {

	private Integer _behaviour = null;
	private Integer _level = null;
	/**
	 * Type starts at 0 while Behaviour and Level start null, so a missing Type attribute reads as
	 * 0 rather than null.
	 */
	private Integer _type = Integer.valueOf(0);

	public Integer getBehaviour() {
		return _behaviour;
	}

	public Integer getLevel() {
		return _level;
	}

	public Integer getType() {
		return _type;
	}

	@XmlAttribute(name = "Behaviour")
	public void setBehaviour(Integer _behaviour) {
		this._behaviour = _behaviour;
	}

	@XmlAttribute(name = "Level")
	public void setLevel(Integer _level) {
		this._level = _level;
	}

	@XmlAttribute(name = "Type")
	public void setType(Integer _type) {
		this._type = _type;
	}
}
