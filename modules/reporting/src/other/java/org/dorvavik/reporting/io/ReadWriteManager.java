/*
 * Stores serializable report data as hidden files in the directory given by the netbeans.user
 * property. Each file is named with a dot, a type, a dash and the uppercase hex MD5 of its
 * contents, so the name itself is the integrity check. saveObject writes a file and renames it to
 * its digest, and checkFile recomputes the digest. listObjects and extractReport read back only
 * files whose digest matches, and deleteReport finds its target through extractReport. filesOfType
 * is the name filter that the listing, cleanup and trimming methods build on. The two fit methods
 * delete the oldest files of one kind while the whole directory is over a size limit taken from
 * preferences.
 */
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
import org.dorvavik.reporting.utilities.SafeThrowableInfoObjectInputStream;
import org.dorvavik.reporting.utilities.ThrowableInfo;
import org.dorvavik.utilities.logging.DorvavikLogger;
import org.dorvavik.utilities.system.SystemUtils;

public class ReadWriteManager 
{
    /**
     * The three type names are the text between the leading dot and the first dash of a stored
     * file's name.
     */
    public static final String REPORT_DATA_STORAGE                    = "report";
    public static final String REPORT_DATA_STORAGE_GLOBAL_EXCEPTION_SUPPRESSION = "globalExceptionSuppression";
    public static final String REPORT_DATA_STORAGE_EXCEPTION_SUPPRESSION = "suppressedException";
    /**
     * Preference keys for size limits in megabytes; initializeDefaults sets them to 10, 100 and
     * 10.
     */
    public static final String MAX_VOLUME_OF_CACHED_REPORTS_IN_MB     = "VolumeCachedReports";
    public static final String MAX_VOLUME_OF_CACHED_STATISTICS_IN_MB  = "VolumeCachedStatistics";
    public static final String MAX_VOLUME_OF_ATTACHED_FILES_IN_MB     = "VolumeAttachedFiles";
    
    
    /**
     * Read once when the class loads and used for every path this class builds.
     */
    private static final String PARENT_DIRECTORY = System.getProperty("netbeans.user"); 
    
