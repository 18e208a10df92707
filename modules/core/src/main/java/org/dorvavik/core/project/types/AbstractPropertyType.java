/*
 * Requires each property type to supply a clone that returns the interface type.
 */
package org.dorvavik.core.project.types;

public interface AbstractPropertyType {

	public AbstractPropertyType clone();
}
