/*
 * Restricts text typed or pasted into a Swing text field to digits, ASCII letters, spaces, '@' and
 * '_'. Each inserted string is matched whole against one pattern. A rejected string beeps and
 * leaves the document unchanged, and an accepted one goes on to the plain document.
 */
package org.dorvavik.core.communication.commonutils;

import java.awt.Toolkit;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.openide.util.NbBundle;

/**
 * Document for JTextBox for name input.
 */
public class StringNameDocument extends PlainDocument {
    private static final Logger logger = Logger.getLogger(
            "org.dorvavik.core.communication.process.ProcessConfigurationDlg");
    private final ResourceBundle bundle = NbBundle.getBundle("org/dorvavik/core/communication/process/Bundle");
     Pattern pattern = Pattern.compile("[0-9 A-Z a-z @ _]*");
    Matcher matcher = null;

    @Override
    public void insertString(int offs, String str, AttributeSet a) {
        if (str == null) {
            return;
        }

        // The whole inserted chunk must match, so pasting "ab-c" is refused entirely rather than
        // filtered to "abc"; an empty string matches the star and is passed on.
        matcher = pattern.matcher(str);
        if (!matcher.matches()) {

            Toolkit.getDefaultToolkit().beep();
            return;
        }

        try {
            super.insertString(offs, str, a);
        } catch (BadLocationException ex) {

            // A bad offset is only logged with a message from the bundle; the insertion is dropped
            // and nothing is rethrown to the caller.
            logger.log(Level.SEVERE, bundle.getString("Location_Exception_Raised."), ex);
        }
    }
}
