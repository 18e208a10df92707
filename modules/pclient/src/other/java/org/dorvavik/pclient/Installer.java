/*
 * Installs, checks and removes the PClient module's files under one extracted-components folder.
 * The module is bound to the shared handlers in restored, which first resets the two stored path
 * preferences to their defaults, and is unbound again in uninstalled. The ArchiveInstall hooks do
 * the file work: executeTasks wipes the root, extracts the simulation, weapi_dei and per-platform
 * jars, and copies in the shared libraries. checkFolders reports whether the expected folders
 * exist. getInstallerFileList describes one entry per known device type, with an extra "_iso"
 * entry for the B2 and B2PLUS types.
 */
package org.dorvavik.pclient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import org.dorvavik.core.DorvavikPreferences;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.configuration.ToolConfiguration;
import org.dorvavik.core.install.handler.impl.InstallHandlerImpl;
import org.dorvavik.core.panel.handler.impl.PanelHandlerImpl;
import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelTemplate;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.FileFolderUtils;
import org.dorvavik.utilities.copy.CopyUtils;
import org.dorvavik.utilities.datatypes.InstallerFile;
import org.dorvavik.utilities.install.ArchiveInstall;
import org.dorvavik.utilities.install.interfaces.IInstallerInfo;
import org.dorvavik.utilities.splashscreen.SplashScreen;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * Serves both as the module's ArchiveInstall, supplying the folder check, the extraction steps and
 * the target root, and as the IInstallerInfo that restored hands to the install handler.
 */
public class Installer extends ArchiveInstall implements IInstallerInfo {

	/**
	 * Every other path constant hangs off this root, and uninstalled deletes it whole, so anything
	 * placed under it goes with the module.
	 */
	public static final String PCLIENT_ROOT_PATH = ArchiveInstall.getExtractedComponentsFolder()
			+ File.separator + "pclient";

	public static final String PCLIENT_SIMULATION_NAME = "simulation";

	public static final String PCLIENT_SIMULATION_PATH = PCLIENT_ROOT_PATH + File.separator
			+ PCLIENT_SIMULATION_NAME;
	
	public static final String GRAPH_HISTORY_TOOL_NAME = "graph_history_tool";

	/**
	 * Resolves to <extracted components>/pclient/simulation/graph_history_tool; executeTasks
	 * copies the shared libraries here as well as into the simulation folder.
	 */
	public static final String GRAPH_HISTORY_TOOL_PATH = PCLIENT_SIMULATION_PATH + File.separator
			+ GRAPH_HISTORY_TOOL_NAME;
	
	public static final String WEAPI_DEI_NAME = "weapi_dei";
	
	public static final String WEAPI_DEI_PATH = PCLIENT_ROOT_PATH + File.separator + WEAPI_DEI_NAME; 

	private static final String PCLIENT_SIMULATION_FILENAME = "pclient_simulation.jar";
	
	/**
	 * Classpath folder from which every jar is extracted; it is passed to extractResources
	 * together with this class.
	 */
	private static final String PCLIENT_RESOURCE_PATH = "/org/dorvavik/pclient";
	private static final String WEAPI_FILENAME = "weapi_dei.jar";
	
	/**
	 * Prefix for each splash message; the jar, file or platform name being extracted is appended
	 * to it.
	 */
	private static final String SPLASHSCREEN_MESSAGE = "Extracting"
			+ " - " + "PClient" + " - " + "File: ";

	public static String GetDefaultPClientPath() {
		return PCLIENT_SIMULATION_PATH;
	}

	public static String GetDefaultPClientPanelPath() {
		return PCLIENT_ROOT_PATH + File.separator + "panels";
	}

	public static void SetPClientPath(String path) {
		DorvavikPreferences.setString("PClientPath", path);
	}

	public static void SetPClientPanelPath(String path) {
		DorvavikPreferences.setString("PClientPanelPath", path);
	}