    /**
     * Deserializes each file of the given type whose digest matches, reading it as a ThrowableInfo
     * through SafeThrowableInfoObjectInputStream and casting it to T. Files that fail to read are
     * logged and left out, so the result holds only objects that were read successfully.
     */
    @SuppressWarnings({"unchecked"})
    public static <T extends Serializable> List<T> listObjects( String type )
    {
        Map<File, Boolean> loadedFiles = new HashMap<>();
        List<T> validFiles = new LinkedList<>();
        try
        {
            for ( File file : filesOfType(type) )
            {
                String fileName = file.getName();
                // Repeats the filesOfType test: for ".report-3FA0…" the text from index 1 up to
                // the dash is "report".
                if ( fileName.indexOf('.') == 0 && fileName.contains("-") && type.equals(fileName.substring(fileName.indexOf('.') + 1, fileName.indexOf('-'))) )
                {
                    // checkFile deletes a file it cannot read, and a digest mismatch means the
                    // file is skipped without being recorded in loadedFiles.
                    if ( checkFile ( file ) ) {
                        try ( ObjectInputStream in = new SafeThrowableInfoObjectInputStream(new FileInputStream(file)) )
                        {
                            ThrowableInfo readObj = (ThrowableInfo) in.readObject();
                            validFiles.add((T) readObj);
                            loadedFiles.put(file, Boolean.TRUE);
                        }
                        catch (IOException | ClassNotFoundException ex)
                        {
                            SystemUtils.printStackTrace(ex, true);
                            loadedFiles.put(file, Boolean.FALSE);
                        }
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
            // The summary is logged even after a failure; types other than the three constants get
            // no heading line.
            String logMessage = "";
            switch (type)
            {
                case ReadWriteManager.REPORT_DATA_STORAGE :
                    logMessage = "Check data storage regarding \"unsended\" reports:\n";
                    break;
                case ReadWriteManager.REPORT_DATA_STORAGE_EXCEPTION_SUPPRESSION :
                    logMessage = "Check data storage regarding \"suppressed\" reports:\n";
                    break;
                case ReadWriteManager.REPORT_DATA_STORAGE_GLOBAL_EXCEPTION_SUPPRESSION :
                    logMessage = "Check data storage regarding \"global suppressed\" reports:\n";
                    break;
                default:
                    // do nothing
            }

            StringBuilder sb = new StringBuilder();
            sb.append( logMessage );
            sb.append( "===========================================================================\n" );

            // Each recorded file is listed with its read outcome, and checkFile hashes it again
            // for the log line.
            loadedFiles.keySet().forEach
            (
               (loadedFile) ->
               {
                   sb.append( "File: " )
                     .append( loadedFile.getName() )
                     .append("\t")
                     .append( loadedFiles.get(loadedFile) )
                     .append("\tcheckFile: ")
                     .append( checkFile(loadedFile) )
                     .append( "\n" );
               }
            );

            sb.append( "===========================================================================\n" );
            DorvavikLogger.info( sb.toString() );

            loadedFiles.entrySet().removeIf( (e) -> e.getValue() == false );
        }
        return validFiles;
    }
    
    /**
     * Loads the stored reports through listObjects and copies them into an array.
     */
    public static ReportObject[] listReports()
    {
        List<ReportObject> reportObjects = listObjects(REPORT_DATA_STORAGE);
        return reportObjects.toArray( new ReportObject[reportObjects.size()] );
    }

    /**
     * Writes the object under a temporary name with a random suffix from 1 to 300 (Math.random()
     * of 0.5 gives 151), then renames the file to its content digest. As a result, identical
     * content always maps to the same final name.
     */
    public static <T extends Serializable> void saveObject( T objectToSave, String type )
    {
        File fileToSave = new File(PARENT_DIRECTORY + File.separator + "." + type + "-" + (int)(Math.random() * 300 + 1));
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileToSave)))
        {
            out.writeObject(objectToSave);
            // The explicit close flushes the stream's buffer before the file is read back, so the
            // digest covers all of its bytes; the second close from try-with-resources has no
            // further effect.
            out.close();
            MessageDigest md = MessageDigest.getInstance("MD5");

            md.update(Files.readAllBytes(fileToSave.toPath()));
            byte digest[] = md.digest();
            String myChecksum = jakarta.xml.bind.DatatypeConverter.printHexBinary(digest).toUpperCase();
            // The final name is the dot, the type, a dash and 32 hex characters, because MD5 gives
            // 16 bytes.
            File newFile = new File(PARENT_DIRECTORY + File.separator + "." + type + "-" + myChecksum);
            fileToSave.renameTo(newFile);
            // digest() has reset md, so this hashes the renamed file from scratch. If the rename
            // did not happen, reading newFile throws an IOException that the catch below logs. The
            // comparison runs only when assertions are enabled.
            md.update(Files.readAllBytes(newFile.toPath()));
            digest = md.digest();

            assert myChecksum.equals(jakarta.xml.bind.DatatypeConverter.printHexBinary(digest).toUpperCase());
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
     * Every save is followed by trimming the report cache to its limit.
     */
    public static void saveReport( ReportObject objectToSave )
    {
        saveObject(objectToSave, REPORT_DATA_STORAGE);
        fitCachedReportsToMax();
    }
    
    /**
     * Sums the size of every entry in the directory, not just reports, but deletes only report
     * files, oldest modification first, until the total fits. Example with the 10 MB limit and a
     * 12 MB total of three 1.5 MB reports: after the first deletion 10.5 MB remain, which is still
     * over, so a second deletion brings the total to 9 MB and the loop stops. It returns the bytes
     * removed, or 0 when already under the limit or when there are no report files.
     */
    public static int fitCachedReportsToMax()
    {
        File parentDir = new File(PARENT_DIRECTORY);
        // Converts the megabyte preference to bytes, falling back to 10 MB.
        long maxCacheSize = DorvavikPreferences.getInteger(ReadWriteManager.class, MAX_VOLUME_OF_CACHED_REPORTS_IN_MB, 10) * (1024 * 1024);
        long actualCacheSize = 0;
        for (File f : parentDir.listFiles()) actualCacheSize += f.length();
        File[] files = listOfReportFiles();
        Arrays.sort(files, (x,y) -> Long.compare(x.lastModified(), y.lastModified()));
        boolean fits = false;
        int removedBytes = 0;
        if (maxCacheSize < actualCacheSize)
        {
            for (int i = 0; i < files.length && !fits; i++)
            {
                removedBytes += files[i].length();
                // The file is deleted even on the pass where fits turns true, so the file that
                // brings the total under the limit is removed as well.
                fits = (actualCacheSize - removedBytes) <= maxCacheSize;
                files[i].delete();
            }
        }
        return removedBytes;
    }
    
    /**
     * Same trimming as fitCachedReportsToMax, applied to session files with a default limit of 100
     * MB, again measured against the whole directory's size.
     */
    public static int fitCachedSessionsToMax()
    {
        File parentDir = new File(PARENT_DIRECTORY);
        long maxCacheSize = DorvavikPreferences.getInteger(ReadWriteManager.class, MAX_VOLUME_OF_CACHED_STATISTICS_IN_MB, 100) * (1024 * 1024);
        long actualCacheSize = 0;
        for (File f : parentDir.listFiles()) actualCacheSize += f.length();
        File[] files = listOfSessionFiles();
        Arrays.sort(files, (x,y) -> Long.compare(x.lastModified(), y.lastModified()));
        boolean fits = false;
        int removedBytes = 0;
        if (maxCacheSize < actualCacheSize)
        {
            for (int i = 0; i < files.length && !fits; i++)
            {
                removedBytes += files[i].length();
                fits = (actualCacheSize - removedBytes) <= maxCacheSize;
                files[i].delete();
            }
        }
        return removedBytes;
    }

    /**
     * Keeps names that start with a dot and whose text before the first dash equals type. For
     * example, ".session-1A" matches "session" but ".sessions-1A" does not. It throws
     * NullPointerException when the directory cannot be listed.
     */
    public static ArrayList<File> filesOfType(String type)
    {
        ArrayList<File> files = new ArrayList<>();
        for (File f : new File(PARENT_DIRECTORY).listFiles())
        {
            String name = f.getName();
            if (name.contains(".") && name.contains("-") && name.indexOf('.') == 0 &&
                (type.equals(name.substring(name.indexOf('.') + 1, name.indexOf('-')))))
            {
                files.add(f);
            }
        }
        return files;
    }
    
    /**
     * Copies the report files into an array, in the order listFiles returned them.
     */
    public static File[] listOfReportFiles()
    {
        ArrayList<File> reportFiles = filesOfType("report");
        File[] reportFilesArray = new File[reportFiles.size()];
        for (int i = 0; i < reportFiles.size(); i++)
        {
            reportFilesArray[i] = reportFiles.get(i);
        }
        return reportFilesArray;
    }
    
    /**
     * Same as listOfReportFiles, for session files.
     */
    public static File[] listOfSessionFiles()
    {
        ArrayList<File> sessionFiles = filesOfType("session");
        File[] sessionFilesArray = new File[sessionFiles.size()];
        for (int i = 0; i < sessionFiles.size(); i++)
        {
            sessionFilesArray[i] = sessionFiles.get(i);
        }
        return sessionFilesArray;
    }
    
    /**
     * Deletes every file of the type, whether or not its digest matches.
     */
    public static void cleanFiles(String type)
    {
        for (File f : filesOfType(type)) 
        {
            f.delete();
        }
    }
    
    /**
     * Deserializes each report file and deletes the first one whose content equals the given
     * report by ReportObject.equals. It also deletes that report's zipped project when there is
     * one, then stops.
     */
    public static void deleteReport(ReportObject report)
    {
        for (File f : filesOfType("report"))
        {
            if (f.getName().contains(".report-") && report.equals(extractReport(f)))
            {
                f.delete();
                if (report.getZippedProject() != null) report.getZippedProject().delete();
                return;
            }
        }
    }
    
    /**
     * Returns null when the digest does not match, when the name is not a report name, or when
     * reading fails. Unlike listObjects, it reads with a plain ObjectInputStream.
     */
    public static ReportObject extractReport(File f)
    {
        ReportObject ret = null;
        if ( checkFile(f) && f.getName().contains(".report-") )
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
     * Same as cleanFiles for the report type.
     */
    public static void cleanReports()
    {
        for (File f : filesOfType("report")) f.delete();
    }

    /**
     * Hashes the whole file and compares the hex result with the name text after the first dash,
     * so a temporary name from saveObject such as ".report-151" never matches. A mismatch only
     * returns false, but a read or algorithm error also deletes the file.
     */
    public static boolean checkFile(File f) 
    {
        try 
        {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            md.update(Files.readAllBytes(Paths.get(f.getCanonicalPath())));
            byte digest[] = md.digest();
            return jakarta.xml.bind.DatatypeConverter.printHexBinary(digest).toUpperCase().equals(f.getName().substring(f.getName().indexOf('-') + 1));
        } 
        catch (NoSuchAlgorithmException | IOException ex)
        {
            DorvavikLogger.severe(ex);
            f.delete();
            return false;
        }
    }
    
    /**
     * Overwrites the stored limits with the same values the getters use as fallbacks.
     */
    public static void initializeDefaults()
    {
        DorvavikPreferences.setInteger(ReadWriteManager.class, MAX_VOLUME_OF_CACHED_REPORTS_IN_MB, 10);
        DorvavikPreferences.setInteger(ReadWriteManager.class, MAX_VOLUME_OF_CACHED_STATISTICS_IN_MB, 100);
        DorvavikPreferences.setInteger(ReadWriteManager.class, MAX_VOLUME_OF_ATTACHED_FILES_IN_MB, 10);
    }
    
    /**
     * A null list counts as valid. Otherwise the result is false if any file is missing or over 10
     * MB by whole-megabyte division, so a 10.9 MB file passes (10 is not over 10) while an 11 MB
     * file fails.
     */
    public static boolean verifyFiles(ArrayList<File> files)
    {
        if (files == null) return true;
        boolean unchanged = true;
        long sizeOfFiles = 0;
        for (File f : files)
        {
            if (!f.exists() || (f.length()/(1024 * 1024) > 10)) unchanged = false;
        }
        return unchanged;
    }
    
    /**
     * Uses the same test as verifyFiles, but removes the failing entries from the list through its
     * iterator, so the list must support removal. It returns false when anything was removed.
     */
    public static boolean verifyAndRemoveFiles(List<File> files)
    {
        if (files == null) return true;
        boolean unchanged = true;
        for (Iterator<File> it = files.iterator(); it.hasNext();)
        {
            File f = it.next();
            if (!f.exists() || (f.length()/(1024 * 1024) > 10))
            {
                it.remove();
                unchanged = false;
            }
        }
        return unchanged;
    }
}
