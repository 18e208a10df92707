/*
 * Builds path strings for the fixed project subfolders by joining the stored project path,
 * File.separator and constant folder names. Each getter concatenates afresh from the current
 * projektPath, so a call to setProjektPath changes every later result. Nothing is created, checked
 * or normalized on disk. Original images and imported audio sit directly under the project path,
 * while additional files, language folders, scaled images, multimedia and audio sit inside the
 * terminal files folder.
 */
package org.dorvavik.utilities;

import java.io.File;

/**
 * Helper class that encapsulates the naming scheme for the project-specific
 * folders. It also allows constructing absolute paths from project- and
 * resource-data
 *
 *
 */
public class FolderHelper {
    public static final String ORIGINAL_IMAGES_FOLDER = "original_images";
    public static final String TERMINAL_FOLDER = "terminal_files";
    public static final String ADDITIONAL_FILES_FOLDER = "additional_files";
    public static final String LANGUAGES_FOLDER = "languages";
    public static final String SCRIPTS_FOLRDER = "scripts";
    public static final String UNITS_FOLDER = "units";
    public static final String MULTIMEDIA_FOLDER = "multimedia";
    public static final String AUDIO_FOLDER = "audio";
    public static final String IMPORTED_AUDIO_FOLDER = "imported_audio";
    /**
     * Root for every built path; it is used as given, so a trailing separator yields a doubled
     * one.
     */
    private String projektPath;

    public FolderHelper() {
        // With the empty default root, results start with the separator, e.g. "/original_images"
        // where the separator is "/".
        this("");
    }

    public FolderHelper(String p_projektPath) {
        projektPath = p_projektPath;
    }

    public String getProjektPath() {
        return projektPath;
    }
    
    public void setProjektPath(String projektPath) {
        this.projektPath = projektPath;
    }
    
    public String getOriginalFolderPath() {
        return projektPath + File.separator + ORIGINAL_IMAGES_FOLDER;
    }

    public String getTerminalFilesFolder() {
        return projektPath + File.separator + TERMINAL_FOLDER;
    }

    public String getAdditionalFilesFolder() {
        return projektPath + File.separator + TERMINAL_FOLDER
                + File.separator + ADDITIONAL_FILES_FOLDER;
    }

    public String getLanguageFolder(String p_lang) {
        // The language code is appended as the last segment, e.g. "de" gives
        // <project>/terminal_files/languages/de with "/" as separator.
        return projektPath + File.separator + TERMINAL_FOLDER
                + File.separator + LANGUAGES_FOLDER + File.separator + p_lang;
    }

    public String getOriginalImagePath(String orgImageName) {
        return projektPath + File.separator + ORIGINAL_IMAGES_FOLDER
                + File.separator + orgImageName;
    }

    public String getScaledImagePath(String scaledImageName) {
        return projektPath + File.separator + TERMINAL_FOLDER
                + File.separator + scaledImageName;
    }
    
    public String getImportedAudioFolder() {
        return projektPath + File.separator + IMPORTED_AUDIO_FOLDER;
    }

    public String getMultimediaFolder() {
        return projektPath + File.separator + TERMINAL_FOLDER
                + File.separator + MULTIMEDIA_FOLDER;
    }

    public String getAudioFolder() {
        return projektPath + File.separator + TERMINAL_FOLDER
                + File.separator + AUDIO_FOLDER;
    }
}