	/**
	 * Falls back to the simulation path when no value is stored; restored overwrites the key with
	 * that default each time, so afterwards this returns the default unless SetPClientPath is
	 * called again.
	 */
	public static String getPClientPath() {
		String panelPath = DorvavikPreferences.getString("PClientPath",
				GetDefaultPClientPath());
		return panelPath;
	}

	public static String getPClientPanelPath() {
		String panelPath = DorvavikPreferences.getString(
				"PClientPanelPath", GetDefaultPClientPanelPath());
		return panelPath;
	}

	@Override
	public void restored() {
		// Preferences are reset and the module info is registered before install runs.
		Installer.SetPClientPath(Installer.GetDefaultPClientPath());
		Installer.SetPClientPanelPath(Installer.GetDefaultPClientPanelPath());
		InstallHandlerImpl.getDefault().addPClientInstallInfo(this);
		ToolConfiguration.getInstance().registerModuleInfo(
				ToolConfiguration.DorvavikModuleName.MODULE_PCLIENT,
				this.getModuleInfo());
		install(this.getClass());
	}

	@Override
	public void uninstalled() {
		// Superclass cleanup runs first, then deregistration, then deletion of the whole root; a
		// failed delete is only printed and does not stop the uninstall.
		super.uninstalled();
		InstallHandlerImpl.getDefault().removePClientInstallInfo(this);
		ToolConfiguration.getInstance().unregisterModuleInfo(
				ToolConfiguration.DorvavikModuleName.MODULE_PCLIENT);

		try {
			FileFolderUtils.deleteDirectory(new File(PCLIENT_ROOT_PATH));
		} catch (IOException ex) {
			SystemUtils.printStackTrace(ex, true);
		}
	}

