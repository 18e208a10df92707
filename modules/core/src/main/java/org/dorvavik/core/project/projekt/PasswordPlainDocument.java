/*
 * Filters every insertion into the field. Characters in the accepted range are kept in their
 * order, every other character is dropped with one beep each, and only the filtered text is passed
 * to PlainDocument at the same offset. Pasted text goes through the same filter as typed text.
 */
package org.dorvavik.core.project.projekt;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.dorvavik.utilities.system.SystemUtils;

/**
 * Document for password fields. Only plain printable ASCII characters (space to '~') are
 * accepted; any other character is dropped with a beep, so the stored password can always be
 * typed again on any keyboard layout.
 */
public class PasswordPlainDocument extends PlainDocument {

    public PasswordPlainDocument() {
        super();
    }

    @Override
    public void insertString(int offs, String text, AttributeSet attributes) {
        // A null text inserts nothing and does not beep.
        if (text == null) {
            return;
        }
        char[] source = text.toCharArray();
        // Sized for the case where every character is kept; j counts the kept ones. For "a\tb" the
        // result is "ab" with j = 2 and one beep.
        char[] result = new char[source.length];
        int j = 0;
        for (char c : source) {
            if (c >= 0x20 && c <= 0x7e) {
                result[j++] = c;
            } else {
                Toolkit.getDefaultToolkit().beep();
            }
        }
        try {
            // When every character is dropped, an empty string is inserted.
            super.insertString(offs, new String(result, 0, j), attributes);
        } catch (BadLocationException ex) {
            // A bad offset is printed rather than thrown, and nothing is inserted.
            SystemUtils.printStackTrace(ex, true);
        }
    }
}
