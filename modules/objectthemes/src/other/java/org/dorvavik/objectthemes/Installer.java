package org.dorvavik.objectthemes;

import java.io.File;
import java.io.IOException;

import org.dorvavik.core.object.handler.impl.ThemeHandlerImpl;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.copy.CopyUtils;
import org.dorvavik.utilities.install.ArchiveInstall;

/**
 * Install hook for the object themes: on restore it unpacks the bundled themes into the default
 * theme path, then registers every theme folder found there.
 */
public class Installer extends ArchiveInstall
{
	// =====================
	// Static Fields
	// =====================
	private static final String OBJECT_THEMES_RESOURCE_PATH = "org/dorvavik/objectthemes/";

	private static final String INSTALL_ARCHIVE = "install_archive";

	// =====================
	// Constructors
	// =====================
	public Installer()
	{
		init();
	}

	// =====================
	// Methods
	// =====================

	@Override
	public void restored()
	{	
		// create the themes directory if it does not exist yet
		File objectThemes = new File(ThemeHandlerImpl.getDefaultThemePath());
		// mkdir creates only the last path level and its result is not checked; if it fails, the
		// steps below find no directory to scan.
		if(!objectThemes.exists())
		{
			objectThemes.mkdir();
		}

		// first extract predefined themes
		extractPredefinedThemes();
		
		// now register every theme folder found in the default theme path
		registerThemeTemplates();
	}

	@Override
	protected boolean executeTasks(boolean showSplashScreenInfo)throws IOException
	{
		// Not needed
		return false;
	}
	
	// ============================
	//      Private Methods
	// ============================
	private void init()
	{
		
	}
	
	/**
	 * Registers the theme templates found in the default theme path (ObjectThemes).
	 */
	private void registerThemeTemplates()
	{
		// search in the theme path: ObjectThemes
		File f = new File(ThemeHandlerImpl.getDefaultThemePath());
		// A missing path, or a path that is a plain file, registers nothing and reports nothing.
		if(f.isDirectory())
		{
			// folder exists, load all theme folders except the imported themes folder
			for(File currentThemeFolder: f.listFiles())
			{
				// This folder is skipped, so themes placed under it are never registered here,
				// even when they are valid theme folders.
				if(currentThemeFolder.getName().equals("importedThemes"))
				{
					continue;
				}
				
				loadThemeFolder(currentThemeFolder);
			}
		}
	}
	
	/**
	 * Every archive is read from "/org/dorvavik/objectthemes/install_archive" and unpacked into
	 * the same theme path. This runs before registration so the bundled themes are present when
	 * the folder is scanned.
	 */
	private void extractPredefinedThemes()
	{
		// extract the predefined themes under ObjectThemes
		CopyUtils.copyAndExtractDirectoryFromJar(getClass(), "classic.jar", "/" + OBJECT_THEMES_RESOURCE_PATH + INSTALL_ARCHIVE, ThemeHandlerImpl.getDefaultThemePath());
		CopyUtils.copyAndExtractDirectoryFromJar(getClass(), "modern_bright.jar", "/" + OBJECT_THEMES_RESOURCE_PATH + INSTALL_ARCHIVE, ThemeHandlerImpl.getDefaultThemePath());
		CopyUtils.copyAndExtractDirectoryFromJar(getClass(), "modern_dark.jar", "/" + OBJECT_THEMES_RESOURCE_PATH + INSTALL_ARCHIVE, ThemeHandlerImpl.getDefaultThemePath());
		CopyUtils.copyAndExtractDirectoryFromJar(getClass(), "stunning_dark.jar", "/" + OBJECT_THEMES_RESOURCE_PATH + INSTALL_ARCHIVE, ThemeHandlerImpl.getDefaultThemePath());
		CopyUtils.copyAndExtractDirectoryFromJar(getClass(), "stunning_bright.jar", "/" + OBJECT_THEMES_RESOURCE_PATH + INSTALL_ARCHIVE, ThemeHandlerImpl.getDefaultThemePath());
	}
	
	private void extractPredefinedTheme(String predefinedThemeName)
	{
		CopyUtils.copyAndExtractDirectoryFromJar(getClass(), predefinedThemeName + ".jar", "/" + OBJECT_THEMES_RESOURCE_PATH + INSTALL_ARCHIVE, ThemeHandlerImpl.getDefaultThemePath());
	}
	
	/**
	 * Loads the theme folder to the theme handler implementation.
	 * @param currentThemeFolder - folder of the theme
	 */
	private void loadThemeFolder(File currentThemeFolder)
	{
		// Plain files in the theme path are ignored.
		if(currentThemeFolder.isDirectory())
		{
			String currentThemeName = currentThemeFolder.getName();
			boolean added = ThemeHandlerImpl.getDefault().addTheme(currentThemeFolder);
			
			// A failed add is reported as an error for a predefined theme and only as a warning
			// for a custom one; loading of the other folders continues either way.
			if(!added)
			{
				// theme could not be loaded
				if(ThemeHandlerImpl.getDefault().isPredefinedTheme(currentThemeName))
				{
					// predefined theme could not be added, Error message
					CommonUtils.displayErrorMessage("Predefined Theme: \"" + currentThemeName + "\" could not be loaded!");
				}
				else
				{
					// user-defined theme could not be added, Warning message
					CommonUtils.displayWarningMessage("Custom Theme: \"" + currentThemeName + "\" could not be loaded!");
				}
			}
		}
	}
}
