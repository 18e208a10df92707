/*
 * Lets the user edit which protocol instances of the active project are in use, and the terminal
 * ECU and owner ECUs of each one in use, then commit all of it in one undoable step.
 * initializeDialog must run before the dialog is shown: it reads the project's communication
 * handler and fills the working lists and combo boxes with clones of each used and unused
 * instance. It also keeps a second clone of each one, keyed by protocol string key, as the state
 * before editing. Instances move between the unused combo and the used list, and ECUs are added or
 * queued for removal. The dialog registers itself as a vetoable listener on ECUs, so duplicate
 * node IDs, source addresses or names are rejected. OK applies the queued deletions, records a
 * ProtocolEdit holding the before and after maps, and hands the after maps to the handler; the
 * undo manager stays inactive from construction until dispose.
 */
package org.dorvavik.core.communication.ecu;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;
import org.dorvavik.core.communication.AbstractCommunicationObject;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject;
import org.dorvavik.core.communication.protocols.AbstractProtocolInstance;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.project.editor.PersistSizeDialog;
import org.dorvavik.core.project.nodes.listener.NodeNotifyListener;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.undoredo.ProtocolEdit;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.core.test.gui.TestablePropertySheetView;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.documents.RegexConstraintDocument;

/**
 * This class provides GUI for CAN Terminal. 
 * Various fields available in the CAN Terminal configuration dialog all are instantiated from this class
 * and supported functionality is provided by the respective event handlers
 * 
 */
public class TerminalDialog extends PersistSizeDialog implements KeyListener ,VetoableChangeListener{
   
    
    /**
     * Message texts below are fetched from this bundle, with the key written as the readable text
     * itself.
     */
    private static final ResourceBundle BUNDLE = NbBundle.getBundle("org/dorvavik/core/communication/ecu/Bundle");
    /**
     * Upper bound for a J1939 source address, 253 = 0xFD, enforced in vetoableChange; 254 (0xFE)
     * and above are vetoed.
     */
    private static final int SOURCE_ADDRESS_MAX_RANGE = 253;
    /**
     * Longest ECU name that addECUBtnActionPerformed accepts, counted after trimming.
     */
    private static final int MAX_LENGTH_ECU_NAME = 255;
    /**
     * Active project, read each time initializeDialog runs.
     */
    private DmProjekt project;
    /**
     * Communication handler of the active project; it supplies the instances to edit and receives
     * the result on OK, and it stays null until initializeDialog has run.
     */
    private ICommunicationHandler comm;
    /**
     * Backs listSupportedPortProtocol and holds the same used instances as usedProtocolList, in
     * the order they were added.
     */
    private final DefaultListModel<AbstractProtocolInstance> model;
    /**
     * Working copies of the instances currently in use; on OK they become the used map given to
     * the handler.
     */
    private final ArrayList<AbstractProtocolInstance> usedProtocolList;
    /**
     * Working copies of the instances not in use, shown in cmbProtocolPort; on OK each is
     * reInit'ed and becomes the unused map.
     */
    private final ArrayList<AbstractProtocolInstance> unUsedProtocolList;
    /**
     * Separate clone of each used instance taken at open and never shown or edited, keyed by
     * protocol string key, and passed to ProtocolEdit as the used state before editing.
     */
    private final HashMap<String,AbstractProtocolInstance> clonedUsedProtocolInstances;
    /**
     * Same as clonedUsedProtocolInstances, but for the instances that were unused at open.
     */
    private final HashMap<String,AbstractProtocolInstance> clonedUnUsedProtocolInstances;
    /**
     * ECU objects the user chose to remove; they leave cmbECU at once, but their owning instance
     * removes them only in btnOkActionPerformed, so Cancel drops the whole queue.
     */
    private final ArrayList<AbstractECUObject> deletedECUIDList;
    private JButton addBtn;
    private JButton addECUBtn;
    private JButton btnOk;
    private JButton cancelBtn;
    /**
     * Owner ECUs of the instance selected in cmbSelectProtocol, rebuilt by setECUPanel.
     */
    private JComboBox<AbstractECUObject> cmbECU;
    /**
     * Unused instances the user can add with addBtn.
     */
    private JComboBox<AbstractProtocolInstance> cmbProtocolPort;
    /**
     * Used instances; the selected one drives both property panels and every uniqueness check in
     * vetoableChange.
     */
    private JComboBox<AbstractProtocolInstance> cmbSelectProtocol;
    private JPanel ecuPanel;
    /**
     * Shows the properties of the ECU selected in cmbECU.
     */
    private TestablePropertySheetView eculPropertySheetView;
    private JLabel jLabel2;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JList<AbstractProtocolInstance> listSupportedPortProtocol;
    private JButton removeBtn;
    private JButton removeECUBtn;
    private JPanel terminalPanel;
    /**
     * Shows the terminal ECU properties of the instance selected in cmbSelectProtocol.
     */
    private TestablePropertySheetView terminalPropertySheetView;
    /**
     * Name for a new owner ECU; Enter (keyPressed) or the Add ECU button creates it.
     */
    private JTextField txtECUName;

