/*
 * A mutable record for one image, holding its old scaled and original names, its new name and
 * path, its owning property and its flags. Converters set the public fields directly; the
 * constructor sets only property.
 */
package org.dorvavik.converter.converters.v_3_9_X.imageList.dataTypes;

import java.awt.Color;

//Class used to hold independent image informations
public class ImageIndependentInfo{
	
	public String oldScaledImageName 		= "";
	public String oldScaledImagePath 		= "";
	public String oldOriginalImageName 		= "";
	
	public String newImageName  			= "";
	public String newImagePath 				= "";
	public String property 					= "";
	
	public boolean isValid 					= false;
	public boolean removeFromProjectXML	 	= false;
	
	/**
	 * Null until a converter assigns it.
	 */
	public Color transparentColor; //Transparent color of the image
	public boolean createdNewScaledImage 	= false;
	
	public ImageIndependentInfo(String property) {
		this.property = property;	
	} 

}
