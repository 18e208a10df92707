/*
 * Collects a commit message and an optional tag for a project, and shows which staged files the
 * commit will include. The constructor builds the form, then fills the message-copy combo box, the
 * tag combo box and the staged-file list from the version control handler for the project. Each
 * typed or selected tag is compared against the fetched tag list, and a warning label appears when
 * it matches. The commit button copies the message and tag into fields, calls setCancelled(false)
 * and disposes the dialog, so callers read the outcome through the getters after it closes.
 */
package org.dorvavik.vcs.gui.dialog;

import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.UIManager;

import org.netbeans.api.project.Project;
import org.openide.awt.Mnemonics;
import org.dorvavik.core.project.workflow.gui.WorkflowDialog;
import org.dorvavik.core.versioning.VersionControlSystemFactory;
import org.dorvavik.utilities.ui.DorvavikUIManager;

/**
 * The commit dialog.
 */
public class CommitDialog extends WorkflowDialog {

	/**
	 * Kept as the result when the dialog closes without the commit button; if the user commits
	 * with an empty text area, the result becomes the empty string instead.
	 */
	private static final String DEFAULT_COMMIT_MESSAGE = "No commit message";
	/**
	 * Shown in lblTagHint by checkTagExist whenever the tag text exactly equals one of the fetched
	 * tags.
	 */
	public static final String WARNING_EXISTING_TAG = "You have entered an existing tag. This means that the tag will be moved from another revision. " +
			"Revisions that were included in this tag will be removed, if they are not part of this moved tag or the latest version (master) or included by another tag.";
	private final Project project;
	private String commitMessage;
	private String tag;
	/**
	 * Only the commit button handler sets this to true, so cancelling or closing the window leaves
	 * it false.
	 */
	private boolean continueCommitProject;
	private final DefaultComboBoxModel<String> cmbTagsModel;
	private final DefaultListModel<String> lstStagedFilesModel;
	/**
	 * Replaced by initTags with the handler's list; checkTagExist tests typed text against it.
	 */
	private List<String> tags;
	/**
	 * Holds the full messages, while the copy combo box shows only their first lines behind a
	 * placeholder at index 0, so combo index i maps to element i - 1 here.
	 */
	private List<String> lastCommitMessages;


	// Variables declaration - do not modify
	private javax.swing.JButton btnCancel;
	private javax.swing.JButton btnCommitRevision;
	private javax.swing.JComboBox<String> cmbCopyCommitMessage;
	private javax.swing.JComboBox<String> cmbTags;
	private javax.swing.JLabel lblCommitMessage;
	private javax.swing.JLabel lblFilesToCommit;
	private javax.swing.JLabel lblTagHint;
	private javax.swing.JLabel lblTags;
	private javax.swing.JList<String> lstFilesToCommit;
	private javax.swing.JScrollPane scpCommitMessage;
	private javax.swing.JScrollPane scpFilesToCommit;
	private javax.swing.JTextArea txaCommitMessage;
	// End of variables declaration





	/**
	 * Creates new form CommitDialog
	 * @param parent The parent frame.
	 * @param modal The modal state.
	 * @param project The project.
	 */
	public CommitDialog(Frame parent, boolean modal, Project project) {
		super(parent, modal);
		this.project = project;
		commitMessage = DEFAULT_COMMIT_MESSAGE;
		tag = "";
		continueCommitProject = false;
		cmbTagsModel = new DefaultComboBoxModel<>();
		lstStagedFilesModel = new DefaultListModel<>();
		tags = new ArrayList<>();
		lastCommitMessages = new ArrayList<>();

		// The order matters: both models are created above because initComponents attaches them to
		// the list and the tag box, and the project must be set because the title reads its
		// directory name. The init methods below must follow initComponents, since they fill
		// components it creates.
		initComponents();
		initLastCommitComments();
		initTags();
		initStagedFiles();

		// The hint stays hidden until a typed or selected tag matches an existing one.
		lblTagHint.setVisible(false);

		setOkName("Commit");

		txaCommitMessage.requestFocus();
	}

	/**
	 * Returns the commit message.
	 * @return The commit message.
	 */
	public String getCommitMessage() {
		return commitMessage;
	}

	/**
	 * Returns the tag.
	 * @return The tag.
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * Returns if the project should continue to be committed.
	 * @return If the project should continue to be committed.
	 */
	public boolean isContinueCommitProject() {
		return continueCommitProject;
	}

	/**
	 * Initializes the copyable commit messages.
	 */
	private void initLastCommitComments() {
		// Builds a fresh model that replaces the placeholder items set in initComponents. Index 0
		// is a prompt entry, and each later entry is the first line of a message, so "Fix
		// layout\nDetails" is shown as "Fix layout" while the full text stays in
		// lastCommitMessages.
		DefaultComboBoxModel<String> model = new DefaultComboBoxModel<>();
		model.addElement("Copy message...");
		lastCommitMessages = VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().getLastCommitMessages(project);

		for (String message : lastCommitMessages) {
			if (message.contains("\n")) {
				message = message.substring(0, message.indexOf('\n'));
			}

			model.addElement(message);
		}

		cmbCopyCommitMessage.setModel(model);
	}

