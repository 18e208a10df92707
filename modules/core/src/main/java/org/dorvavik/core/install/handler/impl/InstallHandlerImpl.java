package org.dorvavik.core.install.handler.impl;

import java.util.ArrayList;

import org.dorvavik.core.install.handler.api.IInstallHandler;
import org.dorvavik.utilities.install.interfaces.IInstallerInfo;

/**
 * The Class InstallHandlerImpl.
 */
public class InstallHandlerImpl implements IInstallHandler {

	/** The instance. */
	private static InstallHandlerImpl INSTANCE;

	/** The BSP installer info list. */
	private final ArrayList<IInstallerInfo> bspInstallerInfoList = new ArrayList<>();
	
	/** The pclient installer info list. */
	private final ArrayList<IInstallerInfo> pclientInstallerInfoList = new ArrayList<>();
	
	/** The online manual installer info list. */
	private final ArrayList<IInstallerInfo> onlineManualInstallerInfoList = new ArrayList<>();
	
	/** The updater installer info list. */
	private final ArrayList<IInstallerInfo> updaterInstallerInfoList = new ArrayList<>();
	
	/** The shared libraries installer info list. */
	private final ArrayList<IInstallerInfo> sharedLibrariesInstallerInfoList = new ArrayList<>();
	
	/** The module updates installer info list. */
	private final ArrayList<IInstallerInfo> moduleUpdatesInstallerInfoList = new ArrayList<>();
	
	/** The JRE installer info list. */
	private final ArrayList<IInstallerInfo> jreInstallerInfoList = new ArrayList<>();

	/** The welcome project installer info list. */
	private final ArrayList<IInstallerInfo> welcomeProjectInstallerInfoList = new ArrayList<>();
	
	/** The variables installer info. */
	private IInstallerInfo variablesInstallerInfo = null;
	/** The camera ISO17215 installer info. */
	private IInstallerInfo camera17215Info = null;

	/**
	 * Gets the 'InstallHandler' instance.
	 *
	 * @return the InstallHandler
	 */
	public static InstallHandlerImpl getDefault() {

		// Created on the first call. Every later call returns this same instance, so all callers
		// share the lists and values held here.
		if (INSTANCE == null) {
			INSTANCE = new InstallHandlerImpl();
		}

		return INSTANCE;
	}

	/**
	 * Instantiates a new install handler impl.
	 */
	private InstallHandlerImpl() {
	}

	/* (non-Javadoc)
	 * @see org.dorvavik.core.install.handler.api.IInstallHandler#getBSPInstallerInfoList()
	 */
	@Override
	public ArrayList<IInstallerInfo> getBSPInstallerInfoList() {
		// Returns the live list, not a copy. Anything a caller adds, removes or clears through it
		// changes what this handler holds for every other caller.
		return this.bspInstallerInfoList;
	}
	
	/* (non-Javadoc)
	 * @see org.dorvavik.core.install.handler.api.IInstallHandler#getPClientInstallerInfoList()
	 */
	@Override
	public ArrayList<IInstallerInfo> getPClientInstallerInfoList() {
		// This is the same list that the pclient add and remove methods change.
		return this.pclientInstallerInfoList;
	}
	
	/* (non-Javadoc)
	 * @see org.dorvavik.core.install.handler.api.IInstallHandler#getOnlineManualInstallerInfoList()
	 */
	@Override
	public ArrayList<IInstallerInfo> getOnlineManualInstallerInfoList() {
		return this.onlineManualInstallerInfoList;
	}
	
	/* (non-Javadoc)
	 * @see org.dorvavik.core.install.handler.api.IInstallHandler#getUpdaterInstallerInfoList()
	 */
	@Override
	public ArrayList<IInstallerInfo> getUpdaterInstallerInfoList() {
		return this.updaterInstallerInfoList;
	}
	
	/* (non-Javadoc)
	 * @see org.dorvavik.core.install.handler.api.IInstallHandler#getSharedLibrariesInstallerInfoList()
	 */
	@Override
	public ArrayList<IInstallerInfo> getSharedLibrariesInstallerInfoList() {
		// The list field is final, so a reference obtained here stays the one the handler uses for
		// its whole lifetime.
		return this.sharedLibrariesInstallerInfoList;
	}

	/* (non-Javadoc)
	 * @see org.dorvavik.core.install.handler.api.IInstallHandler#getModuleUpdatesInstallerInfoList()
	 */
	@Override
	public ArrayList<IInstallerInfo> getModuleUpdatesInstallerInfoList() {
		return this.moduleUpdatesInstallerInfoList;
	}
	
