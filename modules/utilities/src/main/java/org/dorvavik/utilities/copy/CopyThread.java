/*
 * Copies one or more source paths into a single destination on its own thread and reports the
 * outcome to a CopyListener. A directory source has its direct entries copied into the destination
 * through CopyUtils.copyFiles; a file source is streamed onto the destination path. The listener
 * gets copyError on an IOException, which ends the run, and copyInterrupted while the thread is
 * interrupted. It gets copyFinished only when neither happened.
 */
package org.dorvavik.utilities.copy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.dorvavik.utilities.copy.interfaces.CopyListener;
import org.dorvavik.utilities.system.SystemUtils;

public class CopyThread extends Thread
{

    private final String[] srcPaths;
    private final String destPath;
    private final CopyListener copyListener;

    public CopyThread(String srcPath, String destPath, CopyListener copyListener)
    {
        this(new String[]
                { srcPath }, destPath, copyListener);
    }

    public CopyThread(String[] srcPaths, String destPath, CopyListener copyListener)
    {
        this.srcPaths = srcPaths;
        this.destPath = destPath;
        this.copyListener = copyListener;
    }

    @Override
    public void run()
    {
        boolean exceptionOccured = false;
        try
        {
            for (String currentSrcPath : srcPaths)
            {
                // Uses an exact string comparison, unlike CopyUtils.isSamePath, so C:\a and c:/a
                // are not treated as the same path here.
                if (!currentSrcPath.equals(destPath))
                {
                    File src = new File(currentSrcPath);
                    File dest = new File(destPath);
                    if (src.isDirectory())
                    {
                        dest.mkdirs();
                        String list[] = src.list();
                        for (int i = 0; i < list.length; i++)
                        {
                            // Interruption does not stop the loop: each remaining entry of this
                            // directory triggers another copyInterrupted call.
                            if (!isInterrupted())
                            {
                                String dest1 = dest.getAbsolutePath() + File.separator + list[i];
                                String src1 = src.getAbsolutePath() + File.separator + list[i];
                                // An entry whose destination already exists as a directory is
                                // skipped entirely. Other entries, including new subdirectories,
                                // go through copyFiles.
                                if (!new File(dest1).isDirectory())
                                {
                                    CopyUtils.copyFiles(src1, dest1);
                                }
                            }
                            else
                            {
                                copyListener.copyInterrupted();
                            }
                        }
                    }
                    else
                    {
                        // copyFileBuffered closes both streams.
                        FileInputStream fin = new FileInputStream(src);
                        FileOutputStream fout = new FileOutputStream(dest);

                        CopyUtils.copyFileBuffered(fin, fout);
                    }
                }
            }

        }
        catch (IOException ex)
        {
            SystemUtils.printStackTrace(ex, false);
            exceptionOccured = true;
            // The first IOException ends all copying, and files copied before it stay in place.
            copyListener.copyError(ex);
        }
        // isInterrupted is checked again here, so an interrupt that arrives after the last copy
        // still suppresses copyFinished.
        if (!isInterrupted() && !exceptionOccured)
        {
            copyListener.copyFinished();
        }
    }
}
