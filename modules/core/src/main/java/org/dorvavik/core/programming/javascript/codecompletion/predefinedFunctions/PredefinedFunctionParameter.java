/*
 * Mutable holder for a predefined function parameter's name and type; the no-argument constructor
 * starts both as empty strings, and the setters fill them in afterwards.
 */
package org.dorvavik.core.programming.javascript.codecompletion.predefinedFunctions;

/**
 * One parameter of a predefined function: its name and its type, as read from the XML.
 */
public class PredefinedFunctionParameter {
	private String name;
	private String type;

	public PredefinedFunctionParameter() {
		this("", "");
	}

	public PredefinedFunctionParameter(String name, String type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return this.type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