	/**
	 * Returns a list of all the installer files which belong to this installer.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ArrayList<InstallerFile> getInstallerFileList() {
		ArrayList<InstallerFile> installerList = new ArrayList<InstallerFile>();
		// Add a PClient installation for each known device type.

		HashSet<String> allDeviceTypes = PanelHandlerImpl.getDefault()
				.getAllDeviceTypes();

		// Each device-type string is mapped to its enum through the branding handler before the
		// panel template is looked up by that enum.
		IBrandingModuleHandler brandingHandler = BrandingHandlerImpl
				.getDefault().getBrandingModuleHandler();

		for (String currentDeviceType : allDeviceTypes) {
			InstallerFile.WEDeviceType deviceType = brandingHandler
					.getDeviceType(currentDeviceType);

			DmOpusPanelTemplate panelTemplate = PanelHandlerImpl.getDefault()
					.getDmOpusPanelTemplate(deviceType);
			// A type with no panel template shows an error message and is skipped, while the loop
			// goes on with the remaining types.
			if (panelTemplate != null) {

				String osPlatformName = panelTemplate.getOSPlatformName();

				if (!deviceType.equals(InstallerFile.WEDeviceType.UNKNOWN)) {
					// Entry folders here are named after the template's OS platform name, not
					// lower-cased, for example pclient_<platform>.
					String pclientName = "pclient" + "_"
							+ osPlatformName;

					String pclientPath = PCLIENT_ROOT_PATH + File.separator
							+ pclientName;

					installerList
							.add(new InstallerFile(
									pclientPath,
									InstallerFile.InstallFileCategory.PCLIENT,
									deviceType, this.getModuleInfo()
											.getSpecificationVersion()
											.toString()));
					if (deviceType == InstallerFile.WEDeviceType.B2 
					|| deviceType == InstallerFile.WEDeviceType.B2PLUS) {
						
						// The ISO constant is found by name, so the device string "b2plus" becomes
						// "B2PLUS_ISO"; Enum.valueOf throws IllegalArgumentException when no
						// constant has that name.
						deviceType = (InstallerFile.WEDeviceType) Enum.valueOf(InstallerFile.WEDeviceType.class,currentDeviceType.toUpperCase() +"_ISO");
					
						pclientName = "pclient" + "_"
								+ osPlatformName + "_iso";

						pclientPath = PCLIENT_ROOT_PATH + File.separator
								+ pclientName;
						
						installerList
								.add(new InstallerFile(
										pclientPath,
										InstallerFile.InstallFileCategory.PCLIENT,
										deviceType, this.getModuleInfo()
												.getSpecificationVersion()
												.toString()));
						}
				}
			} else {
				CommonUtils.displayErrorMessage("PClient Installer: "
						+ "Could not find Panel for Device Type: "
						+ currentDeviceType);
			}
		}
		return installerList;
	}

	@Override
	public String getInstallPath() {
		return PCLIENT_ROOT_PATH;
	}

	/**
	 * Returns true or false depending on if the folders are OK or not.
	 */
	@Override
	protected boolean checkFolders() {

		boolean folderOK = false;
		// Folder names here are built from the lower-cased device-type string, and the first
		// folder that is missing returns false at once.
		File pclientSimulationFolder = new File(PCLIENT_SIMULATION_PATH);
		// If the simulation folder is missing, the per-device folders are not checked at all.
		folderOK = pclientSimulationFolder.exists();
		if (folderOK) {
			HashSet<String> allDeviceTypes = PanelHandlerImpl.getDefault()
					.getAllDeviceTypes();

			IBrandingModuleHandler brandingHandler = BrandingHandlerImpl
					.getDefault().getBrandingModuleHandler();

			for (String currentDeviceType : allDeviceTypes) {
				InstallerFile.WEDeviceType deviceType = brandingHandler
						.getDeviceType(currentDeviceType);

				if (!deviceType.equals(InstallerFile.WEDeviceType.UNKNOWN)) {
					String pclientName = "pclient" + "_"
							+ currentDeviceType.toLowerCase();

					String pclientPath = PCLIENT_ROOT_PATH + File.separator
							+ pclientName;

					File pclientDeviceTypeFolder = new File(pclientPath);
					folderOK = pclientDeviceTypeFolder.exists()
							&& pclientDeviceTypeFolder.isDirectory();
					if (!folderOK) {
						return folderOK;
					}
					// For B2 or B2PLUS both folders must be directories, for example pclient_b2
					// and pclient_b2_iso; UNKNOWN types are never checked.
					if (deviceType == InstallerFile.WEDeviceType.B2 
							|| deviceType == InstallerFile.WEDeviceType.B2PLUS)  {
						
						pclientName = "pclient" + "_"
								+ currentDeviceType.toLowerCase() + "_iso";

						pclientPath = PCLIENT_ROOT_PATH + File.separator
								+ pclientName;
						pclientDeviceTypeFolder = new File(pclientPath);
						folderOK = pclientDeviceTypeFolder.exists()
								&& pclientDeviceTypeFolder.isDirectory();
						if (!folderOK) {
							return folderOK;
						}
					}
				} 
			}
		}
		// If the simulation folder is missing, this stays false.
		return folderOK;
	}

