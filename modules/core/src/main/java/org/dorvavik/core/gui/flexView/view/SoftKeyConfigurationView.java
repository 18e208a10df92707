package org.dorvavik.core.gui.flexView.view;

import org.dorvavik.core.gui.flexView.controller.FlexViewController;

/**
 * Represents the dialog for softkeys. It allows to switch between the single
 * softkey panels and it helds all buttons to control the process.
 *
 * It represents the GUI form for the menu to configure softkeys for FlexView. It provides everything to
 * configure the menu on special views.
 */
public class SoftKeyConfigurationView extends javax.swing.JDialog {

    private FlexViewController controller;

    /**
     * btnNextPage decides between converting and paging by comparing its label to this text, so
     * the label is the button's mode.
     */
    private final String CONVERT = "Convert";
    private final String NEXT = "Next page";

    //<editor-fold defaultstate="collapsed" desc="Variables declaration">
    private javax.swing.JButton btnBack;
    private javax.swing.JButton btnCancel;
    /**
     * Protected so subclasses can reach the button whose label carries the convert mode.
     */
    protected javax.swing.JButton btnNextPage;
    private javax.swing.JButton btnPreviousPage;
    private javax.swing.JPanel designPanel;
    //</editor-fold>

    /**
     * Constructor. Creates new {@code SoftKeyConfigurationView} with given
     * controller and parameters.
     *
     * @param parent the parent frame
     * @param modal true if the window shall be modal
     * @param controller The FlexView {@code FlexViewController}
     *
     * @see javax.swing.JDialog#JDialog(java.awt.Frame, boolean)
     */
    public SoftKeyConfigurationView(java.awt.Frame parent, boolean modal,
            FlexViewController controller) {
        super(parent, modal);
        // Stored before initComponents, because the button handlers wired there call the
        // controller.
        this.controller = controller;

        initComponents();
        pack();

    }

