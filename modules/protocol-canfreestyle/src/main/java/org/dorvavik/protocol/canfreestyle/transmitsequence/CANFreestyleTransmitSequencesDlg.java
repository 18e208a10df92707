/*
 * Holds copies of the protocol's sequences in sequenceModel, and the protocol's transmit mappings
 * in availableModel. Selecting a sequence runs refreshSelection, which fills the property sheet
 * and the mapping list from that copy. The buttons change the selected copy in place and then
 * refresh. OK, Cancel, Escape and the window close button all end in okBtnActionPerformed or
 * cancelBtnActionPerformed. Only OK writes to the protocol. setProtocol must run before the dialog
 * is shown.
 */
package org.dorvavik.protocol.canfreestyle.transmitsequence;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

import org.openide.nodes.Node;
import org.openide.util.NbBundle;
import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject;
import org.dorvavik.core.communication.mappingobjects.AbstractTransmitSequence;
import org.dorvavik.core.communication.mappingobjects.TransmitSequenceNode;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.core.project.workflow.gui.WorkflowDialog;
import org.dorvavik.core.project.workflow.gui.WorkflowOptionPane;
import org.dorvavik.core.test.gui.TestablePropertySheetView;
import org.dorvavik.protocol.canfreestyle.CANFreeStyleProtocol;

/**
 * Dialog to edit the transmit sequences of the CANFreestyle protocol: sequences are added and
 * deleted, their properties edited and their ordered list of transmit mappings put together. The
 * sequences are edited as copies; OK hands the whole list to the protocol (one undo step).
 */
public class CANFreestyleTransmitSequencesDlg extends WorkflowDialog {

	/**
	 * The resource bundle must hold every CANFreestyleTransmitSequencesDlg key read in
	 * initComponents and in newBtnActionPerformed.
	 */
	private static final ResourceBundle BUNDLE = NbBundle.getBundle("org/dorvavik/protocol/canfreestyle/transmitsequence/Bundle");

	/**
	 * Stays null until setProtocol runs. refreshSelection, the button handlers and both closing
	 * paths all dereference it.
	 */
	private CANFreeStyleProtocol protocol;
	/** Copies of the protocol's sequences and the sequences added in this session. */
	private final DefaultListModel<CANFreestyleTransmitSequence> sequenceModel = new DefaultListModel<>();
	/** Sequences created in this session; their IDs are given back when the dialog is cancelled. */
	private final ArrayList<CANFreestyleTransmitSequence> addedSequences = new ArrayList<>();
	/**
	 * Holds the protocol's own mapping objects, which are shown but never changed. Only their IDs
	 * are copied into sequences.
	 */
	private final DefaultListModel<AbstractMappingObject> availableModel = new DefaultListModel<>();
	/**
	 * Rebuilt from the selected sequence on every refreshSelection. Row i therefore is position i
	 * in that sequence's mapping list, and removeMappingBtnActionPerformed and moveMapping rely on
	 * this.
	 */
	private final DefaultListModel<MappingEntry> sequenceMappingModel = new DefaultListModel<>();
	private final JList<CANFreestyleTransmitSequence> sequenceList = new JList<>(sequenceModel);
	private final JList<AbstractMappingObject> availableList = new JList<>(availableModel);
	private final JList<MappingEntry> sequenceMappingList = new JList<>(sequenceMappingModel);
	private final TestablePropertySheetView propertySheetView = new TestablePropertySheetView(false);
	private final JButton newBtn = new JButton();
	private final JButton deleteBtn = new JButton();
	private final JButton addMappingBtn = new JButton();
	private final JButton removeMappingBtn = new JButton();
	private final JButton moveUpBtn = new JButton();
	private final JButton moveDownBtn = new JButton();
	private final JButton okBtn = new JButton();
	private final JButton cancelBtn = new JButton();

