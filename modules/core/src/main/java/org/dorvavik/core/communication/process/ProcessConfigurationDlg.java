/*
 * Shows a dialog where the user adds, deletes and edits the owner processes of one project, and
 * applies those edits only when OK is pressed. Each time the dialog is shown, initializeDialog
 * fills ownerProcessList and the combo box with clones of the project's owners, with this dialog
 * registered as a vetoable listener on each. Name and socket-name edits made in the property sheet
 * are therefore checked against the working list. Selecting an entry builds a ProcessPropertyNode
 * for the sheet; OK passes the working list to the owner handler, while Cancel, Escape and closing
 * the window only dispose. Undo/redo for the project is off from construction until dispose, and a
 * global key dispatcher plus the TabFocus policy drive Tab order over a fixed component list.
 */
package org.dorvavik.core.communication.process;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;
import java.util.Objects;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.project.nodes.listener.NodeNotifyListener;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.core.project.workflow.WorkflowEdit;
import org.dorvavik.core.project.workflow.gui.WorkflowActionListener;
import org.dorvavik.core.project.workflow.gui.WorkflowDialog;
import org.dorvavik.core.project.workflow.gui.WorkflowOptionPane;
import org.dorvavik.core.test.gui.TestablePropertySheetView;
import org.dorvavik.utilities.documents.RegexConstraintDocument;

/**
 * Implements VetoableChangeListener so the dialog itself can reject property edits on the
 * processes it holds; vetoableChange throws PropertyVetoException to refuse a duplicate name or an
 * unusable socket name.
 */
public class ProcessConfigurationDlg extends WorkflowDialog implements VetoableChangeListener {

