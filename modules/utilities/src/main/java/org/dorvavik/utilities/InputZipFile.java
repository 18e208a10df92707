/*
 * Unpacks a zip archive into a folder by opening it as a JarFile and passing it to
 * CommonUtils.extractJarFile; the class keeps no state and cannot be instantiated.
 */
package org.dorvavik.utilities;

import java.io.IOException;
import java.util.jar.JarFile;

/**
 * Extracts zip archives.
 */
public class InputZipFile {

    /**
     * Extracts every entry of a zip archive into a folder; the folder structure of the archive is
     * kept.
     *
     * @param zipFilePath path of the archive
     * @param destinationPath target folder, created if missing
     * @throws IOException if the archive cannot be read, an entry cannot be written or an entry
     * points outside the target folder
     */
    public static void unzip(final String zipFilePath, final String destinationPath) throws IOException {
        // A JarFile reads plain zip archives as well, because the jar format is zip.
        CommonUtils.extractJarFile(new JarFile(zipFilePath), destinationPath);
    }

    /**
     * Static helpers only.
     */
    private InputZipFile() {
    }
}
