/*
 * Shows which installer files of one or more IInstallerInfo objects will be reinstalled and where,
 * then runs the reinstall on a background thread and shows the outcome in the dialog. Callers pass
 * the list to setInstallerInfoList, which rebuilds the component and location labels. Pressing
 * Reinstall starts a ReinstallThread over that same list and puts the controls into a busy state.
 * The thread calls reinstall on each entry and ends with exactly one CopyListener call
 * (interrupted, error or finished), whose handler resets the controls through copyThreadFinished
 * and sets the status text. While reinstallThread is non-null, Close and Escape interrupt the run
 * instead of disposing the dialog.
 */
package org.dorvavik.core.gui.install;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;
import org.dorvavik.core.project.workflow.gui.WorkflowDialog;
import org.dorvavik.core.project.workflow.gui.WorkflowOptionPane;
import org.dorvavik.utilities.copy.interfaces.CopyAdapter;
import org.dorvavik.utilities.copy.interfaces.CopyListener;
import org.dorvavik.utilities.datatypes.InstallerFile;
import org.dorvavik.utilities.install.interfaces.IInstallerInfo;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.thread.ThreadUtils;

/**
 * This dialog is used to reinstall selected components.
 */
public class ReinstallComponentDlg extends WorkflowDialog
{
    // Fields
    private static final String STATE_WAIT_TO_START = "Please press Reinstall to start...";
    /**
     * Status texts shown in lblState or lblError; each copyListener callback and the Reinstall
     * handler picks one of them.
     */
    private static final String STATE_REINSTALL_IN_PROGRESS = "Reinstalling files. Please wait...";
    private static final String STATE_ABORTING = "Aborting... Please wait...";
    private static final String STATE_ERROR = "Error occured during copying files. Please try it again.";
    private static final String STATE_SUCCESSFULLY = "Reinstall successfuly finished.";
    /**
     * Written into lblError when a new run starts, so an error left from the previous run
     * disappears.
     */
    private static final String STATE_NO_ERROR = "";

    // Bundle
    private final ResourceBundle bundle = NbBundle.getBundle("org/dorvavik/core/gui/install/Bundle");

    // Reinstall thread
    private Thread reinstallThread;

    // Copy listener
    private final CopyListener copyListener;

    /**
     * Entries to reinstall. The constructor sets it to an empty list and the setters replace it.
     * refreshData, the Reinstall handler and the folder link all read whatever list is current at
     * the time.
     */
    private ArrayList<IInstallerInfo> installerInfoList;

