package org.dorvavik.utilities.install.interfaces;

import java.awt.Component;
import java.util.ArrayList;

import org.dorvavik.utilities.datatypes.InstallerFile;

/**
 * This class hold all functions to handle the installation of a library in all
 * its possible appearences.
 *
 */
public interface IInstallerInfo {

    /**
     * Files the product needs; implementations may return an empty list.
     */
    public ArrayList<InstallerFile> getInstallerFileList();

    public String getInstallPath();

    /**
     * Returns true on success. parentComponent may anchor any failure dialog.
     */
    public boolean reinstall(final Component parentComponent);

}
