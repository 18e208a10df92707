/*
 * Collects a report in one shared modal dialog and turns it into a crash report, issue, feedback
 * or feature request for DataManager. showDialog sets crashReport, refills every control through
 * resetFields and blocks in setVisible until Send or Cancel disposes the dialog. Those handlers
 * only record the choice through setCancelled. Afterwards showDialog may suppress the crash and,
 * unless cancelled, sendReport reads the controls, stores name and email and dispatches on the
 * chosen ReportType. Attachments are kept both in attachedFiles for sending and in
 * attachedFilesModel for display, and the two always change together.
 */
package org.dorvavik.reporting.dialog;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.openide.util.ImageUtilities;
import org.dorvavik.core.DorvavikPreferences;
import org.dorvavik.core.configuration.ToolConfiguration;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.workflow.gui.WorkflowDialog;
import org.dorvavik.core.project.workflow.gui.WorkflowOptionPane;
import org.dorvavik.core.utility.FileChooserFactory;
import org.dorvavik.profilingcommon.Utility;
import org.dorvavik.reporting.DataManagement.DataManager;
import org.dorvavik.reporting.UncaughtExceptionManager;
import org.dorvavik.reporting.datatypes.AttachableFile;
import org.dorvavik.reporting.datatypes.AttachableFileArrayList;
import org.dorvavik.reporting.io.ReadWriteManager;
import org.dorvavik.reporting.jira.impl.DefaultReportSuccessListener;
import org.dorvavik.reporting.reports.CrashReport;
import org.dorvavik.reporting.reports.FeatureRequest;
import org.dorvavik.reporting.reports.Feedback;
import org.dorvavik.reporting.reports.IssueReport;
import org.dorvavik.utilities.MyFileChooser;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * The report dialog: a crash report offered after an uncaught exception, or an issue, feedback or
 * feature request started from the Help menu. The dialog is modal; the report is built and handed
 * to the DataManager after the user pressed Send and the dialog is closed.
 */
public final class ReportDialog extends WorkflowDialog {

    /**
     * The kinds of report the dialog sends. A crash can only be chosen when a crash report is
     * shown, the other three only without one.
     */
    private enum ReportType {
        CRASH("Crash report"),
        ISSUE("Issue"),
        FEEDBACK("Feedback"),
        FEATURE_REQUEST("Feature request");

        private final String displayName;

        ReportType(String displayName) {
            this.displayName = displayName;
        }

        /**
         * JComboBox shows its items through toString, so this text is the label the type list
         * displays.
         */
        @Override
        public String toString() {
            return displayName;
        }
    }

    /**
     * Preference keys of the reporter's name and email. The reporting options panel clears the
     * same keys.
     */
    private static final String REPORTER_NAME = "ReporterName";
    private static final String REPORTER_EMAIL = "ReporterEmail";

    /**
     * resetFields picks one of these titles on each show, and initComponents sets the general one
     * as the starting title.
     */
    private static final String TITLE = "Report an issue or give feedback";
    private static final String TITLE_CRASH = "An unexpected error occurred";

    /**
     * Created on the first getDefault call and reused afterwards, so field values and the chooser
     * directory carry over between reports until resetFields refills them.
     */
    private static ReportDialog instance;

    /**
     * False while a report is shown; the callers open no second report until the user closed
     * this one.
     */
    private boolean lastReportConfirmed = true;
    /**
     * Set only while showDialog runs and null otherwise; resetFields uses it to choose between
     * crash mode and general mode.
     */
    private CrashReport crashReport;
    /**
     * Attachments sent with the report; attachedFilesModel mirrors it for lstAttachments, and
     * every add or remove changes both.
     */
    private final AttachableFileArrayList attachedFiles = new AttachableFileArrayList();
    private final DefaultListModel<AttachableFile> attachedFilesModel = new DefaultListModel<>();
    /**
     * Directory the attachment chooser opens in; it stays empty until the first approved pick and
     * is not cleared by resetFields, so it lasts across reports.
     */
    private String lastAttachementChooserLocation = "";