	/**
	 * Initializes the tag list.
	 */
	private void initTags() {
		// Clearing first keeps a repeated call from listing tags twice; a null or empty tag list
		// leaves the combo box empty.
		cmbTagsModel.removeAllElements();
		tags = VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().getTags(project);
		if (tags != null && !tags.isEmpty()) {
			cmbTagsModel.addAll(tags);
		}
	}

	/**
	 * Initializes the staged files.
	 */
	private void initStagedFiles() {
		// Entries are prefixed M, A or R and listed in that order: all modified files, then added,
		// then removed. Each group comes from a separate handler call.
		lstStagedFilesModel.clear();
		for (String currentStagedFile : VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().getModifiedStagedFiles(project)) {
			lstStagedFilesModel.addElement("M - " + currentStagedFile);
		}
		for (String currentStagedFile : VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().getAddedStagedFiles(project)) {
			lstStagedFilesModel.addElement("A - " + currentStagedFile);
		}
		for (String currentStagedFile : VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().getRemovedStagedFiles(project)) {
			lstStagedFilesModel.addElement("R - " + currentStagedFile);
		}
	}

	/**
	 * Checks if the selected tag exists and adapts the warning hint.
	 */
	private void checkTagExist() {
		// Reads the editor's item rather than the selected item so that text still being typed is
		// checked. The match uses List.contains, so it is exact and case-sensitive: "Release" does
		// not match "release".
		Object currentItem = cmbTags.getEditor().getItem();
		if (currentItem != null) {
			String currentTagName = String.valueOf(currentItem);

			if (tags.contains(currentTagName)) {
				setWarningHint(WARNING_EXISTING_TAG);
				lblTagHint.setVisible(true);
			} else {
				setWarningHint("");
				lblTagHint.setVisible(false);
			}
		}
	}

	/**
	 * Sets the warning hint.
	 * @param hint The hint.
	 */
	private void setWarningHint(String hint) {
		// The colour comes from the look-and-feel key "treeNodeWarningText" and is applied through
		// HTML in the label. An empty hint therefore renders as an empty coloured span.
		String hexColorString = DorvavikUIManager.getColorHexString(UIManager.getDefaults().getColor("treeNodeWarningText"));
		lblTagHint.setText("<html><font color='#" + hexColorString + "'>" + hint + "</font></html>");
	}
	
