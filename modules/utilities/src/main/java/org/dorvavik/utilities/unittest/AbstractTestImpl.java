/*
 * Static helpers for file-based JUnit tests. initWorkingDir builds WORKING_DIR under the
 * workspace-level TEST_FOLDER_PATH, and the other helpers create, check, hash, extract into and
 * delete files and folders there. The static settings are shared by every subclass, and
 * initWorkingDir must run before deleteTempFolder, which otherwise works on an empty path. Most
 * failures are logged through DorvavikLogger rather than thrown; testExistsFile and extractFile
 * instead fail the test through JUnit assertions.
 */
package org.dorvavik.utilities.unittest;

import java.io.File;
import java.io.IOException;

import org.junit.Assert;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.FileFolderUtils;
import org.dorvavik.utilities.copy.CopyUtils;
import org.dorvavik.utilities.logging.DorvavikLogger;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * This is an abstract test implementation class containing some usefull test methods.
 *
 */
public abstract class AbstractTestImpl {
	protected static boolean DELETE_TEMP_FOLDER = false;
	/**
	 * When true, successful operations are logged at info level; failures are logged either way.
	 */
	protected static boolean PRINT_DEBUG = true;
	/**
	 * Resolved relative to the directory computed in initWorkingDir.
	 */
	protected static String TEST_FOLDER_PATH = "workspace" + File.separator
			+ "_junit_temp";
	/**
	 * Empty until initWorkingDir sets it.
	 */
	protected static String WORKING_DIR = "";

	protected static int currentTestCase = 0;

	/**
	 * Returns false both when the path does not exist and when File.delete fails, but only the
	 * second case is logged. File.delete removes a directory only if it is empty.
	 */
	public static boolean deleteFile(String path) {
		boolean deletedFile = false;
		File f = new File(path);

		if (f.exists()) {
			deletedFile = f.delete();
			if (deletedFile) {
				if (PRINT_DEBUG) {
					DorvavikLogger.info("Deleted file: "
							+ f.getAbsolutePath());
				}
			} else {
				DorvavikLogger.severe("Could not delete directory: "
						+ f.getAbsolutePath());
			}
		}
		return deletedFile;
	}

	/**
	 * Any exception from CommonUtils.createFileMD5 is printed and logged, and the initial empty
	 * string is returned in place of a hash.
	 */
	public static String createFileMD5(String path) {
		String md5 = "";
		try {
			md5 = CommonUtils.createFileMD5(path);
		} catch (IOException ex) {
			SystemUtils.printStackTrace(ex,true);
			DorvavikLogger.severe("Could not create MD5 of file: " + path);
		} catch (Exception ex) {
			SystemUtils.printStackTrace(ex,true);
			DorvavikLogger.severe("Could not create MD5 of file: " + path);
		}
		return md5;
	}

	public static boolean testExistsFile(String path) {
		return testExistsFile(path, true);
	}

	/**
	 * A mismatch between the actual state and expectedResult throws AssertionError; otherwise the
	 * actual existence is returned.
	 */
	public static boolean testExistsFile(String path, boolean expectedResult) {
		boolean exists = false;

		File f = new File(path);
		exists = f.exists();

		if (expectedResult) {
			Assert.assertTrue("File does not exist [" + path + "]: ", exists);
		} else {
			Assert.assertFalse("File should not exist [" + path + "]: ", exists);
		}

		return exists;
	}

	protected static void initWorkingDir(String tempFolderName){
		// An empty path resolves to the process working directory.
		File test = new File("");
		String directory = test.getAbsolutePath();
		
		// inside these projects, step four levels up to the workspace root
		if(directory.contains("PRJ_Core") || directory.contains("PRJ_CAN_IO")){
			// Each substring drops the last path segment, so /ws/a/b/c/PRJ_Core becomes /ws.
			directory = directory.substring(0,directory.lastIndexOf(File.separator));
			directory = directory.substring(0,directory.lastIndexOf(File.separator));
			directory = directory.substring(0,directory.lastIndexOf(File.separator));
			directory = directory.substring(0,directory.lastIndexOf(File.separator));
		}
		
		// For example, /ws with tempFolderName t1 gives /ws/workspace/_junit_temp/t1 on Unix.
		WORKING_DIR = directory + File.separator + TEST_FOLDER_PATH + File.separator + tempFolderName;
		if (PRINT_DEBUG) {
			DorvavikLogger.info("Set Working Directory: " + WORKING_DIR);
		}
	}

	protected static boolean createFolder(String path) {
		File folder = new File(path);
		// mkdirs also creates missing parents, and it returns false when the folder already
		// exists, so an existing folder is logged as a failure.
		boolean createFolderOK = folder.mkdirs();

		if (createFolderOK) {
			if (PRINT_DEBUG) {
				DorvavikLogger.info("Created directory: "
						+ folder.getAbsolutePath());
			}
		} else {
			DorvavikLogger.severe("Could not create directory: "
					+ folder.getAbsolutePath());
		}

		return createFolderOK;
	}
	
	protected static void deleteTempFolder(){
		File temp = new File(WORKING_DIR);
		
		boolean deleteOK = false;

		try {
			FileFolderUtils.deleteDirectory(temp);
			// Reached only when deleteDirectory returns without an IOException; other exceptions
			// propagate to the caller.
			deleteOK = true;
		} catch (IOException ex) {
			SystemUtils.printStackTrace(ex,true);
		}

		if (deleteOK) {
			if (PRINT_DEBUG) {
				DorvavikLogger.info("Deleted directory: "
						+ temp.getAbsolutePath());
			}
		} else {
			DorvavikLogger.severe("Could not delete directory: "
					+ temp.getAbsolutePath());
		}
	}
	
	/**
	 * Copies a classpath resource, resolved against the concrete test class, into pathToExtract
	 * under the resource's own file name. Returns that destination path, or an empty string when
	 * the export reports failure.
	 */
	protected String extractFile(String resourcePath, String pathToExtract){
		File tempFile = new File(resourcePath);
		
		String fileName = tempFile.getName();
		String destPath = pathToExtract + File.separator + fileName;
		
		boolean writeSourceOK = false;
		try {
			writeSourceOK = CopyUtils.exportResource(this.getClass(),
					resourcePath, destPath);
			if (AbstractTestImpl.PRINT_DEBUG && writeSourceOK) {
				DorvavikLogger.info("Extracted file [" + resourcePath + "]: "
						+ destPath);
			}
		} catch (Exception ex) {
			DorvavikLogger.severe("Resource does not exist: " + resourcePath);
			SystemUtils.printStackTrace(ex,true);
		}

		File resourceFile = new File(destPath);
		// Runs even after an exception, so a missing destination file fails the test here. If a
		// file from an earlier run exists but the export failed, the method returns an empty
		// string instead.
		Assert.assertTrue("Source File does not exists: "
				+ resourcePath, resourceFile.exists());
		if (!writeSourceOK) {
			DorvavikLogger.severe("Could extract File: " + resourcePath
					+ " to destination: " + pathToExtract);
			destPath = "";
		}
		
		return destPath;
	}
}
