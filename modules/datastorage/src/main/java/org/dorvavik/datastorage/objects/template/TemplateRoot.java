/*
 * Root object for a FileHeader XML element that wraps one DSTemplateObject under an Object child
 * and names itself after that object when printed.
 */
package org.dorvavik.datastorage.objects.template;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="FileHeader")
public class TemplateRoot extends DSBaseChecksum{
	
	private DSTemplateObject object;
	
	public TemplateRoot() {
		
	}
	
	public TemplateRoot(DSTemplateObject object) {
		this.object = object;
	}
	
	public DSTemplateObject getObject() {
		return object;
	}
	
	@XmlElement(name="Object")
	public void setObject(DSTemplateObject object) {
		this.object = object;
	}
	
	public String toString () {
		// With no object set, toString returns this placeholder text instead of dereferencing
		// null.
		String name = "Unkown Object";
		if (object != null) {
			name = object.toString();
		}
		return name;
		
	}
	
}