	/**
	 * This method is called from within the constructor to initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is always
	 * regenerated by the Form Editor.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">                          
	private void initComponents() {

		lblCommitMessage = new javax.swing.JLabel();
		scpCommitMessage = new javax.swing.JScrollPane();
		txaCommitMessage = new javax.swing.JTextArea();
		scpFilesToCommit = new javax.swing.JScrollPane();
		lstFilesToCommit = new javax.swing.JList<>();
		lblFilesToCommit = new javax.swing.JLabel();
		btnCommitRevision = new javax.swing.JButton();
		cmbTags = new javax.swing.JComboBox<>();
		// This listener on the editor component filters keystrokes and re-checks the tag after
		// each key.
		cmbTags.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent evt) {
				char c = evt.getKeyChar();
				// A consumed keyTyped event inserts nothing, so only letters, digits, '_' and '-'
				// reach the tag text; a space or '/' is dropped.
				if (!Character.isAlphabetic(c) && !Character.isDigit(c) && !(c == '_') && !(c == '-')) {
					evt.consume();  // allow only the expected characters
				}
			}

			@Override
			public void keyReleased(KeyEvent e) {
				// Runs on release, after the editor text already includes the typed character, so
				// the check sees the new text.
				checkTagExist();
			}
		});
		lblTags = new javax.swing.JLabel();
		lblTagHint = new javax.swing.JLabel();
		btnCancel = new javax.swing.JButton();
		cmbCopyCommitMessage = new javax.swing.JComboBox<>();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Commit revision - " + project.getProjectDirectory().getName());
		setName("dlgCommitRevision"); // NOI18N

		Mnemonics.setLocalizedText(lblCommitMessage, org.openide.util.NbBundle.getMessage(CommitDialog.class, "CommitDialog.lblCommitMessage.text")); // NOI18N
		lblCommitMessage.setName("lblCommitMessage"); // NOI18N

		scpCommitMessage.setName("scpCommitMessage"); // NOI18N

		txaCommitMessage.setColumns(20);
		txaCommitMessage.setRows(5);
		txaCommitMessage.setName("txaCommitMessage"); // NOI18N
		scpCommitMessage.setViewportView(txaCommitMessage);

		scpFilesToCommit.setName("scpFilesToCommit"); // NOI18N

		// The list shares lstStagedFilesModel, so initStagedFiles can fill it later without
		// touching the list itself.
		lstFilesToCommit.setModel(lstStagedFilesModel);
		lstFilesToCommit.setName("lstFilesToCommit"); // NOI18N
		scpFilesToCommit.setViewportView(lstFilesToCommit);

		Mnemonics.setLocalizedText(lblFilesToCommit, org.openide.util.NbBundle.getMessage(CommitDialog.class, "CommitDialog.lblFilesToCommit.text")); // NOI18N
		lblFilesToCommit.setName("lblFilesToCommit"); // NOI18N

		Mnemonics.setLocalizedText(btnCommitRevision, org.openide.util.NbBundle.getMessage(CommitDialog.class, "CommitDialog.btnCommitRevision.text")); // NOI18N
		btnCommitRevision.setName("btnCommitRevision"); // NOI18N
		btnCommitRevision.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnCommitRevisionActionPerformed(evt);
			}
		});

		// Being editable lets the user type a new tag as well as pick an existing one.
		cmbTags.setEditable(true);
		cmbTags.setModel(cmbTagsModel);
		cmbTags.setName("cmbTags"); // NOI18N
		cmbTags.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cmbTagsActionPerformed(evt);
			}
		});

		Mnemonics.setLocalizedText(lblTags, org.openide.util.NbBundle.getMessage(CommitDialog.class, "CommitDialog.lblTags.text")); // NOI18N
		lblTags.setName("lblTags"); // NOI18N

		Mnemonics.setLocalizedText(lblTagHint, org.openide.util.NbBundle.getMessage(CommitDialog.class, "CommitDialog.lblTagHint.text")); // NOI18N
		lblTagHint.setName("lblTagHint"); // NOI18N

		Mnemonics.setLocalizedText(btnCancel, org.openide.util.NbBundle.getMessage(CommitDialog.class, "CommitDialog.btnCancel.text")); // NOI18N
		btnCancel.setName("btnCancel"); // NOI18N
		btnCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnCancelActionPerformed(evt);
			}
		});

		// These placeholder items are replaced by the model built in initLastCommitComments.
		cmbCopyCommitMessage.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
		// Item events fire for both deselection and selection, so the handler relies on the
		// current selected index rather than on the event.
		cmbCopyCommitMessage.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				cmbCopyCommitMessageItemStateChanged(evt);
			}
		});

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addComponent(scpFilesToCommit, javax.swing.GroupLayout.Alignment.TRAILING)
					.addComponent(lblFilesToCommit, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
					.addComponent(cmbTags, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(lblTags, javax.swing.GroupLayout.DEFAULT_SIZE, 538, Short.MAX_VALUE)
					.addComponent(scpCommitMessage, javax.swing.GroupLayout.Alignment.TRAILING)
					.addComponent(lblTagHint, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
						.addGap(0, 0, Short.MAX_VALUE)
						.addComponent(btnCommitRevision)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(btnCancel))
					.addComponent(cmbCopyCommitMessage, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(lblCommitMessage, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(lblCommitMessage)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(cmbCopyCommitMessage, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(scpCommitMessage, javax.swing.GroupLayout.PREFERRED_SIZE, 209, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(lblTags, javax.swing.GroupLayout.PREFERRED_SIZE, 42, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(cmbTags, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(lblTagHint, javax.swing.GroupLayout.PREFERRED_SIZE, 64, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(lblFilesToCommit, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(scpFilesToCommit, javax.swing.GroupLayout.DEFAULT_SIZE, 97, Short.MAX_VALUE)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(btnCommitRevision)
					.addComponent(btnCancel))
				.addContainerGap())
		);

		pack();
	}// </editor-fold>                        

	private void btnCommitRevisionActionPerformed(java.awt.event.ActionEvent evt) {                                                  
        // The results are stored before dispose so that the caller can read them through the
        // getters once the modal dialog returns.
        continueCommitProject = true;
        commitMessage = txaCommitMessage.getText();
		// No selection yields an empty tag instead of the text "null" that String.valueOf would
		// produce.
		if (cmbTags.getSelectedItem() != null) {
			tag = String.valueOf(cmbTags.getSelectedItem());
		} else {
			tag = "";
		}

        setCancelled(false);
        dispose();
	}                                                 

	private void cmbTagsActionPerformed(java.awt.event.ActionEvent evt) {                                        
		checkTagExist();
	}                                       

	private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {                                          
		// Only disposes the dialog, so continueCommitProject stays false, the message stays at its
		// default and the tag stays empty.
		dispose();
	}                                         

	private void cmbCopyCommitMessageItemStateChanged(java.awt.event.ItemEvent evt) {                                                      
		// Index 0 is the prompt and -1 means no selection; both are skipped. Choosing index 2
		// copies lastCommitMessages element 1 in full, including any lines after the first.
		if (cmbCopyCommitMessage.getSelectedIndex() > 0) {
			String message = lastCommitMessages.get(cmbCopyCommitMessage.getSelectedIndex() - 1);
			// A null or empty stored message leaves the current text untouched.
			if (message != null && !message.isEmpty()) {
				txaCommitMessage.setText(message);
			}
		}
	}                                                     
}
