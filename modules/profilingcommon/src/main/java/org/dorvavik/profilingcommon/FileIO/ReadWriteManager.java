package org.dorvavik.profilingcommon.FileIO;

import java.io.ByteArrayOutputStream;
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
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.DatatypeConverter;

import org.dorvavik.core.DorvavikPreferences;
import org.dorvavik.profilingcommon.reportobjects.ReportObject;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * Statische Klasse, welche die Testdaten einliest und für
 * die Anzeige vorbereitet.
 */
public class ReadWriteManager {

	public final static String MAX_VOLUME_OF_CACHED_REPORTS_IN_MB    = "VolumeCachedReports";
	public final static String MAX_VOLUME_OF_CACHED_STATISTICS_IN_MB = "VolumeCachedStatistics";
	public final static String MAX_VOLUME_OF_ATTACHED_FILES_IN_MB    = "VolumeAttachedFiles";
	public final static String REPORTER_NAME  = "ReporterName";
	public final static String REPORTER_EMAIL = "ReporterEmail";
	



	//Filepath to the Parent diractory
	private static final String PARENT_DIRECTORY = System.getProperty("netbeans.user");

	/**
	 * Get list of all objects of type ´type´.
	 * Naming convention of profiling plugin is Type extends Serializable
	 * @param type
	 * @return List of objects of type type.
	 */
	public static <T extends Serializable> List<T> listObjects(String type) {
		Map<File, Boolean> loadedFiles = new HashMap<>();
		List<T> validFiles = new LinkedList<T>();

		try {
			for (File file : filesOfType(type)) {
				String fileName = file.getName();
				if ((fileName.indexOf('.') == 0) && fileName.contains("-")
						&& type.equals(fileName.substring(fileName.indexOf('.') + 1, fileName.indexOf('-'))) && checkFile(file)) {
					try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
						Object readObj = in.readObject();
						validFiles.add((T) readObj);
						loadedFiles.put(file, true);
					} catch (IOException | ClassNotFoundException ex) {
						SystemUtils.printStackTrace(ex, true);
						loadedFiles.put(file, false);
					}
				}
			}
		} catch (NullPointerException ex) {
			SystemUtils.printStackTrace(ex, true);
		} finally {
			System.out.println("@@@ FILE CHECK @@@");
			System.out.println("===========================================================================");
			loadedFiles.keySet().forEach(file -> System.out.println(
					"File: " + file.getName() + "\t" + loadedFiles.get(file) + "\tcheckFile: " + checkFile(file)));
			System.out.println("===========================================================================");
			loadedFiles.entrySet().removeIf(e -> !e.getValue());
		}

