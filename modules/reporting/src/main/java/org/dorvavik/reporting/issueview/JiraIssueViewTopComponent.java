/*
 * Shows issues from the connected Jira server in a table inside a NetBeans window, with a search
 * field that filters the rows, a "hide done" checkbox whose state is kept in DorvavikPreferences,
 * and two icon labels that act as refresh and remove buttons. Issue lists arrive through an update
 * listener that the constructor registers with the JiraConnectionManager singleton. Each incoming
 * list goes through updateView and then setSelectedJiraIssue, and optionally openIssueDetails.
 * Each of those queues its table work with ThreadUtils.runInDispatchThread rather than touching
 * Swing directly. The refresh label and the checkbox both ask JiraIssueManager to update the issue
 * view. Opening and closing the window are recorded as workflow edits.
 */
package org.dorvavik.reporting.issueview;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.dorvavik.core.DorvavikPreferences;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.project.workflow.WorkflowEdit;
import org.dorvavik.core.project.workflow.WorkflowHandler;
import org.dorvavik.reporting.jira.JiraConnectionManager;
import org.dorvavik.reporting.listener.IUpdateListener;
import org.dorvavik.utilities.thread.ThreadUtils;
import org.dorvavik.utilities.ui.UIUtils;
import org.dorvavik.utilities.ui.components.DorvavikTopComponent;

/**
 * IssueView top component which displays all important JiraIssue informations of
 * the connected Jira server.
 */
@TopComponent.Description(
        preferredID = "JiraIssueViewTopComponent",
        persistenceType = TopComponent.PERSISTENCE_ALWAYS
)
public final class JiraIssueViewTopComponent extends DorvavikTopComponent {

    /** The Constant TOP_COMPONENT_ID. */
    private static final String TOP_COMPONENT_ID = "JiraIssueViewTopComponent";

    /** The jira issue view table. */
    private final JiraIssueViewTable jiraIssueViewTable;

    /** The chk hide done. */
    private JCheckBox chkHideDone;

    /** The lbl refresh. */
    private JLabel lblRefresh;

    /** The lbl remove issue. */
    private JLabel lblRemoveIssue;

    /** The pnl actions. */
    private JPanel pnlActions;

    /** The pnl search. */
    private JPanel pnlSearch;

    /** The pnl search icon. */
    private JLabel pnlSearchIcon;

    /** The scp jira issue view. */
    private JScrollPane scpJiraIssueView;

    /** The txt search. */
    private JTextField txtSearch;

    /**
     * Gets the default.
     *
     * @return the default
     */
    public static JiraIssueViewTopComponent getDefault() {
        // Looks the window up by its preferred ID and returns it only if it is this class.
        // Otherwise it returns null, so callers must check the result. The constructor is private,
        // so other code reaches the instance through this lookup rather than by constructing it.
        JiraIssueViewTopComponent jiraIssueViewTopComponent = null;
        final TopComponent topComponent = UIUtils
                .getTopComponent(JiraIssueViewTopComponent.TOP_COMPONENT_ID);
        // The instanceof test also rejects a null lookup result, so no separate null check is
        // needed before the cast.
        if (topComponent instanceof JiraIssueViewTopComponent) {
            jiraIssueViewTopComponent = (JiraIssueViewTopComponent) topComponent;
        }

        return jiraIssueViewTopComponent;
    }

    /**
     * Instantiates a new JiraIssueViewTopComponent.
     *
     */
    private JiraIssueViewTopComponent() {
        super (null);

        // initComponents must run first, because the lines below use scpJiraIssueView and
        // chkHideDone, which stay null until the form is built.
        this.initComponents();
        this.setName(Bundle.CTL_JiraIssueViewTopComponent());
        this.setToolTipText(Bundle.HINT_JiraIssueViewTopComponent());

        // The table is created here rather than in initComponents. It is placed as the scroll
        // pane's viewport view, so it gets scroll bars when the rows outgrow the window.
        this.jiraIssueViewTable = new JiraIssueViewTable();
        this.scpJiraIssueView.setViewportView(this.jiraIssueViewTable);

        // Falls back to false when no value has been stored yet. JCheckBox.setSelected does not
        // fire an ActionEvent, so restoring the state here neither writes the preference back nor
        // triggers a refresh through chkHideDoneActionPerformed.
        final boolean hideDoneIssuesPreferences = DorvavikPreferences.getBoolean(
                JiraIssueViewTopComponent.class, "JiraIssueViewHideDone", false);
        this.chkHideDone.setSelected(hideDoneIssuesPreferences);

        // The listener runs on whatever thread the connection manager calls it from. That is why
        // every method it calls hands its Swing work to runInDispatchThread instead of updating
        // the table inline.
        JiraConnectionManager.getInstance().addUpdateListener(new IUpdateListener() {
            @Override
            public void update(final ArrayList<JiraIssue> issues,
                               final boolean openIssueDetails,
                               final String selectedIssue) {
                // The table is refilled before the selection is applied, so selectedIssue is
                // looked for among the new rows rather than the old ones.
                JiraIssueViewTopComponent.this.updateView(issues);

                // When details are requested, the window is forced visible and the selection is
                // queued before the details request. The table therefore has the intended issue
                // selected when it opens the details. Otherwise the selection is set without
                // bringing the window forward.
                if (openIssueDetails) {
                    JiraIssueViewTopComponent.this.setSelectedJiraIssue(selectedIssue, true);
                    JiraIssueViewTopComponent.this.openIssueDetails();
                } else {
                    JiraIssueViewTopComponent.this.setSelectedJiraIssue(selectedIssue, false);
                }
            }
        });
    }

