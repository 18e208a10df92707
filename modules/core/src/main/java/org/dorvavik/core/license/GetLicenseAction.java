/*
 * Menu action that lets the user pick an XML license file and hands it to the license handler for
 * checking. The last browsed directory is kept in a static field, so every instance of this action
 * opens the chooser where the previous one left off.
 */
package org.dorvavik.core.license;

import java.io.File;
import java.util.LinkedHashMap;

import javax.swing.JFileChooser;

import org.openide.util.NbBundle;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.license.handler.impl.LicenseHandlerImpl;
import org.dorvavik.core.project.ProjectBaseAction;
import org.dorvavik.core.utility.FileChooserFactory;
import org.dorvavik.utilities.MyFileChooser;
import org.dorvavik.utilities.ui.UIUtils;

public final class GetLicenseAction extends ProjectBaseAction {

    /**
     * Shared by all instances and starts empty; performAction updates it after each chooser
     * session.
     */
    private static String lastDirectory = "";
    LinkedHashMap<String, PluginInfo> pluginToVersionAndTypeMap;

    public GetLicenseAction() {
        super(true);
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(GetLicenseAction.class, "CTL_GetLicense");
    }

    @Override
    public void performAction() {
        MyFileChooser licenseFileChooser = FileChooserFactory.createFileChooser(false, "Select License File", lastDirectory, MyFileChooser.MyFileFilter.ONLY_XML);

        int result = licenseFileChooser.showDialog(UIUtils.getRCPMainWindow(), "Select License File");

        // Only an approved selection is checked; cancelling or closing the chooser skips the
        // license handler.
        if (result == JFileChooser.APPROVE_OPTION) {
            File licenseFile = licenseFileChooser.getSelectedFile();

            if (licenseFile != null) {
                LicenseHandlerImpl.getDefault().checkLicenseFile(licenseFile, true);
            }

        }

        // Runs whether or not a file was approved, so even a cancelled browse updates the
        // remembered directory.
        lastDirectory = licenseFileChooser.getCurrentWorkingDirectory();

    }

    /**
     * Same fallback rule as the key file action: an empty branding path selects the packaged
     * image.
     */
    protected String iconResource() {

        String iconResourcePath = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageResourcePath(IBrandingModuleHandler.ToolIcon.Menu_Add_Licensed_Key_File);
        if (iconResourcePath.isEmpty()) {
            iconResourcePath = "org/dorvavik/core/license/resources/add_licensed_key_file.png";
        }

        return iconResourcePath;
    }
}