    /**
     * Returns the one report dialog, owned by the main window.
     *
     * @return the report dialog
     */
    public static ReportDialog getDefault() {
        if (instance == null) {
            // The owner is the main window found at the first call; later calls reuse this dialog
            // with that owner.
            instance = new ReportDialog(UIUtils.getRCPMainWindow());
        }
        return instance;
    }

    private ReportDialog(Frame parent) {
        // Modal, so setVisible in showDialog returns only once the dialog has been disposed.
        super(parent, true);
        initComponents();

        // Escape closes the dialog like the Cancel button.
        Action escapeAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Passes null because the cancel handler never reads its event.
                btnCancelActionPerformed(null);
            }
        };
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        // Binding on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape work
        // whichever control has the focus.
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escapeKeyStroke, "escape");
        getRootPane().getActionMap().put("escape", escapeAction);
    }

    /**
     * @return true if no report is shown at the moment
     */
    public boolean isLastReportConfirmed() {
        return lastReportConfirmed;
    }

    /**
     * Shows the dialog and returns when the user closed it. With a crash report the dialog
     * describes that crash; with null the user chooses issue, feedback or feature request.
     *
     * @param crashReport the crash to report, or null
     */
    public void showDialog(CrashReport crashReport) {
        // Set before resetFields, which reads it to build the crash or the general form.
        this.crashReport = crashReport;
        lastReportConfirmed = false;
        try {
            resetFields();
            setLocationRelativeTo(getOwner());
            // Blocks here until Send or Cancel disposes the dialog.
            setVisible(true);

            // The suppress choice is applied whether the report was sent or cancelled; the box is
            // only visible in crash mode.
            if (crashReport != null && chkSuppressError.isSelected()) {
                UncaughtExceptionManager exceptionManager = UncaughtExceptionManager.getDefaultExceptionHandler();
                if (exceptionManager != null) {
                    exceptionManager.suppress(crashReport.getException());
                }
            }
            // Send sets cancelled to false only after checkEntries passed, while Cancel and Escape
            // set it to true, so only checked entries reach sendReport.
            if (!isCancelled()) {
                sendReport();
            }
        } finally {
            // Runs even if sending throws, so the dialog is never left marked as showing a report
            // and no crash is kept for the next show.
            this.crashReport = null;
            lastReportConfirmed = true;
        }
    }

    private ReportType getReportType() {
        // The cast holds because the models resetFields installs contain only ReportType values,
        // and none of them is empty.
        return (ReportType) cmbType.getSelectedItem();
    }

    /**
     * Fills the fields for a new report: the stored reporter name and email, an empty text and no
     * attachments.
     */
    private void resetFields() {
        boolean isCrash = crashReport != null;

        // A new model on each show: a crash offers only CRASH and disables the box, otherwise the
        // three user types are offered. DefaultComboBoxModel selects the first element added, so
        // ISSUE starts selected.
        DefaultComboBoxModel<ReportType> typeModel = new DefaultComboBoxModel<>();
        if (isCrash) {
            typeModel.addElement(ReportType.CRASH);
        } else {
            typeModel.addElement(ReportType.ISSUE);
            typeModel.addElement(ReportType.FEEDBACK);
            typeModel.addElement(ReportType.FEATURE_REQUEST);
        }
        cmbType.setModel(typeModel);
        cmbType.setEnabled(!isCrash);

        setTitle(isCrash ? TITLE_CRASH : TITLE);
        // The HTML text lets the label break between the two crash message parts; general mode
        // shows the info icon and a one-line prompt.
        lblHeader.setIcon(ImageUtilities.loadImageIcon(isCrash ? Utility.EXCEPTION_ICON : Utility.INFORM_ICON, false));
        lblHeader.setText(isCrash
                ? "<html>" + Utility.ERROR_MESSAGE_EXCEPTION_DIALOG_P2 + "<br>" + Utility.ERROR_MESSAGE_EXCEPTION_DIALOG_P1 + "</html>"
                : "<html>Describe the issue, your feedback or the feature you would like to see.</html>");

        // The summary of a crash is made from the exception and is only shown.
        txtSummary.setText(isCrash ? crashReport.getException().getName() + " - source: " + crashReport.getStracktraceSourceInfo() : "");
        // Read-only in crash mode, which is why checkEntries asks for no summary in that mode.
        txtSummary.setEditable(!isCrash);
        txaDescription.setText("");
        // Name and email return as sendReport last stored them, and as empty text when nothing is
        // stored yet.
        txtName.setText(DorvavikPreferences.getString(ReportDialog.class, REPORTER_NAME, ""));
        txtEmail.setText(DorvavikPreferences.getString(ReportDialog.class, REPORTER_EMAIL, ""));

        // Both are cleared together so the list never shows a file that would not be sent.
        attachedFiles.clear();
        attachedFilesModel.clear();

        DmProjekt activeProject = Utility.getActiveProject();
        chkAttachProject.setSelected(false);
        // Usable only with an open project; sendReport reads the active project again and warns
        // when nothing could be zipped.
        chkAttachProject.setEnabled(activeProject != null);
        // Both boxes start ticked; updateTypeDependentFields then disables them for feedback and
        // feature requests without changing the tick.
        chkAttachSystemInfo.setSelected(true);
        chkAttachLastErrorStacktrace.setSelected(true);
        chkSuppressError.setSelected(false);
        chkSuppressError.setVisible(isCrash);

        updateTypeDependentFields();
        // Packs again because the header text, the icon and the visibility of the suppress box
        // change the preferred size.
        pack();
    }

    /**
     * System info and the last error go with crashes and issues only.
     */
    private void updateTypeDependentFields() {
        // Called from resetFields and from the type box listener, so the enabled state follows
        // every change of type.
        ReportType type = getReportType();
        // Example: FEEDBACK gives false, so both boxes are disabled but keep their ticks; only the
        // CRASH and ISSUE branches of sendReport pass those ticks on.
        boolean withErrorInfo = type == ReportType.CRASH || type == ReportType.ISSUE;
        chkAttachSystemInfo.setEnabled(withErrorInfo);
        chkAttachLastErrorStacktrace.setEnabled(withErrorInfo);
    }

    /**
     * Builds the report of the chosen type and hands it to the DataManager, which caches and
     * sends it. The reporter's name and email are kept for the next report.
     */
    private void sendReport() {
        // Summary, name and email are trimmed, while the description is sent exactly as typed.
        String summary = txtSummary.getText().trim();
        String description = txaDescription.getText();
        String name = txtName.getText().trim();
        String email = txtEmail.getText().trim();

        // Stored before the report is built, even when empty, so clearing a field also clears the
        // value offered next time.
        DorvavikPreferences.setString(ReportDialog.class, REPORTER_NAME, name);
        DorvavikPreferences.setString(ReportDialog.class, REPORTER_EMAIL, email);

        // A plain File list in attachment order, used by every report type.
        ArrayList<File> files = new ArrayList<>();
        for (AttachableFile attachedFile : attachedFiles) {
            files.add(attachedFile.getFile());
        }

        File zippedProject = null;
        if (chkAttachProject.isSelected()) {
            DmProjekt activeProject = Utility.getActiveProject();
            if (activeProject != null) {
                // When no project is active or zipProject returns null, zippedProject stays null
                // and the warning below is shown; the report is then sent without a project.
                zippedProject = DataManager.getInstance().zipProject(activeProject.getProjectPath());
            }
            if (zippedProject == null) {
                WorkflowOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(),
                        "The project could not be zipped. The report is sent without the project.",
                        getTitle(), JOptionPane.WARNING_MESSAGE);
            }
        }

        boolean attachSystemInfo = chkAttachSystemInfo.isSelected();
        boolean attachLastErrorStacktrace = chkAttachLastErrorStacktrace.isSelected();
        DefaultReportSuccessListener reportSuccessListener = new DefaultReportSuccessListener();

        switch (getReportType()) {
            case CRASH:
                // The crash report keeps its placeholder contact name when no name is given.
                if (!name.isEmpty()) {
                    crashReport.setContactName(name);
                }
                // Email and comment are always written, even when empty, unlike the contact name
                // above.
                crashReport.setEMail(email);
                crashReport.setComment(description);
                crashReport.getFiles().addAll(files);
                crashReport.setZippedProject(zippedProject);
                crashReport.setAttachSystemInfo(attachSystemInfo);
                crashReport.setAttachLastErrorStacktrace(attachLastErrorStacktrace);
                DataManager.getInstance().reportBug(crashReport, true, reportSuccessListener);
                break;
            case ISSUE:
                // Besides the crash, only the issue carries the two attach flags, and only the
                // issue adds the toolchain version; feedback and feature requests take neither.
                IssueReport issueReport = new IssueReport(summary, description,
                        ToolConfiguration.getInstance().getToolchainVersion(false), email, name, files,
                        zippedProject, attachSystemInfo, attachLastErrorStacktrace);
                DataManager.getInstance().reportIssue(issueReport, true, reportSuccessListener);
                break;
            case FEEDBACK:
                Feedback feedback = new Feedback(summary, description, email, name, files, zippedProject);
                DataManager.getInstance().sendFeedback(feedback, true, reportSuccessListener);
                break;
            case FEATURE_REQUEST:
                FeatureRequest featureRequest = new FeatureRequest(summary, description, email, name, files, zippedProject);
                DataManager.getInstance().requestFeature(featureRequest, true, reportSuccessListener);
                break;
            default:
                break;
        }
    }

    /**
     * A report other than a crash needs a summary; an email, if given, must be valid.
     *
     * @return the message to show, or null if the entries can be sent
     */
    private String checkEntries() {
        // Only the first failing rule is reported, so a missing summary is shown before a bad
        // email.
        String message = null;
        // Example: FEEDBACK with a summary of three spaces trims to empty and gets the summary
        // message; CRASH always skips this rule.
        if (getReportType() != ReportType.CRASH && txtSummary.getText().trim().isEmpty()) {
            message = "Please enter a summary.";
        } else if (!txtEmail.getText().trim().isEmpty() && !Utility.isEmailValid(txtEmail.getText().trim())) {
            // An empty email passes; a non-empty one must pass Utility.isEmailValid after
            // trimming.
            message = "Please enter a valid email address or leave the field empty.";
        }
        return message;
    }

    private void initComponents() {
        lblHeader = new JLabel();
        lblType = new JLabel();
        cmbType = new JComboBox<>();
        lblSummary = new JLabel();
        txtSummary = new JTextField();
        lblDescription = new JLabel();
        scpDescription = new JScrollPane();
        txaDescription = new JTextArea();
        lblName = new JLabel();
        txtName = new JTextField();
        lblEmail = new JLabel();
        txtEmail = new JTextField();
        lblAttachments = new JLabel();
        scpAttachments = new JScrollPane();
        // The list is bound to attachedFilesModel, so the add and remove handlers change only the
        // model and the list follows.
        lstAttachments = new JList<>(attachedFilesModel);
        btnAddFile = new JButton();
        btnRemoveFile = new JButton();
        chkAttachProject = new JCheckBox();
        chkAttachSystemInfo = new JCheckBox();
        chkAttachLastErrorStacktrace = new JCheckBox();
        chkSuppressError = new JCheckBox();
        btnSend = new JButton();
        btnCancel = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(TITLE);
        setName("ReportDialog");

        lblHeader.setIconTextGap(12);
        lblHeader.setName("ReportDialog_lblHeader");

        lblType.setText("Type:");
        cmbType.setName("ReportDialog_cmbType");
        // Keeps the two attach boxes in step whenever the user picks another type.
        cmbType.addActionListener(evt -> updateTypeDependentFields());

        lblSummary.setText("Summary:");
        txtSummary.setName("ReportDialog_txtSummary");

        lblDescription.setText("Description:");
        // Fifty columns and eight rows set the preferred size; word wrapping lets long lines wrap
        // at word boundaries instead of scrolling sideways.
        txaDescription.setColumns(50);
        txaDescription.setRows(8);
        txaDescription.setLineWrap(true);
        txaDescription.setWrapStyleWord(true);
        txaDescription.setName("ReportDialog_txaDescription");
        scpDescription.setViewportView(txaDescription);

        lblName.setText("Name:");
        txtName.setName("ReportDialog_txtName");

        lblEmail.setText("Email:");
        txtEmail.setName("ReportDialog_txtEmail");

        lblAttachments.setText("Attachments:");
        lstAttachments.setName("ReportDialog_lstAttachments");
        // Three rows show at once, and the vertical layout keeps the scroll pane at 70 pixels of
        // preferred height.
        lstAttachments.setVisibleRowCount(3);
        // The list shows the file names; the full path is in the tooltip of the list.
        lstAttachments.setCellRenderer((list, value, index, isSelected, cellHasFocus) -> {
            // A new label is built for each call; value is never null because the model only
            // receives AttachableFile objects built by btnAddFileActionPerformed.
            JLabel label = new JLabel(value.getFile().getName());
            // Without opacity, the label would not paint the selection background set below.
            label.setOpaque(true);
            label.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
            label.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
            label.setToolTipText(value.getFile().getAbsolutePath());
            return label;
        });
        scpAttachments.setViewportView(lstAttachments);

        btnAddFile.setText("Add File...");
        btnAddFile.setName("ReportDialog_btnAddFile");
        btnAddFile.addActionListener(this::btnAddFileActionPerformed);

        btnRemoveFile.setText("Remove");
        btnRemoveFile.setIcon(ImageUtilities.loadImageIcon(Utility.REMOVE_ICON, false));
        btnRemoveFile.setName("ReportDialog_btnRemoveFile");
        btnRemoveFile.addActionListener(this::btnRemoveFileActionPerformed);

        chkAttachProject.setText("Attach the active project");
        chkAttachProject.setName("ReportDialog_chkAttachProject");
        chkAttachSystemInfo.setText("Attach system information");
        chkAttachSystemInfo.setName("ReportDialog_chkAttachSystemInfo");
        chkAttachLastErrorStacktrace.setText("Attach the stack trace of the last error");
        chkAttachLastErrorStacktrace.setName("ReportDialog_chkAttachLastErrorStacktrace");
        chkSuppressError.setText("Do not show this error again");
        chkSuppressError.setName("ReportDialog_chkSuppressError");

        btnSend.setText("Send");
        btnSend.setName("ReportDialog_btnSend");
        btnSend.addActionListener(this::btnSendActionPerformed);

        btnCancel.setText("Cancel");
        btnCancel.setName("ReportDialog_btnCancel");
        btnCancel.addActionListener(this::btnCancelActionPerformed);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Labels share one column and fields a second; the description and the attachment list
        // take any extra width, and Send and Cancel sit at the trailing edge below everything.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(lblHeader, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(layout.createSequentialGroup()
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(lblType)
                                                .addComponent(lblSummary)
                                                .addComponent(lblDescription)
                                                .addComponent(lblName)
                                                .addComponent(lblEmail)
                                                .addComponent(lblAttachments))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(cmbType, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(txtSummary)
                                                .addComponent(scpDescription, GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE)
                                                .addComponent(txtName)
                                                .addComponent(txtEmail)
                                                .addGroup(layout.createSequentialGroup()
                                                        .addComponent(scpAttachments, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE)
                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                .addComponent(btnAddFile)
                                                                .addComponent(btnRemoveFile)))
                                                .addComponent(chkAttachProject)
                                                .addComponent(chkAttachSystemInfo)
                                                .addComponent(chkAttachLastErrorStacktrace)
                                                .addComponent(chkSuppressError)))
                                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                        .addComponent(btnSend)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(btnCancel)))
                        .addContainerGap())
        );
        // Send and Cancel get the same width, and so do Add File and Remove.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{btnSend, btnCancel});
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{btnAddFile, btnRemoveFile});
        // Each label and one-line field pair is baseline-aligned; only the description area grows
        // in height, from 150 pixels.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(lblHeader)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(lblType)
                                .addComponent(cmbType, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(lblSummary)
                                .addComponent(txtSummary, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(lblDescription)
                                .addComponent(scpDescription, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(lblName)
                                .addComponent(txtName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(lblEmail)
                                .addComponent(txtEmail, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(lblAttachments)
                                .addComponent(scpAttachments, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(btnAddFile)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(btnRemoveFile)))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(chkAttachProject)
                        .addComponent(chkAttachSystemInfo)
                        .addComponent(chkAttachLastErrorStacktrace)
                        .addComponent(chkSuppressError)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(btnSend)
                                .addComponent(btnCancel))
                        .addContainerGap())
        );
        // Enter in a one-line field triggers Send, so the entries still go through checkEntries.
        getRootPane().setDefaultButton(btnSend);
        pack();
    }

    /**
     * Files are picked like in the issue details window. A file already attached or larger than
     * the report limit is not added.
     */
    private void btnAddFileActionPerformed(ActionEvent evt) {
        // The chooser opens in the directory of the last approved pick, which is empty before the
        // first pick.
        MyFileChooser chooser = FileChooserFactory.createFileChooser(true,
                "Select files to attach",
                lastAttachementChooserLocation,
                MyFileChooser.MyFileFilter.NO_FILTER);

        int retVal = chooser.showOpenDialog(this);
        if (retVal == JFileChooser.APPROVE_OPTION) {
            // Remembered only when the user approved a choice, so a cancelled chooser leaves the
            // start directory as it was.
            lastAttachementChooserLocation = chooser.getCurrentDirectory().getAbsolutePath();

            for (File currentFile : chooser.getSelectedFiles()) {
                if (currentFile != null) {
                    // verifyFiles takes a list, so each file is checked on its own; one refused
                    // file shows its warning while the others are still added.
                    ArrayList<File> fileToCheck = new ArrayList<>();
                    fileToCheck.add(currentFile);
                    // Built before the check so that attachedFiles.contains can compare it with
                    // the attachments already held; a file it reports as present is skipped
                    // without a message.
                    AttachableFile attachableFile = new AttachableFile(currentFile, true);
                    if (!ReadWriteManager.verifyFiles(fileToCheck)) {
                        WorkflowOptionPane.showMessageDialog(this,
                                "File \"" + currentFile.getName() + "\" cannot be attached. It does not exist or is larger than 10 MB.",
                                "File attachement",
                                JOptionPane.WARNING_MESSAGE);
                    } else if (!attachedFiles.contains(attachableFile)) {
                        attachedFiles.add(attachableFile);
                        attachedFilesModel.addElement(attachableFile);
                    }
                }
            }
        }
    }

    private void btnRemoveFileActionPerformed(ActionEvent evt) {
        // Handles every selected entry; an entry whose isRemovable is false stays in both lists.
        for (AttachableFile selectedFile : lstAttachments.getSelectedValuesList()) {
            if (selectedFile.isRemovable()) {
                attachedFiles.remove(selectedFile);
                attachedFilesModel.removeElement(selectedFile);
            }
        }
    }

    /**
     * Wrong entries keep the dialog open so they can be corrected.
     */
    private void btnSendActionPerformed(ActionEvent evt) {
        // While a message is shown the dialog stays open, so only entries that pass checkEntries
        // close it with cancelled false.
        String message = checkEntries();
        if (message != null) {
            WorkflowOptionPane.showMessageDialog(this, message, getTitle(), JOptionPane.WARNING_MESSAGE);
        } else {
            // Set before dispose because showDialog reads isCancelled as soon as setVisible
            // returns.
            setCancelled(false);
            dispose();
        }
    }

    private void btnCancelActionPerformed(ActionEvent evt) {
        // Cancel and Escape both end here; showDialog then skips sendReport but still applies the
        // suppress box.
        setCancelled(true);
        dispose();
    }

    /**
     * Controls created in initComponents, which the constructor runs before any other method
     * touches them.
     */
    private JButton btnAddFile;
    private JButton btnCancel;
    private JButton btnRemoveFile;
    private JButton btnSend;
    private JCheckBox chkAttachLastErrorStacktrace;
    private JCheckBox chkAttachProject;
    private JCheckBox chkAttachSystemInfo;
    private JCheckBox chkSuppressError;
    private JComboBox<ReportType> cmbType;
    private JLabel lblAttachments;
    private JLabel lblDescription;
    private JLabel lblEmail;
    private JLabel lblHeader;
    private JLabel lblName;
    private JLabel lblSummary;
    private JLabel lblType;
    private JList<AttachableFile> lstAttachments;
    private JScrollPane scpAttachments;
    private JScrollPane scpDescription;
    private JTextArea txaDescription;
    private JTextField txtEmail;
    private JTextField txtName;
    private JTextField txtSummary;
}