	public CANFreestyleTransmitSequencesDlg(Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();

		AbstractAction escapeAction = new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent e) {
				cancelBtnActionPerformed();
			}
		};
		// Escape is bound at the root pane for WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so it cancels
		// whichever child has focus. It takes the same path as the Cancel button.
		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escapeKeyStroke, "escape");
		getRootPane().getActionMap().put("escape", escapeAction);
	}

	/**
	 * Must be called before the dialog is shown. The sequences are copied, so the protocol keeps
	 * its own until OK.
	 *
	 * @param protocol the project's CANFreestyle protocol
	 */
	public void setProtocol(CANFreeStyleProtocol protocol) {
		this.protocol = protocol;
		// Clearing all three models first means a second call leaves no entries from an earlier
		// protocol.
		sequenceModel.clear();
		addedSequences.clear();
		availableModel.clear();
		for (AbstractTransmitSequence sequence : protocol.getAllTransmitSequences()) {
			// The cast assumes the protocol holds only CANFreestyleTransmitSequence instances.
			sequenceModel.addElement((CANFreestyleTransmitSequence) sequence.clone());
		}
		for (AbstractMappingObject mapping : protocol.getTransmitMappingObjects()) {
			availableModel.addElement(mapping);
		}
		if (!sequenceModel.isEmpty()) {
			sequenceList.setSelectedIndex(0);
		}
		// An empty list fires no selection event, so this explicit call is what empties the sheet
		// and disables the buttons in that case.
		refreshSelection();
	}

	/**
	 * Undo/redo stays off while the dialog is open, so edits of the copies leave no undo steps;
	 * dispose() turns it back on.
	 */
	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			UndoRedoManager.getDefault().setActive(false);
		}
		super.setVisible(visible);
	}

	@Override
	public void dispose() {
		super.dispose();
		UndoRedoManager.getDefault().setActive(true);
	}

	@Override
	protected void processWindowEvent(WindowEvent e) {
		// DO_NOTHING_ON_CLOSE stops Swing from disposing the window on its own. Closing is routed
		// to cancel, so IDs of sequences added in this session are still released.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			cancelBtnActionPerformed();
		} else {
			super.processWindowEvent(e);
		}
	}

	private void initComponents() {
		setTitle(BUNDLE.getString("CANFreestyleTransmitSequencesDlg.title"));
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

		sequenceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		sequenceList.addListSelectionListener(e -> {
			// Ignoring adjusting events avoids rebuilding the views on every step of a mouse drag.
			if (!e.getValueIsAdjusting()) {
				refreshSelection();
			}
		});
		// Remove and move act on one row index, so this list is single-selection. availableList
		// keeps JList's default multiple selection, so several mappings can be added at once.
		sequenceMappingList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		newBtn.setText(BUNDLE.getString("CANFreestyleTransmitSequencesDlg.newBtn.text"));
		newBtn.addActionListener(e -> newBtnActionPerformed());
		deleteBtn.setText(BUNDLE.getString("CANFreestyleTransmitSequencesDlg.deleteBtn.text"));
		deleteBtn.addActionListener(e -> deleteBtnActionPerformed());
		addMappingBtn.setText(BUNDLE.getString("CANFreestyleTransmitSequencesDlg.addMappingBtn.text"));
		addMappingBtn.addActionListener(e -> addMappingBtnActionPerformed());
		removeMappingBtn.setText(BUNDLE.getString("CANFreestyleTransmitSequencesDlg.removeMappingBtn.text"));
		removeMappingBtn.addActionListener(e -> removeMappingBtnActionPerformed());
		moveUpBtn.setText(BUNDLE.getString("CANFreestyleTransmitSequencesDlg.moveUpBtn.text"));
		moveUpBtn.addActionListener(e -> moveMapping(-1));
		moveDownBtn.setText(BUNDLE.getString("CANFreestyleTransmitSequencesDlg.moveDownBtn.text"));
		moveDownBtn.addActionListener(e -> moveMapping(1));
		okBtn.setText(BUNDLE.getString("CANFreestyleTransmitSequencesDlg.okBtn.text"));
		okBtn.addActionListener(e -> okBtnActionPerformed());
		cancelBtn.setText(BUNDLE.getString("CANFreestyleTransmitSequencesDlg.cancelBtn.text"));
		cancelBtn.addActionListener(e -> cancelBtnActionPerformed());

		JPanel sequencePanel = new JPanel(new BorderLayout());
		sequencePanel.setBorder(BorderFactory.createTitledBorder(BUNDLE.getString("CANFreestyleTransmitSequencesDlg.sequencePanel.border.title")));
		sequencePanel.add(new JScrollPane(sequenceList), BorderLayout.CENTER);
		JPanel sequenceButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		sequenceButtons.add(newBtn);
		sequenceButtons.add(deleteBtn);
		sequencePanel.add(sequenceButtons, BorderLayout.SOUTH);

		JPanel propertyPanel = new JPanel(new BorderLayout());
		propertyPanel.setBorder(BorderFactory.createTitledBorder(BUNDLE.getString("CANFreestyleTransmitSequencesDlg.propertyPanel.border.title")));
		propertyPanel.add(propertySheetView, BorderLayout.CENTER);

		JPanel availablePanel = new JPanel(new BorderLayout());
		availablePanel.setBorder(BorderFactory.createTitledBorder(BUNDLE.getString("CANFreestyleTransmitSequencesDlg.availablePanel.border.title")));
		availablePanel.add(new JScrollPane(availableList), BorderLayout.CENTER);

		JPanel mappingButtons = new JPanel();
		mappingButtons.setLayout(new BoxLayout(mappingButtons, BoxLayout.Y_AXIS));
		mappingButtons.add(addMappingBtn);
		mappingButtons.add(removeMappingBtn);
		mappingButtons.add(moveUpBtn);
		mappingButtons.add(moveDownBtn);

		JPanel sequenceMappingPanel = new JPanel(new BorderLayout());
		sequenceMappingPanel.setBorder(BorderFactory.createTitledBorder(BUNDLE.getString("CANFreestyleTransmitSequencesDlg.sequenceMappingPanel.border.title")));
		sequenceMappingPanel.add(new JScrollPane(sequenceMappingList), BorderLayout.CENTER);

		JPanel mappingPanel = new JPanel(new BorderLayout());
		mappingPanel.add(availablePanel, BorderLayout.WEST);
		mappingPanel.add(mappingButtons, BorderLayout.CENTER);
		mappingPanel.add(sequenceMappingPanel, BorderLayout.EAST);

		// GridLayout(2, 1) gives the property sheet and the mapping editor equal height.
		JPanel rightPanel = new JPanel(new GridLayout(2, 1));
		rightPanel.add(propertyPanel);
		rightPanel.add(mappingPanel);

		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, sequencePanel, rightPanel);
		splitPane.setDividerLocation(200);

		JPanel closeButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		closeButtons.add(okBtn);
		closeButtons.add(cancelBtn);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(splitPane, BorderLayout.CENTER);
		getContentPane().add(closeButtons, BorderLayout.SOUTH);
		setSize(760, 520);
	}

	/**
	 * Shows the properties and the mappings of the selected sequence.
	 */
	private void refreshSelection() {
		CANFreestyleTransmitSequence sequence = sequenceList.getSelectedValue();
		// Cleared before anything else so no rows from the previous sequence remain, even when
		// nothing is selected.
		sequenceMappingModel.clear();
		if (sequence != null) {
			// The node wraps the copy itself, so property edits change the copy directly.
			propertySheetView.setNodes(new Node[]{new TransmitSequenceNode(sequence, false)});
			for (Integer mappingID : sequence.getAllTransmitSequenceMappings()) {
				// When getMapping yields null for an ID, MappingEntry shows the bare ID instead of
				// a name.
				sequenceMappingModel.addElement(new MappingEntry(mappingID, protocol.getMapping(mappingID)));
			}
		} else {
			propertySheetView.setNodes(new Node[0]);
		}
		boolean selected = sequence != null;
		// These buttons depend only on a sequence being selected. Remove and move still check for
		// a selected mapping row themselves.
		deleteBtn.setEnabled(selected);
		addMappingBtn.setEnabled(selected);
		removeMappingBtn.setEnabled(selected);
		moveUpBtn.setEnabled(selected);
		moveDownBtn.setEnabled(selected);
	}

	private void newBtnActionPerformed() {
		Object input = WorkflowOptionPane.showInputDialog(this, BUNDLE.getString("CANFreestyleTransmitSequencesDlg.newName"),
				BUNDLE.getString("CANFreestyleTransmitSequencesDlg.title"), WorkflowOptionPane.INFORMATION_MESSAGE, null, null, "");
		// A null result means the input dialog was dismissed, and nothing is created.
		if (input == null) {
			return;
		}
		// The name is trimmed before both checks. For example, " Seq1 " is rejected when "seq1"
		// exists, because isDuplicateName ignores case.
		String name = input.toString().trim();
		String error = null;
		if (name.isEmpty()) {
			error = BUNDLE.getString("CANFreestyleTransmitSequencesDlg.nameEmpty");
		} else if (isDuplicateName(name)) {
			error = BUNDLE.getString("CANFreestyleTransmitSequencesDlg.nameUsed");
		}
		if (error != null) {
			WorkflowOptionPane.showMessageDialog(this, error, BUNDLE.getString("CANFreestyleTransmitSequencesDlg.title"), WorkflowOptionPane.ERROR_MESSAGE);
			return;
		}
		CANFreestyleTransmitSequence sequence = new CANFreestyleTransmitSequence(protocol.getParentProject(), name);
		// The new sequence is recorded so that deleting it, or cancelling the dialog, removes it
		// again from the project's ID handler.
		addedSequences.add(sequence);
		sequenceModel.addElement(sequence);
		// Selecting the new sequence fires the list listener, which shows its empty mapping list.
		sequenceList.setSelectedValue(sequence, true);
	}

	private void deleteBtnActionPerformed() {
		CANFreestyleTransmitSequence sequence = sequenceList.getSelectedValue();
		if (sequence != null) {
			sequenceModel.removeElement(sequence);
			// Only sequences created in this session are removed from the ID handler. A copy of an
			// existing sequence is just dropped from the model, so OK hands the protocol a list
			// without it.
			if (addedSequences.remove(sequence)) {
				protocol.getParentProject().getIdHandler().removeObject(sequence);
			}
			refreshSelection();
		}
	}

	/**
	 * Appends the selected transmit mappings to the end of the selected sequence.
	 */
	private void addMappingBtnActionPerformed() {
		CANFreestyleTransmitSequence sequence = sequenceList.getSelectedValue();
		if (sequence != null) {
			// getSelectedValuesList returns items in index order, and the same mapping may be
			// appended more than once. For example, selecting rows 0 and 2 appends mapping 0 and
			// then mapping 2.
			for (AbstractMappingObject mapping : availableList.getSelectedValuesList()) {
				sequence.addID(mapping.getID());
			}
			refreshSelection();
		}
	}

	private void removeMappingBtnActionPerformed() {
		CANFreestyleTransmitSequence sequence = sequenceList.getSelectedValue();
		int index = sequenceMappingList.getSelectedIndex();
		if (sequence != null && index >= 0) {
			// Edits the list returned by getAllTransmitSequenceMappings. The row index matches
			// because refreshSelection builds the rows in that list's order.
			sequence.getAllTransmitSequenceMappings().remove(index);
			refreshSelection();
		}
	}

	/**
	 * Moves the selected mapping of the sequence one place up (-1) or down (1).
	 */
	private void moveMapping(int direction) {
		CANFreestyleTransmitSequence sequence = sequenceList.getSelectedValue();
		int index = sequenceMappingList.getSelectedIndex();
		if (sequence == null || index < 0) {
			return;
		}
		// A copy of the IDs is reordered and then handed back through
		// updateTransmitSequenceMapping.
		ArrayList<Integer> mappingIDs = new ArrayList<>(sequence.getAllTransmitSequenceMappings());
		int newIndex = index + direction;
		// Moving the first row up or the last row down does nothing. For example, index 2 with
		// direction -1 gives newIndex 1: the ID is removed at 2 and inserted at 1, which swaps it
		// with its upper neighbour.
		if (newIndex >= 0 && newIndex < mappingIDs.size()) {
			mappingIDs.add(newIndex, mappingIDs.remove(index));
			sequence.updateTransmitSequenceMapping(mappingIDs);
			refreshSelection();
			// refreshSelection cleared the rows, so the moved row is selected again. This lets
			// repeated clicks keep moving it.
			sequenceMappingList.setSelectedIndex(newIndex);
		}
	}

	private boolean isDuplicateName(String name) {
		for (int i = 0; i < sequenceModel.size(); i++) {
			// Compares against every sequence in the dialog, both copies of existing ones and new
			// ones, ignoring case.
			if (sequenceModel.get(i).getName().equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	private void okBtnActionPerformed() {
		ArrayList<AbstractTransmitSequence> updatedList = new ArrayList<>();
		// Keeps the order shown in the list.
		for (int i = 0; i < sequenceModel.size(); i++) {
			updatedList.add(sequenceModel.get(i));
		}
		// Undo/redo is turned back on before updateTXList, so the update is recorded. dispose
		// would re-enable it only afterwards.
		UndoRedoManager.getDefault().setActive(true);
		protocol.updateTXList(updatedList);
		// The added sequences now belong to the protocol, so no cancel path may remove their IDs.
		addedSequences.clear();
		// Only OK calls setCancelled(false). The cancel path leaves the flag unchanged.
		setCancelled(false);
		dispose();
	}

	private void cancelBtnActionPerformed() {
		// Sequences deleted earlier were already removed from addedSequences, so each ID is
		// removed once. Copies of existing sequences are simply discarded, leaving the protocol as
		// it was.
		for (CANFreestyleTransmitSequence sequence : addedSequences) {
			protocol.getParentProject().getIdHandler().removeObject(sequence);
		}
		addedSequences.clear();
		dispose();
	}

	/**
	 * One mapping of the sequence; a mapping deleted from the protocol shows its ID.
	 */
	private static final class MappingEntry {

		/**
		 * The ID is kept on its own so the row can still be shown when mapping is null.
		 */
		private final int mappingID;
		private final AbstractMappingObject mapping;

		MappingEntry(int mappingID, AbstractMappingObject mapping) {
			this.mappingID = mappingID;
			this.mapping = mapping;
		}

		@Override
		public String toString() {
			return mapping != null ? mapping.getName() : String.valueOf(mappingID);
		}
	}
}
