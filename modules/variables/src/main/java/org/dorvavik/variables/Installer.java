/*
 * Installs the variables module by extracting a bundled jar resource into a folder beneath the
 * roaming extracted-components folder. restored registers this object with InstallHandlerImpl and
 * the module info with ToolConfiguration, then calls install with the module codename. uninstalled
 * clears both registrations. executeTasks wipes and recreates the target folder, extracts the jar
 * into it and changes its mode. checkFolders, getInstallerFileList and getInstallPath all work on
 * that same folder path.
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
import org.dorvavik.utilities.system.SystemUtils;

/**
 * Installation for the variables module
 * 
 */
public class Installer extends ArchiveInstall implements IInstallerInfo {

	private static final String MODULE_CODENAME_BASE = "org.dorvavik.variables";
	/**
	 * Built once when the class loads; every folder operation in this class uses this path.
	 */
	private static final String VARIABLE_PATH = getRoamingExtractedComponentsFolder() + File.separator + "variables";
	private static final String INTERNAL_VARIABLES_FILENAME = "internalVariables.jar";
	private static final String INTERNAL_VARIABLES_RESOURCE_PATH = "/org/dorvavik/variables";
	private static final String SPLASHSCREEN_MESSAGE = "Extracting - Variables - File: " + INTERNAL_VARIABLES_FILENAME;
	
	/**
	 * Register this installer info at {@link InstallHandlerImpl}, register the module info at
	 * {@link ToolConfiguration} and call {@link #install(String)}
	 * 
	 */
	@Override
	public void restored() {
		InstallHandlerImpl.getDefault().setVariablesInstallerInfo(this);
		ToolConfiguration.getInstance().registerModuleInfo(ToolConfiguration.DorvavikModuleName.MODULE_VARIABLES, getModuleInfo());
	
		install(MODULE_CODENAME_BASE);
	}
	
	@Override
	protected boolean checkFolders() {
		File variablesFolder = new File(VARIABLE_PATH);
		// Reports only whether the folder exists; its contents are not checked.
		return variablesFolder.exists();
	}
	
	/**
	 * Deregister the installer info from {@link InstallHandlerImpl} and the module from {@link ToolConfiguration}
	 * 
	 */
	@Override
	public void uninstalled() {
		// Passing null clears the registration made in restored.
		InstallHandlerImpl.getDefault().setVariablesInstallerInfo(null);
		ToolConfiguration.getInstance().unregisterModuleInfo(ToolConfiguration.DorvavikModuleName.MODULE_VARIABLES);
	}

	@Override
	protected boolean executeTasks(boolean showSplashScreenInfo) {
		boolean success = false;
		try {
			File variablesFolder = new File(VARIABLE_PATH);
			if (variablesFolder.exists()) {
				// Removing the old folder first keeps files from an earlier extraction from
				// staying beside the new ones.
				FileFolderUtils.deleteDirectory(variablesFolder);
			}
			
			// The result of mkdir is not checked, and it creates only this last level, so the
			// components folder must already exist.
			variablesFolder.mkdir();
			
			if (showSplashScreenInfo) {
				SplashScreen.getDefault().setMessage(SPLASHSCREEN_MESSAGE);
			}
			
			success = extractResources(INTERNAL_VARIABLES_FILENAME, getClass(), INTERNAL_VARIABLES_RESOURCE_PATH, VARIABLE_PATH);
			// Runs even if extraction failed, so the returned flag reflects only extractResources.
			CommonUtils.changeMod(VARIABLE_PATH, 755);
	
		} catch (IOException ex) {
			// The IOException is logged and success stays false.
			SystemUtils.printStackTrace(ex, true);
		}
		
		return success;
	}
	
	@Override
	public ArrayList<InstallerFile> getInstallerFileList() {
		ArrayList<InstallerFile> installerList = new ArrayList<InstallerFile>();
		// The list holds only the variables folder.
		installerList.add(new InstallerFile(VARIABLE_PATH));
		
		return installerList;
	}
	
	public String getInstallPath() {
		return VARIABLE_PATH;
	}
}
