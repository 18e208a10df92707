package org.dorvavik.canio;

import org.dorvavik.core.communication.dataImport.handler.ImportManager;
import org.dorvavik.core.configuration.ToolConfiguration;
import org.dorvavik.core.license.LicenseListener;
import org.dorvavik.core.license.handler.impl.LicenseHandlerImpl;
import org.dorvavik.utilities.install.ModuleHandler;

/**
 * Installer for the canio module.
 */
public class Installer extends ModuleHandler {

  /**
   * A handler is registered only when a license is activated and that license enables DBC.
   */
  private final LicenseListener licenseListener = new LicenseListener() {

    public void licenseActivated(boolean activate) {
      if(activate && LicenseHandlerImpl.getDefault().isDBCEnabled()) {
        registerDBCImportHandler();
      }
    }
  };


  /**
   * The listener added here is removed again in uninstalled().
   */
  public Installer() {

    // Listen for activation of a license
    LicenseHandlerImpl.getDefault().addLicenseListener(licenseListener);
  }

  public void restored() {

    // Register this module in the tool configuration
    ToolConfiguration.getInstance().registerModuleInfo(ToolConfiguration.DorvavikModuleName.MODULE_CAN_IO,
        getModuleInfo());


    // Register the file handler that converts DBC files to dorvavik data
    registerDBCImportHandler();
  }


  @Override
  public void uninstalled() {
    super.uninstalled();

    // Unregister module from the tool configuration
    ToolConfiguration.getInstance().unregisterModuleInfo(ToolConfiguration.DorvavikModuleName.MODULE_CAN_IO);

    // Unregister the file handler for DBCs
    ImportManager.getDefault().removeImportHandler(ImportManager.ImportFileType.DBC);

    // make sure that the license handler releases this listener
    LicenseHandlerImpl.getDefault().removeLicenseListener(licenseListener);
  }


  private void registerDBCImportHandler() {
    // Every call creates a new, unconfigured handler for the DBC file type.
    ImportManager.getDefault().addImportHandler(ImportManager.ImportFileType.DBC, new DBCImporExporttHandler());
  }
}
