/*
 * Builds one small jar per device type in install_archive beside the Installer, runs the
 * Installer, and checks that each jar was unpacked into its own folder under
 * WELCOME_PROJECT_ROOT_PATH.
 */
package org.dorvavik.welcome_project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Test;

/**
 * The installer extracts the welcome project archive of every device type of the branding; the WE
 * branding of the tests has two panels, of device types A6 and A3.
 */
public class InstallerTest {

    @Test
    public void welcomeProjectOfEachDeviceTypeIsExtracted() throws Exception {
        // the archive lies in install_archive beside the Installer, here in the test classes
        File archiveFolder = new File(new File(InstallerTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()),
                "org/dorvavik/welcome_project/install_archive");
        // The package folder may not exist among the test classes, so it is created first.
        archiveFolder.mkdirs();
        String[] deviceTypes = {"a6", "a3"};
        for (String deviceType : deviceTypes) {
            try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(archiveFolder, "welcome_" + deviceType + ".jar")))) {
                jar.putNextEntry(new JarEntry("welcome.txt"));
                jar.write("welcome".getBytes(StandardCharsets.UTF_8));
                jar.closeEntry();
            }
        }

        // A true result from executeTasks means the tasks succeeded.
        assertTrue(new Installer().executeTasks(true));

        for (String deviceType : deviceTypes) {
            // The folder name repeats the jar name, so for example welcome_a6.jar unpacks to
            // welcome_a6/welcome.txt.
            File extracted = new File(Installer.WELCOME_PROJECT_ROOT_PATH, "welcome_" + deviceType + File.separator + "welcome.txt");
            assertEquals("welcome", Files.readString(extracted.toPath(), StandardCharsets.UTF_8));
        }
    }
}
