/*
 * Runs a NetBeans wizard that either imports objects from a DBC file into the active project or
 * writes them out to one, depending on the mode fixed at construction. The panel list starts as
 * the main panel plus the dummy panel. The import listener handed to the main and CAN-message
 * panels rebuilds that list when the user picks an import mode, putting the CAN message selection
 * panel in the second slot. When the wizard finishes, instantiate runs the import (ECUs, then
 * variables, then CAN mappings) or the file write inside a progress dialog. It then counts what
 * was handled, shows a summary and records the import as one undo group edit, and uninitialize
 * later reads the success flag that instantiate left.
 */
package org.dorvavik.core.communication.dataImport.wizard;

import java.awt.Component;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeListener;

import org.netbeans.api.progress.BaseProgressUtils;
import org.netbeans.api.progress.ProgressHandle;
import org.openide.WizardDescriptor;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.communication.dataImport.AbstractImportExportFileHandler;
import org.dorvavik.core.communication.dataImport.IImporExportFileHandler;
import org.dorvavik.core.communication.dataImport.handler.ImportManager;
import org.dorvavik.core.communication.dataImport.wizard.data.WizardCANMessage;
import org.dorvavik.core.communication.dataImport.wizard.data.WizardEcu;
import org.dorvavik.core.communication.dataImport.wizard.data.WizardVariable;
import org.dorvavik.core.communication.dataImport.wizard.interfaces.IImportListener;
import org.dorvavik.core.communication.dataImport.wizard.logic.ImportWizardDummy;
import org.dorvavik.core.communication.dataImport.wizard.logic.ImportWizardMain;
import org.dorvavik.core.communication.dataImport.wizard.logic.ImportWizardSelectCANMessages;
import org.dorvavik.core.communication.ecu.AbstractECUTerminalObject;
import org.dorvavik.core.communication.groups.Group;
import org.dorvavik.core.communication.groups.GroupManager;
import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject;
import org.dorvavik.core.communication.protocols.Protocol;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.undoredo.GroupEdit;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;
import org.dorvavik.utilities.ui.progress.ProgressUtils;

