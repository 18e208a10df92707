/*
 * Shows a dialog that either renames the open project in place or saves a copy under a new name
 * and location, chosen by the DialogType passed in. The constructor fills the name and location
 * fields from the project. Each edit of the name, or each location picked in the chooser, rebuilds
 * the combined folder path and runs the validation again. The validation enables OK only when
 * every check passes and writes the first failing reason into the hint label. Pressing OK then
 * either renames and reopens the project with undo tracking switched off, or calls saveAs with the
 * combined folder path.
 */
package org.dorvavik.core.project.projekt.projektProperties.GUI;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.ProjektFactory;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.core.utility.UtilityFactory;
import org.dorvavik.utilities.MyFileChooser;
import org.dorvavik.utilities.documents.RegexConstraintDocument;
import org.dorvavik.utilities.ui.DorvavikUIManager;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Dialog to rename or save as a project.
 *
 */
public class RenameSaveAsProjectDlg
        extends javax.swing.JDialog {

	/**
	 * Decides both the labels shown and the action run by OK; RENAME also hides the location row,
	 * so only the name can change.
	 */
	public static enum DialogType {
		RENAME, SAVE_AS
	}

	/**
	 * Set once in the constructor and read again by the validation messages and by the OK handler.
	 */
	private DialogType dialogType;
	/**
	 * May be null; the constructor then disables every input and OK, so the validation and OK
	 * code, which dereference it, cannot be reached through the dialog.
	 */
	private DmProjekt project;

	/**
	 * Created only when a project is given; it starts in the folder that contains the project.
	 */
	private MyFileChooser projectChooser;

	/**
	 * Creates new form RenameSaveAsProjectDlg
	 */
	public RenameSaveAsProjectDlg(DialogType dialogType, DmProjekt project, java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		this.dialogType = dialogType;
		this.project = project;
		// Must run before anything below, since it creates every field and button the rest of the
		// constructor touches.
		initComponents();

		if (project != null) {
			// Instantiate the project location chooser
			projectChooser = UtilityFactory.createFileChooser(false, "Select New Project Location", "", MyFileChooser.MyFileFilter.PROJECT_FOLDER);
			projectChooser.setCurrentDirectory(new File(project.getProjectPath()).getParent());

			// Get the old project folder of the project
			File projectFile = new File(project.getProjectPath());
			// If the project folder is missing on disk, the fields keep their form defaults, no
			// listener is attached, and the title and OK text stay unchanged.
			if (projectFile.exists()) {
				// Set the valid characters for the project name
				RegexConstraintDocument projectNameDocument = new RegexConstraintDocument("[0-9a-zA-Z_]*");
				projectNameDocument.addDocumentListener(new DocumentListener() {
					@Override
					public void insertUpdate(DocumentEvent e) {
						updateProjectFolderPath();
					}

					@Override
					public void removeUpdate(DocumentEvent e) {
						updateProjectFolderPath();
					}

					// Attribute-only changes leave the text as it is, so there is nothing to
					// recompute.
					@Override
					public void changedUpdate(DocumentEvent e) {
					}
				});
				// The document is installed before the name is set, because replacing the document
				// afterwards would drop the text just set.
				txtProjectName.setDocument(projectNameDocument);
				// This already fires insertUpdate while the location field still holds its form
				// default, so the validation run at this point sees an incomplete path.
				txtProjectName.setText(project.getProjectName());
				txtProjectLocation.setText(projectFile.getParent());
				// Recomputed once both fields hold their real values, so the folder path, the hint
				// and the OK state match the starting state.
				updateProjectFolderPath();

				// Set dialog title depending on the dialog type
				switch (dialogType) {
					// Renaming keeps the parent folder, so only the name row stays visible and the
					// combined path always uses the current parent.
					case RENAME:
						setTitle("Rename");
						// Hide project location since we are just renaming
						lblProjectLocation.setVisible(false);
						txtProjectLocation.setVisible(false);
						btnProjectLocation.setVisible(false);
						btnOK.setText("Rename");
						break;
					// Save As keeps every row, so both the location and the name can change.
					case SAVE_AS:
						setTitle("Save As");
						btnOK.setText("Save As");
						break;
				}
			}
		} else {
			// The chooser is never created in this branch, so the location button must stay
			// disabled along with the other inputs.
			txtProjectName.setEnabled(false);
			txtProjectLocation.setEnabled(false);
			txtProjectFolder.setEnabled(false);
			btnProjectLocation.setEnabled(false);
			btnOK.setEnabled(false);
			setWarningHint("No active project found. It seems that a internal error is occured.");
		}

		// Packs again after the title, button texts and row visibility have changed, so the dialog
		// size fits the final layout.
		pack();
	}

	/**
	 * Takes the selected location and name of the project and combines it.
	 */
	private void updateProjectFolderPath() {
		// Get the new project path from the text fields
		String projectFolderPathTmp = txtProjectLocation.getText() + File.separator + txtProjectName.getText();
		// Example: location /home/u/projects and name Demo give /home/u/projects/Demo on a system
		// whose separator is /.
		txtProjectFolder.setText(projectFolderPathTmp);
		// The returned boolean is not needed here; the call is made for its effect on OK and on
		// the hint.
		isProjectFolderValid(projectFolderPathTmp);
	}

	/**
	 * Determine if the path is valid for saving the project at.
	 * 
	 * @param path Folder path to validate.
	 * @return True if the path is valid and false if not.
	 */
	private boolean isProjectFolderValid(String path) {
		File projectFolderFile = new File(path);
		// Assume valid until a check fails
		boolean valid = true;
		// Checks run in a fixed order and only the first failing one sets the hint, so an
		// over-long name inside the current project reports the nesting problem instead.
		String hint = "";
		// Check whether the path is the same as the current project path
		if (path.equals(project.getProjectPath())) {
			switch (dialogType) {
				case RENAME:
					hint = "New project name is the same as the original project name.";
					break;
				case SAVE_AS:
					hint = "New project location and name is the same as the original one.";
					break;
			}
			valid = false;
		} else if (path.contains(project.getProjectPath() + File.separator)) {
			hint = "The location of the new project is inside of the current project location. "
					+ "This is not allowed because endless recursive loop.";
			valid = false;
		} else if (projectFolderFile.exists() && (!projectFolderFile.isDirectory() || projectFolderFile.listFiles().length > 0)) {
			hint = "Project folder already exists and is not empty.";
			valid = false;
		} else if (txtProjectName.getText().length() > 35) {
			hint = "Project name is too long. Please remove to less than 36 characters.";
			valid = false;
		} else if (txtProjectName.getText().isEmpty()) {
			hint = "Project name can not be empty.";
			valid = false;
		}
		if (valid) {
			hint = "";
			btnOK.setEnabled(true);
		} else {
			btnOK.setEnabled(false);
		}
		// Called on both outcomes, so a success replaces a message left by an earlier keystroke
		// with an empty label.
		setWarningHint(hint);
		return valid;
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is always
	 * regenerated by the Form Editor.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        lblProjectName = new javax.swing.JLabel();
        txtProjectName = new javax.swing.JTextField();
        txtProjectLocation = new javax.swing.JTextField();
        lblProjectLocation = new javax.swing.JLabel();
        txtProjectFolder = new javax.swing.JTextField();
        lblProjectFolder = new javax.swing.JLabel();
        btnCancel = new javax.swing.JButton();
        btnOK = new javax.swing.JButton();
        btnProjectLocation = new javax.swing.JButton();
        lblHint = new javax.swing.JLabel();

        // Closing the window from its frame disposes the dialog without renaming or saving, the
        // same as Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        org.openide.awt.Mnemonics.setLocalizedText(lblProjectName, org.openide.util.NbBundle.getMessage(RenameSaveAsProjectDlg.class, "RenameSaveAsProjectDlg.lblProjectName.text")); // NOI18N

        txtProjectName.setText(org.openide.util.NbBundle.getMessage(RenameSaveAsProjectDlg.class, "RenameSaveAsProjectDlg.txtProjectName.text")); // NOI18N

        txtProjectLocation.setText(org.openide.util.NbBundle.getMessage(RenameSaveAsProjectDlg.class, "RenameSaveAsProjectDlg.txtProjectLocation.text")); // NOI18N
        // The location can change only through the chooser button, which is why the name field is
        // the only one with a document listener.
        txtProjectLocation.setEnabled(false);

        org.openide.awt.Mnemonics.setLocalizedText(lblProjectLocation, org.openide.util.NbBundle.getMessage(RenameSaveAsProjectDlg.class, "RenameSaveAsProjectDlg.lblProjectLocation.text")); // NOI18N

        txtProjectFolder.setText(org.openide.util.NbBundle.getMessage(RenameSaveAsProjectDlg.class, "RenameSaveAsProjectDlg.txtProjectFolder.text")); // NOI18N
        // Shows the derived path only; updateProjectFolderPath writes it and Save As reads it.
        txtProjectFolder.setEnabled(false);

        org.openide.awt.Mnemonics.setLocalizedText(lblProjectFolder, org.openide.util.NbBundle.getMessage(RenameSaveAsProjectDlg.class, "RenameSaveAsProjectDlg.lblProjectFolder.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(btnCancel, org.openide.util.NbBundle.getMessage(RenameSaveAsProjectDlg.class, "RenameSaveAsProjectDlg.btnCancel.text")); // NOI18N
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(btnOK, org.openide.util.NbBundle.getMessage(RenameSaveAsProjectDlg.class, "RenameSaveAsProjectDlg.btnOK.text")); // NOI18N
        btnOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(btnProjectLocation, org.openide.util.NbBundle.getMessage(RenameSaveAsProjectDlg.class, "RenameSaveAsProjectDlg.btnProjectLocation.text")); // NOI18N
        btnProjectLocation.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnProjectLocationActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(lblHint, org.openide.util.NbBundle.getMessage(RenameSaveAsProjectDlg.class, "RenameSaveAsProjectDlg.lblHint.text")); // NOI18N
        // Keeps the text at the top of the label, which the layout lets grow downwards beside the
        // buttons.
        lblHint.setVerticalAlignment(javax.swing.SwingConstants.TOP);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(lblProjectName, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblProjectLocation, javax.swing.GroupLayout.DEFAULT_SIZE, 81, Short.MAX_VALUE)
                    .addComponent(lblProjectFolder, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(lblHint, javax.swing.GroupLayout.DEFAULT_SIZE, 371, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnOK)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnCancel))
                    .addComponent(txtProjectName)
                    .addComponent(txtProjectFolder)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(txtProjectLocation)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnProjectLocation)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblProjectName)
                    .addComponent(txtProjectName, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(txtProjectLocation, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblProjectLocation)
                    .addComponent(btnProjectLocation))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(txtProjectFolder, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblProjectFolder))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(btnCancel)
                            .addComponent(btnOK))
                        .addGap(0, 24, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(4, 4, 4)
                        .addComponent(lblHint, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

	private void btnProjectLocationActionPerformed(ActionEvent evt) {// GEN-FIRST:event_btnProjectLocationActionPerformed
		// Show the dialog so that the user chose the source project location
		int result = projectChooser.showDialog(UIUtils.getRCPMainWindow(), "Open");
		// Only result 0 is handled as an accepted choice; any other result leaves the location as
		// it was.
		switch (result) {
			case 0:
				txtProjectLocation.setText(projectChooser.getSelectedFilePath());
				updateProjectFolderPath();
				// Memorize the last used directory
				projectChooser.setCurrentDirectory(projectChooser.getSelectedFile());
				break;
			default:
				break;
		}
	}// GEN-LAST:event_btnProjectLocationActionPerformed

	/**
	 * Wraps the text in HTML using the look-and-feel color stored under treeNodeWarningText; the
	 * text goes into the markup as given, and an empty string leaves the label blank.
	 */
	private void setWarningHint(String hint) {
		// Get the warning color
		String hexColorString = DorvavikUIManager.getColorHexString(UIManager.getDefaults().getColor("treeNodeWarningText"));
		// Show the hint in the warning color
		lblHint.setText("<html><font color='#" + hexColorString + "'>" + hint + "</font></html>");
	}

	private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_btnCancelActionPerformed
		// Leaves the project untouched.
		dispose();
	}// GEN-LAST:event_btnCancelActionPerformed

	/**
	 * Renames the project or saves it under the new name and location,
	 * depending on the dialog type.
	 */
	private void btnOKActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_btnOKActionPerformed
		// Set the new project name according to the type of this dialog
		switch (dialogType) {
			// Queued with invokeLater, so the work runs in a later event after this click handler
			// has returned, not inside it.
			case RENAME:
				// Disable the global undo manager globally during this process
				java.awt.EventQueue.invokeLater(() -> {
					// Undo tracking stays off for the whole rename, close and reopen, and is
					// switched back on after either outcome.
					UndoRedoManager.setGlobalActive(false);
					// Rename the project folder
					if (project.renameProject(txtProjectName.getText(), false, true, true, true)) {
						// Reopen the project to finally set all settings
						ProjektFactory.closeProject(project);
						ProjektFactory.openProject(project, false, true, false);
						dispose();
					} else {
						setWarningHint("Something went wrong, the project could not be renamed.");
					}
					UndoRedoManager.setGlobalActive(true);
				});
				break;
			// Runs directly in the click handler, unlike the rename branch, and passes the name
			// and the combined folder path; on failure the dialog stays open.
			case SAVE_AS:
				// Save the project to the new location and name
				if (project.saveAs(txtProjectName.getText(), txtProjectFolder.getText(), true)) {
					dispose();
				} else {
					setWarningHint("Something went wrong, the project could not be saved.");
				}
				break;
		}
	}// GEN-LAST:event_btnOKActionPerformed

	// Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnCancel;
    /**
     * Enabled only while the most recent validation passed, and never when there is no project.
     */
    private javax.swing.JButton btnOK;
    private javax.swing.JButton btnProjectLocation;
    private javax.swing.JLabel lblHint;
    private javax.swing.JLabel lblProjectFolder;
    private javax.swing.JLabel lblProjectLocation;
    private javax.swing.JLabel lblProjectName;
    private javax.swing.JTextField txtProjectFolder;
    private javax.swing.JTextField txtProjectLocation;
    private javax.swing.JTextField txtProjectName;
    // End of variables declaration//GEN-END:variables
}
