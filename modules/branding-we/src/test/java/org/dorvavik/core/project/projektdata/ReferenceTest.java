/*
 * Checks that a hidden reference stays hidden after a save and load. The test creates a project in
 * a temporary folder and hides the first frame of the first page's data mask. It then builds a new
 * Reference from that frame's referred object, location, parent and saved record, loads it, and
 * expects it to report not visible.
 */
package org.dorvavik.core.project.projektdata;

import static org.junit.Assert.assertFalse;

import java.io.File;

import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.objects.DSAbstractChildReference;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileUtil;

/**
 * A reference hidden in a new A6 project is still hidden when it is loaded from its saved record.
 */
public class ReferenceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void hiddenReferenceStaysHiddenAfterSaveAndLoad() throws Exception {
        new org.dorvavik.objectthemes.Installer().restored();
        File dir = tmp.newFolder("Ref");
        DmProjekt project = new DmProjekt(FileUtil.toFileObject(FileUtil.normalizeFile(dir)), "Ref", "OPUS A6 Standard",
                "metric", DmProjekt.ProjectType.Default, null, false);
        Reference frame = project.getAllPages()[0].getDmDataMask().getFrames().get(0);
        frame.setVisible(false);

        // The cast means the test fails with a ClassCastException if save() returns a record that
        // is not a DSAbstractChildReference.
        Reference loaded = new Reference(frame.getReferredObject(), frame.getLocation(), frame.getParent(),
                (DSAbstractChildReference) frame.save());
        loaded.load();
        assertFalse(loaded.isVisible());
    }
}
