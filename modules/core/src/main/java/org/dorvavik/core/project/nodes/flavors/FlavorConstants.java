/*
 * Shared AWT data flavors and their presentable names for drag-and-drop of new-object templates,
 * existing nodes, variables (carried as a Lookup), mapping objects, images, file lists and
 * animations. Four of these flavors are built from a class and a custom name; the image and
 * file-list flavors reuse the AWT standard ones. The class cannot be instantiated.
 */
package org.dorvavik.core.project.nodes.flavors;

import java.awt.datatransfer.DataFlavor;

import org.openide.util.Lookup;
import org.dorvavik.core.communication.mappingobjects.MappingObjectNode;
import org.dorvavik.core.project.nodes.BaseNode;

public class FlavorConstants
{

	public static final String NEW_OBJECT_FLAVOR_HUMAN_PRESENTABLE_NAME = "New Object Flavor";
	public static final String EXISTING_OBJECT_FLAVOR_HUMAN_PRESENTABLE_NAME = "Existing Object Flavor";
	public static final String VARIABLE_FLAVOR_HUMAN_PRESENTABLE_NAME = "Variable Flavor";
	public static final String MAPPING_OBJECT_FLAVOR_HUMAN_PRESENTABLE_NAME = "Mapping Object Flavor";
	public static final String IMAGE_FLAVOR_HUMAN_PRESENTABLE_NAME = "Image";
	/**
	 * The files flavor below uses the standard file-list flavor and does not read this string.
	 */
	public static final String FILES_FLAVOR_HUMAN_PRESENTABLE_NAME = "application/x-java-file-list";
	public static final String ANIMATION_FLAVOR_HUMAN_PRESENTABLE_NAME = "Animation Flavor";
	
	/**
	 * The (Class, String) constructor gives the serialized-object MIME type for that class, and
	 * DataFlavor.equals ignores the presentable name, so any two flavors built on the same class
	 * compare equal.
	 */
	public static final DataFlavor NEW_OBJECT_FLAVOR = new DataFlavor(NewObjectTransferable.class, NEW_OBJECT_FLAVOR_HUMAN_PRESENTABLE_NAME);
	public static final DataFlavor EXISTING_OBJECT_FLAVOR = new DataFlavor(BaseNode.class, EXISTING_OBJECT_FLAVOR_HUMAN_PRESENTABLE_NAME);
	public static final DataFlavor VARIABLE_FLAVOR = new DataFlavor(Lookup.class, VARIABLE_FLAVOR_HUMAN_PRESENTABLE_NAME);
	public static final DataFlavor MAPPING_OBJECT_FLAVOR = new DataFlavor(MappingObjectNode.class, MAPPING_OBJECT_FLAVOR_HUMAN_PRESENTABLE_NAME);
	public static final DataFlavor IMAGE_FLAVOR = DataFlavor.imageFlavor;
	public static final DataFlavor FILES_FLAVOR = DataFlavor.javaFileListFlavor;	
	/**
	 * Animation drags carry an animation node or the animation data of the library; receivers
	 * compare this instance by identity.
	 */
	public static final DataFlavor ANIMATION_FLAVOR = new DataFlavor(Object.class, ANIMATION_FLAVOR_HUMAN_PRESENTABLE_NAME);
	
	/**
	 * Private so only the static constants are used.
	 */
	private FlavorConstants()
	{
	}
	
}
