/*
 * Displays one issue's fields, description and comment history in read-only widgets, and lets the
 * user write a new comment and queue local files to upload to that issue. setIssue fills the
 * widgets, colors the labels and borders of the fields the issue marks as updated, and remembers
 * the issue. The send button then posts the comment text and each queued file through
 * JiraConnectionManager, using the remembered issue's key. The queued files live in attachedFiles:
 * the attach button fills it, the send handler drops the files that uploaded, and
 * updateAttachedFiles redraws it as a row of name chips.
 */
package org.dorvavik.reporting.issueview;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.awt.Mnemonics;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.project.workflow.WorkflowEdit;
import org.dorvavik.core.project.workflow.WorkflowHandler;
import org.dorvavik.core.project.workflow.gui.WorkflowOptionPane;
import org.dorvavik.core.utility.FileChooserFactory;
import org.dorvavik.reporting.datatypes.AttachableFile;
import org.dorvavik.reporting.datatypes.AttachableFileArrayList;
import org.dorvavik.reporting.jira.JiraConnectionManager;
import org.dorvavik.utilities.MyFileChooser;
import org.dorvavik.utilities.ui.DorvavikUIManager;
import org.dorvavik.utilities.ui.UIUtils;
import org.dorvavik.utilities.ui.components.DorvavikTopComponent;

/**
 * Shows the details of one jira issue and allows sending comments and
 * attaching files to it.
 */
@TopComponent.Description(preferredID = "JiraIssueDetailsTopComponent", persistenceType = TopComponent.PERSISTENCE_NEVER)
public final class JiraIssueDetailsTopComponent extends DorvavikTopComponent {

    /**
     * Must match the preferredID in the class annotation, because getDefault finds the open
     * instance by this string.
     */
    private static final String TOP_COMPONENT_ID = "JiraIssueDetailsTopComponent";
    /**
     * Large bold font for the header label that shows the issue key.
     */
    private static final Font HEADER_FONT = new Font("Arial", Font.BOLD, 25);
    /**
     * Put in front of the issue key in the header, so key ABC-12 shows as "Details of issue:
     * ABC-12".
     */
    private static final String HEADER_PREFIX = "Details of issue: ";
    /**
     * Classpath resource path of the image drawn on the remove button of each removable file chip.
     */
    private static final String REMOVE_ICON = "org/dorvavik/reporting/resources/remove.png";

    /**
     * The last non-null issue passed to setIssue; the send handler takes the key it uses for both
     * the comment and the uploads from here.
     */
    private JiraIssue issue;
    /**
     * Files queued for upload on the next send. The attach button, the send handler and the chip
     * mouse handlers all read and change this one list, and updateAttachedFiles draws it.
     */
    private final AttachableFileArrayList attachedFiles = new AttachableFileArrayList();
    /**
     * Directory the file chooser opens in; it starts empty and is replaced by the chooser's
     * current directory after each approved selection.
     */
    private String lastAttachementChooserLocation = "";

    // VARIABLES START HERE
    private JButton btnAttachFile;
    /**
     * Enabled state follows the comment text through the document listener set up in
     * initComponents.
     */
    private JButton btnSendComment;
    private JLabel lblCreated;
    private JLabel lblFixVersions;
    /**
     * Shows the warning text set through setWarningHint, or nothing when the hint is empty.
     */
    private JLabel lblHint;
    private JLabel lblKey;
    private JLabel lblResolution;
    private JLabel lblStatus;
    private JLabel lblSummary;
    private JLabel lblType;
    private JLabel lblUpdated;
    /**
     * Holds one small panel per queued file, rebuilt from scratch by updateAttachedFiles.
     */
    private JPanel pnlAttachedFiles;
    private JPanel pnlSouth;
    private JScrollPane scaComments;
    private JScrollPane scaDescription;
    private JScrollPane scaSendComment;
    private JScrollPane scpAttachedFiles;
    private JTextArea txaComments;
    private JTextArea txaDescription;
    private JTextArea txaSendComment;
    private JTextField txtCreated;
    private JTextField txtFixVersions;
    private JTextField txtResolution;
    private JTextField txtStatus;
    private JTextField txtSummary;
    private JTextField txtType;
    private JTextField txtUpdated;
    // VARIABLES END HERE

