/*
 * Modal Swing dialog for listing, adding and deleting the active project's user-defined data
 * types. The constructor builds the widgets, takes the communication handler from the active
 * project, wires keyboard handling (a fixed tab order, skipping disabled components, Escape to
 * close) and then fills the list through initializeDialog. Adding reads a bit length and a signed
 * flag and registers a new type with the data type handler unless an equal one exists. Deleting
 * removes the selected row from the list model and the type from the handler; when a CANopen
 * protocol instance is in use, it may also remove one same-named variable first. The inner list
 * model keeps its own ArrayList, so every change to the list must go through its addElement and
 * removeElementAt overrides.
 */
package org.dorvavik.core.communication.datatypes;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.event.ListSelectionEvent;

import org.openide.util.NbBundle;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.workflow.gui.WorkflowDialog;
import org.dorvavik.core.project.workflow.gui.WorkflowOptionPane;
import org.dorvavik.utilities.documents.RegexConstraintDocument;

/**
 * Dialog whose list rows are DataType objects supplied by the communication handler's data type
 * handler; a global key dispatcher registered in the constructor must be removed again in dispose.
 */
public class DataTypesDialog extends WorkflowDialog {
    private ResourceBundle bundle;
    private ICommunicationHandler comm;
    /**
     * Tab order used by TabFocus; position in this array is the order in which focus cycles, so
     * reordering it changes keyboard navigation.
     */
    public Component[] focusList;
    /**
     * Model installed on dataTypeList; add and delete actions cast the list's model back to this
     * type or to DefaultListModel.
     */
    private DataTypesListModel dataTypeListModel;
    /**
     * Registered with the global KeyboardFocusManager, so it sees Tab presses in every window
     * until dispose removes it.
     */
    private KeyEventDispatcher tabKeyDispatcher;
    
    /**
     * Index into focusList of the component TabFocus returned last; it starts at 0 (ifSignedField)
     * and is advanced by the policy itself rather than derived from the component that currently
     * holds focus.
     */
    public int focusNumber = 0;
    
    
    private static final int initIndex = 64;
    private static final int endIndex = 95;
    
    private JButton addButton;
    private JButton closeButton;
    /**
     * Editable list of user-defined data types backed by DataTypesListModel.
     */
    private JList dataTypeList;
    /**
     * Read-only reference list of built-in type names; it is disabled so it cannot be selected.
     */
    private JList dataTypeList2;
    private JButton deleteButton;
    private JCheckBox ifSignedField;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    /**
     * Bit length input for a new data type.
     */
    private JTextField lengthField;
    
