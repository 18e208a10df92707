/*
 * File-copy helpers. Most byte copies go through copyFileBuffered, which reads in fixed-size
 * chunks and closes both streams it is given. Directory copies list the source's direct entries
 * and recurse through copyFiles, skipping any entry whose destination already exists as a
 * directory. copyDirectoryWithCount walks the whole tree to count files, report progress and
 * optionally copy. Other helpers start a CopyThread for background copies, write classpath
 * resources to files and unpack a jar resource into a folder.
 */
package org.dorvavik.utilities.copy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.jar.JarFile;

import org.apache.commons.io.FileUtils;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.copy.interfaces.CopyListener;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.utilsProgressInterface;

public class CopyUtils
{

    /*
     *  copies a file and returns the number of bytes copied.
     *  optionally prints a message after copying
     */
    public static int copyFile(String currentSourcePath, String currentDestPath, boolean withOutput) throws FileNotFoundException, IOException
    {
        // Returns 0 without copying when either path is null or empty, when both name the same
        // path per isSamePath, or when the source does not exist.
        int bytesCopied = 0;
        if (currentSourcePath != null && !currentSourcePath.isEmpty()
                && currentDestPath != null && !currentDestPath.isEmpty())
        {
            if (isSamePath(currentSourcePath, currentDestPath))
            {
                String copyMsg = currentSourcePath + " and " + currentDestPath
                        + " are equal. Nothing to do.";
                CommonUtils.displayOutputMessage(copyMsg);
            }
            else
            {

                File sourceFile = new File(currentSourcePath);
                if (sourceFile.exists())
                {
                    FileInputStream fin = new FileInputStream(sourceFile);
                    FileOutputStream fout = new FileOutputStream(currentDestPath);
                    bytesCopied = CopyUtils.copyFileBuffered(fin, fout);
                    if (withOutput)
                    {
                        String copyMsg = "Copied " + currentSourcePath + " to " + currentDestPath
                                + " copied " + bytesCopied + " Bytes";
                        CommonUtils.displayOutputMessage(copyMsg);
                    }
                }
            }

        }
        return bytesCopied;
    }

    /**
     * Compares the paths after turning backslashes into slashes and ignoring case. For example,
     * C:\Data\a.txt and c:/data/A.TXT count as equal, but relative and absolute forms of the same
     * file still differ.
     */
    public static boolean isSamePath(String source, String dest)
    {
        String tmpSource = source.replace("\\", "/");
        String tmpDest = dest.replace("\\", "/");
        return tmpSource.equalsIgnoreCase(tmpDest);
    }

    /*
     * copy files
     */
    public static void copyFiles(String strPath, String dstPath) throws FileNotFoundException, IOException
    {
        if (!isSamePath(strPath, dstPath))
        {
            File src = new File(strPath);
            File dest = new File(dstPath);

            // A directory is mirrored recursively into dest, which is created if needed. Existing
            // destination files are overwritten, and entries whose destination is already a
            // directory are skipped.
            if (src.isDirectory())
            {
                dest.mkdirs();
                String list[] = src.list();
                for (int i = 0; i < list.length; i++)
                {
                    String dest1 = dest.getAbsolutePath() + File.separator + list[i];
                    String src1 = src.getAbsolutePath() + File.separator + list[i];
                    if (!new File(dest1).isDirectory())
                    {
                        copyFiles(src1, dest1);
                    }
                }
            }
            else
            {
                FileInputStream fin = new FileInputStream(src);
                FileOutputStream fout = new FileOutputStream(dest);
                copyFileBuffered(fin, fout);
            }
        }
    }

    /*
     * Copy file in a new Thread, with CopyListener for Feedback
     */
    public static Thread copyFileThreaded(String srcPath, String dstPath,
            CopyListener copyListener)
    {
        CopyThread copyThread = new CopyThread(srcPath, dstPath, copyListener);
        copyThread.start();
        return copyThread;
    }

    /*
     * Copy files in a new Thread
     */
    public static Thread copyFilesThreaded(String[] srcPaths, String dstPath,
            CopyListener copyListener)
    {
        CopyThread copyThread = new CopyThread(srcPaths, dstPath, copyListener);
        copyThread.start();
        return copyThread;
    }

