/*
 * Fills three combo boxes in a chain: choosing an owner refills the groups, choosing a group
 * refills the variables, and each refill decides again whether OK is enabled. The owner list
 * starts with an entry meaning every owner, and getSelectedOwner turns that entry into an empty
 * string for the model lookups. OK copies the choice into fields and clears the cancelled flag
 * before it calls the listener and disposes the dialog. Cancel, Escape and the close box only
 * dispose, so the flag stays true. A ticked constant box disables the three combos and keeps OK
 * available.
 */
package org.dorvavik.mappingvcm.support.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.mappingvcm.data.toolview.VariableTreeModel;

/**
 * Dialog of the VCM tool panel's "Add" button: chooses the variable to map, by owner and group,
 * from the variables of the tool view's tree model. Where constants are allowed, a new constant
 * can be chosen instead of a variable. The result is read after setVisible returns: isCancelled,
 * isNoVariableIsSelected and getSelectedVariable.
 */
public class VCMVariableEditorDlg extends JDialog
{
	/**
	 * Display text of the first owner entry only; it is never passed to the model, because that
	 * index maps to an empty owner.
	 */
	private static final String ALL_OWNERS = "All";

	private final VariableTreeModel		variableTreeModel;
	private final ActionListener		okListener;
	/**
	 * Starts true, so every way of closing except OK reports a cancel.
	 */
	private boolean						cancelled			= true;
	private boolean						noVariableSelected	= false;
	private Variable					selectedVariable	= null;

	private JComboBox<String>			ownerComboBox;
	private JComboBox<String>			groupComboBox;
	private JComboBox<Variable>			variableComboBox;
	private JCheckBox					constantCheckBox;
	private JButton						okButton;
	private JButton						cancelButton;

	/**
	 * @param parent the parent frame
	 * @param comm the communication handler of the mapping; the variables come from the model
	 * @param modal true for a modal dialog
	 * @param okListener notified when OK is pressed
	 * @param addConstant true if a new constant may be chosen instead of a variable
	 * @param variableTreeModel the tool view's model that supplies owners, groups and variables
	 */
	public VCMVariableEditorDlg(Frame parent, ICommunicationHandler comm, boolean modal, ActionListener okListener,
			boolean addConstant, VariableTreeModel variableTreeModel)
	{
		super(parent, modal);
		this.variableTreeModel = variableTreeModel;
		this.okListener = okListener;
		// The components must exist before fillOwnerCmb runs, because its item events reach the
		// group box, the variable box and the OK button.
		initComponents(addConstant);
		fillOwnerCmb();
		setLocationRelativeTo(parent);
	}

	private void initComponents(boolean addConstant)
	{
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Add Variable Mapping");

		ownerComboBox = new JComboBox<>();
		ownerComboBox.setName("ownerComboBox"); // NOI18N
		// Only SELECTED events refill, so the DESELECTED event for the old item does not trigger a
		// second refill.
		ownerComboBox.addItemListener((ItemEvent evt) -> {
			if (evt.getStateChange() == ItemEvent.SELECTED) {
				fillGroupCmb();
			}
		});

		groupComboBox = new JComboBox<>();
		groupComboBox.setName("groupComboBox"); // NOI18N
		groupComboBox.addItemListener((ItemEvent evt) -> {
			if (evt.getStateChange() == ItemEvent.SELECTED) {
				fillVariableCmb();
			}
		});

		variableComboBox = new JComboBox<>();
		variableComboBox.setName("variableComboBox"); // NOI18N
		// Unlike the other two boxes, this one reacts to both selection and deselection; the
		// refill methods also call updateOkButton directly.
		variableComboBox.addItemListener((ItemEvent evt) -> updateOkButton());

		// Constants are offered only where the mapping allows them.
		constantCheckBox = new JCheckBox("Add a new constant instead of a variable");
		constantCheckBox.setName("constantCheckBox"); // NOI18N
		constantCheckBox.setVisible(addConstant);
		constantCheckBox.addActionListener((ActionEvent evt) -> {
			// Ticking disables the three pickers; unticking enables them again with their earlier
			// choices still in place.
			boolean enable = !constantCheckBox.isSelected();
			ownerComboBox.setEnabled(enable);
			groupComboBox.setEnabled(enable);
			variableComboBox.setEnabled(enable);
			updateOkButton();
		});

		okButton = new JButton("OK");
		okButton.setName("okButton"); // NOI18N
		okButton.addActionListener(this::okButtonActionPerformed);

		cancelButton = new JButton("Cancel");
		cancelButton.setName("cancelButton"); // NOI18N
		// Cancel leaves the result fields alone, so cancelled stays true and selectedVariable
		// stays null.
		cancelButton.addActionListener((ActionEvent evt) -> dispose());

		JPanel fieldPanel = new JPanel(new GridBagLayout());
		addRow(fieldPanel, 0, "Owner:", ownerComboBox);
		addRow(fieldPanel, 1, "Group:", groupComboBox);
		addRow(fieldPanel, 2, "Variable:", variableComboBox);
		// The check box sits in the field column below the variable row, aligned left, with
		// nothing in the label column.
		GridBagConstraints checkConstraints = new GridBagConstraints();
		checkConstraints.gridx = 1;
		checkConstraints.gridy = 3;
		checkConstraints.anchor = GridBagConstraints.WEST;
		checkConstraints.insets = new Insets(4, 4, 4, 4);
		fieldPanel.add(constantCheckBox, checkConstraints);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		JPanel contentPanel = new JPanel(new BorderLayout(0, 6));
		contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		contentPanel.add(fieldPanel, BorderLayout.CENTER);
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);
		getContentPane().add(contentPanel);

