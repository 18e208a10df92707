package org.dorvavik.utilities.junit;

import java.io.File;
import java.io.IOException;

import org.junit.Assert;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.FileFolderUtils;
import org.dorvavik.utilities.copy.CopyUtils;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * Abstract base for test implementations (working directory setup, handling
 * of files and folders)
 */
public abstract class AbstractTestImpl {

    protected static boolean DELETE_TEMP_FOLDER = false;
    /**
     * Gates only the [INFO] output; [ERROR] messages are always printed.
     */
    protected static boolean PRINT_DEBUG = true;
 
    protected static String TEST_FOLDER_PATH = "workspace" + File.separator + "_junit_temp";
    /**
     * Stays empty until initWorkingDir runs, and deleteTempFolder deletes whatever this points to,
     * so initWorkingDir must run first.
     */
    protected static String WORKING_DIR = "";

    protected static int currentTestCase = 0;


    /**
     * Initialisation of global parameters
     *
     * @param tempFolderName Name of working directory
     */
    protected static void initWorkingDir(final String tempFolderName) {
        // Get the current working directory
        final File test = new File("");
        // An empty relative path resolves to the JVM's current working directory.
        String directory = test.getAbsolutePath();
        // Check if the project is PRJ_Core or PRJ_CAN_IO
        if (directory.contains("PRJ_Core") || directory.contains("PRJ_CAN_IO")) {
            // Remove folder: PRJ_Core
            directory = directory.substring(0, directory.lastIndexOf(File.separator));
            // Remove folder: platform
            directory = directory.substring(0, directory.lastIndexOf(File.separator));
            // Remove folder: modules
            directory = directory.substring(0, directory.lastIndexOf(File.separator));
            // Remove folder: [project folder] (PRJ_CAN_IO_Core)
            directory = directory.substring(0, directory.lastIndexOf(File.separator));
        }

        // The result is <root>/workspace/_junit_temp/<tempFolderName>. Inside PRJ_Core or
        // PRJ_CAN_IO the four trailing folders are stripped first, so every module shares one
        // root: <root>/PRJ_CAN_IO_Core/modules/platform/PRJ_Core becomes <root>.
        WORKING_DIR = directory
                + File.separator + TEST_FOLDER_PATH
                + File.separator + tempFolderName;

        if (PRINT_DEBUG) {
            System.out.println("[INFO] - Set Working Directory: " + WORKING_DIR);
        }

    }

    /**
     * Create a folder specified by input string "path"
     *
     * @param path path of the folder that is to be created
     * @return result A Boolean value is returned to the caller indicating
     * whether the folder was successfully created or not
     */
    protected static boolean createFolder(final String path) {
        // Create a File object for the output file
        final File folder = new File(path);
        // Attempt to create the folder
        final boolean createFolderOK = folder.mkdirs();
        // Check result
        if (createFolderOK) {
            if (PRINT_DEBUG) {
                System.out.println("[INFO] - Created directory: " + folder.getAbsolutePath());
            }
        } else {
            // mkdirs also returns false when the folder already exists, so a folder left over from
            // an earlier run is reported here as an error and false is returned.
            System.err.println("[ERROR] - AbstractTestImpl::createFolder()"
                    + " => Could not create directory: " + folder.getAbsolutePath());
        }
        // Return value
        return createFolderOK;
    }

    /**
     * Delete entire test directory with all contents.
     */
    protected static void deleteTempFolder() {
        final File temp = new File(WORKING_DIR);

        boolean deleteOK = false;

        try {
            FileFolderUtils.deleteDirectory(temp);
            // Only reached if deleteDirectory returned without throwing.
            deleteOK = true;
        } catch (IOException ex) {
            // The failure is logged, not rethrown, so the calling test goes on.
            SystemUtils.printStackTrace(ex, true);
        }

        if (deleteOK) {
            if (PRINT_DEBUG) {
                System.out.println("[INFO] - Deleted directory: " + temp.getAbsolutePath());
            }
        } else {
            System.err.println("[ERROR] - AbstractTestImpl::deleteTempFolder()"
                    + " => Could not delete directory: " + temp.getAbsolutePath());
        }

    }