    /**
     * initComponents must come first because init attaches listeners and the model to the
     * components it creates; the final collections are assigned before init because init hands
     * model to the list.
     */
    public TerminalDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // Keeps the undo manager inactive so property edits made in this dialog are not recorded
        // one by one; dispose turns it back on.
        UndoRedoManager.getDefault().setActive(false);
        this.clonedUsedProtocolInstances = new HashMap<>();
        this.clonedUnUsedProtocolInstances = new HashMap<>();
        this.unUsedProtocolList = new ArrayList<>();
        this.usedProtocolList = new ArrayList<>();
        this.deletedECUIDList = new ArrayList<>();
        this.model = new DefaultListModel<>();
        // Runs last because it needs model to exist.
        init();
    }

    private void init() {
        // Escape goes through the same handler as the Cancel button; that handler ignores its
        // event, so passing null is harmless.
        final Action escapeAction = new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                ActionEvent evt  = null;
                TerminalDialog.this.cancelBtnActionPerformed(evt);
            }
        };
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
                0, false);
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape work whichever child of the dialog has
        // focus.
        this.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escapeKeyStroke, "escape");
        this.getRootPane().getActionMap().put("escape", escapeAction);
        // The dialog is the key listener here so that Enter in the name field reaches keyPressed
        // and adds an ECU.
        this.txtECUName.addKeyListener(this);
        this.listSupportedPortProtocol.setModel(model);
        // The Remove button follows the list selection, enabled only while a row is selected.
        this.listSupportedPortProtocol.addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (TerminalDialog.this.listSupportedPortProtocol.getSelectedIndex() != -1) {
                    removeBtn.setEnabled(true);
                } else {
                    removeBtn.setEnabled(false);
                }
            }
        });
        if (this.listSupportedPortProtocol.getModel().getSize() < 0) {
            String titlePanel1 = BUNDLE.getString("TerminalECUConfiguration");
            terminalPanel.setBorder(BorderFactory.createTitledBorder(titlePanel1));
            String titleECUPanel = BUNDLE.getString("Provide_configuration_for_other_ECU(s)_on_the_network");
            ecuPanel.setBorder(BorderFactory.createTitledBorder(titleECUPanel));
        }

    }

    /**
     * This method will Remove a Protocol from UseProtocolList
     *
     * @param protocolInstanceToRemove the protocol instance to be removed
     */
    private void removeProtcolInstance(AbstractProtocolInstance protocolInstanceToRemove) {
        // Starts as true, so an instance without owner ECUs is removed without asking.
        boolean deleteConfirmed = true;
        // Confirmation is asked only when the instance owns ECUs, because removing it discards
        // them.
        if (protocolInstanceToRemove.getAllOwnerECU().size() > 0) {
            final Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
            int optionSelected = JOptionPane.showConfirmDialog(win, BUNDLE.getString("Deleting this protocol instance will delete all contained ECU's.") + "\n" +
                    BUNDLE.getString("This project has variables whose owner is these ECU's.") + "\n"
                    + BUNDLE.getString("Owner of these variables will now be PClient.") + "\n"
                    + BUNDLE.getString("This operation can not be undo.Do you want to continue?"),
                    "Confirm ECU(s) deletion...",
                    JOptionPane.YES_NO_OPTION);
            // Only Yes continues; No, Cancel, or closing the prompt (CLOSED_OPTION) keep the
            // instance in use.
            if (optionSelected == javax.swing.JOptionPane.NO_OPTION || optionSelected == javax.swing.JOptionPane.CANCEL_OPTION || optionSelected == javax.swing.JOptionPane.CLOSED_OPTION) {
                deleteConfirmed = false;
            }
        }
        if (deleteConfirmed) {
            // Moves the instance from the used side (list model, usedProtocolList,
            // cmbSelectProtocol) to the unused side (unUsedProtocolList, cmbProtocolPort), then
            // redraws both property panels because the selected used instance may have changed.
            this.model.removeElement(protocolInstanceToRemove);
            // reInit is called before the instance joins the unused list, as btnOkActionPerformed
            // also does for every unused instance.
            protocolInstanceToRemove.reInit();
            this.usedProtocolList.remove(protocolInstanceToRemove);
            this.cmbSelectProtocol.removeItem(protocolInstanceToRemove);
            this.unUsedProtocolList.add(protocolInstanceToRemove);
            this.cmbProtocolPort.addItem(protocolInstanceToRemove);
            displayTerminalProperties();
            displayECUProperties();
        }
    }
    /**
     * Re-initialize all fields and flags
     * 
     */

    private void reInit() {
        // Clears all working state and all three combo boxes so that a repeated initializeDialog
        // starts empty and does not stack clones from a previous opening.
        model.removeAllElements();
        deletedECUIDList.clear();
        clonedUsedProtocolInstances.clear();
        clonedUnUsedProtocolInstances.clear();
        unUsedProtocolList.clear();
        usedProtocolList.clear();
        cmbProtocolPort.removeAllItems();
        cmbSelectProtocol.removeAllItems();
        cmbECU.removeAllItems();
    }

    /**
     * Derives the enabled state of the ECU controls and Remove from what the combo boxes and the
     * list currently hold. With no used instance the whole ECU area is off. Add ECU is switched
     * off at the end in every case; txtECUNameKeyReleased turns it on again once the name field
     * holds text.
     */
    private void enableButtons() {
        if (cmbSelectProtocol.getItemCount() == 0) {
            cmbSelectProtocol.setEnabled(false);
            txtECUName.setEnabled(false);
            cmbECU.setEnabled(false);
            removeECUBtn.setEnabled(false);
        } else {
            cmbSelectProtocol.setEnabled(true);
            txtECUName.setEnabled(true);
            if (cmbECU.getItemCount() != 0) {
                cmbECU.setEnabled(true);
                // These are the names addBtnActionPerformed builds for a J1939 instance's
                // automatic ECU; only names exactly equal to one of these two strings are kept
                // from removal.
                String anyECU1 = "CAN1:Any ECU";
                String anyECU2 = "CAN2:Any ECU";
                // Selected item can be null when the combo has items but nothing is selected, so
                // Remove ECU is then off.
                AbstractECUObject selectedECU = (AbstractECUObject) cmbECU.getSelectedItem();
                if (selectedECU != null) {
                    if (selectedECU.getEcuName().equals(anyECU1) || selectedECU.getEcuName().equals(anyECU2)) {
                        removeECUBtn.setEnabled(false);
                    } else {
                        removeECUBtn.setEnabled(true);
                    }
                } else {
                    removeECUBtn.setEnabled(false);
                }
            } else {
                // No owner ECUs for the selected instance, so there is nothing to pick or remove.
                addECUBtn.setEnabled(false);
                removeECUBtn.setEnabled(false);
                cmbECU.setEnabled(false);
            }

        }
        // Same rule as the list selection listener in init, applied here after changes made in
        // code.
        if (listSupportedPortProtocol.getSelectedIndex() == -1) {
            removeBtn.setEnabled(false);
        } else {
            removeBtn.setEnabled(true);
        }
        addECUBtn.setEnabled(false);
    }

    /**
     * Initializes all elements in this dialogs which are being used in display
     * (i.e. all elements in Configuration dialog)
     *
     */
    public void initializeDialog() {
        // Must be called before showing the dialog; it sets project and comm, which every later
        // handler uses.
        UndoRedoManager.getDefault().setActive(false);
        this.project = ActiveProjectHandler.getDefault().getActiveProject();
        this.comm = project.getCommManager();
        // Clears anything left from a previous opening before refilling.
        reInit();

        // Each unused instance is cloned twice: one clone is edited and shown, the other is stored
        // untouched as the before-state. Two instances with the same protocol string key would
        // leave only the later one in the map.
        for (AbstractProtocolInstance unusedProtcol : comm.getAllUnusedProtocolInstances()) {
            AbstractProtocolInstance clonedUnusedProtocol = unusedProtcol.clone();
            this.cmbProtocolPort.addItem(clonedUnusedProtocol);
            this.unUsedProtocolList.add(clonedUnusedProtocol);
            this.clonedUnUsedProtocolInstances.put(clonedUnusedProtocol.getProtocolStringKey(), unusedProtcol.clone());
        }

        for (AbstractProtocolInstance usedProtocol : comm.getAllUsedProtocolInstances()) {
            AbstractProtocolInstance clonedUsedProtocol = usedProtocol.clone();
            this.cmbSelectProtocol.addItem(clonedUsedProtocol);
            this.usedProtocolList.add(clonedUsedProtocol);
            this.model.addElement(clonedUsedProtocol);
            // Registering the dialog on the terminal ECU and each owner ECU lets vetoableChange
            // reject duplicate IDs or names typed into the property sheets. Unused clones are not
            // registered here; addBtnActionPerformed registers the terminal ECU when one is added.
            clonedUsedProtocol.getTerminalECU().addVetoableChangeListener(this);
            for (AbstractECUObject ecu : clonedUsedProtocol.getAllOwnerECU()) {
                ecu.addVetoableChangeListener(this);
            }
            // Stores the second, unedited clone under the same key, for ProtocolEdit.
            this.clonedUsedProtocolInstances.put(clonedUsedProtocol.getProtocolStringKey(), usedProtocol.clone());
        }

        // Selects the first used instance so both panels show something; with no used instance the
        // panels keep their default titles.
        if (!this.usedProtocolList.isEmpty()) {
            cmbSelectProtocol.setSelectedIndex(0);
        }
        displayTerminalProperties();
        setECUPanel();
        // enableButtons runs last so it sees the combo contents that the two calls above produced.
        enableButtons();
    }

    /**
     * Rebuilds cmbECU from the owner ECUs of the selected used instance and selects the first one;
     * with no selected instance the combo stays empty. displayECUProperties then refreshes the ECU
     * sheet for that selection.
     */
    private void setECUPanel() {
        AbstractProtocolInstance protocolIns = (AbstractProtocolInstance) cmbSelectProtocol.getSelectedItem();
        cmbECU.removeAllItems();
        if (protocolIns != null) {
            for (AbstractECUObject arrOwnerECU : protocolIns.getAllOwnerECU()) {
                cmbECU.addItem(arrOwnerECU);
            }
            if (cmbECU.getItemCount() > 0) {
                cmbECU.setSelectedIndex(0);
            }
        }
        displayECUProperties();
    }

    /**
     * Method to display the terminal Properties Panel
     *
     */
    private void displayTerminalProperties() {
        // The title joins protocol name, port type and port number; e.g. name J1939, port type
        // text CAN and number 1 give "... J1939 running on CAN1", with no space between type and
        // number.
        if (cmbSelectProtocol.getSelectedItem() != null) {
            AbstractProtocolInstance protocolInstance = (AbstractProtocolInstance) cmbSelectProtocol.getSelectedItem();
            String titlePanel = BUNDLE.getString("Provide Terminal ECU Configuration for") + " "
                    + protocolInstance.getProtocolName() + " " + BUNDLE.getString("running on")
                    + " " + protocolInstance.getPortType().toString() + protocolInstance.getPortNumber();
            terminalPanel.setBorder(
                    BorderFactory.createTitledBorder(titlePanel));
            // The node wraps the terminal ECU clone itself, so edits in the sheet change that
            // clone directly, guarded by vetoableChange.
            ECUPropertyNode propertiesNode = new ECUPropertyNode(protocolInstance.getTerminalECU());
            terminalPropertySheetView.setNodes(new Node[]{propertiesNode});
        } else {
            // With no used instance selected, the sheet is emptied and the generic title restored.
            terminalPropertySheetView.setNodes(null);
            String titlePanel = BUNDLE.getString("TerminalECUConfiguration");
            terminalPanel.setBorder(BorderFactory.createTitledBorder(titlePanel));
        }
        // Every terminal refresh also rebuilds the ECU combo, which moves the ECU selection back
        // to the first item.
        setECUPanel();
    }
    
    /**
     * Sets the Properties of the selected ECU Node
     * 
     */
    private void displayECUProperties() {
        // Stays empty when an instance is selected but has no ECU, which leaves the ECU panel
        // border with an empty title and the previous sheet in place.
        String titleECUPanel = "";
        if(cmbSelectProtocol.getSelectedItem() != null){
            if (cmbECU.getSelectedItem() != null) {
                final AbstractECUObject selectedECU = cmbECU.getItemAt(cmbECU.getSelectedIndex());
                // Each call attaches another listener to the selected ECU; on a "Name" change it
                // repaints cmbECU so the combo shows the new name.
                selectedECU.addPropertyChangeListener(new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        String propertyName = evt.getPropertyName() ; 
                        if(propertyName.equals("Name")){
                            cmbECU.repaint();
                        }
                    }
                });
                ECUPropertyNode propertiesNode = new ECUPropertyNode(selectedECU);
                this.eculPropertySheetView.setNodes(new Node[]{propertiesNode});
                AbstractProtocolInstance protocolInstance = (AbstractProtocolInstance) cmbSelectProtocol.getSelectedItem();
                if (protocolInstance != null) {
                    // Same title layout as the terminal panel, with " for " and the instance
                    // inserted after the ECU-panel heading.
                    titleECUPanel = BUNDLE.getString("Provide_configuration_for_other_ECU(s)_on_the_network") + " for " + protocolInstance.getProtocolName() + " " + BUNDLE.getString("running on")
                            + " " + protocolInstance.getPortType().toString() + protocolInstance.getPortNumber();
                }
            }
        }else{
            // No used instance selected: generic heading and an empty sheet.
            titleECUPanel = BUNDLE.getString("Provide_configuration_for_other_ECU(s)_on_the_network") ;
            this.eculPropertySheetView.setNodes(null);
        }
        ecuPanel.setBorder(BorderFactory.createTitledBorder(titleECUPanel));
    }

    @Override
    public void keyTyped(KeyEvent e) {
        
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // Only Enter is handled; the beep sounds even when the field is empty, and the ECU is
        // added only when it is not.
        int key = e.getKeyCode();
        ActionEvent evt  = null ; 
        if (key == KeyEvent.VK_ENTER) {
            Toolkit.getDefaultToolkit().beep();
            if (!txtECUName.getText().isEmpty()) {
                addECUBtnActionPerformed(evt);
            }
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
        
    }

    /**
     * Called by a registered ECU object before a property change takes effect. Each case first
     * shows an error dialog and then throws PropertyVetoException, which makes the ECU keep its
     * old value. Cases match on the literal property name; any other property passes through
     * unchecked.
     */
    @Override
    public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
        switch (evt.getPropertyName()) {
            case "Node ID":
                // Skipped when the new value is not a Number; otherwise the new ID must be unique
                // among instances sharing the selected instance's protocol string key. E.g. an ID
                // of 31 appears in the message as 0x1f.
                if ((evt.getOldValue() != evt.getNewValue()) &&  evt.getNewValue() instanceof Number ) {
                  
                    int newValue = ((Number) evt.getNewValue()).intValue();
                    // The check uses whatever instance cmbSelectProtocol shows, which is also the
                    // instance whose ECUs the panels are displaying.
                    AbstractProtocolInstance selectedProtocolInstance = (AbstractProtocolInstance) cmbSelectProtocol.getSelectedItem();
                    boolean uniqueNodeId = this.isECUNodeIDUnique(selectedProtocolInstance, newValue);
                    if (!uniqueNodeId) {
                        final String msg = BUNDLE.getString("This_NodeID") + "0x"
                                + java.lang.Long.toHexString(newValue) + " "
                                + BUNDLE.getString("is_already_defined_in_CANopen_Terminal") + "."
                                + BUNDLE.getString("Please_specify_another_NodeID") + ".";
                        final String titlemsg = BUNDLE.getString("Duplicate_NodeID");
                        final Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
                        JOptionPane.showMessageDialog(win, msg, titlemsg, JOptionPane.ERROR_MESSAGE);
                        throw new PropertyVetoException(msg, evt);
                    }
                }   
                break;
            case "Source Address":
                if ((evt.getOldValue() != evt.getNewValue()) ) {
                    // Range is checked before uniqueness: 254 fails with "0xFE" (upper case),
                    // while 253 passes on to the duplicate check.
                    int sourceAdd = (Integer) evt.getNewValue();
                    if (sourceAdd > SOURCE_ADDRESS_MAX_RANGE) {
                        final String msg = BUNDLE.getString("This_Source_address") + " 0x"
                                + java.lang.Long.toHexString(sourceAdd).toUpperCase() + " "
                                + BUNDLE.getString("exceeds_the_range_of_Source_Address_0xFD") + " "
                                + BUNDLE.getString("Please_enter_another_source_address_between_0x0_to_0xFD") + ".";
                        final String titlemsg = BUNDLE.getString("Exceeds_Range");
                        final Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
                        JOptionPane.showMessageDialog(win, msg, titlemsg, JOptionPane.ERROR_MESSAGE);
                        throw new PropertyVetoException(msg, evt);
                    }
                    AbstractProtocolInstance selectedProtocolInstance = (AbstractProtocolInstance) cmbSelectProtocol.getSelectedItem();
                    boolean uniqueNodeId = this.isECUNodeIDUnique(selectedProtocolInstance, sourceAdd);
                    if (!uniqueNodeId) {
                        // The duplicate message prints the hex value in lower case, unlike the
                        // range message above.
                        final String msg = BUNDLE.getString("This_Source_address") + " 0x"
                                + java.lang.Long.toHexString((Integer) evt.getNewValue()) + " "
                                + BUNDLE.getString("is_already_defined_in_J1939_Terminal") + "."
                                + BUNDLE.getString("Please_specify_another_Source_Address") + ".";
                        final String titlemsg = BUNDLE.getString("Duplicate_Source_Address");
                        final Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
                        JOptionPane.showMessageDialog(win, msg, titlemsg, JOptionPane.ERROR_MESSAGE);
                        throw new PropertyVetoException(msg, evt);
                    }
                }    
                break;
            // No range check here, only the same uniqueness check used for node IDs and source
            // addresses.
            case "Preferred Source Address":
                if ((evt.getOldValue() != evt.getNewValue())) {
                    AbstractProtocolInstance selectedProtocolInstance = (AbstractProtocolInstance) cmbSelectProtocol.getSelectedItem();
                    boolean uniqueNodeId = this.isECUNodeIDUnique(selectedProtocolInstance,(Integer) evt.getNewValue());
                    if (!uniqueNodeId) {
                        final String msg = BUNDLE.getString("This_Preferred_Source_Address") + " 0x"
                                + java.lang.Long.toHexString((Integer) evt.getNewValue()) + " "
                                + BUNDLE.getString("is_already_defined_in_some_J1939_ECU") + "."
                                + BUNDLE.getString("Please_specify_another_Preferred_Source_Address") + ".";
                        final String titlemsg = BUNDLE.getString("Duplicate_Preffered_Source_Address");
                        final Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
                        JOptionPane.showMessageDialog(win, msg, titlemsg, JOptionPane.ERROR_MESSAGE);
                        throw new PropertyVetoException(msg, evt);
                    }
                }    
                break; 
            // A null name is refused outright with the shared NULL_VALUE_NOT_ALLOWED text from
            // DmPropertyBase's bundle.
            case "Name":
                if ((evt.getOldValue() != evt.getNewValue())) {
                    if (evt.getNewValue() == null) {
                        final String message = NbBundle.getMessage(DmPropertyBase.class, "NULL_VALUE_NOT_ALLOWED", evt.getPropertyName());
                        final String title = "Error";
                        final Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
                        JOptionPane.showMessageDialog(win, message, title, JOptionPane.ERROR_MESSAGE);
                        throw new PropertyVetoException(message, evt);
                    }
                    // The new name is trimmed before comparison, and a null old name is treated as
                    // "", so the check compares against the ECUs of every used and unused
                    // instance.
                    final String newECUName = evt.getNewValue().toString().trim();
                    String oldECUName = "";
                    if (evt.getOldValue() != null) {
                        oldECUName = evt.getOldValue().toString();
                    }
                    if (!isECUNameUnique(oldECUName, newECUName)) {
                        final String message = BUNDLE.getString("ECU_Name_already_exits");
                        final String title = BUNDLE.getString("Duplicate_Name");
                        final Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
                        JOptionPane.showMessageDialog(win, message, title, JOptionPane.ERROR_MESSAGE);
                        throw new PropertyVetoException(message, evt);
                    }
                }    
                break;
            default:
                break;
        }
    }

    /**
     * Adapts a communication object to a NetBeans node for the property sheet views. The sheet is
     * produced by the object's own createSheet. Registering as the object's NodeNotifyListener
     * lets it ask for refreshProperties, which rebuilds the sheet and repaints cmbECU so a changed
     * name shows there.
     */
    private class ECUPropertyNode extends AbstractNode implements NodeNotifyListener {

        private final AbstractCommunicationObject ecuOwner;

        protected ECUPropertyNode(AbstractCommunicationObject ecu) {
            // Leaf node with the wrapped object in its lookup.
            super(Children.LEAF, Lookups.singleton(ecu));
            this.ecuOwner = ecu;
            this.ecuOwner.addNodeNotifyListener(this);
        }

        @Override
        public String toString() {
            return super.toString();
        }

        @Override
        protected Sheet createSheet() {
            return this.ecuOwner.createSheet();
        }

        @Override
        public void refreshProperties() {
            setSheet(createSheet());
            // Repaint only when the object has a name; the combo renders ECUs by their text.
            if(this.ecuOwner.getName() != null){
                cmbECU.repaint();
            }
        }

        @Override
        public void childrenChanged() {
        }

        @Override
        public void refreshDisplayName() {
        }
    }

    /**
     * Node over a plain list of DmPropertyBase properties; its sheet comes from
     * DmPropertyBase.createPropertySheet and it ignores every notification.
     */
    private class TerPropertyNode1 extends AbstractNode implements NodeNotifyListener {

        private final ArrayList<DmPropertyBase> arrProperties;

        TerPropertyNode1(ArrayList<DmPropertyBase> arrProperties) {
            super(Children.LEAF, Lookups.singleton(arrProperties));
            this.arrProperties = arrProperties;
        }

        @Override
        public String toString() {
            return super.toString();
        }

        @Override
        protected Sheet createSheet() {
            Sheet sheet = DmPropertyBase.createPropertySheet(this.arrProperties);
            return sheet;
        }

        @Override
        public void refreshProperties() {
        }

        @Override
        public void childrenChanged() {
        }

        @Override
        public void refreshDisplayName() {
        }
    }
    /**
     * Selects the first entry of the cmbProtocolPort ComboBox whose text contains the given name.
     * 
     * @param name text to look for
     */
    public void setSelectedCanProtocol(String name){
        for(int i=0; i < cmbProtocolPort.getItemCount();i++){
            if(cmbProtocolPort.getItemAt(i).toString().contains(name)){
                cmbProtocolPort.setSelectedIndex(i);
                break;
            }
        }
    }

    /**
     * Creates every component, wires each listener to the matching handler method below, and lays
     * out three areas with GroupLayout: the instance chooser and used list on top, the terminal
     * and ECU panels in the middle, OK and Cancel at the bottom.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        cmbProtocolPort = new JComboBox<>();
        addBtn = new JButton();
        jLabel2 = new JLabel();
        jScrollPane1 = new JScrollPane();
        listSupportedPortProtocol = new JList<>();
        removeBtn = new JButton();
        btnOk = new JButton();
        cancelBtn = new JButton();
        jPanel2 = new JPanel();
        terminalPanel = new JPanel();
        terminalPropertySheetView = new org.dorvavik.core.test.gui.TestablePropertySheetView();
        ecuPanel = new JPanel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        txtECUName = new JTextField();
        cmbECU = new JComboBox<>();
        addECUBtn = new JButton();
        removeECUBtn = new JButton();
        eculPropertySheetView = new org.dorvavik.core.test.gui.TestablePropertySheetView();
        cmbSelectProtocol = new JComboBox<>();

        // Closing the window calls dispose, which also turns the undo manager back on.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(org.openide.util.NbBundle.getMessage(TerminalDialog.class, "TerminalDialog.title")); // NOI18N
        // Lower bound on the dialog size; pack at the end of this method cannot shrink it below
        // 750 by 663.
        setMinimumSize(new java.awt.Dimension(750, 663));

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(TerminalDialog.class, "TerminalDialog.jPanel1.border.title"))); // NOI18N
        jPanel1.setName(org.openide.util.NbBundle.getMessage(TerminalDialog.class, "TerminalDialog_TOPPANEL")); // NOI18N

        cmbProtocolPort.setName(org.openide.util.NbBundle.getMessage(TerminalDialog.class, "TerminalDialog_ALLPROTOCOLS")); // NOI18N
        cmbProtocolPort.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmbProtocolPortActionPerformed(evt);
            }
        });

        addBtn.setText(org.openide.util.NbBundle.getMessage(TerminalDialog.class, "TerminalDialog.addBtn.text")); // NOI18N
        addBtn.setName(org.openide.util.NbBundle.getMessage(TerminalDialog.class, "TerminalDialog_ADD")); // NOI18N
        addBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addBtnActionPerformed(evt);
            }
        });

        jLabel2.setText(org.openide.util.NbBundle.getMessage(TerminalDialog.class, "TerminalDialog.jLabel2.text")); // NOI18N
        jLabel2.setName(org.openide.util.NbBundle.getMessage(TerminalDialog.class, "TerminalDialog_PORTS")); // NOI18N

        listSupportedPortProtocol.setName(org.openide.util.NbBundle.getMessage(TerminalDialog.class, "TerminalDialog_PROTOCOL_LIST")); // NOI18N
        jScrollPane1.setViewportView(listSupportedPortProtocol);

        removeBtn.setText(org.openide.util.NbBundle.getMessage(TerminalDialog.class, "TerminalDialog.removeBtn.text")); // NOI18N
        removeBtn.setName(org.openide.util.NbBundle.getMessage(TerminalDialog.class, "TerminalDialog_REMOVE")); // NOI18N
        removeBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeBtnActionPerformed(evt);
            }
        });

        // Top panel: unused-instance combo with Add on one row, label, then the used list with
        // Remove beside it.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addComponent(cmbProtocolPort, 0, 710, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(addBtn, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE))
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 710, Short.MAX_VALUE)
                        .addGap(10, 10, 10)
                        .addComponent(removeBtn, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jLabel2))
                .addContainerGap())
        );

        // Gives Add and Remove the same width; the vertical call below does the same for height.
        jPanel1Layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {addBtn, removeBtn});

        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cmbProtocolPort, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(addBtn))
                .addGap(4, 4, 4)
                .addComponent(jLabel2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(removeBtn)
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {addBtn, removeBtn});

        btnOk.setText(org.openide.util.NbBundle.getMessage(TerminalDialog.class, "TerminalDialog.btnOk.text")); // NOI18N
        btnOk.setName(org.openide.util.NbBundle.getMessage(TerminalDialog.class, "TerminalDialog_OK")); // NOI18N
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        cancelBtn.setText(org.openide.util.NbBundle.getMessage(TerminalDialog.class, "TerminalDialog.cancelBtn.text")); // NOI18N
        cancelBtn.setName(org.openide.util.NbBundle.getMessage(TerminalDialog.class, "TerminalDialog_CANCEL")); // NOI18N
        cancelBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelBtnActionPerformed(evt);
            }
        });

        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(TerminalDialog.class, "TerminalDialog.jPanel2.border.title"))); // NOI18N
        jPanel2.setName(org.openide.util.NbBundle.getMessage(TerminalDialog.class, "TerminalDialog_BOTTOM_PANEL")); // NOI18N

        terminalPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(TerminalDialog.class, "TerminalDialog.terminalPanel.border.title"))); // NOI18N
        terminalPanel.setName(org.openide.util.NbBundle.getMessage(TerminalDialog.class, "TerminalDialog_TERMINAL_PANEL")); // NOI18N

        terminalPropertySheetView.setDescriptionAreaVisible(false);
        terminalPropertySheetView.setName(org.openide.util.NbBundle.getMessage(TerminalDialog.class, "TerminalDialog_TERMINAL_PROP")); // NOI18N

        // The terminal sheet fills the terminal panel in both directions.
        GroupLayout terminalPanelLayout = new GroupLayout(terminalPanel);
        terminalPanel.setLayout(terminalPanelLayout);
        terminalPanelLayout.setHorizontalGroup(terminalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(terminalPropertySheetView, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 785, Short.MAX_VALUE)
        );
        terminalPanelLayout.setVerticalGroup(terminalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(terminalPropertySheetView, GroupLayout.DEFAULT_SIZE, 91, Short.MAX_VALUE)
        );

        ecuPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(TerminalDialog.class, "TerminalDialog.ecuPanel.border.title"))); // NOI18N
        ecuPanel.setName(org.openide.util.NbBundle.getMessage(TerminalDialog.class, "TerminalDialog_ECU_PANEL")); // NOI18N

        jLabel4.setText(org.openide.util.NbBundle.getMessage(TerminalDialog.class, "TerminalDialog.jLabel4.text")); // NOI18N
        jLabel4.setName(org.openide.util.NbBundle.getMessage(TerminalDialog.class, "TerminalDialog_ECU_NAME")); // NOI18N

        jLabel5.setText(org.openide.util.NbBundle.getMessage(TerminalDialog.class, "TerminalDialog.jLabel5.text")); // NOI18N
        jLabel5.setName(org.openide.util.NbBundle.getMessage(TerminalDialog.class, "TerminalDialog_SELECT_ECU")); // NOI18N

        // The pattern admits only letters, digits, underscore and @, so the name field holds only
        // those characters.
        txtECUName.setDocument(new RegexConstraintDocument("[@0-9A-Za-z_]*"));
        txtECUName.setName(org.openide.util.NbBundle.getMessage(TerminalDialog.class, "TerminalDialog_TEXT_NAME")); // NOI18N
        // This release listener toggles Add ECU; the dialog's own KeyListener added in init
        // handles Enter.
        txtECUName.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtECUNameKeyReleased(evt);
            }
        });

        cmbECU.setName(org.openide.util.NbBundle.getMessage(TerminalDialog.class, "TerminalDialog_SELECT_ECU_CMB")); // NOI18N
        // The item listener's handler is empty; selection work is done in the action listener
        // below.
        cmbECU.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                cmbECUItemStateChanged(evt);
            }
        });
        cmbECU.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmbECUActionPerformed(evt);
            }
        });

        addECUBtn.setText(org.openide.util.NbBundle.getMessage(TerminalDialog.class, "TerminalDialog.addECUBtn.text")); // NOI18N
        addECUBtn.setName(org.openide.util.NbBundle.getMessage(TerminalDialog.class, "TerminalDialog_ADD_ECU")); // NOI18N
        addECUBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addECUBtnActionPerformed(evt);
            }
        });

        removeECUBtn.setText(org.openide.util.NbBundle.getMessage(TerminalDialog.class, "TerminalDialog.removeECUBtn.text")); // NOI18N
        removeECUBtn.setName(org.openide.util.NbBundle.getMessage(TerminalDialog.class, "TerminalDialog_REMOVE_ECU")); // NOI18N
        removeECUBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeECUBtnActionPerformed(evt);
            }
        });

        eculPropertySheetView.setDescriptionAreaVisible(false);
        eculPropertySheetView.setName(org.openide.util.NbBundle.getMessage(TerminalDialog.class, "TerminalDialog_ECU_PROP_SHEET")); // NOI18N

        // ECU panel: name field and Add ECU on the first row, ECU combo and Remove ECU on the
        // second, the ECU sheet filling the rest.
        GroupLayout ecuPanelLayout = new GroupLayout(ecuPanel);
        ecuPanel.setLayout(ecuPanelLayout);
        ecuPanelLayout.setHorizontalGroup(ecuPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, ecuPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(ecuPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jLabel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(10, 10, 10)
                .addGroup(ecuPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cmbECU, 0, 607, Short.MAX_VALUE)
                    .addComponent(txtECUName, GroupLayout.DEFAULT_SIZE, 607, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(ecuPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(removeECUBtn, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(addECUBtn, GroupLayout.DEFAULT_SIZE, 82, Short.MAX_VALUE))
                .addContainerGap())
            .addComponent(eculPropertySheetView, GroupLayout.DEFAULT_SIZE, 785, Short.MAX_VALUE)
        );
        ecuPanelLayout.setVerticalGroup(ecuPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(ecuPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(ecuPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtECUName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4)
                    .addComponent(addECUBtn))
                .addGroup(ecuPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(ecuPanelLayout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(ecuPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(cmbECU, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(removeECUBtn)))
                    .addGroup(ecuPanelLayout.createSequentialGroup()
                        .addGap(14, 14, 14)
                        .addComponent(jLabel5)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(eculPropertySheetView, GroupLayout.DEFAULT_SIZE, 104, Short.MAX_VALUE))
        );

        cmbSelectProtocol.setName(org.openide.util.NbBundle.getMessage(TerminalDialog.class, "TerminalDialog_SELECT_PROTOCOL_INSTANCE")); // NOI18N
        // Choosing another used instance refreshes both panels and the buttons.
        cmbSelectProtocol.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmbSelectProtocolActionPerformed(evt);
            }
        });

        // Middle panel: instance selector over the terminal panel over the ECU panel.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                        .addComponent(cmbSelectProtocol, 0, 710, Short.MAX_VALUE)
                        .addGap(101, 101, 101))
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(ecuPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(terminalPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap()))
                )
        );
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(cmbSelectProtocol, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(terminalPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(ecuPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(52, 52, 52))
        );

        // Content pane: top panel at a fixed height of 164, middle panel taking the spare height,
        // buttons right-aligned at the bottom.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(btnOk, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(cancelBtn, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, 164, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnOk)
                    .addComponent(cancelBtn))
                .addContainerGap())
        );

        // Sizes the dialog to its preferred layout size.
        pack();
    }

    private void cmbECUActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmbECUActionPerformed
    {//GEN-HEADEREND:event_cmbECUActionPerformed
        // Fires on every selection change, including those caused by addItem, removeItem and
        // removeAllItems in code; index -1 means the combo is now empty or has no selection.
        if (cmbECU.getSelectedIndex() > -1) {
            this.displayECUProperties();
        } else {
            this.eculPropertySheetView.setNodes(null);
        }
        if (cmbECU.getSelectedIndex() == -1) {
            cmbECU.setEnabled(false);
        }
        // Runs after the branch above, so it may turn the combo back on if items remain.
        enableButtons();
    }//GEN-LAST:event_cmbECUActionPerformed

    private void removeECUBtnActionPerformed(ActionEvent evt)//GEN-FIRST:event_removeECUBtnActionPerformed
    {//GEN-HEADEREND:event_removeECUBtnActionPerformed
        // Nothing to do when no ECU is selected.
        AbstractECUObject ecuRemoved = (AbstractECUObject) cmbECU.getSelectedItem();
        if (ecuRemoved != null) {
            String ecuName = ecuRemoved.getName();
            boolean delflag = true;
            // Variables are looked up by ECU name in the live handler, not in the clones.
            if (comm.getVariableHandler().getAllVariablesForOwner(ecuName).size() > 0) {
                final Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
                final int ecuDeleteDialogButton = JOptionPane.YES_NO_OPTION;
                int optionSelected = JOptionPane.showConfirmDialog(win, BUNDLE.getString("This project has variables whose owner is this ECU.") + "\n"
                        + BUNDLE.getString("Owner of these variables will now be PClient.") + "\n"
                        + BUNDLE.getString("This operation can not be undo.Do you want to continue?"),
                        BUNDLE.getString("Confirm_ECU_deletion"), ecuDeleteDialogButton);
                // Only an explicit No stops here; closing this prompt goes on to deleteECU, which
                // asks its own question.
                if (optionSelected == javax.swing.JOptionPane.NO_OPTION) {
                    delflag = false;
                }
            }
            if (delflag) {
                deleteECU(ecuRemoved);
            }
        }
    }//GEN-LAST:event_removeECUBtnActionPerformed
    /**
     * Asks for confirmation and marks the given ECU for deletion
     * 
     * @param ecuToBeRemoved the ECU to remove
     * @return always false
     */
    private boolean deleteECU(AbstractECUObject ecuToBeRemoved) {
        // Mappings are fetched from the selected instance's protocol by ECU ID. The prompt lists
        // each non-null mapping name on its own line, or else asks plainly. Only a return of 0
        // from CommonUtils.showOptionDialog removes the ECU from cmbECU and queues it in
        // deletedECUIDList; the owning instance is left untouched until OK.
        AbstractProtocolInstance protocolInstance = (AbstractProtocolInstance) cmbSelectProtocol.getSelectedItem();
        boolean ecuDeleted = false;
        int ecuID = ecuToBeRemoved.getID();
        ArrayList<AbstractMappingObject> mappingList = protocolInstance.getProtocol().getAllMappingsForECU(ecuID);
        ArrayList<String> messageList = new ArrayList<>();
        String title = BUNDLE.getString("Would_you_like_to_delete");
        String message = "";
        if (!mappingList.isEmpty()) {
            message = BUNDLE.getString("This_ECU_is_an_Owner_Of_some_mapping_object") + "\n";
            for (AbstractMappingObject mappedObjectList1 : mappingList) {
                if (mappedObjectList1 != null) {
                    message = message + mappedObjectList1.getName() + "\n";
                }
            }
        } else {
            message = ecuToBeRemoved.getName() + " ecu will be deleted. Do you want to delete it?";
        }
        // CommonUtils.showOptionDialog takes the title first and the message second in this list.
        messageList.add(title);
        messageList.add(message);
        int returnvalue = CommonUtils.showOptionDialog(messageList);
        if (returnvalue == 0) {
            cmbECU.removeItem(ecuToBeRemoved);
            deletedECUIDList.add(ecuToBeRemoved);
        }
        return ecuDeleted;
    }


    private void cancelBtnActionPerformed(ActionEvent evt)//GEN-FIRST:event_cancelBtnActionPerformed
    {//GEN-HEADEREND:event_cancelBtnActionPerformed
        // Cancel only disposes: nothing is passed to comm, queued deletions are dropped, and
        // dispose re-activates the undo manager.
        dispose();
    }//GEN-LAST:event_cancelBtnActionPerformed

 
    private void addBtnActionPerformed(ActionEvent evt)//GEN-FIRST:event_addBtnActionPerformed
    {//GEN-HEADEREND:event_addBtnActionPerformed
        // cmbProtocolPort can be empty while addBtn is still enabled, so a null selection returns
        // at once.
        AbstractProtocolInstance addedProtocol = (AbstractProtocolInstance) cmbProtocolPort.getSelectedItem();
        // Add is also disabled here, so the next action on the port combo has to enable it again.
        if (addedProtocol == null) {
            addBtn.setEnabled(false);
            return;
        }
        // Only the terminal ECU gets the vetoable listener here; owner ECUs get it when they are
        // created through addECUBtnActionPerformed.
        if (addedProtocol.getTerminalECU() != null) {
            addedProtocol.getTerminalECU().addVetoableChangeListener(this);
        }
        this.model.addElement(addedProtocol);
        this.usedProtocolList.add(addedProtocol);
        // Selecting the new last row enables Remove through the list selection listener.
        listSupportedPortProtocol.setSelectedIndex(listSupportedPortProtocol.getModel().getSize() - 1);
        this.cmbSelectProtocol.addItem(addedProtocol);
        // Selecting the new entry in code may already fire cmbSelectProtocolActionPerformed; the
        // explicit call below refreshes the panels anyway.
        this.cmbSelectProtocol.setSelectedIndex(this.cmbSelectProtocol.getItemCount() - 1);
        displayTerminalProperties();
        // Removing the selected item changes the combo's selection and fires
        // cmbProtocolPortActionPerformed, which turns Add off once the combo is empty.
        cmbProtocolPort.removeItem(addedProtocol);
        this.unUsedProtocolList.remove(addedProtocol);
        if (addedProtocol.getProtocolName().equals("J1939")) {
            // Port type text plus port number plus ":Any ECU", e.g. type CAN and number 2 give
            // "CAN2:Any ECU", which enableButtons keeps from being removed.
            String anyECUName = addedProtocol.getPortType().toString() + addedProtocol.getPortNumber() + ":" + "Any ECU";
            AbstractECUObject anyECU = addedProtocol.createNewOwnerECU(anyECUName);
            addedProtocol.addOwnerECU(anyECU, false);
            // The ECU is added to cmbECU by hand because setECUPanel already ran during
            // displayTerminalProperties, before this ECU existed.
            cmbECU.addItem(anyECU);
            cmbECU.setSelectedItem(anyECU);
        }
        enableButtons();
    }//GEN-LAST:event_addBtnActionPerformed
    /**
     * Will check ECU Node ID is Unique or not
     */
    private boolean isECUNodeIDUnique(AbstractProtocolInstance selectedProtocolInstance, int nodeID) {
        boolean isUnique = true;
        for (AbstractProtocolInstance usedProtocol : this.usedProtocolList) {
            if (usedProtocol.getProtocolStringKey().equals(selectedProtocolInstance.getProtocolStringKey())) {
                if (!usedProtocol.isECUNodeIDUnique(nodeID)) {
                    isUnique = false;
                    break;
                }
            }
        }
        return isUnique;
    }

    /**
     * Names must be unique across all instances, used and unused; oldName is passed to each
     * instance as well, and addECUBtnActionPerformed passes "" because a new ECU has no earlier
     * name.
     */
    private boolean isECUNameUnique(String oldName, String ecuName) {
        boolean isUnique = true;
        for (final AbstractProtocolInstance usedProtocol : this.usedProtocolList) {
            if (!usedProtocol.isECUNameUnique(oldName, ecuName)) {
                isUnique = false;
                break;
            }
        }
        for (final AbstractProtocolInstance unusedProtocol : this.unUsedProtocolList) {
            if (!unusedProtocol.isECUNameUnique(oldName, ecuName)) {
                isUnique = false;
                break;
            }
        }
        return isUnique;
    }


    /**
     * The index comes from the list selection; Remove is enabled only while a row is selected.
     */
    private void removeBtnActionPerformed(ActionEvent evt)//GEN-FIRST:event_removeBtnActionPerformed
    {//GEN-HEADEREND:event_removeBtnActionPerformed
        AbstractProtocolInstance protocolInstanceToRemove = this.model.getElementAt(this.listSupportedPortProtocol.getSelectedIndex());
        if (null != protocolInstanceToRemove) {
            removeProtcolInstance(protocolInstanceToRemove);
        }
        // Refreshes the buttons whether or not the removal was confirmed.
        enableButtons();
    }//GEN-LAST:event_removeBtnActionPerformed

    private void addECUBtnActionPerformed(ActionEvent evt)//GEN-FIRST:event_addECUBtnActionPerformed
    {//GEN-HEADEREND:event_addECUBtnActionPerformed
        // Leading and trailing spaces are trimmed before any check, so they do not count toward
        // the 255 limit.
        AbstractProtocolInstance protocolInstance = (AbstractProtocolInstance) cmbSelectProtocol.getSelectedItem();
        String ecuName = txtECUName.getText().trim();
        // E.g. a 256-character name is refused, focused and selected for editing, with Add ECU
        // turned off; a 255-character name passes on.
        if (ecuName.length() != 0 && ecuName.length() > MAX_LENGTH_ECU_NAME) {
            Object[] options = {"EDIT"};
            JOptionPane.showOptionDialog(this,
                    NbBundle.getMessage(TerminalDialog.class, "ECU_Name_Should_Not_Be_Greater_than_255_Characters"),
                    "INVALID VALUE",
                    JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE,
                    null, options, options[0]);
            txtECUName.requestFocus();
            txtECUName.selectAll();
            addECUBtn.setEnabled(false);
            return;
        } else if (ecuName.equalsIgnoreCase("pclient") || ecuName.equalsIgnoreCase("ud4")) {
            String message = MessageFormat.format(BUNDLE.getString("ECU_Name_reserved"), ecuName);
            JOptionPane.showMessageDialog(rootPane, message);
            txtECUName.setText("");
            txtECUName.grabFocus();
            return;
        }
        if (isECUNameUnique("", ecuName)) {
            // A null result means no ECU could be created, which the message below reports as
            // every node ID being in use.
            AbstractECUObject ecu = protocolInstance.createNewOwnerECU(ecuName);
            if (ecu != null) {
                protocolInstance.addOwnerECU(ecu);
                // Registering the new ECU lets vetoableChange check later edits to it.
                ecu.addVetoableChangeListener(this);
                cmbECU.addItem(ecu);
                cmbECU.setSelectedItem(ecu);
                txtECUName.setText("");
                this.displayECUProperties();
            } else {
                String message = "All possible Node IDs are in use. Please delete other ECU(s) first before createing a new one!";
                JOptionPane.showMessageDialog(rootPane, message);
                txtECUName.grabFocus();
            }
        } else {
            String message = BUNDLE.getString("ECU Name already exists.Please Enter different ECU Name.");
            JOptionPane.showMessageDialog(rootPane, message);
            txtECUName.setText("");
            txtECUName.grabFocus();
        }
        // Runs after every path that does not return early, which leaves Add ECU off until the
        // user types again.
        enableButtons();
    }//GEN-LAST:event_addECUBtnActionPerformed

    private void btnOkActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnOkActionPerformed
    {//GEN-HEADEREND:event_btnOkActionPerformed

        // Both maps are keyed by protocol string key; two instances with the same key would keep
        // only the last one.
        HashMap<String, AbstractProtocolInstance> usedProtoInstanceMap = new HashMap<>();
        HashMap<String, AbstractProtocolInstance> unusedProtoInstanceMap = new HashMap<>();
        for (final AbstractProtocolInstance usedProto : this.usedProtocolList) {
            usedProtoInstanceMap.put(usedProto.getProtocolStringKey(), usedProto);
        }
        ArrayList<AbstractProtocolInstance> protocolWithoutECU = new ArrayList<>();
        for (AbstractProtocolInstance usedProtocols : this.usedProtocolList) {
            // Instances in use with no ECU defined are collected so the user can be warned before
            // leaving.
            if (!usedProtocols.hasECUsDefined()) {
                protocolWithoutECU.add(usedProtocols);
            }
        }

        if (!protocolWithoutECU.isEmpty()) {
            String msg = "No ECU is defined for following protocol instances:";
            String instanceNames = "";
            for (AbstractProtocolInstance ins : protocolWithoutECU) {
                instanceNames = instanceNames + "\n" + ins.toString();
            }
            final Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
            int confirm = JOptionPane.showConfirmDialog(win, msg + instanceNames + "\nDo you really want to leave the Configuration dialog?", "No ECU defined", JOptionPane.YES_NO_OPTION);
            // Only No keeps the dialog open; Yes or closing the prompt goes on with the commit.
            if (confirm == JOptionPane.NO_OPTION) {
                return;
            }
        }
        // Queued ECU removals are applied now, each on the instance the ECU itself reports, by ECU
        // ID.
        for (final AbstractECUObject ecu : this.deletedECUIDList) {
            AbstractProtocolInstance protocolInstance = ecu.getProtocolInstance();
            protocolInstance.removeECU(ecu.getID());
        }
        // Every unused instance is reInit'ed before it goes into the unused map, matching
        // removeProtcolInstance.
        for (final AbstractProtocolInstance unusedProto : this.unUsedProtocolList) {
            unusedProto.reInit();
            unusedProtoInstanceMap.put(unusedProto.getProtocolStringKey(), unusedProto);
        }
        UndoRedoManager.getDefault().setActive(true);
        // The undo entry receives new HashMap copies of all four maps, so clearing the dialog's
        // own maps in a later reInit leaves the recorded before and after states intact. The edit
        // is recorded before the handler is updated.
        final ProtocolEdit protocolEdit = new ProtocolEdit("Protocol-Update", comm, new HashMap<>(this.clonedUnUsedProtocolInstances), new HashMap<>(this.clonedUsedProtocolInstances), new HashMap<>(unusedProtoInstanceMap), new HashMap<>(usedProtoInstanceMap));
        UndoRedoManager.getDefault().addEdit(protocolEdit);
        // The handler receives the edited instances as the new used and unused sets.
        comm.updateProtocolInstances(usedProtoInstanceMap, unusedProtoInstanceMap);
        this.dispose();
    }//GEN-LAST:event_btnOkActionPerformed
    
     /**
      * Every way of closing passes through here: OK, Cancel, Escape, and the window close button
      * under DISPOSE_ON_CLOSE, so the undo manager is always re-activated.
      */
     @Override
    public void dispose() {
        super.dispose();
        UndoRedoManager.getDefault().setActive(true);
    }

    private void cmbProtocolPortActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmbProtocolPortActionPerformed
    {//GEN-HEADEREND:event_cmbProtocolPortActionPerformed
        // Add stays enabled only while there is an unused instance left to add.
        if (cmbProtocolPort.getItemCount() == 0) {
            addBtn.setEnabled(false);
        } else {
            addBtn.setEnabled(true);
        }
    }//GEN-LAST:event_cmbProtocolPortActionPerformed

    private void cmbECUItemStateChanged(ItemEvent evt)//GEN-FIRST:event_cmbECUItemStateChanged
    {//GEN-HEADEREND:event_cmbECUItemStateChanged
    }//GEN-LAST:event_cmbECUItemStateChanged

    private void cmbSelectProtocolActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmbSelectProtocolActionPerformed
    {//GEN-HEADEREND:event_cmbSelectProtocolActionPerformed
        // Shows the terminal ECU of the newly chosen instance; displayTerminalProperties also
        // rebuilds the ECU combo.
        displayTerminalProperties();
        enableButtons();
    }//GEN-LAST:event_cmbSelectProtocolActionPerformed

    private void txtECUNameKeyReleased(KeyEvent evt)//GEN-FIRST:event_txtECUNameKeyReleased
    {//GEN-HEADEREND:event_txtECUNameKeyReleased
        // Add ECU is on exactly while the name field holds text; enableButtons turns it off again
        // after each change elsewhere.
        addECUBtn.setEnabled(!txtECUName.getText().isEmpty());
    }//GEN-LAST:event_txtECUNameKeyReleased

    
}
