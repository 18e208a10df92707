/*
 * Lets the user choose a project revision to open, or open the current working state, and records
 * that choice for the caller. The constructor asks the version control handler once whether the
 * project has uncommitted changes and builds the components. It then sets the "latest revision"
 * checkbox so that exactly one call to checkDialog sets up the first state. Each later toggle of
 * the checkbox runs checkDialog again, which switches the history panel's latest-revision mode,
 * the buttons and the warnings. setWarningHint keeps an ordered list of warnings with no
 * duplicates and renders all of them into the hint label as HTML. Once the dialog is disposed, the
 * caller reads isContinueOpenProject and getSelectedRevision.
 */
package org.dorvavik.vcs.gui.dialog;

import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.netbeans.api.project.Project;
import org.dorvavik.core.project.workflow.gui.WorkflowDialog;
import org.dorvavik.core.versioning.VersionControlSystemFactory;
import org.dorvavik.utilities.StringUtils;
import org.dorvavik.utilities.ui.DorvavikUIManager;

/**
 * This dialog shows all revisions of a Project in a list. The current revision is shown in bold.
 *
 */
public class RevisionDialog extends WorkflowDialog {
    /**
     * Each warning constant is both the displayed text and the key that setWarningHint uses to add
     * or remove it by equality, so each call must pass the same constant.
     */
    private static final String WARNING_NOT_LATEST_REVISION =
            "You want to open an older revision. If you make changes to the older version and save them, you "
                    + "will lose all newer revisions unless these revisions are included by an additional tag.";
    private static final String WARNING_UNSAVED_CHANGES =
            "Your current revision (highlighted in bold) have uncommited changes. Click \"Open\" to open your current "
                    + "project with uncommited changes. If you want to discard the uncommited changes, click \"Open "
                    + "revision\" to open the selected revision.";
    private static final String WARNING_MASTER_BRANCH_NOT_ACTIVE =
            "This project has been modified with an external versioning program and the latest revision is not on the "
                    + "master branch! We don't support several branches. Please remove all other branches in your "
                    + "versioning program. If in doubt, please contact support.";
    private static final String WARNING_UNSUPPORTED_BRANCH_DETECTED =
            "This project has been modified with an external versioning program and contains other branches than the "
                    + "master branch. We don't support several branches. Please remove all other branches in your "
                    + "versioning program. If in doubt, please contact support.";
    private final Project project;
    /**
     * Stays false unless Open or Open revision is clicked; Cancel and closing the window leave it
     * false.
     */
    private boolean continueOpenProject;
    /**
     * Starts as "", is only replaced by Open revision, and stays null when the project is null.
     */
    private String selectedRevision;
    /**
     * Ordered list with no duplicates; the order in which warnings are added is the order they
     * appear in the hint label.
     */
    private List<String> warnings;
    /**
     * Read once in the constructor and never refreshed; checkDialog relies on it, so it must be
     * set before initComponents registers the checkbox listener.
     */
    private boolean hasUncommitedChanges;

    private javax.swing.JButton btnCancel;
    private javax.swing.JButton btnOpen;
    private javax.swing.JButton btnOpenRevision;
    private javax.swing.JCheckBox chkLatestRevision;
    private javax.swing.JLabel lblHint;
    private org.dorvavik.vcs.gui.panel.RevisionHistoryPanel pnlRevisionHistoryPanel;

    public RevisionDialog(java.awt.Frame parent, boolean modal, Project project) {
        super(parent, modal);
        this.project = project;

        // With a null project nothing is built: the flags keep their defaults, the warning list
        // and all components stay null, and the getters return false and null.
        if (project != null) {
            continueOpenProject = false;
            selectedRevision = "";
            warnings = new ArrayList<>();
            hasUncommitedChanges = VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().
                    hasUncommitedChanges(project);

            initComponents();

            // Hidden at first; checkDialog shows it only when there are uncommitted changes.
            btnOpen.setVisible(false);

            pnlRevisionHistoryPanel.setColumns(true, true, true, true, false, false);

            // Open revision is enabled exactly when the history panel reports a selected row; -1
            // means no row is selected.
            pnlRevisionHistoryPanel.getListSelectionModel().addListSelectionListener(new ListSelectionListener() {
                @Override
                public void valueChanged(ListSelectionEvent arg0) {
                    if (pnlRevisionHistoryPanel.getSelectedRow() == -1) {
                        btnOpenRevision.setEnabled(false);
                    } else {
                        btnOpenRevision.setEnabled(true);
                    }
                }
            });

            // initComponents leaves the checkbox selected, so the first branch unchecks it, and
            // the resulting DESELECTED event runs checkDialog(false). The third branch calls
            // checkDialog(true) directly. The direct calls are needed because setSelected fires no
            // item event when the state does not change. Either way, uncommitted changes start
            // with the box unchecked, and a clean project starts with it checked.
            if (hasUncommitedChanges) {
                if (chkLatestRevision.isSelected()) {
                    chkLatestRevision.setSelected(false);
                } else {
                    checkDialog(false);
                }
            } else {
                if (chkLatestRevision.isSelected()) {
                    checkDialog(true);
                } else {
                    chkLatestRevision.setSelected(true);
                }
            }
        }
    }

