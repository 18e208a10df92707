package org.dorvavik.reporting.datatypes;

import java.io.File;

/**
 * Immutable pairing of a file with whether it may be deleted after sending.
 */
public class AttachableFile 
{
    
    private final File file;

    //if true the attached file can be deleted after getting sended
    private final boolean removable;

    public AttachableFile(File file, boolean removable) 
    {
        this.file = file;
        this.removable = removable;
    }

    public File getFile() 
    {

        return file;
    }

    public boolean isRemovable() 
    {
        return removable;
    }
    
    
    
}
