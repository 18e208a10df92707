/*
 * Contract for predefined JavaScript API elements that provide a name and a description.
 */
package org.dorvavik.core.programming.javascript.codecompletion.interfaces;

/**
 * An element of the predefined JavaScript API that has a name and a description.
 */
public interface IJSElement {
	String getName();

	String getDescription();
}
