/*
 * Menu action that imports variables into the open project from a file the user picks. A ".csv"
 * file goes to VariableImportRowColumnMappingDlg. A ".xml" file is loaded as a project: its
 * version is checked, its variables are collected into variableToImportList, and they are handed
 * to VariableImportWidzard. loadProject shares state with actionPerformed through two fields: the
 * variable list it fills, and errorMessage, which is shown when loading fails. Both fields are
 * reset each time a file is approved.
 */
package org.dorvavik.core.communication.variables.importexport;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;

import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.communication.dataImport.CommunicationImportLoader;
import org.dorvavik.core.communication.dataImport.handler.ImportManager;
import org.dorvavik.core.communication.dataImport.wizard.data.WizardVariable;
import org.dorvavik.core.project.ProjectBaseAction;
import org.dorvavik.core.utility.UtilityFactory;
import org.dorvavik.core.version.DorvavikVersion;
import org.dorvavik.datastorage.manager.DataStorageManager;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.DSProject;
import org.dorvavik.datastorage.objects.template.ProjectRoot;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.MyFileChooser;
import org.dorvavik.utilities.exceptions.InvalidChecksumException;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;

public final class VariableImportAction extends ProjectBaseAction
{
    /**
     * Holds the text pieces that make up the version-incompatibility message.
     */
    private static final ResourceBundle BUNDLE = NbBundle.getBundle("org/dorvavik/core/communication/variables/importexport/Bundle");

    /**
     * Replaced by the loader's list on each successful load, and cleared before each new file is
     * chosen.
     */
    private ArrayList<WizardVariable> variableToImportList;
    private String errorMessage;

    /**
     * Constructor
     *
     */
    public VariableImportAction()
    {
        super(false);
        variableToImportList = new ArrayList<>();
        errorMessage = "";
    }

    /** {@inheritDoc} */

    @Override
    public String getName()
    {
        return NbBundle.getMessage(VariableImportAction.class, "CTL_VariableImportAction");
    }

    /** {@inheritDoc} */

    @Override
    public void actionPerformed(ActionEvent ev)
    {

        // Firstly check, if any project has been opened.
        if (getActiveProject() != null)
        {
            // Nothing happens when no project is active.
            MyFileChooser varImportFileChooser = UtilityFactory.createFileChooser(false, "Open File For Variable Import", "", MyFileChooser.MyFileFilter.ALL_VARIABLE_IMPORT);
            varImportFileChooser.setFileHidingEnabled(true);
            // set current directory
            File lastSelectedDirectory = CommonUtils.getLastSelectedDirectory();
            if (lastSelectedDirectory != null)
            {
                varImportFileChooser.setCurrentDirectory(lastSelectedDirectory);
            }
            // open dialog
            int option = varImportFileChooser.showOpenDialog(WindowManager.getDefault().getMainWindow());
            // The directory is remembered even when the dialog is cancelled, so the next import
            // starts where the user last browsed.
            CommonUtils.setLastSelectedDirectory(varImportFileChooser.getCurrentDirectory());
            if (option == JFileChooser.APPROVE_OPTION)
            {
                errorMessage = "";
                variableToImportList.clear();
                File selectedFile = varImportFileChooser.getSelectedFile();

                if (selectedFile != null)
                {
                    // The extension check ignores case, so "Vars.CSV" is handled as CSV. Any other
                    // extension is ignored without a message.
                    if (selectedFile.getName().toLowerCase().endsWith(".csv"))
                    {
                        VariableImportRowColumnMappingDlg dialog = new VariableImportRowColumnMappingDlg(UIUtils.getRCPMainWindow(), true,
                                getActiveProject(), selectedFile);
                        // Decorate a parent for the dialog.
                        UIUtils.decorateDialog(UIUtils.getRCPMainWindow(), dialog, BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon());
                        dialog.setVisible(true);
                    }
                    else if (selectedFile.getName().toLowerCase().endsWith(".xml"))
                    {
                        boolean loadOK = loadProject(selectedFile.getAbsolutePath());

                        if (loadOK)
                        {
                            VariableImportWidzard importDialog = new VariableImportWidzard(UIUtils.getRCPMainWindow(), true, getActiveProject(),
                                    variableToImportList);

                            // Decorate a parent for the dialog.
                            UIUtils.decorateDialog(UIUtils.getRCPMainWindow(), importDialog, BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon());
                            importDialog.setVisible(true);
                        }
                        else
                        {
                            // Shows whatever loadProject left in errorMessage.
                            CommonUtils.showOptionDialog(errorMessage, "Error");
                        }
                    }
                }
            }
        }
    }

    /**
     * Load the project at the specified path and collect its variables for import.<br>
     * The project version has to be compatible, otherwise an error message is set.
     *
     *
     * @param filePath
     *            The path of the project to load.
     *
     * @return true if the project was loaded, false otherwise.
     *
     */
    private boolean loadProject(String filePath)
    {
        DSProject dsProject = null;
        try
        {
            // The file is parsed as a PROJECT document; only a ProjectRoot result is accepted.
            DSBase dsBaseProject = DataStorageManager.getDefault().getXMLDataStorageHandler().load(filePath, DataStorageManager.DataStorageFormat.PROJECT);
            if ((dsBaseProject != null) && (dsBaseProject instanceof ProjectRoot))
            {
                dsProject = ((ProjectRoot) dsBaseProject).getProject();
                String version = dsProject.getDorvavikVersion();
                if (!isVersionValid(version))
                {
                    // Built as: project-version text, then the version string, then the
                    // incompatibility and upgrade texts.
                    errorMessage = BUNDLE.getString("Project_version") + version +
                            BUNDLE.getString("Not_compitable_with_application") + BUNDLE.getString("Upgrade_this_project_to_higher_version");
                    // Clearing dsProject makes the method return false, so the version error is
                    // shown instead of opening the wizard.
                    dsProject = null;
                }
                else
                {
                    CommunicationImportLoader variableLoader = new CommunicationImportLoader(getActiveProject(), ImportManager.ImportFileType.Project);
                    variableLoader.setDsProject(dsProject);
                    variableLoader.load(true);
                    // The loader's list becomes the field that actionPerformed then hands to the
                    // import wizard.
                    variableToImportList = variableLoader.getImportVariableList();
                }
            }
            else
            {
                errorMessage = "Invalid XML file";
            }
        }
        catch (final InvalidChecksumException ex)
        {
            // The exception is only printed. If the load call threw it, dsProject is still null
            // and the method returns false.
            SystemUtils.printStackTrace(ex, true);
        }
        // Success is signalled only by dsProject being non-null. It is null after a
        // non-ProjectRoot result, a rejected version or a checksum exception raised during the
        // load call.
        return (dsProject != null);
    }

    /**
     * @param projectVersion The version string of the project.
     * @return true if the project version can be imported.
     */
    private boolean isVersionValid(String projectVersion)
    {
        // Versions in the new toolchain format are always accepted. Older versions must be 3.4.1
        // or newer: 3.4.1 and 3.10.0 pass, while 3.4.0 and 2.5.1 fail.
        boolean isValid = false;
        DorvavikVersion projectVer = new DorvavikVersion(projectVersion);
        // A version in the new toolchain format is accepted without any numeric comparison.
        if (projectVer.isNewToolchainFormat())
        {
            isValid = true;
        }
        else
        {
            // old format: at least 3.4.1
            if (projectVer.compare(new DorvavikVersion("3.4.1")) >= 0)
            {
                isValid = true;
            }
        }
        return isValid;
    }

}