    /**
     * Creates new form ReinstallComponentDlg
     *
     * @param parent parent frame
     * @param modal if {@code true} dialog is modal otherwise it is not modal
     */
    public ReinstallComponentDlg(Frame parent, boolean modal)
    {
        // initComponents must run before the calls below, because setKeyStrokes, setState and the
        // label visibility call use components it creates.
        super(parent, modal);

        // Initilize components
        initComponents();

        // Set key strokes
        this.setKeyStrokes();

        // Set always on top
        this.setAlwaysOnTop(true);

        // Set default text to be displayed
        this.setState(STATE_WAIT_TO_START);
        // Overrides the localized text that initComponents gave lblContent.
        this.setContent("<html> Do you want to reinstall component? </html>");

        // Label 'Open Containing Folder' will be visible after reinstall
        this.lblOpenContainingFolder.setVisible(false);

        // Creating a new Copy listener
        this.copyListener = new CopyAdapter()
        {
            @Override
            public void copyInterrupted()
            {
                // The worker thread never changes the labels itself; each callback wraps its UI
                // work in a Runnable and passes it to ThreadUtils.runInDispatchThread.
                ThreadUtils.runInDispatchThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // copyThreadFinished runs first so the controls are back to idle before
                        // the status text is set; this happens in all three callbacks.
                        copyThreadFinished();
                        setState(STATE_WAIT_TO_START);
                    }
                }, false);
            }

            @Override
            public void copyError(IOException ex)
            {
                // The IOException argument is not shown; every error gets the same fixed
                // STATE_ERROR text in the red error label.
                ThreadUtils.runInDispatchThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        copyThreadFinished();
                        // Unlike the other two outcomes, the status label keeps its in-progress
                        // text here, and the message goes to lblError.
                        setError(STATE_ERROR);
                    }
                }, false);
            }

            @Override
            public void copyFinished()
            {
                ThreadUtils.runInDispatchThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        copyThreadFinished();
                        // Reached only when every non-null entry returned true from reinstall, or
                        // when the list had no non-null entries.
                        setState(STATE_SUCCESSFULLY);
                    }
                }, false);
            }
        };

        // An empty list rather than null, so the folder link's isEmpty check and the thread's
        // for-each loop work even if no setter is ever called.
        this.installerInfoList = new ArrayList<IInstallerInfo>();
    }

    /**
     * Sets lblContent text as given, with no html wrapping added.
     */
    public void setContent(String text)
    {
        this.lblContent.setText(text);
    }

    public void setReinstallComponent(String text)
    {
        // Wrapping in html lets a long comma-separated list wrap inside the label. The tooltip
        // gets the plain text, so the full value can still be read if the label is cut off.
        this.lblReinstallComponent.setText("<html>" + text + "</html>");
        this.lblReinstallComponent.setToolTipText(text);
    }

    public void setReinstallLocation(String text)
    {
        this.lblReinstallLocation.setText("<html>" + text + "</html>");
        this.lblReinstallLocation.setToolTipText(text);
    }

    /**
     * Sets the bold status line above the component list.
     */
    public void setState(String text)
    {
        this.lblState.setText(text);
    }

    /**
     * Sets the red error line; an empty string clears it.
     */
    public void setError(String text)
    {
        this.lblError.setText(text);
    }

    /**
     * Keeps the caller's list object itself, not a copy, so the worker thread started later
     * iterates that same object. refreshData updates the labels right away.
     */
    public void setInstallerInfoList(ArrayList<IInstallerInfo> installerInfoList)
    {
        this.installerInfoList = installerInfoList;

        // Refresh data
        this.refreshData();
    }

    /**
     * Wraps a single installer in a new one-element list, so the dialog can treat one or many
     * installers the same way.
     */
    public void setInstallerInfoList(IInstallerInfo installerInfoList)
    {
        this.installerInfoList = new ArrayList<IInstallerInfo>();
        this.installerInfoList.add(installerInfoList);

        // Refresh data
        this.refreshData();
    }

    private void setKeyStrokes()
    {
        // Escape is routed through cancelAction, so it does the same as the Close/Abort button.
        Action escapeAction = new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                cancelAction();
            }
        };

        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        // Binding on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape work
        // whichever child holds focus. The key name "escape" links this input map entry to the
        // action map entry below.
        this.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escapeKeyStroke, "escape");
        this.getRootPane().getActionMap().put("escape", escapeAction);
    }

    @Override
    public void dispose()
    {
        super.dispose();
    }

    /**
     * Method is invoked after the copying thread has finished.
     * <p>
     * Method sets initial state for components.
     */
    final void copyThreadFinished()
    {
        // Clearing the field is what makes the next cancelAction dispose the dialog instead of
        // interrupting. The button, progress bar and folder link changes undo what
        // btnReinstallActionPerformed set up.
        this.reinstallThread = null;
        this.jProgressBar1.setIndeterminate(false);
        this.btnReinstall.setEnabled(true);
        // The folder link appears after every run, whether it finished, failed or was aborted.
        this.lblOpenContainingFolder.setVisible(true);
        this.btnClose.setText("Close");
    }

    /**
     * Closes the dialog or stop the copying thread. The method is invoked after
     * pressing btnClose or hit escape key (VK_ESCAPE).
     * <p>
     * If copying is in progress, the method stops the thread by interrupt,
     * otherwise the method hides and destroys this dialog.
     */
    private void cancelAction()
    {
        // A non-null thread means a run is in progress, because the field is set before start and
        // cleared only in copyThreadFinished.
        if (this.reinstallThread != null)
        {
            this.setState(STATE_ABORTING);
            // interrupt only asks the thread to stop. The Aborting text stays until the thread
            // reaches its interrupt check after the current reinstall call and sends
            // copyInterrupted.
            this.reinstallThread.interrupt();
        } else
        {
            this.dispose();
        }
    }

    /**
     * Builds the comma-separated file list and the install location from installerInfoList. Null
     * installers, null file lists and null files are skipped. A null list leaves both labels
     * unchanged, and an empty list sets both to an empty string.
     */
    private void refreshData()
    {
        StringBuilder components = new StringBuilder();
        ArrayList<InstallerFile> currentInstallerFileList;
        IInstallerInfo currentInstaller;
        InstallerFile currentInstallerFile;

        // Each non-null installer overwrites this, so the location shown is the install path of
        // the last non-null installer in the list.
        String location = "";

        if (this.installerInfoList != null)
        {
            for (int installerListIndex = 0; installerListIndex < this.installerInfoList.size(); installerListIndex++)
            {
                currentInstaller = this.installerInfoList.get(installerListIndex);

                if (currentInstaller != null)
                {
                    currentInstallerFileList = currentInstaller.getInstallerFileList();

                    if (currentInstallerFileList != null)
                    {
                        for (int installerFileIndex = 0; installerFileIndex < currentInstallerFileList.size(); installerFileIndex++)
                        {
                            currentInstallerFile = currentInstallerFileList.get(installerFileIndex);

                            if (currentInstallerFile != null)
                            {
                                String currentInstallerFileName = currentInstallerFile.toString();

                                // The duplicate check is a substring search over the text built so
                                // far, not a comparison of whole names.
                                if (!components.toString().contains(currentInstallerFileName))
                                {
                                    components.append(currentInstallerFileName);

                                    // A comma follows each file of every installer except the last
                                    // one. With a single installer it follows each file except
                                    // that installer's last file; for example, files x, y, z give
                                    // "x,y,z".
                                    if (
                                            (installerListIndex < this.installerInfoList.size() - 1)
                                            || (
                                                    (this.installerInfoList.size() == 1)
                                                    && (installerFileIndex < currentInstallerFileList.size() - 1)
                                               )
                                       )
                                    {
                                        components.append(",");
                                    }
                                }
                            }
                        }
                    }

                    // Read even when the installer's file list is null, so such an installer still
                    // sets the location.
                    location = currentInstaller.getInstallPath();
                }
            }

            // Runs once after both loops, so the labels are set a single time with the finished
            // text.
            this.setReinstallComponent(components.toString());
            this.setReinstallLocation(location);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {

        lblContent = new JLabel();
        btnReinstall = new JButton();
        btnClose = new JButton();
        jProgressBar1 = new JProgressBar();
        jLabel1 = new JLabel();
        lblState = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        lblError = new JLabel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        lblReinstallComponent = new JLabel();
        lblReinstallLocation = new JLabel();
        lblOpenContainingFolder = new JLabel();

        // The window close button disposes the dialog directly and does not go through
        // cancelAction.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        Mnemonics.setLocalizedText(lblContent, NbBundle.getMessage(ReinstallComponentDlg.class, "ReinstallComponentDlg.lblContent.text")); // NOI18N

        Mnemonics.setLocalizedText(btnReinstall, NbBundle.getMessage(ReinstallComponentDlg.class, "ReinstallComponentDlg.btnReinstall.text")); // NOI18N
        btnReinstall.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                btnReinstallActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(btnClose, NbBundle.getMessage(ReinstallComponentDlg.class, "ReinstallComponentDlg.btnClose.text")); // NOI18N
        btnClose.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                btnCloseActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(ReinstallComponentDlg.class, "ReinstallComponentDlg.jLabel1.text")); // NOI18N

        // Style 1 is Font.BOLD; the status line is bold 13-point.
        lblState.setFont(new Font("DejaVu Sans", 1, 13)); // NOI18N
        Mnemonics.setLocalizedText(lblState, NbBundle.getMessage(ReinstallComponentDlg.class, "ReinstallComponentDlg.lblState.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(ReinstallComponentDlg.class, "ReinstallComponentDlg.jLabel2.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel3, NbBundle.getMessage(ReinstallComponentDlg.class, "ReinstallComponentDlg.jLabel3.text")); // NOI18N

        // Pure red foreground so messages set through setError stand out.
        lblError.setForeground(new Color(255, 0, 0));
        Mnemonics.setLocalizedText(lblError, NbBundle.getMessage(ReinstallComponentDlg.class, "ReinstallComponentDlg.lblError.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel5, NbBundle.getMessage(ReinstallComponentDlg.class, "ReinstallComponentDlg.jLabel5.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel6, NbBundle.getMessage(ReinstallComponentDlg.class, "ReinstallComponentDlg.jLabel6.text")); // NOI18N

        Mnemonics.setLocalizedText(lblReinstallComponent, NbBundle.getMessage(ReinstallComponentDlg.class, "ReinstallComponentDlg.lblReinstallComponent.text")); // NOI18N
        lblReinstallComponent.setToolTipText(NbBundle.getMessage(ReinstallComponentDlg.class, "ReinstallComponentDlg.lblReinstallComponent.toolTipText")); // NOI18N
        // Disabled labels render greyed out; this and lblReinstallLocation only display values and
        // take no input.
        lblReinstallComponent.setEnabled(false);

        Mnemonics.setLocalizedText(lblReinstallLocation, NbBundle.getMessage(ReinstallComponentDlg.class, "ReinstallComponentDlg.lblReinstallLocation.text")); // NOI18N
        lblReinstallLocation.setEnabled(false);

        lblOpenContainingFolder.setFont(new Font("DejaVu Sans", 1, 13)); // NOI18N
        // Bold and blue so the label looks like a link; the mouse handlers below add underline on
        // hover and open the folder on release.
        lblOpenContainingFolder.setForeground(new Color(0, 112, 186));
        Mnemonics.setLocalizedText(lblOpenContainingFolder, NbBundle.getMessage(ReinstallComponentDlg.class, "ReinstallComponentDlg.lblOpenContainingFolder.text")); // NOI18N
        lblOpenContainingFolder.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        // A plain JLabel fires no actions, so the link behaviour comes from mouse listeners
        // instead of an ActionListener.
        lblOpenContainingFolder.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseReleased(MouseEvent evt)
            {
                lblOpenContainingFolderMouseReleased(evt);
            }
            @Override
            public void mouseExited(MouseEvent evt)
            {
                lblOpenContainingFolderMouseExited(evt);
            }
            @Override
            public void mouseEntered(MouseEvent evt)
            {
                lblOpenContainingFolderMouseEntered(evt);
            }
        });

        // GroupLayout places the status, content, component and location labels in one column, the
        // error label next to jLabel2, and the buttons right-aligned above the progress bar.
        GroupLayout layout = new GroupLayout(getContentPane());
        this.getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(lblState, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 495, Short.MAX_VALUE)
                            .addComponent(lblContent, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(lblReinstallComponent, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabel6, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(lblReinstallLocation, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel3))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(lblError, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(0, 0, 0)
                        .addComponent(jLabel2))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addGap(0, 0, Short.MAX_VALUE)
                                .addComponent(btnReinstall)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(btnClose))
                            .addComponent(jProgressBar1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap())
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblOpenContainingFolder, GroupLayout.PREFERRED_SIZE, 207, GroupLayout.PREFERRED_SIZE))))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(144, 144, 144)
                .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, 51, Short.MAX_VALUE)
                .addGap(216, 216, 216))
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel3)
                .addGap(0, 0, 0)
                .addComponent(lblError, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(lblContent, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblState, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(35, 35, 35)
                .addComponent(jLabel6)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblReinstallComponent, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblOpenContainingFolder, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblReinstallLocation, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jProgressBar1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnClose)
                    .addComponent(btnReinstall))
                .addContainerGap())
        );

        lblReinstallComponent.getAccessibleContext().setAccessibleName(NbBundle.getMessage(ReinstallComponentDlg.class, "ReinstallComponentDlg.lblReinstallComponent.AccessibleContext.accessibleName")); // NOI18N

        // Sizes the dialog to the preferred sizes from the layout, including the fixed widths and
        // heights above.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnCloseActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnCloseActionPerformed
    {//GEN-HEADEREND:event_btnCloseActionPerformed
        // The button's text switches between Close and Abort, but both go to cancelAction, which
        // checks the thread field.
        this.cancelAction();
    }//GEN-LAST:event_btnCloseActionPerformed

    private void btnReinstallActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnReinstallActionPerformed
    {//GEN-HEADEREND:event_btnReinstallActionPerformed

        ReinstallComponentDlg selfReference = this;

        // Create new copy thread
        this.reinstallThread = new ReinstallThread(
                this.copyListener,
                this.installerInfoList);
        // The field is set before start so a Close or Escape pressed right after this sees a
        // running thread and interrupts it.
        this.reinstallThread.start();

        // Set buttons and texts
        this.setState(STATE_REINSTALL_IN_PROGRESS);
        // An indeterminate progress bar, because the thread reports only start and end, not
        // progress.
        this.jProgressBar1.setIndeterminate(true);
        // Disabled until copyThreadFinished, so a second thread can't start while one is running.
        this.btnReinstall.setEnabled(false);
        this.btnClose.setText("Abort");
        this.lblError.setText(STATE_NO_ERROR);
        // Hidden during a run and shown again by copyThreadFinished.
        this.lblOpenContainingFolder.setVisible(false);
    }//GEN-LAST:event_btnReinstallActionPerformed

    private void lblOpenContainingFolderMouseReleased(MouseEvent evt)//GEN-FIRST:event_lblOpenContainingFolderMouseReleased
    {//GEN-HEADEREND:event_lblOpenContainingFolderMouseReleased

        // Desktop may be unsupported, for example on a headless setup; then the user gets an error
        // dialog instead of an exception.
        if (Desktop.isDesktopSupported())
        {
            // An empty list does nothing. Only the first entry's install path is opened, even when
            // refreshData showed the path of a later installer.
            if (!this.installerInfoList.isEmpty())
            {
                try
                {
                    Desktop.getDesktop().open(new File(this.installerInfoList.get(0).getInstallPath()));
                }
                catch (IOException ex)
                {
                    // An IOException from opening the folder is only printed; the user sees
                    // nothing.
                    SystemUtils.printStackTrace(ex, true);
                }
            } 
        }
        else
        {
            WorkflowOptionPane.showMessageDialog(this, 
                                                 "Folder cannot be opened, because no desktop is available", 
                                                 "Error",
                                                 JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_lblOpenContainingFolderMouseReleased

    /**
     * Hover effect: the label is underlined while the mouse is over it.
     */
    private void lblOpenContainingFolderMouseEntered(MouseEvent evt)//GEN-FIRST:event_lblOpenContainingFolderMouseEntered
    {//GEN-HEADEREND:event_lblOpenContainingFolderMouseEntered
        // Reads the same bundle key that initComponents used, so the hover and normal texts stay
        // the same words.
        String text = this.bundle.getString("ReinstallComponentDlg.lblOpenContainingFolder.text");
        text = "<html><u>" + text + "</u></html>";

        this.lblOpenContainingFolder.setText(text);
    }//GEN-LAST:event_lblOpenContainingFolderMouseEntered

    private void lblOpenContainingFolderMouseExited(MouseEvent evt)//GEN-FIRST:event_lblOpenContainingFolderMouseExited
    {//GEN-HEADEREND:event_lblOpenContainingFolderMouseExited
        // Restores the plain text from the bundle, removing the underline added on mouse enter.
        String text = this.bundle.getString("ReinstallComponentDlg.lblOpenContainingFolder.text");
        this.lblOpenContainingFolder.setText(text);
    }//GEN-LAST:event_lblOpenContainingFolderMouseExited

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnClose;
    private JButton btnReinstall;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JProgressBar jProgressBar1;
    private JLabel lblContent;
    private JLabel lblError;
    private JLabel lblOpenContainingFolder;
    private JLabel lblReinstallComponent;
    private JLabel lblReinstallLocation;
    private JLabel lblState;
    // End of variables declaration//GEN-END:variables
    
    private class ReinstallThread extends Thread
    {
        /**
         * Worker that reinstalls each entry in order and reports one outcome through the listener
         * it was given.
         */
        private final CopyListener copyListener;
        private final ArrayList<IInstallerInfo> installerInfoList;

        ReinstallThread(CopyListener copyListener, 
                        ArrayList<IInstallerInfo> installerInfoList)
        {
            this.copyListener = copyListener;
            this.installerInfoList = installerInfoList;
        }

        @Override
        public void run()
        {
            boolean isInterrupted = false;
            boolean reinstallOK = true;
            
            for(IInstallerInfo reinstallComponent : this.installerInfoList)
            {
                if (reinstallComponent == null)
                {
                    continue;
                }

                try
                {
                    // Each component gets the dialog as its argument. A false result stops the
                    // loop below, and entries after it are not attempted.
                    reinstallOK = reinstallComponent.reinstall(ReinstallComponentDlg.this);
                }
                catch (RuntimeException ex)
                {
                    // A RuntimeException from one component is printed and counted as a failed
                    // reinstall, so it ends as copyError rather than killing the thread silently.
                    SystemUtils.printStackTrace(ex, true);
                    reinstallOK = false;
                }
                
                // The interrupt is checked only after a reinstall call returns. If one call both
                // fails and sees an interrupt, the interrupt wins and copyInterrupted is sent.
                if (this.isInterrupted())
                {
                    isInterrupted = true;
                    this.copyListener.copyInterrupted();
                    break;
                }

                if (!reinstallOK)
                {
                    // The error callback gets null, so no exception detail reaches the dialog.
                    this.copyListener.copyError(null);
                    break;
                }
            }

            // After a break for interrupt or error, the callback was already sent, and these
            // checks skip copyFinished. An empty list, or one with only null entries, reaches
            // copyFinished straight away.
            if (!isInterrupted)
            {
                if (reinstallOK)
                {
                    this.copyListener.copyFinished();
                }
            }
        }
    }
}
