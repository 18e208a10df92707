/*
 * Child reference that exposes the inherited number as the XML attribute Number.
 */
package org.dorvavik.datastorage.objects;

import javax.xml.bind.annotation.XmlAttribute;

public class DSChildReference extends DSAbstractChildReference {

	public Integer getMyNumber() {
		return getNumber();
	}

	@XmlAttribute(name = "Number")
	public void setMyNumber(Integer _number) {
		setNumber(_number);
	}
}
