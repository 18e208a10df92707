/*
 * Holds one static recursive delete; the private constructor keeps the class from being
 * instantiated.
 */
package telrarix.utilities.io;

import java.io.File;

/**
 * File helpers of the launcher.
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * Deletes a directory with all its files and subdirectories.
     *
     * @param directory the directory to delete.
     * @return true if the directory no longer exists afterwards.
     */
    public static boolean deleteDirectory(File directory) {
        // listFiles gives null for a path that is no folder or cannot be read, so then only the
        // path itself is deleted. Single failed deletes are ignored; the exists check at the end
        // reports whether the whole folder is gone.
        File[] files = directory.listFiles();
        if (files != null) {
            for (File currentFile : files) {
                if (currentFile.isDirectory()) {
                    deleteDirectory(currentFile);
                } else {
                    currentFile.delete();
                }
            }
        }
        directory.delete();
        return !directory.exists();
    }
}
