/*
 * Shows a project's revision history with linked detail views for a chosen revision. The project
 * is stored first because building the components reads it for the panels and the title. After the
 * components exist, the files panel is given the diff panel, so any diff display goes through the
 * files panel and not through this dialog. A listener on the history list's selection model then
 * forwards each settled, non-empty selection to the files panel and the description panel.
 */
package org.dorvavik.vcs.gui.dialog;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.netbeans.api.project.Project;
import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;
import org.dorvavik.core.project.workflow.gui.WorkflowDialog;
import org.dorvavik.vcs.gui.panel.RevisionDescriptionPanel;
import org.dorvavik.vcs.gui.panel.RevisionDiffPanel;
import org.dorvavik.vcs.gui.panel.RevisionFilesPanel;
import org.dorvavik.vcs.gui.panel.RevisionHistoryPanel;

/**
 * This dialog shows all revisions of a Project in a list. The current revisions are shown in bold. In the right panel
 * you will see the corresponding changes of the selected item of the list to the parent item.
 *
 */
public class RevisionBrowserDialog extends WorkflowDialog {
    /**
     * Assigned before initComponents runs, because the panel constructors and the window title
     * read it there; a null project throws a NullPointerException at setTitle.
     */
    private final Project project;

    private JLabel lblDiffToParent;
    private JLabel lblRevisionDescription;
    private JLabel lblRevisionFiles;
    private JLabel lblRevisionList;
    private RevisionDescriptionPanel pnlRevisionDescriptionPanel;
    private RevisionFilesPanel pnlRevisionFilesPanel;
    private RevisionHistoryPanel pnlRevisionHistoryPanel;
    private RevisionDiffPanel revisionDiffPanel;

