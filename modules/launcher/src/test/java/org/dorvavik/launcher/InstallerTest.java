/*
 * Builds an application layout in a temporary folder, a root holding platform and bin, and points
 * the netbeans.home system property at platform before running the installer tasks. It then opens
 * bin/launcher.jar and checks its manifest's Main-Class and that every Class-Path entry resolves
 * to a file beside the jar. It also checks that the executable sits in the root.
 */
package org.dorvavik.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.jar.JarFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The install tasks put the TelraRix launcher into the application's bin folder and the native
 * launcher (its stand-in) into the root folder (surefire runs in target/test-work).
 */
public class InstallerTest {

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    @Test
    public void telrarixLauncherIsCopiedIntoBinFolder() throws IOException {
        File root = temporaryFolder.newFolder("dorvavik");
        assertTrue(new File(root, "platform").mkdir());
        assertTrue(new File(root, "bin").mkdir());
        // bin and the executable are then looked for beside platform, under the same root; the
        // property stays set after the test.
        System.setProperty("netbeans.home", new File(root, "platform").getAbsolutePath());

        assertTrue(new Installer().executeTasks(false));

        File launcherJar = new File(root, "bin" + File.separator + "launcher.jar");
        try (JarFile jar = new JarFile(launcherJar)) {
            assertEquals("telrarix.TelraRix", jar.getManifest().getMainAttributes().getValue("Main-Class"));
            // Class-Path entries are separated by spaces and relative to the jar's folder, so each
            // one is resolved against bin.
            for (String classPathEntry : jar.getManifest().getMainAttributes().getValue("Class-Path").split(" ")) {
                assertTrue(classPathEntry, new File(launcherJar.getParentFile(), classPathEntry).isFile());
            }
        }
        assertTrue(new File(root, "dorvavik.exe").isFile());
    }
}
