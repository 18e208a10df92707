package org.dorvavik.utilities.os;

/**
 * Functions regarding the Operating System
 */
public class OSUtils {
    /**
     * Computed once at class load, since os.name does not change while running.
     */
    private static final boolean isOSWindows; 
    private static final boolean isOSLinux; 
    
    static {
        String os = System.getProperty("os.name").toLowerCase();
        // Matching on the lowercased name covers version suffixes such as "windows 10".
        isOSWindows = os != null && os.contains("windows");
        isOSLinux = os != null && os.contains("linux");
    }

    /**
     * Method to check the OS name and architecture and return the matching
     * string (e.g: Windows (x64))
     *
     * @return OS environment (e.g: Windows (x64))
     */
    public static String getOSInfo() {
        final String osName = System.getProperty("os.name").toLowerCase();
        // "64" is tested before "86", so "x86_64" and "amd64" both report (x64). Any other name
        // containing "64", such as "aarch64", does too.
        final String osArch = System.getProperty("os.arch").toLowerCase();
        String osInfo;

        // Get operating system name
        if (osName.contains("windows")) {
            osInfo = "Windows";
        } else if (osName.contains("linux")) {
            osInfo = "Linux";
        } else {
            osInfo = "Unknown OS";
        }

        // Get operating system architecture
        osInfo += osArch.contains("64") ? " (x64)"
            : osArch.contains("86") ? " (x86)" : " (Unknown Arch)";

        return osInfo;
    }
    
    /**
     * Check if operating system is Linux
     *
     * @return True if linux, false otherwise
     */
    public static boolean isLinux() {
        // Both flags are false on any other system, for example macOS.
        return isOSLinux;
    }
    
    /**
     * Check if operating system is Windows
     *
     * @return True if Windows, false otherwise
     */
    public static boolean isWindows() {
        return isOSWindows;
    }

    /**
     * Constructor
     */
    private OSUtils() {
    }
}
