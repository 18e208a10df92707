/*
 * Swing text model that rejects any insert after which the complete text would no longer match
 * regex, so a field using it only grows into matching text. Removals are not checked.
 */
package org.dorvavik.utilities.documents;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document that only accepts an insert if the whole text afterwards matches a regular expression.
 */
public class RegexConstraintDocument extends PlainDocument {

    private final String regex;

    public RegexConstraintDocument(final String regex) {
        this.regex = regex;
    }

    public String getRegex() {
        return regex;
    }

    @Override
    public void insertString(final int offset, final String text, final AttributeSet attributes) throws BadLocationException {
        if (text == null) {
            return;
        }
        // The check runs on the text as it would read after the insert, not on the inserted piece
        // alone.
        final StringBuilder sb = new StringBuilder(this.getText(0, this.getLength()));
        sb.insert(offset, text);

        // String.matches needs the whole text to match. For example, with [0-9]* typing a into 12
        // gives 12a, which fails, so the insert is dropped without notice.
        if (sb.toString().matches(this.regex)) {
            super.insertString(offset, text, attributes);
        }
    }
}
