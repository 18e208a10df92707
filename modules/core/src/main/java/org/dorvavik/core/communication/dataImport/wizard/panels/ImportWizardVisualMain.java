/*
 * Builds the first page of a DBC import or export wizard, with the layout chosen by the mode fixed
 * at construction. In import mode the user picks a protocol instance, a DBC file and the ECUs to
 * import. In export mode the user picks a protocol instance, a target folder and a file name. A
 * protocol change resets the validity flags, clears the ECU table and re-runs the file check. User
 * input is reported as named property events to one model listener, registered under
 * "ImportWizardMain". The owner pushes results back through setProtocolInstances, setECUList,
 * setDBCFileParseStatus, setLicenseState and the warning setters.
 */
package org.dorvavik.core.communication.dataImport.wizard.panels;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableCellRenderer;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.communication.dataImport.AbstractImportExportFileHandler;
import org.dorvavik.core.communication.dataImport.IImporExportFileHandler.Mode;
import org.dorvavik.core.communication.dataImport.handler.ImportManager;
import org.dorvavik.core.communication.dataImport.wizard.data.WizardCANMessage;
import org.dorvavik.core.communication.dataImport.wizard.data.WizardEcu;
import org.dorvavik.core.communication.dataImport.wizard.data.WizardEcuModel;
import org.dorvavik.core.communication.dataImport.wizard.data.WizardVariable;
import org.dorvavik.core.communication.dataImport.wizard.interfaces.ITableSelectionListener;
import org.dorvavik.core.communication.ecu.TerminalDialog;
import org.dorvavik.core.communication.protocols.AbstractProtocolInstance;
import org.dorvavik.core.communication.variables.importexport.ECUImportTable;
import org.dorvavik.core.project.workflow.WorkflowEdit;
import org.dorvavik.core.project.workflow.gui.WorkflowActionListener;
import org.dorvavik.core.utility.FileChooserFactory;
import org.dorvavik.utilities.MyFileChooser;
import org.dorvavik.utilities.documents.RegexConstraintDocument;
import org.dorvavik.utilities.io.IOUtils;
import org.dorvavik.utilities.ui.DorvavikUIManager;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Holds the wizard page state in a few flags next to the generated Swing fields; the flags are
 * read by the owning wizard through the public getters, and are rewritten by the event handlers
 * and the status setters below.
 */
public final class ImportWizardVisualMain extends JPanel {

    /**
     * Static, so every instance of this panel shares it: a folder chosen in one wizard run becomes
     * the start folder of the next. In import mode it holds the folder of the chosen file, in
     * export mode the chosen folder itself; when empty, export mode falls back to the user home
     * path.
     */
    private static String lastSelectedFolder = "";
    /**
     * One flag serves both modes: in import mode setDBCFileParseStatus writes it, in export mode
     * checkDBCExportFileStatus writes it, and both isImportFileValid and isExportFilePathValid
     * return it.
     */
    private boolean dbcFileValid;
    /**
     * Null until a protocol list is supplied; setProtocolInstances and the combo item listener set
     * it, and selectedProtocolUpdated derives protocolValid from it.
     */
    private AbstractProtocolInstance selectedProtocolInstance;
    /**
     * After selectedProtocolUpdated this is true only when a protocol is selected and it has at
     * least one owner ECU; it gates checkDBCFileStatus.
     */
    private boolean protocolValid;
    /**
     * While true, the select-all item listener does nothing, so updateECUSelectAllState can sync
     * the box from the model without pushing setAllSelected back into the model.
     */
    private boolean skipSelecteAllEvent;
    /**
     * Chooses import or export layout, file chooser filter, title and which validation runs; never
     * changes after construction.
     */
    private final Mode mode;

    /**
     * Created once by initFileChooser and reused for every browse click, so its filter and title
     * match the mode.
     */
    private MyFileChooser importFileChooser;

    /**
     * Creates the main panel of the DBC import/export wizard
     */
    public ImportWizardVisualMain(final PropertyChangeListener modelListener, final Mode mode) {

        // The generated components must exist before anything below touches them; mode is assigned
        // before initGUI because initGUI branches on it.
        initComponents();
        this.mode = mode;
        selectedProtocolInstance = null;
        dbcFileValid = false;
        skipSelecteAllEvent = false;
        protocolValid = false;
        // Every fireModelPropertyChange looks up the first listener registered under this property
        // name, so this is the only channel from the panel back to the wizard model.
        addPropertyChangeListener("ImportWizardMain", modelListener);
        initGUI();
    }

    /**
     * Gives a title prefix ending in a dash and space: the import text for Mode.Import, and the
     * export text for any other mode.
     */
    @Override
    public String getName() {

        final String title;

        if (mode == Mode.Import) {
            title = "DBC import - ";
        } else {
            title = "DBC export - ";
        }

        return title;
    }

    /**
     * @return the last selected folder
     */
    public String getLastSelectedFolder() {
        return lastSelectedFolder;
    }

    /**
     * @param lastImportFileFolderPath the last selected folder to set
     */
    public void setLastSelectedFolder(final String lastImportFileFolderPath) {
        // Writes the static field, so the change is seen by all instances of this panel.
        ImportWizardVisualMain.lastSelectedFolder = lastImportFileFolderPath;
    }

    /**
     * @return the isImportFileValid
     */
    public boolean isImportFileValid() {
        return dbcFileValid;
    }

    /**
     * @return the dbcFileValid
     */
    public boolean isExportFilePathValid() {
        // Returns the same flag as isImportFileValid; only the mode decides which check last wrote
        // it.
        return dbcFileValid;
    }

