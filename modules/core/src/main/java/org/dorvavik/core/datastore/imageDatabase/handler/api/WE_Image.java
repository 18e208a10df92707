/*
 * Pairs an image name with an optional loaded image and an already-created flag. JAXB annotations
 * make the flag an XML attribute and keep the image instance out of serialization.
 */
package org.dorvavik.core.datastore.imageDatabase.handler.api;

import java.awt.Image;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

/**
 * WE_Image: WorkspaceElementImage
 * <p>
 * Holds an image name together with an optional image instance. If the imageName is empty, no image was
 * assigned.
 */
public class WE_Image
{
	private String imageName = "";

	private Image theImage = null;
	private boolean alreadyCreated = false;

	public WE_Image()
	{
		super();
		imageName = "";
		theImage = null;
	}

	/**
	 * Copies only the name; the image and the created flag are reset, so the copy must be given
	 * its image again.
	 */
	public WE_Image(final WE_Image copy)
	{
		super();
		imageName = copy.imageName;
		theImage = null;
		alreadyCreated = false;
	}

	public WE_Image(final String imageName, final Image loadedImage, boolean created)
	{
		this.imageName = imageName;
		theImage = loadedImage;
		alreadyCreated = created;
	}

	/**
	 * Sets the image only while none is held and returns true then; with an image already set it
	 * returns false and keeps the old one, unlike forceSetImageInstance, which always replaces it.
	 */
	public boolean setImageInstance(final Image p_image)
	{
		boolean retVal = false;

		if (theImage == null)
		{
			theImage = p_image;
			retVal = true;
		}

		return retVal;
	}

	public boolean forceSetImageInstance(final Image p_image)
	{
		boolean retVal = true;
		theImage = p_image;
		return retVal;
	}

	@XmlTransient
	public Image getImageInstance()
	{
		return theImage;
	}

	public String getImageName()
	{
		return imageName;
	}

	public void setImageName(final String imageName)
	{
		this.imageName = imageName;
	}

	public boolean isAlreadyCreated()
	{
		return alreadyCreated;
	}

	@XmlAttribute
	public void setAlreadyCreated(final boolean created)
	{
		alreadyCreated = created;
	}

	@Override
	public String toString()
	{
		return ("Name: " + imageName + "Image Loaded: " + (theImage != null) + " Created: " + alreadyCreated);
	}
}
