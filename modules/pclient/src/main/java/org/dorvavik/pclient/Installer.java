package org.dorvavik.pclient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.dorvavik.core.DorvavikPreferences;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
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
 * Unpacks the PClient executables to the needed path.
 *
 */
public class Installer extends ArchiveInstall implements IInstallerInfo
{
   /**
    * CodeName constant.
    */
   private static final String MODULE_CODENAME_BASE = "org.dorvavik.pclient"; // NOI18N

   /**
    * Root path to the extracted PClient files.
    */
   private static final String PCLIENT_ROOT_PATH = getRoamingExtractedComponentsFolder() + File.separator + "pclient";
   
   /**
    * PClient simulation module name.
    */
   private static final String PCLIENT_SIMULATION_NAME = "simulation";
   
   /**
    * Path to the extracted PClient files for simulation module.
    */
   public static final String PCLIENT_SIMULATION_PATH = PCLIENT_ROOT_PATH + File.separator + PCLIENT_SIMULATION_NAME;
   
   /**
    * PClient jar filename for simulation module.
    */
   private static final String PCLIENT_SIMULATION_FILENAME = "pclient_simulation.jar";
   
   /**
    * Resource path to the PClient jar file for simulation (for the <code>extractResources</code> method).
    */
   private static final String PCLIENT_SIMULATION_RESOURCE_PATH = "/org/dorvavik/pclient"; // NOI18N
   
   
   /**
    * PClient A3 module name.
    */
   private static final String PCLIENT_A3_NAME = "pclient_"+BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getA3Name(false);
   
   /**
    * Path to the extracted PClient files for A3 module.
    */
   private static final String PCLIENT_A3_PATH = PCLIENT_ROOT_PATH + File.separator + PCLIENT_A3_NAME;
   
   /**
    * PClient jar filename for A3 module.
    */
   private static final String PCLIENT_A3_FILENAME = "pclient_a3.jar";
   
   /**
    * Resource path to the PClient jar file for A3 (for the <code>extractResources</code> method).
    */
   private static final String PCLIENT_A3_RESOURCE_PATH = "/org/dorvavik/pclient"; // NOI18N
   
   
   /**
    * PClient A6 module name.
    */
   private static final String PCLIENT_A6_NAME = "pclient_"+BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getA6Name(false);
   
   /**
    * Path to the extracted PClient files for A6 module.
    */
   private static final String PCLIENT_A6_PATH = PCLIENT_ROOT_PATH + File.separator + PCLIENT_A6_NAME;
   
   /**
    * PClient jar filename for A6 module.
    */
   private static final String PCLIENT_A6_FILENAME = "pclient_a6.jar";
   
   /**
    * Resource path to the PClient jar file A6 (for the <code>extractResources</code> method).
    */
   private static final String PCLIENT_A6_RESOURCE_PATH = "/org/dorvavik/pclient"; // NOI18N
   
   
   /**
    * PClient A6Gen2 module name.
    */
   private static final String PCLIENT_A6G2_NAME = "pclient_"+BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getA6G2Name(false);
   
   /**
    * Path to the extracted PClient files for A6G2 module.
    */
   private static final String PCLIENT_A6G2_PATH = PCLIENT_ROOT_PATH + File.separator + PCLIENT_A6G2_NAME;
   
   /**
    * PClient jar filename for A6G2 module.
    */
   private static final String PCLIENT_A6G2_FILENAME = "pclient_a6g2.jar";
   
   /**
    * Resource path to the PClient jar file A6G2 (for the <code>extractResources</code> method).
    */
   private static final String PCLIENT_A6G2_RESOURCE_PATH = "/org/dorvavik/pclient"; // NOI18N
   
   
   /**
    * PClient A8 module name.
    */
   private static final String PCLIENT_A8_NAME = "pclient_"+BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getA8Name(false);
   
   /**
    * Path to the extracted PClient files for A8 module.
    */
   private static final String PCLIENT_A8_PATH = PCLIENT_ROOT_PATH + File.separator + PCLIENT_A8_NAME;
   
   /**
    * PClient jar filename for A8 module.
    */
   private static final String PCLIENT_A8_FILENAME = "pclient_a8.jar";
   
