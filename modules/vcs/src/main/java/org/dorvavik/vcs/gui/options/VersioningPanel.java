/*
 * Backs an options page that edits the active version control handler's preferences: the author
 * name and email, plus four commit switches. The constructor builds and lays out the controls.
 * load() copies the handler's Preferences into the form, and store() builds a new Preferences from
 * the form and hands it back to the handler. Both methods look up the handler through
 * VersionControlSystemFactory each time they run, and do nothing while it returns null.
 */
package org.dorvavik.vcs.gui.options;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;
import org.dorvavik.core.versioning.VersionControlSystemFactory;
import org.dorvavik.core.versioning.dataTypes.Preferences;

final class VersioningPanel extends JPanel {

    private final VersioningOptionsPanelController controller;
    private JCheckBox chkCommitOnDownload;
    private JCheckBox chkCommitOnSave;
    private JCheckBox chkCommitOnSimulate;
    private JCheckBox chkEnableAutoCommit;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JLabel lblAuthorEmail;
    private JLabel lblAuthorName;
    private JTextPane txtAuthorEmail;
    private JTextPane txtAuthorName;

    /**
     * Every component field stays null until initComponents() runs, so load() and store() work
     * only on a fully constructed panel.
     */
    VersioningPanel(VersioningOptionsPanelController controller) {
        this.controller = controller;
        initComponents();
    }

