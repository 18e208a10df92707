/*
 * A converter that needs only the project path and the project name.
 */
package org.dorvavik.core.version.converter;

public interface DefaultConverter extends Converter {
	
	void convert (String projectFullPath, String projectName);	
}