    /**
     * Creates the process configuration dialog for the given project.
     */
    public ProcessConfigurationDlg(Frame parent,boolean modal,DmProjekt projekt) {
        super(parent,modal);
        // The components are built before any other setup because the document, listeners and
        // focus list below refer to them.
        initComponents();        
        this.projekt = projekt;
        this.setTitle(bundle.getString("PROCESS_CONFIG_TITLE"));
	     // Undo/redo is switched off while the dialog is open; okButtonActionPerformed and dispose
	     // switch it back on, so every path that closes the dialog must reach dispose.
	     UndoRedoManager.getDefault(projekt).setActive(false);
        
        // Restrict the process name to letters, digits, '@', '_' and spaces
      processNameText.setDocument(new RegexConstraintDocument("[@0-9A-Za-z_ ]*"));
      
	  // Keeps Add enabled only while the name field holds text; insert and remove events both
	  // route to changedUpdate so the check runs on every edit. Example: deleting the last
	  // character leaves an empty text and disables Add.
	  processNameText.getDocument().addDocumentListener(new DocumentListener() {
        public void insertUpdate(DocumentEvent e) {
			changedUpdate(e);
        }
        public void removeUpdate(DocumentEvent e) {

			changedUpdate(e);
        }
        public void changedUpdate(DocumentEvent e) {
            if( processNameText.getText().isEmpty() ) {
				addButton.setEnabled(false);
            }else {
				addButton.setEnabled(true);
			}
        }
	   });
	   
	   // Enter in the name field acts like clicking Add, but only while Add is enabled, so an
	   // empty name never reaches addButtonActionPerformed this way.
	   processNameText.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				super.keyReleased(e);
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (!ProcessConfigurationDlg.this.addButton.isEnabled()) {
                        return;
                    }
					addButton.doClick();
				}
			}
	   });
	   
	   // Fixed Tab order used by TabFocus; focusNumber counts through these indices, so adding or
	   // reordering entries changes where Tab lands and where it wraps.
	   focusList = new Component[]{this.processNameText,
			   this.addButton,
			   this.selectProcessComboBox,
			   this.deleteButton,
			   this.processPropertySheetView,
			   this.okButton,
			   this.cancelButton};
	   this.setFocusTraversalPolicy(new TabFocus());
	   
	   // Skip disabled components when tabbing
	   tabDispatcher = new KeyEventDispatcher(){
		   @Override
		   public boolean dispatchKeyEvent(KeyEvent ke) {
				// Acts only on Tab presses: if the current focus owner is disabled, focus is moved
				// once more in the same direction, backwards when Shift is held. Returning false
				// lets the key event continue through normal dispatch either way.
				if(ke.getID() == KeyEvent.KEY_PRESSED && ke.getKeyCode() == KeyEvent.VK_TAB){
					Component comp =  KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
					if(!comp.isEnabled()){
						if(ke.isShiftDown()){
							KeyboardFocusManager.getCurrentKeyboardFocusManager().focusPreviousComponent();
						}else{
							KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
						}
					}
				}
				return false;
		   }
	   };
	   // Registered with the global focus manager, so it sees key events of every window until
	   // dispose removes it.
	   KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(tabDispatcher);
	   
	   
        // Close the dialog with the Escape key
        Action escapeAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
              ActionEvent evt = null;
			  cancelButtonActionPerformed(evt);
            }
        };
		//Handle Windows Closing
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				cancelButtonActionPerformed(null);
			}
		});
		
        // Escape is bound on the root pane for WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so it works
        // whichever child holds focus.
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        this.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escapeKeyStroke, "escape");
        this.getRootPane().getActionMap().put("escape", escapeAction);
    }

    /**
     * Rebuilds the working state for a new showing: fetches the communication handler, clones
     * every owner from the owner handler into a fresh ownerProcessList and registers this dialog
     * as veto listener on each clone. The combo box is then refilled from that list with the first
     * entry selected, and dispalyProcessProperties shows it or clears the sheet when there are
     * none.
     */
    private void initializeDialog() {

        // comm is assigned only here, so it stays null until the dialog has been shown once; the
        // add, display, veto-free OK paths all read it.
        comm = projekt.getCommManager();
        ownerProcessList = new ArrayList<OwnerProcess>();
        // Work on clones so that changes are only applied on OK
        ArrayList<OwnerProcess> originalOwnerProcessesList = new ArrayList<>(comm.getOwnerHandler().getAllOwner());
        OwnerProcess clonedOwnerProcess;
        for (OwnerProcess originalOwnerProcess : originalOwnerProcessesList) {
            clonedOwnerProcess = originalOwnerProcess.clone();
            clonedOwnerProcess.addVetoableChangeListener(this);
            ownerProcessList.add(clonedOwnerProcess);
            selectProcessComboBox.addItem(clonedOwnerProcess);
        }
        selectProcessComboBox.removeAllItems();
        // Add is disabled until the document listener sees typed text in the name field.
        if (ownerProcessList != null && !ownerProcessList.isEmpty()) {
            selectProcessComboBox.setEnabled(true);
            deleteButton.setEnabled(true);
            addButton.setEnabled(false);
            for (OwnerProcess ownerProcess : ownerProcessList) {
                selectProcessComboBox.addItem(ownerProcess);
            }
            // Select the first process
            selectProcessComboBox.setSelectedIndex(0);
        }
        dispalyProcessProperties();
    }

    @Override
    public void setVisible(boolean b) {
        if (b == true) {
            // Removing before adding keeps a single registration: the constructor already added
            // the dispatcher and dispose removes it, so showing again after dispose restores it
            // without doubling it on repeated showings.
            KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(tabDispatcher);
            KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(tabDispatcher);
            // Each showing rebuilds the working list from the project, dropping any unapplied
            // edits from an earlier showing.
            initializeDialog();
        }
        super.setVisible(b);
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel2 = new JPanel();
        processNameLbl = new JLabel();
        processNameText = new JTextField();
        addButton = new JButton();
        deleteButton = new JButton();
        selectProcessComboBox = new JComboBox<>();
        selectProcessLbl = new JLabel();
        processPropertySheetView = new TestablePropertySheetView();
        okButton = new JButton();
        cancelButton = new JButton();

        // The window listener added in the constructor also routes a frame close through
        // cancelButtonActionPerformed before this dispose.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new Dimension(529, 307));
        setName("ProcessConfigurationDialog"); // NOI18N

        jPanel2.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(ProcessConfigurationDlg.class, "ProcessConfigurationDlg.jPanel2.border.title"))); // NOI18N
        jPanel2.setName(NbBundle.getMessage(ProcessConfigurationDlg.class, "ProcessConfigurationDlg.jPanel2")); // NOI18N

        processNameLbl.setText(NbBundle.getMessage(ProcessConfigurationDlg.class, "ProcessConfigurationDlg.processNameLbl.text")); // NOI18N
        processNameLbl.setName(NbBundle.getMessage(ProcessConfigurationDlg.class, "ProcessConfigurationDlg.processNameLbl")); // NOI18N

        processNameText.setText(NbBundle.getMessage(ProcessConfigurationDlg.class, "ProcessConfigurationDlg.processNameText.text")); // NOI18N
        processNameText.setName(NbBundle.getMessage(ProcessConfigurationDlg.class, "ProcessConfigurationDlg.processNameText")); // NOI18N

        addButton.setText(NbBundle.getMessage(ProcessConfigurationDlg.class, "ProcessConfigurationDlg.addButton.text")); // NOI18N
        addButton.setFocusTraversalPolicyProvider(true);
        addButton.setName(NbBundle.getMessage(ProcessConfigurationDlg.class, "ProcessConfigurationDlg.addButton")); // NOI18N
        // Each button listener calls the WorkflowActionListener base method first and the dialog's
        // own handler second, passing the action tag to the base class.
        addButton.addActionListener(new WorkflowActionListener(WorkflowEdit.DorvavikComponent.Dialog, "Add") {
            @Override
            public void actionPerformed(ActionEvent evt) {
                super.actionPerformed(evt);
                addButtonActionPerformed(evt);
            }
        });

        deleteButton.setText(NbBundle.getMessage(ProcessConfigurationDlg.class, "ProcessConfigurationDlg.deleteButton.text")); // NOI18N
        deleteButton.setName(NbBundle.getMessage(ProcessConfigurationDlg.class, "ProcessConfigurationDlg.deleteButton")); // NOI18N
        deleteButton.addActionListener(new WorkflowActionListener(WorkflowEdit.DorvavikComponent.Dialog, "Delete") {
            @Override
            public void actionPerformed(ActionEvent evt) {
                super.actionPerformed(evt);
                deleteButtonActionPerformed(evt);
            }
        });

        selectProcessComboBox.setName(NbBundle.getMessage(ProcessConfigurationDlg.class, "ProcessConfigurationDlg.selectProcessComboBox")); // NOI18N
        // Every selection change redraws the property sheet or disables Delete through
        // selectProcessComboBoxActionPerformed.
        selectProcessComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                selectProcessComboBoxActionPerformed(evt);
            }
        });

        selectProcessLbl.setText(NbBundle.getMessage(ProcessConfigurationDlg.class, "ProcessConfigurationDlg.selectProcessLbl.text")); // NOI18N
        selectProcessLbl.setName(NbBundle.getMessage(ProcessConfigurationDlg.class, "ProcessConfigurationDlg.selectProcessLbl")); // NOI18N

        // Hides the description area, leaving only the property table.
        processPropertySheetView.setDescriptionAreaVisible(false);
        processPropertySheetView.setName(NbBundle.getMessage(ProcessConfigurationDlg.class, "ProcessConfigurationDlg.processPropertySheetView")); // NOI18N

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(processNameLbl)
                            .addComponent(selectProcessLbl))
                        .addGap(10, 10, 10)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(selectProcessComboBox, 0, 293, Short.MAX_VALUE)
                            .addComponent(processNameText, GroupLayout.DEFAULT_SIZE, 293, Short.MAX_VALUE))
                        .addGap(18, 18, 18)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(addButton, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)
                            .addComponent(deleteButton, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)))
                    .addComponent(processPropertySheetView, GroupLayout.DEFAULT_SIZE, 477, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(processNameText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(addButton)
                    .addComponent(processNameLbl))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(selectProcessComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(deleteButton, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .addComponent(selectProcessLbl))
                .addGap(18, 18, 18)
                .addComponent(processPropertySheetView, GroupLayout.DEFAULT_SIZE, 132, Short.MAX_VALUE)
                .addContainerGap())
        );

        okButton.setText(NbBundle.getMessage(ProcessConfigurationDlg.class, "ProcessConfigurationDlg.okButton.text")); // NOI18N
        okButton.setFocusTraversalPolicyProvider(true);
        okButton.setName(NbBundle.getMessage(ProcessConfigurationDlg.class, "ProcessConfigurationDlg.okButton")); // NOI18N
        okButton.addActionListener(new WorkflowActionListener(WorkflowEdit.DorvavikComponent.Dialog, "OK") {
            @Override
            public void actionPerformed(ActionEvent evt) {
                super.actionPerformed(evt);
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setText(NbBundle.getMessage(ProcessConfigurationDlg.class, "ProcessConfigurationDlg.cancelButton.text")); // NOI18N
        cancelButton.setName(NbBundle.getMessage(ProcessConfigurationDlg.class, "ProcessConfigurationDlg.cancelButton")); // NOI18N
        cancelButton.addActionListener(new WorkflowActionListener(WorkflowEdit.DorvavikComponent.Dialog, "Cancel") {
            @Override
            public void actionPerformed(ActionEvent evt) {
                super.actionPerformed(evt);
                cancelButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jPanel2, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(okButton, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE, false)
                    .addComponent(cancelButton)
                    .addComponent(okButton))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Checks whether the combo box already contains a process with the given name, ignoring case.
     */
    private boolean verifyIfDuplicateProcessInList(String strProcName) {     
        // Compares each entry's toString, not getName, with the candidate, ignoring case. Example:
        // an entry shown as "Logger" matches "LOGGER".
        for (int i = 0; i < selectProcessComboBox.getModel().getSize(); i++) {
            if (selectProcessComboBox.getItemAt(i).toString().equalsIgnoreCase(strProcName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the value 1 produces a message: the name is reported as existing, the field is cleared
     * and focus returns to it; any other value leaves the dialog as it is.
     */
    private void errorMessageProcessExistOrEmpty(int i) {
        String message = null;
        if (1 == i) {
            message = bundle.getString("Process_Name_already_exists");
            WorkflowOptionPane.showMessageDialog(rootPane, message);
            processNameText.setText("");
            processNameText.grabFocus();
        }
    }

	/**
	 * Method to add owner process, also add to combo box item list and owner
	 * process list.
	 */
    private void addButtonActionPerformed(ActionEvent evt) {
        // Trimming drops leading and trailing spaces that the document filter allows, so they
        // never reach the new process.
        String processName = processNameText.getText().trim();

        // Names longer than 255 characters are rejected with an error and the field is cleared.
        if (processName.length() != 0 && processName.length() > 255) {
            Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
            String message = bundle.getString("Process_Name_Should_Not_Be_Greater_than_255_Characters");
            String title = bundle.getString("Warning");
            WorkflowOptionPane.showMessageDialog(win, message, title, WorkflowOptionPane.ERROR_MESSAGE);
            processNameText.requestFocus();
            processNameText.setText("");
            return;
        }

        // A new name must be absent both from the combo box, which holds this dialog's working
        // copies, and from the owner handler's names before a process is created.
        if (processName.length() > 0) {
            // The process name must not exist in the combo box
            if (!verifyIfDuplicateProcessInList(processName)) {
                // The process name must not exist among the project's owners
                if (comm.getOwnerHandler().existsOwnerName(processName) == false) {
                    // Registered as veto listener like the clones, so later sheet edits on the new
                    // process are checked too.
                    OwnerProcess newProcess = new OwnerProcess(projekt);
                    newProcess.addVetoableChangeListener(this);
                    newProcess.setPropertyValueWrapper("Name", processName);
                    // The socket name is derived from the name: lower-cased, spaces turned into
                    // underscores, then prefixed with ICommunicationHandler.PROCESS_PATH. Example:
                    // "My Proc 1" becomes PROCESS_PATH + "my_proc_1".
                    String socketName = processName.toLowerCase();
                    socketName = socketName.replace(" ", "_");
                    socketName = ICommunicationHandler.PROCESS_PATH + socketName;
                    newProcess.setSocketName(socketName);
                    newProcess.setDecription(ICommunicationHandler.USERPROCESS_DESCRIPTION);
                    // The new process lives only in the combo box and ownerProcessList until OK
                    // hands the list to the owner handler.
                    selectProcessComboBox.addItem(newProcess);
                    selectProcessComboBox.setSelectedItem(newProcess);
                    processNameText.setText("");
                    ownerProcessList.add(newProcess);
                } else {
                    errorMessageProcessExistOrEmpty(1);
                }
            } else {
                errorMessageProcessExistOrEmpty(1);
            }
        } else {
            errorMessageProcessExistOrEmpty(-1);
        }
        // Add is disabled after every attempt, matching the cleared or rejected name field.
        addButton.setEnabled(false);
    }

    /**
     * Shows the selected process in the property sheet through a fresh ProcessPropertyNode, or
     * clears the sheet and disables Delete when nothing is selected. Delete is enabled only when
     * the owner handler does not report the process as predefined.
     */
    private void dispalyProcessProperties() {
        boolean predefinedOwner;
        OwnerProcess selectedProcess = ((OwnerProcess) selectProcessComboBox.getSelectedItem());
        if (selectedProcess == null) {
            deleteButton.setEnabled(false);
            processPropertySheetView.setNodes(new Node[0]);
            return;
        }
        ProcessPropertyNode propertiesNode = new ProcessPropertyNode(selectedProcess);
        predefinedOwner = comm.getOwnerHandler().isPredefinedOwner(selectedProcess.getName());
        deleteButton.setEnabled(!predefinedOwner);
        processPropertySheetView.setNodes(new Node[]{propertiesNode});
    }   

    /**
     * Discards the working copies: nothing is passed to the owner handler, and dispose restores
     * undo/redo and releases the key dispatcher.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {
        this.dispose();
    }

    /**
     * Applies the edits by handing the whole working list to the owner handler, then marks the
     * dialog as not cancelled before disposing it.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
	    UndoRedoManager.getDefault(projekt).setActive(true);
        comm.getOwnerHandler().updateOwner(ownerProcessList);
        setCancelled(false);
        this.dispose();
    }

    /**
     * Asks for confirmation, then removes the selected process only from the combo box and
     * ownerProcessList; the project sees the removal when OK applies the list. When the process
     * owns variables, the confirmation text mentions them, with one wording for the process named
     * "ISO VT" and another for every other name.
     */
    private void deleteButtonActionPerformed(ActionEvent evt) {
        int processDeleteDialogResult;
        OwnerProcess processToBeDeleted = (OwnerProcess) (selectProcessComboBox.getSelectedItem());
        ICommunicationHandler comm = this.projekt.getCommManager();

        int processDeleteDialogButton = WorkflowOptionPane.YES_NO_OPTION;

        // Check for any variable owned by this process
        String nameOfProcessToBeDeleted = processToBeDeleted.getName();
        // Variables are looked up by the current name of the working copy.
        ArrayList<Variable> varsFromOwner = comm.getVariableHandler().getAllECUVariablesForOwner(nameOfProcessToBeDeleted);
        if (!varsFromOwner.isEmpty()) {
            Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
            int optionSelected = -1;
            boolean deleteAllVariablesFromOwner = false;
            if (nameOfProcessToBeDeleted.equals("ISO VT")) {
                optionSelected = WorkflowOptionPane.showConfirmDialog(win, bundle.getString("This project has variables whose owner is this process.")
                        + "\n" + "These variables will now be deleted" + "\n"
                        + bundle.getString("This operation can not be undo.Do you want to continue?"),
                                bundle.getString("Confirm_process_deletion"), processDeleteDialogButton);
                if (optionSelected == WorkflowOptionPane.YES_OPTION) {
                    deleteAllVariablesFromOwner = true;
                }
            } else {
                optionSelected = WorkflowOptionPane.showConfirmDialog(win, bundle.getString("This project has variables whose owner is this process.")
                        + "\n" + bundle.getString("Owner of these variables will now be PClient.")
                        + "\n" + bundle.getString("This operation can not be undo.Do you want to continue?"),
                                bundle.getString("Confirm_process_deletion"), processDeleteDialogButton);
            }
            // Both wordings lead to the same removal when the user answers YES.
            if (optionSelected == WorkflowOptionPane.YES_OPTION) {
                selectProcessComboBox.removeItem(processToBeDeleted);
                ownerProcessList.remove(processToBeDeleted);
            }
        } else {
            Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
            processDeleteDialogResult = WorkflowOptionPane.showConfirmDialog(win, bundle.getString("Would_You_Like_to_Delete_Process")
                    + " " + processToBeDeleted.getName() + "?", bundle.getString("Confirm_process_deletion"), processDeleteDialogButton);
            if (processDeleteDialogResult == WorkflowOptionPane.YES_OPTION) {
                selectProcessComboBox.removeItem(processToBeDeleted);
                ownerProcessList.remove(processToBeDeleted);
            }
        }
    }

    private void selectProcessComboBoxActionPerformed(ActionEvent evt) {
        // Nothing is selected while the combo box is empty
        if (selectProcessComboBox.getSelectedItem() != null) {
            dispalyProcessProperties();
        } else {
            deleteButton.setEnabled(false);
        }
    }

    /**
     * Veto rules for edits on any registered process. A new "Name" is refused if any entry in
     * ownerProcessList already has it, ignoring case and after trimming. A changed "Socket Name"
     * is refused if an entry already uses it exactly, or if it ends with "/". Each refusal shows a
     * message before throwing PropertyVetoException.
     */
    @Override
    public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
        if (evt.getPropertyName().equals("Name")) {
            String processName = (String) evt.getNewValue();
            // Example: with "Logger" in the working list, the new name " logger " is refused.
            if (duplicateProcessName(evt.getNewValue().toString().trim())) {
                Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
                String msg = bundle.getString("Process_Name") + " " + processName + " " + bundle.getString("already_exists");
                String titlemsg = bundle.getString("Duplicate_Process_Name");
                WorkflowOptionPane.showMessageDialog(win, msg, titlemsg, WorkflowOptionPane.INFORMATION_MESSAGE);

                throw new PropertyVetoException("Invalid Value", evt);

            }
        }
        
        // When old socket name and new socket name are same then checking for duplicate is not required
        if(evt.getPropertyName().equals("Socket Name") && 
                !Objects.equals(evt.getOldValue(), evt.getNewValue()) ) {
                String socketName = (String) evt.getNewValue();
                // An empty result means no entry holds this socket name.
                String processName = duplicateSocketName((String) evt.getNewValue());
                if (processName.length() > 0) {
                    {
                        Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
                        String msg = bundle.getString("This socket name is already defined in process") + " \"" + processName + "\". "
                                + bundle.getString("Please specify another socket name") + ".";
                        String titlemsg = bundle.getString("Duplicate Socket Name");
                        WorkflowOptionPane.showMessageDialog(win, msg, titlemsg, WorkflowOptionPane.ERROR_MESSAGE);
                        throw new PropertyVetoException("Test", evt);

                    }
                }
                // Example: PROCESS_PATH + "logger/" is refused, while the same text without the
                // trailing slash passes this check.
                if (socketName.endsWith("/")) {

                    Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
                    String msg = bundle.getString("Please_Enter_a_valid_Socket_Name");
                    String titlemsg = bundle.getString("Error");
                    WorkflowOptionPane.showMessageDialog(win, msg, titlemsg, WorkflowOptionPane.ERROR_MESSAGE);
                    throw new PropertyVetoException("Test", evt);
                }
                
            }  
        
      
    }

    /**
     * Checks whether a process with the given name already exists, ignoring case.
     */
    public boolean duplicateProcessName(String processName) {
        ArrayList<OwnerProcess> arrAllOwnerProcesses = ownerProcessList;
        boolean ifDuplicateName = false;
        for (OwnerProcess arrAllOwnerProcesse : arrAllOwnerProcesses) {
            if (arrAllOwnerProcesse.getName().equalsIgnoreCase(processName)) {
                ifDuplicateName = true;
                break;
            }
        }
        return ifDuplicateName;
    }
    
    /**
     * Function to check whether socket name is already defined.
     * @param socketname
     * @return name of the process using the socket name, or an empty string
     */
    public String duplicateSocketName(String socketname) {
        String processName = "";
        ArrayList<OwnerProcess> arrAllOwnerProcesses = ownerProcessList;
        for (OwnerProcess arrAllOwnerProcesse : arrAllOwnerProcesses) {
            if (arrAllOwnerProcesse.getSocketName().equals(socketname)) {
                processName = arrAllOwnerProcesse.getName();
                break;
            }
        }
        return processName;
    }
    
    @Override
    public void dispose() {
        // Besides closing the window, releases the global key dispatcher and turns undo/redo back
        // on, so both happen for OK, Cancel, Escape and the frame close alike.
        super.dispose();
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(tabDispatcher);
        UndoRedoManager.getDefault(projekt).setActive(true);
    }

    /**
     * Property-sheet node for one process: its sheet comes from the process itself, and it listens
     * for node notifications from the process so the sheet and combo box follow edits.
     */
    private class ProcessPropertyNode extends AbstractNode implements NodeNotifyListener {

        private final OwnerProcess process;

        ProcessPropertyNode(OwnerProcess proc) {
            // Leaf node carrying the process in its lookup.
            super(Children.LEAF, Lookups.singleton(proc));
            process = proc;
            process.addNodeNotifyListener(this);
           
        }

        @Override
        public String toString() {
            return super.toString();
        }

        @Override
        public void childrenChanged() {
            /**Not implemented since there are no children*/
        }

        @Override
        public void refreshDisplayName() {
        }

        @Override
        public void refreshProperties() {
             // Rebuilds the sheet from the process on each notification, then repaints the combo
             // box so its entries are redrawn after an edit such as a rename.
             setSheet( createSheet() );
            /*Refresh properties on property change event*/
            if(process.getName()!=null){
            	selectProcessComboBox.repaint();
             }
            
        }

        protected Sheet createSheet() {
            return process.createSheet();
        }
    }
	
    /**
     * Localized texts for the messages and titles shown by this dialog.
     */
    private ResourceBundle bundle = NbBundle.getBundle("org/dorvavik/core/communication/process/Bundle");

    private DmProjekt projekt;

    /**
     * Assigned in initializeDialog on each showing.
     */
    private ICommunicationHandler comm;

    /**
     * Added in the constructor and again in setVisible(true), removed in dispose.
     */
    private KeyEventDispatcher tabDispatcher;

    /**
     * Index into focusList of the last component TabFocus handed out; both directions share it and
     * it wraps around.
     */
    public int focusNumber = 0;
    Component focusList[] = null;

    /**
     * Tab order driven by focusNumber rather than by the component passed in. Example with seven
     * entries: from index 6 the next is (6 + 1) % 7 = 0, processNameText; from index 0 the
     * previous is (7 + 0 - 1) % 7 = 6, cancelButton. Adding the length before subtracting keeps
     * the index non-negative.
     */
    class TabFocus extends FocusTraversalPolicy {

        @Override
        public Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
            ProcessConfigurationDlg.this.focusNumber = (ProcessConfigurationDlg.this.focusNumber + 1) % ProcessConfigurationDlg.this.focusList.length;
            return ProcessConfigurationDlg.this.focusList[ProcessConfigurationDlg.this.focusNumber];
        }

        @Override
        public Component getComponentBefore(Container focusCycleRoot, Component aComponent) {
            ProcessConfigurationDlg.this.focusNumber = (ProcessConfigurationDlg.this.focusList.length + ProcessConfigurationDlg.this.focusNumber - 1) % ProcessConfigurationDlg.this.focusList.length;
            return ProcessConfigurationDlg.this.focusList[ProcessConfigurationDlg.this.focusNumber];
        }

        @Override
        public Component getFirstComponent(Container focusCycleRoot) {
            return ProcessConfigurationDlg.this.focusList[0];
        }

        @Override
        public Component getLastComponent(Container focusCycleRoot) {
            return ProcessConfigurationDlg.this.focusList[ProcessConfigurationDlg.this.focusList.length - 1];
        }

        @Override
        public Component getDefaultComponent(Container focusCycleRoot) {
            return ProcessConfigurationDlg.this.focusList[0];
        }
    }

    /**
     * Working copies edited by the dialog; OK passes this list to the owner handler.
     */
    ArrayList<OwnerProcess> ownerProcessList;

	private JButton addButton;
	private JButton cancelButton;
	private JButton deleteButton;
	private JPanel jPanel2;
	private JButton okButton;
	private JLabel processNameLbl;
	private JTextField processNameText;
	private TestablePropertySheetView processPropertySheetView;
	private JComboBox<OwnerProcess> selectProcessComboBox;
	private JLabel selectProcessLbl;

}
