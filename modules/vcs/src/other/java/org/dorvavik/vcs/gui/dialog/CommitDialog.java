/*
 * Shows a dialog in which the user writes a commit message, picks or types an optional tag, and
 * reviews the staged files of a project. The constructor builds the Swing form, then fills the
 * copy-message combo, the tag combo and the staged-file list from the version control system
 * factory's handler. While the user types a tag, each key release compares the editor text with
 * the existing tags and shows a warning label on a match. The caller reads getCommitMessage,
 * getTag and isContinueCommitProject after the dialog closes. Only the commit button sets the
 * continue flag, and both buttons update a DmProjekt's uncommitted-changes flag.
 */
package org.dorvavik.vcs.gui.dialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import org.netbeans.api.project.Project;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.workflow.gui.WorkflowDialog;
import org.dorvavik.core.versioning.VersionControlSystemFactory;
import org.dorvavik.utilities.ui.DorvavikUIManager;

/**
 * The commit dialog is used to receive the user input for the commit
 * activities.
 *
 */
public class CommitDialog extends WorkflowDialog {

    /**
     * The default commit message.
     */
    private static final String DEFAULT_COMMIT_MESSAGE = "No commit message";

    /**
     * The hint message that is shown when a already existing tag is entered by
     * the user.
     */
    public static final String WARNING_EXISTING_TAG =
        "You have entered an existing tag. This means that the tag will be moved from another revision. "
            + "Revisions that were included in this tag will be removed, if they are not part of this moved tag or "
            + "the latest version (master) or included by another tag.";

    /**
     * The instance of the project to commit.
     */
    private final Project project;

    /**
     * The commit message entered by the user.
     */
    private String commitMessage;

    /**
     * The tag entered by the user.
     */
    private String tag;

    /**
     * Indicates if the commit is to be continued.
     */
    private boolean continueCommitProject;

    /**
     * Backing model of the editable tag combo; initTags refills it with the handler's tag list.
     */
    private final DefaultComboBoxModel<String> cmbTagsModel;
    /**
     * Backing model of the files list; each entry is a status letter and a path, such as A -
     * docs/readme.txt.
     */
    private final DefaultListModel<String> lstStagedFilesModel;

    /**
     * Tag names from the handler, used by checkTagExist for exact matching; null if the handler
     * returned null.
     */
    private List<String> tags;

    /**
     * Full previous commit messages in handler order; index i here matches index i + 1 in the
     * copy-message combo because of its leading prompt entry.
     */
    private List<String> lastCommitMessages;

    private JButton btnCancel;
    private JButton btnCommitRevision;
    private JComboBox<String> cmbCopyCommitMessage;
    private JComboBox<String> cmbTags;
    private JLabel lblCommitMessage;
    private JLabel lblFilesToCommit;
    private JLabel lblTagHint;
    private JLabel lblTags;
    private JList<String> lstFilesToCommit;
    private JScrollPane scpCommitMessage;
    private JScrollPane scpFilesToCommit;
    private JTextArea txaCommitMessage;

    /**
     * Creates new form CommitDialog
     *
     * @param parent The parent window of the dialog.
     * @param modal Determines whether the dialog is modal.
     * @param project The instance of the project to commit.
     */
    public CommitDialog(Frame parent, boolean modal, Project project) {
        super(parent, modal);

        // The project must be set before initComponents, which reads its directory name for the
        // window title.
        this.project = project;
        this.commitMessage = DEFAULT_COMMIT_MESSAGE;
        this.tag = "";
        this.continueCommitProject = false;
        this.cmbTagsModel = new DefaultComboBoxModel<>();
        this.lstStagedFilesModel = new DefaultListModel<>();
        this.tags = new ArrayList<>();
        this.lastCommitMessages = new ArrayList<>();

        // initComponents must run first, because the three init methods below write into the
        // components and models it wires up.
        this.initComponents();
        this.initLastCommitComments();
        this.initTags();
        this.initStagedFiles();

        // The tag hint stays hidden until checkTagExist finds the typed tag among the existing
        // ones.
        this.lblTagHint.setVisible(false);
        this.setOkName("Commit");

        this.txaCommitMessage.requestFocus();
    }

    /**
     * Returns the commit message entered by the user.
     *
     * @return The commit message entered by the user.
     */
    public String getCommitMessage() {
        // Holds the default No commit message until the commit button replaces it with the text
        // area contents, which may be empty.
        return this.commitMessage;
    }

    /**
     * Returns the tag entered by the user.
     *
     * @return The tag entered by the user.
     */
    public String getTag() {
        // Empty unless the commit button found a selected tag item.
        return this.tag;
    }

    /**
     * Returns a value indicating whether the commit is to be continued.
     *
     * @return A value indicating whether the commit is to be continued.
     */
    public boolean isContinueCommitProject() {
        // False after cancelling or closing the window; only the commit button sets it to true.
        return this.continueCommitProject;
    }