    /**
     * Creates each control, gives it its bundle text and component name, and then places it with a
     * GroupLayout. Author name and email form a two-column grid, followed by the switches in a
     * single column with separators between the groups.
     */
    private void initComponents() {
        lblAuthorName = new JLabel();
        jScrollPane1 = new JScrollPane();
        txtAuthorName = new JTextPane();
        jScrollPane2 = new JScrollPane();
        txtAuthorEmail = new JTextPane();
        lblAuthorEmail = new JLabel();
        chkEnableAutoCommit = new JCheckBox();
        chkCommitOnSave = new JCheckBox();
        chkCommitOnDownload = new JCheckBox();
        chkCommitOnSimulate = new JCheckBox();
        jSeparator1 = new JSeparator();
        jSeparator2 = new JSeparator();

        // Mnemonics.setLocalizedText reads an ampersand in the bundle text as the mnemonic marker
        // and removes it from the visible label.
        Mnemonics.setLocalizedText(lblAuthorName, NbBundle.getMessage(VersioningPanel.class, "VersioningPanel.lblAuthorName.text")); // NOI18N
        lblAuthorName.setName("lblAuthorName"); // NOI18N

        txtAuthorName.setName("txtAuthorName"); // NOI18N
        // The text panes are reached only through their scroll panes, so the layout adds
        // jScrollPane1 and jScrollPane2 rather than the panes themselves.
        jScrollPane1.setViewportView(txtAuthorName);

        txtAuthorEmail.setName("txtAuthorEmail"); // NOI18N
        jScrollPane2.setViewportView(txtAuthorEmail);

        Mnemonics.setLocalizedText(lblAuthorEmail, NbBundle.getMessage(VersioningPanel.class, "VersioningPanel.lblAuthorEmail.text")); // NOI18N
        lblAuthorEmail.setName("lblAuthorEmail"); // NOI18N

        Mnemonics.setLocalizedText(chkEnableAutoCommit, NbBundle.getMessage(VersioningPanel.class, "VersioningPanel.chkEnableAutoCommit.text")); // NOI18N
        chkEnableAutoCommit.setName("chkEnableAutoCommit"); // NOI18N

        // This default and the one on Download only show until load() finds a handler, because
        // load() then overwrites every checkbox from the stored preferences.
        chkCommitOnSave.setSelected(true);
        Mnemonics.setLocalizedText(chkCommitOnSave, NbBundle.getMessage(VersioningPanel.class, "VersioningPanel.chkCommitOnSave.text")); // NOI18N

        chkCommitOnDownload.setSelected(true);
        Mnemonics.setLocalizedText(chkCommitOnDownload, NbBundle.getMessage(VersioningPanel.class, "VersioningPanel.chkCommitOnDownload.text")); // NOI18N

        // Unlike Save and Download, Simulate and Enable auto commit start unselected until load()
        // replaces them.
        Mnemonics.setLocalizedText(chkCommitOnSimulate, NbBundle.getMessage(VersioningPanel.class, "VersioningPanel.chkCommitOnSimulate.text")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The non-resizable parallel group gives both labels the same width, at least 110
        // preferred. The field column prefers 409 and takes any remaining width through
        // Short.MAX_VALUE.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jSeparator2)
                    .addComponent(chkEnableAutoCommit, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(lblAuthorName, GroupLayout.DEFAULT_SIZE, 110, Short.MAX_VALUE)
                            .addComponent(lblAuthorEmail, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 409, Short.MAX_VALUE)
                            .addComponent(jScrollPane1)))
                    .addComponent(chkCommitOnSave, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(chkCommitOnDownload, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(chkCommitOnSimulate, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jSeparator1))
                .addContainerGap())
        );
        // In each label row the label may stretch to Short.MAX_VALUE inside a non-resizable group,
        // so it matches the height of its scroll pane. Both separators are fixed at 10 pixels
        // high.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jScrollPane1)
                    .addComponent(lblAuthorName, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jScrollPane2)
                    .addComponent(lblAuthorEmail, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chkEnableAutoCommit)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chkCommitOnSave)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chkCommitOnDownload)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chkCommitOnSimulate)
                .addContainerGap())
        );
    }

    /**
     * Copies the handler's current preferences into the form. When a handler is present, all six
     * controls are overwritten, so nothing typed earlier survives a reload.
     */
    void load() {
        // With no handler the method returns early, so the constructor's defaults stay visible,
        // for example Save and Download ticked and empty text fields.
        if (VersionControlSystemFactory.getDefault().getVersionControlSystemHandler() == null) {
            return;
        }
        Preferences preferences = VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().
                getPreferences();

        // The form takes exactly what the getters return, so a value the handler never set appears
        // as whatever its Preferences yields.
        this.txtAuthorName.setText(preferences.getAuthor());
        this.txtAuthorEmail.setText(preferences.getEmail());

        this.chkEnableAutoCommit.setSelected(preferences.isAutoCommit());
        this.chkCommitOnSave.setSelected(preferences.isCommitOnSave());
        this.chkCommitOnDownload.setSelected(preferences.isCommitOnDownload());
        this.chkCommitOnSimulate.setSelected(preferences.isCommitOnSimulate());
    }

    /**
     * Mirrors load() field for field, so a control added to one method must also be added to the
     * other, or its value will be lost on save.
     */
    void store() {
        // Without a handler, the form's edits are dropped and nothing is written anywhere.
        if (VersionControlSystemFactory.getDefault().getVersionControlSystemHandler() == null) {
            return;
        }
        // A fresh Preferences is filled rather than the handler's existing object, so a
        // Preferences property that this panel does not edit keeps the value from the no-argument
        // constructor when the object is passed on.
        Preferences preferences = new Preferences();
        preferences.setAuthor(this.txtAuthorName.getText());
        preferences.setEmail(this.txtAuthorEmail.getText());
        preferences.setAutoCommit(this.chkEnableAutoCommit.isSelected());
        preferences.setCommitOnSave(this.chkCommitOnSave.isSelected());
        preferences.setCommitOnDownload(this.chkCommitOnDownload.isSelected());
        preferences.setCommitOnSimulate(this.chkCommitOnSimulate.isSelected());

        // The handler is looked up a second time here, so the object checked at the top and the
        // one written to can differ if the factory's handler changes in between.
        VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().setPreferences(preferences);
    }

    /**
     * Returns true for any form state, so an empty author name or email is never rejected at this
     * point.
     */
    boolean valid() {
        // TODO check whether form is consistent and complete
        return true;
    }
}
