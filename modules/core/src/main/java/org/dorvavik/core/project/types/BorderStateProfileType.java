package org.dorvavik.core.project.types;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.complex.border.DSBorderProfile;
import org.dorvavik.datastorage.properties.complex.border.DSBorderStateProfile;

/**
 * Holds the border line profiles of the different component states.
 */

public class BorderStateProfileType extends BaseObject implements AbstractPropertyType {

	public static final String BORDER_STATE_PROFILE_TYPE = "BorderStateProfile";

	/**
	 * Sub-(state)-Profiles
	 */
	private BorderLineProfileType selectedBorderProfile;
	private BorderLineProfileType enabledWithoutFocusBorderProfile;
	private BorderLineProfileType enabledWithFocusBorderProfile;
	private BorderLineProfileType disabledBorderProfile;

	/**
	 * Border width setting
	 */
	protected int borderWidth;

	private DSBorderStateProfile dsBorderStateProfile;

	/**
	 * Overloaded version which uses an empty DSBorderStateProfile
	 */
	public BorderStateProfileType() {
		this(new DSBorderStateProfile());
	}

	/**
	 * Constructor of BorderStateProfile
	 */
	public BorderStateProfileType(DSBorderStateProfile dsProperty) {
		// A null argument gets an empty datastore object, so the sub-profiles and save() always
		// have one.
		if (dsProperty == null) {
			dsBorderStateProfile = new DSBorderStateProfile();
		} else {
			dsBorderStateProfile = dsProperty;
		}

		// create sub-profiles
		selectedBorderProfile = new BorderLineProfileType("OpenForInput", dsBorderStateProfile.getBorderProfile("OpenForInput"));
		enabledWithoutFocusBorderProfile = new BorderLineProfileType("EnabledWithoutFocus", dsBorderStateProfile.getBorderProfile("EnabledWithoutFocus"));
		enabledWithFocusBorderProfile = new BorderLineProfileType("EnabledWithFocus", dsBorderStateProfile.getBorderProfile("EnabledWithFocus"));
		disabledBorderProfile = new BorderLineProfileType("Disabled", dsBorderStateProfile.getBorderProfile("Disabled"));

		// borderwidth and default profile are made by setDefault();
		setDefault();
	}

	/**
	 * Clone and copy constructor for this class
	 * 
	 * @param borderStateProfileType
	 *          provided instance to allow cloning or copying
	 */
	public BorderStateProfileType(BorderStateProfileType borderStateProfileType) {
		// Each sub-profile is copied through its own copy constructor, which gives it its own
		// color list and a fresh datastore profile. The new state profile also starts with an
		// empty datastore object that is filled on save().
		this.borderWidth = borderStateProfileType.borderWidth;
		this.disabledBorderProfile = new BorderLineProfileType(borderStateProfileType.disabledBorderProfile);
		this.enabledWithFocusBorderProfile = new BorderLineProfileType(borderStateProfileType.enabledWithFocusBorderProfile);
		this.enabledWithoutFocusBorderProfile = new BorderLineProfileType(borderStateProfileType.enabledWithoutFocusBorderProfile);
		this.selectedBorderProfile = new BorderLineProfileType(borderStateProfileType.selectedBorderProfile);
		this.dsBorderStateProfile = new DSBorderStateProfile();
	}

	/**
	 * This method sets a default color profile for this BorderStateProfile.
	 */
	public void setDefault() {

		// Every sub-profile gets 3 lines of its state color. The constructor calls this after
		// creating the sub-profiles, so stored colors take effect only on a later load().
		borderWidth = 3;

		selectedBorderProfile.setDefault(borderWidth);
		enabledWithoutFocusBorderProfile.setDefault(borderWidth);
		enabledWithFocusBorderProfile.setDefault(borderWidth);
		disabledBorderProfile.setDefault(borderWidth);

	}

	/**
	 * @return Returns the BorderProfile of the selected (aka 'OpenForInput') state for this OpusComponent.
	 */
	public BorderLineProfileType getSelectedBorderProfile() {
		return selectedBorderProfile;
	}

	/**
	 * @param newBorderLineProfile Sets a new border line profile for the selected state.
	 *          This should be done, when sth in the configuration of the profile has changed...
	 */
	public void setSelectedBorderProfile(BorderLineProfileType newBorderLineProfile) {
		// The given object is stored by reference and becomes part of this profile.
		selectedBorderProfile = newBorderLineProfile;
	}

	/**
	 * @return Returns the BorderProfile of the enabled without focus state for this OpusComponent.
	 */
	public BorderLineProfileType getEnabledWithoutFocusBorderProfile() {
		return enabledWithoutFocusBorderProfile;
	}

	/**
	 * @param newEnabledWithoutFocusBorderProfile border profile for this Opus Component for the state enabled without focus.
	 */
	public void setEnabledWithoutFocusBorderProfile(BorderLineProfileType newEnabledWithoutFocusBorderProfile) {
		enabledWithoutFocusBorderProfile = newEnabledWithoutFocusBorderProfile;
	}

