/*
 * Works on the first softkey frame of a new A6 project's home page. One test creates a level,
 * reads its first key's name and resets that key. The other builds three levels, shows the last
 * one and deletes the first, then checks which level stays current.
 */
package org.dorvavik.core.project.projektdata;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.dorvavik.core.project.projekt.DmProjekt;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileUtil;

/**
 * Create Softkey Level on a softkey frame of a new A6 project makes its keys "Softkey 1"...;
 * Reset Object on "Softkey 1" keeps that name.
 */
public class DmSoftkeyTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void resetObjectKeepsTheSoftkeysName() throws Exception {
        new org.dorvavik.objectthemes.Installer().restored();
        File dir = tmp.newFolder("Sk");
        DmProjekt project = new DmProjekt(FileUtil.toFileObject(FileUtil.normalizeFile(dir)), "Sk", "OPUS A6 Standard",
                "metric", DmProjekt.ProjectType.Default, null, false);
        DmSoftkeyFrame frame = project.getAllPages()[0].getAllOwnedDmSoftkeyFrames()[0];
        // what the frame node's Create Softkey Level does
        DmSoftkeyLevel level = frame.createNewSoftkeyKLevel(frame.getNumberOfNextSoftkeyLevel(), true);
        // The level is attached to the frame before its keys are read.
        frame.addObject(level);

        SoftkeyReference key = level.getAllSoftkeyReferences().get(0);
        assertEquals("Softkey 1", key.getSoftkey().getName());
        key.resetObject();
        assertEquals("Softkey 1", key.getSoftkey().getName());
    }

    @Test
    public void deletingALowerLevelKeepsTheShownLevelCurrent() throws Exception {
        new org.dorvavik.objectthemes.Installer().restored();
        File dir = tmp.newFolder("Lv");
        DmProjekt project = new DmProjekt(FileUtil.toFileObject(FileUtil.normalizeFile(dir)), "Lv", "OPUS A6 Standard",
                "metric", DmProjekt.ProjectType.Default, null, false);
        DmSoftkeyFrame frame = project.getAllPages()[0].getAllOwnedDmSoftkeyFrames()[0];
        // getNumberOfNextSoftkeyLevel is asked after each add, so the three levels get consecutive
        // numbers.
        for (int i = 0; i < 3; i++) {
            frame.addObject(frame.createNewSoftkeyKLevel(frame.getNumberOfNextSoftkeyLevel(), true));
        }
        // Level 2 is shown, the last of levels 0, 1 and 2.
        frame.changeSoftKeyLevel(2);
        // what Delete on the node of level 0 does
        frame.getDmSoftkeyLevel(0).clearObjectHierarchy(frame);

        // Removing level 0 moves the shown level down one place, so the current level goes from 2
        // to 1.
        assertEquals(1, frame.getCurrentLevel());
    }
}
