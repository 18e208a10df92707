/*
 * Installs a Java runtime bundled as a jar resource into a folder named jre/<module version>,
 * relative to the working directory, and deletes that folder on uninstall. On restore it registers
 * itself with the install handler and the tool configuration, then runs the inherited install
 * unless a "build" folder exists. The inherited install uses checkFolders and executeTasks, where
 * extraction, permission changes and the JDK home update happen in that order.
 */
package org.dorvavik.jre;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.dorvavik.core.configuration.ToolConfiguration;
import org.dorvavik.core.install.handler.impl.InstallHandlerImpl;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.FileFolderUtils;
import org.dorvavik.utilities.datatypes.InstallerFile;
import org.dorvavik.utilities.install.ArchiveInstall;
import org.dorvavik.utilities.install.interfaces.IInstallerInfo;
import org.dorvavik.utilities.jre.JREUtils;
import org.dorvavik.utilities.splashscreen.SplashScreen;
import org.dorvavik.utilities.system.SystemUtils;

public class Installer extends ArchiveInstall implements IInstallerInfo
{

	// -- Fields --
	public static final String JRE_PATH = getExtractedComponentsFolder() + File.separator + "jre";	
	private static final String MODULE_CODENAME_BASE = "org.dorvavik.jre";
	private static final String JRE_FILENAME = "jre.jar";	
	private static final String JRE_RESOURCE_PATH = "/org/dorvavik/jre";	
	private static final String SPLASHSCREEN_MESSAGE_JRE = "Extracting - Java Runtime Environment - File: " + JRE_FILENAME;

	// -- Public Methods --
	public Installer()
	{
	}

	@Override
	public void restored()
	{
		InstallHandlerImpl.getDefault().addJREInstallInfo(this);
		ToolConfiguration.getInstance().registerModuleInfo(ToolConfiguration.DorvavikModuleName.MODULE_JRE, getModuleInfo());

		// A relative "build" folder in the working directory skips the install step at startup,
		// but registration above still happens.
		File buildDir = new File("build");
		if (!buildDir.exists())
		{
			install(getClass());
		}
	}

	@Override
	public void uninstalled()
	{
		super.uninstalled();

		// Undoes both registrations made in restored before the versioned folder is deleted.
		InstallHandlerImpl.getDefault().removeJREInstallInfo(this);
		ToolConfiguration.getInstance().unregisterModuleInfo(ToolConfiguration.DorvavikModuleName.MODULE_JRE);

		try
		{
			FileFolderUtils.deleteDirectory(new File(getJREPath()));
		}
		catch(IOException ex)
		{
			SystemUtils.printStackTrace(ex, true);
		}
	}

	@Override
	public ArrayList<InstallerFile> getInstallerFileList()
	{
		ArrayList<InstallerFile> installerList = new ArrayList<>();
		installerList.add(new InstallerFile(getJREPath()));

		return(installerList);
	}

	@Override
	public String getInstallPath()
	{
		return(getJREPath());
	}

	public String getJREPath()
	{
		// Relative to the working directory, so install, check and delete all resolve against
		// where the tool was started.
		return("jre" + File.separator + getModuleVersion(MODULE_CODENAME_BASE));
	}

	@Override
	protected boolean checkFolders()
	{
		// -- Directory where JRE will be installed
		File jreFolder = new File(getJREPath());

		return(jreFolder.exists());
	}

	@Override
	protected boolean executeTasks(boolean showSplashScreenInfo)
	{
		boolean successJRE = false;

		// This probes the same resource that extractResources reads later through
		// JRE_RESOURCE_PATH and JRE_FILENAME.
		InputStream jreFileStream = getClass().getResourceAsStream("/org/dorvavik/jre/install_archive/jre.jar");

		if (jreFileStream != null) //If jre.jar exists
		{
			// -- Directory where JRE will be installed
			File jreFolder = new File(getJREPath());
			// An existing folder counts as already installed, so nothing is extracted again.
			if (!jreFolder.exists())
			{
				jreFolder.mkdirs();

				if (showSplashScreenInfo)
					SplashScreen.getDefault().setMessage(SPLASHSCREEN_MESSAGE_JRE);
				successJRE = extractResources(JRE_FILENAME, getClass(), JRE_RESOURCE_PATH, getJREPath());
				// Permissions and the JDK home are only changed after a successful extraction.
				if (successJRE)
				{
					// -- Set files permission to executable
					CommonUtils.changeMod(getJREPath(), 755);

					// -- Update JDK_HOME to point to installed JRE
					JREUtils.updateJDKHomePath(getJREPath());
				}
				else
				{
					// -- Remove the incomplete folder so extraction is attempted again next time
					try
					{
						FileFolderUtils.deleteDirectory(jreFolder);
					}
					catch(IOException ex)
					{
						SystemUtils.printStackTrace(ex, true);
					}
				}
			}
		}
		else
		{
			// A build without the bundled archive is reported as successful rather than failing
			// the install.
			successJRE = true;
		}

		return(successJRE);
	}
}