	/* (non-Javadoc)
	 * @see org.dorvavik.core.install.handler.api.IInstallHandler#getJREInstallerInfoList()
	 */
	@Override
	public ArrayList<IInstallerInfo> getJREInstallerInfoList() {
		return this.jreInstallerInfoList;
	}

	/* (non-Javadoc)
	 * @see org.dorvavik.core.install.handler.api.IInstallHandler#getVariablesInstallerInfo()
	 */
	@Override
	public IInstallerInfo getVariablesInstallerInfo() {
		// Null until setVariablesInstallerInfo is first called.
		return this.variablesInstallerInfo;
	}
	
	/* (non-Javadoc)
	 * @see org.dorvavik.core.install.handler.api.IInstallHandler#getCameraISO17215InstallerInfo()
	 */
	@Override
	public IInstallerInfo getCameraISO17215InstallerInfo() {
		// Null until setCameraISO17215InstallerInfo is first called. Unlike the list kinds, only
		// one camera entry is kept.
		return this.camera17215Info;
	}

	/* (non-Javadoc)
	 * @see org.dorvavik.core.install.handler.api.IInstallHandler#setVariablesInstallerInfo(org.dorvavik.utilities.install.interfaces.IInstallerInfo)
	 */
	@Override
	public void setVariablesInstallerInfo(IInstallerInfo variablesInstallInfo) {
		// Replaces any earlier value, and passing null clears it.
		this.variablesInstallerInfo = variablesInstallInfo;
	}
	
	/* (non-Javadoc)
	 * @see org.dorvavik.core.install.handler.api.IInstallHandler#setCameraISO17215InstallerInfo(org.dorvavik.utilities.install.interfaces.IInstallerInfo)
	 */
	@Override
	public void setCameraISO17215InstallerInfo(
			IInstallerInfo camera17215InstallInfo) {
		// Follows the same replace-or-clear rule as the variables setter.
		this.camera17215Info = camera17215InstallInfo;
	}

	/* (non-Javadoc)
	 * @see org.dorvavik.core.install.handler.api.IInstallHandler#addBSPInstallInfo(org.dorvavik.utilities.install.interfaces.IInstallerInfo)
	 */
	@Override
	public void addBSPInstallInfo(
			IInstallerInfo bspInstallInfo) {
		// There is no check for duplicates or null. Adding the same info twice keeps two entries,
		// and a null entry is accepted too.
		this.bspInstallerInfoList.add(bspInstallInfo);
	}
	
	/* (non-Javadoc)
	 * @see org.dorvavik.core.install.handler.api.IInstallHandler#addPClientInstallInfo(org.dorvavik.utilities.install.interfaces.IInstallerInfo)
	 */
	@Override
	public void addPClientInstallInfo(
			IInstallerInfo pclientInstallInfo) {
		this.pclientInstallerInfoList.add(pclientInstallInfo);
	}
	
	/* (non-Javadoc)
	 * @see org.dorvavik.core.install.handler.api.IInstallHandler#addOnlineManualInstallInfo(org.dorvavik.utilities.install.interfaces.IInstallerInfo)
	 */
	@Override
	public void addOnlineManualInstallInfo(
			IInstallerInfo onlineManualInstallInfo) {
		this.onlineManualInstallerInfoList.add(onlineManualInstallInfo);
	}
	
	/* (non-Javadoc)
	 * @see org.dorvavik.core.install.handler.api.IInstallHandler#addUpdaterInstallInfo(org.dorvavik.utilities.install.interfaces.IInstallerInfo)
	 */
	@Override
	public void addUpdaterInstallInfo(
			IInstallerInfo updaterInstallInfo) {
		// Entries keep insertion order, so readers of the list see them in the order they were
		// added.
		this.updaterInstallerInfoList.add(updaterInstallInfo);
	}
	
	/* (non-Javadoc)
	 * @see org.dorvavik.core.install.handler.api.IInstallHandler#addSharedLibrariesInstallInfo(org.dorvavik.utilities.install.interfaces.IInstallerInfo)
	 */
	@Override
	public void addSharedLibrariesInstallInfo(
			IInstallerInfo sharedLibrariesInstallInfo) {
		this.sharedLibrariesInstallerInfoList.add(sharedLibrariesInstallInfo);
	}

	/* (non-Javadoc)
	 * @see org.dorvavik.core.install.handler.api.IInstallHandler#addModuleUpdatesInstallInfo(org.dorvavik.utilities.install.interfaces.IInstallerInfo)
	 */
	@Override
	public void addModuleUpdatesInstallInfo(IInstallerInfo moduleUpdatesInstallInfo) {
		this.moduleUpdatesInstallerInfoList.add(moduleUpdatesInstallInfo);
		
	}
	