	@Override
	protected boolean executeTasks(boolean showSplashScreenInfo)
			throws IOException {
		// Starts true and can only turn false, so one failed extraction does not stop the later
		// steps and the result reports the combined outcome.
		boolean extractOK = true;
		HashSet<String> allPlatformTypes = PanelHandlerImpl.getDefault()
				.getAllOSPlatformNames();
		File pclientDeviceTypeFolder = new File(PCLIENT_ROOT_PATH);
		
		// Removing the whole root first means folders of platforms no longer listed do not survive
		// a reinstall.
		if (pclientDeviceTypeFolder.exists()
				&& pclientDeviceTypeFolder.isDirectory()) {
			FileFolderUtils.deleteDirectory(pclientDeviceTypeFolder);
		}

		File pclientSimulationFolder = new File(PCLIENT_SIMULATION_PATH);
		pclientSimulationFolder.mkdirs();

		// Only this first message depends on showSplashScreenInfo; the later messages are set
		// regardless of it.
		if (showSplashScreenInfo) {
			SplashScreen.getDefault().setMessage(
					SPLASHSCREEN_MESSAGE + PCLIENT_SIMULATION_FILENAME);
		}

		boolean tempExtractOK = extractResources(
				PCLIENT_SIMULATION_FILENAME, this.getClass(),
				PCLIENT_RESOURCE_PATH, PCLIENT_SIMULATION_PATH);

		if (!tempExtractOK) {
			extractOK = false;
		}

		// The shared libraries are copied into both the simulation and graph history tool folders,
		// whether or not the simulation jar extracted.
		CopyUtils.copyDirectory(
				org.dorvavik.shared_libraries.Installer.SHARED_LIBRARIES_PATH,
				PCLIENT_SIMULATION_PATH, false);

		CopyUtils.copyDirectory(
				org.dorvavik.shared_libraries.Installer.SHARED_LIBRARIES_PATH,
				GRAPH_HISTORY_TOOL_PATH, false);
		
		File weApiDeiFolder = new File(WEAPI_DEI_PATH);
		weApiDeiFolder.mkdirs();
		String splashMessage = SPLASHSCREEN_MESSAGE + WEAPI_DEI_NAME;
		SplashScreen.getDefault().setMessage(splashMessage);
		tempExtractOK = extractResources(
				WEAPI_FILENAME, this.getClass(),
				PCLIENT_RESOURCE_PATH, WEAPI_DEI_PATH);
		
		if (!tempExtractOK) {
			extractOK = false;
		}
		
		
		for (String currentPlatformName : allPlatformTypes) {
			// Each platform name gives a folder and a jar of the same name, for example "B2" gives
			// pclient_b2/pclient_b2.jar.
			String pclientName = "pclient" + "_"
					+ currentPlatformName.toLowerCase();

			String pclientPath = PCLIENT_ROOT_PATH + File.separator
					+ pclientName;

			String pclientJarName = pclientName + ".jar";

			File pclientDeviceFolder = new File(pclientPath);
			pclientDeviceFolder.mkdirs();
			SplashScreen.getDefault().setMessage(
					SPLASHSCREEN_MESSAGE + currentPlatformName.toUpperCase());

			tempExtractOK = extractResources(pclientJarName,
					this.getClass(), PCLIENT_RESOURCE_PATH, pclientPath);

			if (!tempExtractOK) {
				extractOK = false;
			}
			
			// The "_iso" variant is chosen with a contains on the lower-cased platform
			// name, so any name holding "b2" (for example "b2plus") also extracts
			// pclient_<name>_iso.jar.
			if (currentPlatformName.toLowerCase().contains("b2")) {
				pclientName = "pclient" + "_"
						+ currentPlatformName.toLowerCase() + "_iso";

				pclientPath = PCLIENT_ROOT_PATH + File.separator
						+ pclientName;

				pclientJarName = pclientName + ".jar";

				pclientDeviceFolder = new File(pclientPath);
				pclientDeviceFolder.mkdirs();
				SplashScreen.getDefault().setMessage(
						SPLASHSCREEN_MESSAGE + currentPlatformName.toUpperCase());

				tempExtractOK = extractResources(pclientJarName,
						this.getClass(), PCLIENT_RESOURCE_PATH, pclientPath);

				if (!tempExtractOK) {
					extractOK = false;
				}
			}
		}
		// Runs after all jars are extracted; the branding handler's panel and font extraction also
		// run even when extractOK is already false.
		CommonUtils.changeMod(PCLIENT_ROOT_PATH, 755);
		BrandingHandlerImpl.getDefault().getBrandingModuleHandler()
				.extractPanels();
		BrandingHandlerImpl.getDefault().getBrandingModuleHandler()
				.extractFonts();
		return extractOK;
	}
}
