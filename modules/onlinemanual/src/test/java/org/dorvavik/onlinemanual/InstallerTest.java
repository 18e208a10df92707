/*
 * Runs the installer tasks with false and requires a true result plus an index.html under the
 * online_manual subfolder of the extracted components folder.
 */
package org.dorvavik.onlinemanual;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;

import org.dorvavik.utilities.install.ArchiveInstall;
import org.junit.Test;

/**
 * The install tasks extract the offline manual to extracted_components/online_manual, where the
 * Help action opens index.html (surefire runs in target/test-work).
 */
public class InstallerTest {

    @Test
    public void offlineManualIsExtracted() throws IOException {
        assertTrue(new Installer().executeTasks(false));

        File index = new File(ArchiveInstall.getExtractedComponentsFolder(), "online_manual" + File.separator + "index.html");
        assertTrue(index.isFile());
    }
}