    /**
     * The fields below are null until initComponents has run, so the wiring in this constructor
     * must stay after that call.
     */
    public RevisionBrowserDialog(java.awt.Frame parent, boolean modal, Project project) {
        super(parent, modal);
        this.project = project;

        initComponents();

        // The dialog never passes a revision to the diff panel itself; it only reaches that panel
        // through the files panel's reference.
        pnlRevisionFilesPanel.setRevisionDiffPanel(revisionDiffPanel);

        pnlRevisionHistoryPanel.getListSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent event) {
                // Events fired while the selection is still changing are skipped, so the two
                // panels reload once per final selection and not for every intermediate step.
                if (!event.getValueIsAdjusting()) {
                    String selectedRevision = pnlRevisionHistoryPanel.getSelectedRevision();
                    // A null or empty revision leaves both panels on their previous revision
                    // instead of clearing them.
                    if ((selectedRevision != null) && !selectedRevision.isEmpty()) {
                        pnlRevisionFilesPanel.setSelectedRevision(selectedRevision);
                        pnlRevisionDescriptionPanel.setSelectedRevision(selectedRevision);
                    }
                }
            }
        });
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Built with the flag true, whereas RevisionDialog builds the same panel with false.
        pnlRevisionHistoryPanel = new RevisionHistoryPanel(project, true);
        lblRevisionList = new JLabel();
        lblRevisionFiles = new JLabel();
        pnlRevisionFilesPanel = new RevisionFilesPanel(project);
        lblRevisionDescription = new JLabel();
        pnlRevisionDescriptionPanel = new RevisionDescriptionPanel(project);
        revisionDiffPanel = new RevisionDiffPanel();
        lblDiffToParent = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // The title ends with the project folder's name, so a folder named demo gives "Revision
        // browser - demo".
        setTitle("Revision browser - " + project.getProjectDirectory().getName());
        setName("dlgRevisionBrowser");

        pnlRevisionHistoryPanel.setName("pnlRevisionHistoryPanel");

        // NbBundle looks up the key in the package's resource bundle, and
        // Mnemonics.setLocalizedText turns an ampersand in that text into the label's mnemonic.
        Mnemonics.setLocalizedText(lblRevisionList,
                NbBundle.getMessage(RevisionBrowserDialog.class, "RevisionBrowserDialog.lblRevisionList.text"));
        lblRevisionList.setName("lblRevisionList");

        Mnemonics.setLocalizedText(lblRevisionFiles,
                NbBundle.getMessage(RevisionBrowserDialog.class, "RevisionBrowserDialog.lblRevisionFiles.text"));
        lblRevisionFiles.setName("lblRevisionFiles");

        pnlRevisionFilesPanel.setName("pnlRevisionFilesPanel");

        Mnemonics.setLocalizedText(lblRevisionDescription,
                NbBundle.getMessage(RevisionBrowserDialog.class, "RevisionBrowserDialog.lblRevisionDescription.text"));
        lblRevisionDescription.setName("lblRevisionDescription");

        pnlRevisionDescriptionPanel.setName("pnlRevisionDescriptionPanel");
        pnlRevisionDescriptionPanel.setPreferredSize(new java.awt.Dimension(800, 480));

        revisionDiffPanel.setName("revisionDiffPanel");

        Mnemonics.setLocalizedText(lblDiffToParent,
                NbBundle.getMessage(RevisionBrowserDialog.class, "RevisionBrowserDialog.lblDiffToParent.text"));
        lblDiffToParent.setName("lblDiffToParent");

        // Horizontally, the history panel spans the full width (preferred 1176, can grow). Below
        // it, the files panel is fixed at 412 wide, and a column to its right holds the diff
        // label, the description panel and the diff panel, each with a preferred width of 758 that
        // can grow. The label row indents the files label by 12 and places the description label
        // 386 further along.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
               .addGroup(layout.createSequentialGroup()
              .addContainerGap()
              .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
             .addComponent(pnlRevisionHistoryPanel, GroupLayout.DEFAULT_SIZE, 1176, Short.MAX_VALUE)
             .addGroup(layout.createSequentialGroup()
            .addComponent(pnlRevisionFilesPanel, GroupLayout.PREFERRED_SIZE, 412,
                    GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                   .addGap(12, 12, 12)
                   .addComponent(lblDiffToParent)
                   .addGap(0, 0, Short.MAX_VALUE))
                   .addComponent(pnlRevisionDescriptionPanel, GroupLayout.DEFAULT_SIZE, 758, Short.MAX_VALUE)
                   .addComponent(revisionDiffPanel, GroupLayout.DEFAULT_SIZE, 758,
                    Short.MAX_VALUE)))
             .addGroup(layout.createSequentialGroup()
            .addGap(12, 12, 12)
            .addComponent(lblRevisionFiles)
            .addGap(386, 386, 386)
            .addComponent(lblRevisionDescription)
            .addGap(0, 0, Short.MAX_VALUE))).addContainerGap())
             .addGroup(layout.createSequentialGroup()
            .addGap(22, 22, 22)
            .addComponent(lblRevisionList)
            .addContainerGap(
                    GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        // Vertically, the history panel is fixed at 227 and the two labels beneath it share a
        // baseline. The files panel (preferred 440) stretches beside a column that holds the
        // description panel (fixed at 157), the diff label and the diff panel, with the diff panel
        // taking any extra height.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
               .addGroup(layout.createSequentialGroup()
              .addGap(23, 23, 23)
              .addComponent(lblRevisionList)
              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
              .addComponent(pnlRevisionHistoryPanel, GroupLayout.PREFERRED_SIZE, 227, GroupLayout.PREFERRED_SIZE)
              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
              .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
             .addComponent(lblRevisionFiles)
             .addComponent(lblRevisionDescription))
              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
              .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
             .addGroup(layout.createSequentialGroup()
            .addComponent(pnlRevisionDescriptionPanel, GroupLayout.PREFERRED_SIZE, 157,
                    GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(lblDiffToParent)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(revisionDiffPanel,
                    GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
             .addComponent(pnlRevisionFilesPanel, GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)).addContainerGap()));

        // The window is sized from the preferred sizes given in the layout above, not from any
        // size set earlier.
        pack();
    }// </editor-fold>//GEN-END:initComponents
}
