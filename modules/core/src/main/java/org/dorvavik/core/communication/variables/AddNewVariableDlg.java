/*
 * A Swing dialog that collects a variable name, index, sub-index, data type, owner and group, and
 * creates variables through the variable handler of the project's communication manager. Each time
 * it is shown, setVisible runs initializeDialog, which fetches the manager again and refills the
 * combo boxes from it. Key-release and focus-lost listeners on the text fields rewrite decimal
 * input as hex, restrict the owner list to ISO VT while the index lies in 0x2F00–0x2FFF, and check
 * the index/sub-index pair as it is typed, reporting problems in the status label. The Add button,
 * or Enter in any text field, repeats the checks with modal warnings, creates the variable and
 * leaves the dialog open for the next one. The last created variable stays available through
 * getNewVariable until Close or Escape clears it.
 */
package org.dorvavik.core.communication.variables;

import java.awt.Color;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.dorvavik.core.communication.Owner;
import org.dorvavik.core.communication.commonutils.StringNameDocument;
import org.dorvavik.core.communication.datatypes.DataType;
import org.dorvavik.core.communication.ecu.BaseOwnerObject;
import org.dorvavik.core.communication.groups.Group;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.variables.handler.VariableHandler;
import org.dorvavik.core.project.editor.HexEditor;
import org.dorvavik.core.project.editor.HexPlainDocument;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.workflow.WorkflowEdit;
import org.dorvavik.core.project.workflow.gui.WorkflowActionListener;
import org.dorvavik.core.project.workflow.gui.WorkflowDialog;
import org.dorvavik.core.project.workflow.gui.WorkflowOptionPane;
import org.dorvavik.utilities.CommonUtils;

/**
 * Dialog to create new variable
 */
public final class AddNewVariableDlg extends WorkflowDialog implements KeyListener {

    /**
     * Is formed from the fully-qualified name (dot-separated path name) of
     * resource, and using the default locale and the specified class loader.
     */
    private static final ResourceBundle BUNDLE = NbBundle.getBundle("org/dorvavik/core/communication/variables/Bundle"); // NOI18N

    /**
     * Communication manager of the project. It is assigned in the constructor and fetched again in
     * initializeDialog on every showing, so all handler lookups use whatever manager the project
     * holds at that time.
     */
    private ICommunicationHandler           comm;

    /**
     * Instance of DataModelProjekt
     */
    private final DmProjekt                 projekt;

    /**
     * Last variable created by the Add button, returned by getNewVariable. It survives hiding and
     * reshowing the dialog, where initializeDialog then preselects its data type, and only
     * closeButtonActionPerformed resets it to null.
     */
    private Variable                        addedVariable;

    /**
     * Option indices matched against the value returned by the ISO VT prompt in
     * checkIndexForISOVTRange: YES is the first entry of the options array, NO the second.
     */
    final private static int                YES = 0;

    final private static int                NO  = 1;

    /**
     * Normally holds every owner except the reserved ones skipped by fillOwnerComboBox. While the
     * index is in the ISO VT range, checkIndexForISOVTRange replaces the list with the single ISO
     * VT owner.
     */
    private JComboBox<Owner>                OwnerComboBox;

    private JButton                         addBtn;

    private JPanel                          addNewVariablePanel;

    private JButton                         closeButton;

    private JComboBox<DataType>             dataTypeComboBox;

    private JLabel                          dataTypeLbl;

    private JComboBox<Group>                groupComboBox;

    private JLabel                          groupLbl;

    private JLabel                          indexLbl;

    /**
     * Shows the allowed index range. setLabelsForISOVT swaps its text and tooltip between the
     * bundle values and the ISO VT range.
     */
    private JLabel                          indexRangeLbl;

    /**
     * Uses a HexPlainDocument. Its text is rewritten to 0x-prefixed hex when focus leaves, and it
     * is checked against the ISO VT range on every key release.
     */
    private JTextField                      indexTxt;

    /**
     * Status line under the form. Validation messages of error type 0 and the success message are
     * written here as HTML with an icon, and it is cleared once the index/sub-index pair checks
     * out.
     */
    private JLabel                          jLabel1;

    private JLabel                          nameLbl;

    private JLabel                          ownerLbl;

    private JButton                         resetButton;

    private JLabel                          subIndexLbl;

    private JLabel                          subIndexRangeLbl;

    /**
     * Sub-index input. On focus loss it is always left non-empty, since an empty or bare 0x text
     * becomes 0x0.
     */
    private JTextField                      subIndexTxt;

    /**
     * Name input whose StringNameDocument is installed by the constructor; each key release checks
     * the name against existing variables.
     */
    private JTextField                      varNameTxt;