    /**
     * Get the singleton.
     *
     * @return The single instance of this class.
     */
    public static JiraIssueDetailsTopComponent getDefault() {
        // Stays null when nothing is registered under the ID or the registered component is of
        // another type, so callers must check for null.
        JiraIssueDetailsTopComponent jiraIssueDetailsTopComponent = null;
        // Get the registered TopComponent of this view
        TopComponent topComponent = UIUtils.getTopComponent(TOP_COMPONENT_ID);

        // Only return it if it really is an instance of this class
        if (topComponent instanceof JiraIssueDetailsTopComponent jiraIssueDetailsTopComponent1) {
            jiraIssueDetailsTopComponent = jiraIssueDetailsTopComponent1;
        }

        return jiraIssueDetailsTopComponent;
    }

    /**
     * The private constructor. Creates an instance of this class.
     */
    private JiraIssueDetailsTopComponent() {
        // Widgets must exist before the name, tooltip and hint are set, which is why
        // initComponents runs first.
        super(null);

        initComponents();
        // Title and tooltip text come from the localized resource bundle.
        setName(Bundle.CTL_JiraIssueDetailsTopComponent());
        setToolTipText(Bundle.HINT_JiraIssueDetailsTopComponent());
        // An empty hint clears the warning label.
        setWarningHint("");
    }

    /**
     * Passes the issue to display to this component. Clears all fields if the
     * issue is null.
     */
    public void setIssue(JiraIssue issue) {
        // A null issue takes the else branch, which blanks the text widgets.
        if (issue != null) {
            // Header reads the prefix plus the key, for example "Details of issue: ABC-12".
            lblKey.setText(HEADER_PREFIX + issue.getKey());
            txtSummary.setText(issue.getSummary());
            txtType.setText(issue.getType());
            txtCreated.setText(issue.getCreated());
            txtUpdated.setText(issue.getUpdated());
            txtStatus.setText(issue.getStatus());
            txtResolution.setText(issue.getResolution());
            txtFixVersions.setText(issue.getFixVersion());
            txaDescription.setText(issue.getDescription());

            // An empty comment list shows a placeholder instead of an empty area.
            if (issue.getComments().isEmpty()) {
                txaComments.setText("No comments");
            } else {
                // Each comment becomes a block: a separator line, a blank line, a line such as
                // "anna added a comment - Created: X - Updated: Y", the body, a new line, another
                // separator and a blank line. Two comments therefore give two such blocks one
                // after the other.
                StringBuilder sb = new StringBuilder();

                // Add all comments to the comment-text-area
                for (JiraIssueComment currentComment : issue.getComments()) {
                    sb.append("________________________________________________________________________________________________").append("");
                    sb.append("\n\n");
                    sb.append(currentComment.getAuthor())
                            .append(" added a comment")
                            .append(" - Created: ")
                            .append(currentComment.getCreated())
                            .append(" - Updated: ")
                            .append(currentComment.getUpdated())
                            .append("\n");
                    sb.append(currentComment.getBody());

                    sb.append("\n");
                    sb.append("________________________________________________________________________________________________").append("");
                    sb.append("\n\n");
                }
                // Replaces the whole comment text in one call, after the full history has been
                // built.
                txaComments.setText(sb.toString());
            }

            // Now highlight the fields, which have been updated
            setUpdatedFields(issue);

            // Remembered only after the widgets are filled, so later sends and uploads target the
            // issue now on screen.
            this.issue = issue;

            // Saving runs after the update flags have been read for highlighting.
            issue.savePreferences();
        } else {
            // Only the text is cleared; the label colors, the border colors and the remembered
            // issue stay as they were.
            lblKey.setText("");
            txtSummary.setText("");
            txtType.setText("");
            txtCreated.setText("");
            txtUpdated.setText("");
            txtStatus.setText("");
            txtResolution.setText("");
            txtFixVersions.setText("");
            txaDescription.setText("");
            txaComments.setText("");
        }
    }

