/*
 * Dialog that shows an import conflict message read-only in a scrollable editor pane with one
 * Close button. The constructor builds the layout, fills the pane through setMessage and only then
 * centres the dialog on its parent. setMessage picks the content type from the start of the text
 * before setting it.
 */
package org.dorvavik.core.communication.variables.importexport;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

/**
 * Shows the conflicts found while importing variables. The message is shown as HTML when it
 * starts with "&lt;html&gt;", otherwise as plain text. Close disposes the dialog.
 */
public class ConflictMessageDisplayDialog extends JDialog {

    private JEditorPane messagePane;
    private JButton closeButton;

    /**
     * @param parent  the parent dialog
     * @param modal   true for a modal dialog
     * @param message the conflict message to show
     */
    public ConflictMessageDisplayDialog(Dialog parent, boolean modal, String message) {
        super(parent, modal);
        initComponents();
        setMessage(message);
        // Centred after pack and setMessage, so the final size is used for the placement.
        setLocationRelativeTo(parent);
    }

    private void initComponents() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Conflicts");

        messagePane = new JEditorPane();
        messagePane.setEditable(false);
        messagePane.setName("messagePane"); // NOI18N

        JScrollPane scrollPane = new JScrollPane(messagePane);
        // This preferred size, not the message length, sets the dialog size after pack; longer
        // messages scroll.
        scrollPane.setPreferredSize(new Dimension(500, 250));

        closeButton = new JButton("Close");
        closeButton.setName("closeButton"); // NOI18N
        closeButton.addActionListener((ActionEvent evt) -> dispose());

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(closeButton);

        JPanel contentPanel = new JPanel(new BorderLayout(0, 6));
        contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        contentPanel.add(scrollPane, BorderLayout.CENTER);
        contentPanel.add(buttonPanel, BorderLayout.SOUTH);

        getContentPane().add(contentPanel);
        // As the default button, Close also reacts to Enter.
        getRootPane().setDefaultButton(closeButton);
        pack();
    }

    /**
     * @param message the conflict message; null shows nothing
     */
    private void setMessage(String message) {
        String text = (message != null) ? message : "";
        // Trimmed and lower-cased first, so a message starting with blanks or "<HTML>" is still
        // rendered as HTML.
        if (text.trim().toLowerCase().startsWith("<html>")) {
            // The content type is set before setText because JEditorPane parses the text with the
            // editor kit of the current type.
            messagePane.setContentType("text/html");
        } else {
            messagePane.setContentType("text/plain");
        }
        messagePane.setText(text);
        // Moves the caret to the start so a long message is shown from its top.
        messagePane.setCaretPosition(0);
    }
}
