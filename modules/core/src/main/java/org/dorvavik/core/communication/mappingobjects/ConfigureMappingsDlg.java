/*
 * Modal Swing dialog for editing the mapping objects of one Protocol: creating and deleting them,
 * editing their properties in a property sheet, editing their variable mappings in a table, and,
 * when a provider is found through ServiceLoader, a visual CAN mapping tab. One shared instance
 * comes from getDefault, and setProtocol or setMappingObjectToSelect must be called before it
 * holds any data; init then refills the list model from the protocol and picks a selection. A
 * change of selection in the combo box flows through setSelectedMappingObject into the table
 * model, the VCM handler, the warning label, the property sheet and the formula hint. Edits re-run
 * validation, which updates the error, warning and info counters and enables OK only while no
 * object reports an error. An undo anchor set when the dialog is built lets Cancel roll back the
 * edits made since, while OK and closing the window only disable the anchor.
 */
package org.dorvavik.core.communication.mappingobjects;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.Frame;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.ServiceLoader;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.handler.api.IProtocolHandler;
import org.dorvavik.core.communication.handler.api.IVisualCANMappingHandler;
import org.dorvavik.core.communication.protocols.Protocol;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.communication.variables.VariableSearchInfo;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.project.editor.PersistSizeDialog;
import org.dorvavik.core.project.nodes.listener.NodeNotifyListener;
import org.dorvavik.core.project.undoredo.AbstractDorvavikUndoEdit;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.core.test.gui.TestablePropertySheetView;
import org.dorvavik.utilities.documents.RegexConstraintDocument;
import org.dorvavik.utilities.image.ImageUtils;
import org.dorvavik.utilities.ui.DorvavikUIManager;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * The Class ConfigureMappingsDlg.
 */