		return validFiles;
	}

	/**
	 * Method to get all Reports from $PARENT_DIRECTORY as an array.
	 * @return Array of all reports in the ´netbeans.user´ directory.
	 */
	public static ReportObject[] listReports() {
		List<ReportObject> reportObjects = listObjects("report");
		return reportObjects.toArray(new ReportObject[reportObjects.size()]);
	}

	/**
	 * Method to write a serializable object in a file named after its type and MD5 checksum.
	 *
	 * @param objectToSave
	 *            Object to write.
	 * @param type
	 *            Type used in the file name.
	 */
	public static <T extends Serializable> void saveObject(T objectToSave, String type) {
		File fileToSave = new File(
				PARENT_DIRECTORY + File.separator + "." + type + "-" + ((int) (Math.random() * 300) + 1));
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileToSave))) {
			out.writeObject(objectToSave);
			out.close();
			// Generate new significant filename
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(Files.readAllBytes(fileToSave.toPath()));
			byte[] digest = md.digest();
			String myChecksum = DatatypeConverter.printHexBinary(digest).toUpperCase();
			File newFile = new File(PARENT_DIRECTORY + File.separator + "." + type + "-" + myChecksum);
			fileToSave.renameTo(newFile);
			// Check if really unmanipulated
			md.update(Files.readAllBytes(newFile.toPath()));
			digest = md.digest();
			assert myChecksum.equals(DatatypeConverter.printHexBinary(digest).toUpperCase());
		} catch (IOException ex) {
			SystemUtils.printStackTrace(ex, true);
		} catch (NoSuchAlgorithmException ex) {
			Logger.getLogger(ReadWriteManager.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	/**
	 * Method has to be called when the report is stored in ´netbeans.user´
	 * Checks if too big files have to be deleted.
	 *
	 * @param objectToSave
	 *            ReportObject that has been added to files
	 */
	public static void saveReport(ReportObject objectToSave) {
		saveObject(objectToSave, "report");
		fitCachedReportsToMax();
	}

	/**
	 * Removes older reports from the parent directory, if the cached reports
	 * got bigger than the configured maximum.
	 * 
	 * @return The amount of removed bytes from older reports.
	 */
	public static int fitCachedReportsToMax() {
		File parentDir = new File(PARENT_DIRECTORY);
		long maxCacheSize = getVolumeOfCachedReports() * 1024l * 1024;

		long actualCacheSize = 0;
		for (File f : listOfReportFiles()) {
			actualCacheSize += f.length();
		}

		File[] files = listOfReportFiles();
		Arrays.sort(files, (x, y) -> Long.valueOf(x.lastModified()).compareTo(y.lastModified()));
		boolean fits = false;
		int removedBytes = 0;

		if (maxCacheSize < actualCacheSize) {
			for (int i = 0; !fits && i < files.length; ++i) {
				removedBytes += files[i].length();
				fits = (actualCacheSize - removedBytes) <= maxCacheSize;
				files[i].delete();
			}
		}

		return removedBytes;
	}
	
	/**
	 * Removes older sessions from the parent directory, if the cached sessions
	 * got bigger than the configured maximum.
	 * 
	 * @return The amount of removed bytes from older sessions.
	 */
	public static int fitCachedSessionsToMax() {
		File parentDir = new File(PARENT_DIRECTORY);
		long maxCacheSize = getVolumeOfCachedSessions() * 1024l * 1024;

		long actualCacheSize = 0;
		for (File f : listOfSessionFiles()) {
			actualCacheSize += f.length();
		}

		File[] files = listOfSessionFiles();
		Arrays.sort(files, (x, y) -> Long.valueOf(x.lastModified()).compareTo(y.lastModified()));
		boolean fits = false;
		int removedBytes = 0;

		if (maxCacheSize < actualCacheSize) {
			for (int i = 0; !fits && i < files.length; ++i) {
				removedBytes += files[i].length();
				fits = (actualCacheSize - removedBytes) <= maxCacheSize;
				files[i].delete();
			}
		}

		return removedBytes;
	}

	/**
	 * Get a list of files only containing information for the specified type.
	 * @param type which the files should include.
	 * @return List of files of the specified type.
	 */
	public static ArrayList<File> filesOfType(String type) {
		File parentDir = new File(PARENT_DIRECTORY);

		ArrayList<File> files = new ArrayList<>();
		String name;
		for (final File f : parentDir.listFiles()) {
			name = f.getName();
			if (name.indexOf('.') == 0 && name.contains("-")
					&& type.equals(name.substring(name.indexOf('.') + 1, name.indexOf('-')))) {
				files.add(f);
			}
		}
		return files;
	}

	/**
	 * Get an Array of files only containing files for reports.
	 *
	 * @return Array of files.
	 */
	public static File[] listOfReportFiles() {
		ArrayList<File> reportFiles = filesOfType("report");
		File[] reportFilesArray = new File[reportFiles.size()];
		for (int i = 0; i < reportFiles.size(); ++i) {
			reportFilesArray[i] = reportFiles.get(i);
		}
		return reportFilesArray;
	}

	/**
	 * Get an Array of files only containing files for sessions.
	 *
	 * @return Array of files.
	 */
	public static File[] listOfSessionFiles() {
		ArrayList<File> sessionFiles = filesOfType("session");
		File[] sessionFilesArray = new File[sessionFiles.size()];
		for (int i = 0; i < sessionFiles.size(); ++i) {
			sessionFilesArray[i] = sessionFiles.get(i);
		}
		return sessionFilesArray;
	}

	/**
	 * Method to delete specified objects.
	 *
	 * @param type
	 *            to be delete.
	 */
	public static void cleanFiles(String type) {
		for (File f : filesOfType(type)) {
			f.delete();
		}
	}

	/**
	 * Deletion method for ReportObjects. Does not need the whole filepath for the
	 * deletion. Simplifies deletion for the user.
	 *
	 * @param report
	 *            ReportObject to delete.
	 */
	public static void deleteReport(ReportObject report) {
		String checksum = checksumOf(report);
		for (File f : filesOfType("report")) {
			if (checksum != null && f.getName().equals(".report-" + checksum) && checkFile(f)) {
				f.delete();
				if (report.getZippedProject() != null) {
					report.getZippedProject().delete();
				}
				break;
			}
		}
	}
	
	private static String checksumOf(Serializable obj) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
				out.writeObject(obj);
			}
			MessageDigest md = MessageDigest.getInstance("MD5");
			return DatatypeConverter.printHexBinary(md.digest(bytes.toByteArray())).toUpperCase();
		} catch (IOException | NoSuchAlgorithmException ex) {
			SystemUtils.printStackTrace(ex, true);
			return null;
		}
	}

	/**
	 * Extracts Report Object from its File.
	 *
	 * @param f
	 *            Report File
	 * @return Report objct from File value.
	 */
	public static ReportObject extractReport(File f) {
		ReportObject ret = null;
		if (checkFile(f)) {
			if (f.getName().contains(".report-")) {
				try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));) {
					ret = (ReportObject) in.readObject();
					in.close();
				} catch (IOException | ClassNotFoundException ex) {
					SystemUtils.printStackTrace(ex, true);
				}
			}
		}
		return ret;
	}

	/**
	 * Deletes all existing ReportObjects.
	 */
	public static void cleanReports() {
		for (File f : filesOfType("report")) {
			f.delete();
		}
	}

	/**
	 * Check if file's hash corresponds with the hash in the filename.
	 * 
	 * @param f
	 *            File to check.
	 * @return True if file is not manipulated.
	 */
	public static boolean checkFile(File f) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(Files.readAllBytes(Paths.get(f.getCanonicalPath())));
			byte[] digest = md.digest();
			return DatatypeConverter.printHexBinary(digest).toUpperCase()
					.equals(f.getName().substring(f.getName().indexOf('-') + 1));
		} catch (NoSuchAlgorithmException | IOException ex) {
			Logger.getLogger(ReadWriteManager.class.getName()).log(Level.SEVERE, null, ex);
			f.delete();
			return false;
		}
	}

	/**
	 * Starts the user preferences in the own bundledata.
	 */
	public static void initializeDefaults() {
		DorvavikPreferences.setInteger(MAX_VOLUME_OF_CACHED_REPORTS_IN_MB, 10);
		DorvavikPreferences.setInteger(MAX_VOLUME_OF_CACHED_STATISTICS_IN_MB, 100);
		DorvavikPreferences.setInteger(MAX_VOLUME_OF_ATTACHED_FILES_IN_MB, 10);
	}

	public static boolean setVolumeOfCachedReports(int n) {
		if (n > 0) {
			DorvavikPreferences.setInteger(MAX_VOLUME_OF_CACHED_REPORTS_IN_MB, n);
			return true;
		}
		return false;
	}

	public static boolean setVolumeOfCachedSessions(int n) {
		if (n > 0) {
			DorvavikPreferences.setInteger(MAX_VOLUME_OF_CACHED_STATISTICS_IN_MB, n);
			return true;
		}
		return false;
	}

	public static boolean setVolumeOfAttachedFiles(int n) {
		if (n > 0) {
			DorvavikPreferences.setInteger(MAX_VOLUME_OF_ATTACHED_FILES_IN_MB, n);
			return true;
		}
		return false;
	}

	public static int getVolumeOfCachedReports() {
		return DorvavikPreferences.getInteger(MAX_VOLUME_OF_CACHED_REPORTS_IN_MB, 10);
	}

	public static int getVolumeOfCachedSessions() {
		return DorvavikPreferences.getInteger(MAX_VOLUME_OF_CACHED_STATISTICS_IN_MB, 100);
	}

	public static int getVolumeOfAttachedFiles() {
		return DorvavikPreferences.getInteger(MAX_VOLUME_OF_ATTACHED_FILES_IN_MB, 10);
	}

	public static String getStringFromPreferences(String key, String defaultValue) {
		return DorvavikPreferences.getString(key, defaultValue);
	}

	public static void setStringInPreferences(String key, String value) {
		DorvavikPreferences.setString(key, value);
	}

	public static boolean getBooleanFromPreferences(String key, boolean defaultValue) {
		return DorvavikPreferences.getBoolean(key, defaultValue);
	}

	public static void setBooleanInPreferences(String key, boolean value) {
		DorvavikPreferences.setBoolean(key, value);
	}

	public static int getIntegerFromPreferences(String key, int defaultValue) {
		return DorvavikPreferences.getInteger(key, defaultValue);
	}

	public static void setIntegerInPreferences(String key, int value) {
		DorvavikPreferences.setInteger(key, value);
	}

	public static byte[] getByteArrayFromPreferences(String key, byte[] defaultValue) {
		return DorvavikPreferences.getByteArray(key, defaultValue);
	}

	public static void setByteArrayInPreferences(String key, byte[] value) {
		DorvavikPreferences.setByteArray(key, value);
	}

	/**
	 * Checks that all given files exist and are not larger than 10 MB.
	 * 
	 * @param files
	 *            to verify before initiating a scan
	 * @return true if all given files exist and are small enough
	 */
	public static boolean verifyFiles(ArrayList<File> files) {
		if (files == null) {
			return true;
		}

		boolean unchanged = true;
		long sizeOfFiles = 0;

		for (File f : files) {
			if ( !f.exists() || f.length() / (1024*1024) > 10 )
				unchanged = false;
		}

		return unchanged;
	}

	/**
	 * See verifyFiles(ArrayList<File> files) ... only now it removes the files
	 * that do not pass the check from the list.
	 * 
	 * @param files
	 *            to verify before initiating a scan.
	 * @return true if no file had to be removed.
	 */
	public static boolean verifyAndRemoveFiles(List<File> files) {

		if (files == null) {
			return true;
		}

		boolean unchanged = true;

		for (Iterator<File> it = files.iterator(); it.hasNext();) {
			File f = it.next();
			if ( !f.exists() || f.length() / (1024*1024) > 10 ) {
				it.remove();
				unchanged = false;
			}
		}

		return unchanged;
	}

}
