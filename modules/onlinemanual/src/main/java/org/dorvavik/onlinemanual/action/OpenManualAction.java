/*
 * A menu action named Help that opens the user manual in the system browser. For the WE branding
 * it first tries a web manual whose address is derived from the branding's update-center URL, and
 * opens it only if it is reachable. If that fails, it shows a warning, falls back to the locally
 * extracted manual, and shows an error if that also fails. Every other branding goes straight to
 * the local manual. Both open helpers catch their exceptions and return false, so performAction
 * chooses which dialog to show from their boolean results alone.
 */
package org.dorvavik.onlinemanual.action;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.JOptionPane;

import org.openide.util.Utilities;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.project.ProjectBaseAction;
import org.dorvavik.core.project.workflow.gui.WorkflowOptionPane;
import org.dorvavik.utilities.install.ArchiveInstall;
import org.dorvavik.utilities.io.IOUtils;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;

public final class OpenManualAction extends ProjectBaseAction {
    
    /**
     * The no-argument form always passes true as alwaysEnabled.
     */
    public OpenManualAction() {
        this(true);
    }
    
    public OpenManualAction(boolean alwaysEnabled) {
        super(alwaysEnabled);
    }
    
    @Override
    public String getName() {
        return "Help";
    }
    
    @Override
    public void performAction() {
        
        // Both dialogs' texts are built up front, because the offline-failure dialog is reused by
        // both branches below.
        String onlineManualDialogMessage
                = "The online manual is currently not available. It seems that your connection is broken or our server is currently unavailable.\n"
                + "The offline manual will be started. Please note that the offline manual may not be up to date.";
        String onlineManualDialogTitle = "Cannot open Online Manual";
        int onlineManualDialogType = JOptionPane.WARNING_MESSAGE;
        
        String offlineManualDialogMessage = "The offline manual is not found on file system or another error is occured. Please contact support.";
        String offlineManualDialogTitle = "Cannot open Offline Manual";
        int offlineManualDialogType = JOptionPane.ERROR_MESSAGE;
        
        // The enum constant is compared by identity; only WE gets the online attempt.
        if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getBrandingName() == IBrandingModuleHandler.Branding.WE) {
            
            // Try to open webbased online manual
            boolean onlineManualOpened = this.openOnlineManual();
            
            if (!onlineManualOpened) {
                
                // open information dialog and switches to offline manual
                WorkflowOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(), onlineManualDialogMessage, onlineManualDialogTitle, onlineManualDialogType);
                
                // The warning has already been shown at this point, so if the offline manual also
                // fails, the user sees two dialogs in a row.
                boolean offlineManualOpened = this.openOfflineManual();
                
                if (!offlineManualOpened) {
                    
                    // open information dialog
                    WorkflowOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(), offlineManualDialogMessage, offlineManualDialogTitle, offlineManualDialogType);
                }
            }
            
        }
        else {
            
            // Only offline manual for other brandings
            boolean offlineManualOpened = this.openOfflineManual();
            
            if (!offlineManualOpened) {
                
                // open information dialog
                WorkflowOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(), offlineManualDialogMessage, offlineManualDialogTitle, offlineManualDialogType);
            }
        }
    }
    
    @Override
    protected String iconResource() {
        // A classpath-relative icon path, given without a leading slash.
        return "org/dorvavik/onlinemanual/ressources/help-browser.png";
    }
    
    private boolean openOnlineManual() {
        boolean success = false;
        try {
            // Derive the online manual URL from the update center URL
            String updateCenterURLPath = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getUpdateCenterURL();
            // For example, ".../updates.xml" becomes ".../online_manual". replace changes every
            // occurrence, and a URL without "updates.xml" passes through unchanged.
            String onlineManualURLPath = updateCenterURLPath.replace("updates.xml", "online_manual");
            
            // A MalformedURLException from toURL is an IOException, so it ends up in the catch
            // below and yields false.
            URL onlineManualURL = URI.create(onlineManualURLPath).toURL();
            
            // check if website is reachable
            if (IOUtils.testHttpConnection(onlineManualURL)) {
                
                Desktop desktop = Desktop.getDesktop();
                // browse throws IOException when no browser can be launched, which is also caught
                // and reported as false.
                desktop.browse(onlineManualURL.toURI());
                
                success = true;
            }
        }
        catch (IOException | URISyntaxException ex) {
            SystemUtils.printStackTrace(ex, false);
        }
        
        return success;
    }
    
    private boolean openOfflineManual() {
        boolean success = false;
        
        // This points at the index page inside the online_manual folder that Installer extracts
        // under the same components folder. java.io.File accepts "/" as a separator on every
        // platform.
        String offlineManualURLPath = ArchiveInstall.getExtractedComponentsFolder() + "/online_manual/index.html";
        
        File offlineManual = new File(offlineManualURLPath);
        
        try {
            // Only index.html is checked; a missing folder or page yields false without an
            // exception.
            if (offlineManual.exists()) {
                
                URL offlineManualURL = Utilities.toURI(offlineManual).toURL();
                Desktop desktop = Desktop.getDesktop();
                
                desktop.browse(offlineManualURL.toURI());
                
                success = true;
            }
        }
        catch (MalformedURLException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
        catch (IOException | URISyntaxException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
        
        // True only when browse returned without throwing.
        return success;
    }
}