   /**
    * Resource path to the PClient jar file A8 (for the <code>extractResources</code> method).
    */
   private static final String PCLIENT_A8_RESOURCE_PATH = "/org/dorvavik/pclient"; // NOI18N
   
   
   /**
    * PClient B3 module name.
    */
   private static final String PCLIENT_B3_NAME = "pclient_"+BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getB3Name(false);
   
   /**
    * Path to the extracted PClient files for B3 module.
    */
   private static final String PCLIENT_B3_PATH = PCLIENT_ROOT_PATH + File.separator + PCLIENT_B3_NAME;
   
   /**
    * PClient jar filename for B3 module.
    */
   private static final String PCLIENT_B3_FILENAME = "pclient_b3.jar";
   
   /**
    * Resource path to the PClient jar file for B3 (for the <code>extractResources</code> method).
    */
   private static final String PCLIENT_B3_RESOURCE_PATH = "/org/dorvavik/pclient"; // NOI18N
   
   
   /**
    * PClient B4 module name.
    */
   private static final String PCLIENT_B4_NAME = "pclient_"+BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getB4Name(false);
   
   /**
    * Path to the extracted PClient files for B4 module.
    */
   private static final String PCLIENT_B4_PATH = PCLIENT_ROOT_PATH + File.separator + PCLIENT_B4_NAME;
   
   /**
    * PClient jar filename for B4 module.
    */
   private static final String PCLIENT_B4_FILENAME = "pclient_b4.jar";
   
   /**
    * Resource path to the PClient jar file for B4 (for the <code>extractResources</code> method).
    */
   private static final String PCLIENT_B4_RESOURCE_PATH = "/org/dorvavik/pclient"; // NOI18N
   
   
   /**
    * PClient B6 module name.
    */
   private static final String PCLIENT_B6_NAME = "pclient_"+BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getB6Name(false);
   
   /**
    * Path to the extracted PClient files for B6 module.
    */
   private static final String PCLIENT_B6_PATH = PCLIENT_ROOT_PATH + File.separator + PCLIENT_B6_NAME;
   
   /**
    * PClient jar filename for B6 module.
    */
   private static final String PCLIENT_B6_FILENAME = "pclient_b6.jar";
   
   /**
    * Resource path to the PClient jar file for B6 (for the <code>extractResources</code> method).
    */
   private static final String PCLIENT_B6_RESOURCE_PATH = "/org/dorvavik/pclient"; // NOI18N
   
   
   
   /**
    * Splashscreen message for PClient simulation module.
    */
   private static final String SPLASHSCREEN_MESSAGE_SIMULATION = 
      "Extracting - PClient - File: " + PCLIENT_SIMULATION_FILENAME;
   
   /**
    * Splashscreen message for PClient A3 module.
    */
   private static final String SPLASHSCREEN_MESSAGE_OPUS_A3 = 
      "Extracting - PClient - File: " + PCLIENT_A3_FILENAME;
   
   /**
    * Splashscreen message for PClient A6 module.
    */
   private static final String SPLASHSCREEN_MESSAGE_OPUS_A6 = 
      "Extracting - PClient - File: " + PCLIENT_A6_FILENAME;
   
   /**
    * Splashscreen message for PClient A6G2 module.
    */
   private static final String SPLASHSCREEN_MESSAGE_OPUS_A6G2 = 
      "Extracting - PClient - File: " + PCLIENT_A6G2_FILENAME;

   /**
    * Splashscreen message for PClient A8 module.
    */
   private static final String SPLASHSCREEN_MESSAGE_OPUS_A8 = 
      "Extracting - PClient - File: " + PCLIENT_A8_FILENAME;
      
   /**
    * Splashscreen message for PClient B3 module.
    */
   private static final String SPLASHSCREEN_MESSAGE_OPUS_B3 = 
      "Extracting - PClient - File: " + PCLIENT_B3_FILENAME;
   
   /**
    * Splashscreen message for PClient B4 module.
    */
   private static final String SPLASHSCREEN_MESSAGE_OPUS_B4 = 
      "Extracting - PClient - File: " + PCLIENT_B4_FILENAME;
   