    /*
     * Copy buffered
     */
    public static int copyFileBuffered(InputStream p_inputStream,
            OutputStream p_outputStream) throws IOException
    {
        // Uses a default buffer of 1024 bytes.
        return copyFileBuffered(p_inputStream, p_outputStream, 1024);
    }

    public static int copyFileBuffered(InputStream p_inputStream,
            OutputStream p_outputStream, int bufferSize) throws IOException
    {
        int bytesRead = 0;
        int length = 0;
        byte[] buf = new byte[bufferSize];
        // Reads until read returns -1. For example, if each read fills the buffer, a 2500-byte
        // stream with the default 1024-byte buffer is copied as 1024, 1024 and 452 bytes and 2500
        // is returned. A zero-size buffer makes read return 0, which ends the loop with nothing
        // copied.
        while ((length = p_inputStream.read(buf)) > 0)
        {
            p_outputStream.write(buf, 0, length);
            bytesRead += length;
        }
        // Both streams are closed here once copying ends, so callers hand over ownership of them.
        p_inputStream.close();
        p_outputStream.close();
        // bytesRead is an int, so totals above Integer.MAX_VALUE bytes wrap around.
        return bytesRead;
    }

    /*
     * Copy from jar
     */
    /*
     * overloaded method with sourcedir and destinationpath
     */
    public static boolean copyFilesFromJar(Class<?> sourceClass, String name,
            String sourcePath, String destinationPath)
    {
        InputStream source = null;
        OutputStream dest = null;
        // The target file is destinationPath plus the platform separator plus name. The resource
        // is sourcePath + "/" + name, resolved by Class.getResourceAsStream relative to the
        // class's package unless it starts with "/".
        File file = new File(destinationPath + File.separator + name);

        try
        {
            source = sourceClass.getResourceAsStream(sourcePath + "/" + name);
            // The destination file is created or truncated before the resource is checked, so a
            // false return can still leave an empty file behind.
            dest = new FileOutputStream(file);
            if (source != null && dest != null)
            {
                copyFileBuffered(source, dest);
                return true;
            }
            else
            {
                return false;
            }

        }
        catch (FileNotFoundException ex)
        {
            // Failures are printed and reported as false rather than thrown.
            SystemUtils.printStackTrace(ex, true);
            return false;
        }
        catch (IOException ex)
        {
            SystemUtils.printStackTrace(ex, true);
            return false;
        }
    }

    /*
     * with sourcepath and destinationpath
     */
    public static boolean copyFilesFromJar(Class<?> sourceClass, String sourcePath, String destinationPath)
    {
        InputStream source = null;
        OutputStream dest = null;
        // Here destinationPath is the full target file path and sourcePath the full resource name.
        File file = new File(destinationPath);
        try
        {
            source = sourceClass.getResourceAsStream(sourcePath);
            dest = new FileOutputStream(file);

            if (source != null && dest != null)
            {
                copyFileBuffered(source, dest);
                return true;
            }
            else
            {
                return false;
            }
        }
        catch (FileNotFoundException ex)
        {
            SystemUtils.printStackTrace(ex, true);
            return false;
        }
        catch (IOException ex)
        {
            SystemUtils.printStackTrace(ex, true);
            return false;
        }
    }

    /*
     * Copy from jar and extract
     */
    public static boolean copyAndExtractDirectoryFromJar(Class<?> sourceClass, String jarToCopy, String sourcePath, String destinationPath)
    {
        try
        {
            // The jar resource is copied into destinationPath under its own name, then extracted
            // there. If the copy returns false, extraction is skipped, but the method still
            // returns true.
            if (copyFilesFromJar(sourceClass, jarToCopy, sourcePath, destinationPath))
            {
                JarFile jarFile = new JarFile(destinationPath + "/" + jarToCopy);
                CommonUtils.extractJarFile(jarFile, destinationPath);
            }

            //delete jar file
            File jarToDelete = new File(destinationPath + File.separator + jarToCopy);
            if (jarToDelete.exists())
            {
                jarToDelete.delete();
            }
            return true;

        }
        catch (IOException ex)
        {
            return false;
        }

    }
    /*
     * method to copy files from a designated class path.
     * className - The class signifies the base point
     *
     * resoucePath - starting the resource path
     *
     * destination - the destination path
     *
     */
    public static boolean exportResource(Class<?> className, String resourcePath,
            String destination) throws Exception
    {
        // Returns true whenever it returns at all; failures surface as exceptions from Commons IO
        // copyURLToFile, which overwrites dest.
        URL inputUrl = className.getResource(resourcePath);
        File dest = new File(destination);
        FileUtils.copyURLToFile(inputUrl, dest);
        return true;
    }

