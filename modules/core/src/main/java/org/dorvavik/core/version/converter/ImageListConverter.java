/*
 * A converter that receives the image list handler as well as the project path and name.
 */
package org.dorvavik.core.version.converter;

import org.dorvavik.core.datastore.imageDatabase.handler.api.IImageListHandler;

public interface ImageListConverter extends Converter {
	
	void convert (String projectFullPath, String projectName, IImageListHandler imageList);	
}