    /**
     * @return the protocolValid
     */
    public boolean isProtocolValid() {
        return protocolValid;
    }

    /**
     * @param protocolValid the protocolValid to set
     */
    public void setProtocolValid(boolean protocolValid) {
        this.protocolValid = protocolValid;
    }

    /**
     * True when the combo holds any item; once a non-empty list is supplied, setProtocolInstances
     * always leaves one item selected, so an item count above zero means a selection exists.
     */
    public boolean isProtocolToImportSelected() {
        return this.cbo_protocol_instances.getItemCount() != 0;
    }

    /**
     * @param isImportFileValid the isImportFileValid to set
     */
    public void setIsImportFileValid(boolean isImportFileValid) {
        // The value holds only until the next setDBCFileParseStatus or checkDBCExportFileStatus
        // call overwrites it.
        this.dbcFileValid = isImportFileValid;
    }

    public boolean isOldImport() {
        // The checkbox starts selected in initComponents, so this is true until the user clears
        // it; in export mode the box is hidden and stays selected.
        return chb_old_import.isSelected();
    }

    public boolean isProtocolInstanceAvailable() {
        // Same value as isProtocolValid, so it requires a selected protocol that has owner ECUs.
        return isProtocolValid();
    }

    public AbstractProtocolInstance getSelectedProtocol() {
        // May be null when no protocol instances were supplied.
        return selectedProtocolInstance;
    }

    public boolean isImportTerminalSettingsSelected() {
        return chb_import_terminal_settings.isSelected();
    }

    private void initGUI() {
        /* Add designer specific action listener */
        btn_browse.addActionListener(new WorkflowActionListener(WorkflowEdit.DorvavikComponent.Dialog, "Browse Button") {
            @Override
            public void actionPerformed(ActionEvent evt) {
                super.actionPerformed(evt);
                btn_browseActionPerformed(evt);
            }
        });

        txt_filepath.setEnabled(true);
        // The path field is read-only, so its text comes only from the browse dialog or from the
        // defaults set below.
        txt_filepath.setEditable(false);

        // The order matters: the chooser starts from lastSelectedFolder, and setProtocolInstances
        // must run after initECUTable because selectedProtocolUpdated casts the table model to
        // WizardEcuModel.
        initFileChooser();
        initECUTable();
        // With null the combo is emptied, the selection becomes null, protocolValid stays false,
        // and browse is disabled with the no-protocol warning shown.
        setProtocolInstances(null);

        if (mode == Mode.Import) {

            chb_old_import.setVisible(true);
            txt_dbc_export_filename.setVisible(false);
            lbl_dbc_file_name.setVisible(false);
            // In import mode the terminal-settings box starts disabled; only
            // enableImportTerminalSettings turns it on.
            chb_import_terminal_settings.setEnabled(false);

        } else {

            chb_old_import.setVisible(false);

            // The export target folder defaults to the last folder chosen, or to the user home
            // path when none is known yet.
            if (lastSelectedFolder != null && !lastSelectedFolder.isEmpty()) {
                txt_filepath.setText(lastSelectedFolder);
            } else {
                txt_filepath.setText(IOUtils.getUserHomePath());
            }

            lbl_select_file.setText("Select Folder:");

            txt_dbc_export_filename.setText("");
            // The new document limits typing to letters, digits, underscore, parentheses, hyphen
            // and dot, so path separators cannot enter the file name.
            txt_dbc_export_filename.setDocument(new RegexConstraintDocument("[0-9A-Za-z_()\\-\\.]*"));
            // The listener goes on the new document after setDocument; a listener added before
            // would stay on the replaced document. Every edit re-validates the name and fires
            // DbcExportFileName.
            txt_dbc_export_filename.getDocument().addDocumentListener(new DocumentListener() {

                @Override
                public void changedUpdate(DocumentEvent e) {
                    checkDBCExportFileStatus();
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    checkDBCExportFileStatus();
                }

                @Override
                public void insertUpdate(DocumentEvent e) {
                    checkDBCExportFileStatus();
                }
            });

            // Export mode has no ECU selection, so the table, its labels, the select-all box and
            // the terminal-settings box are hidden.
            scrl_ecu.setVisible(false);
            lbl_select_ecus.setVisible(false);
            lbl_ecu_warning.setVisible(false);
            chb_select_all.setVisible(false);
            chb_import_terminal_settings.setVisible(false);
        }
    }

    private void initFileChooser() {

        final String fileChooserTitle;
        final MyFileChooser.MyFileFilter fileChooserFilter;

        if (mode == Mode.Import) {
            fileChooserTitle = "Select DBC-File";
            fileChooserFilter = MyFileChooser.MyFileFilter.DBC_IMPORT;
        } else {
            fileChooserTitle = "Choose Folder";
            fileChooserFilter = MyFileChooser.MyFileFilter.ONLY_DIRECTORIES;
        }

        // The chooser opens at lastSelectedFolder; import mode filters for DBC files, export mode
        // allows directories only.
        importFileChooser = FileChooserFactory.createFileChooser(false, fileChooserTitle, lastSelectedFolder, fileChooserFilter);
        importFileChooser.setFileHidingEnabled(true);
        importFileChooser.setMultiSelectionEnabled(false);
    }

