/*
 * Shows three check boxes for scene behaviour and moves their state to and from three boolean
 * entries in DorvavikPreferences. The constructor builds the boxes before returning, so load and
 * store work on any constructed instance. load fills the boxes from the preferences and store
 * writes the current ticks back under the same keys. valid never rejects the form, so whatever is
 * ticked can always be stored.
 */
package org.dorvavik.core.gui.options.scene;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;
import org.dorvavik.core.DorvavikPreferences;

public class GeneralPanel extends JPanel {

    private final GeneralOptionsPanelController controller;
    private JCheckBox chkEnableISOBUSMiniviewPreview;
    private JCheckBox chkHighlightComponents;
    private JCheckBox chkLinkPagesWithTree;

    public GeneralPanel(GeneralOptionsPanelController controller) {
        this.controller = controller;
        initComponents();
    }

    private void initComponents() {

        chkHighlightComponents = new JCheckBox();
        chkEnableISOBUSMiniviewPreview = new JCheckBox();
        chkLinkPagesWithTree = new JCheckBox();

        // Mnemonics.setLocalizedText treats an ampersand in the bundle text as the mnemonic
        // marker, so the key letter comes from the translation.
        Mnemonics.setLocalizedText(chkHighlightComponents, NbBundle.getMessage(GeneralPanel.class, "GeneralPanel.chkHighlightComponents.text")); // NOI18N

        Mnemonics.setLocalizedText(chkEnableISOBUSMiniviewPreview, NbBundle.getMessage(GeneralPanel.class, "GeneralPanel.chkEnableISOBUSMiniviewPreview.text")); // NOI18N

        Mnemonics.setLocalizedText(chkLinkPagesWithTree, NbBundle.getMessage(GeneralPanel.class, "GeneralPanel.chkLinkPagesWithTree.text")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // All three boxes sit in one column after the container gap: the first keeps a fixed width
        // of 324, the second prefers 352 and may grow, and the trailing gap starts at 216 and
        // takes up extra width.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                        .addComponent(chkHighlightComponents, GroupLayout.PREFERRED_SIZE, 324, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(chkEnableISOBUSMiniviewPreview, GroupLayout.DEFAULT_SIZE, 352, Short.MAX_VALUE)
                                        .addComponent(chkLinkPagesWithTree, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addContainerGap(216, Short.MAX_VALUE))
        );
        // Vertically the boxes follow each other with related-component gaps, and the bottom gap
        // of 186 can grow so the boxes stay at the top.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(chkHighlightComponents)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(chkEnableISOBUSMiniviewPreview)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(chkLinkPagesWithTree)
                                .addContainerGap(186, Short.MAX_VALUE))
        );
    }

    /**
     * Each key defaults to true when no value is stored yet, so all three options start ticked.
     */
    void load() {
        chkHighlightComponents.setSelected(DorvavikPreferences.getBoolean("SceneHighlightComponents", true));
        chkEnableISOBUSMiniviewPreview.setSelected(DorvavikPreferences.getBoolean("SceneISOBUSMiniviewPreview", true));
        chkLinkPagesWithTree.setSelected(DorvavikPreferences.getBoolean("SceneLinkPagesWithTree", true));
    }

    /**
     * Keys must match those read in load, or a stored tick would not come back on the next load.
     */
    void store() {
        DorvavikPreferences.setBoolean("SceneHighlightComponents", chkHighlightComponents.isSelected());
        DorvavikPreferences.setBoolean("SceneISOBUSMiniviewPreview", chkEnableISOBUSMiniviewPreview.isSelected());
        DorvavikPreferences.setBoolean("SceneLinkPagesWithTree", chkLinkPagesWithTree.isSelected());
    }

    boolean valid() {
        // Check whether form is consistent and complete
        return true;
    }

    @Override
    public void validate() {
        super.validate();
    }


}
