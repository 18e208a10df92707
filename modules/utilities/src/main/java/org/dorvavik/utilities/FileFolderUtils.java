package org.dorvavik.utilities;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.dorvavik.utilities.os.OSUtils;
import org.dorvavik.utilities.system.SystemUtils;

public class FileFolderUtils {

    /**
     * This method check if the given path is a path to an existing file.
     * @param filePath
     * @return true if file exist
     */
    public static boolean isFile(String filePath){

        return CommonUtils.isFile(filePath);
    }

    public static boolean existsFile(String filePath){
        
        return CommonUtils.fileExist(filePath);
    }

    /**
     * This method check if the given path is a path to an existing directory.
     * The directory is not created if it doesn't exist.
     * @param path
     * @return true if folder exist
     */
    public static boolean existsFolder(String path){

        return existsFolder(path, false);
    }

    /**
     * This method check if the given path is an absolute path to an existing directory -
     * if the directory doesn't exists and the create parameter is true than the method will
     * try to create the folder.
     * @param path
     * @param create
     * @return true if folder exist or it is created
     */
    public static boolean existsFolder(String path, boolean create){

        boolean exists = false;
        // A null or empty path returns false without touching the file system.
        if (path == null || path.isEmpty()){
            return exists;
        }

        File folder = new File(path);
        // An existing regular file at this path yields false, and no folder is created even when
        // create is true.
        if (folder.exists()) {
            if (folder.isDirectory()) {
                exists = true;
            }
        } else if (create) {
            // mkdirs also creates missing parent folders. It returns false if any level cannot be
            // made.
            exists = folder.mkdirs();
        }

        return exists;
    }

    /**
     * Returns the path of a file/folder as given by File.getPath().
     * Users are advised to use the method convertSeparator to update the
     * separators in the path.
     *
     * @param pathWithFileName the path to the file/folder (with the
     * name/extension part)
     * @return path
     */
    public static String getPath(String pathWithFileName) {
        File folder = new File(pathWithFileName);
        // File collapses repeated separators and drops a trailing one, so the result can differ
        // from the input string.
        return folder.getPath();
    }

    /**
     * Method returns the file or folder name (without path part).
     * @param pathWithFileName
     * @return extracted file name
     */
    public static String getFileName(String pathWithFileName) {
        File folder = new File(pathWithFileName);
        return folder.getName();
    }

    /**
     * Sets the correct filesSeparator of the OS to this path-String. This
     * procedure ensures that the path is interpreted correct by a native
     * process-builder into an absolute path-String.
     *
     * @param path	The path that partially needs to be converted.
     * @return	A path with changed slashes according to OS-needs.
     */
    public static String convertSeparator(String path) {

        String newPath;

        if (OSUtils.isLinux()) {
            // Every system for which OSUtils.isLinux() is false gets backslashes. A null path
            // throws NullPointerException.
            newPath = path.replace("\\", "/");
        } else {            
            newPath = path.replace("/", "\\");
        }

        return newPath;
    }

    /**
     * Deletes the directory with all corresponding files in the given path.
     * If the directory could not be deleted (or doesn't exist) a warning
     * with the given message is displayed and the method returns false.
     * @param path
     * @param errorMessage
     * @return true if the whole directory/folder was deleted
     */
    public static boolean deleteDirectory(String path, String errorMessage){

        boolean deleteOK = false;
        try {
            deleteOK = deleteDirectory(path);
        } catch (IOException e) {
            // The finally block still runs before this return, so the warning is also shown when
            // an IOException occurs.
            return deleteOK;
        } finally {
            if(!deleteOK) {
                CommonUtils.displayWarningMessage(errorMessage);
            }
        }

        return deleteOK;
    }

    /**
     * Deletes the given directory with all corresponding files in it.
     * If the directory doesn't exist a method returns false.
     * @param directory
     * @return true if the whole directory/folder was deleted
     * @throws IOException
     */
    public static boolean deleteDirectory(File directory) throws IOException{

        boolean deleted = false;
        // A null, missing or non-directory argument returns false and deletes nothing.
        if (directory != null && directory.exists() && directory.isDirectory()) {
           deleted = deleteDirectoryRecursivly(directory);
       }
        return deleted;
    }

    /**
     * Recursively deletes given directory and all the content that belongs
     * to it.
     * @param directory
     * @return result of directory deletion
     */
    private static boolean deleteDirectoryRecursivly(File directory) {
        // listFiles returns null for a plain file, which ends the recursion there. Children go
        // first because File.delete fails on a non-empty directory.
        File[] children = directory.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectoryRecursivly(child);
            }
        }
        return directory.delete();
    }

    /**
     * Deletes the directory with all corresponding files in the given path.
     *
     * @param path a path to a directory that should be deleted 
     * @return true if the whole directory/folder was deleted
     * @throws IOException
     */
    public static boolean deleteDirectory(String path) throws IOException{

        boolean deleted = false;
        if (path == null || path.isEmpty()){
            return deleted;
        }

        File directory = new File(path);
        deleted = deleteDirectory(directory);

        return deleted;
    }


    /**
     * Move the directory form old location to new location.
     * @param oldPath
     * @param newPath
     * @return true if directory moved successfully
     */
    public static boolean moveDirectory(String oldPath, String newPath){

        return moveDirectory(oldPath, newPath, true);
    }

     /**
     * Move the directory form old location to new location.
     * @param oldPath
     * @param newPath
     * @param printError whether an error message is displayed if the move fails
     * @return true if directory moved successfully
     */
    public static boolean moveDirectory(String oldPath, String newPath, boolean printError){

        boolean moved = false;
        // Any null or empty path returns false.
        if (oldPath == null || oldPath.isEmpty() || newPath == null || newPath.isEmpty()) {
            return moved;
        }

        File oldFolderDir = new File(oldPath);
        File newFolderDir = new File(newPath);
        // The move happens only when the target does not exist yet, so nothing is merged or
        // overwritten.
        if (oldFolderDir.isDirectory() && oldFolderDir.exists()
                && !newFolderDir.exists()) {

            try {
                FileUtils.moveDirectory(oldFolderDir, newFolderDir);
                moved = true;
            } catch (IOException ex) {
                if (printError) {
                    CommonUtils.displayErrorMessage(
                            "Could not move directory from '"
                            + oldPath + "' to '" + newPath + "'", printError);
                }
                // The stack trace is printed whether or not printError is set.
                SystemUtils.printStackTrace(ex, true);
            }
        }

        return moved;
    }
}
