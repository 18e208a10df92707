/*
 * Creates a sample project from a jar bundled with the module, through a one-panel NetBeans
 * wizard. initialize must run first: setValue reads the chosen template's attributes (jar name,
 * package, default project name, font flag, type restriction) into fields and publishes some of
 * them to the wizard. instantiate then extracts the jar into the chosen project directory, builds
 * a project from the wizard's settings and runs a sample conversion through FlexViewController,
 * blocking on a semaphore until it signals. uninitialize clears the wizard values and the panels.
 */
package org.dorvavik.sampleprojects;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.LinkedHashSet;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.jar.JarFile;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.NbBundle;
import org.dorvavik.core.communication.variables.InvalidVariableException;
import org.dorvavik.core.gui.flexView.FlexViewConfiguration;
import org.dorvavik.core.gui.flexView.FlexViewProperties;
import org.dorvavik.core.gui.flexView.controller.FlexViewController;
import org.dorvavik.core.panel.handler.impl.PanelHandlerImpl;
import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelInfo;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.ProjektFactory;
import org.dorvavik.core.project.wizzard.EmptyDorvavikProjectWizardPanel;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.copy.CopyUtils;
import org.dorvavik.utilities.exceptions.InvalidChecksumException;
import org.dorvavik.utilities.install.ArchiveInstall;
import org.dorvavik.utilities.logging.DorvavikLogger;
import org.dorvavik.utilities.system.SystemUtils;

@SuppressWarnings("rawtypes")
public class SampleProjectWizardIterator<T> implements WizardDescriptor.InstantiatingIterator<T> {
	/**
	 * Wizard property key; instantiate unboxes its value to boolean, so it must be set before
	 * instantiate and is passed on as a view property of the same name.
	 */
	public static final String PROP_VERSIONING = "versioning";

	public static SampleProjectWizardIterator createIterator() {
		return new SampleProjectWizardIterator();
	}

	private final String PROP_OPUS_PANEL = "opuspanel";
	private final String PROP_SAMPLE = "sample";

	private WizardDescriptor wiz;

	private int index;

	/**
	 * Built in initialize and set to null in uninitialize; index always stays within its bounds
	 * through nextPanel and previousPanel.
	 */
	private WizardDescriptor.Panel<T>[] panels;
	private String projectName;
	private String packageName;
	private FileObject projektDirectory;
	private String fileName;
	/**
	 * Filled from the template's "auto" attribute, not one named "font", and passed on as the
	 * "font" view property.
	 */
	private boolean font;
	private String projectTypeRestriction;

