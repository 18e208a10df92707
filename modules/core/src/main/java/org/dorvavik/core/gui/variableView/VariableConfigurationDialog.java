/*
 * Swing dialog that edits one VariableConfigType in place. The constructor builds the form, then
 * initilize copies the config's sub-index start value, variable name and three check box flags
 * into the fields. OK checks the name, parses the sub-index text, writes the values back into the
 * same config object and calls save(). Cancel and closing the window discard the field edits. Two
 * controls act at once instead: the tooltip check box writes into the config on every toggle, and
 * the reset-counter button changes the active project's variable handler counter immediately.
 */
package org.dorvavik.core.gui.variableView;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

import org.openide.util.NbBundle;
import org.dorvavik.core.communication.commonutils.StringNameDocument;
import org.dorvavik.core.datastore.xmlInterface.propertytypes.VariableConfigType;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.utilities.HexInputVerifier;

public class VariableConfigurationDialog extends javax.swing.JDialog {

    /**
     * Supplies the title and the reset-counter warning texts, while VARIABLE_BUNDLE supplies the
     * warning title and the name-validation messages.
     */
    private static final ResourceBundle BUNDLE = NbBundle.getBundle("org/dorvavik/core/gui/variableView/Bundle");
    private static final ResourceBundle VARIABLE_BUNDLE = NbBundle.getBundle("org.dorvavik.core.communication/variables/Bundle");
    /**
     * The dialog writes into this very object, not into a copy, so a caller holding it sees the
     * changes.
     */
    private VariableConfigType variableConfig;

    /**
     * Creates new form VariableConfigurationDialog
     */
    public VariableConfigurationDialog(java.awt.Frame parent, boolean modal, VariableConfigType variableConfig) {
        super(parent, modal);
        this.variableConfig = variableConfig;
        // initComponents must run first, because initilize and setTitle use the components it
        // creates, which are null until then.
        initComponents();
        // Replaces the title with the bundle text after the form is built.
        setTitle(BUNDLE.getString("Variable_configuration"));
        initilize(variableConfig);
    }

