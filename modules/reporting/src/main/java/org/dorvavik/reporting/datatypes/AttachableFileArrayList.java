/*
 * An attachment list whose contains method treats two AttachableFile entries as equal when they
 * point to the same existing file by absolute path, rather than relying on object equality.
 */
package org.dorvavik.reporting.datatypes;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class provides a overridden contains(Object o) method for a file check by path.
 */
public class AttachableFileArrayList extends ArrayList<AttachableFile>
{
    @Override
    public boolean contains(Object o)
    {
        boolean contains = false;
        if (o != null)
        {
            if (o instanceof AttachableFile)
            {
                AttachableFile attachableFileToFind = (AttachableFile)o;
                // If the searched file is null or missing on disk, the result is false even when
                // that same object is in the list; entries whose file is missing are also skipped.
                if (attachableFileToFind.getFile() != null && attachableFileToFind.getFile().exists())
                {
                    // The loop stops at the first entry that matches.
                    for (Iterator<AttachableFile> it = iterator(); it.hasNext() && !contains;)
                    {
                        AttachableFile currentAttachableFile = it.next();
                        if (currentAttachableFile.getFile() != null && currentAttachableFile.getFile().exists())
                        {
                            contains = currentAttachableFile.getFile().getAbsolutePath().equals(attachableFileToFind.getFile().getAbsolutePath());
                        }
                    }
                }
            }
            else
            {
                // Arguments that are not AttachableFile fall back to ArrayList's equals-based
                // search; a null argument returns false.
                contains = super.contains(o);
            }
        }

        return contains;
    }
}
