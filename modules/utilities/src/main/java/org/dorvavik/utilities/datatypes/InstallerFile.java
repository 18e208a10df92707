/*
 * A File subclass that also carries an installation category, a target device type and a version
 * string. These are set together by the four-argument constructor or one at a time by the setters.
 * The single-path constructor fills in the defaults OTHER, UNKNOWN and "Unknown". The other
 * constructors set none of the three, so their getters return null until a setter is called.
 */
package org.dorvavik.utilities.datatypes;

import java.io.File;
import java.net.URI;

/**
 * An extension of File, which include installation category (i.e. OS file or PClient file
 * or other file) and target device type for which the installation file is valid
 *
 */
public class InstallerFile extends File {

    public enum InstallFileCategory {

        OS,
        PCLIENT,
        OTHER,
        WELCOME_PROJECT
    };

    public enum WEDeviceType {

        A3, A3G2, A6, A6G2, A8, B3, B4, B6, UNKNOWN, B2, B2_ISO, B2PLUS, B2PLUS_ISO
    };
    private InstallFileCategory category;
    private WEDeviceType deviceType;
    private String version;

    public InstallerFile(String pathname, InstallFileCategory category, WEDeviceType deviceType, String version) {
        super(pathname);
        this.category = category;
        this.deviceType = deviceType;
        this.version = version;
    }

    public InstallerFile(String pathname) {
        this(pathname, InstallFileCategory.OTHER, WEDeviceType.UNKNOWN, "Unknown");
    }

    public InstallerFile(String parent, String child) {
        super(parent, child);
    }

    public InstallerFile(File parent, String child) {
        super(parent, child);
    }

    public InstallerFile(URI uri) {
        super(uri);
    }

    public InstallFileCategory getCategory() {
        return category;
    }

    public void setCategory(InstallFileCategory category) {
        this.category = category;
    }

    public WEDeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(WEDeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Shows only the file name, not the path, with underscores as spaces and in upper case:
        // "os_image.bin" becomes "OS IMAGE.BIN".
        return this.getName().replace("_", " ").toUpperCase();
    }
}
