/*
 * Shows a warning dialog that makes the user tick an agreement checkbox before the proceed button
 * can be used. The constructor builds the components and then disables proceed, and the checkbox
 * listener keeps the button enabled exactly while the box is selected. Each button passes its
 * choice to the SimulationManager singleton through setCANWarningDialogResult and then disposes
 * the dialog, so a caller learns the answer from the manager rather than from the dialog itself.
 */
package org.dorvavik.pclient.simulation;

/**
 * Warning dialog for CAN bus
 */
public class WarningDialogCAN extends javax.swing.JDialog {

    /**
     * return value if pressed "proceed" button
     */
    public final static int CAN_WARNING_RETURN_PROCEED = 0;

    /**
     * return value if pressed "cancel" button
     */
    public final static int CAN_WARNING_RETURN_CANCEL = 1;
   
    /**
     * return value if pressed "proceed" button but under the condition to 
     * not show this dialog again
     */
    public final static int CAN_WARNING_RETURN_PROCEED_AND_DONT_SHOW_AGAIN = 2;
    
    /**
     * Creates new form WarningDialogCAN
     * 
     * @param parent parent frame of the dialog
     * @param modal whether the dialog is modal
     */
    public WarningDialogCAN(java.awt.Frame parent, boolean modal) {
        // When modal is true, a later setVisible(true) on this dialog blocks the calling code
        // until one of the button handlers disposes it.
        super(parent, modal);
        // Must come before the next step, because buttonProceed is only created inside
        // initComponents and is null until then.
        initComponents();
        
        // disable proceed button at startup, must check first the "agree" 
        // checkbox
        buttonProceed.setEnabled(false);
    }
    
    
    // <editor-fold defaultstate="collapsed" desc="Generated Code">   
    private void initComponents() {

        // All components are created first because the GroupLayout below refers to each of them.
        labelWarning = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        textAreaWarningText = new javax.swing.JTextArea();
        buttonCancel = new javax.swing.JButton();
        buttonProceed = new javax.swing.JButton();
        checkboxAgree = new javax.swing.JCheckBox();

        // Closing through the window frame only disposes the dialog; neither button handler runs,
        // so no result is passed to SimulationManager on that path.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // NbBundle looks up each key in the Bundle properties of this class's package, so every
        // text in the dialog comes from resources rather than from this file.
        setTitle(org.openide.util.NbBundle.getMessage(WarningDialogCAN.class, "WarningDialogCAN.title")); // NOI18N
        setResizable(false);

        // Style 0 is plain; the heading is drawn at 18 point.
        labelWarning.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        labelWarning.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        labelWarning.setText(org.openide.util.NbBundle.getMessage(WarningDialogCAN.class, "WarningDialogCAN.labelWarning.text")); // NOI18N

        textAreaWarningText.setColumns(20);
        // The text area is display-only; line wrap together with word wrap breaks long text at
        // word boundaries inside the scroll pane.
        textAreaWarningText.setEditable(false);
        // Style 1 is Font.BOLD, so the warning body is bold at 14 point.
        textAreaWarningText.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        textAreaWarningText.setLineWrap(true);
        textAreaWarningText.setRows(5);
        textAreaWarningText.setText(org.openide.util.NbBundle.getMessage(WarningDialogCAN.class, "WarningDialogCAN.textAreaWarningText.text")); // NOI18N
        textAreaWarningText.setWrapStyleWord(true);
        jScrollPane1.setViewportView(textAreaWarningText);

        buttonCancel.setText(org.openide.util.NbBundle.getMessage(WarningDialogCAN.class, "WarningDialogCAN.buttonCancel.text")); // NOI18N
        // Each listener only forwards to a private handler further down.
        buttonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonCancelActionPerformed(evt);
            }
        });

        buttonProceed.setText(org.openide.util.NbBundle.getMessage(WarningDialogCAN.class, "WarningDialogCAN.buttonProceed.text")); // NOI18N
        buttonProceed.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonProceedActionPerformed(evt);
            }
        });

        checkboxAgree.setText(org.openide.util.NbBundle.getMessage(WarningDialogCAN.class, "WarningDialogCAN.checkboxAgree.text")); // NOI18N
        // An action event fires on every toggle, by mouse or keyboard, so the handler sees each
        // change of the selected state.
        checkboxAgree.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkboxAgreeActionPerformed(evt);
            }
        });

        // Horizontally the scroll pane and heading can grow from 577 and 567 pixels, and the
        // button row starts with a flexible gap of at least 427 pixels that pushes proceed and
        // cancel to the right edge.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 577, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(labelWarning, javax.swing.GroupLayout.DEFAULT_SIZE, 567, Short.MAX_VALUE)))
                .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(checkboxAgree, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(14, 14, 14))
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(427, Short.MAX_VALUE)
                .addComponent(buttonProceed)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(buttonCancel)
                .addContainerGap())
        );
        // Vertically the scroll pane is held at exactly 144 pixels, and both buttons share one
        // baseline below the checkbox.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(labelWarning)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 144, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(checkboxAgree)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(buttonCancel)
                    .addComponent(buttonProceed))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // pack sizes the dialog to the layout's preferred size; with setResizable(false) that size
        // then stays fixed.
        pack();
    }// </editor-fold>
    
    
    // Variables declaration - do not modify
    private javax.swing.JButton buttonCancel;
    /**
     * Starts disabled and is enabled only while checkboxAgree is selected, so the proceed handler
     * can only run after the user has agreed.
     */
    private javax.swing.JButton buttonProceed;
    private javax.swing.JCheckBox checkboxAgree;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel labelWarning;
    private javax.swing.JTextArea textAreaWarningText;
    // End of variables declaration                   
    
    
    /**
     * Callback of proceed button
     * 
     * @param evt action event
     */
    private void buttonProceedActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonProceedActionPerformed
        // The result is stored before dispose, so a caller that was blocked in a modal setVisible
        // already finds it in the manager when it continues.
        SimulationManager.getInstance().
                setCANWarningDialogResult(CAN_WARNING_RETURN_PROCEED);
        dispose();
    }//GEN-LAST:event_buttonProceedActionPerformed

    
    /**
     * Callback of cancel button
     * 
     * @param evt action event
     */
    private void buttonCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonCancelActionPerformed
        // The cancel result is reported the same way, before the dialog is disposed.
        SimulationManager.getInstance().
                setCANWarningDialogResult(CAN_WARNING_RETURN_CANCEL);
        dispose();
    }//GEN-LAST:event_buttonCancelActionPerformed

    
    /**
     * Callback for agree checkbox
     * 
     * @param evt action event
     */
    private void checkboxAgreeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkboxAgreeActionPerformed
        // check checkbox state and act according to it!
        if (checkboxAgree.isSelected()) {
            // checkbox selected, enable proceed button
            buttonProceed.setEnabled(true);
        } else {
            // checkbox not selected, disable proceed button
            buttonProceed.setEnabled(false);
        }
    }//GEN-LAST:event_checkboxAgreeActionPerformed
}
