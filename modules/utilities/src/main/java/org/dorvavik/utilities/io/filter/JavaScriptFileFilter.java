package org.dorvavik.utilities.io.filter;

import java.io.File;
import java.io.FileFilter;

import org.dorvavik.utilities.io.IOUtils;

/**
 * Class that implements the FileFilter to filter JavaScript files (*.js).
 */
public class JavaScriptFileFilter implements FileFilter 
{

    /**
     * Tests whether or not the specified abstract pathname should be included in a pathname list.
     *
     * @param pathname - The abstract pathname to be tested.
     *
     * @return boolean - true if and only if pathname should be included
     */
    @Override
    public boolean accept(File pathname) 
    {
        boolean accept = false;
        
        // Tests the whole absolute path case-insensitively, so a directory whose name ends in
        // ".js" is accepted too.
        if ( IOUtils.endsWithJs(pathname.getAbsolutePath()) ) 
        {
            accept = true;
        }
        
        return accept;
    }
}