/**
 * Iterator state is the panel list plus an index into it, and the list can be rebuilt while the
 * wizard runs.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public final class ImportWizardWizardIterator implements WizardDescriptor.InstantiatingIterator {

    // Position of the shown panel within panels; only nextPanel and previousPanel change it, and
    // rebuilding the list leaves it as it is.
    private int index;
    // Null until getPanels or a mode change builds it; afterwards it holds either main and dummy,
    // or main and the CAN message selection panel.
    private List<WizardDescriptor.Panel<WizardDescriptor>> panels;
    private final IImportListener importListener;
    // Panels are created once and reused on every rebuild, so whatever they hold survives a change
    // of import mode.
    private WizardDescriptor.Panel<WizardDescriptor> mainPanel;
    private WizardDescriptor.Panel<WizardDescriptor> dummyPanel;
    private WizardDescriptor.Panel<WizardDescriptor> selectCANMessagesPanel;
    private final IImporExportFileHandler.Mode mode;
    // Reset at the start of instantiate and increased by the import helpers, or set from the
    // handler's list sizes on export; a zero count is left out of the summary.
    private int importedECUs;
    private int importedVariables;
    private int importedMappings;
    private boolean importedTerminalECU;
    // Set false by the background task on any exception; read after the progress dialog returns
    // and again in uninitialize.
    private boolean importExportSuccess;

    // The listener is built before the selection panel because that panel is given the listener.
    public ImportWizardWizardIterator(IImporExportFileHandler.Mode mode) {

        this.mode = mode;
        this.importListener = new IImportListener() {
            @Override
            public void setImportMode(int importMode) {
                setDefaultPanels();
                if ((importMode & 0x01) == 0x01) {
                    addCANMappingPanels(true, true);
                } else if ((importMode & 0x02) == 0x02) {
                    addCANMappingPanels(false, true);
                }
            }

        };
        selectCANMessagesPanel = new ImportWizardSelectCANMessages(importListener, mode);

    }

    // Main and dummy panels are created together on the first call only, so the null check on
    // mainPanel covers both.
    private void setDefaultPanels() {
        if (panels != null) {
            panels.clear();
        }
        if (mainPanel == null) {
            mainPanel = new ImportWizardMain(importListener, mode);
            dummyPanel = new ImportWizardDummy();
        }
        // A fresh list replaces the cleared one, and the step properties are rebuilt so that each
        // panel's index matches its new position.
        panels = new ArrayList<WizardDescriptor.Panel<WizardDescriptor>>();
        panels.add(mainPanel);
        panels.add(dummyPanel);
        setPanelProperties();
    }

    public IImporExportFileHandler.Mode getMode() {
        return this.mode;
    }

    // Every panel gets the same steps array, named after each component's name; it has to be rerun
    // after any change to the list, or the step sidebar and selected index go out of step.
    private void setPanelProperties() {
        String[] steps = new String[this.panels.size()];
        for (int i = 0; i < this.panels.size(); i++) {
            Component c = this.panels.get(i).getComponent();
            // Default step name to component name of panel.
            steps[i] = c.getName();
            if (c instanceof JComponent) { // assume Swing components
                JComponent jc = (JComponent) c;
                // Sets step number of a component
                jc.putClientProperty("WizardPanel_contentSelectedIndex", i);
                // Sets steps names for a panel
                jc.putClientProperty("WizardPanel_contentData", steps);
                // Turn on subtitle creation on each step
                jc.putClientProperty("WizardPanel_autoWizardStyle", true);
                // Show steps on the left side
                jc.putClientProperty("WizardPanel_contentDisplayed", true);
                // Turn off numbering of all steps
                jc.putClientProperty("WizardPanel_contentNumbered", false);
            }
        }
    }

    // Builds the default list lazily the first time the wizard asks for a panel.
    private List<WizardDescriptor.Panel<WizardDescriptor>> getPanels() {
        if (this.panels == null) {
            setDefaultPanels();
        }
        return this.panels;
    }

    @Override
    public WizardDescriptor.Panel<WizardDescriptor> current() {
        return getPanels().get(this.index);
    }

    @Override
    public String name() {
        // Index 0 with two panels gives "1 from 2"; it reads panels directly rather than through
        // getPanels.
        return this.index + 1 + " from " + this.panels.size();
    }

    @Override
    public boolean hasNext() {
        // True while index is below the last position, size - 1.
        return this.index < getPanels().size() - 1;
    }

    @Override
    public boolean hasPrevious() {
        return this.index > 0;
    }

    @Override
    public void nextPanel() {
        // Stepping past either end throws NoSuchElementException, as the iterator contract
        // expects.
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        this.index++;
    }

    @Override
    public void previousPanel() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        this.index--;
    }

    // Listeners are not kept, so no change events are sent when the panel list is rebuilt.
    @Override
    public void addChangeListener(ChangeListener l) {
        // not necessary
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
        // not necessary
    }

    // Expects panels to exist, which holds because the listener always calls setDefaultPanels
    // first; with the default two panels the dummy at slot 1 is removed and the selection panel is
    // inserted there, giving main followed by selection.
    private void addCANMappingPanels(boolean showCAN, boolean showVar) {
        if (this.selectCANMessagesPanel == null) {
            this.selectCANMessagesPanel = new ImportWizardSelectCANMessages(this.importListener, mode);
        }
        ((ImportWizardSelectCANMessages) this.selectCANMessagesPanel).setOption(showCAN, showVar);
        if (this.panels.size() == 2) {
            this.panels.remove(1);
        }
        this.panels.add(1, this.selectCANMessagesPanel);
        setPanelProperties();
    }

    // Returns an empty set on success and throws IOException on failure; the code after the
    // progress call reads the counters and flag written by the task, so it relies on that call
    // returning once the task has run.
    @Override
    public Set<?> instantiate() throws IOException {
        int messageTyp;
        final String handleTitle;
        this.importedECUs = 0;
        this.importedMappings = 0;
        this.importedVariables = 0;
        this.importedTerminalECU = false;
        this.importExportSuccess = true;
        if (mode == IImporExportFileHandler.Mode.Import) {
            handleTitle = "Importing DBC-Objects";
        } else {
            handleTitle = "Creating DBC-File";

        }

        // The last used handler supplies the file whose name labels the undo edit and whose
        // absolute path is shown in the summary, on export as well as on import.
        final AbstractImportExportFileHandler importHandler = ImportManager.getDefault().getLastUsedImportHandler();
        final GroupEdit dbcEdit = new GroupEdit("DBC-Import: " + importHandler.getFileToImport().getName(), null);

        // In import mode the undo manager is made active and dbcEdit is added before any of the
        // import steps run.
        Runnable loadLibraryTask = () -> {
            ProgressHandle progHandle = ProgressUtils.createHandle(handleTitle, null);
            progHandle.start();
            try {
                if (mode == IImporExportFileHandler.Mode.Import) {
                    UndoRedoManager.getDefault().setActive(true);
                    UndoRedoManager.getDefault().addEdit(dbcEdit);
                    importECUs(importHandler);
                    importVariables(importHandler);
                    importCANMappings(importHandler);
                } else {
                    // A false result is turned into an IOException so that it goes through the
                    // same failure handling as any other exception.
                    boolean writeOK = importHandler.writeFile();

                    if (!writeOK) {
                        throw new IOException("DBC-Export failed!");
                    } else {
                        // On export the counts come from the handler's lists, each fetched with
                        // the argument true, rather than from counting inside the loop.
                        importedECUs = importHandler.getECUs(true).size();
                        importedMappings = importHandler.getMappings(true).size();
                        importedVariables = importHandler.getVariables(true).size();
                    }
                }
            } catch (Exception ex) {
                if (mode == IImporExportFileHandler.Mode.Import) {
                    SystemUtils.printStackTrace(ex, false);
                }
                String message = "DBC-" + mode.toString() + " failed:\n" + ex.getMessage();
                CommonUtils.displayMessage("DBC Output", message, false);
                CommonUtils.displayException("DBC Output", ex);

                importExportSuccess = false;
            }
            // Placed after the try/catch so the progress handle finishes on both the success and
            // the exception path.
            progHandle.finish();
        };

        String importExportString;
        if (mode == IImporExportFileHandler.Mode.Import) {
            importExportString = "Import";
        } else {
            importExportString = "Export";
        }

        // In import mode the dialog text reads "Importing DBC Objects - Please wait!".
        BaseProgressUtils.showProgressDialogAndRun(loadLibraryTask, importExportString + "ing DBC Objects - Please wait!");

        String importMessage;

        String undoEditTooltip;
        // Example: an import of 3 ECUs, 0 variables and 5 messages lists only the ECU and CAN
        // message lines, and the tooltip becomes "<html>ECU(s): 3<br>CAN Message(s): 5<br>".
        if (this.importExportSuccess) {
            importMessage = importExportString + " successfully finished!\n";
            messageTyp = JOptionPane.INFORMATION_MESSAGE;

            undoEditTooltip = "<html>";
            if (this.importedECUs != 0) {
                importMessage += ("\n   - " + importExportString + "ed ECU(s): " + this.importedECUs);
                undoEditTooltip += ("ECU(s): " + this.importedECUs + "<br>");
            }
            if (this.importedTerminalECU) {
                importMessage += ("\n   - Imported Terminal ECU settings");
            }
            if (this.importedVariables != 0) {
                importMessage += ("\n   - " + importExportString + "ed Variable(s): " + this.importedVariables);
                undoEditTooltip += ("Variable(s): " + this.importedVariables + "<br>");
            }
            if (this.importedMappings != 0) {
                importMessage += ("\n   - " + importExportString + "ed CAN Message(s): " + this.importedMappings);
                undoEditTooltip += ("CAN Message(s): " + this.importedMappings + "<br>");
            }

            if (mode == IImporExportFileHandler.Mode.Import) {
                importMessage += ("\n\nDBC-File: \n" + importHandler.getFileToImport().getAbsolutePath());
                // The tooltip is attached to the undo edit only in import mode, since only that
                // path added the edit.
                dbcEdit.setTooltip(undoEditTooltip);
            } else {
                importMessage += ("\n\nCreated DBC-File: \n" + importHandler.getFileToImport().getAbsolutePath());
            }

            JOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(),
                                          importMessage,
                                          importExportString + " Summary",
                                          messageTyp);

            // The handler is reinitialised and dummy owner processes are removed only after a
            // successful run; the empty set means the wizard is given no new objects.
            importHandler.reInit();
            ActiveProjectHandler.getDefault().getActiveProject().getCommManager().removeAllDummyOwnerProcess();
            return new LinkedHashSet<>();

        } else {
            // On failure no summary dialog is shown; the thrown IOException goes back to the
            // wizard instead.
            importMessage = importExportString + " failed!\n";
            messageTyp = JOptionPane.ERROR_MESSAGE;
            throw new IOException("DBC-Export failed! Please select 'Show Conflicts' to get more information!");

        }
    }

    // Selected ECUs without an ECU mapping are added as owner ECUs, marked New and counted.
    // Selected ECUs that already have a mapping are neither added nor counted. Unselected ECUs are
    // removed from the project's id handler.
    private void importECUs(AbstractImportExportFileHandler importHandler) {
        DmProjekt dmProjekt = ActiveProjectHandler.getDefault().getActiveProject();

        List<WizardEcu> ecuList = importHandler.getEcuList();
        for (WizardEcu wizardECU : ecuList) {
            if (wizardECU.isSelected()) {
                if (wizardECU.getECUMapping() == null) {
                    importHandler.getProtocolInstance().addOwnerECU(wizardECU.getEcuObject(), true);
                    wizardECU.getEcuObject().setModified(BaseObject.ModifiedType.New);
                    this.importedECUs++;
                }
            } else {
                dmProjekt.getIdHandler().removeObject(wizardECU.getCommunicationObject());
            }
        }

        // The DBC terminal ECU is not in the ECU list, so it is handled once, after the loop, also
        // when the list is empty.
        WizardEcu dbcTerminalECU = importHandler.getOPUSECU();
        if (dbcTerminalECU != null) {
            if (dbcTerminalECU.isSelected()) {
                // importedTerminalECU is set as soon as the terminal entry is selected, even if no
                // property ends up being copied.
                AbstractECUTerminalObject protocolTerminalECU = importHandler.getProtocolInstance().getTerminalECU();
                this.importedTerminalECU = true;
                String propertyName;
                DmPropertyBase p;
                // Copy the DBC terminal ECU settings onto the matching protocol terminal ECU properties
                for (DmPropertyBase currentProperty : protocolTerminalECU.getAllDmProperties()) {
                    // Each protocol property name picks the DBC property to read; for example
                    // "Terminal Name" reads "J1939 ECU Name". Names not listed map to null and are
                    // skipped, and a missing DBC property or null value keeps the current value.
                    switch (currentProperty.getName()) {
                        case ("Preferred Source Address"):
                            propertyName = "Source Address";
                            break;
                        case ("Description"):
                            propertyName = "Description";
                            break;
                        case ("Address Claim"):
                            propertyName = "Address Claim";
                            break;
                        case ("Terminal Name"):
                            propertyName = "J1939 ECU Name";
                            break;
                        case ("Heartbeat Producer Time (msec)"):
                            propertyName = "Heartbeat Time (msec)";
                            break;
                        case ("SDO Timeout (msec)"):
                            propertyName = "SDO Timeout (msec)";
                            break;
                        case ("Node ID"):
                            propertyName = "Node ID";
                            break;
                        default:
                            propertyName = null;
                    }
                    if (propertyName != null) {
                        p = dbcTerminalECU.getEcuObject().getDmProperty(propertyName);
                        if ((p != null) && (p.getValue() != null)) {
                            currentProperty.setPropertyValue(p.getValue());
                        }
                    }
                }
            }
            // The terminal entry is removed from the id handler whether or not it was selected.
            dmProjekt.getIdHandler().removeObject(dbcTerminalECU.getCommunicationObject());
        }
    }

    // Only variables that are selected, not constant and not assigned to an existing variable are
    // imported; group names are collected so that each affected group is refreshed only once.
    private void importVariables(AbstractImportExportFileHandler importHandler) {

        HashSet<String> groupNames = new HashSet<>();
        List<WizardVariable> varList = importHandler.getVariableList();

        for (WizardVariable currentImportVar : varList) {
            if (currentImportVar.isSelected() && !currentImportVar.isConstant() && !currentImportVar.isAssignedToExistingVariable()) {
                boolean isMapped = false;
                WizardCANMessage canMessage;
                // Stops at the first selected CAN message; a mapping name that the handler cannot
                // resolve is logged and skipped.
                for (String mappingName : currentImportVar.getMappingObjectList()) {

                    canMessage = importHandler.getMapping(mappingName);
                    if (canMessage == null) {
                        System.out.println("ERROR => Could not find CAN-Message: " + currentImportVar.getName());
                        continue;
                    }
                    if (canMessage.isSelected()) {
                        isMapped = true;
                        break;
                    }
                }
                // When none of the variable's messages is selected, its mapping objects are
                // removed before the variable is handed to the variable handler.
                if (!isMapped) {
                    currentImportVar.removeAllMappingObject();
                }
                boolean imported = ActiveProjectHandler.getDefault().
                        getActiveProject().
                        getCommManager().
                        getVariableHandler().
                        importVariable(currentImportVar.getCommunicationObject());

                // The group name is collected even when the import of this variable fails.
                groupNames.add(currentImportVar.getCommunicationObject().getGroupName());

                if (!imported) {
                    System.out.println("ERROR => Could not import Variable: " + currentImportVar.getName());
                } else {
                    this.importedVariables++;
                }
            }
        }
        // Groups and variable listeners are notified only if at least one variable was imported;
        // the set ensures that each group fires once.
        if (this.importedVariables > 0) {
            GroupManager gm = ActiveProjectHandler.getDefault().
                    getActiveProject().
                    getCommManager().
                    getVariableHandler().
                    getGroupManager();
            for (String currentGroupName : groupNames) {
                Group g = gm.getGroup(currentGroupName);
                g.fireChildrenChanged();
            }

            ActiveProjectHandler.getDefault().
                    getActiveProject().
                    getCommManager().
                    getVariableHandler().
                    fireVariableChangeListener();
        }

    }

    // Selected messages are reinitialised, have their import flag cleared, are saved, forced to
    // New, collected and counted; unselected ones are removed from the id handler.
    private void importCANMappings(AbstractImportExportFileHandler importHandler) {
        DmProjekt dmProjekt = ActiveProjectHandler.getDefault().getActiveProject();
        Protocol protocol = importHandler.getProtocolInstance().getProtocol();
        AbstractMappingObject mappingObject;

        ArrayList<AbstractMappingObject> mappingsToImportList = new ArrayList<>();

        List<WizardCANMessage> mappingList = importHandler.getMappingList();

        for (WizardCANMessage wizardMessage : mappingList) {
            if (wizardMessage.isSelected()) {
                mappingObject = wizardMessage.getMappingObject();
                mappingObject.reInitVariables();
                mappingObject.setImportObject(false);
                mappingsToImportList.add(mappingObject);
                wizardMessage.getMappingObject().save();
                wizardMessage.getMappingObject().forceSetModified(BaseObject.ModifiedType.New);
                this.importedMappings++;
            } else {
                dmProjekt.getIdHandler().removeObject(wizardMessage.getCommunicationObject());
            }
        }

        // All collected mapping objects go to the protocol in a single call, which is made even
        // when the list is empty.
        protocol.importMappingObjects(mappingsToImportList);

    }

    @Override
    public void initialize(WizardDescriptor wizard) {
        // not necessary
    }

    // On success it sets the wizard's "Cancel" property to true. The undo manager is made active
    // in every case, just as the import path of instantiate does.
    @Override
    public void uninitialize(WizardDescriptor wizard) {
        if (this.importExportSuccess) {
            wizard.putProperty("Cancel", true);
        }

        UndoRedoManager.getDefault().setActive(true);
    }

}