    /**
     * Also called by btn_reset with the default settings, so it must work again on a dialog that
     * is already filled. A null argument only reattaches the verifier and the document and leaves
     * the field contents as they are.
     */
    private void initilize(VariableConfigType variableConfig) {
        HexInputVerifier hexInputVerifier1 = new HexInputVerifier(subIndexTextField, 0X00FEL, 0X01L, 0X01L);
        subIndexTextField.setInputVerifier(hexInputVerifier1);
        // The StringNameDocument is installed before the name is set, so the text passes through
        // that document. A new document also drops whatever text the field held before.
        variableNameField.setDocument(new StringNameDocument());
        if (variableConfig != null) {
            // Shown as uppercase hex with a 0x prefix, for example 254 becomes "0xFE" and 1
            // becomes "0x1". Integer.decode in the OK handler reads that form back.
            subIndexTextField.setText("0x" + Long.toHexString(variableConfig.getSubIndexStartValue()).toUpperCase());
            variableNameField.setText(variableConfig.getVariableName());
            fillGapIndexChkBox.setSelected(variableConfig.isFillIndexGapAllowed());
            subIndexGapChkBox.setSelected(variableConfig.isFillSubIndexGapAllowed());
            // Because the item listener is already registered, this call fires
            // chk_enable_variable_tooltipItemStateChanged whenever it changes the box's state,
            // which writes the same value into the config.
            chk_enable_variable_tooltip.setSelected(variableConfig.isEnableVariableTooltip());
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        subIndexStartLabel = new javax.swing.JLabel();
        fillGapIndexChkBox = new javax.swing.JCheckBox();
        subIndexTextField = new javax.swing.JTextField();
        variableNamePrefixLabel = new javax.swing.JLabel();
        subIndexGapChkBox = new javax.swing.JCheckBox();
        resetVarCount = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JSeparator();
        jSeparator2 = new javax.swing.JSeparator();
        variableNameField = new javax.swing.JTextField();
        chk_enable_variable_tooltip = new javax.swing.JCheckBox();
        jSeparator3 = new javax.swing.JSeparator();
        OkButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        btn_reset = new javax.swing.JButton();

        // pack at the end sizes the dialog from the layout, but never below this minimum.
        setMinimumSize(new java.awt.Dimension(540, 250));
        // Closing from the title bar goes through closeDialog, which hides and disposes without
        // saving, just like Cancel.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        jPanel1.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jPanel1.setName(org.openide.util.NbBundle.getMessage(VariableConfigurationDialog.class, "VariableConfigurationDialog_jPanel1")); // NOI18N

        subIndexStartLabel.setText(org.openide.util.NbBundle.getMessage(VariableConfigurationDialog.class, "VariableConfigurationDialog.subIndexStartLabel.text")); // NOI18N
        subIndexStartLabel.setFocusable(false);
        subIndexStartLabel.setName(org.openide.util.NbBundle.getMessage(VariableConfigurationDialog.class, "VariableConfigurationDialog_subIndexStartLabel")); // NOI18N
        subIndexStartLabel.setPreferredSize(new java.awt.Dimension(110, 22));

        fillGapIndexChkBox.setText(org.openide.util.NbBundle.getMessage(VariableConfigurationDialog.class, "VariableConfigurationDialog.fillGapIndexChkBox.text")); // NOI18N
        fillGapIndexChkBox.setName(org.openide.util.NbBundle.getMessage(VariableConfigurationDialog.class, "VariableConfigurationDialog_fillGapIndexChkBox")); // NOI18N

        subIndexTextField.setText(org.openide.util.NbBundle.getMessage(VariableConfigurationDialog.class, "VariableConfigurationDialog.subIndexTextField.text")); // NOI18N
        subIndexTextField.setMinimumSize(new java.awt.Dimension(50, 20));
        subIndexTextField.setName(org.openide.util.NbBundle.getMessage(VariableConfigurationDialog.class, "VariableConfigurationDialog_subIndexTextField")); // NOI18N
        subIndexTextField.setPreferredSize(new java.awt.Dimension(50, 20));
        subIndexTextField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                subIndexTextFieldActionPerformed(evt);
            }
        });

        variableNamePrefixLabel.setText(org.openide.util.NbBundle.getMessage(VariableConfigurationDialog.class, "VariableConfigurationDialog.variableNamePrefixLabel.text")); // NOI18N
        variableNamePrefixLabel.setFocusable(false);
        variableNamePrefixLabel.setName(org.openide.util.NbBundle.getMessage(VariableConfigurationDialog.class, "VariableConfigurationDialog_variableNamePrefixLabel")); // NOI18N
        variableNamePrefixLabel.setPreferredSize(new java.awt.Dimension(110, 22));

        subIndexGapChkBox.setText(org.openide.util.NbBundle.getMessage(VariableConfigurationDialog.class, "VariableConfigurationDialog.subIndexGapChkBox.text")); // NOI18N
        subIndexGapChkBox.setName(org.openide.util.NbBundle.getMessage(VariableConfigurationDialog.class, "VariableConfigurationDialog_subIndexGapChkBox")); // NOI18N

        resetVarCount.setText(org.openide.util.NbBundle.getMessage(VariableConfigurationDialog.class, "VariableConfigurationDialog.resetVarCount.text")); // NOI18N
        resetVarCount.setName(org.openide.util.NbBundle.getMessage(VariableConfigurationDialog.class, "VariableConfigurationDialog_resetVarCount")); // NOI18N
        resetVarCount.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                resetVarCountActionPerformed(evt);
            }
        });

        variableNameField.setText(org.openide.util.NbBundle.getMessage(VariableConfigurationDialog.class, "VariableConfigurationDialog.variableNameField.text")); // NOI18N
        variableNameField.setName(org.openide.util.NbBundle.getMessage(VariableConfigurationDialog.class, "VariableConfigurationDialog_variableNameField")); // NOI18N
        variableNameField.setPreferredSize(new java.awt.Dimension(330, 22));
        variableNameField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                variableNameFieldActionPerformed(evt);
            }
        });

        chk_enable_variable_tooltip.setText(org.openide.util.NbBundle.getMessage(VariableConfigurationDialog.class, "VariableConfigurationDialog.chk_enable_variable_tooltip.text")); // NOI18N
        chk_enable_variable_tooltip.setName("chk_enable_variable_tooltip"); // NOI18N
        // An item listener reacts to programmatic setSelected calls as well as clicks, which is
        // why initilize also updates the config through it.
        chk_enable_variable_tooltip.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                chk_enable_variable_tooltipItemStateChanged(evt);
            }
        });

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Horizontally the two gap check boxes share one row. The reset-counter button is
        // right-aligned at a width of 200. The name field can grow from a width of 1 up to
        // Short.MAX_VALUE, so it takes up any extra width of the dialog.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addComponent(fillGapIndexChkBox)
                        .addGap(18, 18, 18)
                        .addComponent(subIndexGapChkBox)
                        .addContainerGap(178, Short.MAX_VALUE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jSeparator1)
                        .addContainerGap())))
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jSeparator2)
                            .addComponent(jSeparator3, javax.swing.GroupLayout.Alignment.TRAILING)
                            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                                .addGap(0, 0, Short.MAX_VALUE)
                                .addComponent(resetVarCount, javax.swing.GroupLayout.PREFERRED_SIZE, 200, javax.swing.GroupLayout.PREFERRED_SIZE))))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(subIndexStartLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 156, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(subIndexTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addComponent(chk_enable_variable_tooltip))
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addComponent(variableNamePrefixLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 170, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(variableNameField, javax.swing.GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // From top to bottom: the name label and field, the reset-counter button, a separator, the
        // two gap check boxes, a separator, the sub-index label and field, a separator, and the
        // tooltip check box. The trailing gap that can grow to Short.MAX_VALUE takes up any extra
        // height.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(variableNamePrefixLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(variableNameField, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(9, 9, 9)
                .addComponent(resetVarCount)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(fillGapIndexChkBox)
                    .addComponent(subIndexGapChkBox))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jSeparator2, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(subIndexStartLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(subIndexTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)                
                .addComponent(jSeparator3, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(chk_enable_variable_tooltip)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // OK, Cancel and btn_reset are fixed at 77 by 26 through equal minimum, preferred and
        // maximum sizes.
        OkButton.setText(org.openide.util.NbBundle.getMessage(VariableConfigurationDialog.class, "VariableConfigurationDialog.OkButton.text")); // NOI18N
        OkButton.setMaximumSize(new java.awt.Dimension(77, 26));
        OkButton.setMinimumSize(new java.awt.Dimension(77, 26));
        OkButton.setName(org.openide.util.NbBundle.getMessage(VariableConfigurationDialog.class, "VariableConfigurationDialog_OkButton")); // NOI18N
        OkButton.setPreferredSize(new java.awt.Dimension(77, 26));
        OkButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                OkButtonActionPerformed(evt);
            }
        });

        cancelButton.setText(org.openide.util.NbBundle.getMessage(VariableConfigurationDialog.class, "VariableConfigurationDialog.cancelButton.text")); // NOI18N
        cancelButton.setMaximumSize(new java.awt.Dimension(77, 26));
        cancelButton.setMinimumSize(new java.awt.Dimension(77, 26));
        cancelButton.setName(org.openide.util.NbBundle.getMessage(VariableConfigurationDialog.class, "VariableConfigurationDialog_cancelButton")); // NOI18N
        cancelButton.setPreferredSize(new java.awt.Dimension(77, 26));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        btn_reset.setText(org.openide.util.NbBundle.getMessage(VariableConfigurationDialog.class, "VariableConfigurationDialog.btn_reset.text")); // NOI18N
        btn_reset.setMaximumSize(new java.awt.Dimension(77, 26));
        btn_reset.setMinimumSize(new java.awt.Dimension(77, 26));
        btn_reset.setPreferredSize(new java.awt.Dimension(77, 26));
        btn_reset.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btn_resetActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The three buttons sit right-aligned below the panel, in the order btn_reset, OK, Cancel.
        // The gap in front of them can grow to Short.MAX_VALUE and pushes them to the right.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(btn_reset, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(OkButton, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The panel takes up all the extra height, while the button row keeps its own height.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(cancelButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(OkButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(btn_reset, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addGap(6, 6, 6))
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Hides and then disposes the dialog, releasing its window resources, and writes nothing to
     * variableConfig.
     */
    private void closeDialog(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_closeDialog
        setVisible(false);
        dispose();
    }//GEN-LAST:event_closeDialog

    /**
     * Any failed check shows a warning, clears the name, puts focus back on the name field and
     * returns with the dialog still open and nothing saved.
     */
    private void OkButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_OkButtonActionPerformed
        String varName = variableNameField.getText();
        String title = VARIABLE_BUNDLE.getString("Warning");
        // The limit is 253 characters, so a 253-character name passes and a 254-character one is
        // rejected.
        if (varName.length() != 0 && varName.length() > 253) {
            String message = VARIABLE_BUNDLE.getString("variable_Name_Should_Not_Be_Greater_than_255_Characters");
            showWarningDialog(message, title);
            variableNameField.setText("");
            variableNameField.requestFocus();
            return;
        }
        if (varName.length() <= 0) {
            String message = VARIABLE_BUNDLE.getString("variable_Name_Text_Field_is_empty");
            showWarningDialog(message, title);
            variableNameField.setText("");
            variableNameField.requestFocus();
            return;
        }
        int subIndesStartValue;
        // An empty field falls back to 1. Otherwise Integer.decode accepts the 0x form written by
        // initilize, so "0xFE" gives 254 and a plain "10" gives 10.
        if ((subIndexTextField.getText() != null) && !subIndexTextField.getText().isEmpty()) {
            subIndesStartValue = Integer.decode(subIndexTextField.getText());
        } else {
            subIndesStartValue = 1;
        }
        // Only these four values are copied here. The tooltip flag is already in the config from
        // its item listener, so save() stores it too.
        if (variableConfig != null) {
            variableConfig.setFillIndexGapAllowed(fillGapIndexChkBox.isSelected());
            variableConfig.setFillSubIndexGapAllowed(subIndexGapChkBox.isSelected());
            // Reads the field again rather than using varName, and the result is the same text.
            variableConfig.setVariableName(variableNameField.getText());
            variableConfig.setSubIndexStartValue(subIndesStartValue);
            variableConfig.save();
        }
        setVisible(false);
        dispose();
    }//GEN-LAST:event_OkButtonActionPerformed

    /**
     * The warning is attached to whichever window has focus. Only the single "OK" button from the
     * options array is shown, and the choice the user makes is ignored.
     */
    private void showWarningDialog(String message, String warning) {
        Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
        JOptionPane.showOptionDialog(win, message, warning, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, null, new Object[]{"OK"}, "OK");
    }

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        setVisible(false);
        dispose();
    }//GEN-LAST:event_cancelButtonActionPerformed

    /**
     * Asks for the active project's variable view counter and sets it back to 1. A counter of 1 or
     * less is reset at once. With a higher counter, the reset needs a non-empty name that differs
     * from the name stored in the config, so that counting restarts under a new name. For example,
     * with a counter of 5, a stored name "Var" and "Var" in the field, the warning is shown, while
     * "Speed" in the field resets the counter. The reset acts at once and is not undone by Cancel,
     * whereas the new name is only stored by OK.
     */
    private void resetVarCountActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_resetVarCountActionPerformed
        if (variableConfig != null) {
            DmProjekt activeProject = ActiveProjectHandler.getDefault().getActiveProject();
            if (activeProject != null) {
                int varCounter = activeProject.getCommManager().getVariableHandler().getVariableViewVarCounter();
                if (varCounter > 1) {
                    if ("".equals(variableNameField.getText()) || variableConfig.getVariableName().equals(variableNameField.getText())) {
                        // The message joins two bundle texts around the name stored in the config,
                        // with a space before the name.
                        String message = BUNDLE.getString("Count_already_has_been_used_with_variable") + " " + variableConfig.getVariableName() + BUNDLE.getString("Enter_variable_name");
                        String title = VARIABLE_BUNDLE.getString("Warning");
                        showWarningDialog(message, title);
                    } else {
                        activeProject.getCommManager().getVariableHandler().setVariableViewVarCounter(1);
                    }
                } else {
                    activeProject.getCommManager().getVariableHandler().setVariableViewVarCounter(1);
                }
            }
        }
    }//GEN-LAST:event_resetVarCountActionPerformed

    /**
     * Empty handler, so pressing Enter in the name field does nothing beyond the field's own
     * behaviour.
     */
    private void variableNameFieldActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_variableNameFieldActionPerformed
    }//GEN-LAST:event_variableNameFieldActionPerformed

    /**
     * Writes the flag into variableConfig as the box changes, without waiting for OK, so even a
     * cancelled dialog leaves the new value in the object, though it is not saved.
     */
    private void chk_enable_variable_tooltipItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_chk_enable_variable_tooltipItemStateChanged
        if(evt.getStateChange() == ItemEvent.SELECTED){
            variableConfig.setEnableVariableTooltip(true);
        }
        else{
            variableConfig.setEnableVariableTooltip(false);
        }
    }//GEN-LAST:event_chk_enable_variable_tooltipItemStateChanged

    /**
     * Empty handler. The entered text is only checked by the attached HexInputVerifier and read
     * when OK is pressed.
     */
    private void subIndexTextFieldActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_subIndexTextFieldActionPerformed
    }//GEN-LAST:event_subIndexTextFieldActionPerformed

    /**
     * Reloads the form from the defaults without saving them. Only the tooltip flag reaches
     * variableConfig at once, through its item listener. The other defaults are written only if OK
     * is pressed afterwards.
     */
    private void btn_resetActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btn_resetActionPerformed
        initilize(VariableConfigType.getDefaultSettings());
        // Repaints the dialog after its fields have been refilled.
        repaint();
    }//GEN-LAST:event_btn_resetActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton OkButton;
    private javax.swing.JButton btn_reset;
    private javax.swing.JButton cancelButton;
    private javax.swing.JCheckBox chk_enable_variable_tooltip;
    private javax.swing.JCheckBox fillGapIndexChkBox;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JButton resetVarCount;
    private javax.swing.JCheckBox subIndexGapChkBox;
    private javax.swing.JLabel subIndexStartLabel;
    /**
     * Holds the sub-index start value as text. initilize gives it a HexInputVerifier, and the OK
     * handler parses it with Integer.decode.
     */
    private javax.swing.JTextField subIndexTextField;
    private javax.swing.JTextField variableNameField;
    private javax.swing.JLabel variableNamePrefixLabel;
    // End of variables declaration//GEN-END:variables
}
