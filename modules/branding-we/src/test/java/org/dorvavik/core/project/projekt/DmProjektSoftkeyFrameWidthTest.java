/*
 * Checks on a new A3 project that the Softkey Frame Width property and both softkey frames of the
 * home page share one width.
 */
package org.dorvavik.core.project.projekt;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.dorvavik.core.project.projektdata.DmSoftkeyFrame;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileUtil;

/**
 * A new A3 project takes its Softkey Frame Width from its panel (272 / 4 softkeys = 68),
 * and both softkey frames are that wide.
 */
public class DmProjektSoftkeyFrameWidthTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void newA3ProjectHas68WideSoftkeyFrames() throws Exception {
        new org.dorvavik.objectthemes.Installer().restored();
        File dir = tmp.newFolder("A3");
        // as ProjektFactory creates the project of New Project > Empty Project
        DmProjekt project = new DmProjekt(FileUtil.toFileObject(FileUtil.normalizeFile(dir)), "A3", "OPUS A3 Standard",
                "metric", DmProjekt.ProjectType.Default, null, false);

        // The expected 68 is boxed to Integer and compared with equals, so the property must be an
        // Integer; a Long 68 would fail.
        assertEquals(68, project.getDmProjectProperties().getDmObjectProperties().getPropertyValue("Softkey Frame Width"));
        DmSoftkeyFrame[] frames = project.getAllPages()[0].getAllOwnedDmSoftkeyFrames();
        assertEquals(2, frames.length);
        for (DmSoftkeyFrame frame : frames) {
            // The frame name is the failure message, so a failure names the frame that has the
            // wrong width.
            assertEquals(frame.getName(), 68, frame.getSize().width);
        }
    }
}