    /**
     * Highlight fields which have been changed.
     *
     * @param issue The issue which tells which field has changed and which not.
     */
    private void setUpdatedFields(JiraIssue issue) {
        // Determine the colors we want to set
        Color defaultColor = DorvavikUIManager.getDefault().getColor("label.foreground");
        // Labels of unchanged fields get the normal foreground color; updated ones get the
        // modified color. Created and Updated are never recolored.
        Color updateColor = DorvavikUIManager.getDefault().getColor("treeNodeModifiedColor");

        // Set the color for changed fields
        lblSummary.setForeground(issue.isSummaryUpdated() ? updateColor : defaultColor);
        // Each label is colored from its own update flag, so the flags decide the colors
        // independently of each other.
        lblType.setForeground((issue.isTypeUpdated()) ? updateColor : defaultColor);
        lblStatus.setForeground((issue.isStatusUpdated()) ? updateColor : defaultColor);
        lblFixVersions.setForeground((issue.isFixVersionsUpdated()) ? updateColor : defaultColor);
        lblResolution.setForeground((issue.isResolutionUpdated()) ? updateColor : defaultColor);

        // Description and comments have no label, so their titled borders are colored instead
        scaDescription.setBorder(BorderFactory.createTitledBorder(null,
                "Description",
                TitledBorder.DEFAULT_JUSTIFICATION,
                TitledBorder.DEFAULT_POSITION,
                scaDescription.getFont(),
                issue.isDescriptionUpdated() ? updateColor : defaultColor));
        // Rebuilding the titled border replaces the localized title set in initComponents with the
        // fixed English titles "Description" and "Comments".
        scaComments.setBorder(BorderFactory.createTitledBorder(null,
                "Comments",
                TitledBorder.DEFAULT_JUSTIFICATION,
                TitledBorder.DEFAULT_POSITION,
                scaComments.getFont(),
                issue.isCommentsUpdated() ? updateColor : defaultColor));
    }

