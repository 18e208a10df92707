/*
 * Opens a project chosen in the platform's project chooser. The chooser is built once and listens
 * to its own directory changes through the inherited property listener. It is reused on each
 * invocation with directory-only single selection and hidden files hidden. An approved choice is
 * opened on a new thread. openProject checks that the folder is a project, loads it and hands it
 * to the factory, or shows a warning instead. The inherited listener calls the same openProject
 * when the user browses into a folder that holds project_settings.xml.
 */
package org.dorvavik.core.project;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectManager;
import org.netbeans.modules.project.uiapi.Utilities;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;
import org.dorvavik.core.DorvavikPreferences;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.project.projekt.ProjektFactory;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.system.SystemUtils;

public final class OpenProjektAction extends OpenProjektPropertyListener implements OpenProjektInterface
{

    /**
     * this controlls the project chooser
     */
    private JFileChooser PRJ_CHOOSER;

    public OpenProjektAction()
    {

        init();
    }

    /**
     * Inits the class
     */
    private void init()
    {
        // If no chooser is created, the listener, interface and always-enabled flag are not set,
        // and actionPerformed does nothing.
        PRJ_CHOOSER = Utilities.getProjectChooserFactory().createProjectChooser();

        if (PRJ_CHOOSER != null) {
            // Listening lets the inherited propertyChange open a project as soon as the chooser
            // navigates into a project folder.
            PRJ_CHOOSER.addPropertyChangeListener(this);

            // The preference defaults to true. It is read again before each display, so later
            // changes take effect.
            boolean useExtendedWindowsBrowser = DorvavikPreferences.getBoolean("UseExtendedWindowsBrowser", true);
            PRJ_CHOOSER.putClientProperty("FileChooser.useShellFolder", useExtendedWindowsBrowser);
            setInterface(this);
            setAlwaysEnabled(true);
        } else {
            SystemUtils.printStackTrace(new Exception("Project FileChooser could not be created!"), true);
        }
    }

    @Override
    protected void initialize()
    {
        super.initialize();
        putValue("noIconInMenu", Boolean.FALSE);
    }

    public void actionPerformed(ActionEvent e)
    {
        boolean useExtendedWindowsBrowser;

        useExtendedWindowsBrowser = DorvavikPreferences.getBoolean("UseExtendedWindowsBrowser", true);

        if (PRJ_CHOOSER != null) {
            PRJ_CHOOSER.putClientProperty("FileChooser.useShellFolder", useExtendedWindowsBrowser);
            PRJ_CHOOSER.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            PRJ_CHOOSER.setMultiSelectionEnabled(false);
            PRJ_CHOOSER.setFileHidingEnabled(true);

            File currentDirectory = PRJ_CHOOSER.getCurrentDirectory();
            // Moving up one level keeps the dialog from opening inside a project directory.
            // Otherwise, entering it again would trigger the directory listener.
            if (isProjectDirectory(currentDirectory)) {
                //navigate up
                PRJ_CHOOSER.changeToParentDirectory();
            }
            int option = PRJ_CHOOSER.showOpenDialog(WindowManager.getDefault().getMainWindow());
            if (option == JFileChooser.APPROVE_OPTION) {
                // Opening runs off the event thread so loading does not block the UI. Runtime
                // failures are only logged.
                Thread t = new Thread(new Runnable()
                {

                    public void run()
                    {
                        try {
                            openProject(PRJ_CHOOSER.getSelectedFile());
                        } catch (RuntimeException ex) {
                            SystemUtils.printStackTrace(ex, true);
                        }
                    }
                });
                t.start();
            }
        }
    }

    public String getName()
    {
        return NbBundle.getMessage(OpenProjektAction.class, "CTL_OpenProjektAction");
    }

    protected String iconResource()
    {

        return BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageResourcePath(IBrandingModuleHandler.ToolIcon.Menu_Open_Project);

    }

    public void openProject(File p_file)
    {
        try {
            File projectToBeOpenedFile = p_file;


            if (projectToBeOpenedFile != null) {

                FileObject projectToBeOpened = FileUtil.toFileObject(projectToBeOpenedFile);

                // This test relies on the platform's registered project factories, not on the
                // project_settings.xml check that isProjectDirectory uses.
                if (ProjectManager.getDefault().isProject(projectToBeOpened)) {
                    if (PRJ_CHOOSER != null) {
                        // When the directory listener reaches this point while the dialog is open,
                        // cancelling the selection closes the dialog.
                        PRJ_CHOOSER.cancelSelection();
                    }
                    Project project = ProjectManager.getDefault().findProject(projectToBeOpened);

                    if (project != null) {

                        ProjektFactory.openProject(project, false, true, true);
                    } else {
                        CommonUtils.displayOutputMessage("Project " + "(" + p_file.getName() + ")" + " can not be loaded", true);
                    }
                } else {
                    // The warning is queued to the event thread because this method may run on a
                    // worker thread. Cancel is the preselected option.
                    final Object[] options = {"OK", "Cancel"};
                    SwingUtilities.invokeLater(new Runnable()
                    {

                        public void run()
                        {
                            int n = JOptionPane.showOptionDialog(null,
                                    "Not a Valid Dorvavik ver3.0 projekt. Click on OK to open other projekt.",
                                    "Warning", JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, null, options, options[1]);
                            if (n == JOptionPane.OK_OPTION) {
                                OpenProjektAction.this.performAction();
                            }
                        }
                    });
                }
            }
        } catch (IOException ex) {
            // IO failures from findProject are logged, and the method returns without showing a
            // message.
            SystemUtils.printStackTrace(ex, true);
        }
    }
}
