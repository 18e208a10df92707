/*
 * Drives the first page of the DBC import/export wizard by linking the visual panel, a file
 * handler from ImportManager and the wizard framework. The view reports user actions as property
 * changes. propertyChange configures the DBC handler for the chosen file or export name, parses
 * import files and pushes the ECUs and parse status back to the view, then notifies the registered
 * ChangeListeners so the framework asks isValid again. isValid runs validate(). That requires a
 * handler, an available protocol instance and a file, plus a clean parse with no conflicts on
 * import or a valid path on export. storeSettings then runs the import or export under a progress
 * dialog, unless the wizard was cancelled or the handler already reports loading OK.
 */
package org.dorvavik.core.communication.dataImport.wizard.logic;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.netbeans.api.progress.BaseProgressUtils;
import org.netbeans.api.progress.ProgressHandle;
import org.openide.WizardDescriptor;
import org.openide.WizardValidationException;
import org.openide.util.HelpCtx;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.communication.dataImport.AbstractImportExportFileHandler;
import org.dorvavik.core.communication.dataImport.IImporExportFileHandler;
import org.dorvavik.core.communication.dataImport.handler.ImportManager;
import org.dorvavik.core.communication.dataImport.handler.ImportManager.ImportFileType;
import org.dorvavik.core.communication.dataImport.wizard.data.WizardEcu;
import org.dorvavik.core.communication.dataImport.wizard.interfaces.IImportListener;
import org.dorvavik.core.communication.dataImport.wizard.panels.ImportWizardVisualMain;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.license.handler.impl.LicenseHandlerImpl;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.utilities.exceptions.InvalidChecksumException;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.progress.ProgressUtils;

/**
 * Wizard panel to import or export DBC files for a communication protocol.
 */
public class ImportWizardMain implements WizardDescriptor.ValidatingPanel<WizardDescriptor>, PropertyChangeListener {

    public static final String MODEL_CHANGE_LISTENER_NAME = "ImportWizardMain";
    /**
     * Property names the view fires. propertyChange switches on them, and names without a case,
     * such as PROP_DBC_EXPORT_PATH, fall to the default branch and fire no change event.
     */
    public static final String PROP_PROTOCOL_NAME = "ProtocolName";
    public static final String PROP_PROTOCOLS_UPDATED = "ProtocolsUpdated";
    public static final String PROP_DBC_IMPORT_FILE_PATH = "DbcImportPath";
    public static final String PROP_DBC_EXPORT_PATH = "DbcExportPath";
    public static final String PROP_DBC_EXPORT_FILE_NAME = "DbcExportFileName";
    public static final String PROP_ECUS_TO_IMPORT = "EcusToImport";
    public static final String PROP_IMPORT_OPUS_TERMINAL_ECU = "ImportOpusTerminalECU";

    private static final String PROGRESS_TASK_LOADING_TEXT = "Loading DBC File";
    private static final String PROGRESS_TASK_PLEASE_WAIT_TEXT = " - Please wait";

    /**
     * Guarded by syncChangeListener, so adds and removes cannot interleave with fireChangeEvent's
     * iteration.
     */
    private final ArrayList<ChangeListener> changeListeners = new ArrayList<>();
    private final Object syncChangeListener = new Object();
    private ImportWizardVisualMain view; // The visual component that displays this panel. If you need to access the component from this class, just use getComponent().
    private WizardDescriptor model;
    private final IImportListener importListener;
    /**
     * Handler from ImportManager, replaced on every configImportHandler call. It is null until a
     * file or export name has been chosen.
     */
    private AbstractImportExportFileHandler importFileHandler;
    /**
     * Result of the last validate() call, which isValid returns.
     */
    private boolean isValid;
    private IImporExportFileHandler.Mode mode;

    private final ICommunicationHandler commHandler;

    /**
     * Constructor of the CAN wizard
     *
     * @param importListener A listener to notify the parent of changed Data.
     * @param mode whether data is imported or exported
     */
    public ImportWizardMain(IImportListener importListener, IImporExportFileHandler.Mode mode) {
        this.importListener = importListener;
        this.mode = mode;
        isValid = false;
        // Needs an active project at construction; its communication handler is captured once.
        commHandler = ActiveProjectHandler.getDefault().getActiveProject().getCommManager();
    }

    @Override
    public ImportWizardVisualMain getComponent() {
        // Creates the view lazily, once. The protocol list and license state are set only at
        // creation; later protocol updates come through protocolChanged.
        if (view == null) {
            view = new ImportWizardVisualMain(this, mode);
            view.setProtocolInstances(commHandler.getAllUsedProtocolInstancesToList());
            view.setLicenseState(LicenseHandlerImpl.getDefault().isDBCEnabled());
        }
        return view;
    }

