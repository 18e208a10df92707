/*
 * Read-only, word-wrapped text view that is filled on demand. setSelectedRevision asks the version
 * control handler from VersionControlSystemFactory for the revision's text in this panel's project
 * and shows it.
 */
package org.dorvavik.vcs.gui.panel;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.netbeans.api.project.Project;
import org.dorvavik.core.versioning.VersionControlSystemFactory;

/**
 * Shows the description (message, author, date and tags) of the selected repository revision.
 */
public class RevisionDescriptionPanel extends JPanel {

    private final Project project;
    private final JTextArea txaRevisionDescription;

    public RevisionDescriptionPanel(final Project project) {
        super(new BorderLayout());
        this.project = project;

        txaRevisionDescription = new JTextArea();
        // NOI18N marks the component names as text that must not be translated.
        txaRevisionDescription.setName("txaRevisionDescription"); // NOI18N
        txaRevisionDescription.setEditable(false);
        txaRevisionDescription.setLineWrap(true);
        txaRevisionDescription.setWrapStyleWord(true);

        JScrollPane scpRevisionDescription = new JScrollPane(txaRevisionDescription);
        scpRevisionDescription.setName("scpRevisionDescription"); // NOI18N
        add(scpRevisionDescription, BorderLayout.CENTER);
    }

    /**
     * Shows the description of the given revision.
     *
     * @param selectedRevision The revision ID.
     */
    public void setSelectedRevision(final String selectedRevision) {
        String description = "";
        // Without a project, or with a null or empty revision ID, the view is simply cleared, so
        // deselecting a revision empties it.
        if (project != null && selectedRevision != null && !selectedRevision.isEmpty()) {
            description = VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().
                    getRevisionDescription(project, selectedRevision);
        }
        txaRevisionDescription.setText(description);
        // Scrolls back to the top, because after setText the caret would sit at the end of a long
        // description.
        txaRevisionDescription.setCaretPosition(0);
    }
}
