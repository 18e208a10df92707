/*
 * File filter that keeps only directories, for example to list the subfolders of a folder with
 * File.listFiles.
 */
package org.dorvavik.utilities.io.filter;

import java.io.File;
import java.io.FileFilter;

/**
 * Class that implements the FileFilter to list the folders of a JavaScript folder.
 */
public class JavaScriptFolderFilter implements FileFilter
{

    /**
     * Tests whether or not the specified abstract pathname should be included in a pathname list.
     *
     * @param pathname - The abstract pathname to be tested.
     *
     * @return boolean - true if and only if pathname is a directory
     */
    @Override
    public boolean accept(File pathname)
    {
        // isDirectory is also false for paths that do not exist.
        return pathname.isDirectory();
    }
}
