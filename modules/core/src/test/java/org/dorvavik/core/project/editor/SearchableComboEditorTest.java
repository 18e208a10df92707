package org.dorvavik.core.project.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.PlainDocument;

import org.junit.Test;

/**
 * The text field of the manufacturer-code combo turns a "0x" hex code into the matching item and
 * leaves text that is no hex number as it is; its inplace field reads hex digits as hex.
 */
public class SearchableComboEditorTest {

    private static JTextField fieldWithText(SearchableComboEditor editor, String text) {
        JTextField field = (JTextField) editor.getComponent().getEditor().getEditorComponent();
        // The filtering document opens the item popup, which needs a display; a plain one holds
        // the same text.
        field.setDocument(new PlainDocument());
        field.setText(text);
        return field;
    }

    @Test
    public void hexCodeTakesMatchingItem() {
        SearchableComboEditor editor = new SearchableComboEditor(new JTable(), new String[] {"1 - One", "31 - Thirty-one"});
        fieldWithText(editor, "0x1F");
        assertEquals("31 - Thirty-one", editor.getTextFieldComponent().getText());
    }

    @Test
    public void textThatIsNoHexNumberIsKept() {
        SearchableComboEditor editor = new SearchableComboEditor(new JTable(), new String[] {"1 - One"});
        for (String text : new String[] {"0x", "0xG1", "0x80000000"}) {
            fieldWithText(editor, text);
            assertEquals(text, editor.getTextFieldComponent().getText());
        }
    }

    @Test
    public void inplaceFieldReadsHexDigitsLeftWithoutPrefixAsHex() throws Exception {
        SearchableComboEditor.Inplace inplace = (SearchableComboEditor.Inplace) new SearchableComboEditor(new JTable(), new String[] {"1 - One"}).getInplaceEditor();
        for (int prefixChars : new int[] {2, 1}) {
            // The field takes "0xFF" and the user deletes the whole or part of the prefix.
            inplace.textField.setText("0xFF");
            inplace.textField.getDocument().remove(0, prefixChars);
            assertEquals(255L, inplace.getValue());
        }
    }

    @Test
    public void renderingShowsTheCellValueWithoutTakingIt() {
        SearchableComboEditor editor = new SearchableComboEditor(new JTable(), new String[] {"1 - One"});
        editor.setMaximumValue(10);
        editor.setValue(3L);
        // 20 is above the maximum: painting it must not stop on the range error dialog.
        JTextField field = (JTextField) editor.getTableCellRendererComponent(new JTable(), 20L, false, false, 0, 0);
        assertEquals("0x14", field.getText());
        assertEquals(3L, editor.getValue());
    }

    @Test
    public void inplaceFieldIsEditableAfterRendering() {
        SearchableComboEditor editor = new SearchableComboEditor(new JTable(), new String[] {"1 - One"});
        editor.getTableCellRendererComponent(new JTable(), 5L, false, false, 0, 0);
        SearchableComboEditor.Inplace inplace = (SearchableComboEditor.Inplace) editor.getInplaceEditor();
        inplace.connect(editor, null);
        assertTrue(inplace.textField.isEditable());
    }
}