    /**
     * Builds every widget, sets their texts from the resource bundle and arranges them with two
     * GroupLayouts: the header and field rows in this component, and the description, comments,
     * send area, attachments and hint in pnlSouth.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        txtSummary = new JTextField();
        lblSummary = new JLabel();
        lblKey = new JLabel();
        txtType = new JTextField();
        lblType = new JLabel();
        txtCreated = new JTextField();
        lblCreated = new JLabel();
        txtUpdated = new JTextField();
        lblUpdated = new JLabel();
        txtStatus = new JTextField();
        lblStatus = new JLabel();
        txtResolution = new JTextField();
        lblResolution = new JLabel();
        txtFixVersions = new JTextField();
        lblFixVersions = new JLabel();
        pnlSouth = new JPanel();
        scaDescription = new JScrollPane();
        txaDescription = new JTextArea();
        scaComments = new JScrollPane();
        txaComments = new JTextArea();
        scaSendComment = new JScrollPane();
        txaSendComment = new JTextArea();

        // After every insertion or removal the send button is enabled exactly when the comment
        // text is non-empty. The button is created a few lines later, but the listener only fires
        // on user edits, which come after it exists.
        txaSendComment.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void removeUpdate(DocumentEvent e) {
                btnSendComment.setEnabled(!txaSendComment.getText().isEmpty());
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                btnSendComment.setEnabled(!txaSendComment.getText().isEmpty());
            }

            // Attribute changes do not alter the plain text, so they cannot change whether the
            // button should be enabled.
            @Override
            public void changedUpdate(DocumentEvent e) {
            }
        });
        btnSendComment = new JButton();
        lblHint = new JLabel();
        btnAttachFile = new JButton();
        scpAttachedFiles = new JScrollPane();
        pnlAttachedFiles = new JPanel();

        // The field widgets are read-only views that setIssue fills.
        txtSummary.setEditable(false);
        txtSummary.setText(NbBundle.getMessage(JiraIssueDetailsTopComponent.class, "JiraIssueDetailsTopComponent.txtSummary.text")); // NOI18N
        txtSummary.setName("txtSummary"); // NOI18N

        Mnemonics.setLocalizedText(lblSummary, NbBundle.getMessage(JiraIssueDetailsTopComponent.class, "JiraIssueDetailsTopComponent.lblSummary.text")); // NOI18N
        lblSummary.setName("lblSummary"); // NOI18N

        lblKey.setFont(HEADER_FONT);
        Mnemonics.setLocalizedText(lblKey, NbBundle.getMessage(JiraIssueDetailsTopComponent.class, "JiraIssueDetailsTopComponent.lblKey.text")); // NOI18N
        lblKey.setName("lblKey"); // NOI18N

        txtType.setEditable(false);
        txtType.setText(NbBundle.getMessage(JiraIssueDetailsTopComponent.class, "JiraIssueDetailsTopComponent.txtType.text")); // NOI18N
        txtType.setName("txtType"); // NOI18N

        Mnemonics.setLocalizedText(lblType, NbBundle.getMessage(JiraIssueDetailsTopComponent.class, "JiraIssueDetailsTopComponent.lblType.text")); // NOI18N
        lblType.setName("lblType"); // NOI18N

        txtCreated.setEditable(false);
        txtCreated.setText(NbBundle.getMessage(JiraIssueDetailsTopComponent.class, "JiraIssueDetailsTopComponent.txtCreated.text")); // NOI18N
        txtCreated.setName("txtCreated"); // NOI18N

        Mnemonics.setLocalizedText(lblCreated, NbBundle.getMessage(JiraIssueDetailsTopComponent.class, "JiraIssueDetailsTopComponent.lblCreated.text")); // NOI18N
        lblCreated.setName("lblCreated"); // NOI18N

        txtUpdated.setEditable(false);
        txtUpdated.setText(NbBundle.getMessage(JiraIssueDetailsTopComponent.class, "JiraIssueDetailsTopComponent.txtUpdated.text")); // NOI18N
        txtUpdated.setName("txtUpdated"); // NOI18N

        Mnemonics.setLocalizedText(lblUpdated, NbBundle.getMessage(JiraIssueDetailsTopComponent.class, "JiraIssueDetailsTopComponent.lblUpdated.text")); // NOI18N
        lblUpdated.setName("lblUpdated"); // NOI18N

        txtStatus.setEditable(false);
        txtStatus.setText(NbBundle.getMessage(JiraIssueDetailsTopComponent.class, "JiraIssueDetailsTopComponent.txtStatus.text")); // NOI18N
        txtStatus.setName("txtStatus"); // NOI18N

        Mnemonics.setLocalizedText(lblStatus, NbBundle.getMessage(JiraIssueDetailsTopComponent.class, "JiraIssueDetailsTopComponent.lblStatus.text")); // NOI18N
        lblStatus.setName("lblStatus"); // NOI18N

        txtResolution.setEditable(false);
        txtResolution.setText(NbBundle.getMessage(JiraIssueDetailsTopComponent.class, "JiraIssueDetailsTopComponent.txtResolution.text")); // NOI18N
        txtResolution.setName("txtResolution"); // NOI18N

        Mnemonics.setLocalizedText(lblResolution, NbBundle.getMessage(JiraIssueDetailsTopComponent.class, "JiraIssueDetailsTopComponent.lblResolution.text")); // NOI18N
        lblResolution.setName("lblResolution"); // NOI18N

        txtFixVersions.setEditable(false);
        txtFixVersions.setText(NbBundle.getMessage(JiraIssueDetailsTopComponent.class, "JiraIssueDetailsTopComponent.txtFixVersions.text")); // NOI18N
        txtFixVersions.setName("txtFixVersions"); // NOI18N

        Mnemonics.setLocalizedText(lblFixVersions, NbBundle.getMessage(JiraIssueDetailsTopComponent.class, "JiraIssueDetailsTopComponent.lblFixVersions.text")); // NOI18N
        lblFixVersions.setName("lblFixVersions"); // NOI18N

        pnlSouth.setName("pnlSouth"); // NOI18N

        scaDescription.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(JiraIssueDetailsTopComponent.class, "JiraIssueDetailsTopComponent.scaDescription.border.title"))); // NOI18N

        // Description and comment history can be read but not edited; only the send area accepts
        // input.
        txaDescription.setEditable(false);
        txaDescription.setColumns(20);
        txaDescription.setRows(5);
        scaDescription.setViewportView(txaDescription);

        scaComments.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(JiraIssueDetailsTopComponent.class, "JiraIssueDetailsTopComponent.scaComments.border.title"))); // NOI18N

        txaComments.setEditable(false);
        txaComments.setColumns(20);
        txaComments.setRows(5);
        scaComments.setViewportView(txaComments);

        txaSendComment.setColumns(20);
        txaSendComment.setRows(5);
        // The send area keeps its own titled border inside the scroll pane, while the other two
        // areas carry the border on the scroll pane.
        txaSendComment.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(JiraIssueDetailsTopComponent.class, "JiraIssueDetailsTopComponent.txaSendComment.border.title"))); // NOI18N
        scaSendComment.setViewportView(txaSendComment);

        Mnemonics.setLocalizedText(btnSendComment, NbBundle.getMessage(JiraIssueDetailsTopComponent.class, "JiraIssueDetailsTopComponent.btnSendComment.text")); // NOI18N
        // The click is passed on to btnSendCommentActionPerformed.
        btnSendComment.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnSendCommentActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(lblHint, NbBundle.getMessage(JiraIssueDetailsTopComponent.class, "JiraIssueDetailsTopComponent.lblHint.text")); // NOI18N

        Mnemonics.setLocalizedText(btnAttachFile, NbBundle.getMessage(JiraIssueDetailsTopComponent.class, "JiraIssueDetailsTopComponent.btnAttachFile.text")); // NOI18N
        btnAttachFile.setName("btnAttachFile"); // NOI18N
        // The click is passed on to btnAttachFileActionPerformed.
        btnAttachFile.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnAttachFileActionPerformed(evt);
            }
        });

        scpAttachedFiles.setName("scpAttachedFiles"); // NOI18N

        // Minimum size of the chip panel inside the attachments scroll pane.
        pnlAttachedFiles.setMinimumSize(new Dimension(550, 600));
        pnlAttachedFiles.setName("pnlAttachedFiles"); // NOI18N
        // Chips are laid out left to right in the order of attachedFiles.
        pnlAttachedFiles.setLayout(new FlowLayout(FlowLayout.LEFT));
        scpAttachedFiles.setViewportView(pnlAttachedFiles);

        // The send area stretches from its 658 pixel preferred width without limit, and the two
        // buttons share a fixed 112 pixel column on its right.
        GroupLayout pnlSouthLayout = new GroupLayout(pnlSouth);
        pnlSouth.setLayout(pnlSouthLayout);
        pnlSouthLayout.setHorizontalGroup(
                pnlSouthLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(pnlSouthLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(pnlSouthLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(scpAttachedFiles)
                                .addComponent(scaDescription)
                                .addComponent(scaComments, GroupLayout.Alignment.TRAILING)
                                .addGroup(pnlSouthLayout.createSequentialGroup()
                                        .addComponent(scaSendComment, GroupLayout.DEFAULT_SIZE, 658, Short.MAX_VALUE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(pnlSouthLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(btnAttachFile, GroupLayout.PREFERRED_SIZE, 112, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(btnSendComment, GroupLayout.PREFERRED_SIZE, 112, GroupLayout.PREFERRED_SIZE)))
                                .addComponent(lblHint, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap())
        );
        // From top to bottom: the description and the comment history split the free height from a
        // 37 pixel preference each, then the 50 pixel send area beside the buttons, the 50 pixel
        // attachments strip and the 30 pixel hint line.
        pnlSouthLayout.setVerticalGroup(
                pnlSouthLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(pnlSouthLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(scaDescription, GroupLayout.DEFAULT_SIZE, 37, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(scaComments, GroupLayout.DEFAULT_SIZE, 37, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(pnlSouthLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addComponent(scaSendComment, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                .addGroup(pnlSouthLayout.createSequentialGroup()
                                        .addComponent(btnSendComment)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(btnAttachFile)))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(scpAttachedFiles, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblHint, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0))
        );

        // The header takes the full width at a fixed 50 pixel height. Below it each label sits in
        // a left column (fix versions prefers 85 pixels) next to its text field, and pnlSouth
        // fills the rest.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(pnlSouth, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(lblKey, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                .addComponent(lblSummary, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(lblType, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(lblCreated, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(lblUpdated, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(lblStatus, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(lblResolution, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(lblFixVersions, GroupLayout.DEFAULT_SIZE, 85, Short.MAX_VALUE))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(txtType)
                                                .addComponent(txtSummary)
                                                .addComponent(txtCreated)
                                                .addComponent(txtUpdated)
                                                .addComponent(txtStatus)
                                                .addComponent(txtResolution)
                                                .addComponent(txtFixVersions))))
                        .addContainerGap())
        );
        // The field rows pair each text field with its label. Status, resolution and fix versions
        // use labels fixed at 22 pixels, and pnlSouth takes all remaining height.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(lblKey, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addComponent(txtSummary)
                                .addComponent(lblSummary, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addComponent(txtType)
                                .addComponent(lblType, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addComponent(txtCreated)
                                .addComponent(lblCreated, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addComponent(txtUpdated)
                                .addComponent(lblUpdated, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addComponent(txtStatus)
                                .addComponent(lblStatus, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addComponent(txtResolution)
                                .addComponent(lblResolution, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addComponent(txtFixVersions)
                                .addComponent(lblFixVersions, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(pnlSouth, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    /**
     * Sends the comment first and then uploads the queued files, each as a separate call with the
     * remembered issue's key. Upload does not depend on whether the comment went through.
     */
    private void btnSendCommentActionPerformed(ActionEvent evt) {
        // Only send when an issue with a key is shown and there is a text or files to attach
        if ((issue != null) && (issue.getKey() != null) && (!issue.getKey().isEmpty())
                && (!txaSendComment.getText().isEmpty() || !attachedFiles.isEmpty())) {
            // Nothing happens unless an issue with a non-empty key is shown and there is either
            // comment text or at least one queued file.
            if (!txaSendComment.getText().isEmpty()) {
                // The comment text is cleared only when the server accepts it, so after a failure
                // the text stays for another try.
                if (JiraConnectionManager.getInstance().executeAddComment(issue.getKey(), txaSendComment.getText())) {
                    // Refresh the issue view
                    JiraIssueManager.getDefault().updateIssueView(false, false, "");

                    // If we got here that means the comment has been added - so clear the text
                    txaSendComment.setText("");

                    // And also disable the application-warning
                    setWarningHint("");
                } else {
                    // The warning shows the support contact taken from the branding handler.
                    String errorMessage = "Unable to send the comment. Please check your internet connection or contact our support: "
                            + BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getCompanySupportEmail();
                    setWarningHint(errorMessage);
                }
            }

            if (!attachedFiles.isEmpty()) {
                // Successful uploads are collected first and removed after the loop, so
                // attachedFiles is not changed while it is being iterated.
                ArrayList<AttachableFile> successfullyAttachedFiles = new ArrayList<>();
                for (AttachableFile currentAttachedFile : attachedFiles) {
                    // Each file reports success or failure on its own, and each result gets its
                    // own dialog, so three files give three dialogs.
                    boolean fileSuccessfullyAttached = JiraConnectionManager.getInstance().executeAttachFilesToIssue(issue.getKey(), currentAttachedFile.getFile());
                    if (fileSuccessfullyAttached) {
                        successfullyAttachedFiles.add(currentAttachedFile);
                        JOptionPane.showMessageDialog(this,
                                "File: " + currentAttachedFile.getFile() + " successfully attached",
                                "File attachement",
                                JOptionPane.INFORMATION_MESSAGE);
                    } else {
                        JOptionPane.showMessageDialog(this,
                                "File: " + currentAttachedFile.getFile() + " could not successfully attached",
                                "File attachement",
                                JOptionPane.WARNING_MESSAGE);
                    }
                }

                // Failed files stay queued, so the next send tries them again.
                for (AttachableFile currentSuccessfullyAttachedFile : successfullyAttachedFiles) {
                    attachedFiles.remove(currentSuccessfullyAttachedFile);
                }

                // Redraws the chips so only the files still queued are shown.
                updateAttachedFiles();
            }
        }
    }