    /**
     * Builds the GUI. This method is called from within the constructor to
     * initialize the form.
     *
     * @see javax.swing.JButton#JButton()
     */
    private void initComponents() {

        this.designPanel = new javax.swing.JPanel();
        this.btnBack = new javax.swing.JButton();
        this.btnCancel = new javax.swing.JButton();
        this.btnNextPage = new javax.swing.JButton();
        this.btnPreviousPage = new javax.swing.JButton();

        // Closing the window disposes it, the same as Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        // Mnemonics.setLocalizedText treats an ampersand in the bundle text as the mnemonic marker
        // and strips it from the label.
        org.openide.awt.Mnemonics.setLocalizedText(btnBack, org.openide.util.NbBundle.getMessage(SoftKeyConfigurationView.class, "SoftKeyConfigurationView.btnBack.text")); // NOI18N
        btnBack.setToolTipText(org.openide.util.NbBundle.getMessage(SoftKeyConfigurationView.class, "SoftKeyConfigurationView.btnBack.toolTipText")); // NOI18N
        btnBack.setName("btnBack"); // NOI18N
        btnBack.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnBackActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(btnCancel, org.openide.util.NbBundle.getMessage(SoftKeyConfigurationView.class, "SoftKeyConfigurationView.btnCancel.text")); // NOI18N
        btnCancel.setToolTipText(org.openide.util.NbBundle.getMessage(SoftKeyConfigurationView.class, "SoftKeyConfigurationView.btnCancel.toolTipText")); // NOI18N
        btnCancel.setName("btnCancel"); // NOI18N
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(btnNextPage, org.openide.util.NbBundle.getMessage(SoftKeyConfigurationView.class, "SoftKeyConfigurationView.btnNextPage.text")); // NOI18N
        btnNextPage.setToolTipText(org.openide.util.NbBundle.getMessage(SoftKeyConfigurationView.class, "SoftKeyConfigurationView.btnNextPage.toolTipText")); // NOI18N
        btnNextPage.setName("btnNextPage"); // NOI18N
        btnNextPage.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnNextPageActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(btnPreviousPage, org.openide.util.NbBundle.getMessage(SoftKeyConfigurationView.class, "SoftKeyConfigurationView.btnPreviousPage.text")); // NOI18N
        // Disabled at start because the first page has nothing before it. It is enabled after a
        // forward step.
        btnPreviousPage.setEnabled(false);
        btnPreviousPage.setName("btnPreviousPage"); // NOI18N
        btnPreviousPage.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnPreviousPageActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout designPanelLayout = new javax.swing.GroupLayout(designPanel);
        designPanel.setLayout(designPanelLayout);
        // The leading gap of 44 that can grow to Short.MAX_VALUE pushes the four buttons to the
        // right edge in this order.
        designPanelLayout.setHorizontalGroup(
                designPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(designPanelLayout.createSequentialGroup()
                .addContainerGap(44, Short.MAX_VALUE)
                .addComponent(btnBack)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnCancel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnPreviousPage)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnNextPage)
                .addContainerGap())
        );
        // The trailing alignment and growable top gap keep the buttons on the bottom line.
        designPanelLayout.setVerticalGroup(
                designPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, designPanelLayout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(designPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE, false)
                .addComponent(btnBack, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(btnNextPage, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(btnCancel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(btnPreviousPage))
                .addContainerGap())
        );

        // The content pane of a JDialog uses BorderLayout by default, so SOUTH pins the button bar
        // to the bottom.
        getContentPane().add(designPanel, java.awt.BorderLayout.SOUTH);

        pack();
    }

    /**
     * Event handler when the back button gets pushed. Switches back to the
     * initial dialog.
     *
     * @see org.dorvavik.core.gui.flexView.controller.FlexViewController#getInitDialog()
     *
     * @param evt the occuring {@code ActionEvent}
     */
    private void btnBackActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnBackActionPerformed
        controller.getInitDialog();
    }//GEN-LAST:event_btnBackActionPerformed

    /**
     * The button for switching to the next panel. And if this panel is the last
     * one, it hides the dialog and converts the project.
     *
     * @param evt the occuring {@code ActionEvent}
     */
    private void btnNextPageActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnNextPageActionPerformed
        // Any label other than CONVERT, including the initial bundle text, moves to the next page.
        if (btnNextPage.getText().equals(CONVERT)) {
            // The dialog is hidden before conversion starts, not disposed, so it can be shown
            // again.
            this.setVisible(false);
            controller.convertProject();
        } else {
            controller.getNextPanel();
            // After a forward step there is always a previous page.
            btnPreviousPage.setEnabled(true);
        }
    }//GEN-LAST:event_btnNextPageActionPerformed

    /**
     * Action that is being called by pushing the cancel-button. It handles the
     * close operation for the window.
     *
     * @param evt the occuring {@code ActionEvent}
     */
    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelActionPerformed

        dispose();
    }//GEN-LAST:event_btnCancelActionPerformed

    /**
     * Action that is called by the button which leads to the previous GUI view.
     *
     * @param evt the occuring {@code ActionEvent}
     *
     * @see org.dorvavik.core.gui.flexView.controller.FlexViewController#getPreviousPanel()
     */
    private void btnPreviousPageActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnPreviousPageActionPerformed
        controller.getPreviousPanel();
        // Asks the controller again so the button is disabled on the first page.
        btnPreviousPage.setEnabled(controller.hasPreviousPanel());
    }//GEN-LAST:event_btnPreviousPageActionPerformed

    /**
     * Sets the text for the button for converting the project. If it is a
     * middle dialog the button of going to next dialog gets its declaration.
     *
     * @param lastPage indicates whether the current page is the last one
     *
     * @see javax.swing.AbstractButton#setText(String)
     * @see javax.swing.JComponent#setToolTipText(String)
     */
    public void setConvertButtonLabel(boolean lastPage) {
        if (lastPage) {
            // The text must be exactly CONVERT for btnNextPageActionPerformed to start conversion.
            this.btnNextPage.setText(CONVERT);
            this.btnNextPage.setToolTipText("Go to last step of converting process");
        } else {
            this.btnNextPage.setText(NEXT);
            this.btnNextPage.setToolTipText("Go to the dialog with next page");
        }
    }

    /**
     * Cleans up the variables.
     */
    public void cleanUp() {
        // After this the button handlers would throw NullPointerException on the controller.
        // Dispose follows so they are no longer reachable through the window.
        controller = null;
        designPanel = null;
        dispose();
    }
}
