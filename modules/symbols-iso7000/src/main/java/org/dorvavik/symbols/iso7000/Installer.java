/*
 * Extracts the ISO 7000 symbol archive into the extracted-components folder when the module is
 * restored. It extracts again whenever the license becomes active with the ISO symbol library
 * enabled. restored registers a license listener, then calls install, and calls executeTasks with
 * splash messages if install returns false. executeTasks empties or creates the ISO 7000 folder,
 * then extracts the full or the demo jar depending on the license flag. close removes the listener
 * that restored registered.
 */
package org.dorvavik.symbols.iso7000;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import org.dorvavik.core.license.LicenseListener;
import org.dorvavik.core.license.handler.impl.LicenseHandlerImpl;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.FileFolderUtils;
import org.dorvavik.utilities.install.ArchiveInstall;
import org.dorvavik.utilities.splashscreen.SplashScreen;
import org.dorvavik.utilities.system.SystemUtils;

public class Installer extends ArchiveInstall {

	public static final String SYMBOLS_PATH = getExtractedComponentsFolder() + File.separator + "symbols";
	public static final String SYMBOLS_ISO7000_PATH = getExtractedComponentsFolder() + File.separator + "symbols"
			+ File.separator + "ISO 7000";

	private static final String MODULE_CODENAME_BASE = "org.dorvavik.symbols.iso7000";
	private static final String SYMBOLS_FULL_FILENAME = "symbols_iso7000.jar";
	private static final String SYMBOLS_DEMO_FILENAME = "symbols_iso7000_demo.jar";

	private static final String SYMBOLS_RESOURCE_PATH = "/org/dorvavik/symbols/iso7000";

	private static final String SPLASHSCREEN_MESSAGE = "Extracting - Utilities - File: ";

	private LicenseListener licenseListener;

	public void restored() {
		// The listener runs only on activation with the ISO library enabled, so a deactivation
		// leaves the extracted files in place; it extracts without splash messages.
		licenseListener = new LicenseListener() {
			{
				Objects.requireNonNull(Installer.this);
			}

			@Override
			public void licenseActivated(boolean active) {
				if (active && LicenseHandlerImpl.getDefault().isISOSymbolLibraryEnabled()) {
					Installer.this.executeTasks(false);
				}
			}
		};

		LicenseHandlerImpl.getDefault().addLicenseListener(licenseListener);

		// When install reports false, extraction runs here with splash-screen progress shown.
		if (!install(getClass(), false)) {
			executeTasks(true);
		}
	}

	@Override
	public void close() {
		super.close();
		LicenseHandlerImpl.getDefault().removeLicenseListener(licenseListener);
	}

	protected boolean checkFolders() {
		File symbolsFolder = new File(SYMBOLS_PATH);
		return symbolsFolder.exists();
	}

	protected boolean executeTasks(boolean showSplashScreenInfo) {
		boolean success = false;

		// The parent symbols folder is created first because mkdir creates only one level, so the
		// ISO 7000 folder could not be made without it.
		File symbolsFolder = new File(SYMBOLS_PATH);
		if (!symbolsFolder.exists()) {
			symbolsFolder.mkdir();
		}
		File symbolsISO7000Folder = new File(SYMBOLS_ISO7000_PATH);
		if (!symbolsISO7000Folder.exists()) {
			symbolsISO7000Folder.mkdir();
		} else {
			// An existing ISO 7000 folder is deleted and recreated so files from an earlier full
			// or demo extraction do not linger; if deletion throws, the error is logged and
			// extraction still proceeds if the folder exists.
			try {
				FileFolderUtils.deleteDirectory(symbolsISO7000Folder);
				symbolsISO7000Folder.mkdir();
			} catch (IOException ex) {
				SystemUtils.printStackTrace(ex, false);
			}
		}
		// If the folder could not be created, extraction is skipped and false is returned.
		if (symbolsISO7000Folder.exists()) {
			if (LicenseHandlerImpl.getDefault().isISOSymbolLibraryEnabled()) {
				if (showSplashScreenInfo) {
					SplashScreen.getDefault().setMessage(SPLASHSCREEN_MESSAGE + SYMBOLS_FULL_FILENAME);
				}
				// The archive is extracted into SYMBOLS_PATH, not the ISO 7000 folder, and success
				// reflects only this call.
				success = extractResources(SYMBOLS_FULL_FILENAME, getClass(), SYMBOLS_RESOURCE_PATH, SYMBOLS_PATH);
				CommonUtils.changeMod(SYMBOLS_PATH, 755);
			} else {
				if (showSplashScreenInfo) {
					SplashScreen.getDefault().setMessage(SPLASHSCREEN_MESSAGE + SYMBOLS_DEMO_FILENAME);
				}
				success = extractResources(SYMBOLS_DEMO_FILENAME, getClass(), SYMBOLS_RESOURCE_PATH, SYMBOLS_PATH);
				CommonUtils.changeMod(SYMBOLS_PATH, 755);
			}
		}

		return success;
	}
}