public class ConfigureMappingsDlg extends PersistSizeDialog implements
        ChangeListener, VarMappingChangeListener, PropertyChangeListener,
        UpdateMappingListener {

    /**
     * The Constant ATTENTION_ICON.
     */
    private static final Image ATTENTION_ICON = ImageUtils.scaleImageAspectRatio(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Attention), 18, 18);
    /**
     * The Constant ERROR_ICON.
     */
    private static final Image ERROR_ICON = ImageUtils.scaleImageAspectRatio(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Cancel), 18, 18);
    /**
     * The Constant INFO_ICON.
     */
    private static final Image INFO_ICON = ImageUtils.scaleImageAspectRatio(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Information), 18, 18);

    /**
     * The Constant BUNDLE.
     */
    private static final ResourceBundle BUNDLE = NbBundle
            .getBundle("org/dorvavik/core/communication/mappingobjects/Bundle");

    /**
     * The Constant UNDEFINED.
     */
    private static final String UNDEFINED = "Undefined";


    /**
     * The Constant SMALLER_THAN_CHAR.
     */
    private static final String SMALLER_THAN_CHAR = "&#60;";

    /**
     * The Constant GRATER_THAN_CHAR.
     */
    private static final String GRATER_THAN_CHAR = "&#62;";

    /**
     * The Constant TAB_PROPERTIES.
     */
    private static final int TAB_PROPERTIES = 0;

    /**
     * The Constant TAB_CONFIGURE_MAPPING.
     */
    private static final int TAB_CONFIGURE_MAPPING = 1;

    /**
     * The Constant TAB_VCM.
     */
    private static final int TAB_VCM = 2;




    /**
     * The instance.
     */
    private static ConfigureMappingsDlg INSTANCE = null;

    /**
     * Gets the single instance of ConfigureMappingsDlg.
     *
     * @return single instance of ConfigureMappingsDlg
     */
    public static ConfigureMappingsDlg getDefault() {
        // The dialog is built lazily; dispose sets INSTANCE back to null, so the first call after
        // a close builds a new dialog with a new undo anchor and an empty list model.
        if (null == INSTANCE) {
            // Created modal and parented to the application's main window, so showing it blocks
            // the calling code until the dialog is closed.
            INSTANCE = new ConfigureMappingsDlg(UIUtils.getRCPMainWindow(),
                    true);
        }
        return INSTANCE;
    }

    /**
     * The focus number.
     */
    public int focusNumber = 0;

    /**
     * The protocol.
     */
    private Protocol protocol;

    /**
     * The comm.
     */
    private ICommunicationHandler comm;

    /**
     * The selected mapping.
     */
    private AbstractMappingObject selectedMapping;

    /**
     * The mapping model.
     */
    private MappingListModel mappingModel;
    /**
     * The variable mapping table.
     */
    private final VariableTable variableMappingTable;

    /**
     * The map var table model.
     */
    private final MappingTableModel mapVarTableModel;

    /**
     * The vcm.
     */
    private IVisualCANMappingHandler vcm;


    /** The vcm table tab pane. */
    private JPanel vcmTableTabPane;

    /**
     * The protocol listener.
     */
    private final PropertyChangeListener protocolListener;

    /**
     * The MappingTabPane.
     */
    private JTabbedPane MappingTabPane;

    /**
     * The OKBtn.
     */
    private JButton OKBtn;

    /**
     * The addMappingBtn.
     */
    private JButton addMappingBtn;

    /**
     * The addVariableMappingBtn.
     */
    private JButton addVariableMappingBtn;

    /**
     * The cancelBtn.
     */
    private JButton cancelBtn;

    /**
     * The configureMappingTabPane.
     */
    private JPanel configureMappingTabPane;

    /**
     * The deleteBtn.
     */
    private JButton deleteBtn;

    /**
     * The deleteVarmapBtn.
     */
    private JButton deleteVarmapBtn;

    /**
     * The formulaLabel.
     */
    private JLabel formulaLabel;

    /**
     * The jLabel1.
     */
    private JLabel jLabel1;

    /**
     * The jLabel2.
     */
    private JLabel jLabel2;

    /**
     * The jLabel3.
     */
    private JLabel jLabel3;

    /**
     * The jLabel4.
     */
    private JLabel jLabel4;

    /**
     * The jPanel1.
     */
    private JPanel jPanel1;

    /**
     * The jPanel2.
     */
    private JPanel jPanel2;

    /**
     * The jPanel3.
     */
    private JPanel jPanel3;

    /**
     * The jSeparator1.
     */
    private JSeparator jSeparator1;


    /**
     * The lbl_error_count.
     */
    private JLabel lbl_error_count;

    /**
     * The lbl_error_icon.
     */
    private JLabel lbl_error_icon;

    /**
     * The lbl_info_count.
     */
    private JLabel lbl_info_count;

    /**
     * The lbl_info_icon.
     */
    private JLabel lbl_info_icon;

    /**
     * The lbl_mapping_warning.
     */
    private JLabel lbl_mapping_warning;

    /**
     * The lbl_warning_count.
     */
    private JLabel lbl_warning_count;

    /**
     * The lbl_warning_icon.
     */
    private JLabel lbl_warning_icon;





    /**
     * The mappingObjectNameTxt.
     */
    private JTextField mappingObjectNameTxt;

    /**
     * The mappingObjectPropertySheetView.
     */
    private TestablePropertySheetView mappingObjectPropertySheetView;

    /**
     * The mappingObjectTypeCmb.
     */
    private JComboBox<String> mappingObjectTypeCmb;

    /**
     * The moveDownBtn.
     */
    private JButton moveDownBtn;

    /**
     * The moveUpBtn.
     */
    private JButton moveUpBtn;

    /**
     * The propertyTapPane.
     */
    private JPanel propertyTapPane;

    /**
     * The selectedMappingObjectCmb.
     */
    private JComboBox<AbstractMappingObject> selectedMappingObjectCmb;


    /**
     * The varMappingPane.
     */
    private JScrollPane varMappingPane;

    /**
     * The Enum WEMappingType.
     */
    private enum WEMappingType {

        /**
         * The WE_RECEIVE_MAPPING.
         */
        WE_RECEIVE_MAPPING,

        /**
         * The WE_TRANSMIT_MAPPING.
         */
        WE_TRANSMIT_MAPPING
    }

    /**
     * The Enum WEKeyType.
     */
    public enum WEKeyType {
        /**
         * The WE_KEY_TYPED.
         */
        WE_KEY_TYPED,

        /**
         * The WE_KEY_PRESSED.
         */
        WE_KEY_PRESSED,
        /**
         * The WE_KEY_RELEASED.
         */
        WE_KEY_RELEASED
    }


    /**
     * Instantiates a new configure mappings Dlg.
     *
     * @param parent the parent
     * @param modal the modal
     */
    private ConfigureMappingsDlg(Frame parent, boolean modal) {
        // initComponents must run straight after the superclass constructor, because every
        // statement below dereferences components that it creates.
        super(parent, modal);
        initComponents();
        // Marks the undo position at which this dialog opened; Cancel later undoes back to this
        // anchor, while OK, closing the window and dispose only disable it so the edits stay.
        UndoRedoManager.getDefault().setAnchorEdit("Opened Mapping Dialog");
        mappingModel = new MappingListModel();

        selectedMappingObjectCmb.setModel(mappingModel);
        // Order matters: Undefined goes in first so that index 0 means no type chosen, which
        // checkAddButton tests by index and addMappingBtnActionPerformed rejects by string; after
        // each add the combo is reset to index 0.
        mappingObjectTypeCmb.addItem(UNDEFINED);
        mappingObjectTypeCmb
                .addItem("Receive");
        mappingObjectTypeCmb
                .addItem("Transmit");

        // setDocument replaces the field's document with one built from this pattern of letters,
        // digits, '@', '_' and space, so the listener below has to be added after this call; a
        // listener on the old document would never hear of edits.
        mappingObjectNameTxt.setDocument(new RegexConstraintDocument(
                "[@0-9A-Za-z_ ]*"));

        mappingObjectNameTxt.getDocument().addDocumentListener(
                new DocumentListener() {

                    @Override
                    public void insertUpdate(DocumentEvent e) {
                        // Insert and remove both route to changedUpdate, so any edit of the name
                        // re-evaluates whether Add may be enabled.
                        changedUpdate(e);
                    }

                    @Override
                    public void removeUpdate(DocumentEvent e) {
                        changedUpdate(e);
                    }

                    @Override
                    public void changedUpdate(DocumentEvent e) {
                        checkAddButton();
                    }

                });

        mappingObjectNameTxt.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent e) {
                super.keyReleased(e);

                // Enter in the name field acts as the Add button, but only when checkAddButton has
                // enabled it, so typed input goes through the same checks as a mouse click;
                // doClick fires the button's action listener.
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (addMappingBtn.isEnabled()) {
                        addMappingBtn.doClick();
                    }
                }
            }

        });

        // Keeps the combo model in step with the protocol: init attaches this listener to
        // whichever protocol it receives, and it reacts to two event names, each carrying the
        // affected mapping object as the new value.
        protocolListener = new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                AbstractMappingObject mo = null;

                if (evt.getPropertyName().equals(
                        "Mapping Object Added")) {
                    mo = (AbstractMappingObject) evt.getNewValue();

                    // A newly reported object is appended and selected; the selection fires the
                    // combo's item listener, which loads the object into the table, property sheet
                    // and formula hint, and then validation and the count in the panel title are
                    // refreshed.
                    mappingModel.addElement(mo);
                    selectedMappingObjectCmb
                            .setSelectedItem((AbstractMappingObject) evt
                                    .getNewValue());

                    checkAllMappingsForWarning();
                    setMappingObjectCountTitle();

                } else if (evt.getPropertyName().equals(
                        "Mapping Object Removed")) {
                    mo = (AbstractMappingObject) evt.getNewValue();

                    // The removed object is dropped from the model and the combo is asked to
                    // select selectedMapping again, after which validation and the count in the
                    // panel title are refreshed.
                    mappingModel.removeElement(mo);
                    selectedMappingObjectCmb.setSelectedItem(selectedMapping);
                    checkAllMappingsForWarning();
                    setMappingObjectCountTitle();
                }
            }
        };

        // The table model and the table are final and created here rather than in initComponents;
        // the table receives the four row buttons so it can manage their enabled state.
        mapVarTableModel = new MappingTableModel();

        variableMappingTable = new VariableTable(mapVarTableModel);

        variableMappingTable.setMoveBtnState(moveUpBtn, moveDownBtn,
                addVariableMappingBtn, deleteVarmapBtn);

        propertyTapPane.setName("PropertyPanel");
        configureMappingTabPane.setName("ConfigureMappingPanel");

        // The scroll pane built by initComponents stays empty until the table is put into its
        // viewport here.
        varMappingPane.setViewportView(variableMappingTable);

        // Starts on the properties tab, which is the tab JTabbedPane selects first; showFormula
        // chooses its hint from this value.
        currentTab = TAB_PROPERTIES;

        selectedMappingObjectCmb.setRenderer(new CANMappingListRenderer());


        // The warning label starts hidden with error styling; setWaringForCurrentMapping restyles
        // it and shows or hides it for each selected object.
        lbl_mapping_warning.setForeground(DorvavikUIManager.getDefault()
                .getColor("treeNodeWarningText"));
        lbl_mapping_warning.setIcon(new ImageIcon(ERROR_ICON));
        lbl_mapping_warning.setVisible(false);
        // The three counter icons reuse the images scaled to 18 by 18, matching the label sizes
        // fixed in initComponents; clearing the text removes the bundle text set there so each
        // label shows only its icon.
        lbl_error_icon.setIcon(new ImageIcon(ERROR_ICON));
        lbl_error_icon.setText("");
        lbl_warning_icon.setIcon(new ImageIcon(ATTENTION_ICON));
        lbl_warning_icon.setText("");
        lbl_info_icon.setIcon(new ImageIcon(INFO_ICON));
        lbl_info_icon.setText("");


        // Ctrl+Z and Ctrl+Y are bound on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so
        // they reach the shared UndoRedoManager from whichever child has focus, unless that child
        // binds the same key itself.
        Action undoAction = new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                UndoRedoManager.getDefault().undo();

            }
        };

        Action redoAction = new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                UndoRedoManager.getDefault().redo();

            }
        };

        // The false argument makes the keystroke fire on key press rather than on release.
        KeyStroke undoKey = KeyStroke.getKeyStroke(KeyEvent.VK_Z,
                InputEvent.CTRL_DOWN_MASK, false);
        this.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                .put(undoKey, "undo");
        this.getRootPane().getActionMap().put("undo", undoAction);
        KeyStroke redoKey = KeyStroke.getKeyStroke(KeyEvent.VK_Y,
                InputEvent.CTRL_DOWN_MASK, false);
        this.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                .put(redoKey, "redo");
        this.getRootPane().getActionMap().put("redo", redoAction);

        // Runs last because it may append a third tab to MappingTabPane, which exists only after
        // initComponents; comm is still null at this point, and init hands the protocol's manager
        // to the handler again once a protocol is set.
        initVCM();
    }


    /**
     * Inits the vcm.
     */
    private void initVCM() {

        // The handler is the first IVisualCANMappingHandler implementation that ServiceLoader
        // finds; further providers are ignored, and with none vcm stays null and the dialog keeps
        // its two built-in tabs.
        vcm = null;

        Iterator iterator = ServiceLoader.load(
                IVisualCANMappingHandler.class).iterator();
        if (iterator.hasNext()) {
            IVisualCANMappingHandler vcmInterface = (IVisualCANMappingHandler) iterator
                    .next();
            vcm = vcmInterface;
        }

        if (vcm != null) {

            // The provider's panel is appended after the properties and configure mapping tabs,
            // which gives it index 2, the value of TAB_VCM that showFormula and childrenChanged
            // rely on.
            vcmTableTabPane = vcm.getVCMPanel();

            vcmTableTabPane.setName("VCMPane");

            vcm.setCommManager(comm);

            MappingTabPane.add("Visual CAN Mapping", vcmTableTabPane);

            // The dialog registers itself for tab changes so that stateChanged can record
            // currentTab.
            MappingTabPane.addChangeListener(this);

        }

    }

    /**
     * Sets the protocol.
     *
     * @param protocol the protocol to set
     */
    public void setProtocol(final Protocol protocol) {
        // A null protocol is ignored, and the dialog keeps whatever it showed before.
        if (protocol != null) {
            init(protocol, null);
        }
    }


    /**
     * Sets the mapping object to select.
     *
     * @param selectedMappingObject the mapping object to select
     */
    public void setMappingObjectToSelect(AbstractMappingObject selectedMappingObject) {
        // Loads the object's own protocol and preselects the object; a null argument is ignored.
        if (selectedMappingObject != null) {
            init(selectedMappingObject.getProtocol(), selectedMappingObject);
        }
    }

    private void init(Protocol protocol, AbstractMappingObject selectedMappingObject) {
        // Before protocolListener is attached to the new protocol, the previous protocol, if any,
        // is asked to remove it, so that events from two protocols do not feed the one list model.
        if (this.protocol != null) {
            this.protocol.removeDmPropertyChangeListener(protocolListener);
        }
        this.protocol = protocol;
        this.protocol.addPropertyChangeListener(protocolListener);

        // comm is read from the protocol on every init and pushed to the VCM handler, so its panel
        // works with the current protocol's communication manager.
        comm = protocol.getCommManager();
        if (vcm != null){
            vcm.setCommManager(comm);
        }

        // A null selectedMappingObject leaves selectedMapping null, and initializeDialog then
        // falls back to the first entry in the list.
        if (selectedMappingObject != null) {
            selectedMapping = selectedMappingObject;
        } else {
            selectedMapping = null;
        }
        // showFormula runs after initializeDialog because it reads the combo's selection, which
        // initializeDialog sets.
        initializeDialog();
        showFormula();
    }

    /**
     * Initialize dialog.
     */
    private void initializeDialog() {

        // The title joins the protocol's toString result with the text from the bundle.
        setTitle(protocol + " " + BUNDLE.getString("Configure_Mappings_Freestyle"));

        // The model is emptied and refilled from the protocol on each call, so reopening for
        // another protocol shows no leftover objects; validation runs before the selection is made
        // so the warning label drawn for the selected object reflects fresh results.
        mappingModel.removeAllElements();
        mappingModel.addAll(protocol.getAllMappingObjects());
        checkAllMappingsForWarning();
        // Selecting an item fires the combo's item listener, which calls setSelectedMappingObject;
        // with no requested object the first entry is taken, and an empty model leaves the
        // selection as it is.
        if (selectedMapping != null) {
            selectedMappingObjectCmb.setSelectedItem(selectedMapping);
        } else {
            if (mappingModel.getSize() > 0) {
                selectedMappingObjectCmb.setSelectedIndex(0);
            }
        }
        setMappingObjectCountTitle();
        // With no objects, the combo is disabled, the table is cleared and Delete is disabled.
        if (mappingModel.getSize() == 0) {
            selectedMappingObjectCmb.setEnabled(false);
            mapVarTableModel.setMappingObject(null);
            deleteBtn.setEnabled(false);
        } else {
            selectedMappingObjectCmb.setEnabled(true);
            deleteBtn.setEnabled(true);
        }
        // This comes after the selection step because setSelectedMappingObject enables Add; Add
        // then stays disabled until the name and type fields are filled and checkAddButton enables
        // it.
        addMappingBtn.setEnabled(false);

        variableMappingTable.enableButtons();
    }

    private void setMappingObjectCountTitle() {
        // The border set in initComponents is cast to TitledBorder and given the live count: with
        // three objects the title reads Configure Mapping Objects [3]; updateUI makes the panel
        // redraw with the new title.
        TitledBorder tb = (TitledBorder) jPanel2.getBorder();
        tb.setTitle("Configure Mapping Objects [" + mappingModel.getSize() + "]");
        jPanel2.updateUI();
    }


    /** The current tab. */
    private int currentTab;

    /** The focus list. */
    private Component focusList[];

    /*
	 * (non-Javadoc)
	 *
	 * @see java.awt.Window#setVisible(boolean)
     */
    @Override
    public void setVisible(boolean visible) {
        // Stores this dialog as the shared instance again, since dispose clears it, so getDefault
        // returns the dialog that is being shown.
        INSTANCE = this;
        super.setVisible(true);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed"
    // desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        mappingObjectNameTxt = new JTextField();
        jLabel2 = new JLabel();
        addMappingBtn = new JButton();
        mappingObjectTypeCmb = new JComboBox<>();
        jPanel2 = new JPanel();
        MappingTabPane = new JTabbedPane();
        propertyTapPane = new JPanel();
        jLabel4 = new JLabel();
        mappingObjectPropertySheetView = new TestablePropertySheetView();
        jSeparator1 = new JSeparator();
        configureMappingTabPane = new JPanel();
        jPanel3 = new JPanel();
        varMappingPane = new JScrollPane();
        addVariableMappingBtn = new JButton();
        deleteVarmapBtn = new JButton();
        moveUpBtn = new JButton();
        moveDownBtn = new JButton();
        jLabel3 = new JLabel();
        selectedMappingObjectCmb = new JComboBox<>();
        deleteBtn = new JButton();
        lbl_mapping_warning = new JLabel();
        cancelBtn = new JButton();
        OKBtn = new JButton();
        formulaLabel = new JLabel();
        lbl_error_icon = new JLabel();
        lbl_error_count = new JLabel();
        lbl_warning_icon = new JLabel();
        lbl_warning_count = new JLabel();
        lbl_info_icon = new JLabel();
        lbl_info_count = new JLabel();

        // DISPOSE_ON_CLOSE sends the window's close button to the overridden dispose, which
        // disables the undo anchor without undoing, so closing the window keeps the edits just as
        // OK does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // The minimum size is 815 by 680 pixels; pack at the end of this method sizes the dialog
        // from the preferred sizes.
        setMinimumSize(new java.awt.Dimension(815, 680));

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(NbBundle.getMessage(ConfigureMappingsDlg.class, "ConfigureMappingsDlg.jPanel1.border.title"))); // NOI18N
        jPanel1.setName(NbBundle.getMessage(ConfigureMappingsDlg.class, "ConfigureMappingsDlg_jPanel1")); // NOI18N

        jLabel1.setText(NbBundle.getMessage(ConfigureMappingsDlg.class, "ConfigureMappingsDlg.jLabel1.text")); // NOI18N
        jLabel1.setName(NbBundle.getMessage(ConfigureMappingsDlg.class, "ConfigureMappingsDlg_Name_Label")); // NOI18N

        mappingObjectNameTxt.setText(NbBundle.getMessage(ConfigureMappingsDlg.class, "ConfigureMappingsDlg.mappingObjectNameTxt.text")); // NOI18N
        mappingObjectNameTxt.setName(NbBundle.getMessage(ConfigureMappingsDlg.class, "ConfigureMappingsDlg_Mapping_Text")); // NOI18N

        jLabel2.setText(NbBundle.getMessage(ConfigureMappingsDlg.class, "ConfigureMappingsDlg.jLabel2.text")); // NOI18N
        jLabel2.setName(NbBundle.getMessage(ConfigureMappingsDlg.class, "ConfigureMappingsDlg_Type_label")); // NOI18N

        addMappingBtn.setText(NbBundle.getMessage(ConfigureMappingsDlg.class, "ConfigureMappingsDlg.addMappingBtn.text")); // NOI18N
        addMappingBtn.setName(NbBundle.getMessage(ConfigureMappingsDlg.class, "ConfigureMappingsDlg_Name")); // NOI18N
        addMappingBtn.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addMappingBtnActionPerformed(evt);
            }
        });

        mappingObjectTypeCmb.setName(NbBundle.getMessage(ConfigureMappingsDlg.class, "ConfigureMappingsDlg_ObjectType_cmb")); // NOI18N
        mappingObjectTypeCmb.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                mappingObjectTypeCmbItemStateChanged(evt);
            }
        });

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 42, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mappingObjectNameTxt)
                .addGap(18, 18, 18)
                .addComponent(jLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, 38, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mappingObjectTypeCmb, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(addMappingBtn, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(238, 238, 238))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(3, 3, 3)
                        .addComponent(mappingObjectNameTxt, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(1, 1, 1)
                        .addComponent(mappingObjectTypeCmb, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel1)
                        .addComponent(jLabel2)
                        .addComponent(addMappingBtn)))
                .addContainerGap(18, Short.MAX_VALUE))
        );

        // This border's title is replaced at run time by setMappingObjectCountTitle, which relies
        // on it being a TitledBorder.
        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder(NbBundle.getMessage(ConfigureMappingsDlg.class, "ConfigureMappingsDlg.jPanel2.border.title"))); // NOI18N
        jPanel2.setName(NbBundle.getMessage(ConfigureMappingsDlg.class, "ConfigureMappingsDlg_Configure_Panel")); // NOI18N

        propertyTapPane.setPreferredSize(new java.awt.Dimension(200, 200));

        jLabel4.setText(NbBundle.getMessage(ConfigureMappingsDlg.class, "ConfigureMappingsDlg.jLabel4.text")); // NOI18N
        jLabel4.setName(NbBundle.getMessage(ConfigureMappingsDlg.class, "ConfigureMappingsDlg_Configure_Mapping_Prop_Lbl")); // NOI18N

        mappingObjectPropertySheetView.setDescriptionAreaVisible(false);
        mappingObjectPropertySheetView.setName(NbBundle.getMessage(ConfigureMappingsDlg.class, "ConfigureMappingsDlg_mappingObjectPropertySheetView")); // NOI18N
        mappingObjectPropertySheetView.setPreferredSize(new java.awt.Dimension(300, 300));

        javax.swing.GroupLayout propertyTapPaneLayout = new javax.swing.GroupLayout(propertyTapPane);
        propertyTapPane.setLayout(propertyTapPaneLayout);
        propertyTapPaneLayout.setHorizontalGroup(
            propertyTapPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, propertyTapPaneLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(propertyTapPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(mappingObjectPropertySheetView, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 1368, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, propertyTapPaneLayout.createSequentialGroup()
                        .addComponent(jLabel4, javax.swing.GroupLayout.PREFERRED_SIZE, 241, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jSeparator1, javax.swing.GroupLayout.DEFAULT_SIZE, 1115, Short.MAX_VALUE)))
                .addContainerGap())
        );
        propertyTapPaneLayout.setVerticalGroup(
            propertyTapPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(propertyTapPaneLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(propertyTapPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel4)
                    .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mappingObjectPropertySheetView, javax.swing.GroupLayout.DEFAULT_SIZE, 282, Short.MAX_VALUE)
                .addGap(23, 23, 23))
        );

        // Added first, the properties tab has index 0, the value of TAB_PROPERTIES and the index
        // that propertyChange selects during undo or redo.
        MappingTabPane.addTab(NbBundle.getMessage(ConfigureMappingsDlg.class, "ConfigureMappingsDlg.propertyTapPane.TabConstraints.tabTitle"), propertyTapPane); // NOI18N

        configureMappingTabPane.setPreferredSize(new java.awt.Dimension(200, 200));

        jPanel3.setBorder(javax.swing.BorderFactory.createTitledBorder(NbBundle.getMessage(ConfigureMappingsDlg.class, "ConfigureMappingsDlg.jPanel3.border.title"))); // NOI18N
        jPanel3.setName(NbBundle.getMessage(ConfigureMappingsDlg.class, "ConfigureMappingsDlg_Select_Variables_Panel")); // NOI18N
        jPanel3.setPreferredSize(new java.awt.Dimension(200, 200));

        varMappingPane.setName(NbBundle.getMessage(ConfigureMappingsDlg.class, "ConfigureMappingsDlg_Mapping_Pane")); // NOI18N

        addVariableMappingBtn.setText(NbBundle.getMessage(ConfigureMappingsDlg.class, "ConfigureMappingsDlg.addVariableMappingBtn.text")); // NOI18N
        addVariableMappingBtn.setName(NbBundle.getMessage(ConfigureMappingsDlg.class, "ConfigureMappingsDlg_addRow_Btn")); // NOI18N
        addVariableMappingBtn.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addVarMapBtnActionPerformed(evt);
            }
        });

        deleteVarmapBtn.setText(NbBundle.getMessage(ConfigureMappingsDlg.class, "ConfigureMappingsDlg.deleteVarmapBtn.text")); // NOI18N
        deleteVarmapBtn.setName(NbBundle.getMessage(ConfigureMappingsDlg.class, "ConfigureMappingsDlg_deleteRow_Btn")); // NOI18N
        deleteVarmapBtn.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteVarmapBtnActionPerformed(evt);
            }
        });

        moveUpBtn.setText(NbBundle.getMessage(ConfigureMappingsDlg.class, "ConfigureMappingsDlg.moveUpBtn.text")); // NOI18N
        moveUpBtn.setName(NbBundle.getMessage(ConfigureMappingsDlg.class, "ConfigureMappingsDlg_moveUp_Btn")); // NOI18N
        moveUpBtn.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                moveUpBtnActionPerformed(evt);
            }
        });

        moveDownBtn.setText(NbBundle.getMessage(ConfigureMappingsDlg.class, "ConfigureMappingsDlg.moveDownBtn.text")); // NOI18N
        moveDownBtn.setName(NbBundle.getMessage(ConfigureMappingsDlg.class, "ConfigureMappingsDlg_moveDown_Btn")); // NOI18N
        moveDownBtn.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                moveDownBtnActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel3Layout = new javax.swing.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(varMappingPane, javax.swing.GroupLayout.DEFAULT_SIZE, 1174, Short.MAX_VALUE)
                .addGap(45, 45, 45)
                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(moveUpBtn, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(moveDownBtn, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(deleteVarmapBtn, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(addVariableMappingBtn, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 99, Short.MAX_VALUE))
                .addContainerGap())
        );

        // The four row buttons are linked to share one width here and one height in the vertical
        // layout below.
        jPanel3Layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {addVariableMappingBtn, deleteVarmapBtn, moveDownBtn, moveUpBtn});

        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(addVariableMappingBtn)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(deleteVarmapBtn)
                        .addGap(30, 30, 30)
                        .addComponent(moveUpBtn)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(moveDownBtn)
                        .addGap(0, 150, Short.MAX_VALUE))
                    .addComponent(varMappingPane))
                .addContainerGap())
        );

        jPanel3Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {addVariableMappingBtn, deleteVarmapBtn, moveDownBtn, moveUpBtn});

        javax.swing.GroupLayout configureMappingTabPaneLayout = new javax.swing.GroupLayout(configureMappingTabPane);
        configureMappingTabPane.setLayout(configureMappingTabPaneLayout);
        configureMappingTabPaneLayout.setHorizontalGroup(
            configureMappingTabPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(configureMappingTabPaneLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel3, javax.swing.GroupLayout.DEFAULT_SIZE, 1371, Short.MAX_VALUE)
                .addContainerGap())
        );
        configureMappingTabPaneLayout.setVerticalGroup(
            configureMappingTabPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(configureMappingTabPaneLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel3, javax.swing.GroupLayout.DEFAULT_SIZE, 334, Short.MAX_VALUE))
        );

        // Added second, the configure mapping tab has index 1, the value of TAB_CONFIGURE_MAPPING.
        MappingTabPane.addTab(NbBundle.getMessage(ConfigureMappingsDlg.class, "ConfigureMappingsDlg.configureMappingTabPane.TabConstraints.tabTitle"), configureMappingTabPane); // NOI18N

        jLabel3.setText(NbBundle.getMessage(ConfigureMappingsDlg.class, "ConfigureMappingsDlg.jLabel3.text")); // NOI18N
        jLabel3.setName(NbBundle.getMessage(ConfigureMappingsDlg.class, "ConfigureMappingsDlg_Mapping_Object_Lbl")); // NOI18N

        selectedMappingObjectCmb.setName(NbBundle.getMessage(ConfigureMappingsDlg.class, "ConfigureMappingsDlg_Mapping_Obj_Cmb")); // NOI18N
        selectedMappingObjectCmb.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                selectedMappingObjectCmbItemStateChanged(evt);
            }
        });

        deleteBtn.setText(NbBundle.getMessage(ConfigureMappingsDlg.class, "ConfigureMappingsDlg.deleteBtn.text")); // NOI18N
        deleteBtn.setName(NbBundle.getMessage(ConfigureMappingsDlg.class, "ConfigureMappingsDlg_delete_Btn")); // NOI18N
        deleteBtn.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteBtnActionPerformed(evt);
            }
        });

        lbl_mapping_warning.setText(NbBundle.getMessage(ConfigureMappingsDlg.class, "ConfigureMappingsDlg.lbl_mapping_warning.text")); // NOI18N
        lbl_mapping_warning.setName("lbl_mapping_warning"); // NOI18N

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(MappingTabPane)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel3)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(selectedMappingObjectCmb, 0, 896, Short.MAX_VALUE)
                        .addGap(18, 18, 18)
                        .addComponent(deleteBtn, javax.swing.GroupLayout.PREFERRED_SIZE, 101, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(164, 164, 164))
                    .addComponent(lbl_mapping_warning, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(24, 24, 24))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(selectedMappingObjectCmb, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(deleteBtn))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lbl_mapping_warning, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(MappingTabPane, javax.swing.GroupLayout.DEFAULT_SIZE, 365, Short.MAX_VALUE))
        );

        cancelBtn.setText(NbBundle.getMessage(ConfigureMappingsDlg.class, "ConfigureMappingsDlg.cancelBtn.text")); // NOI18N
        cancelBtn.setName(NbBundle.getMessage(ConfigureMappingsDlg.class, "ConfigureMappingsDlg_CANCEL_Btn")); // NOI18N
        cancelBtn.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelBtnActionPerformed(evt);
            }
        });

        OKBtn.setText(NbBundle.getMessage(ConfigureMappingsDlg.class, "ConfigureMappingsDlg.OKBtn.text")); // NOI18N
        OKBtn.setName(NbBundle.getMessage(ConfigureMappingsDlg.class, "ConfigureMappingsDlg_Ok_Btn")); // NOI18N
        OKBtn.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                OKBtnActionPerformed(evt);
            }
        });

        formulaLabel.setText(NbBundle.getMessage(ConfigureMappingsDlg.class, "ConfigureMappingsDlg.formulaLabel.text")); // NOI18N
        formulaLabel.setName(NbBundle.getMessage(ConfigureMappingsDlg.class, "ConfigureMappingsDlg_FormulaLbl")); // NOI18N

        // The text set here from the bundle is cleared again in the constructor once the icon is
        // in place.
        lbl_error_icon.setText(NbBundle.getMessage(ConfigureMappingsDlg.class, "ConfigureMappingsDlg.lbl_error_icon.text")); // NOI18N
        lbl_error_icon.setMaximumSize(new java.awt.Dimension(18, 18));
        lbl_error_icon.setMinimumSize(new java.awt.Dimension(18, 18));
        lbl_error_icon.setName("lbl_error_icon"); // NOI18N
        lbl_error_icon.setPreferredSize(new java.awt.Dimension(18, 18));

        lbl_error_count.setText(NbBundle.getMessage(ConfigureMappingsDlg.class, "ConfigureMappingsDlg.lbl_error_count.text")); // NOI18N
        lbl_error_count.setMaximumSize(new java.awt.Dimension(61, 18));
        lbl_error_count.setMinimumSize(new java.awt.Dimension(61, 18));
        lbl_error_count.setName("lbl_error_count"); // NOI18N
        lbl_error_count.setPreferredSize(new java.awt.Dimension(61, 18));

        lbl_warning_icon.setText(NbBundle.getMessage(ConfigureMappingsDlg.class, "ConfigureMappingsDlg.lbl_warning_icon.text")); // NOI18N
        lbl_warning_icon.setMaximumSize(new java.awt.Dimension(18, 18));
        lbl_warning_icon.setMinimumSize(new java.awt.Dimension(18, 18));
        lbl_warning_icon.setName("lbl_warning_icon"); // NOI18N
        lbl_warning_icon.setPreferredSize(new java.awt.Dimension(18, 18));

        lbl_warning_count.setText(NbBundle.getMessage(ConfigureMappingsDlg.class, "ConfigureMappingsDlg.lbl_warning_count.text")); // NOI18N
        lbl_warning_count.setMaximumSize(new java.awt.Dimension(61, 18));
        lbl_warning_count.setMinimumSize(new java.awt.Dimension(61, 18));
        lbl_warning_count.setName("lbl_warning_count"); // NOI18N
        lbl_warning_count.setPreferredSize(new java.awt.Dimension(61, 18));

        lbl_info_icon.setText(NbBundle.getMessage(ConfigureMappingsDlg.class, "ConfigureMappingsDlg.lbl_info_icon.text")); // NOI18N
        lbl_info_icon.setMaximumSize(new java.awt.Dimension(18, 18));
        lbl_info_icon.setMinimumSize(new java.awt.Dimension(18, 18));
        lbl_info_icon.setName("lbl_info_icon"); // NOI18N
        lbl_info_icon.setPreferredSize(new java.awt.Dimension(18, 18));

        lbl_info_count.setText(NbBundle.getMessage(ConfigureMappingsDlg.class, "ConfigureMappingsDlg.lbl_info_count.text")); // NOI18N
        lbl_info_count.setMaximumSize(new java.awt.Dimension(61, 18));
        lbl_info_count.setMinimumSize(new java.awt.Dimension(61, 18));
        lbl_info_count.setName("lbl_info_count"); // NOI18N
        lbl_info_count.setPreferredSize(new java.awt.Dimension(61, 18));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(jPanel2, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jPanel1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGap(12, 12, 12))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(lbl_error_icon, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(lbl_error_count, javax.swing.GroupLayout.PREFERRED_SIZE, 29, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(lbl_warning_icon, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(lbl_warning_count, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(lbl_info_icon, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(lbl_info_count, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addComponent(formulaLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 778, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(OKBtn, javax.swing.GroupLayout.PREFERRED_SIZE, 97, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(cancelBtn)
                        .addContainerGap())))
        );

        // OK and Cancel are linked to share one width.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {OKBtn, cancelBtn});

        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(formulaLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(OKBtn)
                        .addComponent(cancelBtn, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lbl_error_count, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lbl_error_icon, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lbl_warning_icon, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lbl_warning_count, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lbl_info_icon, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lbl_info_count, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>          //GEN-END:initComponents


    /**
     * Cancel btn action performed.
     *
     * @param evt the evt
     */
    private void cancelBtnActionPerformed(ActionEvent evt) {// GEN-FIRST:event_cancelBtnActionPerformed
        // disableLastAnchorEdit returns the anchor set when the dialog opened; undoing to it
        // reverts the edits made since then, and when it returns null nothing is rolled back;
        // dispose then calls disableLastAnchorEdit a second time.
        AbstractDorvavikUndoEdit anchorEdit = UndoRedoManager.getDefault().disableLastAnchorEdit();
        if (anchorEdit != null) {
            UndoRedoManager.getDefault().performUndoRedoToEdit(anchorEdit);
        }
        dispose();
    }// GEN-LAST:event_cancelBtnActionPerformed

    /**
     * Delete btn action performed.
     *
     * @param evt the evt
     */
    private void deleteBtnActionPerformed(ActionEvent evt) {// GEN-FIRST:event_deleteBtnActionPerformed
        // The selected object is dereferenced without a null check; setSelectedMappingObject
        // disables Delete when the selection becomes null.
        AbstractMappingObject mappingObject = (AbstractMappingObject) selectedMappingObjectCmb.getSelectedItem();

        // Display message
        Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
        // Nothing changes unless the user answers Yes; the question is the bundle prompt followed
        // by the object's name and a question mark.
        int mappingObjDeleteDialogButton = JOptionPane.YES_NO_OPTION;
        int mappingObjDeleteDialogResult = JOptionPane.showConfirmDialog(win,
                BUNDLE.getString("Would_You_Like_to_Delete_Mapping_Object") + " " + mappingObject.getName() + "?",
                BUNDLE.getString("Confirm_mapping_object_deletion"),
                mappingObjDeleteDialogButton);

        if (mappingObjDeleteDialogResult == JOptionPane.YES_OPTION) {
            // The object leaves the model first, so the transmit and receive lists built further
            // down no longer contain it and the renumbering touches only the remaining objects.
            mappingModel.removeElement(mappingObject);

            // for each variable in MO, delete MO from Variable's mappedMO list
            for (AbstractVariableMapping varMapping : mappingObject.getVarMappingList()) {
                if (varMapping.getVariable() != null) {
                    varMapping.getVariable().deleteMappingObject(mappingObject);
                }
            }

            selectedMappingObjectCmb.removeItem(mappingObject);
            // The protocol is told after the list model and the variables have been updated.
            protocol.removeMappingObject(mappingObject);
            // For CANopen the deleted object's PDO Number is read before renumbering, and only
            // objects of the same direction, transmit or receive, are renumbered.
            if (protocol.getProtocolName().equals("CANopen")) {
                ArrayList<AbstractMappingObject> newMappingObjList = null;

                Integer deletedPDONo = (Integer) mappingObject.getPropertyValueWrapper("PDO Number");

                if (mappingObject.isTransmitMapping()) {
                    newMappingObjList = transmitMappingObjList();
                } else {
                    newMappingObjList = receiveMappingObjList();
                }
                // With -1, every same-direction object numbered above the deleted one moves down
                // by one.
                updatePDOs(newMappingObjList, deletedPDONo, -1);
            }
        }
    }// GEN-LAST:event_deleteBtnActionPerformed

    /**
     * Adds updateValue to the PDO number of every mapping object whose PDO
     * number is greater than startPdoNo. After a mapping object is deleted,
     * this is called with the remaining tx or rx objects and -1 to close the
     * gap in the PDO numbering.
     */
    public static void updatePDOs(ArrayList<AbstractMappingObject> mappings, int startPdoNo, int updateValue) {
        // Example: removing the transmit object with PDO 2 from objects numbered 1, 3 and 4 calls
        // this with startPdoNo 2 and updateValue -1; 1 stays, 3 becomes 2 and 4 becomes 3, while
        // objects at or below startPdoNo keep their number.
        int pdo = 0;

        for (AbstractMappingObject currentMappingObject : mappings) {
            pdo = (Integer) currentMappingObject.getPropertyValue("PDO Number");

            if (pdo > startPdoNo) {
                currentMappingObject.setPropertyValue("PDO Number", pdo + updateValue);
            }
        }
    }

    /**
     * Adds the mapping btn action performed.
     *
     * @param evt the evt
     */
    private void addMappingBtnActionPerformed(ActionEvent evt) {// GEN-FIRST:event_addMappingBtnActionPerformed

        // Surrounding spaces are trimmed, so a name made only of spaces counts as empty and is
        // rejected below, even though checkAddButton, which reads the untrimmed text, enabled the
        // button.
        String mappingObjectName = mappingObjectNameTxt.getText().trim();
        String selectType = (String) mappingObjectTypeCmb.getSelectedItem();

        // The Undefined type is refused here as well, even though checkAddButton keeps Add
        // disabled while it is chosen.
        if (selectType.equals(UNDEFINED)) {
            return;
        } else {

            if (!mappingObjectName.isEmpty()
                    && mappingObjectName.length() != 0) {
                // A name longer than 255 characters is refused; the text is selected and focused
                // so the user can retype it.
                if (mappingObjectName.length() > 255) {

                    String message = BUNDLE.getString("MappingObject_Name_Text_Field_is_graeterthan_range");

                    JOptionPane.showMessageDialog(rootPane, message);
                    mappingObjectNameTxt.selectAll();
                    mappingObjectNameTxt.requestFocus();
                    return;
                }

                // Duplicates are checked case-insensitively against every object in the model:
                // with Rx1 present, rx1 or RX1 is refused; the message is HTML so the clashing
                // name shows in bold.
                for (AbstractMappingObject mappingObj : mappingModel
                        .getAllObjects()) {
                    if (mappingObj.getName().equalsIgnoreCase(
                            mappingObjectName)) {

                        String message = "<html>New mapping name <b>" + mappingObjectName
                                + "</b> already exists. Please choose an unique name!";
                        String title = "Duplicate Name";
                        JOptionPane.showMessageDialog(rootPane, message,
                                title, JOptionPane.ERROR_MESSAGE);
                        mappingObjectNameTxt.selectAll();
                        mappingObjectNameTxt.requestFocus();
                        return;
                    }
                }
            } else {
                String message = BUNDLE.getString("MappingObject_Name_Text_Field_is_empty");
                JOptionPane.showMessageDialog(rootPane, message);
                mappingObjectNameTxt.selectAll();
                mappingObjectNameTxt.requestFocus();
                return;
            }

            // The type passed is the combo text, Receive or Transmit; the returned object is not
            // added to the model here, and if the protocol reports Mapping Object Added,
            // protocolListener appends and selects it.
            AbstractMappingObject newMappingObject = protocol.addMappingObject(
                    mappingObjectName, selectType, true);

            if (protocol.getProtocolName().equals("CANopen"))
            {
            }

            // The form is reset for the next entry: the name is emptied, focus returns to it and
            // the type goes back to Undefined, which through checkAddButton leaves Add disabled.
            addMappingBtn.setEnabled(false);
            deleteBtn.setEnabled(true);
            selectedMappingObjectCmb.setEnabled(true);

            mappingObjectNameTxt.setText("");
            mappingObjectNameTxt.requestFocus();
            mappingObjectTypeCmb.setSelectedIndex(0);


            // The property sheet and formula hint follow the combo's current selection, while the
            // table is pointed at the new object directly.
            showMappingObjectProperties();
            showFormula();
            variableMappingTable.setMappingObject(newMappingObject);

            // Validation runs over every object so the counters and the OK button reflect the
            // addition.
            checkAllMappings();
        }
    }// GEN-LAST:event_addMappingBtnActionPerformed

    /**
     * Check add button.
     */
    private void checkAddButton() {
        // Add is enabled when a type other than Undefined at index 0 is chosen and the name text
        // is not empty: Transmit with a name enables it, Undefined or an empty field disables it.
        if ((mappingObjectTypeCmb.getSelectedIndex() != 0 && !mappingObjectNameTxt
                .getText().isEmpty())) {
            addMappingBtn.setEnabled(true);
        } else {
            addMappingBtn.setEnabled(false);
        }
    }

    /**
     * Check mapping objects has valid length.
     *
     * @param mappingObjectList the mapping object list
     * @return true, if successful
     */
    public boolean checkMappingObjectsHasValidLength(
            CopyOnWriteArrayList<AbstractMappingObject> mappingObjectList) {
        // Returns true when each length-based object fits its mapping length; otherwise one error
        // dialog lists all offenders and false is returned; an empty list returns true without
        // checks.
        boolean result = true;
        String varNoValidLength = "";
        List<AbstractMappingObject> invalidLengthMappingObject = new ArrayList<>();

        if (!mappingObjectList.isEmpty()) {

            for (AbstractMappingObject mappingObject : mappingObjectList) {
                DmPropertyBase mappingVarType = mappingObject.getDmProperty("Mapping Variable Type");

                // Objects whose Mapping Variable Type property is missing, or whose value is not
                // exactly Length, are skipped; this comparison is case-sensitive.
                boolean lengthBased = false;
                if (mappingVarType != null) {
                    if (mappingVarType.getPropertyValue().equals("Length")) {
                        lengthBased = true;
                    }

                }

                if (lengthBased) {

                    ArrayList<AbstractVariableMapping> mappedVariables = mappingObject
                            .getAllvariableMapping();

                    if (mappedVariables != null && !mappedVariables.isEmpty()) {

                        // Only the last variable mapping is checked; for little endian the end bit
                        // is start plus length minus one, so start 8 and length 16 give 23, while
                        // for big endian the start bit itself is used.
                        AbstractVariableMapping lastVar
                                = mappedVariables.get(mappedVariables.size() - 1);
                        int currentLength = 0;

                        if (mappingObject.isLittleEndian()) {
                            currentLength = lastVar.getStartBitPos() + lastVar.getLength() - 1;
                        } else {
                            currentLength = lastVar.getStartBitPos();
                        }

                        // The object is invalid when that bit is greater than getMappingLength:
                        // with a mapping length of 16, the little-endian value 23 above puts the
                        // object in the list.
                        if (currentLength > mappingObject.getMappingLength()) {
                            invalidLengthMappingObject.add(mappingObject);
                        }
                    }
                }
            }

            // The allowed length in the message is that of the first invalid object, and each
            // listed line shows an object's name with the MSB of its last variable mapping as the
            // mapped length.
            int maxMessageLength = 0;
            if (!invalidLengthMappingObject.isEmpty()) {
                maxMessageLength = invalidLengthMappingObject.get(0).getMappingLength();

                for (AbstractMappingObject mapObject : invalidLengthMappingObject) {
                    ArrayList<AbstractVariableMapping> mappingVars
                            = mapObject.getAllvariableMapping();
                    int mappedLength = 0;

                    if (mappingVars != null && !mappingVars.isEmpty()) {
                        mappedLength = mappingVars.get(mappingVars.size() - 1).getMsb();
                    }
                    varNoValidLength += mapObject.getName()
                            + "     (Mapped length: " + mappedLength + " bits)\n";
                }
            }

            if (varNoValidLength.length() > 0) {
                String msg
                        = "Following mapping objects have invalid mapping length:\n" + varNoValidLength
                        + "\nPlease correct the mapping length."
                        + " Allowed length is " + maxMessageLength + " bits ";
                // The error dialog is shown over the window that holds keyboard focus.
                Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
                JOptionPane.showMessageDialog(win, msg, "Mapping variables not defined",
                        JOptionPane.ERROR_MESSAGE);
                result = false;
            }
        }
        return result;
    }

    /**
     * Ok btn action performed.
     *
     * @param evt the evt
     */
    private void OKBtnActionPerformed(ActionEvent evt) {// GEN-FIRST:event_OKBtnActionPerformed
        // The anchor is dropped so the edits stay in place; OK is enabled only while no mapping
        // object reports an error.
        UndoRedoManager.getDefault().disableLastAnchorEdit();
        dispose();
    }// GEN-LAST:event_OKBtnActionPerformed

    /**
     * Selected mapping object cmb item state changed.
     *
     * @param evt the evt
     */
    private void selectedMappingObjectCmbItemStateChanged(ItemEvent evt) {// GEN-FIRST:event_selectedMappingObjectCmbItemStateChanged
        // JComboBox fires DESELECTED for the old item and SELECTED for the new one, so reacting to
        // SELECTED handles each change once, while the null check still lets the dialog clear
        // itself when the model ends up with no selection.
        if (evt.getStateChange() == ItemEvent.SELECTED
                || mappingModel.getSelectedItem() == null) {
            AbstractMappingObject newSelectedMapping = (AbstractMappingObject) mappingModel
                    .getSelectedItem();
            setSelectedMappingObject(newSelectedMapping);

        }
    }// GEN-LAST:event_selectedMappingObjectCmbItemStateChanged


    /**
     * Gets the mapping variable type property value.
     *
     * @param mappingObject the mapping object
     * @return the mapping variable type property value
     */
    public boolean getMappingVariableTypePropertyValue(AbstractMappingObject mappingObject) {

        // Defaults to true when the object is null or lacks the property; otherwise it is true
        // when the value equals Length in any letter case, and the cast expects that value to be a
        // String.
        boolean isLength = true;
        if (mappingObject != null) {

            DmPropertyBase mappingTypeProeprty = mappingObject
                    .getDmProperty("Mapping Variable Type");
            if (mappingTypeProeprty != null) {
                isLength = ((String) mappingTypeProeprty.getPropertyValue())
                        .equalsIgnoreCase("Length");
            }
        }
        return isLength;
    }


    /**
     * Adds the var map btn action performed.
     *
     * @param evt the evt
     */
    private void addVarMapBtnActionPerformed(ActionEvent evt) {// GEN-FIRST:event_addVarMapBtnActionPerformed
        // The new row goes right below the selected row, or at the end when nothing is selected:
        // with five rows and row 2 selected it goes to index 3, with no selection to index 5.
        int currentSelecteIndex = variableMappingTable.getSelectedRow();
        int indexToAdd = variableMappingTable.getRowCount();

        if (currentSelecteIndex >= 0) {
            indexToAdd = currentSelecteIndex + 1;
        }
        boolean addOK = mapVarTableModel.add(indexToAdd);
        // The new row is selected only when the table model reports that the add succeeded.
        if (addOK) {
            variableMappingTable.setRowSelectionInterval(indexToAdd, indexToAdd);
        }
        // The VCM view is refreshed whether or not the add succeeded.
        varMappingPropertyChanged();
    }// GEN-LAST:event_addVarMapBtnActionPerformed

    /**
     * Sets the selected mapping object.
     *
     * @param newSelectedMappingObject the new selected mapping object
     */
    private void setSelectedMappingObject(
            AbstractMappingObject newSelectedMappingObject) {
        if (selectedMapping != null) {
        }
        // The new object gets this dialog as its property change listener, so edits to its
        // properties reach propertyChange.
        selectedMapping = newSelectedMappingObject;
        if (selectedMapping != null) {
            selectedMapping.addPropertyChangeListener(this);
            deleteBtn.setEnabled(true);
            // Add is enabled together with Delete here; initializeDialog disables Add again after
            // it selects an entry.
            addMappingBtn.setEnabled(true);
            selectedMappingObjectCmb.setEnabled(true);
        } else {
            deleteBtn.setEnabled(false);
            addMappingBtn.setEnabled(false);
            selectedMappingObjectCmb.setEnabled(false);
        }
        // The table model, the VCM handler, the warning label, the property sheet and the formula
        // hint are all refreshed from the new selection, and a null selection is passed on to the
        // table model and the handler as it is.
        mapVarTableModel.setMappingObject(newSelectedMappingObject);

        variableMappingTable.enableButtons();

        if (vcm != null) {
            vcm.setMappingObject(newSelectedMappingObject, true);
        }

        setWaringForCurrentMapping();

        showMappingObjectProperties();
        showFormula();

    }

    /**
     * Move down btn action performed.
     *
     * @param evt the evt
     */
    private void moveDownBtnActionPerformed(ActionEvent evt) {// GEN-FIRST:event_moveDownBtnActionPerformed
        // A row of -1 means nothing is selected and brings up a message; on success the selection
        // follows the moved row, so moving row 2 down selects row 3.
        int selectedVariableMappingIndex = variableMappingTable
                .getSelectedRow();
        if (selectedVariableMappingIndex == -1) {
            showRowNotSelectedDialog();
        } else {
            boolean moveOK = mapVarTableModel.moveVariableMapping(
                    selectedVariableMappingIndex, AbstractMappingObject.MoveMappingDirection.MOVE_DOWN);
            if (moveOK) {
                variableMappingTable.setRowSelectionInterval(
                        selectedVariableMappingIndex + 1,
                        selectedVariableMappingIndex + 1);
            }
        }
    }// GEN-LAST:event_moveDownBtnActionPerformed

    /**
     * Show row not selected dialog.
     */
    private void showRowNotSelectedDialog() {

        Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager()
                .getFocusedWindow();
        // The message text comes from the bundle and is shown over the window holding keyboard
        // focus.
        JOptionPane.showMessageDialog(win, BUNDLE.getString("Row_not_selected"));
    }

    /**
     * Move up btn action performed.
     *
     * @param evt the evt
     */
    private void moveUpBtnActionPerformed(ActionEvent evt) {// GEN-FIRST:event_moveUpBtnActionPerformed
        // As with moving down, -1 means no selection; on success the selection follows the row, so
        // moving row 2 up selects row 1.
        int selectedVariableMappingIndex = variableMappingTable.getSelectedRow();
        if (selectedVariableMappingIndex == -1) {
            showRowNotSelectedDialog();
        } else {
            boolean moveOK = mapVarTableModel.moveVariableMapping(
                    selectedVariableMappingIndex, AbstractMappingObject.MoveMappingDirection.MOVE_UP);
            if (moveOK) {
                variableMappingTable.setRowSelectionInterval(
                        selectedVariableMappingIndex - 1, selectedVariableMappingIndex - 1);
            }
        }
    }// GEN-LAST:event_moveUpBtnActionPerformed

    /**
     * Delete varmap btn action performed.
     *
     * @param evt the evt
     */
    private void deleteVarmapBtnActionPerformed(ActionEvent evt) {// GEN-FIRST:event_deleteVarmapBtnActionPerformed
        // The new selection stays near the deleted row: deleting row 0 selects the new row 0,
        // deleting the last of five rows at index 4 leaves four and selects index 3, and deleting
        // row 2 selects the row that moved into index 2; an emptied table gets no selection.
        int selectedRow = variableMappingTable.getSelectedRow();

        if (selectedRow <= -1) {
            showRowNotSelectedDialog();
        } else if (selectedRow != -1) {

            AbstractVariableMapping removedVarMapping = mapVarTableModel
                    .removeVariableMapping(selectedRow);

            if (removedVarMapping != null) {
                int newSelectedRow = -1;

                if (mapVarTableModel.getRowCount() > 0) {
                    if (selectedRow <= 0) {
                        newSelectedRow = 0;
                    } else if (selectedRow >= mapVarTableModel.getRowCount()) {
                        newSelectedRow = mapVarTableModel.getRowCount() - 1;
                    } else {
                        newSelectedRow = selectedRow;
                    }
                }
                if (newSelectedRow != -1) {
                    variableMappingTable.setRowSelectionInterval(
                            newSelectedRow, newSelectedRow);
                }
                // Only a successful removal refreshes the VCM view.
                varMappingPropertyChanged();

            }
        }

    }// GEN-LAST:event_deleteVarmapBtnActionPerformed

    /**
     * Mapping object type cmb item state changed.
     *
     * @param evt the evt
     */
    private void mappingObjectTypeCmbItemStateChanged(ItemEvent evt) {// GEN-FIRST:event_mappingObjectTypeCmbItemStateChanged
        // Changing the type re-evaluates Add just as editing the name does.
        checkAddButton();
    }// GEN-LAST:event_mappingObjectTypeCmbItemStateChanged

    /**
     * Show mapping object properties.
     */
    private void showMappingObjectProperties() {
        // A new property node is built on each call, and the sheet view is cleared with null when
        // the combo has no selection.
        AbstractMappingObject selectedMappingObject = (AbstractMappingObject) selectedMappingObjectCmb
                .getSelectedItem();
        if (selectedMappingObject != null) {
            MappObjectPropertyNode propertiesNode = new MappObjectPropertyNode(selectedMappingObject);
            mappingObjectPropertySheetView.setNodes(new Node[]{propertiesNode});
        } else {
            mappingObjectPropertySheetView.setNodes(null);
        }

    }

    /**
     * Transmit mapping obj list.
     *
     * @return the array list
     */
    private ArrayList<AbstractMappingObject> transmitMappingObjList() {
        // Filters the list model, not the protocol, by direction; deleteBtnActionPerformed relies
        // on this to leave out the object it has just removed from the model.
        ArrayList<AbstractMappingObject> txMappingObjList = new ArrayList<>();

        for (AbstractMappingObject mappingObj : mappingModel.getAllObjects()) {
            if (mappingObj.isTransmitMapping()) {
                txMappingObjList.add(mappingObj);
            }
        }

        return txMappingObjList;
    }

    /**
     * Receive mapping obj list.
     *
     * @return the array list
     */
    private ArrayList<AbstractMappingObject> receiveMappingObjList() {
        // The complement of transmitMappingObjList: each model object whose isTransmitMapping is
        // false.
        ArrayList<AbstractMappingObject> rxMappingObjList = new ArrayList<>();

        for (AbstractMappingObject mappingObj : mappingModel.getAllObjects()) {
            if (!mappingObj.isTransmitMapping()) {
                rxMappingObjList.add(mappingObj);
            }
        }

        return rxMappingObjList;
    }

    /* (non-Javadoc)
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        // Runs when the selected tab changes; the index is stored so that showFormula, which also
        // runs on selection changes, knows which hint belongs to the visible tab.
        int tabIndex = MappingTabPane.getSelectedIndex();

        //Remember the current tab to be used when updating the formula
        currentTab = tabIndex;

        showFormula();

    }

    /* (non-Javadoc)
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only events whose source is a DmPropertyBase owned by a mapping object are handled; any
        // other event is ignored.
        if (evt.getSource() instanceof DmPropertyBase) {
            DmPropertyBase dmProperty = (DmPropertyBase) evt.getSource();
            if (dmProperty != null) {
                if (dmProperty.getParentObject() instanceof AbstractMappingObject) {
                    // The owner of the edited property is selected in the combo, so a change made
                    // to another object, for example by undo, brings that object into view.
                    selectedMappingObjectCmb.setSelectedItem(dmProperty.getParentObject());
                    selectedMappingObjectCmb.repaint();
                    // A new Mapping Variable Type reloads the selected object into the table
                    // model, a new mapping length re-evaluates the row buttons, and any other
                    // property name only leads to validation.
                    switch (evt.getPropertyName()) {
                        case "Mapping Variable Type":
                            mapVarTableModel
                                    .setMappingObject(((AbstractMappingObject) selectedMappingObjectCmb.getSelectedItem()));
                            break;
                        case "Mapping Length (in Byte)":
                            variableMappingTable.enableButtons();
                            break;
                    }
                    checkAllMappings();
                    if (UndoRedoManager.getDefault().isUndoRedoInProgress()) {
                        //whenever property of mapping object is changed user is directed to property panel
                        // in case undo/redo is performed
                        MappingTabPane.setSelectedIndex(0);
                    }
                }
            }
        }

    }

    /**
     * Show formula.
     */
    private void showFormula() {
        // At most one hint is chosen, from the selected object and currentTab; with no selection
        // or no matching case the label gets an empty string and shows nothing.
        StringBuilder sb = new StringBuilder();

        boolean showTransmitValueExample = false;
        boolean showReceiveValueExample = false;
        boolean showPGNExample = false;

        AbstractMappingObject mo = (AbstractMappingObject) selectedMappingObjectCmb.getSelectedItem();
        if (mo != null) {
            switch (currentTab) {
                case TAB_PROPERTIES:
                    if (mo.getProtocolType() == IProtocolHandler.ProtocolType.PROTOCOL_J1939) {
                        showPGNExample = true;
                    }
                    break;

                case TAB_CONFIGURE_MAPPING:
                case TAB_VCM:
                    // Delimiter-based objects and CANopen objects get no value formula on the
                    // mapping tabs.
                    if (!mo.isDelimiterBasedMapping() && mo.getProtocolType() != IProtocolHandler.ProtocolType.PROTOCOL_CANOPEN) {
                        if (mo.isTransmitMapping()) {
                            showTransmitValueExample = true;
                        } else if (!mo.isTransmitMapping()) {
                            showReceiveValueExample = true;
                        }
                    }
                    break;
            }
        }

        // The shift operators use HTML character references because the label renders HTML, where
        // a raw less-than sign would start a tag; the line reads canValue = (((( variableValue -
        // Offset2 ) / Scale ) - Offset1 ) & Mask ) << ShiftXBits.
        if (showTransmitValueExample) {
            sb.append("<html>canValue = (((( variableValue - Offset2 )")
                    .append(" / Scale ) - Offset1 ) & Mask ) ")
                    .append(SMALLER_THAN_CHAR)
                    .append(SMALLER_THAN_CHAR)
                    .append(" ShiftXBits</html>");
        }
        // The receive line reads receivedValue = (((canValue >> ShiftXBits) & Mask) + Offset1) *
        // Scale + Offset2, the transmit steps in reverse order.
        if (showReceiveValueExample) {
            sb.append("<html>receivedValue = (((canValue ")
                    .append(GRATER_THAN_CHAR)
                    .append(GRATER_THAN_CHAR)
                    .append(" ShiftXBits) & Mask) ")
                    .append("+ Offset1)")
                    .append(" * Scale + Offset2</html>");

        }

        // The PGN input hint appears only on the properties tab, and only for J1939 objects.
        if (showPGNExample) {
            sb.append("<html>For broadcast PGN enter for example: 0xFECA<br>")
                    .append("For peer-to-peer PGN enter for example: 0xEA00 ")
                    .append("(always use 00 as Destination Address - it will be added automatically)</html>");

        }
        formulaLabel
                .setText(sb.toString());
    }

    /**
     * Sets the waring for current mapping.
     *
     */
    public void setWaringForCurrentMapping() {
        // The label shows the selected object's info message with a colour and icon chosen by its
        // InfoType: Error and Warning use the warning text colour with the error or attention
        // icon, Info uses normal text with the info icon, and any other type hides the label; with
        // no selection it is hidden too.
        String warningMsg = "<html>";
        boolean showWarningLabel = true;

        if (selectedMapping != null) {

            switch (selectedMapping.getInfo()) {
                case Error:
                    lbl_mapping_warning.setForeground(DorvavikUIManager.getDefault()
                            .getColor("treeNodeWarningText"));
                    lbl_mapping_warning.setIcon(new ImageIcon(ERROR_ICON));
                    break;
                case Warning:
                    lbl_mapping_warning.setForeground(DorvavikUIManager.getDefault()
                            .getColor("treeNodeWarningText"));
                    lbl_mapping_warning.setIcon(new ImageIcon(ATTENTION_ICON));
                    break;
                case Info:
                    lbl_mapping_warning.setForeground(DorvavikUIManager.getDefault()
                            .getColor("treeNodeNormalText"));
                    lbl_mapping_warning.setIcon(new ImageIcon(INFO_ICON));
                    break;
                default:
                    lbl_mapping_warning.setForeground(DorvavikUIManager.getDefault()
                            .getColor("treeNodeNormalText"));
                    lbl_mapping_warning.setIcon(null);
                    showWarningLabel = false;
                    break;
            }
            // The message is appended after the opening html tag, so the label renders it as HTML.
            warningMsg += selectedMapping.getInfoMessage();
        } else {
            showWarningLabel = false;
        }

        lbl_mapping_warning
                .setText(warningMsg);
        lbl_mapping_warning
                .setVisible(showWarningLabel);
    }


    /* (non-Javadoc)
	 * @see org.dorvavik.core.communication.mappingobjects.UpdateMappingListener#updateMapping(org.dorvavik.core.communication.mappingobjects.AbstractMappingObject, boolean)
     */
    @Override
    public void updateMapping(AbstractMappingObject mappingObjectToUpdate, boolean skipUpdatingVCM) {
        // Both parameters are ignored; the table is told that all its data may have changed and
        // redraws from its current mapping object.
        mapVarTableModel.fireTableDataChanged();
    }

    /* (non-Javadoc)
	 * @see org.dorvavik.core.communication.mappingobjects.VarMappingChangeListener#checkAllMappings()
     */
    @Override
    public void checkAllMappings() {
        // Delegates to checkAllMappingsForWarning, which validates every object before it updates
        // the counters.
        checkAllMappingsForWarning();
    }

    /**
     * Check all mappings for warning.
     *
     */
    public void checkAllMappingsForWarning() {

        // Each object validates itself first and the counters are then rebuilt from the resulting
        // info types, so these two steps must keep this order.
        for (AbstractMappingObject currentMappingObject : mappingModel
                .getAllObjects()) {
            currentMappingObject.checkMappingValid();
        }

        updateErrorCountLabels();
    }

    private void updateErrorCountLabels() {
        // Example: two objects in Error, one in Warning and one of another type give the texts 2,
        // 1 and 0, each after a leading space, and disable OK.
        int errorCount = 0;
        int warningCount = 0;
        int infoCount = 0;

        for (AbstractMappingObject currentMappingObject : mappingModel.getAllObjects()) {

            BaseObject.InfoType info = currentMappingObject.getInfo();

            switch (info) {
                case Error:
                    errorCount++;
                    break;
                case Warning:
                    warningCount++;
                    break;
                case Info:
                    infoCount++;
                    break;
                default:
                    break;
            }
        }

        lbl_error_count.setText(" " + errorCount);
        lbl_warning_count.setText(" " + warningCount);
        lbl_info_count.setText(" " + infoCount);

        OKBtn.setEnabled(errorCount == 0);  // nur dieser eine Button wird ausgegraut wenn es eine(n) Error/Fehler gibt
    }

    /* (non-Javadoc)
	 * @see org.dorvavik.core.communication.mappingobjects.VarMappingChangeListener#getAllMappedVariables()
     */
    @Override
    public ArrayList<Variable> getAllMappedVariables() {
        // Concatenates the mapped variables of each object in the model, so a variable mapped by
        // two objects appears twice; an empty model gives an empty list.
        ArrayList<Variable> allMappedVariables = new ArrayList<>();
        if (!mappingModel.getAllObjects().isEmpty()) {
            for (AbstractMappingObject mo : mappingModel
                    .getAllObjects()) {
                ArrayList<Variable> list = mo.getAllMappedVariables();

                allMappedVariables.addAll(list);
            }
        }

        return allMappedVariables;
    }

    /* (non-Javadoc)
	 * @see org.dorvavik.core.communication.mappingobjects.VarMappingChangeListener#getAllMappedVariablesGrouped()
     */
    @Override
    public HashMap<Variable, VariableSearchInfo> getAllMappedVariablesGrouped() {

        // Groups by variable: a variable mapped in objects A and B gets one VariableSearchInfo to
        // which A and then B are added in model order, and lookup depends on the equals and
        // hashCode of Variable.
        HashMap<Variable, VariableSearchInfo> mappedVariablesInfoMap = new HashMap<>();

        AbstractMappingObject mo;
        if (mappingModel.getAllObjects() != null && !mappingModel.getAllObjects().isEmpty()) {

            for (AbstractMappingObject abstractMappingObject : mappingModel.getAllObjects()) {

                mo = abstractMappingObject;
                ArrayList<Variable> varList = mo.getAllMappedVariables();

                // A variable listed twice by the same object has that object added to its info
                // twice.
                for (Variable mappedVar : varList) {
                    VariableSearchInfo varInfo = null;

                    if (mappedVariablesInfoMap.containsKey(mappedVar)) {
                        varInfo = mappedVariablesInfoMap.get(mappedVar);
                        varInfo.addMappingObjectName(mo);
                    } else {
                        varInfo = new VariableSearchInfo();
                        varInfo.addMappingObjectName(mo);
                        mappedVariablesInfoMap.put(mappedVar, varInfo);
                    }

                }
            }
        }
        return mappedVariablesInfoMap;
    }

    private class MappObjectPropertyNode extends AbstractNode implements
            NodeNotifyListener {

        private final AbstractMappingObject abstractmappingObject;

        MappObjectPropertyNode(AbstractMappingObject mapObject) {
            // The node is a leaf with no children, and the mapping object itself is put into its
            // lookup.
            super(Children.LEAF, Lookups.singleton(mapObject));
            abstractmappingObject = mapObject;
            init();
        }

        private void init() {
            // Registers the node for the object's notifications, so refreshProperties and
            // childrenChanged run when the object reports changes.
            abstractmappingObject.addNodeNotifyListener(this);
        }

        @Override
        public String toString() {
            return super.toString();
        }

        @Override
        protected Sheet createSheet() {
            // The property sheet is built by the mapping object itself.
            return abstractmappingObject.createSheet();
        }

        @Override
        public void refreshProperties() {
            // Rebuilding the sheet and setting it on the node makes the view show the current
            // property values.
            setSheet(createSheet());
        }

        @Override
        public void refreshDisplayName() {
        }

        @Override
        public void childrenChanged() {
            // During undo/redo the view moves from the properties tab to the VCM tab, or to the
            // configure mapping tab when there is none, and the owner is selected, so the replayed
            // change to the variable mappings is in view.
            // Index 2 is TAB_VCM, which initVCM adds only when a provider is found.
            if (UndoRedoManager.getDefault().isUndoRedoInProgress()) {
                if (MappingTabPane.getSelectedIndex() == 0) {
                    MappingTabPane.setSelectedIndex(vcm != null ? TAB_VCM : TAB_CONFIGURE_MAPPING);
                }
                selectedMappingObjectCmb.setSelectedItem(abstractmappingObject);
            }
            // The VCM view, warning label and counters are refreshed next; the counters reuse each
            // object's current info without running checkMappingValid again.
            varMappingPropertyChanged();
            setWaringForCurrentMapping();
            updateErrorCountLabels();
        }
    }

    /**
     * The Class TabFocus.
     */
    class TabFocus extends FocusTraversalPolicy {

        /* (non-Javadoc)
		 * @see java.awt.FocusTraversalPolicy#getComponentAfter(java.awt.Container, java.awt.Component)
         */
        @Override
        public Component getComponentAfter(Container focusCycleRoot,
                Component aComponent) {
            // Steps forward through focusList and wraps round: with four components and
            // focusNumber 3 the next index is 0.
            focusNumber = (focusNumber + 1) % focusList.length;
            return focusList[focusNumber];
        }

        /* (non-Javadoc)
		 * @see java.awt.FocusTraversalPolicy#getComponentBefore(java.awt.Container, java.awt.Component)
         */
        @Override
        public Component getComponentBefore(Container focusCycleRoot,
                Component aComponent) {
            // The length is added before subtracting so the remainder is never negative: with four
            // components and focusNumber 0 the result is (4 + 0 - 1) % 4 = 3.
            focusNumber = (focusList.length + focusNumber - 1)
                    % focusList.length;
            return focusList[focusNumber];
        }

        /* (non-Javadoc)
		 * @see java.awt.FocusTraversalPolicy#getFirstComponent(java.awt.Container)
         */
        @Override
        public Component getFirstComponent(Container focusCycleRoot) {
            // The first and the default component are both the entry at index 0.
            return focusList[0];
        }

        /* (non-Javadoc)
		 * @see java.awt.FocusTraversalPolicy#getLastComponent(java.awt.Container)
         */
        @Override
        public Component getLastComponent(Container focusCycleRoot) {
            // The last component is the final entry of focusList.
            return focusList[focusList.length - 1];
        }

        /* (non-Javadoc)
		 * @see java.awt.FocusTraversalPolicy#getDefaultComponent(java.awt.Container)
         */
        @Override
        public Component getDefaultComponent(Container focusCycleRoot) {
            return focusList[0];
        }

    }

    /* (non-Javadoc)
	 * @see org.dorvavik.core.communication.mappingobjects.VarMappingChangeListener#varMappingPropertyChanged()
     */
    @Override
    public void varMappingPropertyChanged() {

        // Pushes the combo's current object to the VCM handler with false as second argument,
        // unlike the true passed when the selection itself changes.
        if (vcm != null) {
            vcm.setMappingObject((AbstractMappingObject) selectedMappingObjectCmb.getSelectedItem(), false);
        }
    }

    @Override
    public void dispose() {
        // After the window closes the anchor is disabled and INSTANCE is cleared, so getDefault
        // builds a new dialog next time; Cancel reaches this after its rollback and OK after its
        // own disable.
        super.dispose();
        UndoRedoManager.getDefault().disableLastAnchorEdit();
        INSTANCE = null;
    }
}
