/*
 * Swing options panel for error reporting: a spinner for the number of cached reports, a checkbox
 * bound to the exception handler's global suppression flag, buttons that reset suppression and
 * clear the stored reporter name and email, and a crash-simulation button for testing. load fills
 * the spinner and checkbox from preferences and the handler, store writes them back and then trims
 * the report cache, and valid accepts any input. Reset and clear act at the moment of the click
 * rather than waiting for store. The testing label and button start hidden and are shown on each
 * display only when the advanced-options flag is set; under any branding but WE all interactive
 * controls are disabled.
 */
package org.dorvavik.reporting.options;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;
import org.dorvavik.core.DorvavikPreferences;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.test.application.ApplicationTestInterface;
import org.dorvavik.core.test.exceptions.TestOutOfOrderException;
import org.dorvavik.reporting.UncaughtExceptionManager;
import org.dorvavik.reporting.io.ReadWriteManager;

final class ReportingPanel extends JPanel {

    private final ReportingOptionsPanelController controller;

    private JButton btnClearUserData;
    private JButton btnReset;
    private JButton btnSimulateCrash;
    private JCheckBox chkShowErrorReports;
    private JLabel jLabel1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JLabel lblAdditionalPreferences;
    private JLabel lblAdvancedTestingOptions;
    private JLabel lblLocalCacheFiles;
    private JLabel lblReportCache;
    private JLabel lblResetErrorMessages;
    private JSpinner spiReportCacheSize;

