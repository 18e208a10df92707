/*
 * Holds the image data gathered for one DDO during conversion: its id, name, size, dependency type
 * and dependency values. Independent images are keyed by property name. Dependent images are keyed
 * by dependency value and are pre-filled at construction with one empty entry per value when the
 * type is not None.
 */
package org.dorvavik.converter.converters.v_3_9_X.imageList.dataTypes;

import java.util.ArrayList;
import java.util.HashMap;

import org.dorvavik.core.datastore.dataManager.propertymanager.Dependency;

public class DDOImageInfo {

	private int ddoID		= -1;
	private String ddoName 	= "";
	private int width 		= -1;
	private int height 		= -1;
	
	private Dependency dependencyType = Dependency.None;
	
	private final HashMap<String, ImageIndependentInfo> independentImageMap;
	
	private HashMap<String, ImageDependentInfo> dependentImageMap;
	
	private final ArrayList<String> dependencyValueList;
	
	public DDOImageInfo(int ddoID, String ddoName, int width, int height, Dependency dependencyType, ArrayList<String> dependencyValueList) {
		this.ddoID			= ddoID;
		this.ddoName 		= ddoName;
		this.width 			= width;
		this.height 		= height;
		this.dependencyType = dependencyType;
		this.dependencyValueList = dependencyValueList;
		
		this.independentImageMap = new HashMap<>();
		
		// dependencyValueList must be non-null whenever dependencyType is not None, or this loop
		// throws a NullPointerException.
		intDependentImageMap();
	}
	
	/**
	 * Init map with no Image object
	 */
	private void intDependentImageMap() {
		dependentImageMap 	= new HashMap<>();
		
		if(dependencyType != Dependency.None) {
			// Duplicate values collapse into one map entry.
			for(String depValue: dependencyValueList) {
				// Placeholder with an empty property; later steps fill in the image fields of this
				// object.
				ImageDependentInfo depInfo = new ImageDependentInfo(depValue, "");
				dependentImageMap.put(depValue, depInfo);
			}
		}
	}	

	public ImageDependentInfo getDependenInfo(String dependencyValue) {
		return dependentImageMap.get(dependencyValue);
	}
	
	/**
	 * Returns the live map, so callers' changes affect this object.
	 */
	public HashMap<String, ImageDependentInfo> getDependentImageMap() {
		return dependentImageMap;
	}
	
	public ImageIndependentInfo getIndependentInfo(String property) {
		return independentImageMap.get(property);
	} 
	
	public HashMap<String, ImageIndependentInfo> getIndependentImageMap(){
		return independentImageMap;
	}
	
	public int getDdoID() {
		return ddoID;
	}

	public String getDdoName() {
		return ddoName;
	}

	public Dependency getDependencyType() {
		return dependencyType;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}
	
	
	public boolean addIndependentImageInfo(ImageIndependentInfo infoToAdd) {
		boolean addSuccess 	= false;

		if(infoToAdd != null) {
			//* If the image property name is "Image To Display"
			//* and the DDO has a dependency, then this image must be removed from the project xml file 
			if(infoToAdd.property.equals("Image To Display") && hasDependency()) {
				infoToAdd.removeFromProjectXML = true;
			}
			
			// A second image with the same property replaces the first and still returns true.
			independentImageMap.put(infoToAdd.property, infoToAdd);
			addSuccess = true;
		}
		
		// False only when infoToAdd is null.
		return addSuccess;
	}

	public boolean hasIndependentImages() {
		return !independentImageMap.isEmpty();
	}
	
	public boolean hasDependentImages() {
		return !dependentImageMap.isEmpty();
	}
	
	public boolean hasDependency() {
		return (dependencyType != Dependency.None);
	}
}
