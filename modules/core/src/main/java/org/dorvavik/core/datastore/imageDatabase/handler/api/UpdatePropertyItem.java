/*
 * Plain record of one image property that needs updating: the dependency and element it belongs
 * to, the property, the image path or loaded image, the original image name and the transparent
 * colour, all public and filled by the constructor.
 */
package org.dorvavik.core.datastore.imageDatabase.handler.api;

import java.awt.Color;
import java.awt.Image;

// List item for an image property that has to be updated
public class UpdatePropertyItem
{
	public String dependency;
	public String dependencyElement;
	public Color transparentColor;
	// Which image property is involved
	public String property;
	public String imagePath;
	public Image imageObject;
	public String originalImageName;

	public UpdatePropertyItem(final String p_dependency, final String p_dependencyElement, final Color p_transparentColor,
			final String p_property, final String p_imagePath, Image p_imageObject, String p_originalImageName)
	{
		dependency = p_dependency;
		dependencyElement = p_dependencyElement;
		transparentColor = p_transparentColor;
		property = p_property;
		imagePath = p_imagePath;
		imageObject = p_imageObject;
		originalImageName = p_originalImageName;
	}
}
