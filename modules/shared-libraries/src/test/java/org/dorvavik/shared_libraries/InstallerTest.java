package org.dorvavik.shared_libraries;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * shared_libraries.jar (the Qt runtime) is not part of this build: the install tasks report the
 * missing archive and fail, but still leave the folder the camera and updater tools copy from
 * (surefire runs in target/test-work).
 */
public class InstallerTest {

    @Test
    public void missingArchiveFailsWithoutThrowingAndKeepsFolder() {
        assertFalse(new Installer().executeTasks(false));
        assertTrue(new File(Installer.SHARED_LIBRARIES_PATH).isDirectory());
    }
}