    /**
     * Adds the chosen files to the upload queue one by one and redraws the chips after each added
     * file.
     */
    private void btnAttachFileActionPerformed(ActionEvent evt) {
        MyFileChooser chooser = FileChooserFactory.createFileChooser(true,
                "Select files to attach",
                lastAttachementChooserLocation,
                MyFileChooser.MyFileFilter.NO_FILTER);

        int retVal = chooser.showOpenDialog(this);
        if (retVal == JFileChooser.APPROVE_OPTION) {
            // Remembered only when the user confirms, so a cancelled dialog keeps the previous
            // start directory.
            this.lastAttachementChooserLocation = chooser.getCurrentDirectory().getAbsolutePath();

            File[] selectedFiles = chooser.getSelectedFiles();
            for (File currentFile : selectedFiles) {
                if (currentFile != null) {
                    // Files whose path ends in ".exe" are refused. The return also skips every
                    // later file in the same selection, while files handled before it stay queued.
                    if (currentFile.getAbsolutePath().endsWith(".exe")) {
                        WorkflowOptionPane.showMessageDialog(this,
                                "File \"" + currentFile.getName() + "\" cannot attached. Wrong file type, no executable files allowed!",
                                "File attachement",
                                JOptionPane.WARNING_MESSAGE);
                        return;
                    }

                    // Duplicates are decided by AttachableFile's equals through contains. A file
                    // already queued only triggers an information dialog.
                    AttachableFile currentAttachableFile = new AttachableFile(currentFile, true);
                    if (!attachedFiles.contains(currentAttachableFile)) {
                        attachedFiles.add(new AttachableFile(currentFile, true));

                        updateAttachedFiles();
                    } else {
                        WorkflowOptionPane.showMessageDialog(this,
                                "File \"" + currentFile.getName() + "\" is already attached!",
                                "File attachement",
                                JOptionPane.INFORMATION_MESSAGE);

                    }
                }
            }
        }
    }

