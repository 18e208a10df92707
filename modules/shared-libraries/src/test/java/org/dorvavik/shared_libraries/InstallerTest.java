/*
 * Runs the shared-libraries install tasks once and checks that they report success and that the
 * extracted folder under Installer.SHARED_LIBRARIES_PATH holds the stylesheet file.
 */
package org.dorvavik.shared_libraries;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * The install tasks extract shared_libraries.jar (its stand-in) into the folder the camera and
 * updater tools copy from, with the stylesheet the outside tools are started with (surefire runs
 * in target/test-work).
 */
public class InstallerTest {

    @Test
    public void archiveIsExtractedWithStylesheet() {
        assertTrue(new Installer().executeTasks(false));
        assertTrue(new File(Installer.SHARED_LIBRARIES_PATH, "stylesheet" + File.separator + "QTDark.stylesheet").isFile());
    }
}
