package org.dorvavik.reporting.io;

import jakarta.xml.bind.DatatypeConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.dorvavik.core.DorvavikPreferences;
import org.dorvavik.reporting.reports.ReportObject;
import org.dorvavik.utilities.logging.DorvavikLogger;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * Each stored object is one file in the netbeans.user directory named ".<type>-<MD5 hex of its
 * bytes>", so the name doubles as an integrity check.
 */
public class ReadWriteManager
{

    public final static String REPORT_DATA_STORAGE = "report";
    public final static String REPORT_DATA_STORAGE_GLOBAL_EXCEPTION_SUPPRESSION = "globalExceptionSuppression";
    public final static String REPORT_DATA_STORAGE_EXCEPTION_SUPPRESSION = "suppressedException";
    public final static String MAX_VOLUME_OF_CACHED_REPORTS_IN_MB = "VolumeCachedReports";
    public final static String MAX_VOLUME_OF_CACHED_STATISTICS_IN_MB = "VolumeCachedStatistics";
    public final static String MAX_VOLUME_OF_ATTACHED_FILES_IN_MB = "VolumeAttachedFiles";

    private final static String PARENT_DIRECTORY = System.getProperty("netbeans.user");

    /**
     * Lists the objects from the data storage which matches the given type.
     *
     * @param type
     * @param <T> extends Serializable
     *
     * @return List<T> list of object hierarchies
     */
    public static <T extends Serializable> List<T> listObjects(String type)
    {
        Map<File, Boolean> loadedFiles = new HashMap<>();
        List<T> validFiles = new LinkedList<>();

        try
        {
            ArrayList<File> dataStorageFiles = filesOfType(type);
            for (File file : dataStorageFiles)
            {
                String fileName = file.getName();
                // check the filename start, the type according to the requested list and the file name structure
                // [.type-MD5CHECKSUM]
                if (fileName.indexOf('.') == 0 && fileName.contains("-")
                    && type.equals(fileName.substring(fileName.indexOf('.') + 1, fileName.indexOf('-')))
                    && checkFile(file))
                {
                    try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file)))
                    {
                        Object readObj = in.readObject();
                        // Unchecked cast. Because of erasure, a wrong type fails only when a
                        // caller uses the element.
                        validFiles.add((T)readObj);
                        loadedFiles.put(file, true);
                    }
                    catch (IOException | ClassNotFoundException ex)
                    {
                        SystemUtils.printStackTrace(ex, true);
                        loadedFiles.put(file, false);
                    }
                }
            }
        }
        catch (NullPointerException ex)
        {
            SystemUtils.printStackTrace(ex, true);
        }
        finally
        {
            String logMessage = "";
            switch (type)
            {
                case REPORT_DATA_STORAGE:
                    logMessage = "Check data storage regarding \"unsended\" reports:\n";
                    break;
                case REPORT_DATA_STORAGE_EXCEPTION_SUPPRESSION:
                    logMessage = "Check data storage regarding \"suppressed\" reports:\n";
                    break;
                case REPORT_DATA_STORAGE_GLOBAL_EXCEPTION_SUPPRESSION:
                    logMessage = "Check data storage regarding \"global suppressed\" reports:\n";
                    break;
                default:
                    break;
            }

            StringBuilder sb = new StringBuilder();
            sb.append(logMessage);

            sb.append("===========================================================================\n");
            // The log calls checkFile again, which rereads and hashes every file and deletes one
            // that cannot be read.
            loadedFiles.keySet().forEach(loadedFile ->
                 sb.append("File: ").append(loadedFile.getName()).append("\t").
                     append(loadedFiles.get(loadedFile)).append("\t")
                     .append("checkFile: ").append(checkFile(loadedFile)).append("\n")
            );
            sb.append("===========================================================================\n");
            DorvavikLogger.info(sb.toString());
            // drop the entries of files that could not be loaded
            loadedFiles.entrySet().removeIf(e -> !e.getValue());
        }
        return validFiles;
    }

    public static ReportObject[] listReports()
    {
        List<ReportObject> reportObjects = listObjects(REPORT_DATA_STORAGE);
        return reportObjects.toArray(new ReportObject[reportObjects.size()]);
    }

    /**
     * Saves an object into the data storage.
     *
     * @param <T> extends Serializable
     * @param objectToSave object to save
     * @param type of object
     */
    public static <T extends Serializable> void saveObject(T objectToSave, String type)
    {
        // save the object as a binary file in the data storage
        File fileToSave = new File(PARENT_DIRECTORY
            + File.separator + "."
            + type + "-" + (int)(Math.random() * 300 + 1));

        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileToSave)))
        {
            out.writeObject(objectToSave);
            // Closed explicitly so every byte is on disk before the file is hashed.
            out.close();
            // rename the file to suffix the md5-hash
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(Files.readAllBytes(fileToSave.toPath()));
            byte[] digest = md.digest();
            String myChecksum = DatatypeConverter.printHexBinary(digest).toUpperCase();

            File newFile = new File(PARENT_DIRECTORY
                + File.separator + "."
                + type + "-" + myChecksum);
            fileToSave.renameTo(newFile);
            // digest() reset md, so this hashes only the renamed file. The assert runs only with
            // -ea.
            md.update(Files.readAllBytes(newFile.toPath()));
            digest = md.digest();
            assert (myChecksum.equals(DatatypeConverter.printHexBinary(digest).toUpperCase()));
        }
        catch (IOException ex)
        {
            SystemUtils.printStackTrace(ex, true);
        }
        catch (NoSuchAlgorithmException ex)
        {
            DorvavikLogger.severe(ex);
        }
    }

    /**
     * This method saves a report ensures that the finally cached reports volume is lesser than or equals the user defined maximum.
     *
     * @param objectToSave
     */
    public static void saveReport(ReportObject objectToSave)
    {
        // Saved before trimming. The new report is the newest file, so it is deleted last.
        ReadWriteManager.saveObject(objectToSave, REPORT_DATA_STORAGE);
        fitCachedReportsToMax();
    }

    /**
     * Removes the oldest report files until the data storage fits the user defined maximum.
     *
     * @return int The number of removed bytes.
     */
    public static int fitCachedReportsToMax()
    {
        // create file object for the data storage directory
        File parentDir = new File(PARENT_DIRECTORY);
        // read maximum size from settings (convert from MB to B)
        long maxCacheSize = DorvavikPreferences.getInteger(ReadWriteManager.class, MAX_VOLUME_OF_CACHED_REPORTS_IN_MB, 10) * 1048576;
        long actualCacheSize = 0;
        // determine actual size of data storage
        for (File f : listOfReportFiles())
        {
            actualCacheSize += f.length();
        }

        // list files of reports
        File[] files = listOfReportFiles();
        // sort them according to the last modification date
        Arrays.sort(files, (x, y) -> Long.compare(x.lastModified(), y.lastModified()));
        // actual size of data storage fits the maximum size
        boolean fits = false;

        int removedBytes = 0;
        // check if the actual size exceed the maximum size
        if (maxCacheSize < actualCacheSize)
        {
            // remove as much "old" reports as needed
            for (int i = 0; i < files.length && !fits; i++)
            {
                removedBytes += files[i].length();
                // is size of the data storage below threshold?
                fits = actualCacheSize - removedBytes <= maxCacheSize;
                // remove old file
                files[i].delete();
            }
        }
        return removedBytes;
    }

    /**
     * Same as fitCachedReportsToMax, but for "session" files with a 100 MB default.
     */
    public static int fitCachedSessionsToMax()
    {
        // create file object for the data storage directory
        File parentDir = new File(PARENT_DIRECTORY);
        // read maximum size from settings (convert from MB to B)
        long maxCacheSize = DorvavikPreferences.getInteger(ReadWriteManager.class, MAX_VOLUME_OF_CACHED_STATISTICS_IN_MB, 100) * 1048576;
        long actualCacheSize = 0;
        // determine actual size of data storage
        for (File f : listOfSessionFiles())
        {
            actualCacheSize += f.length();
        }

        // list files of sessions
        File[] files = listOfSessionFiles();
        // sort them according to the last modification date
        Arrays.sort(files, (x, y) -> Long.compare(x.lastModified(), y.lastModified()));
        // actual size of data storage fits the maximum size
        boolean fits = false;

        int removedBytes = 0;
        // check if the actual size exceed the maximum size
        if (maxCacheSize < actualCacheSize)
        {
            // remove as much "old" sessions as needed
            for (int i = 0; i < files.length && !fits; i++)
            {
                removedBytes += files[i].length();
                // is size of the data storage below threshold?
                fits = actualCacheSize - removedBytes <= maxCacheSize;
                // remove old file
                files[i].delete();
            }
        }
        return removedBytes;
    }

    /**
     * Lists the files in the current data storage which are of the particular type.
     *
     * @param type
     *
     * @return ArrayList
     */
    public static ArrayList<File> filesOfType(String type)
    {

        ArrayList<File> files = new ArrayList<File>();
        for (File f : new File(PARENT_DIRECTORY).listFiles())
        {
            String name = f.getName();
            // check the filename start, the type according to the requested list and the file name structure
            // [.type-MD5CHECKSUM]
            if (name.indexOf('.') == 0 && name.contains("-")
                && type.equals(name.substring(name.indexOf('.') + 1, name.indexOf('-'))))
            {
                files.add(f);
            }
        }

        return files;
    }

    /**
     * List all file object from binary report files from data storage.
     *
     * @return File[]
     */
    public static File[] listOfReportFiles()
    {
        ArrayList<File> reportFiles = ReadWriteManager.filesOfType(REPORT_DATA_STORAGE);
        File[] reportFilesArray = new File[reportFiles.size()];
        for (int i = 0; i < reportFiles.size(); i++)
        {
            reportFilesArray[i] = reportFiles.get(i);
        }
        return reportFilesArray;
    }

    /**
     * List all file object from binary session files from data storage.
     *
     * @return File[]
     */
    public static File[] listOfSessionFiles()
    {
        ArrayList<File> sessionFiles = ReadWriteManager.filesOfType("session");
        File[] sessionFilesArray = new File[sessionFiles.size()];
        for (int i = 0; i < sessionFiles.size(); i++)
        {
            sessionFilesArray[i] = sessionFiles.get(i);
        }
        return sessionFilesArray;
    }

    /**
     * Removes all files from data storage which are of the particular type.
     *
     * @param type
     */
    public static void cleanFiles(String type)
    {
        // Deletes without a hash check.
        for (File f : ReadWriteManager.filesOfType(type))
        {
            f.delete();
        }
    }

    public static void deleteReport(ReportObject report)
    {
        for (File f : ReadWriteManager.filesOfType(REPORT_DATA_STORAGE))
        {
            if (f.getName().contains(".report-"))
            {
                if (report.equals(extractReport(f)))
                {
                    f.delete();
                    // The report's zipped project is deleted together with the cached file.
                    if (report.getZippedProject() != null)
                    {
                        report.getZippedProject().delete();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Returns a entity of an particular file from data storage.
     *
     * @param f
     *
     * @return ReportObject
     */
    public static ReportObject extractReport(File f)
    {
        // Returns null on a hash mismatch, a name without ".report-", or a read failure. checkFile
        // may delete the file.
        ReportObject ret = null;

        if (checkFile(f) && f.getName().contains(".report-"))
        {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f)))
            {
                ret = (ReportObject) in.readObject();
                in.close();
            }
            catch (IOException | ClassNotFoundException ex)
            {
                SystemUtils.printStackTrace(ex, true);
            }
        }

        return ret;
    }

    /**
     * Removes all cached reports in the data storage of the particular file type.
     */
    public static void cleanReports()
    {
        for (File f : ReadWriteManager.filesOfType(REPORT_DATA_STORAGE))
        {
            f.delete();
        }
    }

    /**
     * Verifies the integrity of a object in the data storage.
     *
     * @param f
     *
     * @return boolean
     */
    public static boolean checkFile(File f)
    {
        // Compares the MD5 of the contents with the name text after the first '-'. A mismatch
        // returns false and leaves the file. Only a read or algorithm failure deletes it.
        try
        {
            MessageDigest md = MessageDigest.getInstance("MD5");    // Use MD5 algorithm  
            md.update(Files.readAllBytes(Paths.get(f.getCanonicalPath())));
            byte[] digest = md.digest();
            // Case-sensitive: a name with lower-case hex never matches.
            return DatatypeConverter.printHexBinary(digest).toUpperCase().equals(f.getName().substring(f.getName().indexOf('-') + 1));
        }
        catch (NoSuchAlgorithmException | IOException ex)
        {
            DorvavikLogger.severe(ex);
            // remove broken file
            f.delete();
        }

        return false;
    }

    /**
     * Initializes the default values for data management settings.
     */
    public static void initializeDefaults()
    {
        // 10 MB for reports, 100 MB for statistics and 10 MB for attachments, matching the
        // fallbacks used in the fit methods.
        DorvavikPreferences.setInteger(ReadWriteManager.class, MAX_VOLUME_OF_CACHED_REPORTS_IN_MB, 10);
        DorvavikPreferences.setInteger(ReadWriteManager.class, MAX_VOLUME_OF_CACHED_STATISTICS_IN_MB, 100);
        DorvavikPreferences.setInteger(ReadWriteManager.class, MAX_VOLUME_OF_ATTACHED_FILES_IN_MB, 10);
    }

    /**
     * Verifies the integrity of a list of attachable files.
     *
     * @param files
     *
     * @return boolean
     */
    public static boolean verifyFiles(ArrayList<File> files)
    {
        // A null list counts as unchanged.
        if (files == null)
        {
            return true;
        }

        boolean unchanged = true;
        long sizeOfFiles = 0;

        for (File f : files)
        {
            // Integer division: a file is rejected only from 11,534,336 bytes (11 MiB), so
            // 11,534,335 bytes still passes the fixed 10.
            if (!f.exists() || f.length() / 1048576 > 10)
            {
                unchanged = false;
            }
        }
        return unchanged;
    }


    /**
     * Same test as verifyFiles, but failing entries are removed from the list in place, so it must
     * support Iterator.remove. Returns false if any entry was removed.
     */
    public static boolean verifyAndRemoveFiles(List<File> files)
    {
        if (files == null)
        {
            return true;
        }

        boolean unchanged = true;

        for (Iterator<File> it = files.iterator(); it.hasNext();)
        {
            File f = it.next();
            if (!f.exists() || f.length() / 1048576 > 10)
            {
                it.remove();
                unchanged = false;
            }
        }
        return unchanged;
    }
}
