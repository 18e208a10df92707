/*
 * Shows a projects options panel with a button that clears the recent-project list and two check
 * boxes backed by boolean preferences. load() copies the "ProjectAutoSaveUpdater" and
 * "UseExtendedWindowsBrowser" preferences into the boxes, and store() writes the box states back.
 * The check box listeners do nothing, so a box changes a preference only when store() runs. The
 * clear button acts at once on click and does not go through load or store.
 */
package org.dorvavik.core.gui.options.projects;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle.ComponentPlacement;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;
import org.dorvavik.core.DorvavikPreferences;
import org.dorvavik.core.project.projekt.RecentProject;

final class ProjectsPanel extends JPanel {

    private final ProjectsOptionsPanelController controller;
    private JButton btnClearRecentProjects;
    private JCheckBox chkAutoSaveProjectUpdater;
    private JCheckBox chkExtendedWindowsBrowser;
    private JLabel jLabel1;
    private JLabel labelClearRecentProjects;

    ProjectsPanel(ProjectsOptionsPanelController controller) {
        this.controller = controller;
        initComponents();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Every component must exist before the layout below refers to it.
        labelClearRecentProjects = new JLabel();
        btnClearRecentProjects = new JButton();
        chkAutoSaveProjectUpdater = new JCheckBox();
        chkExtendedWindowsBrowser = new JCheckBox();
        jLabel1 = new JLabel();

        Mnemonics.setLocalizedText(labelClearRecentProjects, NbBundle.getMessage(ProjectsPanel.class, "ProjectsPanel.labelClearRecentProjects.text")); // NOI18N

        Mnemonics.setLocalizedText(btnClearRecentProjects, NbBundle.getMessage(ProjectsPanel.class, "ProjectsPanel.btnClearRecentProjects.text")); // NOI18N
        // Clearing takes effect immediately. Neither store() nor load() can undo it.
        btnClearRecentProjects.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnClearRecentProjectsActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(chkAutoSaveProjectUpdater, NbBundle.getMessage(ProjectsPanel.class, "ProjectsPanel.chkAutoSaveProjectUpdater.text")); // NOI18N
        // The handler for this box and the next one are empty, so their state matters only when
        // store() reads it.
        chkAutoSaveProjectUpdater.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkAutoSaveProjectUpdaterActionPerformed(evt);
            }
        });

        // This default is overwritten by load(), which also uses true when no preference is
        // stored.
        chkExtendedWindowsBrowser.setSelected(true);
        Mnemonics.setLocalizedText(chkExtendedWindowsBrowser, NbBundle.getMessage(ProjectsPanel.class, "ProjectsPanel.chkExtendedWindowsBrowser.text")); // NOI18N
        chkExtendedWindowsBrowser.setName("chkExtendedWindowsBrowser"); // NOI18N
        chkExtendedWindowsBrowser.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkExtendedWindowsBrowserActionPerformed(evt);
            }
        });

        // This label sits under the check boxes, indented 27 pixels, with a fixed height of 42.
        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(ProjectsPanel.class, "ProjectsPanel.jLabel1.text")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The check boxes stretch across the width. The button is indented 12 pixels under its
        // label. The auto-save box asks for a preferred width of 571, which sets most of the
        // panel's preferred width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(chkExtendedWindowsBrowser, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                    .addGroup(layout.createSequentialGroup()
                                        .addGap(12, 12, 12)
                                        .addComponent(btnClearRecentProjects))
                                    .addComponent(labelClearRecentProjects))
                                .addGap(0, 0, Short.MAX_VALUE))
                            .addComponent(chkAutoSaveProjectUpdater, GroupLayout.DEFAULT_SIZE, 571, Short.MAX_VALUE)))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(27, 27, 27)
                        .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // From top to bottom: label, button, an 18-pixel gap, the two check boxes, then jLabel1. A
        // bottom gap, preferred at 98, takes up any extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(labelClearRecentProjects)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(btnClearRecentProjects)
                .addGap(18, 18, 18)
                .addComponent(chkAutoSaveProjectUpdater)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(chkExtendedWindowsBrowser)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(98, Short.MAX_VALUE))
        );
    }

    /**
     * Clears the list through the shared RecentProject instance as soon as the button is pressed.
     */
    private void btnClearRecentProjectsActionPerformed(ActionEvent evt) {// GEN-FIRST:event_btnClearRecentProjectsActionPerformed
        RecentProject.getDefault().clearRecentProjects();
    }// GEN-LAST:event_btnClearRecentProjectsActionPerformed

    private void chkAutoSaveProjectUpdaterActionPerformed(ActionEvent evt) {// GEN-FIRST:event_chkAutoSaveProjectUpdaterActionPerformed

    }// GEN-LAST:event_chkAutoSaveProjectUpdaterActionPerformed

    private void chkExtendedWindowsBrowserActionPerformed(ActionEvent evt) {// GEN-FIRST:event_chkExtendedWindowsBrowserActionPerformed

    }// GEN-LAST:event_chkExtendedWindowsBrowserActionPerformed


    /**
     * Both keys default to true when no value is stored.
     */
    void load() {
        chkAutoSaveProjectUpdater.setSelected(DorvavikPreferences.getBoolean("ProjectAutoSaveUpdater", true));
        chkExtendedWindowsBrowser.setSelected(DorvavikPreferences.getBoolean("UseExtendedWindowsBrowser", true));
    }

    /**
     * Writes both values every time, even when they have not changed. Unlike the appearance panel,
     * it does not flush here.
     */
    void store() {
        DorvavikPreferences.setBoolean("ProjectAutoSaveUpdater", chkAutoSaveProjectUpdater.isSelected());
        DorvavikPreferences.setBoolean("UseExtendedWindowsBrowser", chkExtendedWindowsBrowser.isSelected());
    }

    /**
     * Always accepts, so this panel never blocks the options from being saved.
     */
    boolean valid() {
        return true;
    }

}
