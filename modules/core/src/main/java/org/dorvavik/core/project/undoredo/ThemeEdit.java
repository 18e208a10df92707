package org.dorvavik.core.project.undoredo;

import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.gui.theme.ChangeDayNightThemeAction;
import org.dorvavik.core.project.projekt.DmProjekt;

/**
 * This class handles the theme changes used by the local undo/redo mechanisms.
 */
public class ThemeEdit extends AbstractDorvavikUndoEdit<DmProjekt> {
	private final String newThemeName;
	private String originalThemeName;
	private final ChangeDayNightThemeAction dayNightThemeToolbarAction;

	/**
	 * Creates a new theme edit for the provided theme name.
	 * @param newTheme The new theme.
	 * @param dmProjekt The project that is used for this edit.
	 * @param dayNightThemeToolbarAction The action to be called.
	 */
	public ThemeEdit(final String newTheme, final DmProjekt dmProjekt, final ChangeDayNightThemeAction dayNightThemeToolbarAction) {
		super("Day/Night Theme", dmProjekt, null);

		newThemeName = newTheme;
		this.dayNightThemeToolbarAction = dayNightThemeToolbarAction;

		// This call must come after newThemeName is assigned, because the original theme is
		// derived from it.
		setOriginalThemeName();

		setIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.Tree_Day_Night));
	}

	@Override
	protected void undoAction() {
		dayNightThemeToolbarAction.setTheme(originalThemeName);
	}

	@Override
	protected void redoAction() {
		dayNightThemeToolbarAction.setTheme(newThemeName);
	}

	/**
	 * Method to exchange theme names.
	 */
	private void setOriginalThemeName() {
		// Only two themes are assumed. "Day Theme" gives an original of "Night Theme", and any
		// other name, even an unknown one, gives "Day Theme". The current theme is never read.
		if (newThemeName.equals("Day Theme")) {
			originalThemeName = "Night Theme";
		} else {
			originalThemeName = "Day Theme";
		}
	}
}
