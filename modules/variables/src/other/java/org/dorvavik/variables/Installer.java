/*
 * Registers the variables module with the install handler and tool configuration when the module
 * is restored, then runs the archive install for it. Uninstalling clears both registrations. The
 * install rebuilds one folder under the extracted-components folder from a bundled jar resource.
 * That same path serves as the install path, the single installer file entry and the folder that
 * checkFolders tests.
 */
package org.dorvavik.variables;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.dorvavik.core.configuration.ToolConfiguration;
import org.dorvavik.core.install.handler.impl.InstallHandlerImpl;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.FileFolderUtils;
import org.dorvavik.utilities.datatypes.InstallerFile;
import org.dorvavik.utilities.install.ArchiveInstall;
import org.dorvavik.utilities.install.interfaces.IInstallerInfo;
import org.dorvavik.utilities.splashscreen.SplashScreen;

public class Installer extends ArchiveInstall implements IInstallerInfo {

	private static final String MODULE_CODENAME_BASE = "org.dorvavik.variables";
	/**
	 * Computed once at class load, so it reflects the extracted-components folder at that moment.
	 */
	private static final String VARIABLE_PATH = getExtractedComponentsFolder()
			+ File.separator + "variables";
	private static final String INTERNAL_VARIABLES_FILENAME = "internalVariables.jar";
	private static final String INTERNAL_VARIABLES_RESOURCE_PATH = "/org/dorvavik/variables";
	private static final String SPLASHSCREEN_MESSAGE = "Extracting - Variables - File: " + INTERNAL_VARIABLES_FILENAME;
	
	@Override
	public void restored() {
		// Both registrations are made before install runs, so they are already in place if
		// extraction later fails.
		InstallHandlerImpl.getDefault().setVariablesInstallerInfo(this);
		ToolConfiguration.getInstance().registerModuleInfo(
				ToolConfiguration.DorvavikModuleName.MODULE_VARIABLES, getModuleInfo());
		this.install(getClass());
	}
	
	@Override
	public void uninstalled() {
		// Only clears the registrations made in restored; nothing is removed from disk here.
		InstallHandlerImpl.getDefault().setVariablesInstallerInfo(null);
		ToolConfiguration.getInstance().unregisterModuleInfo(
				ToolConfiguration.DorvavikModuleName.MODULE_VARIABLES);
	}
	
	@Override
	public ArrayList<InstallerFile> getInstallerFileList() {
		ArrayList<InstallerFile> installerList = new ArrayList<InstallerFile>();
		// A single entry covering the whole variables folder.
		installerList.add(new InstallerFile(VARIABLE_PATH));
		return installerList;
	}

	@Override
	public String getInstallPath() {
		return VARIABLE_PATH;
	}

	@Override
	protected boolean checkFolders() {
		File osFolder = new File(VARIABLE_PATH);
		// True whenever the folder exists; its contents are not checked.
		return osFolder.exists();
	}
	
	@Override
	protected boolean executeTasks(boolean showSplashScreenInfo) throws IOException {
		boolean success = false;
		
		File variablesFolder = new File(VARIABLE_PATH);
		// Deleting the earlier folder first keeps stale files from a previous extraction from
		// remaining beside the new ones.
		if (variablesFolder.exists()) {
			FileFolderUtils.deleteDirectory(variablesFolder);
		}
		variablesFolder.mkdir();
		
		if (showSplashScreenInfo) {
			SplashScreen.getDefault().setMessage(SPLASHSCREEN_MESSAGE);
		}
		// The result reflects only the extraction; the folder has already been recreated whatever
		// this returns.
		success = extractResources(INTERNAL_VARIABLES_FILENAME,
				getClass(), INTERNAL_VARIABLES_RESOURCE_PATH, VARIABLE_PATH);
				
		// Runs whether or not extraction succeeded.
		CommonUtils.changeMod(VARIABLE_PATH, 755);
		return success;
	}
	
}
