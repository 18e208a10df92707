/*
 * Filters every insertion into the name field, so typed or pasted text keeps only ASCII letters,
 * digits and underscores.
 */
package org.dorvavik.core.project.wizzard;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.dorvavik.utilities.system.SystemUtils;

/**
 * Document for the project name field. It accepts only the characters allowed in a project name
 * ([0-9a-zA-Z_]); any other character is dropped with a beep.
 */
class StringPlainDocument extends PlainDocument {

    StringPlainDocument() {
    }

    @Override
    public void insertString(int offs, String text, AttributeSet attributes) {
        // A null insert is ignored.
        if (text == null) {
            return;
        }
        char[] source = text.toCharArray();
        char[] result = new char[source.length];
        int j = 0;
        // Example: pasting "my-proj 1" inserts "myproj1" and beeps twice.
        for (char c : source) {
            if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '_') {
                result[j++] = c;
            } else {
                Toolkit.getDefaultToolkit().beep();
            }
        }
        try {
            // Only the first j accepted characters are inserted. If every character was rejected,
            // an empty string is inserted and the text is unchanged.
            super.insertString(offs, new String(result, 0, j), attributes);
        } catch (BadLocationException ex) {
            // On a bad offset the error is printed and nothing is inserted.
            SystemUtils.printStackTrace(ex, true);
        }
    }
}