	@SuppressWarnings({ "unchecked" })
	public Set<FileObject> instantiate() throws IOException {
		// Stays empty when the jar copy fails or an exception is caught before the project
		// directory is added.
		Set<FileObject> resultSet = new LinkedHashSet<FileObject>();

		FlexViewProperties flexViewProperties;

		FlexViewConfiguration config;
		try {
			File projFile = FileUtil.normalizeFile((File) wiz.getProperty("projfile"));
			File projDir = FileUtil.normalizeFile((File) wiz.getProperty("projdir"));
			// Creates the directory first, so toFileObject has an existing folder to map.
			projDir.mkdirs();
			projektDirectory = FileUtil.toFileObject(projDir);

			File targetFolder = new File(createTargetFolder());
			boolean delete = false;
			// Packages whose name contains "custom" in any letter case are read in place from the
			// user directory's internal_projects folder. Other packages are copied out of this
			// module's resources into the extracted components folder and later deleted. If that
			// copy reports failure, nothing is created.
			if (packageName.toLowerCase().contains("custom")) {
				targetFolder = new File(System.getProperty("netbeans.user") + File.separator + "internal_projects" + File.separator + packageName);
			}else if(CopyUtils.copyFilesFromJar(SampleProjectWizardIterator.this.getClass(), fileName, packageName, targetFolder.getAbsolutePath())) {
					delete = true;
				
			}else {
				return resultSet;
			}
			try {
				// A failed extraction is only logged; the method still goes on to build the
				// project.
				JarFile jarFile = new JarFile((targetFolder + "/" + fileName));
				CommonUtils.extractJarFile(jarFile, projektDirectory.getPath());
				// Only the temporary copy made above is closed and deleted, so an in-place custom
				// jar is left on disk.
				if (delete) {
					jarFile.close();
					Files.deleteIfExists(FileSystems.getDefault().getPath(targetFolder + "/" + fileName));
				}
			} catch (IOException ex) {
				SystemUtils.printStackTrace(ex, true);
			}
			
			String projektName = (String) wiz.getProperty("name");

			DmOpusPanelInfo opusPanelInfo = (DmOpusPanelInfo) wiz.getProperty(PROP_OPUS_PANEL);
			DmProjekt.ProjectType projectType = (DmProjekt.ProjectType) wiz.getProperty("projectType");			
			boolean versioning = (boolean) wiz.getProperty(PROP_VERSIONING);

			// Target values come from the panel the user chose; source values come from the new
			// project's own template, set after the project exists.
			config = new FlexViewConfiguration();
			config.setOpusPanelManager(PanelHandlerImpl.getDefault());

			config.setName(projektName);
			config.setTargetPanelInfo(opusPanelInfo);
			config.setTargetOpus(opusPanelInfo.getOpusPanelName());

			// The project is created over the files extracted above, using this config, type and
			// versioning flag.
			DmProjekt project = ProjektFactory.createNewSampleProject(projektDirectory, projFile, config, projectType, versioning);

			config.setProject(project);

			config.setSourcePanelInfo(project.getDmOpusPanelTemplate().getDmOpusPanelInfo());
			config.setSourceOpus(project.getDmOpusPanelTemplate().getDmOpusPanelInfo().getOpusPanelName());

			flexViewProperties = new FlexViewProperties();
			flexViewProperties.setProperty("scalable", true);
			flexViewProperties.setProperty("keepAspectRatio", false);
			flexViewProperties.setProperty("maximizeFrames", false);
			flexViewProperties.setProperty("auto", false);
			flexViewProperties.setProperty("font", font);
			flexViewProperties.setProperty("config", true);
			flexViewProperties.setProperty("sample", true);
			flexViewProperties.setProperty("noChange", true);		
			flexViewProperties.setProperty(PROP_VERSIONING, versioning);	
			// ConvertToDevice reads the ISOBUS flag: the ISOBUS application is used by Horizon projects.
			flexViewProperties.setProperty("ISOBUS", projectType == DmProjekt.ProjectType.Horizon);
			// Exactly one of the three type flags is true for each of these three types.
			switch (projectType) {
			case Horizon: {
				flexViewProperties.setProperty("projectTypeDefault", false);
				flexViewProperties.setProperty("projectTypeHorizon", true);
				flexViewProperties.setProperty("projectTypeUtPlugin", false);
				break;
			}
			case UT_Plugin: {
				flexViewProperties.setProperty("projectTypeDefault", false);
				flexViewProperties.setProperty("projectTypeHorizon", false);
				flexViewProperties.setProperty("projectTypeUtPlugin", true);
				break;
			}
			case Default: {
				flexViewProperties.setProperty("projectTypeDefault", true);
				flexViewProperties.setProperty("projectTypeHorizon", false);
				flexViewProperties.setProperty("projectTypeUtPlugin", false);
				break;
			}
			}

			FlexViewController controller = new FlexViewController(flexViewProperties, config);
			// An empty path means no config.xml was shipped for this package, so prepareConfig and
			// the later deletion are both skipped.
			String configPath = getConfigXML();
			if (!configPath.isEmpty())
				controller.prepareConfig(configPath);

			// Starts with zero permits, so acquire(2) blocks until two permits are released on the
			// semaphore passed to convertSampleProject. An interrupt is only logged, and cleanup
			// runs anyway.
			Semaphore sem = new Semaphore(0);

			controller.convertSampleProject(sem);
			try {
				sem.acquire(2);
			} catch (InterruptedException ex) {
				SystemUtils.printStackTrace(ex, true);
			}

			// Removes the working copy of the project XML left in the project directory.
			Files.deleteIfExists(FileSystems.getDefault().getPath(project.getProjectDirectory().getPath() + File.separator + "copy_of_orig_project.xml"));

			ProjektFactory.closeProject(project);
			project.closeProjectManually();

			// Only the project directory is returned, so the wizard opens that folder.
			resultSet.add(projektDirectory);
			if (!configPath.isEmpty())
				Files.deleteIfExists(FileSystems.getDefault().getPath(configPath));

		} catch (InvalidVariableException ex) {
			SystemUtils.printStackTrace(ex, true);
		} catch (InvalidChecksumException ex) {
			SystemUtils.printStackTrace(ex, true);
		} catch (IOException ex) {
			SystemUtils.printStackTrace(ex, true);
		}
		return resultSet;
	}

