package org.dorvavik.utilities.system;

import com.sun.management.OperatingSystemMXBean;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.NumberFormat;

import javax.swing.filechooser.FileSystemView;

import org.openide.util.Exceptions;
import org.dorvavik.utilities.CommonUtils;

public class SystemUtils {

    /**
     * Gets the host name of this machine
     */
    public static String MachineInfo() {

        StringBuilder sb = new StringBuilder();
        try {

            // On UnknownHostException nothing is appended except the trailing newline, so the
            // "Hostname: " label is missing.
            InetAddress inetAddress = InetAddress.getLocalHost();
            if (inetAddress != null) {

                String hostname = inetAddress.getHostName();

                sb.append("Hostname: ");

                if (hostname != null) {

                    sb.append(hostname);
                }
            }
        }
        catch (UnknownHostException ex) {

            Exceptions.printStackTrace(ex);
        }

        sb.append("\n");

        return sb.toString();
    }

    /**
     * Get memory information
     */
    public static String MemInfo() {

        StringBuilder sb = new StringBuilder();

        Runtime runtime = Runtime.getRuntime();
        if (runtime != null) {

            // Default-locale grouping, e.g. 1234567 becomes "1,234,567" in a US locale.
            NumberFormat format = NumberFormat.getInstance();

            // Get the jvm's memory information
            long maxMemory = runtime.maxMemory();
            long allocatedMemory = runtime.totalMemory();
            long freeMemory = runtime.freeMemory();

            // Get the physical memory size
            OperatingSystemMXBean os = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
            long physicalMemorySize = os.getTotalPhysicalMemorySize();

            sb.append("Free heap memory: ");
            sb.append(format.format(freeMemory / 1024));
            sb.append("\n");

            sb.append("Allocated heap memory: ");
            sb.append(format.format(allocatedMemory / 1024));
            sb.append("\n");

            sb.append("Max heap memory: ");
            sb.append(format.format(maxMemory / 1024));
            sb.append("\n");

            sb.append("Total free heap memory: ");
            // Free space inside the current heap plus heap not yet allocated: 256 MB free, 1024 MB
            // allocated and 4096 MB max give 3328 MB, shown as 3,407,872 KB.
            sb.append(format.format((freeMemory + (maxMemory - allocatedMemory)) / 1024));
            sb.append("\n");

            sb.append("Total physical memory: ");
            sb.append(format.format(physicalMemorySize / 1024));
            sb.append("\n");
        }

        return sb.toString();
    }

    /**
     * Get OS infomation
     */
    public static String OsInfo() {

        StringBuilder sb = new StringBuilder();

        Runtime runtime = Runtime.getRuntime();

        if (runtime != null) {

            sb.append("Name: ");
            sb.append(System.getProperty("os.name"));
            sb.append("\n");

            sb.append("Version: ");
            sb.append(System.getProperty("os.version"));
            sb.append("\n");

            sb.append("Architecture ");
            sb.append(System.getProperty("os.arch"));
            sb.append("\n");

            sb.append("Available processors (cores): ");
            sb.append(runtime.availableProcessors());
            sb.append("\n");
        }

        return sb.toString();
    }

    /**
     * Get the file system root of a file path.
     *
     * @param path The file path from which to get the file system root.
     * 
     * @return The file system root of the file path.
     */
    public static File getDriveRoot(String path) {
        File driveRoot = null;
        File[] roots = File.listRoots();

        // The last matching root wins. Matching is a plain case-sensitive prefix test, so the
        // result is null when nothing matches.
        for (File root : roots) {
            if (path.startsWith(root.getAbsolutePath())) {
                driveRoot = root;
            }
        }

        return driveRoot;
    }

    /**
     * Get the type description of a file system root.
     *
     * @param driveRoot The file system root to search with.
     * 
     * @return The file system type description.
     */
    public static String getDriveType(File driveRoot) {
        FileSystemView fsv = FileSystemView.getFileSystemView();
        // The description comes from the platform shell and may be null or empty for some roots.
        String type = fsv.getSystemTypeDescription(driveRoot);

        return type;
    }


    /**
     * Returns system information
     */
    public static String getSystemInfo() {
        StringBuilder systemSummary = new StringBuilder();
        String s;

        systemSummary.append("\n");
        systemSummary.append("System-information");
        systemSummary.append("\n\n");

        systemSummary.append("Machine info:\n");
        s = SystemUtils.MachineInfo();
        systemSummary.append(s != null ? s : " unavailable");
        systemSummary.append("\n");

        systemSummary.append("OS info:\n");
        s = SystemUtils.OsInfo();
        systemSummary.append(s != null ? s : " unavailable");
        systemSummary.append("\n");

        systemSummary.append("Memory info:\n");
        s = SystemUtils.MemInfo();
        systemSummary.append(s != null ? s : " unavailable");
        systemSummary.append("\n");

        systemSummary.append("Disk info:\n");
        // CPUInfo is not part of this summary.
        s = SystemUtils.DiskInfo();
        systemSummary.append(s != null ? s : " unavailable");

        return systemSummary.toString();
    }