    /**
     * Sets the selected issue.
     *
     * @param key the key
     * @param forceOpenTopComponent the force open top component
     */
    public void setSelectedJiraIssue(final String key, final boolean forceOpenTopComponent) {
        // The window lookup, the visibility request and the selection all run together in one
        // dispatch-thread task, so the table is never touched from the caller's thread.
        ThreadUtils.runInDispatchThread(new Runnable() {
            @Override
            public void run() {
                final TopComponent topComponent = WindowManager.getDefault()
                        .findTopComponent(JiraIssueViewTopComponent.TOP_COMPONENT_ID);
                // The window is raised only when the caller forces it and the window manager knows
                // a component with this ID. The selection below is applied to this instance's
                // table in every case, even when the lookup finds nothing.
                if (topComponent != null && forceOpenTopComponent) {
                    topComponent.requestVisible();
                }
                JiraIssueViewTopComponent.this.jiraIssueViewTable.setSelectedIssue(key);
            }
        }, false);
    }

    /**
     * Update view.
     *
     * @param issues the issues
     */
    public void updateView(final ArrayList<JiraIssue> issues) {
        // The checkbox state is read when the task runs, not when updateView is called. A toggle
        // made in between is therefore honoured by the rebuild.
        ThreadUtils.runInDispatchThread(new Runnable() {
            @Override
            public void run() {
                // A null list is ignored and leaves the current rows in place, whereas an empty
                // list is passed on to the table.
                if (issues != null) {
                    JiraIssueViewTopComponent.this.jiraIssueViewTable.updateTable(issues,
                            JiraIssueViewTopComponent.this.chkHideDone.isSelected());
                }
            }
        }, false);
    }

    /**
     * Open the details of the selected issue.
     */
    public void openIssueDetails() {
        ThreadUtils.runInDispatchThread(new Runnable() {
            @Override
            public void run() {
                // All details logic is delegated to the table, which works on its current
                // selection. Call setSelectedJiraIssue first if a particular issue must be shown.
                JiraIssueViewTopComponent.this.jiraIssueViewTable.openIssueDetails();
            }
        }, false);
    }