    /**
     * Initializes the commit comment history that is used for copying previous
     * commit messages.
     */
    private void initLastCommitComments() {
        // Builds a fresh model that replaces the placeholder items set in initComponents; index 0
        // is a prompt entry that copies nothing.
        DefaultComboBoxModel<String> model = new DefaultComboBoxModel<>();

        model.addElement("Copy message...");

        this.lastCommitMessages = VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().getLastCommitMessages(this.project);

        for (String message : this.lastCommitMessages) {
            // The combo shows only the first line of each message: a message whose first line is
            // Fix login and that has more lines appears as Fix login, while lastCommitMessages
            // keeps the full text for copying.
            if (message.contains("\n")) {
                message = message.substring(0, message.indexOf('\n'));
            }

            model.addElement(message);
        }

        this.cmbCopyCommitMessage.setModel(model);
    }

    /**
     * Initializes the tag combobox.
     */
    private void initTags() {
        // Clearing first keeps a repeated call from duplicating entries.
        this.cmbTagsModel.removeAllElements();

        this.tags = VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().getTags(this.project);

        // A null or empty tag list leaves the combo empty, and the user can still type a new tag.
        if (this.tags != null && !this.tags.isEmpty()) {
            this.cmbTagsModel.addAll(this.tags);
        }
    }

    /**
     * Initializes the list of staged files.
     */
    private void initStagedFiles() {
        // Entries come in a fixed order: modified files with prefix M, then added files with A,
        // then removed files with R; each group keeps the handler's order.
        this.lstStagedFilesModel.clear();

        for (String currentStagedFile : VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().getModifiedStagedFiles(this.project)) {
            this.lstStagedFilesModel.addElement("M - " + currentStagedFile);
        }

        for (String currentStagedFile : VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().getAddedStagedFiles(this.project)) {
            this.lstStagedFilesModel.addElement("A - " + currentStagedFile);
        }

        for (String currentStagedFile : VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().getRemovedStagedFiles(this.project)) {
            this.lstStagedFilesModel.addElement("R - " + currentStagedFile);
        }
    }

    /**
     * Checks whether the entered tag already exists and shows the warning
     * message if so.
     */
    private void checkTagExist() {
        // Reads the editor's current value instead of the selected item, so the check reflects
        // what has been typed so far.
        Object currentItem = this.cmbTags.getEditor().getItem();

        if (currentItem != null) {
            String currentTagName = String.valueOf(currentItem);

            // Matching is exact and case-sensitive through List.contains: with an existing tag v1,
            // typing v1 shows the warning, while V1 or v1a hides it.
            if (this.tags != null && this.tags.contains(currentTagName)) {
                this.setWarningHint(WARNING_EXISTING_TAG);
                this.lblTagHint.setVisible(true);
            } else {
                this.setWarningHint("");
                this.lblTagHint.setVisible(false);
            }
        }
    }

    /**
     * Sets the specified warning hint in the warning text color.
     *
     * @param hint The hint message to set.
     */
    private void setWarningHint(String hint) {
        // The hex string comes from the look and feel's treeNodeWarningText color and is wrapped
        // in an HTML font tag so the JLabel renders the hint in that color; an empty hint yields
        // an empty colored font element.
        String hexColorString = DorvavikUIManager.getColorHexString(UIManager.getDefaults().getColor("treeNodeWarningText"));
        this.lblTagHint.setText("<html><font color='#" + hexColorString + "'>" + hint + "</font></html>");
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        lblCommitMessage = new JLabel();
        scpCommitMessage = new JScrollPane();
        txaCommitMessage = new JTextArea();
        scpFilesToCommit = new JScrollPane();
        lstFilesToCommit = new JList<>();
        lblFilesToCommit = new JLabel();
        btnCommitRevision = new JButton();
        cmbTags = new JComboBox<>();
        // Listens on the editor's text component, where typing into the editable combo happens.
        cmbTags.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                final char c = e.getKeyChar();

                // Consuming the keyTyped event drops the character, so only letters (as
                // Character.isAlphabetic defines them), digits, underscore and hyphen get typed;
                // for example, typing v1.0 enters v10.
                if (!Character.isAlphabetic(c) && !Character.isDigit(c) && c != '_' && c != '-') {
                    e.consume();
                }
            }