    private void initECUTable() {

        // Replaces the placeholder JTable made in initComponents. At this point
        // selectedProtocolInstance is still null; the real protocol reaches the model later
        // through setECUList.
        tbl_ecus = new ECUImportTable(null, selectedProtocolInstance);
        scrl_ecu.setViewportView(tbl_ecus);
        // Disabled until enableECUTable(true) is called after a valid protocol or a successful
        // parse.
        tbl_ecus.setEnabled(false);

        // The cast relies on ECUImportTable using a WizardEcuModel; the other methods of this
        // panel make the same cast on every access.
        final WizardEcuModel ecuModel = (WizardEcuModel) tbl_ecus.getModel();

        /* Add a new mouse listener to update the other components on mouse operation */
        tbl_ecus.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {

                int row = tbl_ecus.getSelectedRow();
                if (row != -1) {
                    final WizardEcu selectedECU = ((WizardEcuModel) tbl_ecus.getModel()).getECU(row);
                    setSelectedECUStatus(selectedECU);
                    updateECUSelectAllState();
                    fireModelPropertyChange("EcusToImport", null, null);
                }
            }

        });

        /* Add a selection listener for the different type of events */
        ecuModel.addSelectionListener(new ITableSelectionListener() {

            @Override
            public void selectionECUChanged(WizardEcu ecu) {
                setSelectedECUStatus(ecu);
                fireModelPropertyChange("EcusToImport", null, null);
            }

            @Override
            public void selectionVariableChanged(ArrayList<WizardVariable> variable, boolean selected) {
                /* not used in this panel */
            }

            @Override
            public void selectionCANMessageChanged(ArrayList<WizardCANMessage> canMessagList, boolean selected) {
                /* not used in this panel */
            }

            @Override
            public void fireTableModelChanged() {
                /* not used in this panel */
            }

            @Override
            public void newMessageSelectionCount(int countCANMessages) {
                /* not used in this panel */
            }
        });

        // Guarded because column 0 is only touched when the model actually has columns.
        if (this.tbl_ecus.getColumnModel().getColumnCount() > 0) {
            // Pins the first column to 50 pixels so the remaining width goes to the other columns.
            this.tbl_ecus.getColumnModel().getColumn(0).setPreferredWidth(50);
            this.tbl_ecus.getColumnModel().getColumn(0).setMaxWidth(50);
        }

        // Registered for Object.class, so it applies to every column without a more specific
        // renderer; ECUCellRenderer only changes column 2.
        this.tbl_ecus.setDefaultRenderer(Object.class, new ECUCellRenderer());
        this.tbl_ecus.setRowHeight(25);
    }

    /**
     * Returns only the first listener registered under "ImportWizardMain", or null when none is;
     * any further listeners under that name never receive events from this panel.
     */
    private PropertyChangeListener getModelChangeListener() {

        PropertyChangeListener modelListener = null;

        final PropertyChangeListener[] listener = getPropertyChangeListeners("ImportWizardMain");
        if (listener != null && listener.length > 0) {
            modelListener = listener[0];
        }
        return modelListener;
    }

    /**
     * Calls the listener directly and synchronously with this panel as source, so events with both
     * values null, as used for EcusToImport, still arrive; when no listener is registered the call
     * does nothing.
     */
    private void fireModelPropertyChange(final String propertyName, final Object oldValue, final Object newValue) {

        final PropertyChangeListener listener = getModelChangeListener();
        if (listener != null) {
            final PropertyChangeEvent evt = new PropertyChangeEvent(this, propertyName, oldValue, newValue);
            listener.propertyChange(evt);
        }
    }

    public void setProtocolInstances(final ArrayList<AbstractProtocolInstance> allUsedProtocolInstances) {

        // Removing all items fires only a DESELECTED event, which the combo listener ignores, so
        // selectedProtocolInstance still holds the previous choice when it is read two lines
        // below.
        this.cbo_protocol_instances.removeAllItems();

        int indexToSet = -1;

        // A null list is treated like an empty one.
        final int protocolSize = (allUsedProtocolInstances != null ? allUsedProtocolInstances.size() : 0);

        /* check the former selected item to restore the selection state (e.g. after Protocols
         * tab) */
        final String lastSelectedProtocolName = (selectedProtocolInstance != null ? selectedProtocolInstance.getProtocolStringKey() : "");

        // Cleared so that an empty or null list leaves no selection; for a non-empty list it is
        // set again to the first item in the loop.
        selectedProtocolInstance = null;

        if (protocolSize > 0) {

            int index = 0;
            // Defaults to the first item, so the first protocol is selected when the previous one
            // is no longer in the list.
            indexToSet = 0;

            for (final AbstractProtocolInstance protocolInstance : allUsedProtocolInstances) {

                if (index == 0) {
                    selectedProtocolInstance = protocolInstance;
                }

                final String protocolKeyName = protocolInstance.getProtocolStringKey();

                /* add the current protocol instance */
                this.cbo_protocol_instances.addItem(protocolInstance);

                /* remember the index of the former selected protocol */
                if (protocolKeyName.equals(lastSelectedProtocolName)) {
                    indexToSet = index;
                }
                index++;
            }
        }

        // Stays -1 only for an empty or null list, and then no selection is set.
        if (indexToSet > -1) {
            // When the index differs from the current selection, the item listener runs again and
            // sets selectedProtocolInstance to the restored item; when it is already 0, the field
            // keeps the first item set in the loop.
            this.cbo_protocol_instances.setSelectedIndex(indexToSet);
        }

        // Runs the status refresh even when no item event fired, as for an empty list, so labels,
        // buttons and the ECU table always match the final selection.
        selectedProtocolUpdated();
    }

    /**
     * Helper which is called after a new protocol was selected (indexChangeState of Protocol
     * instances or given protocol instances)
     */
    private void selectedProtocolUpdated() {

        /* valid selected */
        protocolValid = (selectedProtocolInstance != null);
        // First pass: only checks that a protocol exists; when none does, browse and the combo are
        // disabled and the no-protocol warning is shown.
        setProtocolStatus(protocolValid);

        /* switch color general validity status */
        if (protocolValid) {
            /* check if there are any ecus defined for selected protocol */
            protocolValid = existsECU();
            // Narrows validity to protocols with at least one owner ECU. Example: a protocol whose
            // owner ECU list is empty makes protocolValid false, disables browse and the table,
            // and shows the no-ECU warning.
            setProtocolECUStatus(protocolValid);
        }

        /* remove ecus from table model */
        final WizardEcuModel model = (WizardEcuModel) tbl_ecus.getModel();
        // Every protocol change empties the ECU table; rows return only when the owner calls
        // setECUList.
        model.removeAllECUs();
        // Unchecking fires the select-all listener with the skip flag clear, so
        // setAllSelected(false) runs on the now empty model.
        chb_select_all.setSelected(false);

        /* update the import/export file status */
        checkDBCFileStatus();
    }

    /**
     * No path or file name event is fired while protocolValid is false, so the model hears about
     * the file only for a usable protocol.
     */
    private void checkDBCFileStatus() {
        if (protocolValid) {
            if (mode == Mode.Import) {
                checkDBCImportFileStatus();
            } else {
                checkDBCExportFileStatus();
            }
        }
    }

    private void enableECUTable(final boolean enable) {

        // Clears any ECU conflict text on every call, whether the table is enabled or disabled.
        lbl_ecu_warning.setText("");
        scrl_ecu.setEnabled(enable);
        tbl_ecus.setEnabled(enable);
        chb_select_all.setEnabled(enable);
    }

    private boolean existsECU() {

        // False when no protocol is selected; otherwise true only when the protocol's owner ECU
        // list is non-empty.
        return selectedProtocolInstance != null ? !selectedProtocolInstance.getAllOwnerECU().isEmpty() : false;
    }

    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT
     * modify this code. The content of this method is always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {// GEN-BEGIN:initComponents

        btn_browse = new JButton();
        txt_filepath = new JTextField();
        lbl_select_file = new JLabel();
        lbl_result = new JLabel();
        lbl_icon_parsing = new JLabel();
        lbl_select_protocol_instance = new JLabel();
        // The item listener added below runs on every selection change, including the one caused
        // programmatically in setProtocolInstances.
        cbo_protocol_instances = new JComboBox<>();
        btn_configure_ecus = new JButton();
        lbl_select_ecus = new JLabel();
        scrl_ecu = new JScrollPane();
        // Placeholder only; initECUTable replaces it with an ECUImportTable before the panel is
        // used.
        tbl_ecus = new JTable();
        lbl_icon_no_protocol_defined = new JLabel();
        lbl_no_protocol_defined = new JLabel();
        chb_select_all = new JCheckBox();
        jLabel1 = new JLabel();
        lbl_ecu_warning = new JLabel();
        lbl_parserException = new JLabel();
        txt_dbc_export_filename = new JTextField();
        lbl_dbc_file_name = new JLabel();
        chb_import_terminal_settings = new JCheckBox();
        chb_old_import = new JCheckBox();

        // Sets the smallest size the wizard can shrink this page to.
        setMinimumSize(new Dimension(600, 500));

        Mnemonics.setLocalizedText(btn_browse, NbBundle.getMessage(ImportWizardVisualMain.class, "ImportWizardVisualMain.btn_browse.text"));//NOI18N

        txt_filepath.setText(NbBundle.getMessage(ImportWizardVisualMain.class, "ImportWizardVisualMain.txt_filepath.text"));//NOI18N
        txt_filepath.setMinimumSize(new Dimension(4, 25));

        Mnemonics.setLocalizedText(lbl_select_file, NbBundle.getMessage(ImportWizardVisualMain.class, "ImportWizardVisualMain.lbl_select_file.text"));//NOI18N

        Mnemonics.setLocalizedText(lbl_result, NbBundle.getMessage(ImportWizardVisualMain.class, "ImportWizardVisualMain.lbl_dbc_file_result.text"));//NOI18N
        lbl_result.setName("lbl_dbc_file_result");//NOI18N

        Mnemonics.setLocalizedText(lbl_icon_parsing, NbBundle.getMessage(ImportWizardVisualMain.class, "ImportWizardVisualMain.lbl_icon_parsing.text"));//NOI18N
        lbl_icon_parsing.setMaximumSize(new Dimension(20, 20));
        lbl_icon_parsing.setMinimumSize(new Dimension(20, 20));
        lbl_icon_parsing.setPreferredSize(new Dimension(20, 20));

        Mnemonics.setLocalizedText(lbl_select_protocol_instance, NbBundle.getMessage(ImportWizardVisualMain.class, "ImportWizardVisualMain.lbl_select_protocol_instance.text"));//NOI18N

        cbo_protocol_instances.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                cbo_protocol_instancesItemStateChanged(evt);
            }
        });

        Mnemonics.setLocalizedText(btn_configure_ecus, NbBundle.getMessage(ImportWizardVisualMain.class, "ImportWizardVisualMain.btn_configure_ecus.text"));//NOI18N
        btn_configure_ecus.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btn_configure_ecusActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(lbl_select_ecus, NbBundle.getMessage(ImportWizardVisualMain.class, "ImportWizardVisualMain.lbl_select_ecus.text"));//NOI18N

        scrl_ecu.setPreferredSize(new Dimension(0, 0));

        scrl_ecu.setViewportView(tbl_ecus);
        // A new JTable has no columns, so these header texts are skipped for the placeholder
        // table.
        if (tbl_ecus.getColumnModel().getColumnCount() > 0) {
            tbl_ecus.getColumnModel().getColumn(0).setHeaderValue(NbBundle.getMessage(ImportWizardVisualMain.class, "ImportWizardVisualMain.tbl_ecus.columnModel.title0"));//NOI18N
            tbl_ecus.getColumnModel().getColumn(1).setHeaderValue(NbBundle.getMessage(ImportWizardVisualMain.class, "ImportWizardVisualMain.tbl_ecus.columnModel.title1"));//NOI18N
            tbl_ecus.getColumnModel().getColumn(2).setHeaderValue(NbBundle.getMessage(ImportWizardVisualMain.class, "ImportWizardVisualMain.tbl_ecus.columnModel.title2"));//NOI18N
        }

        Mnemonics.setLocalizedText(lbl_icon_no_protocol_defined, NbBundle.getMessage(ImportWizardVisualMain.class, "ImportWizardVisualMain.lbl_icon_no_protocol_defined.text"));//NOI18N
        lbl_icon_no_protocol_defined.setMaximumSize(new Dimension(20, 20));
        lbl_icon_no_protocol_defined.setMinimumSize(new Dimension(20, 20));
        lbl_icon_no_protocol_defined.setName("lbl_icon_no_protocol_defined");//NOI18N
        lbl_icon_no_protocol_defined.setPreferredSize(new Dimension(20, 20));

        Mnemonics.setLocalizedText(lbl_no_protocol_defined, NbBundle.getMessage(ImportWizardVisualMain.class, "ImportWizardVisualMain.lbl_no_protocol_defined.text"));//NOI18N
        lbl_no_protocol_defined.setName("lbl_no_protocol_defined");//NOI18N

        Mnemonics.setLocalizedText(chb_select_all, NbBundle.getMessage(ImportWizardVisualMain.class, "ImportWizardVisualMain.chb_select_all.text"));//NOI18N
        // An ItemListener also fires on programmatic setSelected calls, which is why the handler
        // checks skipSelecteAllEvent.
        chb_select_all.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                chb_select_allItemStateChanged(evt);
            }
        });

        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(ImportWizardVisualMain.class, "ImportWizardVisualMain.jLabel1.text"));//NOI18N

        Mnemonics.setLocalizedText(lbl_ecu_warning, NbBundle.getMessage(ImportWizardVisualMain.class, "ImportWizardVisualMain.lbl_ecu_warning.text"));//NOI18N
        lbl_ecu_warning.setName("lbl_ecu_warning");//NOI18N

        Mnemonics.setLocalizedText(lbl_parserException, NbBundle.getMessage(ImportWizardVisualMain.class, "ImportWizardVisualMain.lbl_parserException.text"));//NOI18N

        txt_dbc_export_filename.setText(NbBundle.getMessage(ImportWizardVisualMain.class, "ImportWizardVisualMain.txt_dbc_export_filename.text"));//NOI18N
        txt_dbc_export_filename.setMinimumSize(new Dimension(4, 25));

        Mnemonics.setLocalizedText(lbl_dbc_file_name, NbBundle.getMessage(ImportWizardVisualMain.class, "ImportWizardVisualMain.lbl_dbc_file_name.text"));//NOI18N

        Mnemonics.setLocalizedText(chb_import_terminal_settings, NbBundle.getMessage(ImportWizardVisualMain.class, "ImportWizardVisualMain.chb_import_terminal_settings.text"));//NOI18N
        // Fires on programmatic changes as well, so enableImportTerminalSettings also sends
        // ImportOpusTerminalECU when it changes the state.
        chb_import_terminal_settings.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                chb_import_terminal_settingsItemStateChanged(evt);
            }
        });

        // Old import starts enabled; isOldImport reports true until the user clears the box.
        chb_old_import.setSelected(true);
        Mnemonics.setLocalizedText(chb_old_import, NbBundle.getMessage(ImportWizardVisualMain.class, "ImportWizardVisualMain.chb_old_import.text"));//NOI18N
        // An ActionListener runs only on user clicks, not on setSelected, so the import handler is
        // updated only through user interaction.
        chb_old_import.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                chb_old_importActionPerformed(evt);
            }
        });

        // Generated GroupLayout; the components hidden in export mode keep their slots here, and
        // only their visibility changes.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(lbl_select_file, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                            .addComponent(txt_filepath, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                            .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                                .addComponent(lbl_icon_parsing, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(lbl_result, GroupLayout.DEFAULT_SIZE, 622, Short.MAX_VALUE))
                                            .addComponent(txt_dbc_export_filename, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                            .addComponent(lbl_dbc_file_name, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                        .addGap(18, 18, 18)
                                        .addComponent(btn_browse, GroupLayout.PREFERRED_SIZE, 151, GroupLayout.PREFERRED_SIZE))
                                    .addComponent(lbl_select_ecus, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(scrl_ecu, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(lbl_parserException, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)))
                        .addComponent(jLabel1))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(lbl_icon_no_protocol_defined, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lbl_no_protocol_defined, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addComponent(lbl_select_protocol_instance, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(chb_select_all, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(298, 298, 298))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addComponent(cbo_protocol_instances, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGap(18, 18, 18)
                                .addComponent(btn_configure_ecus, GroupLayout.PREFERRED_SIZE, 151, GroupLayout.PREFERRED_SIZE))
                            .addComponent(lbl_ecu_warning, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap())
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(chb_import_terminal_settings)
                            .addComponent(chb_old_import, GroupLayout.PREFERRED_SIZE, 153, GroupLayout.PREFERRED_SIZE))
                        .addGap(0, 0, Short.MAX_VALUE))))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(lbl_select_protocol_instance)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cbo_protocol_instances, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btn_configure_ecus))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lbl_no_protocol_defined)
                    .addComponent(lbl_icon_no_protocol_defined, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(0, 89, Short.MAX_VALUE)
                        .addComponent(jLabel1)
                        .addGap(349, 349, 349))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(lbl_select_file)
                        .addGap(3, 3, 3)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(btn_browse)
                            .addComponent(txt_filepath, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lbl_dbc_file_name)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txt_dbc_export_filename, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(lbl_icon_parsing, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(lbl_result, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lbl_parserException)
                        .addGap(20, 20, 20)
                        .addComponent(lbl_select_ecus)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(scrl_ecu, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(5, 5, 5)
                        .addComponent(chb_select_all)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lbl_ecu_warning)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(chb_import_terminal_settings)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(chb_old_import)
                        .addContainerGap())))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Opens the terminal ECU dialog decorated with the branding icon, and after setVisible returns
     * fires ProtocolsUpdated with null values; any refresh is left to the model listener.
     */
    private void btn_configure_ecusActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btn_configure_ecusActionPerformed

        final TerminalDialog terminalECUDlg = new TerminalDialog(UIUtils.getRCPMainWindow(), true);
        UIUtils.decorateDialog(UIUtils.getRCPMainWindow(), terminalECUDlg, BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon());
        terminalECUDlg.initializeDialog();
        terminalECUDlg.setVisible(true);

        fireModelPropertyChange("ProtocolsUpdated", null, null);

    }//GEN-LAST:event_btn_configure_ecusActionPerformed

    private void chb_select_allItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_chb_select_allItemStateChanged
        // Skipped while updateECUSelectAllState syncs the box, so per-row selections are not
        // overwritten with all-on or all-off.
        if (!skipSelecteAllEvent) {
            final WizardEcuModel model = (WizardEcuModel) tbl_ecus.getModel();
            model.setAllSelected(chb_select_all.isSelected());
        }
    }//GEN-LAST:event_chb_select_allItemStateChanged

    private void cbo_protocol_instancesItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_cbo_protocol_instancesItemStateChanged
        // Only the SELECTED half of a change is handled, so each protocol switch runs
        // selectedProtocolUpdated once.
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            selectedProtocolInstance = (AbstractProtocolInstance) evt.getItem();
            selectedProtocolUpdated();
        }
    }//GEN-LAST:event_cbo_protocol_instancesItemStateChanged

    private void chb_import_terminal_settingsItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_chb_import_terminal_settingsItemStateChanged
        // Sends the box state as a Boolean new value with an empty string as old value; this runs
        // on user clicks and on programmatic changes alike.
        fireModelPropertyChange("ImportOpusTerminalECU", "", chb_import_terminal_settings.isSelected());
    }//GEN-LAST:event_chb_import_terminal_settingsItemStateChanged

    private void chb_old_importActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chb_old_importActionPerformed
        // Writes the flag into the import handler last used by ImportManager, so that handler must
        // already exist when the box is clicked.
        final AbstractImportExportFileHandler importHandler = ImportManager.getDefault().getLastUsedImportHandler();
        /* Set state for old import in import handler */
        importHandler.setOldImport(chb_old_import.isSelected());
    }//GEN-LAST:event_chb_old_importActionPerformed

    private void checkDBCImportFileStatus() {
        // Only reports the current path text to the model; no parsing happens here, and the parse
        // result comes back through setDBCFileParseStatus.
        fireModelPropertyChange("DbcImportPath", "", txt_filepath.getText());
    }

    /**
     * Example: folder "/data" and name "net.DBC" build "/data" plus the separator plus "net.DBC";
     * the lower-cased name ends in ".dbc", so it is valid, and if that file exists an overwrite
     * warning is shown. A name "net" is invalid.
     */
    private void checkDBCExportFileStatus() {

        final String dbcFileName = txt_dbc_export_filename.getText();
        final String dbcFilePath = txt_filepath.getText() + File.separator + dbcFileName;
        dbcFileValid = true;
        boolean hasWarning = false;

        // The suffix test is case-insensitive because the name is lower-cased first; an empty or
        // blank name is invalid.
        if (dbcFileName.isEmpty() || dbcFileName.isBlank() || !dbcFileName.toLowerCase().endsWith(".dbc")) {
            dbcFileValid = false;
        } else {
            final File dbcFile = new File(dbcFilePath);
            // An existing file does not make the name invalid; it only turns the status into an
            // overwrite warning.
            hasWarning = dbcFile.exists();
        }

        setDBCExportFileStatus(dbcFileValid, hasWarning);

        // Fired on every check, valid or not, carrying the full path; its validity is available
        // through isExportFilePathValid.
        fireModelPropertyChange("DbcExportFileName", "", dbcFilePath);
    }

    private void setDBCExportFileStatus(final boolean isValid, final boolean hasWarning) {

        // Null foreground means the label uses its default colour for the valid state; only the
        // invalid and overwrite states use the warning colour.
        Color textColor = null;
        String message = "DBC-File Name is valid!";
        ImageIcon icon = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.Tree_OK);

        if (!isValid) {
            textColor = DorvavikUIManager.getDefault().getColor("treeNodeWarningText");
            message = "Please set a valid DBC-File Name with suffix (.dbc)!";
            icon = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.Tree_Cancel);
        } else if (hasWarning) {
            textColor = DorvavikUIManager.getDefault().getColor("treeNodeWarningText");
            message = "DBC-File does already exists and will be overwritten!";
            icon = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.Tree_Attention);
        }

        lbl_icon_parsing.setIcon(icon);
        lbl_result.setForeground(textColor);
        lbl_result.setText(message);
    }

    private void btn_browseActionPerformed(final ActionEvent event) {

        // Reopens at the folder remembered from the last selection, which may come from an earlier
        // wizard instance because the field is static.
        importFileChooser.setCurrentDirectory(lastSelectedFolder);
        final int dialogueState = importFileChooser.showDialog(this, "Select");

        if (dialogueState == JFileChooser.APPROVE_OPTION) {

            final File selectedFile = importFileChooser.getSelectedFile();
            final String path = selectedFile.getAbsolutePath();
            txt_filepath.setText(path);

            if (mode == Mode.Import) {
                // Import remembers the folder containing the chosen file, so the next browse opens
                // beside it rather than at the file.
                lastSelectedFolder = importFileChooser.getCurrentDirectory().getAbsolutePath();
                // The path goes straight to the model; the parse result comes back through
                // setDBCFileParseStatus.
                fireModelPropertyChange("DbcImportPath", "", path);
            } else {
                // In export mode the chooser returns a directory, so it is both the remembered
                // folder and the new target folder.
                lastSelectedFolder = path;
                // Re-validates the existing file name against the new folder and fires
                // DbcExportFileName.
                checkDBCExportFileStatus();
            }
        }
    }

    public void enableImportTerminalSettings(final boolean enabled) {
        // Enabling also selects the box and disabling clears it; any state change fires
        // ImportOpusTerminalECU through the item listener.
        chb_import_terminal_settings.setEnabled(enabled);
        chb_import_terminal_settings.setSelected(enabled);
    }

    /**
     * The labels are updated only in import mode, but the validity flag is written in both modes.
     */
    public void setDBCFileParseStatus(final boolean fileValid, final String parserError) {

        if (mode == Mode.Import) {

            // The name shown comes from the path text field, so it names the file the user last
            // chose.
            final File file = new File(txt_filepath.getText());

            // Resets any warning colour left by an earlier failed parse or license message.
            lbl_result.setForeground(null);

            if (fileValid) {
                // The leading html tag lets the label render the file name in bold.
                lbl_result.setText("<html>Parsed file <b>" + file.getName() + "</b> successfully");
                lbl_icon_parsing.setIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.Tree_OK));
                lbl_parserException.setText("");
                lbl_parserException.setForeground(null);
                lbl_ecu_warning.setText("");
            } else {
                lbl_result.setText("<html>Failed parsing file <b>" + file.getName() + "</b>");
                lbl_icon_parsing.setIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.Tree_Cancel));
                lbl_parserException.setForeground(DorvavikUIManager.getDefault().getColor("treeNodeWarningText"));
                // The parser error text is shown below the result line in the warning colour.
                lbl_parserException.setText(parserError);
            }

            // ECU selection becomes possible only after a successful parse; enableECUTable also
            // clears the ECU conflict text.
            enableECUTable(fileValid);
        }

        dbcFileValid = fileValid;
    }

    /**
     * Browse and the combo are enabled only for a selected protocol; with no protocol the combo is
     * empty anyway.
     */
    private void setProtocolStatus(final boolean validProtocol) {
        btn_browse.setEnabled(validProtocol);
        cbo_protocol_instances.setEnabled(validProtocol);

        if (validProtocol) {
            this.lbl_icon_no_protocol_defined.setVisible(false);
            this.lbl_no_protocol_defined.setVisible(false);
        } else {
            this.lbl_icon_no_protocol_defined.setIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.Tree_Attention));
            this.lbl_icon_no_protocol_defined.setVisible(true);
            this.lbl_no_protocol_defined.setText("No Protocols defined! Please create a Protocol.");
            this.lbl_no_protocol_defined.setForeground(DorvavikUIManager.getDefault().getColor("treeNodeWarningText"));
            this.lbl_no_protocol_defined.setVisible(true);
        }

        // The table state set here can be overridden right after by setProtocolECUStatus, which
        // calls enableECUTable with the ECU result.
        enableECUTable(validProtocol);
    }

    /**
     * Shares the warning labels with setProtocolStatus and setDBCNetworkWarning, so whichever of
     * them runs last decides what is shown.
     */
    public void setProtocolECUStatus(final boolean validECU) {

        if (validECU) {
            this.lbl_icon_no_protocol_defined.setVisible(false);
            this.lbl_icon_no_protocol_defined.setIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.Tree_OK));
            this.lbl_no_protocol_defined.setVisible(false);
        } else {
            this.lbl_icon_no_protocol_defined.setIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.Tree_Attention));
            this.lbl_icon_no_protocol_defined.setVisible(true);
            this.lbl_no_protocol_defined.setText("No ECUs defined for selected Protocol! Please create at least on ECU.");
            this.lbl_no_protocol_defined.setVisible(true);
        }

        // Browse stays disabled when the protocol has no ECUs, so no file can be chosen until an
        // ECU exists.
        btn_browse.setEnabled(validECU);
        enableECUTable(validECU);
    }

    private void setSelectedECUStatus(final WizardEcu selectedECU) {
        // The conflict text appears only for a row that is both selected and invalid; otherwise
        // the label is reset to a single space.
        if (selectedECU.isSelected() && !selectedECU.isValid()) {
            lbl_ecu_warning.setVisible(true);
            lbl_ecu_warning.setForeground(DorvavikUIManager.getDefault().getColor("treeNodeWarningText"));
            // The leading html tag lets the label show the conflict prefix in bold before the
            // ECU's error message.
            lbl_ecu_warning.setText("<html> <b>Conflict: </b>" + selectedECU.getErrorMessage());
        } else {
            lbl_ecu_warning.setText(" ");
        }
    }

    /**
     * Reuses the protocol warning labels; clearing the warning hides them, which also hides any
     * protocol or ECU warning they held.
     */
    public void setDBCNetworkWarning(final boolean setWarning, final String message) {
        if (setWarning) {
            this.lbl_icon_no_protocol_defined.setIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.Tree_Attention));
            this.lbl_icon_no_protocol_defined.setVisible(true);
            this.lbl_no_protocol_defined.setText(message);
            this.lbl_no_protocol_defined.setVisible(true);
        } else {
            this.lbl_icon_no_protocol_defined.setVisible(false);
            this.lbl_icon_no_protocol_defined.setIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.Tree_OK));
            this.lbl_no_protocol_defined.setVisible(false);
        }
    }

    /**
     * Touches only the result labels, not dbcFileValid or the enabled state of the controls.
     */
    public void setLicenseState(final boolean valideLicense) {

        if (valideLicense) {
            lbl_result.setText("");
            lbl_icon_parsing.setText("");
            lbl_icon_parsing.setIcon(null);
        } else {
            // An invalid license replaces the result line with the unsupported-feature message in
            // the warning colour.
            lbl_icon_parsing.setIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.Tree_Attention));
            lbl_result.setForeground(DorvavikUIManager.getDefault().getColor("treeNodeWarningText"));
            lbl_result.setText("The current license does not support the DBC-Import/Export feature.");
        }
    }

    public int getConflicts() {
        int conflicts = 0;
        final WizardEcuModel ecuModel = (WizardEcuModel) tbl_ecus.getModel();
        // Recounts conflicts in the model before reading them, so the result reflects the current
        // row selection.
        ecuModel.updateConflictCount();
        conflicts = ecuModel.getCountConflicts();
        return conflicts;
    }

    private void updateECUSelectAllState() {
        final WizardEcuModel ecuModel = (WizardEcuModel) tbl_ecus.getModel();
        // The flag brackets the setSelected call so the item listener ignores it; without it,
        // syncing the box would call setAllSelected and overwrite the individual row selections.
        skipSelecteAllEvent = true;
        chb_select_all.setSelected(ecuModel.isAllSelected(true));
        skipSelecteAllEvent = false;
    }

    /**
     * Replaces the table contents; a null list leaves the table empty.
     */
    public void setECUList(ArrayList<WizardEcu> ecuList) {
        final WizardEcuModel model = (WizardEcuModel) tbl_ecus.getModel();

        model.removeAllECUs();
        // Clearing select-all with the table already empty makes the listener's
        // setAllSelected(false) affect no rows.
        chb_select_all.setSelected(false);

        if (ecuList != null) {
            model.addECUs(ecuList);
            // The current protocol is passed to the model after the rows are added, and only when
            // a list was supplied.
            model.setProtocolInstance(selectedProtocolInstance);
        }
    }

    /**
     * Renders column 2 as a combo box showing the owner string; every other column keeps the
     * default label rendering.
     */
    public class ECUCellRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            // The super call runs for every cell so that columns other than 2 keep the default
            // selection colours and focus border.
            Component renderer = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (column == 2) {
                // The cast assumes column 2 values are strings; other types would raise a
                // ClassCastException here.
                final String owner = (String) value;
                // A new one-item combo is built on each paint call; as a renderer it only draws
                // and never receives input.
                JComboBox<String> cbo = new JComboBox<>(new String[]{owner});
                if (isSelected) {
                    // A 2-pixel border in the table's selection or background colour makes the
                    // combo blend with the row's current highlight.
                    cbo.setBorder(BorderFactory.createLineBorder(UIManager.getColor("Table.selectionBackground"), 2));
                }else{
                    cbo.setBorder(BorderFactory.createLineBorder(UIManager.getColor("Table.background"), 2));
                }
                return cbo;
            }
            return renderer;
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btn_browse;
    private JButton btn_configure_ecus;
    private JComboBox<AbstractProtocolInstance> cbo_protocol_instances;
    private JCheckBox chb_import_terminal_settings;
    private JCheckBox chb_old_import;
    private JCheckBox chb_select_all;
    private JLabel jLabel1;
    private JLabel lbl_dbc_file_name;
    private JLabel lbl_ecu_warning;
    private JLabel lbl_icon_no_protocol_defined;
    private JLabel lbl_icon_parsing;
    private JLabel lbl_no_protocol_defined;
    private JLabel lbl_parserException;
    private JLabel lbl_result;
    private JLabel lbl_select_ecus;
    private JLabel lbl_select_file;
    private JLabel lbl_select_protocol_instance;
    private JScrollPane scrl_ecu;
    /**
     * Reassigned in initECUTable; after construction it is always the ECUImportTable whose model
     * is a WizardEcuModel.
     */
    private JTable tbl_ecus;
    private JTextField txt_dbc_export_filename;
    /**
     * Holds the chosen DBC file path in import mode and the target folder in export mode.
     */
    private JTextField txt_filepath;
    // End of variables declaration//GEN-END:variables
}