   /**
    * Splashscreen message for PClient B6 module.
    */
   private static final String SPLASHSCREEN_MESSAGE_OPUS_B6 = 
      "Extracting - PClient - File: " + PCLIENT_B6_FILENAME;
      

   /**
    * The default PClient path is the simulation folder under the root.
    */
   public static String GetDefaultPClientPath() {
      return PCLIENT_SIMULATION_PATH;
   }

   /**
    * Panels sit in a "panels" folder beside the device folders under the root. For this reason,
    * deleting the root also deletes them.
    */
   public static String GetDefaultPClientPanelPath() {
      return (PCLIENT_ROOT_PATH + File.separator + "panels");
   }

   /**
    * The value is stored under the preference key "PClientPath", which getPClientPath reads back.
    */
   public static void SetPClientPath(String path) {
      DorvavikPreferences.setString("PClientPath", path);
   }

   /**
    * The value is stored under the preference key "PClientPanelPath", which getPClientPanelPath
    * reads back.
    */
   public static void SetPClientPanelPath(String path) {
      DorvavikPreferences.setString("PClientPanelPath", path);
   }

   public static String getPClientPath() {
      // If no value is stored under "PClientPath", the default simulation path is returned.
      return DorvavikPreferences.getString("PClientPath", GetDefaultPClientPath());
   }
   
   public static String getPClientPanelPath() {
      // If no value is stored under "PClientPanelPath", the default panels path is returned.
      return DorvavikPreferences.getString("PClientPanelPath", GetDefaultPClientPanelPath());
   }


   /**
    * Performs extra tasks on restore.
    */
   public void restored() {
      // Both stored paths are reset to their defaults on every restore. Any path set earlier
      // through SetPClientPath or SetPClientPanelPath is overwritten.
      SetPClientPath(GetDefaultPClientPath());
      SetPClientPanelPath(GetDefaultPClientPanelPath());

      // This registers the installer with the install handler and its module info with the tool
      // configuration. install is called only after both are done.
      InstallHandlerImpl.getDefault().addPClientInstallInfo(this);
      ToolConfiguration.getInstance().registerModuleInfo(ToolConfiguration.DorvavikModuleName.MODULE_PCLIENT, this.getModuleInfo());

      // Final step: do the install step
      this.newVersionAvailable(MODULE_CODENAME_BASE);
      this.install(MODULE_CODENAME_BASE);
   }

   @Override
   public void uninstalled() {
      // After the superclass step, this unregisters what restored() registered. It then removes
      // the extracted files.
      super.uninstalled();
      
       InstallHandlerImpl.getDefault().removePClientInstallInfo(this);
       ToolConfiguration.getInstance().unregisterModuleInfo(ToolConfiguration.DorvavikModuleName.MODULE_PCLIENT);
      
      // Delete the extracted PClient files
      try {
         // This deletes the whole root, so the default panels folder is removed as well. An
         // IOException is only logged, and uninstall continues without error.
         FileFolderUtils.deleteDirectory(new File(PCLIENT_ROOT_PATH));
      } catch (IOException ex) {
         SystemUtils.printStackTrace(ex, true);
      }
   }
   