    /**
     * Get the specified drives information.
     *
     * @param driveRoot The disk drive, for which to get the information.
     *
     * @return The specified disk drives information.
     */
    public static String getDriveInfo(File driveRoot) {
        FileSystemView fsv = FileSystemView.getFileSystemView();
        StringBuilder sb = new StringBuilder();

        sb.append("File system root: ");
        sb.append(driveRoot.getAbsolutePath());
        sb.append("\n");

        sb.append("Type: ");
        // A null description is appended as the text "null".
        sb.append(fsv.getSystemTypeDescription(driveRoot));
        sb.append("\n");

        sb.append("Total space (GB): ");
        // Truncated to whole units: 500,107,862,016 bytes is shown as 465 GB.
        sb.append(SystemUtils.getGB(driveRoot.getTotalSpace()));
        sb.append("\n");

        sb.append("Free space (MB): ");
        sb.append(SystemUtils.getMB(driveRoot.getFreeSpace()));
        sb.append("\n");

        sb.append("Usable space (MB): ");
        sb.append(SystemUtils.getMB(driveRoot.getUsableSpace()));
        sb.append("\n");

        return sb.toString();
    }

    /**
     * Get drive information for ALL available disk drives
     * @return drive information for ALL available disk drives
     */
    public static String DiskInfo() {
        File[] roots = File.listRoots();

        StringBuilder sb = new StringBuilder();
        for (File root : roots) {
            sb.append(getDriveInfo(root));
        }

        return sb.toString();
    }

    /**
     * Get current CPU utilization
     */
    public static String CPUInfo() {

        StringBuilder sb = new StringBuilder();
        OperatingSystemMXBean os = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();

        sb.append("Process CPU load: ");
        // The load is in the range 0.0 to 1.0, or negative when not available. The CPU time is in
        // nanoseconds, or -1 when not supported.
        sb.append(os.getProcessCpuLoad());
        sb.append("\n");

        sb.append("Process CPU time: ");
        sb.append(os.getProcessCpuTime());
        sb.append("\n");

        sb.append("System CPU load: ");
        sb.append(os.getSystemCpuLoad());
        sb.append("\n");

        return sb.toString();
    }

    /**
     * Print exception stacktrace
     * @param exception exception to print
     * @param showReportDialog true = print the stack trace through the IDE's exception
     *                         handler, else display the exception message
     */
    public static void printStackTrace(Exception exception, boolean showReportDialog) {
        // A null exception is silently ignored.
        if (exception != null) {
            if (showReportDialog) {
                Exceptions.printStackTrace(exception);
            }
            else {
                // Display the exception message
                CommonUtils.displayExceptionMessage(exception);
            }
        }
    }

    /**
     * Get the stack trace of an exception as a string.
     * @param exception The exception object from which to get the stack trace.
     * @return The exception stack trace as a string.
     */
    private static String getExceptionAsString(Exception exception) {
        StringBuilder sb = new StringBuilder();

        if (exception != null) {

            sb.append("\n");
            sb.append(exception.toString());

            if (exception.getStackTrace() != null && exception.getStackTrace().length > 0) {
                sb.append("\n");
                sb.append("Stacktrace:");
                for (StackTraceElement se : exception.getStackTrace()) {
                    sb.append("\n        at ").append(se.toString());
                }
            }
        }
        return sb.toString();
    }

    /**
     * Convert bytes to kilobytes
     * @param bytes bytes to convert
     * @return bytes in kilobyte format
     */
    public static long getKB(long bytes) {
        return bytes / 1024;
    }

    /**
     * Convert bytes to megabytes
     * @param bytes bytes to convert
     * @return bytes in megabyte format
     */
    public static long getMB(long bytes) {
        // Integer division truncates toward zero: 1,572,864 bytes give 1 MB, and anything under 1
        // MB gives 0.
        return bytes / 1024 / 1024;
    }

    /**
     * Convert bytes to gigabytes
     * @param bytes bytes to convert
     * @return bytes in gigabyte format
     */
    public static long getGB(long bytes) {
        return bytes / 1024 / 1024 / 1024;
    }


    /**
     * Static helpers only; this class cannot be instantiated.
     */
    private SystemUtils() {
    }
}
