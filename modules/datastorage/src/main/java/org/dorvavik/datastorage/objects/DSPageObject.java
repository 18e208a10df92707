/*
 * Page object that keeps child frame references, softkey frame references, function-key objects
 * and one encoder object, each null until its XML element or setter fills it.
 */
package org.dorvavik.datastorage.objects;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlElement;

public class DSPageObject extends DSAbstractPageObject {
	
	/**
	 * Declared again privately, so the overriding accessors read and write this list while the
	 * inherited childFrameObjects field stays null for pages of this class.
	 */
	private ArrayList<DSChildReference> childFrameObjects;

	private ArrayList<DSChildReference> childSKFrameObjects;
	/**
	 * Full objects rather than references, mapped from FunctionKeys/Object.
	 */
	private ArrayList<DSObject> functionKeys;
	private DSObject encoder;

	public DSPageObject() {
		super();
		childFrameObjects = null;

		childSKFrameObjects = null;
		functionKeys = null;
		encoder = null;
	}

	@Override
	public ArrayList<DSChildReference> getChildFrameObjects() {
		return childFrameObjects;
	}

	public ArrayList<DSChildReference> getChildSKFrameObjects() {
		return childSKFrameObjects;
	}

	public ArrayList<DSObject> getFunctionKeys() {
		return functionKeys;
	}

	public DSObject getEncoder() {
		return encoder;
	}

	@Override
	@XmlElement(name = "ChildFrameObjects/Object")
	public void setChildFrameObjects(ArrayList<DSChildReference> childFrameObjects) {
		this.childFrameObjects = childFrameObjects;
	}

	@XmlElement(name = "ChildSoftkeyFrameObjects/Object")
	public void setChildSKFrameObjects(ArrayList<DSChildReference> childSKFrameObjects) {
		this.childSKFrameObjects = childSKFrameObjects;
	}

	@XmlElement(name = "FunctionKeys/Object")
	public void setFunctionKeys(ArrayList<DSObject> functionKeys) {
		this.functionKeys = functionKeys;
	}

	@XmlElement(name = "Encoders/Object")
	public void setEncoder(DSObject encoder) {
		this.encoder = encoder;
	}
}
