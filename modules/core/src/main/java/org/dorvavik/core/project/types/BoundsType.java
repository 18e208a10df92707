package org.dorvavik.core.project.types;

import java.awt.Rectangle;

import org.dorvavik.datastorage.objects.template.opus.subcomponents.DSBounds;

/**
 *  Property class, which mirrors the rectangle bounds with additional DS loading functionality.
 */
public class BoundsType extends Rectangle {

	private DSBounds dsBounds;

	public BoundsType(DSBounds dsBounds) {

		// The bounds stay at 0,0,0,0 until load() copies the values from dsBounds.
		this.dsBounds = dsBounds;

	}

	public BoundsType(LocationType location, SizeType size) {

		// There is no datastore object here, so load() returns false and leaves the values
		// unchanged.
		super(location, size);
	}

	/**
	 * @return Returns the size of the bounds property object. Example usage: bounds.getSize().getWidth() to retrieve the
	 *         width of the bounds. The actual size will be updated from the class attributes of the super rectangle.
	 */
	@Override
	public SizeType getSize() {

		// Returns a new object on each call. Changing it does not change these bounds.
		SizeType size = new SizeType(width, height);
		return size;
	}

	/**
	 * @return Returns the location of the bounds property object. The actual location will be updated from the class
	 *         attributes of the super rectangle.
	 */
	@Override
	public LocationType getLocation() {

		LocationType location = new LocationType(x, y);
		return location;
	}

	/**
	 * This method reads the values from the dsobject into the bounds property object.
	 */
	public boolean load() {

		boolean loadOk = false;

		if (dsBounds != null) {
			height = dsBounds.getHeight();
			width = dsBounds.getWidth();

			x = dsBounds.getTopLeftX();
			y = dsBounds.getTopLeftY();

			loadOk = true;
		}

		return loadOk;
	}
}