   /**
    * Checks if the folders for the targets are already there.
    *
    * @return <code>true</code> if the folders exists, <code>false</code> otherwise.
    */
   protected boolean checkFolders() {
      // Checking stops at the first missing folder, because each later check runs only while
      // folderOK is still true.
      boolean folderOK = true;
      
      File pclientSimulationFolder = new File(PCLIENT_SIMULATION_PATH);
      folderOK = pclientSimulationFolder.exists();

      // Each device folder is required only when the branding reports that device as supported.
      if (folderOK && BrandingHandlerImpl.getDefault().getBrandingModuleHandler().isA3Supported()) {
         File pclientOpusA3Folder = new File(PCLIENT_A3_PATH);
         folderOK = pclientOpusA3Folder.exists();
      }
      if (folderOK && BrandingHandlerImpl.getDefault().getBrandingModuleHandler().isA6Supported()) {
         File pclientOpusA6Folder = new File(PCLIENT_A6_PATH);
         folderOK = pclientOpusA6Folder.exists();
      }
      // Like executeTasks, isEGSPROSupported is the condition for both the A6G2 and the A8 folder.
      if (folderOK && BrandingHandlerImpl.getDefault().getBrandingModuleHandler().isEGSPROSupported()) {
         File pclientOpusA6G2Folder = new File(PCLIENT_A6G2_PATH);
         folderOK = pclientOpusA6G2Folder.exists();
      }
      if (folderOK && BrandingHandlerImpl.getDefault().getBrandingModuleHandler().isEGSPROSupported()) {
         File pclientOpusA8Folder = new File(PCLIENT_A8_PATH);
         folderOK = pclientOpusA8Folder.exists();
      }
      if (folderOK && BrandingHandlerImpl.getDefault().getBrandingModuleHandler().isB3Supported()) {
         File pclientOpusB3Folder = new File(PCLIENT_B3_PATH);
         folderOK = pclientOpusB3Folder.exists();
      }
      if (folderOK && BrandingHandlerImpl.getDefault().getBrandingModuleHandler().isB4Supported()) {
         File pclientOpusB4Folder = new File(PCLIENT_B4_PATH);
         folderOK = pclientOpusB4Folder.exists();
      }
      if (folderOK && BrandingHandlerImpl.getDefault().getBrandingModuleHandler().isB6Supported()) {
         File pclientOpusB6Folder = new File(PCLIENT_B6_PATH);
         folderOK = pclientOpusB6Folder.exists();
      }

      return folderOK;
   }
   
   /**
    * Executes all necessary tasks for the installation.
    *
    * @param showSplashScreenInfo <code>true</code> if the execution info should be shown at the SplashScreen, <code>false</code> otherwise.
    * @return <code>true</code> if all tasks were executed successfully, <code>false</code> otherwise.
    */
   protected boolean executeTasks(boolean showSplashScreenInfo) {
      // Every flag starts false. An IOException thrown before a device's extraction leaves that
      // flag false, so the method reports failure.
      boolean successSimulation = false;
      boolean successOpusA3 = false;
      boolean successOpusA6 = false;
      boolean successOpusA6G2 = false;
      boolean successOpusA8 = false;
      boolean successOpusB3 = false;
      boolean successOpusB4 = false;
      boolean successOpusB6 = false;
      
      try {
         File pclientSimulationFolder = new File(PCLIENT_SIMULATION_PATH);
         File pclientOpusA3Folder = new File(PCLIENT_A3_PATH);
         File pclientOpusA6Folder = new File(PCLIENT_A6_PATH);
         File pclientOpusA6G2Folder = new File(PCLIENT_A6G2_PATH);
         File pclientOpusA8Folder = new File(PCLIENT_A8_PATH);
         File pclientOpusB3Folder = new File(PCLIENT_B3_PATH);
         File pclientOpusB4Folder = new File(PCLIENT_B4_PATH);
         File pclientOpusB6Folder = new File(PCLIENT_B6_PATH);
         
         // delete existing folders
         if (pclientSimulationFolder.exists()) {
            FileFolderUtils.deleteDirectory(pclientSimulationFolder);
         }
         if (pclientOpusA3Folder.exists()) {
            FileFolderUtils.deleteDirectory(pclientOpusA3Folder);
         }
         if (pclientOpusA6Folder.exists()) {
            FileFolderUtils.deleteDirectory(pclientOpusA6Folder);
         }
         if (pclientOpusA6G2Folder.exists()) {
            FileFolderUtils.deleteDirectory(pclientOpusA6G2Folder);
         }
         if (pclientOpusA8Folder.exists()) {
            FileFolderUtils.deleteDirectory(pclientOpusA8Folder);
         }
         if (pclientOpusB3Folder.exists()) {
            FileFolderUtils.deleteDirectory(pclientOpusB3Folder);
         }
         if (pclientOpusB4Folder.exists()) {
            FileFolderUtils.deleteDirectory(pclientOpusB4Folder);
         }
         if (pclientOpusB6Folder.exists()) {
            FileFolderUtils.deleteDirectory(pclientOpusB6Folder);
         }
         
         // The simulation folder is always recreated and extracted, whatever the branding.
         // checkFolders likewise always requires it.
         pclientSimulationFolder.mkdirs();

         if (showSplashScreenInfo) {
            SplashScreen.getDefault().setMessage(SPLASHSCREEN_MESSAGE_SIMULATION);
         }
         successSimulation = extractResources(PCLIENT_SIMULATION_FILENAME, getClass(), PCLIENT_SIMULATION_RESOURCE_PATH, PCLIENT_SIMULATION_PATH);

         // A3
         if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().isA3Supported()) {
            // The folder was deleted above, so it has to be created again before extraction.
            pclientOpusA3Folder.mkdirs();
            String splashMessage = SPLASHSCREEN_MESSAGE_OPUS_A3;
            // Only the splash text changes; the jar name passed to extractResources stays the
            // same. For example, "...File: pclient_a3.jar" becomes "...File: pclient_X.jar" when
            // getA3Name(false) returns "X".
            if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getBrandingName() != IBrandingModuleHandler.Branding.WE) {
               splashMessage = splashMessage.replace("a3", BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getA3Name(false));
            }
            SplashScreen.getDefault().setMessage(splashMessage);
            successOpusA3 = extractResources(PCLIENT_A3_FILENAME, getClass(), PCLIENT_A3_RESOURCE_PATH, PCLIENT_A3_PATH);
         } else {
            successOpusA3 = true;
         }

