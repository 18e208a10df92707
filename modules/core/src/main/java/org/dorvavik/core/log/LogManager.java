/*
 * Appends timestamped entries to a size-capped log file inside a given project directory,
 * spreading them over two fixed file names. Each logMessage call picks the target through
 * getCurrentLogfile, opens it in append or truncate mode based on checkLogSize, writes an optional
 * header and one line, then closes it, so no file handle is kept between calls. logSWEnvironment
 * and logHWEnvironment collect system properties and platform memory figures, pass each one to
 * logMessage as a LogEntry, and end the block with a blank line. The instance holds no mutable
 * state, so calls coordinate only through the files themselves.
 */
package org.dorvavik.core.log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.management.ManagementFactory;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

import org.dorvavik.utilities.system.SystemUtils;

public class LogManager {

    /**
     * Eagerly created shared instance returned by getDefault; the constructor stays public, so
     * other instances can exist and write to the same files.
     */
    private static final LogManager INSTANCE = new LogManager();

    private static final String LOG_FILENAME_0 = "log.0";
    private static final String LOG_FILENAME_1 = "log.1";
	
	/**
	 * Equal to 2^20; byte counts are divided by it with integer division, so any remainder below a
	 * whole megabyte is dropped.
	 */
	private static final int BYTE_IN_MEGABYTE = 1048576;

    /**
     * Size limit in bytes, as reported by File.length; a file at or above it counts as full.
     */
    private static final int MAX_LOG_SIZE = 200000;

    public static LogManager getDefault() {
        return INSTANCE;
    }

    /**
     * Platform separator placed between the project path and the log file name.
     */
    private final String fileSeperator = System.getProperty("file.separator");

    /*
	 *
	 * Constructors etc.
	 *
	 */
    
    /**
     * Creates a new instance of LogManager
     */
    public LogManager() {
    }

    /*
	 *
	 * Public Methods
	 * 
	 */

    public void logMessage(String projectPath, LogEntry entry) {

        // The target is chosen before the exists check, so the header decision below refers to the
        // file that will actually be written.
        File file = getCurrentLogfile(projectPath);

        // Captured before the writer is opened, because opening a FileWriter creates the file;
        // only a file that did not exist gets the header block.
        boolean fileExist = file.exists();

        PrintWriter pWriter = null;

        try {

            // A file under the limit is appended to; a full file is truncated and restarted, and
            // because it existed before, it gets no header.
            if (checkLogSize(file)) {
                pWriter = new PrintWriter(new BufferedWriter(new FileWriter(file, true)));
            } else {
                pWriter = new PrintWriter(new BufferedWriter(new FileWriter(file, false)));
            }

            Date date = new Date();
            // Day and month names follow the default locale.
            DateFormat formatter = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss");
            String dateFormatted = formatter.format(date);

            // With a null or empty project path the file is still opened, and so created or
            // truncated, but nothing is written to it.
            if (projectPath != null && !projectPath.isEmpty()) {

                if (!fileExist) {

                    StringBuilder sb = new StringBuilder();

                    // Builds a separator line of 128 asterisks that frames the header.
                    for (int i = 0; i < 128; i++) {
                        sb.append("*");
                    }

                    pWriter.println(sb.toString());
                    pWriter.println("WE Debug Info File");
                    pWriter.println("Log File Creation Date: " + dateFormatted);
                    pWriter.println(sb.toString());
                }

                if (entry != null) {
                    // Columns are separated by two tabs after the timestamp and three tabs after
                    // the operation.
                    pWriter.println(dateFormatted + "\t\t" + entry.getOperation() + "\t\t\t" + entry.getAttribute() + ": " + entry.getValue());
                } else {
                    // A null entry writes an empty line, which the environment loggers use to
                    // close each block.
                    pWriter.println();
                }
            }

        } catch (IOException ex) {
            // Only the FileWriter constructor can throw here, since PrintWriter records write
            // errors internally instead of throwing them.
            SystemUtils.printStackTrace(ex, true);
        } finally {
            // flush then close pushes out the buffered text and releases the handle on every path,
            // including after an exception; pWriter stays null if opening failed.
            if (pWriter != null) {
                pWriter.flush();
                pWriter.close();
            }
        }

    }

