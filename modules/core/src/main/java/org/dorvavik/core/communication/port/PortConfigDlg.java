package org.dorvavik.core.communication.port;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.core.test.gui.TestablePropertySheetView;

/**
 * Dialog to configure Port parameters
 */
public class PortConfigDlg extends JDialog {

    private static final ResourceBundle bundle = NbBundle.getBundle("org/dorvavik/core/communication/port/Bundle");
    private ICommunicationHandler comm;
    public Component focusList[];
    public int focusNumber = 0;
    private javax.swing.JButton CancelBtn;
    private javax.swing.JButton OKBtn;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JComboBox<Port> portInfoCombo;
    private TestablePropertySheetView portPropertySheetView;
    private KeyEventDispatcher tabKeyDispatcher;

    /**
     * Ctor
     * @param parent - parent
     * @param modal - modal
     * @param projekt - project whose ports are configured
     */
    public PortConfigDlg(Frame parent, boolean modal, DmProjekt projekt) {
        // Undo/redo stays off while the dialog is open. dispose() turns it back on, so every way
        // of closing must go through dispose().
        super(parent, modal);
        initComponents();
        //turn off the undoRedo manager
        UndoRedoManager.getDefault().setActive(false);

        comm = projekt.getCommManager();
        setTitle(bundle.getString("PORT_CONFIG_TITLE"));


        focusList = new Component[]{portInfoCombo, portPropertySheetView, OKBtn, CancelBtn};
        KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();

        // When Tab or Shift+Tab lands on a disabled component, this moves focus one step further
        // in the same direction. It returns false, so normal key handling still runs.
        tabKeyDispatcher = new KeyEventDispatcher() {


            @Override
            public boolean dispatchKeyEvent(KeyEvent ke) {
                if (ke.getID() == KeyEvent.KEY_PRESSED) {
                    if (ke.getKeyCode() == KeyEvent.VK_TAB) {

                        final Component comp = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();

                        // skip disabled components when tabbing
                        if (!comp.isEnabled()) {
                            if (ke.isShiftDown()) {
                                KeyboardFocusManager.getCurrentKeyboardFocusManager().focusPreviousComponent();
                            } else {
                                KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
                            }
                        }
                    }

                }
                return false;
            }
        };
        manager.addKeyEventDispatcher(tabKeyDispatcher);

        // Escape behaves like Cancel. The event argument is never read, so null is passed.
        AbstractAction escapeAction = new AbstractAction() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                ActionEvent evt = null;
                CancelBtnActionPerformed(evt);
            }
        };
        // false binds the action to key press, not key release.
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false); //false on keyPressed
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escapeKeyStroke, "escape");
        getRootPane().getActionMap().put("escape", escapeAction);
    }

    /**
     * The combo holds clones of the ports, so edits in the property sheet change only the copies
     * until OK copies them back. This expects at least one port, because displayPortProperties
     * dereferences the selected item.
     */
    private void initializeDialog() {
        for (Port portType : this.comm.getPortManager().getAllPorts()) {
            Port clonePort = new Port(portType);
            // Adding the first item to an empty combo selects it and fires the combo's action
            // listener, which also displays that port's properties.
            portInfoCombo.addItem(clonePort);

        }
        displayPortProperties();

    }

    @Override
    public void setVisible(boolean visible) {
        // The combo must be filled before super.setVisible, because for a modal dialog that call
        // blocks until the dialog closes.
        if (visible) {
            initializeDialog();
        }
        super.setVisible(visible);
    }

    private void displayPortProperties() {

        Port selectedPort = (Port) portInfoCombo.getSelectedItem();


        // The list is a new ArrayList, but it holds the clone's own property objects. Edits in the
        // sheet therefore land on the selected clone.
        PortPropertyNode propertiesNode = new PortPropertyNode(new ArrayList<DmPropertyBase>(selectedPort.getPropertiesMap().values()));

        portPropertySheetView.setNodes(new Node[]{propertiesNode});
    }

    /**
     * A leaf node whose sheet lists the given properties. The list is also placed in the node's
     * lookup.
     */
    private class PortPropertyNode extends AbstractNode {

        private final ArrayList<DmPropertyBase> arrProperties;

        PortPropertyNode(ArrayList<DmPropertyBase> newArrEvents) {
            super(Children.LEAF, Lookups.singleton(newArrEvents));

            arrProperties = newArrEvents;


        }

        @Override
        public String toString() {
            return super.toString();
        }

        @Override
        protected Sheet createSheet() {
            Sheet sheet;

            sheet = DmPropertyBase.createPropertySheet(arrProperties);

            return sheet;


        }
    }

    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        portInfoCombo = new javax.swing.JComboBox<>();
        jLabel2 = new javax.swing.JLabel();
        portPropertySheetView = new TestablePropertySheetView();
        OKBtn = new javax.swing.JButton();
        CancelBtn = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // The minimum size keeps the property sheet and buttons usable when the dialog is shrunk.
        setMinimumSize(new java.awt.Dimension(530, 250));

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(PortConfigDlg.class, "PortConfigDlg.jPanel1.border.title"))); // NOI18N
        jPanel1.setName(org.openide.util.NbBundle.getMessage(PortConfigDlg.class, "PortConfigDlg.jPanel1")); // NOI18N

        jLabel1.setText(org.openide.util.NbBundle.getMessage(PortConfigDlg.class, "PortConfigDlg.jLabel1.text")); // NOI18N
        jLabel1.setName(org.openide.util.NbBundle.getMessage(PortConfigDlg.class, "PortConfigDlg.jLabel1")); // NOI18N

        portInfoCombo.setName(org.openide.util.NbBundle.getMessage(PortConfigDlg.class, "PortConfigDlg.portInfoCombo")); // NOI18N
        portInfoCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                portInfoComboActionPerformed(evt);
            }
        });

        jLabel2.setText(org.openide.util.NbBundle.getMessage(PortConfigDlg.class, "PortConfigDlg.jLabel2.text")); // NOI18N
        jLabel2.setName(org.openide.util.NbBundle.getMessage(PortConfigDlg.class, "PortConfigDlg.jLabel2")); // NOI18N

        portPropertySheetView.setDescriptionAreaVisible(false);
        portPropertySheetView.setName(org.openide.util.NbBundle.getMessage(PortConfigDlg.class, "PortConfigDlg.portPropertySheetView")); // NOI18N

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 112, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(portInfoCombo, javax.swing.GroupLayout.PREFERRED_SIZE, 214, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel2, javax.swing.GroupLayout.DEFAULT_SIZE, 406, Short.MAX_VALUE)
                        .addGap(94, 94, 94))))
            .addComponent(portPropertySheetView, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 510, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(portInfoCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(26, 26, 26)
                .addComponent(jLabel2)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(portPropertySheetView, javax.swing.GroupLayout.DEFAULT_SIZE, 80, Short.MAX_VALUE))
        );

        OKBtn.setText(org.openide.util.NbBundle.getMessage(PortConfigDlg.class, "PortConfigDlg.OKBtn.text")); // NOI18N
        OKBtn.setName(org.openide.util.NbBundle.getMessage(PortConfigDlg.class, "PortConfigDlg.OKBtn")); // NOI18N
        OKBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                OKBtnActionPerformed(evt);
            }
        });

        CancelBtn.setText(org.openide.util.NbBundle.getMessage(PortConfigDlg.class, "PortConfigDlg.CancelBtn.text")); // NOI18N
        CancelBtn.setName(org.openide.util.NbBundle.getMessage(PortConfigDlg.class, "PortConfigDlg.CancelBtn")); // NOI18N
        CancelBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                CancelBtnActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jPanel1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 374, Short.MAX_VALUE)
                        .addComponent(OKBtn, javax.swing.GroupLayout.PREFERRED_SIZE, 67, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(CancelBtn, javax.swing.GroupLayout.PREFERRED_SIZE, 67, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );

        // OK and Cancel are linked to the same width and height.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {CancelBtn, OKBtn});

        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE, false)
                    .addComponent(CancelBtn)
                    .addComponent(OKBtn))
                .addContainerGap())
        );

        layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {CancelBtn, OKBtn});

        jPanel1.getAccessibleContext().setAccessibleName(org.openide.util.NbBundle.getMessage(PortConfigDlg.class, "PortConfigDlg.jPanel1.AccessibleContext.accessibleName")); // NOI18N

        pack();
    }

    /**
     * Undo/redo is switched back on before the originals are written, so those writes happen while
     * it is active. Only Bus Speed is copied back to each original; other property edits on the
     * clones are dropped. Each clone is matched to its original by type and number. A match exists
     * because the clones were made from this same port list.
     */
    private void OKBtnActionPerformed(java.awt.event.ActionEvent evt) {
        //save it
        UndoRedoManager.getDefault().setActive(true);
        int size = portInfoCombo.getModel().getSize();
        for (int i = 0; i < size; i++) {
            Port clonedport = portInfoCombo.getItemAt(i);
            Port origPort = comm.getPortManager().getSpecificPort(clonedport.getPortType(), clonedport.getPortNumber());
            origPort.setPortBusSpeed(clonedport.getPortBusSpeed());

        }
        dispose();
    }


    private void CancelBtnActionPerformed(java.awt.event.ActionEvent evt) {
        dispose();
    }

    /**
     * Each selection change rebuilds the sheet for the newly selected clone.
     */
    private void portInfoComboActionPerformed(java.awt.event.ActionEvent evt) {
        //displays its port properties

        displayPortProperties();
    }

    /**
     * This runs for OK, Cancel, Escape and the window close button (DISPOSE_ON_CLOSE). It restores
     * the undo/redo state that the constructor turned off.
     */
    @Override
    public void dispose() {
        super.dispose();
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(tabKeyDispatcher);
        UndoRedoManager.getDefault().setActive(true);
    }
}