    /*
     * copy directory from to
     */
    public static void copyDirectory(String srcPath, String dstPath) throws IOException
    {
        copyDirectory(srcPath, dstPath, true);
    }

    public static void copyDirectory(String srcPath, String dstPath,
            boolean deleteDestination) throws IOException
    {
        File src = new File(srcPath);
        File dest = new File(dstPath);

        // When deleteDestination is set, the old destination is removed first, so no existing
        // subdirectory blocks the copy below.
        if (deleteDestination && dest.exists())
        {
            CommonUtils.deleteDirectory(dest);
        }

        if (src.isDirectory())
        {
            dest.mkdirs();
            String list[] = src.list();
            for (int i = 0; i < list.length; i++)
            {
                String dest1 = dest.getAbsolutePath() + File.separator + list[i];
                String src1 = src.getAbsolutePath() + File.separator + list[i];
                if (!new File(dest1).isDirectory())
                {
                    copyFiles(src1, dest1);
                }
            }
        }
        else
        {
            // A single-file source is copied one byte at a time without a buffer, unlike
            // copyFiles.
            FileInputStream fin = new FileInputStream(src);
            FileOutputStream fout = new FileOutputStream(dest);
            int c;
            while ((c = fin.read()) >= 0)
            {
                fout.write(c);
            }
            fin.close();
            fout.close();
        }
    }

    /*
     * Copy directory with counter
     */
    public static int copyDirectoryWithCount(String p_strPath, int p_count)
            throws IOException
    {
        // Count-only walk with no destination. It returns p_count plus the number of non-directory
        // files under the path, e.g. a folder with 3 files and a subfolder with 2 gives 5 for
        // p_count 0.
        return copyDirectoryWithCount(p_strPath, "", null, p_count, true, false);
    }

    public static int copyDirectoryWithCount(String p_strPath,
            String p_dstPath, utilsProgressInterface p_interface, int p_count,
            boolean p_countOnly, boolean p_delDestIfExist) throws IOException
    {
        File src = new File(p_strPath);
        File dest = new File(p_dstPath);
        int count = p_count;

        // An empty destination path skips deletion and mkdirs; child destination paths are then
        // built from the working directory but are used only when copying.
        if (!(p_dstPath.isEmpty()) && dest.exists() && p_delDestIfExist)
        {
            CommonUtils.deleteDirectory(dest);
        }

        if (src.isDirectory())
        {
            if (!p_dstPath.isEmpty())
            {
                dest.mkdirs();
            }
            String list[] = src.list();
            for (int i = 0; i < list.length; i++)
            {
                String source = src.getAbsolutePath() + File.separator + list[i];
                String destination = dest.getAbsolutePath() + File.separator + list[i];
                File sourceFile = new File(source);
                if (sourceFile.isDirectory())
                {
                    // The running count is threaded through the recursion, so progress values keep
                    // rising across folders.
                    count = copyDirectoryWithCount(source, destination, p_interface, count,
                            p_countOnly, p_delDestIfExist);
                }
                else
                {
                    count++;
                    if (p_interface != null)
                    {
                        // Progress is reported with the running total before the file is copied.
                        p_interface.setProgress(count);
                    }
                    if (!p_countOnly)
                    {
                        // copyFile quietly copies nothing when the source is missing, but the file
                        // was already counted.
                        CopyUtils.copyFile(source, destination, false);
                    }
                }
            }
        }
        else
        {
            /* increment the counter */
            count++;
            if (p_interface != null)
            {
                p_interface.setProgress(count);
            }
            if (!p_countOnly)
            {
                copyFile(p_strPath, p_dstPath, false);
            }
        }
        return count;
    }

    public boolean interruptThread = false;

}