    /**
     * initComponents must run first, since every field used below is null until it creates the
     * components.
     */
    ReportingPanel(ReportingOptionsPanelController controller) {
        this.controller = controller;
        this.initComponents();
        // Hidden here so the testing controls stay invisible until formComponentShown checks the
        // flag on first display.
        this.lblAdvancedTestingOptions.setVisible(false);
        this.btnSimulateCrash.setVisible(false);
        
        // Enum constants are singletons, so != compares identity correctly; the WE branch leaves
        // every control enabled.
        if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getBrandingName() != IBrandingModuleHandler.Branding.WE) {
            this.chkShowErrorReports.setEnabled(false);
            this.spiReportCacheSize.setEnabled(false);
            this.btnReset.setEnabled(false);
            this.btnClearUserData.setEnabled(false);
            // The crash button is disabled as well, so even when the flag later makes it visible
            // it cannot be pressed under this branding.
            this.btnSimulateCrash.setEnabled(false);
        }
    }

    /**
     * Uses the same "VolumeCachedReports" key and ReportingPanel class node that store writes,
     * with 10 as the value when nothing is saved yet. The checkbox reflects the handler's
     * suppression flag directly, and store writes its state back with setGlobalSuppression, so the
     * two stay a round trip.
     */
    private void init() {
        this.spiReportCacheSize.setValue(DorvavikPreferences.getInteger(ReportingPanel.class, "VolumeCachedReports", 10));
        this.chkShowErrorReports.setSelected(UncaughtExceptionManager.getDefaultExceptionHandler().getGlobalSuppression());
    }

    /**
     * Creates each component, wires listeners, sets texts from bundle keys of the form
     * "ReportingPanel.<field>.text", then lays everything out with GroupLayout.
     */
    private void initComponents() {

        lblLocalCacheFiles = new JLabel();
        lblReportCache = new JLabel();
        // A no-argument JSpinner gets a number model with Integer values and no bounds, which is
        // what the Integer cast in store relies on.
        spiReportCacheSize = new JSpinner();
        lblAdditionalPreferences = new JLabel();
        chkShowErrorReports = new JCheckBox();
        lblResetErrorMessages = new JLabel();
        btnReset = new JButton();
        jSeparator1 = new JSeparator();
        btnClearUserData = new JButton();
        jLabel1 = new JLabel();
        btnSimulateCrash = new JButton();
        jSeparator2 = new JSeparator();
        lblAdvancedTestingOptions = new JLabel();

        // Runs on every showing of the panel, not only the first, so the advanced-options flag is
        // read again each time.
        this.addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        // Mnemonics.setLocalizedText takes the mnemonic marker out of the bundle string and sets
        // both the visible text and the keyboard mnemonic.
        Mnemonics.setLocalizedText(lblLocalCacheFiles, NbBundle.getMessage(ReportingPanel.class, "ReportingPanel.lblLocalCacheFiles.text")); // NOI18N

        Mnemonics.setLocalizedText(lblReportCache, NbBundle.getMessage(ReportingPanel.class, "ReportingPanel.lblReportCache.text")); // NOI18N

        Mnemonics.setLocalizedText(lblAdditionalPreferences, NbBundle.getMessage(ReportingPanel.class, "ReportingPanel.lblAdditionalPreferences.text")); // NOI18N

        Mnemonics.setLocalizedText(chkShowErrorReports, NbBundle.getMessage(ReportingPanel.class, "ReportingPanel.chkShowErrorReports.text")); // NOI18N

        Mnemonics.setLocalizedText(lblResetErrorMessages, NbBundle.getMessage(ReportingPanel.class, "ReportingPanel.lblResetErrorMessages.text")); // NOI18N

        Mnemonics.setLocalizedText(btnReset, NbBundle.getMessage(ReportingPanel.class, "ReportingPanel.btnReset.text")); // NOI18N
        btnReset.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnResetActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(btnClearUserData, NbBundle.getMessage(ReportingPanel.class, "ReportingPanel.btnClearUserData.text")); // NOI18N
        btnClearUserData.setName("btnClearUserData"); // NOI18N
        btnClearUserData.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnClearUserDataActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(ReportingPanel.class, "ReportingPanel.jLabel1.text")); // NOI18N

        Mnemonics.setLocalizedText(btnSimulateCrash, NbBundle.getMessage(ReportingPanel.class, "ReportingPanel.btnSimulateCrash.text")); // NOI18N
        btnSimulateCrash.setName("btnSimulateCrash"); // NOI18N
        btnSimulateCrash.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSimulateCrashActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(lblAdvancedTestingOptions, NbBundle.getMessage(ReportingPanel.class, "ReportingPanel.lblAdvancedTestingOptions.text")); // NOI18N
        lblAdvancedTestingOptions.setName("lblAdvancedTestingOptions"); // NOI18N

        // Horizontally everything sits in one column between container gaps; the three buttons
        // share a column sized to the widest button, with their explanation labels to the right,
        // and the cache row is fixed at 200 pixels of label plus a 100-pixel spinner, leaving a
        // stretchable gap after it.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jSeparator2)
                                        .addComponent(lblAdditionalPreferences, GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(lblLocalCacheFiles, GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(chkShowErrorReports, GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(jSeparator1)
                                        .addGroup(layout.createSequentialGroup()
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                                        .addComponent(btnSimulateCrash, GroupLayout.Alignment.LEADING,
                                                                GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                                                Short.MAX_VALUE)
                                                        .addComponent(btnClearUserData, GroupLayout.DEFAULT_SIZE,
                                                                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .addComponent(btnReset, GroupLayout.DEFAULT_SIZE,
                                                                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addGroup(layout.createSequentialGroup()
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                                .addComponent(lblResetErrorMessages,
                                                                        GroupLayout.DEFAULT_SIZE, 382,
                                                                        Short.MAX_VALUE))
                                                        .addGroup(layout.createSequentialGroup()
                                                                .addGap(12, 12, 12)
                                                                .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE,
                                                                        GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                                        .addGroup(layout.createSequentialGroup()
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addGroup(layout.createSequentialGroup()
                                                                .addComponent(lblReportCache, GroupLayout.PREFERRED_SIZE,
                                                                        200, GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(spiReportCacheSize,
                                                                        GroupLayout.PREFERRED_SIZE, 100,
                                                                        GroupLayout.PREFERRED_SIZE))
                                                        .addComponent(lblAdvancedTestingOptions,
                                                                GroupLayout.PREFERRED_SIZE, 146,
                                                                GroupLayout.PREFERRED_SIZE))
                                                .addGap(0, 0, Short.MAX_VALUE)))
                                .addContainerGap()));
        // Vertically the rows run top to bottom with fixed gaps of 12, 46, 18 and 32 pixels,
        // 10-pixel-high separators, and at least 70 pixels left free below the crash button.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(12, 12, 12)
                                .addComponent(lblLocalCacheFiles, GroupLayout.PREFERRED_SIZE, 26,
                                        GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(
                                        layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(lblReportCache)
                                                .addComponent(spiReportCacheSize, GroupLayout.PREFERRED_SIZE,
                                                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGap(46, 46, 46)
                                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(lblAdditionalPreferences)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(chkShowErrorReports)
                                .addGap(32, 32, 32)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(btnReset)
                                        .addComponent(lblResetErrorMessages))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(btnClearUserData)
                                        .addComponent(jLabel1))
                                .addGap(18, 18, 18)
                                .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(lblAdvancedTestingOptions)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(btnSimulateCrash)
                                .addContainerGap(70, Short.MAX_VALUE)));
    }

    /**
     * Takes effect immediately on the shared handler, independent of store, so cancelling the
     * options dialog does not undo it.
     */
    private void btnResetActionPerformed(ActionEvent evt) {
        UncaughtExceptionManager.getDefaultExceptionHandler().resetSuppression();
    }

    /**
     * Overwrites both stored values with empty strings at the moment of the click; like reset,
     * this is not deferred to store.
     */
    private void btnClearUserDataActionPerformed(ActionEvent evt) {
        DorvavikPreferences.setString(ReportingPanel.class, "ReporterName", "");
        DorvavikPreferences.setString(ReportingPanel.class, "ReporterEmail", "");
    }

    /**
     * Both testing controls follow the same flag, so the label never appears without its button.
     */
    private void formComponentShown(ComponentEvent evt) {
        this.lblAdvancedTestingOptions.setVisible(ApplicationTestInterface.ENABLE_ADVANCED_OPTIONS);
        this.btnSimulateCrash.setVisible(ApplicationTestInterface.ENABLE_ADVANCED_OPTIONS);
    }

    /**
     * The method declares no throws clause, so the exception is unchecked and propagates out of
     * the listener on the Swing event thread.
     */
    private void btnSimulateCrashActionPerformed(ActionEvent evt) {
      throw new TestOutOfOrderException();
    }

    /**
     * Re-reads the saved values on each call, so edits that were never stored are discarded.
     */
    void load() {
        this.init();
    }

    void store() {
        // The spinner's bounded-free model means any integer typed in, including zero or a
        // negative number, is saved as given.
        DorvavikPreferences.setInteger(ReportingPanel.class, "VolumeCachedReports", (Integer) this.spiReportCacheSize.getValue());
        // The trim runs only after the new limit has been written to preferences.
        ReadWriteManager.fitCachedReportsToMax();
        UncaughtExceptionManager.getDefaultExceptionHandler().setGlobalSuppression(this.chkShowErrorReports.isSelected());
    }

    /**
     * Always true, so no spinner or checkbox value is ever rejected before store.
     */
    boolean valid() {
        return true;
    }
}
