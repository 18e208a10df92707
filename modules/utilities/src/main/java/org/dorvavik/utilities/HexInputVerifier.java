/*
 * Keeps a Swing text component to hexadecimal values within [min, max]. keyTyped drops characters
 * other than hex digits, lowercase 'x', backspace and delete; verify decodes the text, uses
 * defaultValue when decoding fails, clamps the result and writes it back as hex text.
 */
package org.dorvavik.utilities;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

public class HexInputVerifier extends InputVerifier implements KeyListener {

    long max;
    long min;
    long val;
    long defaultValue;
    JComponent textField;

    public HexInputVerifier(JComponent input, long max, long min, long defaultValue) {

        this.max = max;
        this.min = min;

        this.textField = input;

        this.defaultValue = defaultValue;

        input.addKeyListener(this);
    }

    public void setMaxValue(long max) {
        this.max = max;
    }

    public void setMinValue(long min) {
        this.min = min;
    }

    @Override
    public boolean verify(JComponent input) {

        JTextComponent txtInput = (JTextComponent) input;
        String text = txtInput.getText();

        // Add leading 0x if missing
        if (!text.toLowerCase().startsWith("0x")) {
            // Long.decode reads the 0x prefix as hex, so "1F" becomes "0x1F" and decodes to 31.
            text = "0x" + text;
        }
        
        try {
            val = Long.decode(text);
        } catch (NumberFormatException e) {
            val = defaultValue;
        }
        
        // Adjust value according to min and max
        if (val < min) {
            // With min 0 and max 255, "1FF" decodes to 511 and is stored as 255.
            val = min;
        } else if (val > max) {
            val = max;
        }

        // Adjust width
        txtInput.setText(CommonUtils.convertToHexString(val, 1, true, true));

        // Always true, since any input has been replaced by a value in range.
        return true;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        char c = e.getKeyChar();

        // VK_A + 32 is 'a', so both cases of A to F pass.
        if ((c < KeyEvent.VK_A || c > KeyEvent.VK_F)
                && (c < KeyEvent.VK_A + 32 || c > KeyEvent.VK_F + 32)
                && (c < KeyEvent.VK_0 || c > KeyEvent.VK_9)
                && c != KeyEvent.VK_BACK_SPACE
                && c != KeyEvent.VK_DELETE
                && c != 'x') {
            // If we shouldn't accept the character, fully consume it
            e.consume();
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // Event Handler
    }
}