            @Override
            public void keyReleased(KeyEvent e) {
                // keyReleased runs after the editor text has changed, so the existence check sees
                // the new text.
                checkTagExist();
            }
        });
        lblTags = new JLabel();
        lblTagHint = new JLabel();
        btnCancel = new JButton();
        cmbCopyCommitMessage = new JComboBox<>();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Commit revision - " + project.getProjectDirectory().getName());
        setName("dlgCommitRevision"); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(lblCommitMessage, org.openide.util.NbBundle.getMessage(CommitDialog.class, "CommitDialog.lblCommitMessage.text")); // NOI18N
        lblCommitMessage.setName("lblCommitMessage"); // NOI18N

        scpCommitMessage.setName("scpCommitMessage"); // NOI18N

        txaCommitMessage.setColumns(20);
        txaCommitMessage.setRows(5);
        txaCommitMessage.setName("txaCommitMessage"); // NOI18N
        scpCommitMessage.setViewportView(txaCommitMessage);

        scpFilesToCommit.setName("scpFilesToCommit"); // NOI18N

        // Bound to the model now; initStagedFiles fills it after construction.
        lstFilesToCommit.setModel(this.lstStagedFilesModel);
        lstFilesToCommit.setName("lstFilesToCommit"); // NOI18N
        scpFilesToCommit.setViewportView(lstFilesToCommit);

        org.openide.awt.Mnemonics.setLocalizedText(lblFilesToCommit, org.openide.util.NbBundle.getMessage(CommitDialog.class, "CommitDialog.lblFilesToCommit.text")); // NOI18N
        lblFilesToCommit.setName("lblFilesToCommit"); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(btnCommitRevision, org.openide.util.NbBundle.getMessage(CommitDialog.class, "CommitDialog.btnCommitRevision.text")); // NOI18N
        btnCommitRevision.setName("btnCommitRevision"); // NOI18N
        btnCommitRevision.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCommitRevisionActionPerformed(evt);
            }
        });

        // Editable so a new tag name can be typed as well as an existing one picked.
        cmbTags.setEditable(true);
        cmbTags.setModel(this.cmbTagsModel);
        cmbTags.setName("cmbTags"); // NOI18N
        // Action events, such as choosing a tag from the list or pressing Enter, also re-run the
        // existence check.
        cmbTags.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cmbTagsActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(lblTags, org.openide.util.NbBundle.getMessage(CommitDialog.class, "CommitDialog.lblTags.text")); // NOI18N
        lblTags.setName("lblTags"); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(lblTagHint, org.openide.util.NbBundle.getMessage(CommitDialog.class, "CommitDialog.lblTagHint.text")); // NOI18N
        lblTagHint.setName("lblTagHint"); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(btnCancel, org.openide.util.NbBundle.getMessage(CommitDialog.class, "CommitDialog.btnCancel.text")); // NOI18N
        btnCancel.setName("btnCancel"); // NOI18N
        btnCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        // These placeholder items are replaced when initLastCommitComments sets its own model
        // right after initComponents.
        cmbCopyCommitMessage.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        cmbCopyCommitMessage.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                cmbCopyCommitMessageItemStateChanged(evt);
            }
        });

        // Stacks message label, copy combo, message area, tag label, tag combo, hint, files label,
        // files list and the button row from top to bottom; only the files list grows vertically.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(scpFilesToCommit, Alignment.TRAILING)
                    .addComponent(lblFilesToCommit, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addComponent(cmbTags, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblTags, GroupLayout.DEFAULT_SIZE, 538, Short.MAX_VALUE)
                    .addComponent(scpCommitMessage, Alignment.TRAILING)
                    .addComponent(lblTagHint, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(btnCommitRevision)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(btnCancel))
                    .addComponent(cmbCopyCommitMessage, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblCommitMessage, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblCommitMessage)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(cmbCopyCommitMessage, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(scpCommitMessage, GroupLayout.PREFERRED_SIZE, 209, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(lblTags, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(cmbTags, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(lblTagHint, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(lblFilesToCommit, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(scpFilesToCommit, GroupLayout.DEFAULT_SIZE, 97, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(btnCommitRevision)
                    .addComponent(btnCancel))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>                        

    private void btnCommitRevisionActionPerformed(ActionEvent evt) {
        // Sets the continue flag and captures the message before dispose, so the caller can read
        // them after the dialog closes.
        this.continueCommitProject = true;
        this.commitMessage = this.txaCommitMessage.getText();

        // A null selected item gives an empty tag; otherwise its text is used as is.
        if (this.cmbTags.getSelectedItem() != null) {
            this.tag = String.valueOf(this.cmbTags.getSelectedItem());
        } else {
            this.tag = "";
        }

        // Only a DmProjekt carries the uncommitted-changes flag; the commit button clears it, and
        // other Project types are left untouched.
        if (this.project instanceof DmProjekt) {
            ((DmProjekt) this.project).setHasUncommitedChanges(false);
        }

        // Marks the workflow dialog as not cancelled; the cancel button does not touch this state.
        this.setCancelled(false);

        this.dispose();
    }

    private void cmbTagsActionPerformed(ActionEvent evt) {
        this.checkTagExist();
    }

    private void btnCancelActionPerformed(ActionEvent evt) {
        // Cancelling marks the project as still having uncommitted changes and leaves
        // continueCommitProject false.
        if (this.project instanceof DmProjekt) {
            ((DmProjekt) this.project).setHasUncommitedChanges(true);
        }

        this.dispose();
    }

    private void cmbCopyCommitMessageItemStateChanged(ItemEvent evt) {
        // Index 0 is the prompt entry and copies nothing; index i copies lastCommitMessages
        // element i - 1 in full, so picking index 2 copies element 1 with all its lines. Swing
        // fires this for both the deselect and the select event of a change, and both read the
        // same selected index.
        if (this.cmbCopyCommitMessage.getSelectedIndex() > 0) {
            String s = this.lastCommitMessages.get(cmbCopyCommitMessage.getSelectedIndex() - 1);

            // Null or empty history entries leave the current text as it is.
            if (s != null && !s.isEmpty()) {
                this.txaCommitMessage.setText(s);
            }
        }
    }
}