    /**
     * Writes eight property entries under one operation label, each through its own logMessage
     * call, so every entry reopens the file and a file switch can happen in the middle of the
     * block.
     */
    public void logSWEnvironment(String projectPath, String operation) {
        
        String osArchitecture = System.getProperty("os.arch");
        String osName = System.getProperty("os.name");
        String osVersion = System.getProperty("os.version");
        String osUserAccount = "OS user account: " + System.getProperty("user.name");

        String javaVendor = System.getProperty("java.vendor");
        String javaVendorURL = System.getProperty("java.vendor.url");
        String javaVersion = System.getProperty("java.version");
        String javaHomeDirectory = System.getProperty("java.home");

        logMessage(projectPath, new LogEntry(operation, "OS Architektur", osArchitecture));
        logMessage(projectPath, new LogEntry(operation, "OS Name", osName));
        logMessage(projectPath, new LogEntry(operation, "OS Version", osVersion));
        logMessage(projectPath, new LogEntry(operation, "OS User Account", osUserAccount));
        logMessage(projectPath, new LogEntry(operation, "Java Vendor", javaVendor));
        logMessage(projectPath, new LogEntry(operation, "Java Vendor URL", javaVendorURL));
        logMessage(projectPath, new LogEntry(operation, "Java Version", javaVersion));
        logMessage(projectPath, new LogEntry(operation, "Java Home", javaHomeDirectory));
        
        logMessage(projectPath, null);
    }

	public void logHWEnvironment(String projectPath, String operation) {

		MBeanServer mBeanServer = ManagementFactory.getPlatformMBeanServer();
        try {
        	
			// Both attributes come from the java.lang:type=OperatingSystem MBean in bytes and are
			// reduced to whole megabytes, e.g. 17179869184 bytes becomes 16384 MB.
			long totalPhysicalMemory 	= ((Long)mBeanServer.getAttribute(new ObjectName("java.lang", "type", "OperatingSystem"), "TotalPhysicalMemorySize"))/BYTE_IN_MEGABYTE;
			long freePhysicalMemory 	= ((Long)mBeanServer.getAttribute(new ObjectName("java.lang", "type", "OperatingSystem"), "FreePhysicalMemorySize"))/BYTE_IN_MEGABYTE;
			long usedPhysicalMemory 	= totalPhysicalMemory - freePhysicalMemory;
			// Percentage truncated toward zero, e.g. 4096 used of 16384 MB gives 100.0/16384*4096
			// = 25.
			int usedPhysicalMemoryPercent = (int) (100.0/totalPhysicalMemory*usedPhysicalMemory);
	
			// Heap maximum and current usage, also in whole megabytes; the two reads are separate
			// snapshots.
			long maxJavaHeapMemory = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getMax()/BYTE_IN_MEGABYTE;
			long usedJavaHeapMemory = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getUsed()/BYTE_IN_MEGABYTE;
			int usedJavaHeapMemoryPercent = (int) (100.0/maxJavaHeapMemory*usedJavaHeapMemory);
		
			// Each line reads like "4096 MB / 16384 MB -> (~25%)".
			logMessage(projectPath, new LogEntry(operation, "Physical Memory Usage", usedPhysicalMemory + " MB" + " / " + totalPhysicalMemory + " MB"  + " -> (" + "~" + usedPhysicalMemoryPercent + "%)"));
			logMessage(projectPath, new LogEntry(operation, "Java Memory Usage",  usedJavaHeapMemory + " MB" + " / " + maxJavaHeapMemory + " MB" + " -> (" + "~" + usedJavaHeapMemoryPercent + "%)"));

			logMessage(projectPath, null);

		} catch (AttributeNotFoundException | InstanceNotFoundException | MBeanException | MalformedObjectNameException | ReflectionException ex) { 
			// Any JMX lookup failure skips both memory lines and the closing blank line.
			SystemUtils.printStackTrace(ex, true);
		}

	}

    /*
	 *
	 * Private Methods
	 * 
	 */

    private boolean checkLogSize(File file) {
        
        // true means the file is still below MAX_LOG_SIZE and may be appended to; a missing file
        // has length 0 and counts as not full.
        if (file.length() < MAX_LOG_SIZE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * log.0 is used when it is missing or not full; otherwise log.1 when it is missing or not
     * full; when both are full, log.0 is returned and logMessage truncates it.
     */
    private File getCurrentLogfile(String projectPath) {
        
        File logFile0 = new File(projectPath + fileSeperator + LOG_FILENAME_0);
        File logFile1 = new File(projectPath + fileSeperator + LOG_FILENAME_1);
        
        if (logFile0.exists()) {
            if (checkLogSize(logFile0)) {
                return logFile0;
            } else {
                if (logFile1.exists()) {
                    if (checkLogSize(logFile1)) {
                        return logFile1;
                        
                    } else {
                        
                        return logFile0;
                    }
                } else {
                    return logFile1;
                }
            }
        } else {
            return logFile0;
        }
    }

}
