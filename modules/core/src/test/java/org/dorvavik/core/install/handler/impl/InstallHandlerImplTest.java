/*
 * Adds a minimal installer info to the shared InstallHandlerImpl and checks that the welcome
 * project list shows it only until it is removed.
 */
package org.dorvavik.core.install.handler.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.util.ArrayList;

import org.dorvavik.utilities.datatypes.InstallerFile;
import org.dorvavik.utilities.install.interfaces.IInstallerInfo;
import org.junit.Test;

/**
 * Registration of the welcome project installer info in InstallHandlerImpl.
 */
public class InstallHandlerImplTest {

    /**
     * Installer info with no files, a fixed install path, and a reinstall that always reports
     * true.
     */
    private final IInstallerInfo info = new IInstallerInfo() {
        @Override
        public ArrayList<InstallerFile> getInstallerFileList() {
            return new ArrayList<>();
        }

        @Override
        public String getInstallPath() {
            return "welcome_project";
        }

        @Override
        public boolean reinstall(Component parentComponent) {
            return true;
        }
    };

    @Test
    public void addedWelcomeProjectInfoIsListedUntilRemoved() {
        // getDefault returns the shared handler, so the removal at the end also puts its list back
        // the way it was for other tests.
        InstallHandlerImpl handler = InstallHandlerImpl.getDefault();

        handler.addWelcomeProjectInstallInfo(info);
        assertTrue(handler.getWelcomeProjectInstallerInfoList().contains(info));

        handler.removeWelcomeProjectInstallInfo(info);
        // The list is read again after removal.
        assertFalse(handler.getWelcomeProjectInstallerInfoList().contains(info));
    }
}
