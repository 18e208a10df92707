/*
 * Module lifecycle hook that registers the DBC import handler with ImportManager when the module
 * is restored, and again whenever a license is activated. Uninstalling removes the handler, the
 * module info and the license listener.
 */
package org.dorvavik.canio;

import org.dorvavik.core.communication.dataImport.handler.ImportManager;
import org.dorvavik.core.configuration.ToolConfiguration;
import org.dorvavik.core.license.LicenseListener;
import org.dorvavik.core.license.handler.impl.LicenseHandlerImpl;
import org.dorvavik.utilities.install.ModuleHandler;

public class Installer extends ModuleHandler {

    /**
     * Kept in a field so uninstalled can remove the same listener instance that the constructor
     * added.
     */
    private final LicenseListener licenseListener = new LicenseListener() {
        public void licenseActivated() {
            //Register import handler for DBC
            registerDBCImportHandler();
        }
    };

    public Installer() {
        // The listener is added at construction, before restored runs.
        LicenseHandlerImpl.getDefault().addLicenseListener(licenseListener);
    }

    public void restored() {
        ToolConfiguration.getInstance().registerModuleInfo(ToolConfiguration.DorvavikModuleName.MODULE_CAN_IO,
                getModuleInfo());
        //Register import handler for DBC
        registerDBCImportHandler();
    }

    @Override
    public void uninstalled() {
        super.uninstalled();
        ToolConfiguration.getInstance().unregisterModuleInfo(ToolConfiguration.DorvavikModuleName.MODULE_CAN_IO);
        ImportManager.getDefault().removeImportHandler(ImportManager.ImportFileType.DBC);
        LicenseHandlerImpl.getDefault().removeLicenseListener(licenseListener);
    }

    private void registerDBCImportHandler() {
        //ImportHandler
        ImportManager.getDefault().addImportHandler(ImportManager.ImportFileType.DBC,
                new DBCImporExporttHandler());
    }
}
