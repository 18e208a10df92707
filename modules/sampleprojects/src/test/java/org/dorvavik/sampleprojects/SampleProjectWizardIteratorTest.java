/*
 * Runs the sample project wizard without its pages: a WizardDescriptor with no panels is filled
 * with the properties the name and location step would store, the iterator is initialized and
 * instantiated, and the result is loaded back through DataStorageManager. The test is skipped on a
 * headless system and installs the object themes first. It then checks that exactly the chosen
 * folder was created and that the loaded project has the given name and panel, two pool pages, a
 * first variable named sampleCounter and one script file.
 */
package org.dorvavik.sampleprojects;

import static org.junit.Assert.assertEquals;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.Set;

import org.dorvavik.core.panel.handler.impl.PanelHandlerImpl;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.manager.DataStorageManager;
import org.dorvavik.datastorage.objects.DSProject;
import org.dorvavik.datastorage.objects.template.ProjectRoot;
import org.dorvavik.objectthemes.Installer;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;

/**
 * File > New Project > Samples > "Sample Project" unpacks the sample archive the layer names
 * into the chosen folder and converts it for the chosen panel; the result loads (its checksums
 * hold) with the sample's pages, variable and script.
 */
public class SampleProjectWizardIteratorTest {

    /**
     * New folder per test, deleted afterwards; it holds both the project folder and its .prj file.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void sampleIsCreatedInTheChosenFolderAndLoads() throws Exception {
        // closing the created project clears the system clipboard, which needs a display (Xvfb)
        Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
        // the predefined object themes, as the objectthemes module installs them on start
        new Installer().restored();
        SampleProjectWizardIterator iterator = SampleProjectWizardIterator.createIterator();
        WizardDescriptor wiz = new WizardDescriptor(new WizardDescriptor.Panel[0]);
        // Put into the descriptor before initialize, so the value is already there whenever
        // initialize looks at it.
        wiz.putProperty("NewFileWizard_Title", "Sample Project");
        iterator.initialize(wiz);
        // what the Name and Location panel stores
        File projectDir = new File(tmp.getRoot(), "SampleAlpha");
        wiz.putProperty("projdir", projectDir);
        wiz.putProperty("projfile", new File(tmp.getRoot(), "SampleAlpha.prj"));
        wiz.putProperty("name", "SampleAlpha");
        wiz.putProperty("projectType", DmProjekt.ProjectType.Default);
        // Same template name that the loaded project must report as its selected panel at the end.
        wiz.putProperty("opuspanel", PanelHandlerImpl.getDefault().getDmOpusPanelTemplate("OPUS A6 Standard").getDmOpusPanelInfo());
        wiz.putProperty("versioning", false);

        // The returned set holds the folder objects of the created projects; exactly one is
        // expected.
        Set<FileObject> created = iterator.instantiate();

        assertEquals(1, created.size());
        // Canonical paths on both sides, so a symbolic link or relative part in the temporary
        // folder path does not make the same folder compare unequal.
        assertEquals(projectDir.getCanonicalPath(), new File(created.iterator().next().getPath()).getCanonicalPath());
        String projectXml = new File(projectDir, "terminal_files/project.xml").getPath();
        // Reading project.xml under terminal_files back through the storage layer shows that the
        // converted files load, not only that they exist.
        ProjectRoot root = (ProjectRoot) DataStorageManager.getDefault().getHandler(projectXml)
                .load(projectXml, DataStorageManager.DataStorageFormat.PROJECT);
        DSProject project = root.getProject();
        assertEquals("SampleAlpha", project.getName());
        assertEquals("OPUS A6 Standard", project.getSelectedPanel());
        assertEquals(2, project.getPoolPages().getPages().size());
        assertEquals("sampleCounter", project.getCommunication().getVariableList().getVariables().get(0).getName());
        // list() counts every entry of the scripts folder, files and sub folders alike; it gives
        // null, and this line a NullPointerException, when the folder is missing.
        assertEquals(1, new File(projectDir, "terminal_files/scripts").list().length);
    }
}
