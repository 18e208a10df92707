package org.dorvavik.core.datastore.imageDatabase.handler.api;

// Properties, which are dependent from an image
public class ImageListID2Property
{
	/**
	 * Pairs an int id with a property name. The fields are public, mutable and unchecked.
	 */
	public int id;
	public String property;

	public ImageListID2Property(final int p_id, final String p_prop)
	{
		id = p_id;
		property = p_prop;
	}
}
