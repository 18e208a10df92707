/*
 * Drives one full device conversion without the GUI. An A6 project is built in a temporary folder,
 * FlexViewConfiguration names the source and target panels, FlexViewProperties carries the
 * options, and FlexViewController.convertSampleProject runs the conversion, with a semaphore as
 * the only handshake. After both permits arrive, the assertions check the converted project in
 * memory and the file it saved.
 */
package org.dorvavik.branding.we;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.io.File;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.dorvavik.core.gui.flexView.FlexViewConfiguration;
import org.dorvavik.core.gui.flexView.FlexViewProperties;
import org.dorvavik.core.gui.flexView.controller.FlexViewController;
import org.dorvavik.core.panel.handler.impl.PanelHandlerImpl;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.DmPage;
import org.dorvavik.core.project.projektdata.DmSoftkeyFrame;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileUtil;

/**
 * Convert Project: a two-page A6 project with a softkey level and a mini view page is
 * converted to the A3 template through ConvertToDevice, the way FlexViewController runs it, and is
 * saved for the A3.
 */
public class ConvertToDeviceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void a6ProjectIsConvertedToTheA3() throws Exception {
        // The object-themes Installer is run before any project is built, as in every project test
        // here.
        new org.dorvavik.objectthemes.Installer().restored();
        File dir = tmp.newFolder("Conv");
        DmProjekt project = new DmProjekt(FileUtil.toFileObject(FileUtil.normalizeFile(dir)), "Conv", "OPUS A6 Standard",
                "metric", DmProjekt.ProjectType.Default, null, false);
        // The home page plus this new page give the two pages expected after the conversion.
        project.getPagePool().createNewPage(true);
        // iterator().next() throws if the data mask has no softkey frame; the level goes to
        // whichever frame the map yields first.
        DmSoftkeyFrame a6Frame = project.getAllPages()[0].getDmDataMask().getDmSoftkeyFrameMap().values().iterator().next();
        a6Frame.addObject(a6Frame.createNewSoftkeyKLevel(0, true));
        // a mini view page, with its frame in the frame pool
        int frames = project.getFramePool().getSize();
        project.getMiniViewPagePool().createNewMiniViewPage(true);

        FlexViewConfiguration config = new FlexViewConfiguration();
        config.setProject(project);
        config.setName("Conv");
        config.setOpusPanelManager(PanelHandlerImpl.getDefault());
        config.setSourceOpus("OPUS A6 Standard");
        config.setSourcePanelInfo(PanelHandlerImpl.getDefault().getDmOpusPanelInfo("OPUS A6 Standard"));
        config.setTargetOpus("OPUS A3 Standard");
        config.setTargetPanelInfo(PanelHandlerImpl.getDefault().getDmOpusPanelInfo("OPUS A3 Standard"));
        FlexViewProperties properties = new FlexViewProperties();
        properties.setDefault();
        // With the aspect ratio not kept, every page is expected to fill the A3 display, 480 by
        // 272.
        properties.setProperty(FlexViewProperties.KEEP_ASPECT_RATIO, false);
        properties.setProperty(FlexViewProperties.SAMPLE_PROJECT, true);

        // Starting at zero permits, tryAcquire(2, ...) succeeds only after both releases and gives
        // false after 60 seconds, so a stuck run fails rather than hanging.
        Semaphore done = new Semaphore(0);
        new FlexViewController(properties, config).convertSampleProject(done);
        // the conversion and convertSampleProject each release one permit once the run has ended
        assertTrue(done.tryAcquire(2, 60, TimeUnit.SECONDS));

        // the converter's empty placeholder softkeys stay out of the project, and so do the A6
        // level's softkeys, which the default options (no automatic assignment) do not carry over
        assertEquals(0, project.getSoftkeyPool().getSize());
        // the A3 has no ISOBUS view: its project keeps no mini view page, nor the frame of one
        assertEquals(0, project.getAllMiniViewPages().length);
        assertEquals(frames, project.getFramePool().getSize());
        // the saved A3 project reads as saved
        assertFalse(project.getModifiedMessage(), project.checkIsModified());
        assertEquals("OPUS A3 Standard", project.getDmOpusPanelTemplate().getOpusPanelName());
        // Both A6 pages survive the conversion.
        assertEquals(2, project.getAllPages().length);
        for (DmPage page : project.getAllPages()) {
            // the page takes the A3 display's place and size, as a new A3 page does
            assertEquals(new Rectangle(0, 0, 480, 272), page.getBounds());
            assertEquals(2, page.getDmDataMask().getDmSoftkeyFrameMap().size());
            // Each page has two softkey frames: number 1 at the right edge, the other at x 0.
            for (DmSoftkeyFrame frame : page.getDmDataMask().getDmSoftkeyFrameMap().values()) {
                // the right frame sits at the A3's right edge (480 - 68)
                assertEquals(frame.getSKFrameNumber() == 1 ? 412 : 0, frame.getLocation().x);
                // the new frame keeps its own ID when the old frame's properties are copied
                assertEquals(frame.getID(), frame.getPropertyValue("ID"));
            }
        }
        // The A3 project is written to terminal_files/project.xml under the project folder.
        assertTrue(new File(dir, "terminal_files/project.xml").length() > 0);
    }
}
