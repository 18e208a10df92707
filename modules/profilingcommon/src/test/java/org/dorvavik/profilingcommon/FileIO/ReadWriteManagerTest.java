/*
 * Saves two feature reports under the same base name into a temporary user directory and lists
 * them. It deletes the second one through the report read back from its file, then checks that
 * only that file is gone.
 */
package org.dorvavik.profilingcommon.FileIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.dorvavik.profilingcommon.reportobjects.FeatureRequest;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The report cache in the user directory.
 */
public class ReadWriteManagerTest {

    @ClassRule
    public static TemporaryFolder userDir = new TemporaryFolder();

    /**
     * The folder is a class rule, so it already exists when this runs, before any test touches
     * ReadWriteManager.
     */
    @BeforeClass
    public static void setUserDir() {
        // ReadWriteManager reads the user directory once, when the class is loaded.
        System.setProperty("netbeans.user", userDir.getRoot().getAbsolutePath());
    }

    @Test
    public void deleteReportRemovesOnlyThePassedReport() {
        ReadWriteManager.saveObject(new FeatureRequest("Dark theme", "for the editor", null, null, null, null), "report");
        ReadWriteManager.saveObject(new FeatureRequest("PDF export", "of the project", null, null, null, null), "report");
        File[] files = ReadWriteManager.listOfReportFiles();
        // Both saves used the base name "report", yet two files exist, so the second save did not
        // overwrite the first.
        assertEquals(2, files.length);

        // deleteReport receives the report object read back from the file, not the file itself.
        ReadWriteManager.deleteReport(ReadWriteManager.extractReport(files[1]));

        assertTrue(files[0].exists());
        assertFalse(files[1].exists());
    }
}