    /**
     * Creates new form AddNewVariableDlg
     * 
     * @param parent
     * @param modal
     * @param projekt
     */
    public AddNewVariableDlg(java.awt.Frame parent, boolean modal, DmProjekt projekt) {
        super(parent, modal);
        // initComponents must run before anything else here, because it creates every component
        // the following lines configure.
        initComponents();
        // Owners are shown by their display name through ECURenderer instead of the combo box's
        // default rendering.
        OwnerComboBox.setRenderer(new ECURenderer<>());
        this.projekt = projekt;
        // The manager is read here so comm is set from construction on; initializeDialog reads it
        // again on each showing.
        this.comm = projekt.getCommManager();
        setTitle(BUNDLE.getString("ADD_NEW_VARIABLE_TITLE")); //$NON-NLS-1$
        // Replacing a text field's document discards the text initComponents gave it. From here
        // on, the documents decide which characters the name and both index fields accept.
        varNameTxt.setDocument(new StringNameDocument());
        indexTxt.setDocument(new HexPlainDocument());
        subIndexTxt.setDocument(new HexPlainDocument());

        // The dialog itself listens for key presses on all three inputs, so Enter in any of them
        // triggers addBtnActionPerformed through keyPressed.
        varNameTxt.addKeyListener(this);
        indexTxt.addKeyListener(this);
        subIndexTxt.addKeyListener(this);

        // close the dialog on escape
        Action escapeAction = new AbstractAction() {

            @Override
            public void actionPerformed( ActionEvent e ) {
                // closeButtonActionPerformed ignores its event, so passing null is enough.
                ActionEvent evt = null;
                closeButtonActionPerformed(evt);
            }
        };
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        // Binding Escape on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes it close
        // the dialog whichever child holds focus.
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escapeKeyStroke, "escape");
        getRootPane().getActionMap().put("escape", escapeAction);
    }

    /**
     * Resets the form for a new showing. It clears the three inputs, refreshes comm from the
     * project, and refills the group, owner and data type lists from it, each with a default
     * selection.
     */
    private void initializeDialog() {

        varNameTxt.setText("");
        indexTxt.setText("");
        subIndexTxt.setText("");
        // Read again so that the lists below come from the manager the project holds now, not the
        // one seen at construction.
        this.comm = projekt.getCommManager();
        // add UserDefined Group to group comboBox
        groupComboBox.removeAllItems();

        // Only user-defined groups are offered. The list is cleared first so repeated showings do
        // not pile up duplicates.
        for (Group group : comm.getVariableHandler().getGroupManager().getAllUserDefinedGroups()) {
            groupComboBox.addItem(group);
        }
        if (groupComboBox.getItemCount() > 0) {
            // The group named Common is preselected. A non-editable JComboBox ignores
            // setSelectedItem for a non-null object that is not in its list, which leaves the
            // first added group selected.
            groupComboBox.setSelectedItem(comm.getVariableHandler().getGroupManager().getGroup("Common"));
        }
        // fillOwnerComboBox keeps a still-listed previous selection, but the project's default
        // owner then replaces it whenever the list is non-empty.
        fillOwnerComboBox();
        if (OwnerComboBox.getItemCount() > 0) {
            OwnerComboBox.setSelectedItem(comm.getOwnerHandler().getDefaultOwner());
        }

        // Every data type is offered. The preselection depends on whether this dialog instance has
        // already created a variable.
        ArrayList<DataType> arrAllDataTypes = comm.getDataTypeHandler().getAllDataTypes();
        dataTypeComboBox.removeAllItems();
        for (DataType dataType : arrAllDataTypes) {
            dataTypeComboBox.addItem(dataType);
        }
        if (addedVariable != null) {
            // The previously created variable stores its data type as an integer, which the data
            // type handler maps back to the DataType object placed in the list.
            int dataTypeIntRep = addedVariable.getDataType();
            DataType dataType = comm.getDataTypeHandler().getDataType(dataTypeIntRep);
            dataTypeComboBox.setSelectedItem(dataType);
        } else {
            // There is no break, so if several data types had integer representation 1016 the last
            // one in the list would end up selected. If none has it, the first added item stays
            // selected.
            for (DataType dataType : arrAllDataTypes) {
                // Default data type selection
                if (dataType.getIntRepresentation() == 1016) {
                    dataTypeComboBox.setSelectedItem(dataType);
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.JDialog#setVisible(boolean)
     */
    @Override
    public void setVisible(boolean visible) {
        // The form is rebuilt before super.setVisible because, for a modal dialog, that call
        // blocks until the dialog is closed. Hiding the dialog does not touch the fields.
        if (visible) {
            initializeDialog();
        }
        super.setVisible(visible);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed"
    // desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        addNewVariablePanel = new javax.swing.JPanel();
        nameLbl = new javax.swing.JLabel();
        varNameTxt = new javax.swing.JTextField();
        indexTxt = new javax.swing.JTextField();
        indexLbl = new javax.swing.JLabel();
        subIndexLbl = new javax.swing.JLabel();
        subIndexTxt = new javax.swing.JTextField();
        dataTypeLbl = new javax.swing.JLabel();
        dataTypeComboBox = new javax.swing.JComboBox<DataType>();
        ownerLbl = new javax.swing.JLabel();
        OwnerComboBox = new javax.swing.JComboBox<Owner>();
        groupLbl = new javax.swing.JLabel();
        groupComboBox = new javax.swing.JComboBox<Group>();
        subIndexRangeLbl = new javax.swing.JLabel();
        indexRangeLbl = new javax.swing.JLabel();
        addBtn = new javax.swing.JButton();
        closeButton = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        resetButton = new javax.swing.JButton();

        // Closing through the window frame disposes the dialog without calling
        // closeButtonActionPerformed, so addedVariable keeps its value in that case.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(620, 344));

        addNewVariablePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(AddNewVariableDlg.class, "AddNewVariableDlg.AddNewVariableDlg_addNewVariablePanel.border.title"))); // NOI18N
        addNewVariablePanel.setMinimumSize(new java.awt.Dimension(378, 226));
        addNewVariablePanel.setName("AddNewVariableDlg_addNewVariablePanel"); // NOI18N

        nameLbl.setText(org.openide.util.NbBundle.getMessage(AddNewVariableDlg.class, "AddNewVariableDlg.nameLbl.text")); // NOI18N
        nameLbl.setName(org.openide.util.NbBundle.getMessage(AddNewVariableDlg.class, "AddNewVariableDlg_nameLbl")); // NOI18N

        varNameTxt.setText(org.openide.util.NbBundle.getMessage(AddNewVariableDlg.class, "AddNewVariableDlg.varNameTxt.text")); // NOI18N
        varNameTxt.setMinimumSize(new java.awt.Dimension(11, 20));
        varNameTxt.setName(org.openide.util.NbBundle.getMessage(AddNewVariableDlg.class, "AddNewVariableDlg_varNameTxt")); // NOI18N
        varNameTxt.setPreferredSize(new java.awt.Dimension(11, 20));
        // These generated key adapters route key releases to the live checks. Key presses for
        // Enter go through the dialog's own KeyListener, registered in the constructor.
        varNameTxt.addKeyListener(new java.awt.event.KeyAdapter(){

            public void keyReleased( java.awt.event.KeyEvent evt ) {
                varNameTxtKeyReleased(evt);
            }
        });

        indexTxt.setText(org.openide.util.NbBundle.getMessage(AddNewVariableDlg.class, "AddNewVariableDlg.indexTxt.text")); // NOI18N
        indexTxt.setName(org.openide.util.NbBundle.getMessage(AddNewVariableDlg.class, "AddNewVariableDlg_indexTxt")); // NOI18N
        // Focus loss rewrites the index as hex; see indexTxtFocusLost.
        indexTxt.addFocusListener(new java.awt.event.FocusAdapter(){

            public void focusLost( java.awt.event.FocusEvent evt ) {
                indexTxtFocusLost(evt);
            }
        });
        indexTxt.addKeyListener(new java.awt.event.KeyAdapter(){

            public void keyReleased( java.awt.event.KeyEvent evt ) {
                indexTxtKeyReleased(evt);
            }
        });

        indexLbl.setText(org.openide.util.NbBundle.getMessage(AddNewVariableDlg.class, "AddNewVariableDlg.indexLbl.text")); // NOI18N
        indexLbl.setName(org.openide.util.NbBundle.getMessage(AddNewVariableDlg.class, "AddNewVariableDlg_indexLbl")); // NOI18N

        subIndexLbl.setText(org.openide.util.NbBundle.getMessage(AddNewVariableDlg.class, "AddNewVariableDlg.subIndexLbl.text")); // NOI18N
        subIndexLbl.setName(org.openide.util.NbBundle.getMessage(AddNewVariableDlg.class, "AddNewVariableDlg_subIndexLbl")); // NOI18N

        subIndexTxt.setText(org.openide.util.NbBundle.getMessage(AddNewVariableDlg.class, "AddNewVariableDlg.subIndexTxt.text")); // NOI18N
        subIndexTxt.setName(org.openide.util.NbBundle.getMessage(AddNewVariableDlg.class, "AddNewVariableDlg_subIndexTxt")); // NOI18N
        subIndexTxt.addFocusListener(new java.awt.event.FocusAdapter(){

            public void focusLost( java.awt.event.FocusEvent evt ) {
                subIndexTxtFocusLost(evt);
            }
        });
        subIndexTxt.addKeyListener(new java.awt.event.KeyAdapter(){

            public void keyReleased( java.awt.event.KeyEvent evt ) {
                subIndexTxtKeyReleased(evt);
            }
        });

        dataTypeLbl.setText(org.openide.util.NbBundle.getMessage(AddNewVariableDlg.class, "AddNewVariableDlg.dataTypeLbl.text")); // NOI18N
        dataTypeLbl.setName(org.openide.util.NbBundle.getMessage(AddNewVariableDlg.class, "AddNewVariableDlg_dataTypeLbl")); // NOI18N

        dataTypeComboBox.setName(org.openide.util.NbBundle.getMessage(AddNewVariableDlg.class, "AddNewVariableDlg_dataTypeComboBox")); // NOI18N
        dataTypeComboBox.setPreferredSize(new java.awt.Dimension(29, 10));

        ownerLbl.setText(org.openide.util.NbBundle.getMessage(AddNewVariableDlg.class, "AddNewVariableDlg.ownerLbl.text")); // NOI18N
        ownerLbl.setName(org.openide.util.NbBundle.getMessage(AddNewVariableDlg.class, "AddNewVariableDlg_ownerLbl")); // NOI18N

        OwnerComboBox.setName(org.openide.util.NbBundle.getMessage(AddNewVariableDlg.class, "AddNewVariableDlg_OwnerComboBox")); // NOI18N

        groupLbl.setText(org.openide.util.NbBundle.getMessage(AddNewVariableDlg.class, "AddNewVariableDlg.groupLbl.text")); // NOI18N
        groupLbl.setName(org.openide.util.NbBundle.getMessage(AddNewVariableDlg.class, "AddNewVariableDlg_groupLbl")); // NOI18N

        groupComboBox.setName(org.openide.util.NbBundle.getMessage(AddNewVariableDlg.class, "AddNewVariableDlg_groupComboBox")); // NOI18N
        // groupComboBoxActionPerformed has an empty body, so changing the group has no side effect
        // until Add reads the selection.
        groupComboBox.addActionListener(new java.awt.event.ActionListener(){

            @Override
            public void actionPerformed( java.awt.event.ActionEvent evt ) {
                groupComboBoxActionPerformed(evt);
            }
        });

        subIndexRangeLbl.setText(org.openide.util.NbBundle.getMessage(AddNewVariableDlg.class, "AddNewVariableDlg.subIndexRangeLbl.text")); // NOI18N
        subIndexRangeLbl.setToolTipText(org.openide.util.NbBundle.getMessage(AddNewVariableDlg.class, "AddNewVariableDlg.subIndexRangeLbl.toolTipText")); // NOI18N

        indexRangeLbl.setText(org.openide.util.NbBundle.getMessage(AddNewVariableDlg.class, "AddNewVariableDlg.indexRangeLbl.text")); // NOI18N
        indexRangeLbl.setToolTipText(org.openide.util.NbBundle.getMessage(AddNewVariableDlg.class, "AddNewVariableDlg.indexRangeLbl.toolTipText")); // NOI18N

        javax.swing.GroupLayout addNewVariablePanelLayout = new javax.swing.GroupLayout(addNewVariablePanel);
        addNewVariablePanel.setLayout(addNewVariablePanelLayout);
        addNewVariablePanelLayout.setHorizontalGroup(
            addNewVariablePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(addNewVariablePanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(addNewVariablePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(addNewVariablePanelLayout.createSequentialGroup()
                            .addGroup(addNewVariablePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(nameLbl, javax.swing.GroupLayout.DEFAULT_SIZE, 85, Short.MAX_VALUE)
                                .addComponent(indexLbl, javax.swing.GroupLayout.DEFAULT_SIZE, 85, Short.MAX_VALUE)
                                .addComponent(subIndexLbl, javax.swing.GroupLayout.DEFAULT_SIZE, 85, Short.MAX_VALUE))
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addGroup(addNewVariablePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(varNameTxt, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(addNewVariablePanelLayout.createSequentialGroup()
                                    .addGroup(addNewVariablePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                                        .addComponent(subIndexTxt, javax.swing.GroupLayout.DEFAULT_SIZE, 80, Short.MAX_VALUE)
                                        .addComponent(indexTxt))
                                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                    .addGroup(addNewVariablePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(subIndexRangeLbl)
                                        .addComponent(indexRangeLbl)))))
                        .addGroup(addNewVariablePanelLayout.createSequentialGroup()
                            .addComponent(dataTypeLbl, javax.swing.GroupLayout.DEFAULT_SIZE, 85, Short.MAX_VALUE)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(dataTypeComboBox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGroup(addNewVariablePanelLayout.createSequentialGroup()
                            .addComponent(ownerLbl, javax.swing.GroupLayout.DEFAULT_SIZE, 85, Short.MAX_VALUE)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(OwnerComboBox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGroup(addNewVariablePanelLayout.createSequentialGroup()
                            .addComponent(groupLbl, javax.swing.GroupLayout.DEFAULT_SIZE, 85, Short.MAX_VALUE)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(groupComboBox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addContainerGap())
        );

        // Both range labels are kept at the same width, whichever text setLabelsForISOVT gives
        // them.
        addNewVariablePanelLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {indexRangeLbl, subIndexRangeLbl});

        // All field captions share one width so the inputs line up in one column.
        addNewVariablePanelLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {dataTypeLbl, groupLbl, indexLbl, nameLbl, ownerLbl, subIndexLbl});

        addNewVariablePanelLayout.setVerticalGroup(
            addNewVariablePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(addNewVariablePanelLayout.createSequentialGroup()
                    .addGroup(addNewVariablePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(addNewVariablePanelLayout.createSequentialGroup()
                            .addGap(18, 18, 18)
                            .addComponent(nameLbl))
                        .addGroup(addNewVariablePanelLayout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(varNameTxt, javax.swing.GroupLayout.PREFERRED_SIZE, 27, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(addNewVariablePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(indexLbl)
                        .addComponent(indexTxt, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(indexRangeLbl))
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(addNewVariablePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(subIndexLbl)
                        .addComponent(subIndexTxt, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(subIndexRangeLbl))
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(addNewVariablePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(dataTypeLbl, javax.swing.GroupLayout.PREFERRED_SIZE, 19, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(dataTypeComboBox, javax.swing.GroupLayout.DEFAULT_SIZE, 27, Short.MAX_VALUE))
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(addNewVariablePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(ownerLbl, javax.swing.GroupLayout.PREFERRED_SIZE, 19, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(OwnerComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(addNewVariablePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(groupLbl, javax.swing.GroupLayout.PREFERRED_SIZE, 19, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(groupComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        addNewVariablePanelLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {dataTypeLbl, groupLbl, indexLbl, nameLbl, ownerLbl, subIndexLbl});

        addBtn.setText(org.openide.util.NbBundle.getMessage(AddNewVariableDlg.class, "AddNewVariableDlg.addBtn.text")); // NOI18N
        addBtn.setMaximumSize(new java.awt.Dimension(73, 23));
        addBtn.setMinimumSize(new java.awt.Dimension(73, 23));
        addBtn.setName(org.openide.util.NbBundle.getMessage(AddNewVariableDlg.class, "AddNewVariableDlg_addBtn")); // NOI18N
        addBtn.setPreferredSize(new java.awt.Dimension(73, 23));
        // WorkflowActionListener.actionPerformed runs first through super, then the dialog's
        // handler. The Reset and Close buttons below are wired the same way.
        addBtn.addActionListener(new WorkflowActionListener(WorkflowEdit.DorvavikComponent.Dialog, addBtn){

            @Override
            public void actionPerformed( java.awt.event.ActionEvent evt ) {
                super.actionPerformed(evt);
                addBtnActionPerformed(evt);
            }
        });

        closeButton.setText(org.openide.util.NbBundle.getMessage(AddNewVariableDlg.class, "AddNewVariableDlg.closeButton.text")); // NOI18N
        closeButton.setMaximumSize(new java.awt.Dimension(73, 23));
        closeButton.setMinimumSize(new java.awt.Dimension(73, 23));
        closeButton.setName(org.openide.util.NbBundle.getMessage(AddNewVariableDlg.class, "AddNewVariableDlg_closeButton")); // NOI18N
        closeButton.setPreferredSize(new java.awt.Dimension(73, 23));
        closeButton.addActionListener(new WorkflowActionListener(WorkflowEdit.DorvavikComponent.Dialog, closeButton){

            @Override
            public void actionPerformed( java.awt.event.ActionEvent evt ) {
                super.actionPerformed(evt);
                closeButtonActionPerformed(evt);
            }
        });

        jLabel1.setText(org.openide.util.NbBundle.getMessage(AddNewVariableDlg.class, "AddNewVariableDlg.jLabel1.text")); // NOI18N
        jLabel1.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jLabel1.setName(org.openide.util.NbBundle.getMessage(AddNewVariableDlg.class, "AddNewVariableDlg_jLabel1")); // NOI18N

        resetButton.setText(org.openide.util.NbBundle.getMessage(AddNewVariableDlg.class, "AddNewVariableDlg.resetButton.text_1")); // NOI18N
        resetButton.setMaximumSize(new java.awt.Dimension(73, 23));
        resetButton.setMinimumSize(new java.awt.Dimension(73, 23));
        resetButton.setName(org.openide.util.NbBundle.getMessage(AddNewVariableDlg.class, "AddNewVariableDlg_resetButton")); // NOI18N
        resetButton.setPreferredSize(new java.awt.Dimension(73, 23));
        resetButton.addActionListener(new WorkflowActionListener(WorkflowEdit.DorvavikComponent.Dialog, resetButton){

            @Override
            public void actionPerformed( java.awt.event.ActionEvent evt ) {
                super.actionPerformed(evt);
                resetButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                        .addComponent(addNewVariablePanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                .addComponent(addBtn, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(resetButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(closeButton, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE))))
                    .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(addNewVariablePanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGap(10, 10, 10)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(addBtn, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(resetButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(closeButton, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addContainerGap())
        );

        // pack sizes the dialog to the preferred sizes of the layouts built above.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Clears addedVariable before disposing, so after Close or Escape getNewVariable returns null
     * even if variables were created during this showing.
     */
    private void closeButtonActionPerformed( java.awt.event.ActionEvent evt) {
        addedVariable = null;
        dispose();
    }

    /**
     * Validates the inputs in order (name, index, sub-index, name uniqueness, index/sub-index
     * uniqueness), stopping at the first failure with a warning and focus on the offending field.
     * On success it creates the variables, records the last one and keeps the dialog open.
     * keyPressed also calls it, with a null event, when Enter is pressed in a text field.
     */
    private void addBtnActionPerformed( java.awt.event.ActionEvent evt ) {
        String varName = varNameTxt.getText().trim();
        ArrayList<Variable> addedVariables = null;
        int index = -1;
        int subIndex = -1;

        // Names longer than 255 characters after trimming are refused with a modal warning. The
        // name is kept so it can be shortened.
        if (varName.length() != 0 && (varName.length() > 255)) {
            String message = BUNDLE.getString("variable_Name_Should_Not_Be_Greater_than_255_Characters");
            String title = BUNDLE.getString("Warning");
            validateInputsErrorMsg(varNameTxt, true, message, title, 1);
            varNameTxt.requestFocus();
            return;
        }

        // Add is disabled while the empty-name message is shown and enabled again afterwards.
        if (varName.length() == 0) {
            addBtn.setEnabled(false);
            String message = BUNDLE.getString("variable_Name_Text_Field_is_empty");
            WorkflowOptionPane.showMessageDialog(rootPane, message);
            varNameTxt.requestFocus();
            addBtn.setEnabled(true);
            return;
        }
        // validate indexText
        if (!indexTxt.getText().isEmpty() && !indexTxt.getText().isEmpty()) {
            // validate indexText range
            String strIndex = indexTxt.getText();

            try {
                // Integer.decode honours a 0x or 0X prefix, so "0x2F00" gives 12032. Text that
                // cannot be decoded lands in the catch below.
                index = Integer.decode(strIndex);
                // The accepted range is 0x2F00 up to the handler's maximum index. For example,
                // 0x2EFF (12031) is refused here and the field is cleared.
                if (index < (0x2F00) || index > comm.getVariableHandler().getMaxRangeOfIndex()) {
                    String message = BUNDLE.getString("Variable_Index_Out_Of_Range");
                    String tiltle = BUNDLE.getString("Warning");
                    validateInputsErrorMsg(indexTxt, true, message, tiltle, 1);

                    indexTxt.setText("");
                    indexTxt.requestFocus();
                    return;
                }
            } catch (NumberFormatException nfe) {
                // A parse failure shows the handler's min–max index range in a dialog and clears
                // the field.
                showErrorMessageOnIndex();
                indexTxt.setText("");
                indexTxt.requestFocus();
                return;
            }
            // The owner is read before the sub-index block because the ISO VT owner rule below
            // needs it.
            Owner owner = (Owner) OwnerComboBox.getSelectedItem();
            if (!subIndexTxt.getText().isEmpty() && !subIndexTxt.getText().isEmpty()) {
                try {
                    // validate subIndexText range
                    String strSubIndex = subIndexTxt.getText();
                    // The value parsed here is only used for the checks in this try block.
                    // verifySubindexExist parses both fields again for the values actually stored.
                    subIndex = Integer.decode(strSubIndex);
                    // The bounds come from the variable handler. A value outside them gets a modal
                    // warning and the field is cleared.
                    if (subIndex < comm.getVariableHandler().getMinRangeOfSubIndex()
                            || subIndex > comm.getVariableHandler().getMaxRangeOfSubIndex()) {
                        String message = BUNDLE.getString("Variable_Sub_Index_Out_Of_Range");
                        String tiltle = BUNDLE.getString("Warning");
                        validateInputsErrorMsg(subIndexTxt, true, message, tiltle, 1);
                        subIndexTxt.setText("");
                        subIndexTxt.requestFocus();
                        return;
                    } else if (subIndex == 0 && Variable.isIndexInISOVTRange(index)) {
                        String message = "SubIndex 0x0 is not allowed for ISO-VT variables. Allowed range is 0x01 - 0xFE";
                        String tiltle = BUNDLE.getString("Warning");
                        validateInputsErrorMsg(subIndexTxt, true, message, tiltle, 1);
                        subIndexTxt.setText("");
                        subIndexTxt.requestFocus();
                        return;
                    }
                    
                    // An index in the ISO VT range must go with an owner named ISO VT (compared
                    // case-insensitively). This message goes to the status label as error type 0,
                    // and the field is left as typed.
                    if((Variable.isIndexInISOVTRange(index) && !owner.getName().equalsIgnoreCase("ISO VT"))) {
                        String message = "Index " + indexTxt.getText() + " is reserved of ISO-VT only. Please select Owner ISO-VT.";
                        validateInputsErrorMsg(subIndexTxt, true, message, null, 0);
                        return;
                    }
                } catch (NumberFormatException nfe) {
                    // sub index is parsed again in verifySubindexExist
                }
                DataType type = (DataType) dataTypeComboBox.getSelectedItem();
                Group group = (Group) groupComboBox.getSelectedItem();

                // find duplicate variable name
                if (!comm.getVariableHandler().duplicateVariableName(varName)) {
                    // These are reset to zero, then replaced by what verifySubindexExist writes
                    // into indexSubindex. They stay 0 if the check fails.
                    index = 0;
                    subIndex = 0;
                    int indexSubindex[] = new int[2];
                    // Error type 1 makes verifySubindexExist report failures in a modal dialog. On
                    // success it fills indexSubindex with its own parse of the two fields, which
                    // replaces the values decoded above.
                    boolean bValidate = verifySubindexExist(1, indexSubindex);
                    index = indexSubindex[0];
                    subIndex = indexSubindex[1];
                    // On failure only the sub-index field is cleared; the index keeps its text.
                    if (!bValidate) {
                        subIndexTxt.setText("");
                        subIndexTxt.requestFocus();
                        return;
                    }
                    // reject a sub index (>0) when sub index 0 of this index is already user defined
                    if (subIndex >= 1) {
                        // The combined key with sub-index 0 fetches the variable at sub-index 0 of
                        // the same index. If one exists and isSubIndex0ToolDefined is false, any
                        // sub-index of 1 or more is refused.
                        int combinedKey = VariableHandler.calculateCombinedKey(index, 0);
                        Variable subIndex0Var = VariableHandler.getDefault(comm).getVariable(combinedKey);
                        if(null != subIndex0Var && !subIndex0Var.isSubIndex0ToolDefined()) {
                            String strMsgForIndex = CommonUtils.convertToHexString(index, 2, true) + " (" + index + ")";

                            String message = BUNDLE.getString("SUB_INDEX") + ": " + subIndex + " " + BUNDLE.getString("ALREADY_DEFINED_FOR_INDEX") + strMsgForIndex;

                            if(subIndex == 0) {
                                message += ". " + BUNDLE.getString("SubIndex_0_is_already_defined") + strMsgForIndex;
                                indexTxt.requestFocus();
                            } else {
                                message += ". " + BUNDLE.getString("ENTER_NEW_VALUE_OF") + BUNDLE.getString("SUB_INDEX");
                                subIndexTxt.requestFocus();
                            }
                            String tiltle = BUNDLE.getString("Warning");
                            validateInputsErrorMsg(subIndexTxt, true, message, tiltle, 1);
                            subIndexTxt.requestFocus();
                            return;
                        }
                    }
                    // createVariable returns a list, and every variable in it goes through the
                    // loop below, so addedVariable ends up as the last one in that list.
                    addedVariables = comm.getVariableHandler().createVariable(varName, index, subIndex, type, owner,
                            group, "", true);
                    for (Iterator<Variable> iterator = addedVariables.iterator(); iterator.hasNext();) {
                        Variable addedVariable = iterator.next();
                        this.addedVariable = addedVariable;
                            // Sets the hidden flag. An owner that is not external hides the ECU
                            // variables. For an external owner, they stay visible only when the
                            // created variable's own owner reports the protocol name CANopen.
                            if(!owner.isExternal()) {
                                this.addedVariable.setECUVariablesToHidden(true);
                            } else {
                                if(this.addedVariable.getOwner().getProtocolName().equals("CANopen")) {
                                    this.addedVariable.setECUVariablesToHidden(false);
                                } else {
                                    this.addedVariable.setECUVariablesToHidden(true);
                                }
                            }

                            // Each created variable is registered in turn as the handler's last
                            // created variable, so the last one in the list remains.
                            VariableHandler.getDefault(comm).setLastCreatedVariable(this.addedVariable);
                        }

                        // The success text goes to the status label as error type 0, which sets
                        // the error icon; the next line replaces it with the info icon.
                        validateInputsErrorMsg(varNameTxt, true, BUNDLE.getString("Variable_Success"), null, 0);
                        jLabel1.setIcon(new ImageIcon(
                                ImageUtilities.loadImage("org/netbeans/modules/dialogs/info.png")));
                        // Focusing and selecting the name lets the next variable name be typed
                        // over the old one, while index and sub-index stay filled.
                        varNameTxt.requestFocus();
                        varNameTxt.selectAll();
                    } else {
                        // variable name already exists
                        String message = BUNDLE.getString("Variable_Name_already_exists_Enter_Variable_Name_again");
                        // A name that already exists gets a modal warning, and all fields keep
                        // their text.
                        String tiltle = BUNDLE.getString("Warning");
                        validateInputsErrorMsg(varNameTxt, true, message, tiltle, 1);
                        varNameTxt.requestFocus();
                    }
                    // Every path through the non-empty sub-index branch ends here, so the messages
                    // below are reached only for an empty sub-index or an empty index.
                    return;
                }

                // show error : Variable SubIndex should not be empty
                String message = BUNDLE.getString("Variable_SubIndex_should_not_be_empty");
                // Reached when the index is set but the sub-index field is empty.
                String tiltle = BUNDLE.getString("Warning");
                validateInputsErrorMsg(subIndexTxt, true, message, tiltle, 1);
                subIndexTxt.requestFocus();
                return;
            }

            // show error : Variable Index should not be empty
            String message = BUNDLE.getString("Variable_Index_should_not_be_blank");
            // Reached when the index field is empty; nothing after the name is checked in that
            // case.
            String tiltle = BUNDLE.getString("Warning");
            validateInputsErrorMsg(indexTxt, true, message, tiltle, 1);
            indexTxt.requestFocus();
        }

        private void groupComboBoxActionPerformed( java.awt.event.ActionEvent evt ) {// GEN-FIRST:event_groupComboBoxActionPerformed

        }

        /**
         *
         * @param jtextstr
         * @param errMsg
         * @param message
         * @param title
         * @param errorType
         *            0 shows the message in the status label, 1 shows it in a dialog
         */
        private void validateInputsErrorMsg( JTextField jtextstr, boolean errMsg, String message, String title,
        int errorType) {
            // With errMsg true, the message is shown (type 0 in the status label with the error
            // icon, type 1 in a modal OK dialog), and the text field only has to be non-null; any
            // other errorType shows nothing. With errMsg false and a field, the field's text is
            // normalized instead.
            if (jtextstr == null || errMsg == true) {
            /* if user added an error message then show that error message */
                if (errMsg == true && null != jtextstr) {
                    if (errorType == 0) {
                        jLabel1.setIcon(new ImageIcon(ImageUtilities.loadImage("org/netbeans/modules/dialogs/error" +
                                ".gif")));
                        jLabel1.setText("<html>" + message + "</html>");
                    } else if (errorType == 1) {
                        Object[] options = { BUNDLE.getString("OK") };
                        // The dialog is parented on the window that currently has keyboard focus.
                        Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
                        WorkflowOptionPane.showOptionDialog(win, message, title, 1, 0, null, options, options[0]);
                    }
                }
                return;
            }

            // A bare prefix is completed with a zero: "0x" or "x" (after trimming) becomes "0x00".
            // Other text is left alone.
            if (jtextstr.getText().trim().equals("0x") || jtextstr.getText().trim().equals("x")) { //$NON-NLS-1$
                //$NON-NLS-2$
                jtextstr.setText("0x00"); //$NON-NLS-1$
                return;
            }
        }

        /**
         * Rewrites a decimal index as lowercase hex, for example 12032 becomes 0x2f00. It then
         * refills the owners when the field is empty or a bare 0x, and finally completes a bare 0x
         * to 0x00.
         */
        private void indexTxtFocusLost( FocusEvent evt ) {// GEN-FIRST:event_indexTxtFocusLost
            if (indexTxt.getText() != null && !indexTxt.getText().trim().isEmpty() && !indexTxt.getText().startsWith("0x") //$NON-NLS-1$
                    && !indexTxt.getText().startsWith("0X")) { //$NON-NLS-1$
                // Long.parseLong throws NumberFormatException for text that is not plain decimal,
                // and nothing here catches it.
                long number = Long.parseLong(indexTxt.getText());
                String hexString = "0x" + Long.toHexString(number); //$NON-NLS-1$
                indexTxt.setText(hexString);
            }
            // validate indexText range
            if (!indexTxt.getText().isEmpty() && !indexTxt.getText().equals("0x")) {
                // The decoded value is discarded; the call only makes malformed hex raise a
                // NumberFormatException.
                Long.decode(indexTxt.getText());
            } else {
                // An empty or bare-prefix index rebuilds the full owner list, undoing any ISO VT
                // restriction.
                fillOwnerComboBox();
            }
            // errMsg false means no message is shown; this call only turns "0x" into "0x00".
            validateInputsErrorMsg(indexTxt, false, null, null, -1);
        }// GEN-LAST:event_indexTxtFocusLost

    /**
     * Rebuilds the owner list from the manager's owners and ECUs, leaving out the reserved names
     * Hardware Daemon, ISO VT and UD4, and restores the previous selection when it is still
     * listed.
     */
    private void fillOwnerComboBox() {
        // add all ECUs to ecu comboBox
        List<BaseOwnerObject> allECUs = comm.getAllOwnerAndECUs(); // get All

        Owner currentSelectedOwner = null;

        // capture current selected Owner object reference.
        if (OwnerComboBox.getSelectedItem() instanceof Owner)
            currentSelectedOwner = (Owner) OwnerComboBox.getSelectedItem();

        // Clearing first avoids duplicates across the repeated calls from the key, focus and reset
        // handlers.
        OwnerComboBox.removeAllItems();

        for (BaseOwnerObject currentECU : allECUs) {
            // skip the reserved owners
            if (!(currentECU.getName().equals("Hardware Daemon")
                    || currentECU.getName().equals("ISO VT") || currentECU.getName().equals("UD4"))) {
                // Every entry that is not skipped is cast to Owner, so each listed BaseOwnerObject
                // must be an Owner.
                OwnerComboBox.addItem((Owner) currentECU);
            }
        }

        // A non-editable JComboBox ignores setSelectedItem for an object not in its list. A
        // previously selected ISO VT owner is therefore not restored, and the first added owner
        // stays selected.
        if (currentSelectedOwner != null)
            OwnerComboBox.setSelectedItem(currentSelectedOwner);
    }

    /**
     * On focus loss, normalizes the sub-index to lowercase 0x hex. It warns in the status label
     * when ISO VT is the selected owner and the result is zero.
     */
    private void subIndexTxtFocusLost( FocusEvent evt ) {// GEN-FIRST:event_subIndexTxtFocusLost

        // Plain decimal is converted, for example 10 becomes 0xa. Long.parseLong throws for any
        // other unprefixed text.
        if (subIndexTxt.getText() != null && !subIndexTxt.getText().trim().isEmpty()
                && !subIndexTxt.getText().startsWith("0x") && !subIndexTxt.getText().startsWith("0X")) { //$NON-NLS-1$
            //$NON-NLS-2$
            long number = Long.parseLong(subIndexTxt.getText());
            String hexString = "0x" + Long.toHexString(number); //$NON-NLS-1$
            subIndexTxt.setText(hexString);
        } else if (!subIndexTxt.getText().equals("0x") && !subIndexTxt.getText().isEmpty()) {
            // Prefixed hex is decoded and rewritten, for example 0x0A becomes 0xa and 0x00 becomes
            // 0x0.
            long number = Long.decode(subIndexTxt.getText());
            String hexString = "0x" + Long.toHexString(number); //$NON-NLS-1$
            subIndexTxt.setText(hexString);
        } else {
            // Empty text or a bare 0x becomes 0x0, so the field is never left empty.
            subIndexTxt.setText("0x0"); //$NON-NLS-1$
        }

        // The owner is cast from the current selection. After the rewrite above, a zero value
        // reads 0x0, which the check matches.
        if(((Owner)OwnerComboBox.getSelectedItem()).getName().equalsIgnoreCase("ISO VT")) {
            if(subIndexTxt.getText().equalsIgnoreCase("0x00") || subIndexTxt.getText().equalsIgnoreCase("0x0")) { // NOI18N
                String message = "SubIndex 0x0 is not allowed for ISO-VT variables. Allowed range is 0x01 - 0xFE";
                validateInputsErrorMsg(subIndexTxt, true, message, null, 0);
            } else {
                validateInputsErrorMsg(subIndexTxt, false, null, null, -1);
            }
        } else {
            validateInputsErrorMsg(subIndexTxt, false, null, null, -1);
        }
    }// GEN-LAST:event_subIndexTxtFocusLost

        /**
         * Runs on each key release in the name field. When the name is not taken and both index
         * fields have text, the pair is verified with output to the status label; with either
         * index field empty, the label is cleared. A name that already exists leaves the label as
         * it was.
         */
        private void varNameTxtKeyReleased( java.awt.event.KeyEvent evt ) {// GEN-FIRST:event_varNameTxtKeyReleased

            if (!comm.getVariableHandler().duplicateVariableName(varNameTxt.getText().trim())) {
                if (indexTxt.getText().length() > 0 && subIndexTxt.getText().length() > 0) {
                    verifySubindexExist(0, null);
                } else {
                    jLabel1.setText(""); //$NON-NLS-1$
                    jLabel1.setIcon(null);
                }

            }
        }// GEN-LAST:event_varNameTxtKeyReleased

        /**
         * This function verifies whether the entered Index + Subindex combination
         * already exists
         * 
         * @param iErrorIndex
         * @param indexSubindex
         *            -- This array gets the index at 0 and the subindex at 1 if the
         *            combination is valid
         * @return true, if sucessful
         */
        private boolean verifySubindexExist( int iErrorIndex, int indexSubindex[] ) {
            int index = 0;
            int subIndex = 0;
            String message = ""; //$NON-NLS-1$
            // Both texts are read fresh from the fields, so the result does not depend on values
            // decoded by the caller.
            String strIndex = indexTxt.getText();
            String strSubIndex = subIndexTxt.getText();

            // For the index, a "0x" or "0X" prefix with at least one digit after it is read as hex;
            // for the sub index only a lowercase "0x" prefix is.
            // Otherwise a string that HexEditor.containsOnlyNumbers accepts is read as decimal.
            // Anything else leaves the value at 0.
            if ((strIndex.startsWith("0x") || strIndex.startsWith("0X")) && strIndex.length() > 2) { //$NON-NLS-1$
                try {
                    strIndex = strIndex.substring(2);
                    index = Integer.parseInt(strIndex, 16);
                } catch (NumberFormatException e) {
                }

            } else if (HexEditor.containsOnlyNumbers(strIndex) == true) {
                try {
                    index = Integer.parseInt(strIndex);
                } catch (NumberFormatException e) {
                    // A decimal that HexEditor.containsOnlyNumbers accepts but an int cannot hold,
                    // such as 99999999999, shows the index range dialog and leaves index at 0.
                    showErrorMessageOnIndex();
                }
            }
            if (strSubIndex.startsWith("0x") && strSubIndex.length() > 2) { //$NON-NLS-1$
                try {
                    strSubIndex = strSubIndex.substring(2);
                    subIndex = Integer.parseInt(strSubIndex, 16);
                } catch (NumberFormatException e) {
                }

            } else if (HexEditor.containsOnlyNumbers(strSubIndex) == true) {
                try {
                    subIndex = Integer.parseInt(strSubIndex);
                } catch (NumberFormatException e) {
                    // In the same way, an oversized decimal sub-index shows the sub-index range
                    // dialog and leaves subIndex at 0.
                    showErrorMessageSubIndex();
                }

            }
            // The lookup key uses sub-index 0 whatever sub-index was typed, so it fetches the
            // variable at sub-index 0 of this index.
            int combinedKey = VariableHandler.calculateCombinedKey(index, 0);
            Variable subIndex0Var = comm.getVariableHandler().getVariable(combinedKey);
            // Both labels give hex and decimal, for example index 12032 yields "0x2f00 (12032)"
            // and sub-index 1 yields "0x1 (1)".
            String strMsgForIndex = "0x" + Long.toHexString(Long.parseLong(Integer.valueOf(index). //$NON-NLS-1$
            toString().trim()))
            + " (" + index + ")";
            String strMsgForSubIndex = "0x" + Long.toHexString(Long.parseLong(Integer.valueOf(subIndex) //$NON-NLS-1$
            .toString().trim())) + " (" + subIndex + ")";
            // If that variable exists and is not tool-defined, the check fails for every sub-index
            // of the index. The message is shown according to iErrorIndex.
            if(null != subIndex0Var && !subIndex0Var.isSubIndex0ToolDefined()) {
                message = BUNDLE.getString("SUB_INDEX") + ":" + " 0 " + BUNDLE.getString("ALREADY_DEFINED_FOR_INDEX")
                        + strMsgForIndex + ". " + BUNDLE.getString("SubIndex_0_is_already_defined") + strMsgForIndex;

                validateInputsErrorMsg(subIndexTxt, true, message, null, iErrorIndex);

                return false;
            }
            // Otherwise the handler decides whether the exact index/sub-index pair is still free.
            // If it is not, the message asks for a new sub-index.
            if (!comm.getVariableHandler().isIndexSubIndexUnique(index, subIndex)) { //$NON-NLS-1$
                // error message
                message = BUNDLE.getString("SUB_INDEX") + ": " + strMsgForSubIndex + " "
                        + BUNDLE.getString("ALREADY_DEFINED_FOR_INDEX") + strMsgForIndex + ". "
                        + BUNDLE.getString("ENTER_NEW_VALUE_OF") + BUNDLE.getString("SUB_INDEX");
                validateInputsErrorMsg(subIndexTxt, true, message, null, iErrorIndex);

                return false;
            }
            // The output array is filled only on success. It may be null when the caller, like the
            // key handlers, needs only the check.
            if (null != indexSubindex) {
                indexSubindex[0] = index;
                indexSubindex[1] = subIndex;
            }
            // A passing check clears any earlier message from the status label.
            jLabel1.setText(""); //$NON-NLS-1$
            jLabel1.setIcon(null);

            return true;
        }

        /**
         * Switches the owner list and range labels according to whether the index lies in
         * 0x2F00–0x2FFF (12032–12287). When it does and no ISO VT owner exists yet, it offers to
         * create one.
         */
        private void checkIndexForISOVTRange() {
            // Long.decode throws on malformed text, and indexTxtKeyReleased does not catch it.
            Long index = Long.decode(indexTxt.getText());
            if (index >= 0x2F00 && index <= 0x2FFF) {
                // Without an ISO VT owner, the user is asked whether to add one, and the answer
                // selects one of the cases below.
                if(!comm.getOwnerHandler().existsOwnerName("ISO VT")) {
                    String message = BUNDLE.getString("The_Index_is_in_range_of_ISO_VT");
                    Object[] options = { BUNDLE.getString("YES"), BUNDLE.getString("NO") };
                    Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
                    int retVal = WorkflowOptionPane.showOptionDialog(win, message, "Add Variable",
                            1, 2, null, options, options[0]);

                    switch (retVal) {
                        case YES:
                            // YES adds the owner, reduces the list to that owner alone and shows
                            // the ISO VT ranges.
                            comm.getOwnerHandler().addOwner("ISO VT");
                            OwnerComboBox.removeAllItems();
                            OwnerComboBox.addItem(comm.getOwner("ISO VT"));
                            OwnerComboBox.setSelectedItem(comm.getOwner("ISO VT"));
                            setLabelsForISOVT(true);
                            break;

                        case NO:
                            // NO clears the index and returns before the sub-index check below.
                            indexTxt.setText(""); //$NON-NLS-1$
                            indexTxt.requestFocus();
                            return;

                        // Any other return value leaves the form unchanged.
                        default:
                            return;
                    }
                } else {
                    // When the owner already exists, the list is reduced to ISO VT without asking.
                    OwnerComboBox.removeAllItems();
                    OwnerComboBox.addItem(comm.getOwner("ISO VT"));
                    OwnerComboBox.setSelectedItem(comm.getOwner("ISO VT"));
                    setLabelsForISOVT(true);
                }
                // A zero sub-index written as 0x0 or 0x00 gets a status-label warning. Otherwise
                // the call only completes a bare 0x.
                if(subIndexTxt.getText().equalsIgnoreCase("0x00") || subIndexTxt.getText().equalsIgnoreCase("0x0")) { // NOI18N
                    String message = "SubIndex 0x0 is not allowed for ISO-VT variables. Allowed range is 0x01 - 0xFE";
                    validateInputsErrorMsg(subIndexTxt, true, message, null, 0);
                } else {
                    validateInputsErrorMsg(subIndexTxt, false, null, null, -1);
                }
            } else {
                // Outside the range, the full owner list and the default range labels come back.
                fillOwnerComboBox();
                setLabelsForISOVT(false);
            }
        }

        /**
         * true shows the ISO VT ranges: index (0x2f00 - 0x2fff) with tooltip 12032 - 12287, and
         * sub-index (0x01 - 0xFE) with tooltip 1 - 254. false restores the bundle texts that
         * initComponents set.
         */
        private void setLabelsForISOVT(boolean isoVTEnabled) {
            if (isoVTEnabled) {
                indexRangeLbl.setText("(0x" + Integer.toHexString(0x2F00) + " - 0x" + Integer.toHexString(0x2FFF) + ")");
                indexRangeLbl.setToolTipText("12032 - 12287");
                subIndexRangeLbl.setText("(0x01 - 0xFE)");
                subIndexRangeLbl.setToolTipText("1 - 254");
            } else {
                subIndexRangeLbl.setText(org.openide.util.NbBundle.getMessage(AddNewVariableDlg.class,
                        "AddNewVariableDlg.subIndexRangeLbl.text")); // NOI18N
                subIndexRangeLbl.setToolTipText(org.openide.util.NbBundle.getMessage(AddNewVariableDlg.class,
                        "AddNewVariableDlg.subIndexRangeLbl.toolTipText")); // NOI18N
                indexRangeLbl.setText(org.openide.util.NbBundle.getMessage(AddNewVariableDlg.class,
                        "AddNewVariableDlg.indexRangeLbl.text")); // NOI18N
                indexRangeLbl.setToolTipText(org.openide.util.NbBundle.getMessage(AddNewVariableDlg.class,
                        "AddNewVariableDlg.indexRangeLbl.toolTipText")); // NOI18N
            }
        }

        /**
         * Runs on each key release in the index field. The owner list and range labels follow the
         * ISO VT range check, then the pair is verified into the status label when both fields
         * have text.
         */
        private void indexTxtKeyReleased( java.awt.event.KeyEvent evt ) {
            // validate indexText range
            if (!indexTxt.getText().isEmpty() && !indexTxt.getText().equals("0x")) {
                // A bare 0x is skipped because Long.decode would throw on it.
                checkIndexForISOVTRange();
            } else {
                // An empty index or a bare 0x rebuilds the full owner list.
                fillOwnerComboBox();
            }
            // The try guards only verifySubindexExist; an exception from checkIndexForISOVTRange
            // above is not caught here.
            if (indexTxt.getText().length() > 0 && subIndexTxt.getText().length() > 0) {
                try {
                    verifySubindexExist(0, null);
                } catch (NumberFormatException numExc) {}

            } else {
                jLabel1.setText(""); //$NON-NLS-1$
                jLabel1.setIcon(null);
            }
        }

        /**
         * Performs the same pair check as indexTxtKeyReleased, without touching the owner list.
         */
        private void subIndexTxtKeyReleased( java.awt.event.KeyEvent evt ) {
            if (indexTxt.getText().length() > 0 && subIndexTxt.getText().length() > 0) {
                try {
                    verifySubindexExist(0, null);
                } catch (NumberFormatException numExc) {
                }

            } else {
                jLabel1.setText(""); //$NON-NLS-1$
                jLabel1.setIcon(null);
            }
        }

        /**
         * Clears the three inputs and rebuilds the owner list. The group, data type and range
         * labels keep their state.
         */
        private void resetButtonActionPerformed( java.awt.event.ActionEvent evt ) {
            varNameTxt.setText("");
            indexTxt.setText("");
            subIndexTxt.setText("");
            varNameTxt.requestFocus();
            fillOwnerComboBox();
        }

        /**
         * 
         * @return the Variable instance that was created last
         */
        public Variable getNewVariable() {
            // Null until a variable is created, and null again after Close or Escape. When
            // createVariable returned several variables, it is the last of them.
            return addedVariable;
        }

        /**
         * Only keyPressed is used from KeyListener; key releases are handled, where needed, by the
         * generated adapters.
         */
        @Override
        public void keyTyped( KeyEvent e ) {
        }

        @Override
        public void keyPressed( KeyEvent e ) {
            int key = e.getKeyCode();
            ActionEvent evt = null;
            // Enter in the name, index or sub-index field beeps and runs the same validation and
            // creation as the Add button.
            if (key == KeyEvent.VK_ENTER) {
                Toolkit.getDefaultToolkit().beep();
                addBtnActionPerformed(evt);
            }
        }

        @Override
        public void keyReleased( KeyEvent e ) {
        }

        /**
         * Shows a modal dialog with a single Edit option and the handler's index range in
         * uppercase hex, then focuses the index field. For example, a minimum of 12032 appears as
         * 0x2F00.
         */
        private void showErrorMessageOnIndex() {
            Object[] options = { "Edit" };
            String startingMessage = "The value must be between";
            String midMessage = "and";
            String endMessage = "Please edit the value.";
            String title = "Invalid Value";
            // Nothing is shown while the index field is disabled.
            if (indexTxt.isEnabled()) {
                Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
                WorkflowOptionPane.showOptionDialog(
                        win,
                        startingMessage + " 0x"
                                + Long.toHexString(comm.getVariableHandler().getMinRangeOfIndex()).toUpperCase() + " "
                                + midMessage + " 0x"
                                + Long.toHexString(comm.getVariableHandler().getMaxRangeOfIndex()).toUpperCase() + ".\n"
                                + endMessage, title, 0, 0, null,
                        options, options[0]);
                indexTxt.requestFocus();
            }
        }

        /**
         * Shows the same dialog as showErrorMessageOnIndex, but with the handler's sub-index
         * bounds.
         */
        private void showErrorMessageSubIndex() {
            Object[] options = { "Edit" };
            String startingMessage = "The value must be between";
            String midMessage = "and";
            String endMessage = "Please edit the value.";
            String title = "Invalid Value";
            // Shown only while the index field is enabled; focus then moves to the sub-index
            // field.
            if (indexTxt.isEnabled()) {
                Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
                WorkflowOptionPane.showOptionDialog(
                        win,
                        startingMessage
                                + " 0x"
                                + Long.toHexString(comm.getVariableHandler().getMinRangeOfSubIndex()).toUpperCase()
                                + " "
                                + midMessage
                                + " 0x"
                                + Long.toHexString(comm.getVariableHandler().getMaxRangeOfSubIndex()).toUpperCase()
                                + ".\n" + endMessage, title, 0, 0,
                        null, options, options[0]);
                subIndexTxt.requestFocus();
            }
        }

        /**
         * Renders each owner in the combo box as a new opaque JLabel with its display name. Colors
         * come from the table look-and-feel and depend on selection; the index and focus arguments
         * are not used.
         */
        private class ECURenderer<T extends Owner> implements ListCellRenderer<T> {

            /**
             * The colors are read from UIManager once, when the class is initialized, so a later
             * look-and-feel change does not update them.
             */
            private static final Color FOREGROUND_COLOR             = UIManager.getColor( "Table.foreground" );
            private static final Color BACKGROUND_COLOR             = UIManager.getColor( "Table.background" );
            private static final Color BACKGROUND_SELECTED_COLOR    = UIManager.getColor( "Table.selectionBackground" );
            private static final Color FOREGROUND_SELECTED_COLOR    = UIManager.getColor( "Table.selectionForeground" );

            public ECURenderer() {
            }

            @Override
            public Component getListCellRendererComponent( JList<? extends T> list, T value, int index, boolean isSelected,
            boolean cellHasFocus ) {
                // A fresh label is created on each call, so no state carries over between cells.
                JLabel label = new JLabel();
                label.setOpaque( true );
                label.setText( value.getDisplayName() );
                if( isSelected ) {
                    label.setBackground( BACKGROUND_SELECTED_COLOR );
                    label.setForeground( FOREGROUND_SELECTED_COLOR );
                } else {
                    label.setBackground( BACKGROUND_COLOR );
                    label.setForeground( FOREGROUND_COLOR );
                }
                return label;
            }
        }
    }