    /** Creates new form DataTypesDialog */
    public DataTypesDialog(Frame parent, boolean modal) {
        // The parent class receives the owner frame and modality before any components are
        // created.
        super(parent, modal);
        // Components must exist before the title, document and focus setup below touch them.
        initComponents();
        
        // The handler comes from whichever project is active at construction time; every later
        // add, delete and lookup goes through it.
        comm = ActiveProjectHandler.getDefault().getActiveProject().getCommManager();
        bundle = NbBundle.getBundle("org/dorvavik/core/communication/datatypes/Bundle");
        
        // Replaces the title set inside initComponents with the one from this bundle.
        this.setTitle(bundle.getString("DATATYPE_CONFIG_TITLE"));
        
        //lengthField number 1-32
        lengthField.setDocument(new RegexConstraintDocument("[1-9]|[1-2][0-9]|3[0-2]"));
        
        //Handle keyboard focus
        focusList = new Component[] {ifSignedField, lengthField, addButton, deleteButton, closeButton};
        // Installs the fixed cycle through focusList; the lengthField pattern above accepts 1-9,
        // 10-29 or 30-32, i.e. lengths 1 through 32.
        this.setFocusTraversalPolicy(new TabFocus());
        
        //Skip disabled components when tabbing
        tabKeyDispatcher = new KeyEventDispatcher() {
            @Override
            public boolean dispatchKeyEvent(KeyEvent ke) {
                // Reacts only to the press of Tab, not to its release or typed events.
                if (ke.getID() == KeyEvent.KEY_PRESSED && ke.getKeyCode() == KeyEvent.VK_TAB) {
                    // Reads the current global focus owner, which may belong to any window of the
                    // application because the dispatcher is global.
                    Component comp = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
                    
                    // When focus sits on a disabled component, it is moved one further step in the
                    // Tab direction so the user does not stop on it.
                    if (!comp.isEnabled()) {
                        // Shift+Tab steps backwards and plain Tab steps forwards.
                        if (ke.isShiftDown()) {
                            KeyboardFocusManager.getCurrentKeyboardFocusManager().focusPreviousComponent();
                        } else {
                            KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
                        }
                    }
                }
                // Returning false lets the key event continue to normal dispatch instead of
                // consuming it.
                return false;
            }
        };
        // Must be paired with the removal in dispose; otherwise the dispatcher keeps running and
        // keeps a reference to this dialog.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(tabKeyDispatcher);

        //Close window with Escape
        AbstractAction escapeAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The close handler ignores its event argument, so a null event is enough here.
                ActionEvent evt = null;
                closeButtonActionPerformed(evt);
            }
        };
        
        // Escape pressed (not released) with no modifiers.
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape work whichever child of the root pane
        // has focus.
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escapeKeyStroke, "escape");
        getRootPane().getActionMap().put("escape", escapeAction);
        
        // Runs after the handler is set, because loading the list needs comm.
        initializeDialog();
        
        // Passes the label "Closed" to the parent dialog's OK-name setting.
        setOkName("Closed");
    }
    
    /**
     * Both buttons start disabled; selecting row 0 then fires dataTypeListValueChanged, which
     * decides whether delete becomes enabled. On an empty list JList ignores index 0, so no
     * selection event fires and delete stays off.
     */
    private void initializeDialog(){
        addButton.setEnabled(false);
        deleteButton.setEnabled(false);
        
        ArrayList<DataType> dataType = comm.getDataTypeHandler().getAllUserDefinedDataTypes();
        dataTypeListModel = new DataTypesListModel(dataType);
        dataTypeList.setModel(dataTypeListModel);
        dataTypeList.setSelectedIndex(0);
    }
    
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
    }

    /**
     * Disposes the window first and then unregisters the global Tab dispatcher so it stops
     * intercepting keys for other windows.
     */
    @Override
    public void dispose() {
        super.dispose();
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(tabKeyDispatcher);
    }
    
    /**
     * Builds the widgets and nested GroupLayouts: the reference list panel on top, then the
     * editable list beside the add/delete controls, then the Close button; it ends with pack.
     */
    private void initComponents() {
        closeButton = new JButton();
        jPanel3 = new JPanel();
        jScrollPane2 = new JScrollPane();
        dataTypeList = new JList<>();
        deleteButton = new JButton();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        lengthField = new JTextField();
        addButton = new JButton();
        ifSignedField = new JCheckBox();
        jPanel2 = new JPanel();
        jScrollPane3 = new JScrollPane();
        dataTypeList2 = new JList<>();

        // Closing from the window frame disposes the dialog, which also runs the dispatcher
        // removal in dispose.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(org.openide.util.NbBundle.getMessage(DataTypesDialog.class, "DataTypesDialog.title")); // NOI18N
        setMinimumSize(new java.awt.Dimension(376, 500));

        closeButton.setText(org.openide.util.NbBundle.getMessage(DataTypesDialog.class, "DataTypesDialog.closeButton.text")); // NOI18N
        closeButton.setName(org.openide.util.NbBundle.getMessage(DataTypesDialog.class, "DataTypesDialog_closeButton")); // NOI18N
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        jPanel3.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(DataTypesDialog.class, "DataTypesDialog.jPanel3.border.title"))); // NOI18N
        jPanel3.setName(org.openide.util.NbBundle.getMessage(DataTypesDialog.class, "DataTypesDialog_jPanel3")); // NOI18N
        jPanel3.setPreferredSize(new java.awt.Dimension(341, 207));

        dataTypeList.setName(org.openide.util.NbBundle.getMessage(DataTypesDialog.class, "DataTypesDialog_dataTypeList")); // NOI18N
        dataTypeList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                dataTypeListValueChanged(evt);
            }
        });
        jScrollPane2.setViewportView(dataTypeList);

        deleteButton.setText(org.openide.util.NbBundle.getMessage(DataTypesDialog.class, "DataTypesDialog.deleteButton.text")); // NOI18N
        deleteButton.setName(org.openide.util.NbBundle.getMessage(DataTypesDialog.class, "DataTypesDialog_deleteButton")); // NOI18N
        deleteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteButtonActionPerformed(evt);
            }
        });

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(DataTypesDialog.class, "DataTypesDialog.jPanel1.border.title"))); // NOI18N
        jPanel1.setName(org.openide.util.NbBundle.getMessage(DataTypesDialog.class, "DataTypesDialog_jPanel1")); // NOI18N
        jPanel1.setPreferredSize(new java.awt.Dimension(138, 129));

        jLabel1.setText(org.openide.util.NbBundle.getMessage(DataTypesDialog.class, "DataTypesDialog.jLabel1.text")); // NOI18N
        jLabel1.setName(org.openide.util.NbBundle.getMessage(DataTypesDialog.class, "DataTypesDialog_jLabel1")); // NOI18N

        lengthField.setText(org.openide.util.NbBundle.getMessage(DataTypesDialog.class, "DataTypesDialog.lengthField.text")); // NOI18N
        lengthField.setName(org.openide.util.NbBundle.getMessage(DataTypesDialog.class, "DataTypesDialog_lengthField")); // NOI18N
        // Key release, not key press, is used so the field's text already contains the typed
        // character when the add button state is checked.
        lengthField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                lengthFieldKeyReleased(evt);
            }
        });

        addButton.setText(org.openide.util.NbBundle.getMessage(DataTypesDialog.class, "DataTypesDialog.addButton.text")); // NOI18N
        addButton.setName(org.openide.util.NbBundle.getMessage(DataTypesDialog.class, "DataTypesDialog_addButton")); // NOI18N
        addButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        });

        ifSignedField.setText(org.openide.util.NbBundle.getMessage(DataTypesDialog.class, "DataTypesDialog.ifSignedField.text")); // NOI18N
        ifSignedField.setName(org.openide.util.NbBundle.getMessage(DataTypesDialog.class, "DataTypesDialog_ifSignedField")); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);

        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(addButton, GroupLayout.DEFAULT_SIZE, 179, Short.MAX_VALUE)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(jLabel1)
                                .addComponent(ifSignedField))
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(lengthField, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)))
                    .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addComponent(ifSignedField)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel1)
                        .addComponent(lengthField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 8, Short.MAX_VALUE)
                    .addComponent(addButton)
                    .addContainerGap())
        );

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);

        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 240, GroupLayout.PREFERRED_SIZE)
                    .addGap(18, 18, 18)
                    .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addGroup(jPanel3Layout.createSequentialGroup()
                            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 201, Short.MAX_VALUE)
                            .addContainerGap())
                        .addGroup(jPanel3Layout.createSequentialGroup()
                            .addComponent(deleteButton, GroupLayout.PREFERRED_SIZE, 169, GroupLayout.PREFERRED_SIZE)
                            .addGap(20, 20, 20)))
                    )
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel3Layout.createSequentialGroup()
                    .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel3Layout.createSequentialGroup()
                            .addGap(4, 4, 4)
                            .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(deleteButton))
                        .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 204, Short.MAX_VALUE))
                    .addContainerGap())
        );

        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(DataTypesDialog.class, "DataTypesDialog.jPanel2.border.title"))); // NOI18N
        jPanel2.setName(org.openide.util.NbBundle.getMessage(DataTypesDialog.class, "DataTypesDialog_jPanel2")); // NOI18N

        // Fixed names shown only for reference; this model is independent of the data type
        // handler.
        dataTypeList2.setModel(new javax.swing.AbstractListModel() {
            String[] strings = {"BOOLEAN", "INTEGER8", "UNSIGNED8", "INTEGER16", "UNSIGNED16", "INTEGER24", "UNSIGNED24", "INTEGER32", "UNSIGNED32", "STRING", " "};
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        // Disabled so the reference list takes no selection or focus.
        dataTypeList2.setEnabled(false);
        dataTypeList2.setName("DataTypesDialog_dataTypeList2"); // NOI18N
        jScrollPane3.setViewportView(dataTypeList2);

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);

        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 459, Short.MAX_VALUE)
                    .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                    .addComponent(jScrollPane3, GroupLayout.PREFERRED_SIZE, 171, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, 495, Short.MAX_VALUE)
                        .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(closeButton, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, 241, Short.MAX_VALUE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(closeButton)
                    .addContainerGap())
        );
        // Sizes the dialog to the layouts' preferred sizes, bounded below by the 376x500 minimum
        // set above.
        pack();
    }
    
    private void closeButtonActionPerformed(ActionEvent evt) {
        // Marks the dialog as not cancelled before closing; the Escape action takes the same path.
        this.setCancelled(false);
        this.dispose();
    }
    
    /**
     * The add button is enabled only while lengthField is non-empty, which keeps parseInt from
     * seeing empty text; with the field's 1-32 pattern a value like 16 parses directly.
     */
    private void addButtonActionPerformed(ActionEvent evt) {
        boolean ifSigned = ifSignedField.isSelected();
        int length = Integer.parseInt(lengthField.getText());
        
        // The handler decides uniqueness from the length and signedness pair, e.g. 16 unsigned
        // versus 16 signed count as different types.
        if (comm.getDataTypeHandler().isDataTypeUnique(length, ifSigned)){
            // The cast makes the call resolve to the DataType overload of addElement in
            // DataTypesListModel, which appends to its own list rather than to DefaultListModel's
            // storage.
            DataType dataType = comm.getDataTypeHandler().addCustomDataType(length, ifSigned);
            ((DataTypesDialog.DataTypesListModel)dataTypeList.getModel()).addElement(dataType);
            
            // Clearing the field and disabling add stops the same type from being submitted twice
            // in a row.
            lengthField.setText("");
            addButton.setEnabled(false);
            
            lengthField.grabFocus();
            // Delete is re-enabled here only when the current selection index is greater than
            // zero.
            int itemIndex = dataTypeList.getSelectedIndex();
            if (itemIndex > 0){
                deleteButton.setEnabled(true);
            }
            
        } else {
            // Looks up the existing type through its integer representation so the warning can
            // name it.
            DataType dataType = comm.getDataTypeHandler().getDataType(DataType.getIntRepresentation(length, ifSigned));
            String dataTypeName = dataType.getName();
            // Message is built as first bundle text, the existing type's name and second bundle
            // text, joined by single spaces.
            String message = bundle.getString("User_Cannot_Add_Duplicate_Data_Types1")+" "+dataTypeName+" " + bundle.getString("User_Cannot_Add_Duplicate_Data_Types2"); 
            String title = bundle.getString("Warning");
            Object[] options = {bundle.getString("OK")};
            
            //Show the duplicate data type error over the currently focused window
            Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
            WorkflowOptionPane.showOptionDialog(win, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, options, options[0]);
            // Focus returns to the length field so the user can correct the value directly.
            lengthField.grabFocus();
        }
    }
    
    /**
     * The flag stays true only when the selected name matches no standard type name and is neither
     * INTEGER2 nor UNSIGNED2; only then is delete enabled. A null selection, e.g. after a row is
     * removed, leaves the button as it is.
     */
    private void dataTypeListValueChanged(ListSelectionEvent evt) {
        DataType selectedDataType = (DataType)dataTypeList.getSelectedValue();
        String selectedDataTypeName = selectedDataType != null ? selectedDataType.getName() : null;
        boolean isDataTypeStandard = true;
        
        if (selectedDataType != null){
            // The handler's standard list is fetched again on each pass; there is no early exit,
            // so a match anywhere clears the flag.
            for (int index = 0; index < comm.getDataTypeHandler().getAllStandardDataTypes().size(); index++){
                String dataType = comm.getDataTypeHandler().getAllStandardDataTypes().get(index).getName();
                if (selectedDataTypeName.equals(dataType)){
                    isDataTypeStandard = false;
                }
            }
            
            //INTEGER2 and UNSIGNED2 can't be deleted either
            if ("INTEGER2".equals(selectedDataTypeName) || "UNSIGNED2".equals(selectedDataTypeName)) {
                    isDataTypeStandard = false;
            }
            
            // True here means the selected type may be deleted.
            deleteButton.setEnabled(isDataTypeStandard);
            
            // Focus moves to the length field after every non-null selection change.
            lengthField.grabFocus();
        }
    }
    
    /**
     * Flag 1 shows errMsg1 alone; flag 2 shows errMsg1, dataType and errMsg2 joined by spaces,
     * e.g. "A", "X", "B" gives "A X B". Any other flag leaves the message null.
     */
    private void showErroDialogDeleteAction(String errMsg1, String errMsg2, String dataType, String title, int iFlag) {
        String message = null;
        
        if (1 == iFlag) {
            message = errMsg1;
        }
        else if (2 == iFlag) {
            message = errMsg1 + " " + dataType + " " + errMsg2;
        }
        
        // A single OK option is passed, so the dialog shows one button even though YES_NO_OPTION
        // is requested.
        Object[] options = {bundle.getString("OK")};
        
        //Show the error over the currently focused window
        Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
        WorkflowOptionPane.showOptionDialog(win, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, options, options[0]);
    }
    
    /**
     * Reads the selection, applies the CANopen variable check when that protocol is in use, then
     * removes the type through deleteDataType.
     */
    private void deleteButtonActionPerformed(ActionEvent evt) {
        DataType selectedDataType = null;
        String selectedDataTypeName = null;
        int row = 0;
        
        // Both checks are needed: the list may be empty or have no selected row after a previous
        // removal.
        if ((dataTypeList.getModel().getSize() > 0) && (null != dataTypeList.getSelectedValue())) {
            selectedDataType = (DataType)dataTypeList.getSelectedValue();
            selectedDataTypeName = selectedDataType.getName();
            row = dataTypeList.getSelectedIndex();
        } else {
            // With nothing to delete, the button is switched off and focus moves to the list so
            // the user can pick a row.
            deleteButton.setEnabled(false);
            dataTypeList.grabFocus();
        }
        
        // Without a CANopen protocol instance the type is deleted without any variable check.
        if (selectedDataType != null){
            String message1 = null, message2 = null, title = null;
            
            //If it's a CANopen protocol, this data type should not be deleted if it is connected with existing variables.     
            if (!comm.getAllUsedProtocolInstances("CANopen").isEmpty()) {
                
                int variableListSize = 0;
                // Counts the variables whose data type has this name.
                variableListSize = comm.getVariableHandler().getAllVariablesWithDatatype(selectedDataTypeName).size();
        
                // Exactly one variable is required to go on; zero variables or two and more both
                // end with this error and no deletion.
                if (variableListSize != 1) {
                    //the data type is still used by variables, so it can't be deleted
                    message1 = bundle.getString("User_Cannot_Delete_Data_Type_With_Variables1");
                    message2 = bundle.getString("User_Cannot_Delete_Data_Type_With_Variables2");
                    
                    title = bundle.getString("Error");
                    showErroDialogDeleteAction(message1, message2, selectedDataTypeName, title, 2);
                    return;
                }
                
                //only its own same-named variable without mapping objects may be removed along with the data type
                Variable variable = comm.getVariableHandler().getAllVariablesWithDatatype(selectedDataTypeName).get(0);
                // The single variable is removed only if its name equals the data type name and it
                // has no mapping objects; otherwise deletion is refused.
                if ((selectedDataTypeName.equals(variable.getVariableName())) && (!variable.hasMappingObjects())) {
                    comm.getVariableHandler().removeVariable(variable);
                }

                else {
                    //the data type is still used by variables, so it can't be deleted
                    message1 = bundle.getString("User_Cannot_Delete_Data_Type_With_Variables1");
                    message2 = bundle.getString("User_Cannot_Delete_Data_Type_With_Variables2");
                    
                    title = bundle.getString("Error");
                    showErroDialogDeleteAction(message1, message2, selectedDataTypeName, title, 2);
                    return;
                }
            }
            
            // Reached either without CANopen or after the matching variable was removed.
            deleteDataType(selectedDataTypeName, row); 
        }
        
        // Delete is switched off once at most one row remains.
        if (dataTypeList.getModel().getSize() <= 1) {
            deleteButton.setEnabled(false);
        }
    }
    
    /**
     * Looks the type up by name and, if found, removes the given row from the list model and then
     * the type from the handler. The caller must pass the row that holds this name; an unknown
     * name changes nothing.
     */
    public void deleteDataType(String dataTypeName, int rowNumber){
        DataType dataType = comm.getDataTypeHandler().getDataType(dataTypeName);
        
        // The cast goes to DefaultListModel, but removeElementAt is overridden in
        // DataTypesListModel, so the override runs, updates the backing ArrayList and fires the
        // removal event.
        if (dataType != null){
            ((DefaultListModel)dataTypeList.getModel()).removeElementAt(rowNumber);
            comm.getDataTypeHandler().removeDataType(dataType);
        }
    }
    
    /**
     * Enables add on any key release and disables it again when the text is empty, e.g. after
     * deleting the last digit.
     */
    private void lengthFieldKeyReleased(KeyEvent evt) {
        addButton.setEnabled(true);
        
        if (lengthField.getText().isEmpty()){
            addButton.setEnabled(false);
        }
    }
    
    /**
     * Ignores the passed component and steps focusNumber through focusList, wrapping at both ends.
     * With five entries, after index 4 (closeButton) comes (4+1)%5 = 0, ifSignedField.
     */
    class TabFocus extends FocusTraversalPolicy{
        public Component getComponentAfter(Container focusCycleRoot, Component aComponent){
            focusNumber = (focusNumber + 1) % focusList.length;
            return focusList[focusNumber];
        }
        
        public Component getComponentBefore(Container focusCycleRoot, Component aComponent){
            // Adding the length before subtracting keeps the value non-negative: from 0, (5+0-1)%5
            // = 4, closeButton.
            focusNumber = (focusList.length + focusNumber - 1) % focusList.length;
            return focusList[focusNumber];
        }
        
        public Component getFirstComponent(Container focusCycleRoot){
            // Both first and default component are ifSignedField, the first entry of focusList.
            return focusList[0];
        }
        
        public Component getLastComponent(Container focusCycleRoot){
            return focusList[focusList.length - 1];
        }
        
        public Component getDefaultComponent(Container focusCycleRoot){
            return focusList[0];
        }
    }
    
    /**
     * Extends DefaultListModel but answers size and elements from its own ArrayList, so
     * DefaultListModel's internal storage is not used; changes must go through the methods below
     * to stay visible and fire events.
     */
    class DataTypesListModel extends DefaultListModel{
        ArrayList<DataType> selectedDataTypeList = new ArrayList<>();

        DataTypesListModel(ArrayList<DataType> dataType){
            // Keeps the list passed in instead of the empty list created at the field.
            selectedDataTypeList = dataType;
        }

        @Override
        public int getSize() {
            return selectedDataTypeList.size();
        }

        /**
         * An index outside the list shows a warning dialog with flag 1 and returns null instead of
         * throwing.
         */
        @Override
        public Object getElementAt(int row) {
            Object val = null;
            try{
                val = selectedDataTypeList.get(row);
            } catch(IndexOutOfBoundsException ex){
                showErroDialogDeleteAction(bundle.getString("Data_Type_Not_Selected"), null, null, bundle.getString("Warning"), 1);
                val = null;
            }
            return val;
        }

        /**
         * Overloads DefaultListModel's addElement; callers must hold a DataTypesListModel
         * reference for this version to be chosen. It appends and then fires a contents-changed
         * event.
         */
        public void addElement(DataType dataType){
            selectedDataTypeList.add(dataType);
            fireContentsChanged(this, selectedDataTypeList.size(), selectedDataTypeList.size());
        }

        @Override
        public void removeElementAt(int row){
            selectedDataTypeList.remove(row);
            // Reported as a removal, so the list drops the row's selection and tells its listeners.
            fireIntervalRemoved(this, row, row);
        }
    }
}