		// Enter triggers OK; Escape closes like Cancel.
		getRootPane().setDefaultButton(okButton);
		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component holds the focus.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), "escape");
		getRootPane().getActionMap().put("escape", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		// pack sizes the dialog to its content before the constructor places it relative to the
		// parent.
		pack();
	}

	/**
	 * Puts a label in column 0 and the field in column 1 of the given row; only the field gets
	 * horizontal weight, so extra width goes to the combo boxes.
	 */
	private static void addRow(JPanel panel, int row, String labelText, JComponent field)
	{
		GridBagConstraints labelConstraints = new GridBagConstraints();
		labelConstraints.gridx = 0;
		labelConstraints.gridy = row;
		labelConstraints.anchor = GridBagConstraints.WEST;
		labelConstraints.insets = new Insets(4, 4, 4, 4);
		panel.add(new JLabel(labelText), labelConstraints);

		GridBagConstraints fieldConstraints = new GridBagConstraints();
		fieldConstraints.gridx = 1;
		fieldConstraints.gridy = row;
		fieldConstraints.weightx = 1.0;
		fieldConstraints.fill = GridBagConstraints.HORIZONTAL;
		fieldConstraints.insets = new Insets(4, 4, 4, 4);
		panel.add(field, fieldConstraints);
	}

	/**
	 * The first entry selects the variables of every owner; the model's owners follow in sorted
	 * order. Selecting an entry refills the groups.
	 */
	private void fillOwnerCmb()
	{
		// Clearing first keeps the list from growing if the owners are filled again.
		ownerComboBox.removeAllItems();
		ownerComboBox.addItem(ALL_OWNERS);
		for (String owner : variableTreeModel.getAllOwners()) {
			ownerComboBox.addItem(owner);
		}
		// Adding the first entry selected it and so already filled the groups for all owners.
	}

	private void fillGroupCmb()
	{
		groupComboBox.removeAllItems();
		String owner = getSelectedOwner();
		// An empty owner stands for the all-owners entry, so every group in the model is listed.
		if (owner.isEmpty()) {
			for (String group : variableTreeModel.getAllGroups()) {
				groupComboBox.addItem(group);
			}
		} else {
			for (String group : variableTreeModel.getAllGroupsForOwner(owner)) {
				groupComboBox.addItem(group);
			}
		}
		// If groups were added, the first addItem has already refilled the variables through the
		// listener, and this call repeats it. An empty group list fires no event, so this call is
		// what clears stale variables in that case.
		fillVariableCmb();
	}

	private void fillVariableCmb()
	{
		variableComboBox.removeAllItems();
		// The group's text and the selected owner, which is empty for all owners, are both passed,
		// so the model filters by both.
		Object group = groupComboBox.getSelectedItem();
		if (group != null) {
			for (Variable var : variableTreeModel.getAllVariablesForGroup(group.toString(), getSelectedOwner())) {
				variableComboBox.addItem(var);
			}
		}
		// With no group, or a group without variables, nothing is selected and OK is disabled
		// unless the constant box is ticked.
		updateOkButton();
	}

	/**
	 * @return the selected owner name, or "" for all owners
	 */
	private String getSelectedOwner()
	{
		// Index 0 is the all-owners entry and -1 means no selection; both give the empty string,
		// so the label text never reaches the model.
		if (ownerComboBox.getSelectedIndex() <= 0) {
			return "";
		}
		return ownerComboBox.getSelectedItem().toString();
	}

	private void updateOkButton()
	{
		// Example: box unticked and an empty variable list gives false; ticking the box gives true
		// whatever the combos hold.
		okButton.setEnabled(constantCheckBox.isSelected() || variableComboBox.getSelectedItem() != null);
	}

	private void okButtonActionPerformed(ActionEvent evt)
	{
		// The constant choice wins: the variable combo's item is ignored and selectedVariable
		// becomes null.
		noVariableSelected = constantCheckBox.isSelected();
		selectedVariable = noVariableSelected ? null : (Variable) variableComboBox.getSelectedItem();
		// The result fields are set before the listener runs, so the listener can already read
		// them through the getters.
		cancelled = false;
		if (okListener != null) {
			okListener.actionPerformed(evt);
		}
		// Disposal comes last; the fields stay readable after setVisible returns.
		dispose();
	}

	/**
	 * @return true unless the dialog was closed with OK
	 */
	public boolean isCancelled()
	{
		return cancelled;
	}

	/**
	 * @return true if a new constant was chosen instead of a variable
	 */
	public boolean isNoVariableIsSelected()
	{
		return noVariableSelected;
	}

	/**
	 * @return the chosen variable; null if a constant was chosen or the dialog was cancelled
	 */
	public Variable getSelectedVariable()
	{
		return selectedVariable;
	}
}
