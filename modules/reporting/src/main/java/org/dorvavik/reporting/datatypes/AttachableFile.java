/*
 * Pairs an attachment file with a flag saying whether it may be removed; both are set in the
 * constructor and only read afterwards.
 */
package org.dorvavik.reporting.datatypes;

import java.io.File;

public class AttachableFile
{
    private File file;
    private boolean removable;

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