    /**
     * A null hint is ignored and leaves the label unchanged; an empty one clears it. Any other
     * text is wrapped in HTML and colored with the warning color from the Swing UI defaults.
     */
    private void setWarningHint(String hint) {
        if (hint != null) {
            if (hint.isEmpty()) {
                lblHint.setText("");
            } else {
                // Builds the hex digits that go after '#' in the font tag.
                String hexColorString = DorvavikUIManager.getColorHexString(UIManager.getDefaults().getColor("treeNodeWarningText"));
                lblHint.setText("<html><font color='#" + hexColorString + "'>" + hint + "</font></html>");
            }
        }
    }

    /**
     * Throws away every chip and builds one per queued file. The panel of each chip is named after
     * the file's name, and the mouse handlers use that name to find the matching entry in
     * attachedFiles.
     */
    private void updateAttachedFiles() {
        pnlAttachedFiles.removeAll();

        // Add all attached files
        attachedFiles.forEach(f -> {

            // This map is needed to underline the file label when hovering
            HashMap<TextAttribute, Object> textAttrMapFileLabels = new HashMap<>();

            // Each chip gets its own attribute map, so underlining one label does not touch the
            // fonts of the others.
            File currentFile = f.getFile();
            JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

            JLabel iconLabel = new JLabel();
            // Names of up to 10 characters are shown whole. Longer names show their first 11
            // characters plus "...", so "reportdata.csv" becomes "reportdata....".
            JLabel fileLabel = new JLabel(currentFile.getName().length() <= 10 ? currentFile.getName() : currentFile.getName().substring(0, 11) + "...");

            // Loads the remove image from the classpath path in REMOVE_ICON.
            iconLabel.setIcon(new ImageIcon(ImageUtilities.loadImage(REMOVE_ICON), "Remove Icon"));

            // This name is how the remove and open handlers link a click back to a queued file.
            labelPanel.setName(currentFile.getName());

            // The popup shows the full file name, because the label may be shortened.
            final JPopupMenu popup = new JPopupMenu(currentFile.getName());
            popup.setVisible(false);
            popup.add(currentFile.getName());

            // The remove icon is only shown if the file is removable
            if (f.isRemovable()) {
                // Files that are not removable get no remove image, so they have no click target
                // to drop them from the queue.
                labelPanel.add(iconLabel);
            }
            labelPanel.add(fileLabel);

            // A click on the icon will remove the file from the list
            iconLabel.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // The clicked image sits directly in the chip panel, so its parent carries the
                    // file name.
                    JPanel panel = (JPanel) e.getComponent().getParent();
                    // Scans the whole list and keeps the last index whose file name equals the
                    // chip's name.
                    int itemToRemove = -1;
                    for (int i = 0; i < attachedFiles.size(); i++) {
                        if (panel.getName().equals(attachedFiles.get(i).getFile().getName())) {
                            itemToRemove = i;
                        }
                    }

                    attachedFiles.remove(itemToRemove);
                    // The popup is hidden before the chips are rebuilt.
                    popup.setVisible(false);
                    updateAttachedFiles();
                }
            });

