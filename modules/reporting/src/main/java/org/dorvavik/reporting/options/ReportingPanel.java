/*
 * Builds and drives the reporting options page. The constructor lays out the Swing controls, hides
 * the testing controls and disables every interactive control unless the running branding is WE.
 * load() copies the cached-report limit (default 10) and the global error-report suppression flag
 * from their stores into the controls; store() writes them back and then trims the report cache.
 * The two action buttons act at once, apart from store(): one resets suppression, the other clears
 * the saved reporter name and e-mail. Each time the panel becomes visible, the advanced-testing
 * flag decides whether the crash button and its label show.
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
	 * Runs initComponents first, because every field used below is only created there and would
	 * still be null before it.
	 */
	ReportingPanel(ReportingOptionsPanelController controller) {
		this.controller = controller;
		initComponents();

		
		// Hide the menu entries + buttons regarding test cases
		lblAdvancedTestingOptions.setVisible(false);
		btnSimulateCrash.setVisible(false);
		
		// Disable all options if we're not in a WE branded build
		if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getBrandingName() != IBrandingModuleHandler.Branding.WE) {
			chkShowErrorReports.setEnabled(false);
			spiReportCacheSize.setEnabled(false);
			btnReset.setEnabled(false);
			btnClearUserData.setEnabled(false);
			btnSimulateCrash.setEnabled(false);
		}
	}
	
	/**
	 * Reads from the same class scope and key that store() writes, so renaming either side breaks
	 * the round trip; with no stored value the spinner shows 10.
	 */
	private void init() {
		
		spiReportCacheSize.setValue(DorvavikPreferences.getInteger(ReportingPanel.class,"VolumeCachedReports", 10));
		// The checkbox mirrors the handler's suppression flag directly, so store() hands back
		// exactly what the user left ticked.
		chkShowErrorReports.setSelected(UncaughtExceptionManager.getDefaultExceptionHandler().getGlobalSuppression());
	}

	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		lblLocalCacheFiles = new JLabel();
		lblReportCache = new JLabel();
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

		// Fires whenever the panel is shown, not only once, so the test-option visibility is
		// recomputed on each display.
		addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent evt) {
				formComponentShown(evt);
			}
		});

		// Texts come from the bundle keyed by class and control name; Mnemonics turns a marked
		// letter in each text into the keyboard shortcut.
		Mnemonics.setLocalizedText(lblLocalCacheFiles, NbBundle.getMessage(ReportingPanel.class, "ReportingPanel.lblLocalCacheFiles.text")); // NOI18N

		Mnemonics.setLocalizedText(lblReportCache, NbBundle.getMessage(ReportingPanel.class, "ReportingPanel.lblReportCache.text")); // NOI18N

		Mnemonics.setLocalizedText(lblAdditionalPreferences, NbBundle.getMessage(ReportingPanel.class, "ReportingPanel.lblAdditionalPreferences.text")); // NOI18N

		Mnemonics.setLocalizedText(chkShowErrorReports, NbBundle.getMessage(ReportingPanel.class, "ReportingPanel.chkShowErrorReports.text")); // NOI18N

		Mnemonics.setLocalizedText(lblResetErrorMessages, NbBundle.getMessage(ReportingPanel.class, "ReportingPanel.lblResetErrorMessages.text")); // NOI18N

		Mnemonics.setLocalizedText(btnReset, NbBundle.getMessage(ReportingPanel.class, "ReportingPanel.btnReset.text")); // NOI18N
		// Takes effect immediately on click, independent of store() or cancelling the options
		// dialog.
		btnReset.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnResetActionPerformed(evt);
			}
		});

		Mnemonics.setLocalizedText(btnClearUserData, NbBundle.getMessage(ReportingPanel.class, "ReportingPanel.btnClearUserData.text")); // NOI18N
		btnClearUserData.setName("btnClearUserData"); // NOI18N
		// Like the reset button, clears data at once rather than waiting for store().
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

		// Horizontal layout: buttons share one column at equal width, each description label sits
		// to its right, and the cache label and spinner are fixed at 200 and 100 pixels.
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup().addContainerGap()
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jSeparator2).addComponent(lblAdditionalPreferences, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.addComponent(lblLocalCacheFiles, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(chkShowErrorReports, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(jSeparator1)
										.addGroup(layout.createSequentialGroup()
												.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false).addComponent(btnSimulateCrash, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(btnClearUserData, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
														.addComponent(btnReset, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
												.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
														.addGroup(layout.createSequentialGroup().addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(lblResetErrorMessages, GroupLayout.DEFAULT_SIZE, 382, Short.MAX_VALUE))
														.addGroup(layout.createSequentialGroup().addGap(12, 12, 12).addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
										.addGroup(layout.createSequentialGroup()
												.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
														.addGroup(layout.createSequentialGroup().addComponent(lblReportCache, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(spiReportCacheSize, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE))
														.addComponent(lblAdvancedTestingOptions, GroupLayout.PREFERRED_SIZE, 146, GroupLayout.PREFERRED_SIZE))
												.addGap(0, 0, Short.MAX_VALUE)))
								.addContainerGap()));
		// Vertical order: cache section, separator, additional preferences, the reset and clear
		// rows aligned on baselines, second separator, then the testing controls.
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(12, 12, 12).addComponent(lblLocalCacheFiles, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblReportCache).addComponent(spiReportCacheSize, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addGap(46, 46, 46)
						.addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addGap(18, 18, 18).addComponent(lblAdditionalPreferences).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(chkShowErrorReports).addGap(32, 32, 32)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(btnReset).addComponent(lblResetErrorMessages)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(btnClearUserData).addComponent(jLabel1)).addGap(18, 18, 18).addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addGap(18, 18, 18)
						.addComponent(lblAdvancedTestingOptions).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(btnSimulateCrash).addContainerGap(70, Short.MAX_VALUE)));
	}// </editor-fold>//GEN-END:initComponents

	/**
	 * Delegates entirely to the default exception handler; nothing on the panel changes, so the
	 * checkbox keeps its current state.
	 */
	private void btnResetActionPerformed(ActionEvent evt) {

		UncaughtExceptionManager.getDefaultExceptionHandler().resetSuppression();
	}

	private void btnClearUserDataActionPerformed(ActionEvent evt) {

		// Clearing means storing an empty string under each key in this class's scope, not
		// removing the entries.
		DorvavikPreferences.setString(ReportingPanel.class, "ReporterName", "");
		DorvavikPreferences.setString(ReportingPanel.class, "ReporterEmail", "");
	}

	/**
	 * Uses the same constant for both controls so the label and button always appear or disappear
	 * together.
	 */
	private void formComponentShown(ComponentEvent evt) {
		lblAdvancedTestingOptions.setVisible(ApplicationTestInterface.ENABLE_ADVANCED_OPTIONS);
		btnSimulateCrash.setVisible(ApplicationTestInterface.ENABLE_ADVANCED_OPTIONS);
	}

	private void btnSimulateCrashActionPerformed(ActionEvent evt) {
		// The exception is not caught here, so it leaves the button's action handler and travels
		// up the Swing event dispatch.
		throw new TestOutOfOrderException();
	}

	/**
	 * Reloads from the stores each time, discarding any unsaved edits left in the controls.
	 */
	void load() {

		init();
	}

	void store() {

		// The cast relies on the spinner's default number model, which holds Integer values; no
		// bounds are set, so zero or negative counts are stored as entered.
		DorvavikPreferences.setInteger(ReportingPanel.class,"VolumeCachedReports", (Integer) spiReportCacheSize.getValue());

		// Runs after the new limit is stored, so the trimming happens once the saved value already
		// matches the spinner.
		ReadWriteManager.fitCachedReportsToMax();

		// Written last; the checkbox state is passed straight through as the global suppression
		// flag.
		UncaughtExceptionManager.getDefaultExceptionHandler().setGlobalSuppression(chkShowErrorReports.isSelected());
	}

	/**
	 * Accepts every input, so nothing here stops the dialog from calling store() with any spinner
	 * value.
	 */
	boolean valid() {

		return true;
	}
}
