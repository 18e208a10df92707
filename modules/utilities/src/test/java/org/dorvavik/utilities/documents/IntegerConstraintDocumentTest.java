/*
 * Checks that a document built with bounds 10 and 20 drops a lone "5" but keeps "1" then "5",
 * ending as "15".
 */
package org.dorvavik.utilities.documents;

import static org.junit.Assert.assertEquals;

import javax.swing.text.BadLocationException;

import org.junit.Test;

public class IntegerConstraintDocumentTest {

    @Test
    public void valueBelowMinimumIsRefusedWhileTypingUpToItIsKept() throws BadLocationException {
        final IntegerConstraintDocument document = new IntegerConstraintDocument(10, 20);
        document.insertString(0, "5", null);
        assertEquals("", document.getText(0, document.getLength()));
        // "1" is also below 10, yet the final assertion expects it kept, since typing can still
        // reach a value in range.
        document.insertString(0, "1", null);
        document.insertString(1, "5", null);
        assertEquals("15", document.getText(0, document.getLength()));
    }
}
