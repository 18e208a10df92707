/*
 * Swing options page that builds three labelled checkboxes in one left-aligned column and syncs
 * their checked states with DorvavikPreferences. The constructor must finish initComponents before
 * load or store runs, because the checkbox fields are assigned only there. load reads each stored
 * boolean into its box, store writes the boxes back, and valid never rejects the page.
 */
package org.dorvavik.core.gui.options.scene;

import javax.swing.JPanel;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;
import org.dorvavik.core.DorvavikPreferences;

/**
 * Options page with three scene animation checkboxes. load and store move their states to and from
 * DorvavikPreferences under fixed keys.
 */
final class AnimationsPanel extends JPanel {

    private final AnimationsOptionsPanelController controller;

    /**
     * Building the widgets here means a caller can call load straight after construction.
     */
    AnimationsPanel(AnimationsOptionsPanelController controller) {
        this.controller = controller;
        initComponents();
    }

    /**
     * Each checkbox gets its text and mnemonic from a bundle key named after the panel and field,
     * so a renamed field needs a matching bundle entry.
     */
    private void initComponents() {
        chkPlayAnimationPreview = new javax.swing.JCheckBox();
        chkShowAnimationSymbols = new javax.swing.JCheckBox();
        chkShowAnimationCount = new javax.swing.JCheckBox();

        Mnemonics.setLocalizedText(chkPlayAnimationPreview, NbBundle.getMessage(AnimationsPanel.class, "AnimationsPanel.chkPlayAnimationPreview.text"));
        chkPlayAnimationPreview.setName("chkPlayAnimationPreview");

        Mnemonics.setLocalizedText(chkShowAnimationSymbols, NbBundle.getMessage(AnimationsPanel.class, "AnimationsPanel.chkShowAnimationSymbols.text"));
        chkShowAnimationSymbols.setName("chkShowAnimationSymbols");

        Mnemonics.setLocalizedText(chkShowAnimationCount, NbBundle.getMessage(AnimationsPanel.class, "AnimationsPanel.chkShowAnimationCount.text"));
        chkShowAnimationCount.setName("chkShowAnimationCount");
        chkShowAnimationCount.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkShowAnimationCountActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // The column is not resizable (false), and the first box prefers a width of 250 pixels.
        // The trailing gap prefers 332 pixels and takes up any extra width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(chkPlayAnimationPreview, javax.swing.GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                    .addComponent(chkShowAnimationSymbols, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(chkShowAnimationCount, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(332, Short.MAX_VALUE))
        );
        // The boxes stack top to bottom with related-size gaps between them. The bottom gap
        // prefers 247 pixels and grows, so the boxes stay at the top.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(chkPlayAnimationPreview)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chkShowAnimationSymbols)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chkShowAnimationCount)
                .addContainerGap(247, Short.MAX_VALUE))
        );
    }

    private void chkShowAnimationCountActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * These fields are null until initComponents assigns them.
     */
    private javax.swing.JCheckBox chkPlayAnimationPreview;
    private javax.swing.JCheckBox chkShowAnimationCount;
    private javax.swing.JCheckBox chkShowAnimationSymbols;

    /**
     * Each read passes true as the default, so on a first run with nothing stored all three boxes
     * are checked. The symbols key is singular while the field name is plural, and load and store
     * must use the same spelling.
     */
    void load() {
        chkPlayAnimationPreview.setSelected(DorvavikPreferences.getBoolean("ScenePlayAnimationPreview", true));
        chkShowAnimationSymbols.setSelected(DorvavikPreferences.getBoolean("SceneShowAnimationSymbol", true));
        chkShowAnimationCount.setSelected(DorvavikPreferences.getBoolean("SceneShowAnimationCount", true));
    }

    /**
     * Each box is written under the same key that load reads, so a store followed by a load
     * restores the same states.
     */
    void store() {
        DorvavikPreferences.setBoolean("ScenePlayAnimationPreview", chkPlayAnimationPreview.isSelected());
        DorvavikPreferences.setBoolean("SceneShowAnimationSymbol", chkShowAnimationSymbols.isSelected());
        DorvavikPreferences.setBoolean("SceneShowAnimationCount", chkShowAnimationCount.isSelected());
    }

    /**
     * The checkboxes cannot hold an invalid combination, so this always returns true.
     */
    boolean valid() {
        return true;
    }
}
