package org.dorvavik.utilities.io;

import java.io.File;
import java.util.Objects;

import org.dorvavik.utilities.CommonUtils;

/**
 * Represents a file.
 *
 */
public class FileInfo {

    /* Variables */
    /**
     * Name of the file.
     */
    private String name;

    /**
     * Path to the file.
     */
    private String filePath;

    /**
     * MD5 hash code of the loaded file.
     */
    private String loadedCRC;

    /**
     * MD5 hash code of the file on disk at the current moment.
     */
    private String currentCRC;

    /**
     * The path where to restore this file.
     */
    private String restorePath;

    /**
     * Creates a {@link FileInfo file description object}.
     *
     * @param file described file on disk
     */
    public FileInfo(File file) {
        // Starts from empty strings so that name, path and both hashes are non-null even when file
        // is null.
        this("", "", "", "");

        if (file != null) {
            name = file.getName();
            filePath = file.getAbsolutePath();
        }

        try {
            // With a null file the path stays empty. If hashing throws, both hashes are empty, so
            // isNew and isDeleted both report true.
            loadedCRC = CommonUtils.createFileMD5(filePath);
            // The current hash starts equal to the loaded one, so a freshly created object is not
            // modified.
            currentCRC = loadedCRC;
        } catch (Exception ex) {
            loadedCRC = "";
            currentCRC = "";
        }

    }

    /**
     * Creates a {@link FileInfo file description object}.
     *
     * @param file the described file on disk
     * @param loadedCRC the MD5 hash code of the loaded file
     * @param currentCRC the MD5 hash code of the file on disk at the current
     * moment
     */
    public FileInfo(File file, String loadedCRC, String currentCRC) {
        // Unlike the single-argument constructor, a null file leaves name and filePath null here.
        if (file != null) {
            name = file.getName();
            filePath = file.getAbsolutePath();
        }
        this.loadedCRC = loadedCRC;
        this.currentCRC = currentCRC;
    }

    /**
     * Creates a {@link FileInfo file description object}.
     *
     * @param name the name of the file
     * @param filePath the absolute path to the file on disk
     * @param loadedCRC the MD5 hash code of the loaded file
     * @param currentCRC the MD5 hash code of the file on disk at the current
     * moment
     */
    public FileInfo(String name, String filePath, String loadedCRC, String currentCRC) {
        this.name = name;
        this.filePath = filePath;
        this.loadedCRC = loadedCRC;
        this.currentCRC = currentCRC;
    }

    /**
     * Returns the name of the file.
     *
     * @return the name of the file
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the file.
     *
     * @param name the name of the file
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the absolute path to the file on disk.
     *
     * @return the absolute path to the file on disk
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * Returns the MD5 hash code of the loaded file.
     *
     * @return the MD5 hash code of the loaded file
     */
    public String getLoadedCRC() {
        return loadedCRC;
    }

    /**
     * Sets the MD5 hash code of the loaded file.
     *
     * @param loadedCRC the MD5 hash code of the loaded file
     */
    public void setLoadedCRC(String loadedCRC) {
        this.loadedCRC = loadedCRC;
    }

    /**
     * Returns the MD5 hash code of the file on disk at the current moment.
     *
     * @return the MD5 hash code of the file on disk at the current moment
     */
    public String getCurrentCRC() {
        return currentCRC;
    }

    /**
     * Sets the MD5 hash code of the file on disk at the current moment.
     *
     * @param currentCRC the MD5 hash code of the file on disk at the current
     * moment
     */
    public void setCurrentCRC(String currentCRC) {
        this.currentCRC = currentCRC;
    }

    /**
     * Returns if this file is new.
     *
     * @return {@code true} if this file is new, {@code false} otherwise
     */
    public boolean isNew() {
        // An empty loaded hash marks a file that was not present when loaded; loadedCRC must not
        // be null here.
        return loadedCRC.isEmpty();
    }

    /**
     * Returns if this file is deleted.
     *
     * @return {@code true} if this file is deleted, {@code false} otherwise
     */
    public boolean isDeleted() {
        // An empty current hash marks a file that is gone from disk; currentCRC must not be null
        // here.
        return currentCRC.isEmpty();
    }

    /**
     * Returns if this file is modified.
     *
     * @return {@code true} if this file is modified, {@code false} otherwise
     */
    public boolean isModified() {
        // Null-tolerant comparison. A new file with a non-empty current hash also counts as
        // modified.
        return !Objects.equals(loadedCRC, currentCRC);
    }

    /**
     * @return the restorePath
     */
    public String getRestorePath() {
        return restorePath;
    }

    /**
     * @param restorePath the restorePath to set
     */
    public void setRestorePath(String restorePath) {
        this.restorePath = restorePath;
    }
}