	/**
	 * @param newEnabledWithFocusBorderProfile border profile for this Opus Component for the state enabled with focus.
	 */
	public void setEnabledWithFocuseBorderProfile(BorderLineProfileType newEnabledWithFocusBorderProfile) {
		enabledWithFocusBorderProfile = newEnabledWithFocusBorderProfile;
	}

	/**
	 * @return Returns the BorderLineProfile of the enabled with focus state for this OpusComponent.
	 */
	public BorderLineProfileType getEnabledWithFocuseBorderProfile() {
		return enabledWithFocusBorderProfile;
	}

	/**
	 * @return Returns the BorderProfile of the disabled state for this OpusComponent.
	 */
	public BorderLineProfileType getDisabledBorderProfile() {
		return disabledBorderProfile;
	}

	/**
	 * @param newDisabledBorderProfile border profile of the Disabled state from this Opus Component.
	 */
	public void setDisabledBorderProfile(BorderLineProfileType newDisabledBorderProfile) {
		disabledBorderProfile = newDisabledBorderProfile;
	}

	/**
	 * @return Returns the Border Width which is set for this OpusComponent.
	 */
	public int getBorderWidth() {
		return borderWidth;
	}

	/**
	 * @param newBorderWidth Sets border width for this OpusComponent.
	 */
	public void setBorderWidth(int newBorderWidth) {
		// Only this field changes; the line counts of the sub-profiles stay as they are.
		borderWidth = newBorderWidth;
	}

	/**
	 * Returns the BorderLineProfileType of the given state using only one getter. Unknown states map to
	 * the disabled profile.
	 * 
	 * @param state
	 *          The border state.
	 * @return BorderLineProfileType defined for this state
	 */
	public BorderLineProfileType getBorderProfile(String state) {
		BorderLineProfileType profileType = null;
		switch (state) {
		// Two names resolve to each profile, e.g. both 'Selected' and 'OpenForInput' give the
		// selected profile.
		case ("OpenForInput"): // fall through
		case ("Selected"):
			profileType = selectedBorderProfile;
			break;
		case ("EnabledWithFocus"): // fall through
		case ("EnabledFocus"):
			profileType = enabledWithFocusBorderProfile;
			break;
		case ("EnabledWithoutFocus"): // fall through
		case ("EnabledNoFocus"):
			profileType = enabledWithoutFocusBorderProfile;
			break;
		default:
			profileType = disabledBorderProfile;
		}
		return profileType;
	}

	@Override
	public BorderStateProfileType clone() {
		return new BorderStateProfileType(this);
	}

	@Override
	public boolean equals(Object otherObj) {
		if (otherObj instanceof BorderStateProfileType) {
			BorderStateProfileType otherBorderStateProfileType = (BorderStateProfileType) otherObj;

			// Border width is not compared, only the color lines of the four profiles.
			return selectedBorderProfile.equals(otherBorderStateProfileType.selectedBorderProfile) && enabledWithFocusBorderProfile.equals(
					otherBorderStateProfileType.enabledWithFocusBorderProfile) && enabledWithoutFocusBorderProfile.equals(
							otherBorderStateProfileType.enabledWithoutFocusBorderProfile) && disabledBorderProfile.equals(
									otherBorderStateProfileType.disabledBorderProfile);
		} else {
			return false;
		}
	}

	@Override
	public boolean load() {

		boolean loadOK = false;

		if (dsBorderStateProfile != null) {
			// Width is read from the stored object, independently of the sub-profiles' line
			// counts.
			borderWidth = dsBorderStateProfile.getBorderWidth();

			// load sub-profiles
			selectedBorderProfile.load();
			enabledWithFocusBorderProfile.load();
			enabledWithoutFocusBorderProfile.load();
			disabledBorderProfile.load();

			// The result reflects only this object's datastore. The sub-profile results are not
			// checked.
			loadOK = true;
		}

		return loadOK;
	}

	@Override
	public DSBase save() {
		if (dsBorderStateProfile == null) {
			this.dsBorderStateProfile = new DSBorderStateProfile();
		}

		dsBorderStateProfile.setBorderWidth(borderWidth);

		// Each sub-profile writes its state name into its datastore profile before handing it
		// over.
		dsBorderStateProfile.setBorderProfile((DSBorderProfile) selectedBorderProfile.save());
		dsBorderStateProfile.setBorderProfile((DSBorderProfile) enabledWithFocusBorderProfile.save());
		dsBorderStateProfile.setBorderProfile((DSBorderProfile) enabledWithoutFocusBorderProfile.save());
		dsBorderStateProfile.setBorderProfile((DSBorderProfile) disabledBorderProfile.save());

		return dsBorderStateProfile;
	}

	/**
	 * Checks that the BorderState profile is valid i.e. not all sub-profiles are empty.
	 * 
	 * @return true if profile is valid, otherwise false.
	 */
	public boolean isValid() {

		boolean isValid = true;

		// Valid as long as at least one state has a line. Only all four empty is invalid.
		if (disabledBorderProfile.getBorderColorMap().isEmpty() && enabledWithFocusBorderProfile.getBorderColorMap().isEmpty() && enabledWithoutFocusBorderProfile.getBorderColorMap().isEmpty() && selectedBorderProfile.getBorderColorMap().isEmpty()) {
			isValid = false;
		}

		return isValid;
	}
}
