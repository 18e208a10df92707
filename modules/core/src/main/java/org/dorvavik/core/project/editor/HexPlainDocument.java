/*
 * Limits a Swing text document to a whole number in decimal or 0x hex. Each insertion is checked
 * against the full text it would produce, and a failing insertion is dropped with a beep.
 */
package org.dorvavik.core.project.editor;

import java.awt.Toolkit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class HexPlainDocument extends PlainDocument {

    String indexPattern = "[0-9, A-F, a-f,x]";
    Pattern patternNum = Pattern.compile(indexPattern);
    Matcher matcher = null;

    @Override
    public void insertString(int offs, String text, AttributeSet attrs) {
        String finalString = "";
        try {
            if (text == null) {
                return;
            }
            matcher = patternNum.matcher(text);
            // The text passes this check if any one of its characters matches the class above.
            if (!matcher.find()) {
                Toolkit.getDefaultToolkit().beep();
                return;
            }
            String existingText = this.getText(0, this.getLength());
            if (existingText == null) {
                existingText = "";
            }
            StringBuffer buff = new StringBuffer(existingText);
            buff.insert(offs, text);
            finalString = buff.toString();
            if (!finalString.equals("0x")) {
                // A leading 0 without x goes to parseLong as decimal, because Long.decode would
                // read it as octal. So "012" is twelve here, not ten, while "0x1F" goes to decode
                // and gives 31.
                if (finalString.startsWith("0") && !finalString.startsWith("0x") && !finalString.startsWith("0X")) {
                    Long.parseLong(finalString);
                } else {
                    Long.decode(finalString);
                }
            }
            super.insertString(offs, text, attrs);
        } catch (BadLocationException | NumberFormatException ex) {
            Toolkit.getDefaultToolkit().beep();
        }
    }
}