         // A6
         if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().isA6Supported()) {
            pclientOpusA6Folder.mkdirs();
            String splashMessage = SPLASHSCREEN_MESSAGE_OPUS_A6;
            if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getBrandingName() != IBrandingModuleHandler.Branding.WE) {
               splashMessage = splashMessage.replace("a6", BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getA6Name(false));
            }
            SplashScreen.getDefault().setMessage(splashMessage);
            successOpusA6 = extractResources(PCLIENT_A6_FILENAME, getClass(), PCLIENT_A6_RESOURCE_PATH, PCLIENT_A6_PATH);
         } else {
            successOpusA6 = true;
         }

         // A6G2/A8
         if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().isEGSPROSupported()) {
            // One flag, isEGSPROSupported, controls both A6G2 and A8. The two are always extracted
            // together or skipped together.
            pclientOpusA6G2Folder.mkdirs();
            pclientOpusA8Folder.mkdirs();
            String splashMessage = SPLASHSCREEN_MESSAGE_OPUS_A6G2;
            if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getBrandingName() != IBrandingModuleHandler.Branding.WE) {
               splashMessage = splashMessage.replace("a6g2", BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getA6G2Name(false));
            }
            SplashScreen.getDefault().setMessage(splashMessage);
            successOpusA6G2 = extractResources(PCLIENT_A6G2_FILENAME, getClass(), PCLIENT_A6G2_RESOURCE_PATH, PCLIENT_A6G2_PATH);

            String splashMessage1 = SPLASHSCREEN_MESSAGE_OPUS_A8;
            if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getBrandingName() != IBrandingModuleHandler.Branding.WE) {
               splashMessage1 = splashMessage1.replace("a8", BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getA8Name(false));
            }
            SplashScreen.getDefault().setMessage(splashMessage1);
            successOpusA8 = extractResources(PCLIENT_A8_FILENAME, getClass(), PCLIENT_A8_RESOURCE_PATH, PCLIENT_A8_PATH);
         } else {
            successOpusA6G2 = true;
            successOpusA8 = true;
         }

         // B3/B4/B6
         if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().isEGSCORESupported()) {
            // The B6 folder is created here, and successOpusB6 is set true below.
            pclientOpusB3Folder.mkdirs();
            pclientOpusB4Folder.mkdirs();
            pclientOpusB6Folder.mkdirs();

            String splashMessage = SPLASHSCREEN_MESSAGE_OPUS_B3;
            if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getBrandingName() != IBrandingModuleHandler.Branding.WE) {
               splashMessage = splashMessage.replace("b3", BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getB3Name(false));
            }
            SplashScreen.getDefault().setMessage(splashMessage);
            successOpusB3 = extractResources(PCLIENT_B3_FILENAME, getClass(), PCLIENT_B3_RESOURCE_PATH, PCLIENT_B3_PATH);

            String splashMessage1 = SPLASHSCREEN_MESSAGE_OPUS_B4;
            if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getBrandingName() != IBrandingModuleHandler.Branding.WE) {
               splashMessage1 = splashMessage1.replace("b4", BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getB4Name(false));
            }
            SplashScreen.getDefault().setMessage(splashMessage1);
            successOpusB4 = extractResources(PCLIENT_B4_FILENAME, getClass(), PCLIENT_B4_RESOURCE_PATH, PCLIENT_B4_PATH);

            successOpusB6 = true;

         } else {
            successOpusB3 = true;
            successOpusB4 = true;
            successOpusB6 = true;
         }

         // Runs after every device folder is extracted, so the mode change covers the whole root,
         // panels included. It is skipped if an earlier step throws IOException.
         CommonUtils.changeMod(PCLIENT_ROOT_PATH, 755);
         
         // Finally extract the panels
         BrandingHandlerImpl.getDefault().getBrandingModuleHandler().extractPanels();
         
      } catch (IOException ex) {
         // The exception is logged and not rethrown. The caller learns of a failure only through
         // the returned flags.
         SystemUtils.printStackTrace(ex, true);
      }
      
      // Devices the branding does not support set their flag to true, so only supported devices
      // can fail the result. An IOException from changeMod or extractPanels, after all extraction,
      // does not change the flags.
      return successSimulation && successOpusA3 && successOpusA6 && successOpusA6G2 && successOpusA8 &&
              successOpusB3 && successOpusB4 && successOpusB6;
   }

   /**
    * Get the Installer Files contained in the Installer.class<br>
    *
    * @return list of the install files for the supported devices
    */
   public ArrayList<InstallerFile> getInstallerFileList() {
      // The list holds only devices the branding supports and is empty when none are. Simulation
      // never appears in it.
      ArrayList<InstallerFile> installerList = new ArrayList<InstallerFile>();

      if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().isA3Supported()) {
         // Every entry gets the extracted folder path and the module's specification version as a
         // string.
         installerList.add(new InstallerFile(Installer.PCLIENT_A3_PATH,
                 InstallerFile.InstallFileCategory.PCLIENT,
                 InstallerFile.WEDeviceType.A3, this.getModuleInfo().getSpecificationVersion().toString()));
      }
      if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().isA6Supported()) {
         installerList.add(new InstallerFile(Installer.PCLIENT_A6_PATH,
                 InstallerFile.InstallFileCategory.PCLIENT,
                 InstallerFile.WEDeviceType.A6, this.getModuleInfo().getSpecificationVersion().toString()));
      }

      // As in executeTasks, A6G2 and A8 are listed together under isEGSPROSupported.
      if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().isEGSPROSupported()) {
         installerList.add(new InstallerFile(Installer.PCLIENT_A6G2_PATH,
                 InstallerFile.InstallFileCategory.PCLIENT,
                 InstallerFile.WEDeviceType.A6G2, this.getModuleInfo().getSpecificationVersion().toString()));
         installerList.add(new InstallerFile(Installer.PCLIENT_A8_PATH,
                 InstallerFile.InstallFileCategory.PCLIENT,
                 InstallerFile.WEDeviceType.A8, this.getModuleInfo().getSpecificationVersion().toString()));
      }

      // Entries are added here for B3 and B4.
      if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().isEGSCORESupported()) {
         installerList.add(new InstallerFile(Installer.PCLIENT_B3_PATH,
                 InstallerFile.InstallFileCategory.PCLIENT,
                 InstallerFile.WEDeviceType.B3, this.getModuleInfo().getSpecificationVersion().toString()));
         installerList.add(new InstallerFile(Installer.PCLIENT_B4_PATH,
                 InstallerFile.InstallFileCategory.PCLIENT,
                 InstallerFile.WEDeviceType.B4, this.getModuleInfo().getSpecificationVersion().toString()));
      }

      return installerList;
   }

   /**
    * This returns the root that holds all device folders and the panels folder. uninstalled()
    * deletes this same folder.
    */
   public String getInstallPath() {
      return PCLIENT_ROOT_PATH;
   }
}