    /**
     * Delete file specified by parameter String "path" 
     *
     * @param path file path that is to be deleted
     * @return deletedFile A boolean value to be returned to the caller indicating
     * whether or not the file was deleted
     */
    public static boolean deleteFile(final String path) {
        boolean deletedFile = false;
        final File f = new File(path);

        // A missing file returns false without any message, so false does not tell "absent" from
        // "could not delete".
        if (f.exists()) {
            deletedFile = f.delete();

            if (deletedFile) {
                if (PRINT_DEBUG) {
                    System.out.println("[INFO] - Deleted file: " + f.getAbsolutePath());
                }
            } else {
                System.err.println("[ERROR] - AbstractTestImpl::deleteFile()"
                        + " => Could not delete directory: " + f.getAbsolutePath());
            }
        }

        return deletedFile;
    }

    /**
     * Create MD5 for file specified by parameter String "path"
     *
     * @param path path of the file to hash
     * @return md5 MD5 of the file, or an empty string on failure
     */
    public static String createFileMD5(final String path) {
        // An empty string marks failure, so a later comparison with an expected hash fails instead
        // of throwing.
        String md5 = "";

        try {
            md5 = CommonUtils.createFileMD5(path);
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, true);
            System.err.println("[ERROR] - AbstractTestImpl::createFileMD5()"
                    + " => Could not create MD5 of file: " + path);
        } catch (Exception ex) {
            // Catches everything else as well, so every failure ends as the empty result.
            SystemUtils.printStackTrace(ex, true);
            System.err.println("[ERROR] - AbstractTestImpl::createFileMD5()"
                    + " => Could not create MD5 of file: " + path);
        }

        return md5;
    }

    /**
     * Ensures that the output file is created.
     *
     * @param path file that is to be verified
     * @return exists A boolean value is returned indicating whether or not the
     * output file was successfully found
     */
    public static boolean testExistsFile(final String path) {
        // Defaults to expecting the file to exist.
        return testExistsFile(path, true);
    }

    /**
     * Verify if the file exists or not according the parameter: expectedResult
     *
     * @param path file that is to be verified
     * @param expectedResult true or false
     * @return exists A boolean value is returned indicating whether or not the
     * output file was successfully found
     */
    public static boolean testExistsFile(final String path, final boolean expectedResult) {
        boolean exists = false;
        final File f = new File(path);

        exists = f.exists();

        if (expectedResult) {
            // A failed assertion throws, so the return is only reached when the expectation holds.
            // The returned value therefore always equals expectedResult.
            Assert.assertTrue("File does not exist [" + path + "]: ", exists);
        } else {
            Assert.assertFalse("File should not exist [" + path + "]: ", exists);
        }

        return exists;
    }

    /**
     * Copy resource: 
     * -> Get filename
     * -> Copy to path + filename
     * @param resourcePath path of the resource to extract
     * @param pathToExtract destination folder
     * @return destination path of the extracted file, or an empty string on failure
     */
    protected String extractFile(final String resourcePath, final String pathToExtract) {
        /*
         * Get file name
         */
        File tempFile = new File(resourcePath);
        // Only the file name is kept, so any folder structure of the resource is flattened into
        // pathToExtract.
        final String fileName = tempFile.getName();
        /*
         * Set destination
         */
        String destPath = pathToExtract + File.separator + fileName;
        /*
         * Extract resource
         */
        boolean writeSourceOK = false;
        try {
            // Extract the file
            writeSourceOK = CopyUtils.exportResource(this.getClass(), resourcePath, destPath);
            if (PRINT_DEBUG && writeSourceOK) {
                System.out.println("[INFO] - Extracted file [" + resourcePath + "]: " + destPath);
            }
        } catch (Exception ex) {
            // Not rethrown; the assertion below decides whether the test fails.
            System.err.println("[ERROR] - AbstractTestImpl::"
                    + " => Resource does not exist: " + resourcePath);
            SystemUtils.printStackTrace(ex, true);
        }

        File resourceFile = new File(destPath);

        // Checks the destination file, not the resource; the test fails here if nothing is at
        // destPath.
        Assert.assertTrue("Source File does not exists: " + resourcePath,
                resourceFile.exists());

        if (!writeSourceOK) {
            System.err.println("[ERROR] - AbstractTestImpl::"
                    + " => Could extract File: " + resourcePath + " to destination: " + pathToExtract);
            // An empty string tells the caller extraction failed even though a file exists at
            // destPath.
            destPath = "";
        }
        return destPath;
    }
    
}
