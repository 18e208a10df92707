package org.dorvavik.core.install.handler.api;

import java.util.ArrayList;

import org.dorvavik.utilities.install.interfaces.IInstallerInfo;

/**
 * The Interface IInstallHandler.
 */
public interface IInstallHandler {

	/**
	 * Gets the BSP installer info list.
	 *
	 * @return the BSP installer info list
	 */
	public ArrayList<IInstallerInfo> getBSPInstallerInfoList();

	/**
	 * Adds the BSP install info.
	 *
	 * @param bspInstallInfo the bsp install info
	 */
	public void addBSPInstallInfo(IInstallerInfo bspInstallInfo);

	/**
	 * Removes the BSP install info.
	 *
	 * @param bspInstallInfo the bsp install info
	 */
	public void removeBSPInstallInfo(IInstallerInfo bspInstallInfo);

	/**
	 * Gets the pclient installer info list.
	 *
	 * @return the pclient installer info list
	 */
	public ArrayList<IInstallerInfo> getPClientInstallerInfoList();

	/**
	 * Adds the PC lient install info.
	 *
	 * @param pclientInstallInfo the pclient install info
	 */
	public void addPClientInstallInfo(IInstallerInfo pclientInstallInfo);

	/**
	 * Removes the PC lient install info.
	 *
	 * @param pclientInstallInfo the pclient install info
	 */
	public void removePClientInstallInfo(IInstallerInfo pclientInstallInfo);

	/**
	 * Gets the online manual installer info list.
	 *
	 * @return the online manual installer info list
	 */
	public ArrayList<IInstallerInfo> getOnlineManualInstallerInfoList();

	/**
	 * Adds the online manual install info.
	 *
	 * @param onlineManualInstallInfo the online manual install info
	 */
	public void addOnlineManualInstallInfo(IInstallerInfo onlineManualInstallInfo);

	/**
	 * Removes the online manual install info.
	 *
	 * @param onlineManualInstallInfo the online manual install info
	 */
	public void removeOnlineManualInstallInfo(IInstallerInfo onlineManualInstallInfo);

	/**
	 * Gets the updater installer info list.
	 *
	 * @return the updater installer info list
	 */
	public ArrayList<IInstallerInfo> getUpdaterInstallerInfoList();

	/**
	 * Adds the updater install info.
	 *
	 * @param updaterInstallInfo the updater install info
	 */
	public void addUpdaterInstallInfo(IInstallerInfo updaterInstallInfo);

	/**
	 * Removes the updater install info.
	 *
	 * @param updaterInstallInfo the updater install info
	 */
	public void removeUpdaterInstallInfo(IInstallerInfo updaterInstallInfo);

	/**
	 * Gets the shared libraries installer info list.
	 *
	 * @return the shared libraries installer info list
	 */
	public ArrayList<IInstallerInfo> getSharedLibrariesInstallerInfoList();

	/**
	 * Adds the shared libraries install info.
	 *
	 * @param sharedLibrariesInstallInfo the shared libraries install info
	 */
	public void addSharedLibrariesInstallInfo(IInstallerInfo sharedLibrariesInstallInfo);

	/**
	 * Removes the shared libraries install info.
	 *
	 * @param sharedLibraryInstallInfo the shared library install info
	 */
	public void removeSharedLibrariesInstallInfo(IInstallerInfo sharedLibraryInstallInfo);

	/**
	 * Gets the variables installer info.
	 *
	 * @return the variables installer info
	 */
	public IInstallerInfo getVariablesInstallerInfo();

	/**
	 * Sets the variables installer info.
	 *
	 * @param variablesInstallInfo the new variables installer info
	 */
	public void setVariablesInstallerInfo(IInstallerInfo variablesInstallInfo);

	/**
	 * Gets the module updates installer info list.
	 *
	 * @return the module updates installer info list
	 */
	public ArrayList<IInstallerInfo> getModuleUpdatesInstallerInfoList();

	/**
	 * Adds the module updates install info.
	 *
	 * @param moduleUpdatesInstallInfo the module updates install info
	 */
	public void addModuleUpdatesInstallInfo(IInstallerInfo moduleUpdatesInstallInfo);

	/**
	 * Removes the module updates install info.
	 *
	 * @param moduleUpdatesInstallInfo the module updates install info
	 */
	public void removeModuleUpdatesInstallInfo(IInstallerInfo moduleUpdatesInstallInfo);

	/**
	 * Gets the JRE installer info list.
	 *
	 * @return the JRE installer info list
	 */
	public ArrayList<IInstallerInfo> getJREInstallerInfoList();

	/**
	 * Adds the JRE install info.
	 *
	 * @param jreInstallInfo the jre install info
	 */
	public void addJREInstallInfo(IInstallerInfo jreInstallInfo);

	/**
	 * Removes the JRE install info.
	 *
	 * @param jreInstallInfo the jre install info
	 */
	public void removeJREInstallInfo(IInstallerInfo jreInstallInfo);

	/**
	 * Gets the camera ISO 17215 installer info.
	 *
	 * @return the camera ISO 17215 installer info
	 */
	public IInstallerInfo getCameraISO17215InstallerInfo();

	/**
	 * Sets the camera ISO 17215 installer info.
	 *
	 * @param camera17215InstallInfo the new camera ISO 17215 installer info
	 */
	public void setCameraISO17215InstallerInfo(IInstallerInfo camera17215InstallInfo);

}