    /**
     * Clear the search term from the input field.
     */
    public void clearSearch() {
        // setText does not produce key events, so the key handler is called directly to reapply
        // the filter. A null event is passed, which that handler never reads.
        this.txtSearch.setText("");
        this.txtSearchKeyReleased(null);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds the form: a narrow left strip with the refresh and remove labels, a search row
        // with an icon, a text field and the hide-done checkbox, and the scroll pane that holds
        // the issue table.
        this.pnlActions = new JPanel();
        this.lblRemoveIssue = new JLabel();
        this.lblRefresh = new JLabel();
        this.pnlSearch = new JPanel();
        this.pnlSearchIcon = new JLabel();
        this.txtSearch = new JTextField();
        this.chkHideDone = new JCheckBox();
        this.scpJiraIssueView = new JScrollPane();

        this.pnlActions.setName("pnlActions");
        // The 24-pixel width matches the icon labels. The panel's height is decided by the outer
        // layout, which stretches it alongside the table.
        this.pnlActions.setPreferredSize(new Dimension(24, 100));

        // Plain labels serve as buttons here. The icon comes from the branding handler, and the
        // mouse listeners below provide the click action and the hover border.
        this.lblRemoveIssue.setIcon(new ImageIcon(BrandingHandlerImpl.getDefault()
                .getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Issue_View_Delete)));
        Mnemonics.setLocalizedText(this.lblRemoveIssue, NbBundle
                .getMessage(JiraIssueViewTopComponent.class, "JiraIssueViewTopComponent.lblRemoveIssue.text"));
        this.lblRemoveIssue.setToolTipText(NbBundle
                .getMessage(JiraIssueViewTopComponent.class, "JiraIssueViewTopComponent.lblRemoveIssue.toolTipText"));
        // Minimum, preferred and maximum sizes are all fixed at 24 by 24, so the icon cell never
        // grows or shrinks with the window.
        this.lblRemoveIssue.setMaximumSize(new Dimension(24, 24));
        this.lblRemoveIssue.setMinimumSize(new Dimension(24, 24));
        this.lblRemoveIssue.setName("lblRemoveIssue");
        this.lblRemoveIssue.setPreferredSize(new Dimension(24, 24));
        this.lblRemoveIssue.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent evt) {
                JiraIssueViewTopComponent.this.lblRemoveIssueMouseClicked(evt);
            }

            @Override
            public void mouseEntered(final MouseEvent evt) {
                JiraIssueViewTopComponent.this.lblRemoveIssueMouseEntered(evt);
            }

            @Override
            public void mouseExited(final MouseEvent evt) {
                JiraIssueViewTopComponent.this.lblRemoveIssueMouseExited(evt);
            }
        });

        this.lblRefresh.setIcon(new ImageIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler()
                .getImage(IBrandingModuleHandler.ToolIcon.Issue_View_Refresh)));
        Mnemonics.setLocalizedText(this.lblRefresh, NbBundle
                .getMessage(JiraIssueViewTopComponent.class, "JiraIssueViewTopComponent.lblRefresh.text"));
        this.lblRefresh.setToolTipText(NbBundle
                .getMessage(JiraIssueViewTopComponent.class, "JiraIssueViewTopComponent.lblRefresh.toolTipText"));
        this.lblRefresh.setMaximumSize(new Dimension(24, 24));
        this.lblRefresh.setMinimumSize(new Dimension(24, 24));
        this.lblRefresh.setName("lblRefresh");
        this.lblRefresh.setPreferredSize(new Dimension(24, 24));
        this.lblRefresh.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent evt) {
                JiraIssueViewTopComponent.this.lblRefreshMouseClicked(evt);
            }

            @Override
            public void mouseEntered(final MouseEvent evt) {
                JiraIssueViewTopComponent.this.lblRefreshMouseEntered(evt);
            }

            @Override
            public void mouseExited(final MouseEvent evt) {
                JiraIssueViewTopComponent.this.lblRefreshMouseExited(evt);
            }
        });

        final GroupLayout pnlActionsLayout = new GroupLayout(this.pnlActions);
        this.pnlActions.setLayout(pnlActionsLayout);
        // Horizontally, both labels share one column with a fixed width of 24, followed by a
        // 13-pixel gap. Vertically, refresh sits above remove, and a flexible gap of 0 to 91
        // pixels takes up the remaining height.
        pnlActionsLayout.setHorizontalGroup(pnlActionsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(pnlActionsLayout.createSequentialGroup().addGroup(pnlActionsLayout
                        .createParallelGroup(GroupLayout.Alignment.LEADING, false)
                        .addComponent(this.lblRemoveIssue, GroupLayout.PREFERRED_SIZE, 24,
                                GroupLayout.PREFERRED_SIZE)
                        .addComponent(this.lblRefresh, GroupLayout.PREFERRED_SIZE, 24,
                                GroupLayout.PREFERRED_SIZE))
                        .addGap(13, 13, 13)));
        pnlActionsLayout.setVerticalGroup(pnlActionsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(pnlActionsLayout.createSequentialGroup()
                        .addComponent(this.lblRefresh, GroupLayout.PREFERRED_SIZE, 24,
                                GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.lblRemoveIssue,
                        GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 91, Short.MAX_VALUE)));

        this.pnlSearch.setName("pnlSearch");
        this.pnlSearch.setPreferredSize(new Dimension(478, 29));

        // This label only shows the search icon. It has no listener and is not focusable as an
        // input.
        this.pnlSearchIcon.setIcon(new ImageIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler()
                .getImage(IBrandingModuleHandler.ToolIcon.Issue_View_Search)));
        Mnemonics.setLocalizedText(this.pnlSearchIcon, NbBundle
                .getMessage(JiraIssueViewTopComponent.class, "JiraIssueViewTopComponent.pnlSearchIcon.text"));
        this.pnlSearchIcon.setMaximumSize(new Dimension(24, 24));
        this.pnlSearchIcon.setMinimumSize(new Dimension(24, 24));
        this.pnlSearchIcon.setName("pnlSearchIcon");
        this.pnlSearchIcon.setPreferredSize(new Dimension(24, 24));

        // The field starts with the bundle text, which becomes the initial filter only after the
        // first key release or a clearSearch call.
        this.txtSearch.setText(NbBundle.getMessage(JiraIssueViewTopComponent.class,
                "JiraIssueViewTopComponent.txtSearch.text"));
        this.txtSearch.setName("txtSearch");
        // The filter is applied on key release, so the text read by the handler already contains
        // the character just typed.
        this.txtSearch.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(final KeyEvent evt) {
                JiraIssueViewTopComponent.this.txtSearchKeyReleased(evt);
            }
        });

        Mnemonics.setLocalizedText(this.chkHideDone, NbBundle
                .getMessage(JiraIssueViewTopComponent.class, "JiraIssueViewTopComponent.chkHideDone.text"));
        this.chkHideDone.setName("chkHideDone");
        // ActionListener fires only on user toggles, which keeps the constructor's setSelected
        // call from saving the preference or refreshing the view.
        this.chkHideDone.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                JiraIssueViewTopComponent.this.chkHideDoneActionPerformed(evt);
            }
        });

        final GroupLayout pnlSearchLayout = new GroupLayout(this.pnlSearch);
        this.pnlSearch.setLayout(pnlSearchLayout);
        // In the search row, the icon stays at 24 pixels and the checkbox at 199. The text field
        // starts at 361 and is the only part that stretches (up to Short.MAX_VALUE), so extra
        // width goes to the search input.
        pnlSearchLayout.setHorizontalGroup(pnlSearchLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(pnlSearchLayout.createSequentialGroup()
                        .addComponent(this.pnlSearchIcon, GroupLayout.PREFERRED_SIZE, 24,
                                GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.txtSearch,
                        GroupLayout.DEFAULT_SIZE, 361, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.chkHideDone,
                        GroupLayout.PREFERRED_SIZE, 199, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)));
        // Baseline alignment keeps the text of the field and the checkbox on one line. The
        // flexible bottom gap of 0 to 5 absorbs any spare height.
        pnlSearchLayout.setVerticalGroup(pnlSearchLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(pnlSearchLayout.createSequentialGroup().addGroup(pnlSearchLayout
                        .createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.txtSearch,
                                GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(this.pnlSearchIcon, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE)
                        .addComponent(this.chkHideDone)).addGap(0, 5, Short.MAX_VALUE)));

        this.scpJiraIssueView.setName("scpJiraIssueView");

        final GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The action strip sits in its own column on the left, while the search row and the table
        // share a column to its right. Widening the window therefore widens both the search panel
        // and the table.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout
                .createSequentialGroup().addContainerGap()
                .addComponent(this.pnlActions, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                        GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(this.pnlSearch, GroupLayout.DEFAULT_SIZE, 614, Short.MAX_VALUE)
                        .addComponent(this.scpJiraIssueView))
                .addContainerGap()));
        // The search row spans the top at its preferred height. Below it, the action strip and the
        // scroll pane sit side by side and share the remaining vertical space.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout
                .createSequentialGroup().addContainerGap()
                .addComponent(this.pnlSearch, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                        GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(this.pnlActions, GroupLayout.DEFAULT_SIZE, 145, Short.MAX_VALUE)
                        .addComponent(this.scpJiraIssueView))
                .addContainerGap()));
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Chk hide done action performed.
     *
     * @param evt the evt
     */
    private void chkHideDoneActionPerformed(final ActionEvent evt) {// GEN-FIRST:event_chkHideDoneActionPerformed

        // The preference is saved before the refresh is requested. It is stored under the same
        // class and key that the constructor reads, so the choice is restored the next time the
        // window is built.
        DorvavikPreferences.setBoolean(JiraIssueViewTopComponent.class,
                "JiraIssueViewHideDone", this.chkHideDone.isSelected());

        // The table applies hide-done only when updateView passes the checkbox state. A refresh is
        // therefore needed to make the toggle take effect on the rows shown.
        JiraIssueManager.getDefault().updateIssueView(true, false, "");
    }// GEN-LAST:event_chkHideDoneActionPerformed

    /**
     * Lbl remove issue mouse entered.
     *
     * @param evt the evt
     */
    private void lblRemoveIssueMouseEntered(final MouseEvent evt) {// GEN-FIRST:event_lblRemoveIssueMouseEntered

        // The hover border is drawn only for an enabled label.
        if (this.lblRemoveIssue.isEnabled()) {
            this.lblRemoveIssue.setBorder(BorderFactory.createLineBorder(Color.gray, 1, true));
        }
    }// GEN-LAST:event_lblRemoveIssueMouseEntered

    /**
     * Lbl remove issue mouse exited.
     *
     * @param evt the evt
     */
    private void lblRemoveIssueMouseExited(final MouseEvent evt) {// GEN-FIRST:event_lblRemoveIssueMouseExited

        // The border is cleared regardless of enabled state, so a label disabled while hovered
        // does not keep a stale border.
        this.lblRemoveIssue.setBorder(null);
    }// GEN-LAST:event_lblRemoveIssueMouseExited

    /**
     * Lbl remove issue mouse clicked.
     *
     * @param evt the evt
     */
    private void lblRemoveIssueMouseClicked(final MouseEvent evt) {// GEN-FIRST:event_lblRemoveIssueMouseClicked

        // Without a selection the click does nothing, and no dialog appears.
        if (this.jiraIssueViewTable.getSelectedRowCount() > 0) {
            final int retval = JOptionPane.showConfirmDialog(UIUtils.getRCPMainWindow(),
                    "Do you want to remove the selected issue(s) from the view?",
                    "Remove selected issue(s)", JOptionPane.YES_NO_OPTION,
                    JOptionPane.INFORMATION_MESSAGE);
            // Only an explicit Yes removes the rows. No, or closing the dialog, leaves the table
            // unchanged.
            if (retval == JOptionPane.YES_OPTION) {
                this.jiraIssueViewTable.removeSelectedIssues();
            }
        }
    }// GEN-LAST:event_lblRemoveIssueMouseClicked

    /**
     * Txt search key released.
     *
     * @param evt the evt
     */
    private void txtSearchKeyReleased(final KeyEvent evt) {// GEN-FIRST:event_txtSearchKeyReleased

        // The whole current text is passed on each call, so deleting characters widens the filter
        // again. The empty string from clearSearch is passed the same way.
        this.jiraIssueViewTable.setFilter(this.txtSearch.getText());
    }// GEN-LAST:event_txtSearchKeyReleased

    /**
     * Lbl refresh mouse clicked.
     *
     * @param evt the evt
     */
    private void lblRefreshMouseClicked(final MouseEvent evt) {// GEN-FIRST:event_lblRefreshMouseClicked

        // This is the same request the checkbox sends, but without changing the stored hide-done
        // preference.
        JiraIssueManager.getDefault().updateIssueView(true, false, "");
    }// GEN-LAST:event_lblRefreshMouseClicked

    /**
     * Lbl refresh mouse entered.
     *
     * @param evt the evt
     */
    private void lblRefreshMouseEntered(final MouseEvent evt) {// GEN-FIRST:event_lblRefreshMouseEntered

        // Same hover handling as the remove label: the border appears only while the label is
        // enabled.
        if (this.lblRefresh.isEnabled()) {
            this.lblRefresh.setBorder(BorderFactory.createLineBorder(Color.gray, 1, true));
        }
    }// GEN-LAST:event_lblRefreshMouseEntered

    /**
     * Lbl refresh mouse exited.
     *
     * @param evt the evt
     */
    private void lblRefreshMouseExited(final MouseEvent evt) {// GEN-FIRST:event_lblRefreshMouseExited

        // Cleared unconditionally on exit, mirroring lblRemoveIssueMouseExited.
        this.lblRefresh.setBorder(null);
    }// GEN-LAST:event_lblRefreshMouseExited

    /**
     * Component opened.
     */
    @Override
    public void componentOpened() {
        // The workflow edit uses getName, which the constructor set from the bundle, so the
        // recorded name matches the window title.
        WorkflowHandler.getDefault().createWorkflowEdit(WorkflowEdit.WorkflowAction.Opened,
                WorkflowEdit.DorvavikComponent.TC_Jira_Issue_View, this.getName());
        super.componentOpened();
    }

    /**
     * Component closed.
     */
    @Override
    public void componentClosed() {
        // The close is recorded before the superclass close logic runs, in the same order as
        // componentOpened.
        WorkflowHandler.getDefault().createWorkflowEdit(WorkflowEdit.WorkflowAction.Closed,
                WorkflowEdit.DorvavikComponent.TC_Jira_Issue_View, this.getName());
        super.componentClosed();
    }

    /**
     * Writes the settings version.
     *
     * @param p the properties
     */
    void writeProperties(final Properties p) {
        // Only a version string is written here. The hide-done state is kept through
        // DorvavikPreferences instead, and the search text is not kept at all.
        p.setProperty("version", "1.0");
    }

    /**
     * Reads the settings version.
     *
     * @param p the properties
     */
    void readProperties(final Properties p) {
        p.getProperty("version");
    }
}
