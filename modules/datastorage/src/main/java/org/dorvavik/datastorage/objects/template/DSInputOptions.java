/*
 * Collects the repeated Option elements of an input definition into a list of DSOption; the list
 * is null until the binder or a caller sets it.
 */
package org.dorvavik.datastorage.objects.template;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.DSBase;

public class DSInputOptions extends DSBase{

	private ArrayList<DSOption> options;
	
	
	public ArrayList<DSOption> getOptions() {
		return options;
	}
	@XmlElement(name = "Option")
	public void setOptions(ArrayList<DSOption> options) {
		this.options = options;
	}
	
}
