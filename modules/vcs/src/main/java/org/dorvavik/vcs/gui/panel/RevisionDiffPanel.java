/*
 * Read-only text area that setDiffText refills with one file's diff. Only the font family is
 * switched to monospaced, keeping the current size, so that the diff columns line up.
 */
package org.dorvavik.vcs.gui.panel;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the changes of one file of a revision against the parent revision, as unified diff text.
 */
public class RevisionDiffPanel extends JPanel {

    private final JTextArea txaDiff;

    public RevisionDiffPanel() {
        super(new BorderLayout());

        txaDiff = new JTextArea();
        txaDiff.setName("txaDiff"); // NOI18N
        txaDiff.setEditable(false);
        txaDiff.setFont(new Font(Font.MONOSPACED, Font.PLAIN, txaDiff.getFont().getSize()));

        JScrollPane scpDiff = new JScrollPane(txaDiff);
        scpDiff.setName("scpDiff"); // NOI18N
        add(scpDiff, BorderLayout.CENTER);
    }

    /**
     * Shows the given diff text; null or "" empties the view.
     *
     * @param diffText The diff text.
     */
    public void setDiffText(final String diffText) {
        txaDiff.setText(diffText != null ? diffText : "");
        // Moves the caret to the start, so the view shows the beginning of the diff instead of its
        // end.
        txaDiff.setCaretPosition(0);
    }
}
