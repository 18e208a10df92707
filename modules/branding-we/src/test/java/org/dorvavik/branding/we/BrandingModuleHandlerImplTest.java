/*
 * Exercises the WE handler as the core resolves it through BrandingHandlerImpl: its identity,
 * names and images, the standard panel template that PanelHandlerImpl builds from the handler's
 * panel name, and the extraction of that panel into the folder that the PClientPanelPath
 * preference points at. The extraction test redirects the preference to a temporary folder and
 * restores it afterwards.
 */
package org.dorvavik.branding.we;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Image;
import java.io.File;

import org.dorvavik.core.DorvavikPreferences;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.panel.handler.impl.PanelHandlerImpl;
import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelTemplate;
import org.dorvavik.utilities.datatypes.InstallerFile;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BrandingModuleHandlerImplTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Resolved anew for each test method, since JUnit builds a fresh instance per method; all
     * three tests read it.
     */
    private final IBrandingModuleHandler handler = BrandingHandlerImpl.getDefault().getBrandingModuleHandler();

    @Test
    public void coreFindsTheWeHandlerWithItsNamesAndIcons() {
        assertTrue(handler instanceof BrandingModuleHandlerImpl);
        assertEquals(IBrandingModuleHandler.Branding.WE, handler.getBrandingName());
        assertEquals("Dorvavik", handler.getAppName());

        Image icon = handler.getIcon();
        // getWidth(null) gives -1 while the width is not yet known, so the value 16 also proves
        // the icon was loaded.
        assertEquals(16, icon.getWidth(null));
        for (IBrandingModuleHandler.ToolIcon toolIcon : IBrandingModuleHandler.ToolIcon.values()) {
            // Tool icons with an empty resource path have no image in this branding and are
            // skipped.
            if (!handler.getImageResourcePath(toolIcon).isEmpty()) {
                assertNotNull(toolIcon.name(), handler.getImage(toolIcon));
            }
        }
        assertNotNull(handler.getSplashscreen());
        // the title is built, but there is no main window to put it on
        assertFalse(handler.setAppWindowTitle());
    }

    @Test
    public void standardPanelTemplateLoads() {
        DmOpusPanelTemplate template = PanelHandlerImpl.getDefault().getDmOpusPanelTemplate(handler.getStandardPanel());

        assertEquals("OPUS A6 Standard", template.getOpusPanelName());
        assertEquals(InstallerFile.WEDeviceType.A6, template.getWEDeviceType());
        assertEquals(800, template.getDmSubComponentInfo().getDisplayBoundsSize().width);
        assertEquals(2, template.getDmCommunicationInfo().getAllPortsInfo()[0].getNoOfPorts());
        assertNotNull(template.getOpusPanelImage().getImage());
    }

    @Test
    public void extractPanelsCopiesImageAndTemplate() {
        // The old value is kept so that the finally block restores it even when extractPanels
        // throws.
        String oldPath = DorvavikPreferences.getString("PClientPanelPath", "");
        DorvavikPreferences.setString("PClientPanelPath", tmp.getRoot().getPath());
        try {
            handler.extractPanels();
        } finally {
            DorvavikPreferences.setString("PClientPanelPath", oldPath);
        }

        // The folder and file names are the panel name with its spaces turned into underscores.
        File panelFolder = new File(tmp.getRoot(), "OPUS_A6_Standard");
        // File.length() is 0 for a missing file, so each check proves the file exists and is not
        // empty.
        assertTrue(new File(panelFolder, "OPUS_A6_Standard.png").length() > 0);
        assertTrue(new File(panelFolder, "OPUS_A6_Standard.xml").length() > 0);
    }
}
