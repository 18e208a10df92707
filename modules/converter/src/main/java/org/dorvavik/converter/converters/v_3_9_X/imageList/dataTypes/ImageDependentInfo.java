package org.dorvavik.converter.converters.v_3_9_X.imageList.dataTypes;

public class ImageDependentInfo extends ImageIndependentInfo{
	
	//The DDO Dependency Value linked to the image 
	public String dependencyElement 		= "";
	
	//If image should be removed from the dependent xml
	public boolean removeFromDependentXML	= false;

	/**
	 * The value goes into the inherited property field. DDOImageInfo passes "" here.
	 */
	public ImageDependentInfo(String p_dependencyValue, String propertyValue) {
		super(propertyValue);
		dependencyElement 			= p_dependencyValue;
	}
}