	/* (non-Javadoc)
	 * @see org.dorvavik.core.install.handler.api.IInstallHandler#addJREInstallInfo(org.dorvavik.utilities.install.interfaces.IInstallerInfo)
	 */
	@Override
	public void addJREInstallInfo(
			IInstallerInfo jreInstallInfo) {
		this.jreInstallerInfoList.add(jreInstallInfo);
	}

	/* (non-Javadoc)
	 * @see org.dorvavik.core.install.handler.api.IInstallHandler#removeBSPInstallInfo(org.dorvavik.utilities.install.interfaces.IInstallerInfo)
	 */
	@Override
	public void removeBSPInstallInfo(IInstallerInfo bspInstallInfo) {
		// Removes only the first entry equal to the argument, so with the info added twice, one
		// remove leaves one copy. An argument not in the list is ignored without error.
		this.bspInstallerInfoList.remove(bspInstallInfo);
		
	}
	
	/* (non-Javadoc)
	 * @see org.dorvavik.core.install.handler.api.IInstallHandler#removePClientInstallInfo(org.dorvavik.utilities.install.interfaces.IInstallerInfo)
	 */
	@Override
	public void removePClientInstallInfo(IInstallerInfo pclientInstallInfo) {
		this.pclientInstallerInfoList.remove(pclientInstallInfo);
		
	}
	
	/* (non-Javadoc)
	 * @see org.dorvavik.core.install.handler.api.IInstallHandler#removeOnlineManualInstallInfo(org.dorvavik.utilities.install.interfaces.IInstallerInfo)
	 */
	@Override
	public void removeOnlineManualInstallInfo(IInstallerInfo onlineManualInstallInfo) {
		this.onlineManualInstallerInfoList.remove(onlineManualInstallInfo);
		
	}
	
	/* (non-Javadoc)
	 * @see org.dorvavik.core.install.handler.api.IInstallHandler#removeUpdaterInstallInfo(org.dorvavik.utilities.install.interfaces.IInstallerInfo)
	 */
	@Override
	public void removeUpdaterInstallInfo(IInstallerInfo updaterInstallInfo) {
		this.updaterInstallerInfoList.remove(updaterInstallInfo);
		
	}
	
	/* (non-Javadoc)
	 * @see org.dorvavik.core.install.handler.api.IInstallHandler#removeSharedLibrariesInstallInfo(org.dorvavik.utilities.install.interfaces.IInstallerInfo)
	 */
	@Override
	public void removeSharedLibrariesInstallInfo(IInstallerInfo sharedLibraryInstallInfo) {
		this.sharedLibrariesInstallerInfoList.remove(sharedLibraryInstallInfo);
		
	}
	
	/* (non-Javadoc)
	 * @see org.dorvavik.core.install.handler.api.IInstallHandler#removeModuleUpdatesInstallInfo(org.dorvavik.utilities.install.interfaces.IInstallerInfo)
	 */
	@Override
	public void removeModuleUpdatesInstallInfo(IInstallerInfo moduleUpdatesInstallInfo) {
		this.moduleUpdatesInstallerInfoList.remove(moduleUpdatesInstallInfo);
		
	}

	/* (non-Javadoc)
	 * @see org.dorvavik.core.install.handler.api.IInstallHandler#removeJREInstallInfo(org.dorvavik.utilities.install.interfaces.IInstallerInfo)
	 */
	@Override
	public void removeJREInstallInfo(IInstallerInfo jreInstallInfo) {
		// Follows the same single-removal rule as the other remove methods. Call it once per add
		// to drop every copy of that entry.
		this.jreInstallerInfoList.remove(jreInstallInfo);
		
	}

	/**
	 * Gets the installer info list of the welcome project module.
	 *
	 * @return the welcome project installer info list
	 */
	public ArrayList<IInstallerInfo> getWelcomeProjectInstallerInfoList() {
		return this.welcomeProjectInstallerInfoList;
	}

	/**
	 * Adds the installer info of the welcome project module.
	 *
	 * @param welcomeProjectInstallInfo the welcome project installer info
	 */
	public void addWelcomeProjectInstallInfo(IInstallerInfo welcomeProjectInstallInfo) {
		this.welcomeProjectInstallerInfoList.add(welcomeProjectInstallInfo);
	}

	/**
	 * Removes the installer info of the welcome project module.
	 *
	 * @param welcomeProjectInstallInfo the welcome project installer info
	 */
	public void removeWelcomeProjectInstallInfo(IInstallerInfo welcomeProjectInstallInfo) {
		this.welcomeProjectInstallerInfoList.remove(welcomeProjectInstallInfo);
	}
}