            // the fileLabel is the one which shows the name (and will be underlined when hovering)
            // a double-click on it opens the file
            fileLabel.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // Open the selected file when double-clicked
                    if (e.getClickCount() == 2) {
                        // A double-click opens every queued file whose name matches the chip with
                        // the desktop's default application.
                        for (AttachableFile f : attachedFiles) {
                            if (f.getFile().getName().equals(e.getComponent().getParent().getName())) {
                                try {
                                    Desktop.getDesktop().open(f.getFile());
                                } catch (IOException ex) {
                                    // An IOException from the desktop open call is shown as an
                                    // error dialog instead of being passed on.
                                    WorkflowOptionPane.showMessageDialog(JiraIssueDetailsTopComponent.this,
                                            "There may be no application to open this file or the application failed to launch.",
                                            "Unable to open file",
                                            JOptionPane.ERROR_MESSAGE);
                                }
                            }
                        }
                    }
                }

                @Override
                public void mouseEntered(MouseEvent e) {
                    // The popup is placed at the pointer's x position and 3 pixels below the
                    // label's bottom edge on screen.
                    Point mousePos = MouseInfo.getPointerInfo().getLocation();

                    JLabel labelToAlign = ((JLabel) (e.getComponent()));
                    Point labelPos = labelToAlign.getLocationOnScreen();

                    popup.setLocation(mousePos.x, labelPos.y + labelToAlign.getHeight() + 3);
                    popup.setVisible(true);

                    // Underline the label while hovering
                    textAttrMapFileLabels.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
                    // The label's font is rebuilt from the map alone, so while the pointer is over
                    // it the label shows an underlined font built only from the map's attributes.
                    e.getComponent().setFont(new Font(textAttrMapFileLabels));
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    // Leaving the label hides the popup and takes the underline back out of the
                    // map.
                    popup.setVisible(false);

                    textAttrMapFileLabels.remove(TextAttribute.UNDERLINE);
                    e.getComponent().setFont(new Font(textAttrMapFileLabels));
                }
            });

            // Add the panel with label
            pnlAttachedFiles.add(labelPanel);
        });

        // After removeAll and add, the scroll pane must re-layout and repaint before the new chips
        // appear.
        scpAttachedFiles.revalidate();
        scpAttachedFiles.repaint();
    }

    @Override
    public void componentOpened() {
        // Records an Opened workflow entry for this view before the base class handles the
        // opening.
        WorkflowHandler.getDefault().createWorkflowEdit(WorkflowEdit.WorkflowAction.Opened,
                WorkflowEdit.DorvavikComponent.TC_Jira_Issue_Details,
                getName());

        super.componentOpened(); 
    }

    @Override
    public void componentClosed() {
        // Records a matching Closed workflow entry before the base class handles the closing.
        WorkflowHandler.getDefault().createWorkflowEdit(WorkflowEdit.WorkflowAction.Closed,
                WorkflowEdit.DorvavikComponent.TC_Jira_Issue_Details,
                getName());
        
        super.componentClosed();
    }

    /**
     * Stores only a version key with the value "1.0" in the given properties.
     */
    void writeProperties(java.util.Properties p) {
        String version = "1.0";
        p.setProperty("version", version);
    }

    /**
     * Reads the version key that writeProperties stores.
     */
    void readProperties(java.util.Properties p) {
        String version = p.getProperty("version");
    }
}