    public boolean isContinueOpenProject() {
        return continueOpenProject;
    }

    /**
     * Returns "" after Open, the panel's selection after Open revision, and null when the project
     * was null.
     */
    public String getSelectedRevision() {
        return selectedRevision;
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        chkLatestRevision = new JCheckBox();
        btnOpenRevision = new JButton();
        btnCancel = new JButton();
        // Built with the flag false, unlike the browser dialog, which passes true.
        pnlRevisionHistoryPanel = new org.dorvavik.vcs.gui.panel.RevisionHistoryPanel(project, false);
        lblHint = new JLabel();
        btnOpen = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Here project is known to be non-null, because the constructor only calls initComponents
        // inside its null check.
        setTitle("Open Revision - " + project.getProjectDirectory().getName());
        setName("dlgRevisionDialog");
        setSize(new java.awt.Dimension(20, 20));

        // The box is selected before its item listener is added, so this initial state fires no
        // event; the constructor decides which checkDialog call comes first.
        chkLatestRevision.setSelected(true);
        org.openide.awt.Mnemonics.setLocalizedText(chkLatestRevision, org.openide.util.NbBundle.getMessage(
                RevisionDialog.class, "RevisionDialog.chkLatestRevision.text")); // NOI18N
        chkLatestRevision.setName("chkLatestRevision"); // NOI18N
        chkLatestRevision.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                chkLatestRevisionItemStateChanged(evt);
            }
        });
        chkLatestRevision.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkLatestRevisionActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(btnOpenRevision, org.openide.util.NbBundle.getMessage(
                RevisionDialog.class, "RevisionDialog.btnOpenRevision.text")); // NOI18N
        btnOpenRevision.setToolTipText(org.openide.util.NbBundle.getMessage(RevisionDialog.class,
                "RevisionDialog.btnOpenRevision.toolTipText")); // NOI18N
        btnOpenRevision.setName("btnOpenRevision"); // NOI18N
        btnOpenRevision.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOpenRevisionActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(btnCancel, org.openide.util.NbBundle.getMessage(
                RevisionDialog.class, "RevisionDialog.btnCancel.text")); // NOI18N
        btnCancel.setName("btnCancel"); // NOI18N
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        pnlRevisionHistoryPanel.setName("pnlRevisionHistoryPanel"); // NOI18N

        lblHint.setForeground(new java.awt.Color(255, 0, 51));
        org.openide.awt.Mnemonics.setLocalizedText(lblHint, org.openide.util.NbBundle.getMessage(RevisionDialog.class,
                "RevisionDialog.lblHint.text")); // NOI18N
        lblHint.setName("lblHint"); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(btnOpen, org.openide.util.NbBundle.getMessage(RevisionDialog.class,
                "RevisionDialog.btnOpen.text")); // NOI18N
        btnOpen.setToolTipText(org.openide.util.NbBundle.getMessage(RevisionDialog.class,
                "RevisionDialog.btnOpen.toolTipText")); // NOI18N
        btnOpen.setName("btnOpen"); // NOI18N
        btnOpen.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOpenActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, the history panel fills the width. Beneath it, a right-aligned block holds
        // the hint label above a row where a stretchable gap pushes the three buttons away from
        // the checkbox. The block ends 25 pixels from the right edge.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
               .addGroup(layout.createSequentialGroup()
              .addContainerGap()
              .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
             .addGroup(layout.createSequentialGroup()
            .addComponent(pnlRevisionHistoryPanel, GroupLayout.DEFAULT_SIZE, 776, Short.MAX_VALUE)
            .addContainerGap())
             .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
           .addComponent(lblHint, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
           .addGroup(layout.createSequentialGroup()
          .addComponent(chkLatestRevision)
          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .addComponent(btnOpen)
          .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
          .addComponent(btnOpenRevision)
          .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
          .addComponent(btnCancel)))
            .addGap(25, 25, 25)))));
        // Vertically, the history panel (preferred 345) and the hint label (preferred 41) both
        // absorb extra height, and the buttons and the checkbox sit on the bottom row.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
               .addGroup(layout.createSequentialGroup()
              .addGap(0, 0, 0)
              .addComponent(pnlRevisionHistoryPanel, GroupLayout.DEFAULT_SIZE, 345, Short.MAX_VALUE)
              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
              .addComponent(lblHint, GroupLayout.DEFAULT_SIZE, 41, Short.MAX_VALUE)
              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
              .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
             .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(btnCancel)
            .addComponent(btnOpenRevision)
            .addComponent(btnOpen))
             .addComponent(chkLatestRevision, GroupLayout.Alignment.TRAILING))
              .addContainerGap()));

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnOpenRevisionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnOpenRevisionActionPerformed
        // Takes whatever revision the history panel reports as selected, then disposes the dialog
        // so the caller can read both getters.
        selectedRevision = pnlRevisionHistoryPanel.getSelectedRevision();
        continueOpenProject = true;
        dispose();
    }//GEN-LAST:event_btnOpenRevisionActionPerformed

    /**
     * Only SELECTED and DESELECTED lead to checkDialog, so every toggle of the box re-evaluates
     * the whole dialog state.
     */
    private void chkLatestRevisionItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_chkLatestRevisionItemStateChanged
        if (evt.getStateChange() == java.awt.event.ItemEvent.SELECTED) {
            checkDialog(true);
        } else if (evt.getStateChange() == java.awt.event.ItemEvent.DESELECTED) {
            checkDialog(false);
        }
    }//GEN-LAST:event_chkLatestRevisionItemStateChanged

    /**
     * Four cases. Box checked on a clean project: the panel switches to latest-revision mode, the
     * older-revision warning is removed, Open is hidden and Open revision is enabled. Box
     * unchecked on a clean project: the selection is cleared and the older-revision warning is
     * shown. With uncommitted changes, the unsaved-changes warning and the Open button are shown
     * in both states, and when the box is checked the enabled state of Open revision is left
     * unchanged.
     */
    private void checkDialog(boolean lastRevisionSelected) {
        if (lastRevisionSelected) {
            if (hasUncommitedChanges) {
                pnlRevisionHistoryPanel.setLatestRevision(true);
                setWarningHint(WARNING_UNSAVED_CHANGES, true);
                btnOpen.setVisible(true);
            } else {
                pnlRevisionHistoryPanel.setLatestRevision(true);
                setWarningHint(WARNING_NOT_LATEST_REVISION, false);
                btnOpen.setVisible(false);
                btnOpenRevision.setEnabled(true);
            }
        } else {
            if (hasUncommitedChanges) {
                // Clearing the selection first means no stale row remains; Open revision stays
                // disabled until the user picks a row and the selection listener enables it again.
                pnlRevisionHistoryPanel.clearSelection();
                pnlRevisionHistoryPanel.setLatestRevision(false);
                setWarningHint(WARNING_UNSAVED_CHANGES, true);
                btnOpen.setVisible(true);
                btnOpenRevision.setEnabled(false);
            } else {
                pnlRevisionHistoryPanel.clearSelection();
                pnlRevisionHistoryPanel.setLatestRevision(false);
                setWarningHint(WARNING_NOT_LATEST_REVISION, true);
                btnOpen.setVisible(false);
                btnOpenRevision.setEnabled(false);
            }
        }

        // Both branch warnings are rechecked on every toggle but are only ever added, never
        // removed; only the older-revision warning is ever passed with show false, so once added
        // they stay for the life of the dialog.
        if (!VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().isMasterBranchActive(project)) {
            setWarningHint(WARNING_MASTER_BRANCH_NOT_ACTIVE, true);
        }

        if (VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().
                isUnsupportedBranchExist(project)) {
            setWarningHint(WARNING_UNSUPPORTED_BRANCH_DETECTED, true);
        }
    }

    /**
     * Null or empty hints are ignored. Otherwise the hint is added if absent or removed if
     * present, and the whole label is rebuilt from the list, so the label always matches the
     * list's current contents.
     */
    private void setWarningHint(String hint, boolean show) {
        if ((hint == null) || hint.isEmpty()) {
            return;
        }

        if (show) {
            if (!warnings.contains(hint)) {
                warnings.add(hint);
            }
        } else {
            if (warnings.contains(hint)) {
                // Because add never inserts duplicates, removing the first equal entry removes the
                // hint completely.
                warnings.remove(hint);
            }
        }

        // An empty list blanks the label, so the hint area shows nothing, not just an empty HTML
        // block.
        if (warnings.isEmpty()) {
            lblHint.setText("");
        } else {
            StringBuilder sbWarnings = new StringBuilder();

            // The colour comes from the look-and-feel default named treeNodeWarningText and is
            // inserted after the '#' of the font tag.
            String hexColorString = DorvavikUIManager.getColorHexString(UIManager.getDefaults().
                    getColor("treeNodeWarningText"));

            sbWarnings.append("<html><font color='#").append(hexColorString).append("'>");
            // The first "Attention:" prefix is written here, and the separator passed to
            // StringUtils.join repeats the prefix after a blank line for each later warning.
            sbWarnings.append("<b>Attention:</b> ").
                    append(StringUtils.join(warnings, "<br/><br/><b>Attention:</b> "));
            sbWarnings.append("</font></html>");

            lblHint.setText(sbWarnings.toString());
        }
    }

    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelActionPerformed
        // Leaves continueOpenProject false, so the caller sees the choice as cancelled.
        dispose();
    }//GEN-LAST:event_btnCancelActionPerformed

    private void chkLatestRevisionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkLatestRevisionActionPerformed
    }//GEN-LAST:event_chkLatestRevisionActionPerformed

    private void btnOpenActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnOpenActionPerformed
        // selectedRevision keeps the "" set in the constructor, so the caller gets true together
        // with an empty revision; this button is only visible when there are uncommitted changes.
        continueOpenProject = true;
        dispose();
    }//GEN-LAST:event_btnOpenActionPerformed
}
