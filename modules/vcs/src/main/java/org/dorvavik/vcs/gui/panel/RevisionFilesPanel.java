package org.dorvavik.vcs.gui.panel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.netbeans.api.project.Project;
import org.dorvavik.core.versioning.VersionControlSystemFactory;
import org.dorvavik.utilities.datatypes.Pair;

/**
 * Displays all the files which have been changed in one repository revision.
 */
public class RevisionFilesPanel extends JPanel {

    //
    // -------------------------------------
    // Private members
    // -------------------------------------
    //
    private Project project;
    /**
     * Each pair holds the name shown in the list (first) and the text passed to setDiffText
     * (second). Reset only by setSelectedRevision.
     */
    private List<Pair<String, String>> revisionFiles;
    private String selectedRevision;
    //
    private RevisionDiffPanel revisionDiffPanel;
    //
    // GUI variables declaration
    //
    private JList<String> lstRevisionFiles;
    private JScrollPane scpRevisionFiles;

    //
    // -------------------------------------
    // Constructors
    // -------------------------------------
    //
    /**
     * Creates new form {@code RevisionFilesPanel}
     */
    public RevisionFilesPanel() {
        // With a null project, updateRevisionFiles never fills the list, so this form stays empty.
        this(null);
    }

    /**
     * Creates new form {@code RevisionFilesPanel}
     *
     * @param project The selected project.
     */
    public RevisionFilesPanel(final Project project) {
        this.project = project;
        revisionFiles = new ArrayList<>();

        // Must come before updateRevisionFiles, which uses lstRevisionFiles. At this point
        // selectedRevision is still null, so the update call changes nothing.
        initComponents();

        updateRevisionFiles();
    }

    //
    // -------------------------------------
    // Getters and setters
    // -------------------------------------
    //
    /**
     * Gets the {@code selectedRevision} property of {@code RevisionFilesPanel}.
     *
     * @return {@code selectedRevision}
     */
    public String getSelectedRevision() {
        return selectedRevision;
    }

    /**
     * Sets the {@code selectedRevision} property of {@code RevisionFilesPanel}.
     *
     * @param selectedRevision The revision whose changed files will be
     * displayed.
     */
    public void setSelectedRevision(final String selectedRevision) {
        // The revision is stored and the files are fetched before updateRevisionFiles runs,
        // because that method and updateRevisionDiff both read these fields.
        this.selectedRevision = selectedRevision;

        revisionFiles = VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().
                getRevisionFiles(project, selectedRevision);

        updateRevisionFiles();
    }

    /**
     * Sets the {@code revisionDiffPanel} property of {@code RevisionFilesPanel}
     * to display the diffs of the changed files.
     *
     * @param revisionDiffPanel The revision diff panel.
     */
    public void setRevisionDiffPanel(final RevisionDiffPanel revisionDiffPanel) {
        this.revisionDiffPanel = revisionDiffPanel;
    }

    //
    // -------------------------------------
    // Private methods
    // -------------------------------------
    //
    /**
     * Updates the list of changed files per selected revision.
     */
    private void updateRevisionFiles() {
        // With no project or an empty revision, the list keeps its previous model.
        if ((project != null) && (selectedRevision != null)
                && (!selectedRevision.isEmpty())) {
            final DefaultListModel<String> lstRevisionFilesModel = new DefaultListModel<>();

            for (Pair<String, String> currentRevisionFile : revisionFiles) {
                lstRevisionFilesModel.addElement(currentRevisionFile.getFirst());
            }

            // setModel clears the selection. setSelectedIndex(0) then selects the first file,
            // which fires the selection listener and shows that file's diff. On an empty list the
            // index is out of range and nothing is selected.
            lstRevisionFiles.setModel(lstRevisionFilesModel);
            lstRevisionFiles.setSelectedIndex(0);
        }
    }

    /**
     * Updates the diffs of the changed file which is currently selected.
     *
     * @param selectedFile The selected file.
     */
    private void updateRevisionDiff(String selectedFile) {
        if (revisionDiffPanel != null) {
            if (selectedFile != null) {
                Pair<String, String> selectedRevisionFile = null;

                // The lookup goes by displayed name, and the first match wins if a name appears
                // twice. If nothing matches, the diff panel keeps its old text.
                for (Pair<String, String> currentRevisionFile : revisionFiles) {
                    if (selectedFile.equals(currentRevisionFile.getFirst())) {
                        selectedRevisionFile = currentRevisionFile;
                        break;
                    }
                }

                if (selectedRevisionFile != null) {
                    revisionDiffPanel.setDiffText(selectedRevisionFile.getSecond());
                }
            } else {
                // A null selection, such as after the list is cleared, empties the diff view.
                revisionDiffPanel.setDiffText("");
            }
        }
    }

    //
    // -------------------------------------
    // GUI code (auto-generated)
    // -------------------------------------
    //
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        scpRevisionFiles = new JScrollPane();
        lstRevisionFiles = new JList<>();

        scpRevisionFiles.setName("scpRevisionFiles"); // NOI18N

        lstRevisionFiles.setName("lstRevisionFiles"); // NOI18N
        lstRevisionFiles.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                lstRevisionFilesValueChanged(evt);
            }
        });
        scpRevisionFiles.setViewportView(lstRevisionFiles);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scpRevisionFiles, GroupLayout.DEFAULT_SIZE, 334, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scpRevisionFiles, GroupLayout.DEFAULT_SIZE, 305, Short.MAX_VALUE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Runs on every selection event, including ones that are still adjusting, so the diff lookup
     * can repeat for the same file.
     */
    private void lstRevisionFilesValueChanged(ListSelectionEvent evt) {//GEN-FIRST:event_lstRevisionFilesValueChanged
        // Handle list selection event
        String selectedFile = lstRevisionFiles.getSelectedValue();

        updateRevisionDiff(selectedFile);
    }//GEN-LAST:event_lstRevisionFilesValueChanged
}
