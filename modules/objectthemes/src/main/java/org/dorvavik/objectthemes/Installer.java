package org.dorvavik.objectthemes;

import java.io.File;

import org.dorvavik.core.object.handler.impl.ThemeHandlerImpl;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.copy.CopyUtils;
import org.dorvavik.utilities.install.ArchiveInstall;

public class Installer extends ArchiveInstall {

    private static final String OBJECT_THEMES_RESOURCE_PATH = "org/dorvavik/objectthemes/";

    private static final String INSTALL_ARCHIVE = "install_archive";
    
    public Installer() {
        init();
    }

    private void init() {
        // nothing to do
    }
    
	@Override
	public void restored() {
		// Created before extraction so the archives have a target folder. mkdir creates only the
		// last path element.
		File objectThemes = new File(ThemeHandlerImpl.getDefaultThemePath());
		if (!objectThemes.exists()) {
			objectThemes.mkdir();
		}
		
		extractPredefinedThemes();

		// Runs after extraction because it scans the theme folder on disk; in the other order the
		// freshly extracted predefined themes would not be registered.
		registerThemeTemplates();
	}

	private void registerThemeTemplates() {
		File file = new File(ThemeHandlerImpl.getDefaultThemePath());
		if(file.isDirectory()){
			for (File currentThemeFolder : file.listFiles()) {
				// Only the folder named exactly "importedThemes" is skipped. loadThemeFolder
				// ignores plain files.
				if (currentThemeFolder.getName().equals("importedThemes")) {
					// ignore the imported themes folder
				} else {
					loadThemeFolder(currentThemeFolder);
				}
			}
		}
	}

	/**
	 * Load the currentThemeFolder into the ThemeHandlerImpl
	 * @param currentThemeFolder - a ThemesFolder (extracted jar) containing a theme 
	 */
	private void loadThemeFolder(File currentThemeFolder) {
		if (currentThemeFolder.isDirectory()) {
			String currentThemeName = currentThemeFolder.getName();
			boolean added = ThemeHandlerImpl
					.getDefault().addTheme(currentThemeFolder);
			// A failed theme is reported rather than thrown, as an error if predefined and a
			// warning if custom, and the remaining folders still load.
			if (!added) {
				if (ThemeHandlerImpl.getDefault().isPredefinedTheme(
						currentThemeName)) {
					CommonUtils.displayErrorMessage("Predefined Theme: \""
							+ currentThemeName + "\" could not be loaded!");
				} else {
					CommonUtils.displayWarningMessage("Custom Theme: \""
							+ currentThemeName + "\" could not be loaded!");
				}
			}
		}
	}

	/**
	 * The leading "/" makes the lookup absolute from the classpath root, giving
	 * "/org/dorvavik/objectthemes/install_archive" for every archive. Each jar is unpacked into
	 * the default theme path.
	 */
	private void extractPredefinedThemes() {
		
		// copy the jar files and extract them to the default theme folder
		CopyUtils.copyAndExtractDirectoryFromJar(getClass(),
				"classic.jar", "/" + OBJECT_THEMES_RESOURCE_PATH+INSTALL_ARCHIVE,
				ThemeHandlerImpl.getDefaultThemePath());
		
		CopyUtils.copyAndExtractDirectoryFromJar(getClass(),
				"modern_bright.jar", "/" + OBJECT_THEMES_RESOURCE_PATH+INSTALL_ARCHIVE,
				ThemeHandlerImpl.getDefaultThemePath());

		CopyUtils.copyAndExtractDirectoryFromJar(getClass(),
				"modern_dark.jar", "/" + OBJECT_THEMES_RESOURCE_PATH+INSTALL_ARCHIVE,
				ThemeHandlerImpl.getDefaultThemePath());

		CopyUtils.copyAndExtractDirectoryFromJar(getClass(),
				"stunning_dark.jar", "/" + OBJECT_THEMES_RESOURCE_PATH+INSTALL_ARCHIVE,
				ThemeHandlerImpl.getDefaultThemePath());

		CopyUtils.copyAndExtractDirectoryFromJar(getClass(),
				"stunning_bright.jar", "/" + OBJECT_THEMES_RESOURCE_PATH+INSTALL_ARCHIVE,
				ThemeHandlerImpl.getDefaultThemePath());
		
	}
	
	private void extractPredefinedTheme(String predefinedThemeName) {
		
		// copy the jar file and extract it to the default theme folder
		CopyUtils.copyAndExtractDirectoryFromJar(getClass(),
				predefinedThemeName + ".jar", "/" + OBJECT_THEMES_RESOURCE_PATH+INSTALL_ARCHIVE,
				ThemeHandlerImpl.getDefaultThemePath());

	}

    protected boolean executeTasks(boolean showSplashScreenInfo) {
        return false;
    }
 
}
