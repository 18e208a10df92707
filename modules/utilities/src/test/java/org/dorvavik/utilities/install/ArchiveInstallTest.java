/*
 * Drives ArchiveInstall through a subclass whose extraction step only creates a folder and counts
 * its calls. The module version comes from TestModuleInfo and the stored version from
 * NbPreferences. setUp and tearDown both clear the stored value, so every test begins as a first
 * start. The tests then check what install returned and how many times it ran the tasks.
 */
package org.dorvavik.utilities.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.Lookup;
import org.openide.util.NbPreferences;

/**
 * ArchiveInstall re-extracts a component when the module version differs from the stored one or
 * when the component folder is missing.
 */
public class ArchiveInstallTest {

    static {
        // Must be set before the first Lookup.getDefault() call of the test JVM.
        System.setProperty("org.openide.util.Lookup", TestLookup.class.getName());
    }

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    private TestModuleInfo moduleInfo;
    private File componentFolder;
    private TestInstaller installer;

    /**
     * Installer whose component is a folder; the tasks create it.
     */
    private class TestInstaller extends ArchiveInstall {

        private int executions = 0;
        private boolean tasksSucceed = true;

        boolean runInstall() {
            // Passes this inner class, whose name starts with the prefix that TestModuleInfo.owns
            // accepts, so the lookup finds the test module and its version.
            return install(getClass(), false);
        }

        @Override
        protected boolean checkFolders() {
            return componentFolder.exists();
        }

        @Override
        protected boolean executeTasks(final boolean updateMode) throws IOException {
            executions++;
            componentFolder.mkdir();
            return tasksSucceed && componentFolder.isDirectory();
        }
    }

    @Before
    public void setUp() {
        moduleInfo = Lookup.getDefault().lookup(TestModuleInfo.class);
        moduleInfo.setSpecificationVersion("1.0");
        componentFolder = new File(temporaryFolder.getRoot(), "component");
        installer = new TestInstaller();
        // Removing the key makes the start look like one with no recorded version.
        NbPreferences.forModule(TestInstaller.class).remove("ModuleVersion");
    }

    @After
    public void tearDown() {
        NbPreferences.forModule(TestInstaller.class).remove("ModuleVersion");
    }

    @Test
    public void firstStartExtractsAndUnchangedStartDoesNot() {
        assertTrue(installer.runInstall());
        assertEquals(1, installer.executions);

        // With the same version and the folder present, install reports false and the tasks do not
        // run again.
        assertFalse(installer.runInstall());
        assertEquals(1, installer.executions);
    }

    @Test
    public void versionChangeExtractsAgain() {
        installer.runInstall();
        // Raising the version from 1.0 to 1.1 must trigger a second extraction.
        moduleInfo.setSpecificationVersion("1.1");

        assertTrue(installer.runInstall());
        assertEquals(2, installer.executions);
    }

    @Test
    public void missingFolderExtractsAgain() {
        installer.runInstall();
        assertTrue(componentFolder.delete());

        assertTrue(installer.runInstall());
        assertEquals(2, installer.executions);
    }

    @Test
    public void failedExtractionIsRetriedOnNextStart() {
        installer.tasksSucceed = false;
        assertFalse(installer.runInstall());
        // The folder exists after the failed run, yet the next run is expected to extract again,
        // so a failed run must leave the stored version unset.
        assertTrue(componentFolder.isDirectory());

        installer.tasksSucceed = true;
        assertTrue(installer.runInstall());
        assertEquals(2, installer.executions);
    }
}
