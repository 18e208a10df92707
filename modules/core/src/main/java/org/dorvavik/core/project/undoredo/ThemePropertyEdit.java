package org.dorvavik.core.project.undoredo;

import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.project.projektdata.Reference;

/**
 * Specialization of a property edit. Supports day/night themes for properties.
 */
public class ThemePropertyEdit extends PropertyEdit {
	
	/** The reference whose property was edited. */
	private final Reference reference;
	/** The ID of the day/night theme mode. */
	private final int dayNightThemeModeID;

	/**
	 * Created a new PropertyEdit instance.
	 * @param property The property that was edited.
	 * @param originalValue The original value of the property.
	 * @param newValue The new value of the property.
	 * @param reference The reference for which this property was edited.
	 * @param dayNightThemeModeID The current day/night theme mode during the edit.
	 */
	public ThemePropertyEdit(final DmPropertyBase property, final Object originalValue, final Object newValue, final Reference reference, final int dayNightThemeModeID) {
		super(property, originalValue, newValue, reference);
		this.reference = reference;
		this.dayNightThemeModeID = dayNightThemeModeID;
	}

	@Override
	protected void undoAction() {
		// A mode ID of -1, a null reference, or a property that is not theme dependent makes undo
		// fall back to the base PropertyEdit undo.
		if ((property != null) && (reference != null) && (dayNightThemeModeID != -1) && property.isThemeDependent()) {
			// If the edit was made under a different theme mode from the one now selected, the
			// value goes to that mode's copy of the property. The copy is looked up by name and
			// mode ID, and the visible theme is left alone. If no copy exists, nothing is set.
			if (reference.getPropertyHandler().getCurrentSelectedThemeID() != dayNightThemeModeID) {
				// The theme is a day theme and the current mode is the night theme (or vice versa).
				final DmPropertyBase themeProperty = reference.getPropertyHandler().getProperty(property.getName(), dayNightThemeModeID);
				if (themeProperty != null) {
					// Set the original value for the correct theme mode.
					themeProperty.setValue(originalValue);
				}
			} else {
				// We can use the normal mechanism to set the original value
				property.setValue(originalValue);
			}
		} else {
			super.undoAction();
		}
	}

	@Override
	protected void redoAction() {
		// Same conditions and routing as undoAction, applying newValue instead.
		if ((property != null) && (reference != null) && (dayNightThemeModeID != -1) && property.isThemeDependent()) {
			if (reference.getPropertyHandler().getCurrentSelectedThemeID() != dayNightThemeModeID) {
				// The theme is a day theme and the current mode is the night theme (or vice versa).
				final DmPropertyBase themeProperty = reference.getPropertyHandler().getProperty(property.getName(), dayNightThemeModeID);
				if (themeProperty != null) {
					// Set the new value for the correct theme mode.
					themeProperty.setValue(newValue);
				}
			} else {
				// We can use the normal mechanism to set the new value
				property.setValue(newValue);
			}
		} else {
			super.redoAction();
		}
	}
}
