/*
 * The constructor builds the whole dialog: the message label above an indeterminate progress bar,
 * packed to its natural size and centred on the owner. There is nothing to call afterwards except
 * showing and disposing it.
 */
package org.dorvavik.core.project.nodes;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

/**
 * Small notification shown while a page or alarm is loaded: the message and an
 * indeterminate progress bar. It cannot be closed by the user; the caller disposes it.
 */
@SuppressWarnings("serial")
public class LoadNotificationDlg extends JDialog {

    /**
     * @param parent the owner frame
     * @param modal whether the dialog blocks its owner while shown
     * @param title the window title
     * @param message the text shown above the progress bar
     */
    public LoadNotificationDlg(Frame parent, boolean modal, String title, String message) {
        super(parent, title, modal);
        // The window's close button is ignored, so the dialog stays until the caller hides or
        // disposes it.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setResizable(false);

        JLabel messageLabel = new JLabel(message);
        JProgressBar progressBar = new JProgressBar();
        // Indeterminate because no amount of progress is reported; the bar only shows that work is
        // going on.
        progressBar.setIndeterminate(true);

        JPanel content = new JPanel(new BorderLayout(0, 8));
        content.setBorder(BorderFactory.createEmptyBorder(12, 16, 12, 16));
        content.add(messageLabel, BorderLayout.NORTH);
        content.add(progressBar, BorderLayout.CENTER);
        setContentPane(content);

        // pack runs before setLocationRelativeTo, so centring uses the final size.
        pack();
        setLocationRelativeTo(parent);
    }
}
