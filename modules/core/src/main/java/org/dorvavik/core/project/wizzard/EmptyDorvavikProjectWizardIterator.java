/*
 * Drives the NetBeans New Project wizard for an empty project. initialize builds the single panel
 * and tags its component with the step list. The wizard then moves through it by index, and
 * instantiate reads the properties the panel stored in the WizardDescriptor to create the folder
 * and the project. initialize has to run before every other method, because it sets wiz and
 * panels; uninitialize clears them again.
 */
package org.dorvavik.core.project.wizzard;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.LinkedHashSet;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.dorvavik.core.communication.variables.InvalidVariableException;
import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelInfo;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.ProjektFactory;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * Iterator of the New Project wizard for an empty Dorvavik project (layer entry under
 * Templates/Project with instantiatingIterator createIterator). It creates the project folder and
 * the project for the chosen panel and type; the wizard then opens the returned folder.
 */
public class EmptyDorvavikProjectWizardIterator implements WizardDescriptor.InstantiatingIterator<WizardDescriptor> {

    /**
     * Wizard property key for the versioning choice. Only Boolean.TRUE turns versioning on; a
     * missing value counts as off.
     */
    public static final String PROP_VERSIONING = "versioning";

    /**
     * Position of the current panel. With a single panel it is always 0.
     */
    private int index;
    private WizardDescriptor.Panel<WizardDescriptor>[] panels;
    private WizardDescriptor wiz;

    public EmptyDorvavikProjectWizardIterator() {
    }

    /**
     * Factory named by the wizard registration. Each call returns a fresh iterator with no state.
     */
    public static EmptyDorvavikProjectWizardIterator createIterator() {
        return new EmptyDorvavikProjectWizardIterator();
    }

    /**
     * Java cannot create a generic array, so a raw Panel array is built and the unchecked warning
     * is suppressed.
     */
    @SuppressWarnings("unchecked")
    private WizardDescriptor.Panel<WizardDescriptor>[] createPanels() {
        return new WizardDescriptor.Panel[]{
            new EmptyDorvavikProjectWizardPanel()
        };
    }

    private String[] createSteps() {
        return new String[]{"Name and Location"};
    }

    /**
     * Creates the project folder ("projdir") and the project in it. A failure while creating the
     * project is reported and nothing is returned, so no project is opened.
     */
    @Override
    public Set<FileObject> instantiate() throws IOException {
        Set<FileObject> resultSet = new LinkedHashSet<>();
        // FileUtil.toFileObject accepts only a normalized file, so the folder is normalized first.
        File projectDir = FileUtil.normalizeFile((File) wiz.getProperty("projdir"));
        File projectFile = (File) wiz.getProperty("projfile");
        String projectName = (String) wiz.getProperty("name");
        DmOpusPanelInfo opusPanelInfo = (DmOpusPanelInfo) wiz.getProperty("opuspanel");
        Object projectTypeValue = wiz.getProperty("projectType");
        // Falls back to Default when the property is missing or is not a ProjectType.
        DmProjekt.ProjectType projectType = (projectTypeValue instanceof DmProjekt.ProjectType type) ? type : DmProjekt.ProjectType.Default;
        // Boolean.TRUE.equals also gives false for a null property.
        boolean versioning = Boolean.TRUE.equals(wiz.getProperty(PROP_VERSIONING));

        // An existing folder is reused. If the folder cannot be created, an IOException stops the
        // wizard before any project is created.
        if (!projectDir.exists() && !projectDir.mkdirs()) {
            throw new IOException("Project folder " + projectDir.getAbsolutePath() + " could not be created.");
        }
        FileObject projectDirectory = FileUtil.toFileObject(projectDir);
        try {
            ProjektFactory.createNewProjekt(projectDirectory, projectName, opusPanelInfo, "", projectType,
                    projectFile != null ? FileUtil.normalizeFile(projectFile) : null, versioning);
            resultSet.add(projectDirectory);
        } catch (InvalidVariableException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
        return resultSet;
    }

    @Override
    public void initialize(WizardDescriptor wiz) {
        this.wiz = wiz;
        index = 0;
        panels = createPanels();
        // Make sure list of steps is accurate.
        String[] steps = createSteps();
        for (int i = 0; i < panels.length; i++) {
            Component c = panels[i].getComponent();
            // createSteps fills every entry, so this fallback to the component name is used only
            // when a step is left null.
            if (steps[i] == null) {
                steps[i] = c.getName();
            }
            if (c instanceof JComponent jc) {
                // These client properties let the wizard show the step list with the current step
                // selected and use its automatic layout.
                jc.putClientProperty(WizardDescriptor.PROP_CONTENT_SELECTED_INDEX, i);
                jc.putClientProperty(WizardDescriptor.PROP_CONTENT_DATA, steps);
                jc.putClientProperty(WizardDescriptor.PROP_AUTO_WIZARD_STYLE, true);
            }
        }
    }

    @Override
    public void uninitialize(WizardDescriptor wiz) {
        // Only projdir and name are reset. The null check makes a second call do nothing.
        if (this.wiz != null) {
            this.wiz.putProperty("projdir", null);
            this.wiz.putProperty("name", null);
            this.wiz = null;
            panels = null;
        }
    }

    @Override
    public String name() {
        // With one panel this reads "1 of 1".
        return MessageFormat.format("{0} of {1}", index + 1, panels.length);
    }

    @Override
    public boolean hasNext() {
        // With one panel this is always false, so Finish is the only way forward.
        return index < panels.length - 1;
    }

    @Override
    public boolean hasPrevious() {
        return index > 0;
    }

    @Override
    public void nextPanel() {
        // Moving past the last panel, or before the first, throws NoSuchElementException.
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        index++;
    }

    @Override
    public void previousPanel() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        index--;
    }

    @Override
    public WizardDescriptor.Panel<WizardDescriptor> current() {
        return panels[index];
    }

    /**
     * The panel sequence is fixed, so no change events are fired.
     */
    @Override
    public void addChangeListener(ChangeListener l) {
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
    }
}
