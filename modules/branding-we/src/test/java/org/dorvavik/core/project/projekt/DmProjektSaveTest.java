package org.dorvavik.core.project.projekt;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.dorvavik.core.project.projektdata.DmSoftkeyFrame;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileUtil;

/**
 * Issue 22: a project saved with softkey levels reads as unmodified afterwards, so closing it asks
 * nothing. A level with its softkeys and an empty level (which save leaves out) are added to a
 * softkey frame of the home page, as Create Softkey Level does.
 */
public class DmProjektSaveTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void projectWithSoftkeyLevelsIsUnmodifiedAfterSave() throws Exception {
        new org.dorvavik.objectthemes.Installer().restored();
        File dir = tmp.newFolder("Levels");
        DmProjekt project = new DmProjekt(FileUtil.toFileObject(FileUtil.normalizeFile(dir)), "Levels", "OPUS A6 Standard",
                "metric", DmProjekt.ProjectType.Default, null, false);
        DmSoftkeyFrame frame = project.getAllPages()[0].getDmDataMask().getDmSoftkeyFrameMap().values().iterator().next();
        frame.addObject(frame.createNewSoftkeyKLevel(frame.getNumberOfNextSoftkeyLevel(), true));
        frame.addObject(frame.createNewSoftkeyKLevel(frame.getNumberOfNextSoftkeyLevel(), false));
        assertTrue(project.checkIsModified());

        project.saveProject(false, false);

        assertFalse(project.getModifiedMessage(), project.checkIsModified());
    }
}