    private void checkLicense() {
        // Writes the message into the descriptor's "WizardPanel_errorMessage" property, which the
        // wizard displays. Does nothing before readSettings has stored the descriptor.
        if (!(LicenseHandlerImpl.getDefault().isDBCEnabled())) {
            String email = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getCompanySupportEmail();
            if (model != null) {
                model.putProperty("WizardPanel_errorMessage", "The current license does not support the DBC-Import/Export feature. Please contact " + email + " to get a valid license!");
            }
        }
    }

    private void fireChangeEvent() {
        ChangeEvent ev = new ChangeEvent(this);
        // Listeners run while the lock is held, so a concurrent add or remove waits until every
        // listener has been called.
        synchronized (syncChangeListener) {
            for (ChangeListener l : changeListeners) {
                l.stateChanged(ev);
            }
        }
    }

    @Override
    public HelpCtx getHelp() {
        // Show no Help button for this panel:
        return HelpCtx.DEFAULT_HELP;
    }

    /**
     * A validation exception is only logged, and the flag left by validate() is returned.
     */
    @Override
    public boolean isValid() {
        try {
            validate();
        } catch (WizardValidationException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
        return isValid;
    }

    @Override
    public void addChangeListener(ChangeListener l) {
        synchronized (syncChangeListener) {
            changeListeners.add(l);
        }
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
        synchronized (syncChangeListener) {
            changeListeners.remove(l);
        }
    }

    @Override
    public void readSettings(WizardDescriptor wiz) {
        // Only the first descriptor is kept.
        if (model == null) {
            this.model = wiz;
        }
        getComponent().addPropertyChangeListener(this);
        checkLicense();
        // Resets the loading status so that storeSettings runs the import or export again after
        // the user comes back to this page.
        if (importFileHandler != null) {
            importFileHandler.setLoadingOK(false);
        }
    }

    @Override
    public void storeSettings(WizardDescriptor wiz) {
        // Stores the last selected folder under "DBC_File".
        wiz.putProperty("DBC_File", getComponent().getLastSelectedFolder());
        // Local final copy so the lambda captures the handler as it is now.
        final AbstractImportExportFileHandler importHandler = importFileHandler;

        if ((importHandler != null) && !importHandler.isLoadingOK()) {
            // Runs only when the "Cancel" property is missing or false.
            if ((wiz.getProperty("Cancel") == null) || !(Boolean) wiz.getProperty("Cancel")) {

                Runnable loadLibraryTask = () -> {
                    ProgressHandle progHandle = ProgressUtils.createHandle(PROGRESS_TASK_LOADING_TEXT, null);
                    progHandle.start();

                    if (importHandler.getMode() == IImporExportFileHandler.Mode.Import) {
                        UndoRedoManager.getDefault().setActive(false);
                        importHandler.importData();
                    } else {
                        importHandler.exportData();
                    }
                    progHandle.finish();
                };

                // Shows a progress dialog while the task runs.
                BaseProgressUtils.showProgressDialogAndRun(loadLibraryTask, PROGRESS_TASK_LOADING_TEXT + PROGRESS_TASK_PLEASE_WAIT_TEXT);
            }
        }
    }

    /**
     * The view is dereferenced without a null check. It exists whenever the handler is set,
     * because configImportHandler, the only place that sets the handler, calls getComponent().
     */
    public void validate() throws WizardValidationException {

        isValid = true;

        if ((importFileHandler != null) && view.isProtocolInstanceAvailable() && (importFileHandler.getFileToImport() != null)) {
            if (importFileHandler.getMode() == IImporExportFileHandler.Mode.Import) {
                if (!importFileHandler.isParsingOK() || (view.getConflicts() > 0)) {
                    isValid = false;
                }
            } else {
                isValid = view.isExportFilePathValid();
            }
        } else {
            isValid = false;
        }

        // A valid page always reports the CAN mappings mode to the listener.
        if (isValid) {
            if (importListener != null) {
                int importMode = IImportListener.IMPORT_MODE_CAN_MAPPINGS;
                importListener.setImportMode(importMode);
            }
        }

    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        boolean evaluateChange = true;

        // Every handled name fires a change event, even PROP_ECUS_TO_IMPORT, which does nothing
        // else, so the wizard revalidates.
        switch (evt.getPropertyName()) {
            case PROP_PROTOCOLS_UPDATED:
                protocolChanged();
                break;
            case PROP_DBC_IMPORT_FILE_PATH:
                importFileChanged((String) evt.getNewValue());
                break;
            case PROP_DBC_EXPORT_FILE_NAME:
                exportFilePathChanged((String) evt.getNewValue());
                break;
            case PROP_ECUS_TO_IMPORT:
                break;
            case PROP_IMPORT_OPUS_TERMINAL_ECU:
                // Asks ImportManager for the handler instead of reading the importFileHandler
                // field.
                AbstractImportExportFileHandler importHandler = ImportManager.getDefault().getImportHandler(ImportFileType.DBC);
                WizardEcu opusECU = importHandler.getOPUSECU();
                if (opusECU != null) {
                    opusECU.setSelected((Boolean) evt.getNewValue());
                }
                break;

            default:
                evaluateChange = false;
                break;
        }
        if (evaluateChange) {
            fireChangeEvent();
        }

    }

    private void exportFilePathChanged(String dbcFilePath) {
        configImportHandler(ImportFileType.DBC, dbcFilePath);
    }

    private void protocolChanged() {
        getComponent().setProtocolInstances(commHandler.getAllUsedProtocolInstancesToList());
    }

    private void importFileChanged(String newFilePath) {
        // Only .dbc files get past this point. A "project.xml" path passes checkImportFileValid
        // but is not parsed here.
        boolean isValidFile = checkImportFileValid(newFilePath);
        if (isValidFile && newFilePath.toLowerCase().endsWith(".dbc")) {
            AbstractImportExportFileHandler importHandler = configImportHandler(ImportFileType.DBC, newFilePath);
            if (importHandler != null) {
                boolean parseOK;
                String errorMessage = "";
                try {
                    UndoRedoManager.getDefault().setActive(false);
                    parseOK = importHandler.parseFile();
                    UndoRedoManager.getDefault().setActive(true);
                    if (!parseOK) {
                        errorMessage = importHandler.getParseError();
                    }
                } catch (IOException ex) {
                    SystemUtils.printStackTrace(ex, true);
                    parseOK = false;
                    errorMessage = importHandler.getParseError();
                } catch (InvalidChecksumException ex) {
                    SystemUtils.printStackTrace(ex, true);
                    parseOK = false;
                    // The checksum case builds its own message rather than reading the handler's
                    // parse error.
                    errorMessage = "Invalid checksum of project file: " + newFilePath;
                }

                // The ECU list and parse status reach the view even when parsing failed.
                getComponent().setECUList(importHandler.getEcuList());
                getComponent().setDBCFileParseStatus(parseOK, errorMessage);
                boolean enableImportTerminalSettings = parseOK;
                if (parseOK) {
                    // Terminal settings are enabled only after a clean parse, when getOPUSECU()
                    // returns an ECU and the network is compatible. That ECU's selection follows
                    // the same result.
                    enableImportTerminalSettings = (importHandler.getOPUSECU() != null) && importHandler.isImportNetworkCompatible();
                    WizardEcu opusECU = importHandler.getOPUSECU();
                    if (opusECU != null) {
                        opusECU.setSelected(enableImportTerminalSettings);
                    }
                    // A protocol mismatch only shows a warning; validate() does not block on it.
                    if (!importHandler.isImportNetworkCompatible()) {
                        getComponent().setDBCNetworkWarning(true, "<html> <b>Warning:</b> The selected protocol and the protocol defined in the DBC-File (" + importHandler.getImportNetworkProtocol() + ") are different!<br> This can lead to undesired results for CAN-Messages during import. Please check e.g all CAN-IDs after import!");
                    } else {
                        getComponent().setDBCNetworkWarning(false, "");
                    }
                } else {
                    getComponent().setDBCNetworkWarning(false, "");
                }
                getComponent().enableImportTerminalSettings(enableImportTerminalSettings);
                checkLicense();
            }
        }
    }

    private AbstractImportExportFileHandler configImportHandler(ImportFileType importType, String filePath) {
        // Replaces the field on each call. reInit runs before the new file, the panel's mode and
        // the currently selected protocol are applied.
        importFileHandler = ImportManager.getDefault().getImportHandler(importType);
        if (importFileHandler != null) {
            importFileHandler.reInit();
            importFileHandler.setFile(new File(filePath));
            importFileHandler.setMode(mode);
            importFileHandler.setProtocolInstance(getComponent().getSelectedProtocol());
        }
        return importFileHandler;
    }

    /**
     * Accepts a non-blank path that ends in ".dbc" in any case, or equals "project.xml" ignoring
     * case, and that exists on disk. For example, an existing "net/Bus.DBC" gives true and ""
     * gives false.
     */
    private boolean checkImportFileValid(String filePath) {
        boolean fileValid = false;
        if (!filePath.isEmpty() && !filePath.isBlank()
                && (filePath.toLowerCase().endsWith(".dbc") || filePath.toLowerCase().equals("project.xml"))) {
            File file = new File(filePath);
            if (file.exists()) {
                fileValid = true;
            }
        }

        return fileValid;
    }
}
