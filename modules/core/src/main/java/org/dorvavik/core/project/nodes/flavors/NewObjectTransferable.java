/*
 * Mutable holder for a new-object drag: the property template to create from, the drop point and
 * an image; NEW_OBJECT_FLAVOR is built on this class.
 */
package org.dorvavik.core.project.nodes.flavors;

import java.awt.Image;
import java.awt.Point;

import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;

public class NewObjectTransferable
{
	
	public DmPropertyTemplate newObjectTemplate;
	public Point dropLocation;
	public Image image;
	
	public NewObjectTransferable()
	{
		super();
	}

	public NewObjectTransferable(DmPropertyTemplate newObjectTemplate, Point dropLocation, Image image)
	{
		this.newObjectTemplate = newObjectTemplate;
		this.dropLocation = dropLocation;
		this.image = image;
	}

}
