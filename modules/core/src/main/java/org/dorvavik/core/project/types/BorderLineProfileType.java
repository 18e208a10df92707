package org.dorvavik.core.project.types;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPrimitivProperty;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.complex.border.DSBorderLine;
import org.dorvavik.datastorage.properties.complex.border.DSBorderProfile;

/**
 * This class represents a border line profile of a opus component state. A profile contains a list
 * of colors starting from the inner side to the outer side.
 */
public class BorderLineProfileType extends BaseObject implements AbstractPropertyType {

	protected static final int MAX_BORDER_WIDTH = 15;

	private List<Color> borderColorList;

	private String borderState;

	private DSBorderProfile dsBorderProfile;

	/**
	 * BorderLineProfile constructor.
	 * 
	 * @param state This parameter determines the state to which this profile belongs to. The states
	 *        could be <i> 'OpenForInput' </i> <i> 'EnabledWithFocus' </i>, <i>
	 *        'EnabledWithoutFocus' </i>, <i> 'Disabled' </i>
	 * @param borderProfile This parameter is the DSBorderProfile datastore object representing the
	 *        border profile for this state.
	 */
	public BorderLineProfileType(String state, DSBorderProfile borderProfile) {

		// The state name picks the default color in setDefault() and is written as the profile
		// name by save().
		borderState = state;
		borderColorList = new ArrayList<Color>();

		if (borderProfile == null) {
			// Without a stored profile, a new one named after the state is created, so save()
			// always has a target.
			dsBorderProfile = DSBorderProfile.create(state);
		} else {
			dsBorderProfile = borderProfile;
		}

	}

	/**
	 * @param borderLineProfile Copy Constructor for this class.
	 */
	public BorderLineProfileType(BorderLineProfileType borderLineProfile) {
		borderState = borderLineProfile.borderState;
		// The color list is copied, so editing the copy leaves the source's lines untouched.
		borderColorList = new ArrayList<Color>(borderLineProfile.borderColorList);

		// Create a new DSBorderProfile for this BorderProfile. It will be filled when saving this
		// BorderLineProfile.
		dsBorderProfile = DSBorderProfile.create(borderState);

	}

	/**
	 * This method sets a default color profile for this BorderLineProfileType.
	 */
	public void setDefault(int width) {

		Color color = Color.BLACK;

		// we would like to have a decent default...
		switch (borderState) {
		case ("OpenForInput"):
			color = Color.GREEN;
			break;
		case ("EnabledWithFocus"):
			color = Color.YELLOW;
			break;
		case ("EnabledWithoutFocus"):
			color = Color.BLUE;
			break;
		case ("Disabled"):
			color = Color.BLACK;
			break;
		default:
			color = Color.BLACK;
		}

		// always clear list for this, as we set a new default
		borderColorList.clear();

		// Width is the number of lines, and each line gets the same state color. A width of zero
		// or less leaves the list empty.
		for (int i = 0; i < width; i++) {
			borderColorList.add(color);
		}
	}

	/**
	 * Frees the used memory.
	 */
	public void freeMemory() {

		// After this the list is null, and every method that uses it throws NullPointerException,
		// so this must be the last call.
		if (borderColorList != null) {
			borderColorList.clear();
			borderColorList = null;
		}

	}

	/**
	 * @param state Sets the state for this BorderLineProfile.
	 */
	public void setBorderState(String state) {
		borderState = state;
	}

	/**
	 * @return Returns the current border width which is set for this BorderLineProfile.
	 */
	public int getBorderWidth() {
		// Width is not stored separately; it is the number of color lines.
		return borderColorList.size();
	}

	/**
	 * @return Returns the color profile for this BorderLineProfile.
	 */
	public List<Color> getBorderColorMap() {
		// Returns the live list, so changes made by the caller change this profile.
		return borderColorList;
	}

	/**
	 * This method sets the Border ColorMap for this OpusComponent.
	 * 
	 * @param newBorderColorMap Colors of the border lines.
	 */
	public void setBorderColorMap(List<Color> newBorderColorMap) {

		// always clear list before we set a new color map
		borderColorList.clear();

		// Elements are copied into the existing list. Passing this profile's own list leaves it
		// empty, since it was cleared above.
		for (Color element : newBorderColorMap) {
			borderColorList.add(element);
		}
	}

	/**
	 * @param newWidth Sets new border width for this OpusComponent.
	 */
	public void setBorderWidth(int newWidth) {

		int currentWidth = borderColorList.size();

		if (newWidth < currentWidth) {
			// Removes from the outermost line downwards, so the indices still to be removed stay
			// valid. Example: width 5 to 3 removes index 4, then index 3.
			for (int i = (currentWidth - 1); i >= newWidth; i--) {
				removeLine(i);
			}
		} else if (newWidth > currentWidth) {
			// Each added line repeats the current outer color. Example: width 3 to 5 adds two
			// copies of the last color.
			for (int i = 0; i < ((newWidth) - currentWidth); i++) {
				addNewLine();
			}
		}

	}

	/**
	 * This method should be called each time a new border line should be added to the profile. The
	 * new line repeats the color of the last line, or is black if there is none.
	 */
	public void addNewLine() {
		if (!borderColorList.isEmpty()) {
			borderColorList.add(borderColorList.get(borderColorList.size() - 1));
		} else {
			borderColorList.add(Color.BLACK);
		}
	}

	/**
	 * @param row For a a given row number, this method performs a row remove.
	 */
	public void removeLine(int row) {

		// Rows outside 0 to size-1 are ignored.
		if (borderColorList.size() > row && row >= 0) {
			borderColorList.remove(row);
		}
	}

	@Override
	public BorderLineProfileType clone() {

		return new BorderLineProfileType(this);
	}

	@Override
	public boolean equals(Object obj) {

		boolean result = true;

		BorderLineProfileType borderline = (BorderLineProfileType) obj;

		if (borderline.getBorderColorMap().size() != this.getBorderColorMap().size()) {
			result = false;
		} else {
			for (int i = 0; i < (borderline.getBorderColorMap().size()); i++) {
				Color c1 = borderline.getBorderColorMap().get(i);
				Color c2 = this.getBorderColorMap().get(i);
				// Colors are compared by ARGB value, so alpha counts. The state name is not
				// compared.
				if (c1.getRGB() != c2.getRGB()) {
					result = false;
					break;
				}
			}
		}

		return result;
	}

	@Override
	public boolean load() {

		boolean loadOK = false;

		if (dsBorderProfile != null) {
			setBorderState(dsBorderProfile.getName());

			borderColorList.clear();

			List<DSBorderLine> borderLineDS = dsBorderProfile.getBorderLines();
			// Entries that do not resolve to a Color are skipped, so the list can be shorter than
			// the stored one.
			for (DSBorderLine dsLine : borderLineDS) {
				Object colorObject = DmPropertyBase.getPrimitiveValue(dsLine.getValue(), "Color");

				if (colorObject != null && colorObject instanceof Color) {
					Color c = (Color) colorObject;
					borderColorList.add(c);
				}
			}
			loadOK = true;
		} else {
			loadOK = false;
		}

		return loadOK;
	}

	@Override
	public DSBase save() {

		dsBorderProfile.setName(borderState);

		ArrayList<String> colorStringList = new ArrayList<String>();

		// Colors are stored in list order, inner line first.
		for (Color borderColor : borderColorList) {
			String colorString = DmPrimitivProperty.getPrimitiveStringValue(borderColor, "Color");
			colorStringList.add(colorString);
		}

		dsBorderProfile.setBorderColor(colorStringList);

		return dsBorderProfile;
	}
}
