/*
 * Checks the project's modified flag around save and load. The first test adds one filled and one
 * empty softkey level to the first softkey frame of the home page, confirms the project reads as
 * modified, saves, and expects it unmodified. The second registers a ModuleInfo under the module
 * updates name in ToolConfiguration. It then saves a Horizon project with a mini view page, loads
 * it into a second DmProjekt, and expects one mini view page and no modification. A finally block
 * undoes the registration.
 */
package org.dorvavik.core.project.projekt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Collections;
import java.util.Set;

import org.dorvavik.core.configuration.ToolConfiguration;
import org.dorvavik.core.project.projektdata.DmSoftkeyFrame;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileUtil;
import org.openide.modules.Dependency;
import org.openide.modules.ModuleInfo;
import org.openide.modules.SpecificationVersion;

/**
 * A project saved with softkey levels reads as unmodified afterwards, so closing it asks
 * nothing. A level with its softkeys and an empty level (which save leaves out) are added to a
 * softkey frame of the home page, as Create Softkey Level does. A project saved with a
 * mini view page reads as unmodified once it is loaded again.
 */
public class DmProjektSaveTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void projectWithSoftkeyLevelsIsUnmodifiedAfterSave() throws Exception {
        new org.dorvavik.objectthemes.Installer().restored();
        File dir = tmp.newFolder("Levels");
        DmProjekt project = new DmProjekt(FileUtil.toFileObject(FileUtil.normalizeFile(dir)), "Levels", "OPUS A6 Standard",
                "metric", DmProjekt.ProjectType.Default, null, false);
        DmSoftkeyFrame frame = project.getAllPages()[0].getDmDataMask().getDmSoftkeyFrameMap().values().iterator().next();
        // The number is taken after each add, so the two levels get consecutive numbers; true
        // makes the level with softkeys, false the empty one.
        frame.addObject(frame.createNewSoftkeyKLevel(frame.getNumberOfNextSoftkeyLevel(), true));
        frame.addObject(frame.createNewSoftkeyKLevel(frame.getNumberOfNextSoftkeyLevel(), false));
        // Without this check the later assertFalse could pass on a project that was never marked
        // modified.
        assertTrue(project.checkIsModified());

        project.saveProject(false, false);

        // getModifiedMessage is the failure text, showing what still counts as modified.
        assertFalse(project.getModifiedMessage(), project.checkIsModified());
    }

    @Test
    public void projectWithMiniViewPageIsUnmodifiedAfterLoad() throws Exception {
        // the toolchain version that the module updates module gives the program: the loaded
        // project's version must match it, or loading stops at the conversion check
        ToolConfiguration.DorvavikModuleName moduleUpdates = ToolConfiguration.DorvavikModuleName.MODULE_MODULE_UPDATES;
        ToolConfiguration.getInstance().registerModuleInfo(moduleUpdates, new ModuleInfo() {
            public String getCodeNameBase() { return "org.dorvavik.moduleupdates"; }
            public int getCodeNameRelease() { return -1; }
            public String getCodeName() { return getCodeNameBase(); }
            public SpecificationVersion getSpecificationVersion() { return new SpecificationVersion("2025.1.0"); }
            public boolean isEnabled() { return true; }
            // Every attribute asked for returns the same version text, whatever its key.
            public Object getAttribute(String attribute) { return "2025.1.0.99"; }
            public Object getLocalizedAttribute(String attribute) { return null; }
            public Set<Dependency> getDependencies() { return Collections.emptySet(); }
            public boolean owns(Class<?> clazz) { return false; }
        });
        // The finally block unregisters the info, so the ToolConfiguration singleton is left as it
        // was for later tests.
        try {
            new org.dorvavik.objectthemes.Installer().restored();
            File dir = tmp.newFolder("MiniView");
            DmProjekt project = new DmProjekt(FileUtil.toFileObject(FileUtil.normalizeFile(dir)), "MiniView", "OPUS A6 Standard",
                    "metric", DmProjekt.ProjectType.Horizon, null, false);
            project.getMiniViewPagePool().createNewMiniViewPage(true);
            project.saveProject(false, false);

            // loaded as ProjektFactory loads a project
            DmProjekt loaded = new DmProjekt(FileUtil.toFileObject(FileUtil.normalizeFile(dir)), null);
            loaded.initDSProject();
            loaded.loadProject(false);

            // Exactly the one mini view page that was saved.
            assertEquals(1, loaded.getMiniViewPagePool().getSize());
            assertFalse(loaded.getModifiedMessage(), loaded.checkIsModified());
        } finally {
            ToolConfiguration.getInstance().unregisterModuleInfo(moduleUpdates);
        }
    }
}