	/**
	 * setValue runs first because it reads NewFileWizard_Title from the wizard and fills the
	 * fields published below.
	 */
	public void initialize(WizardDescriptor wiz) {
		this.wiz = wiz;
		setValue();
		wiz.putProperty(PROP_SAMPLE, true);
		wiz.putProperty("projectTypeRestriction", projectTypeRestriction);
		try {
			assert projectName != null : "Project name is empty. Set defaultname!";

			wiz.putProperty("name", projectName);
		} catch (AssertionError er) {
			DorvavikLogger.warning(er.getMessage());
		}

		index = 0;
		panels = createPanels();
		// Make sure list of steps is accurate.
		String[] steps = createSteps();
		// steps needs at least one entry per panel. A null step is replaced by its component's
		// name, and every panel shares the same steps array for the wizard's content list.
		for (int i = 0; i < panels.length; i++) {
			Component c = panels[i].getComponent();
			if (steps[i] == null) {

				steps[i] = c.getName();
			}
			if (c instanceof JComponent) { // assume Swing components
				JComponent jc = (JComponent) c;
				jc.putClientProperty("WizardPanel_contentSelectedIndex", i);

				jc.putClientProperty("WizardPanel_contentData", steps);

				jc.putClientProperty("WizardPanel_autoWizardStyle", true);
			}
		}
	}

	/**
	 * Resets the wizard's directory and name. A second call does nothing, since wiz is null by
	 * then.
	 */
	public void uninitialize(WizardDescriptor wizard) {
		if (wiz != null) {
			wiz.putProperty("projdir", null);
			wiz.putProperty("name", null);

			wiz = null;
			panels = null;
		}
	}

	public WizardDescriptor.Panel<T> current() {
		return panels[index];
	}

	public String name() {
		// With the single panel from createPanels this yields "1 of 1".
		return MessageFormat.format("{0} of {1}", index + 1, panels.length);
	}

	public boolean hasNext() {
		// False for a one-panel wizard, so nextPanel would throw.
		return index < panels.length - 1;
	}

	public boolean hasPrevious() {
		return index > 0;
	}

	public void nextPanel() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		index++;
	}

	public void previousPanel() {
		if (!hasPrevious()) {
			throw new NoSuchElementException();
		}
		index--;
	}

	/**
	 * Listeners are ignored, so no change events are ever fired.
	 */
	public void addChangeListener(ChangeListener l) {}

	public void removeChangeListener(ChangeListener l) {}

	/**
	 * Subclasses can override this together with createSteps, keeping the step count at least the
	 * panel count.
	 */
	@SuppressWarnings("unchecked")
	protected WizardDescriptor.Panel<T>[] createPanels() {
		return new WizardDescriptor.Panel[] { 
			new EmptyDorvavikProjectWizardPanel(), 
			};
	}

	protected String[] createSteps() {
		return new String[] { NbBundle.getMessage(SampleProjectWizardIterator.class, "LBL_CreateProjectStep") };
	}

	/**
	 * Looks the template up by the wizard title, first under Templates/Project/Samples and then
	 * under its Custom subfolder. A missing attribute becomes "", and for the font flag
	 * Boolean.parseBoolean("") gives false.
	 */
	protected void setValue() {
		FileObject root = FileUtil.getConfigRoot();
		FileObject project = root.getFileObject("Templates").getFileObject("Project");
		FileObject folder = project.getFileObject("Samples");
		FileObject file = folder.getFileObject(wiz.getProperty("NewFileWizard_Title").toString());
		if (file == null) {
			file = folder.getFileObject("Custom").getFileObject(wiz.getProperty("NewFileWizard_Title").toString());
		}
		projectName = (file.getAttribute("projectName") != null ? file.getAttribute("projectName").toString() : "");
		fileName = (file.getAttribute("fileName") != null ? file.getAttribute("fileName").toString() : "");
		packageName = (file.getAttribute("packageName") != null ? file.getAttribute("packageName").toString() : "");
		font = Boolean.parseBoolean(file.getAttribute("auto") != null ? file.getAttribute("auto").toString() : "");
		
		projectTypeRestriction = (file.getAttribute("projectTypeRestriction") != null ? file.getAttribute("projectTypeRestriction").toString() : "");
	}

	/**
	 * mkdir creates only the last path element, so the parent of the extracted components folder
	 * must already exist.
	 */
	private String createTargetFolder() {
		File roamingExtractedComponentsFolder = new File(ArchiveInstall.getExtractedComponentsFolder());

		if (!roamingExtractedComponentsFolder.exists()) {
			roamingExtractedComponentsFolder.mkdir();
		}

		return roamingExtractedComponentsFolder.getAbsolutePath();
	}

	/**
	 * Copies this package's config.xml from the module resources into the extracted components
	 * folder. Returns "" when the copy reports failure, so callers test for emptiness, not null.
	 */
	private String getConfigXML() {
		String filePath = "";
		File targetFolder = new File(createTargetFolder());
		if (CopyUtils.copyFilesFromJar(SampleProjectWizardIterator.this.getClass(), "config.xml", packageName, targetFolder.getAbsolutePath())) {
			filePath = targetFolder.getAbsolutePath() + "/config.xml";
		}
		return filePath;
	}
}
