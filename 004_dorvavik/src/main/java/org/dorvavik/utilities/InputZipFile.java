package org.dorvavik.utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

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
        final File destination = new File(destinationPath);
        final String destinationCanonical = destination.getCanonicalPath() + File.separator;
        destination.mkdirs();
        try (ZipFile zipFile = new ZipFile(zipFilePath)) {
            final Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                final ZipEntry entry = entries.nextElement();
                final File target = new File(destination, entry.getName());
                if (!target.getCanonicalPath().startsWith(destinationCanonical)) {
                    throw new IOException("Archive entry outside of the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    try (InputStream in = zipFile.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                        in.transferTo(out);
                    }
                }
            }
        }
    }

    /**
     * Static helpers only.
     */
    private InputZipFile() {
    }
}
