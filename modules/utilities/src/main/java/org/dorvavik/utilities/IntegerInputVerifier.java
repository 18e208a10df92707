/*
 * Keeps a Swing text field to a decimal int within [min, max], both inclusive. keyTyped drops
 * everything but digits, backspace and delete; verify parses and range-checks the text, and on
 * failure shows a modal error dialog, selects the field text and returns false. keyPressed runs
 * the same check when Enter or Escape is pressed and consumes the key event only when the value is
 * rejected.
 */
package org.dorvavik.utilities;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class IntegerInputVerifier extends InputVerifier implements KeyListener
{

    int max;
    int min;
    int val;
    
    JTextField textField;
    
    public IntegerInputVerifier(JComponent input, int max, int min)
    {

        // Store max & min
        this.max = max;
        this.min = min;

        // The cast throws ClassCastException if the component is not a JTextField;
        // showErrorMessage relies on this field to select the text.
        this.textField = (JTextField) input;
        // Register key listener
        input.addKeyListener(this);
        
    }

    @Override
    public boolean verify(JComponent input)
    {
        String text;

        text = ((JTextComponent) input).getText();
        
        
        try
        {

            // Empty text, or digits beyond the int range such as 3000000000, fail here and are
            // reported like an out-of-range value.
            val = Integer.parseInt(text);

        } catch (NumberFormatException e)
        {
            // Show the error message

            return showErrorMessage();
        }

        // With min 1 and max 10, "10" passes and "11" fails.
        if ((val >= min) && (val <= max))
        {
            ((JTextComponent) input).setText(text);

                return true;

        } 
        else
        {           
            return showErrorMessage();
        }

    }

    @Override
    public void keyTyped(KeyEvent e)
    {
        char c = e.getKeyChar();

        if ((c < KeyEvent.VK_0 || c > KeyEvent.VK_9)
                && c != KeyEvent.VK_BACK_SPACE && c != KeyEvent.VK_DELETE )
        {
            // If we shouldn't accept the character, fully consume it
            e.consume();
        }
    }

    @Override
    public void keyPressed(KeyEvent e)
    {
        if ((e.getKeyCode() == KeyEvent.VK_ENTER
                || e.getKeyCode() == KeyEvent.VK_ESCAPE)
                && !verify(textField))
        {

            e.consume();
        }
    }

    @Override
    public void keyReleased(KeyEvent e)
    {
        // Event Handler
    }

    private boolean showErrorMessage()
    {
        
        int answer = 0;

        Object[] options =
        {
            "OK"
        };
        String startingMessage = "The value must be between";
        String midMessage = "and";
        String title = "INVALID VALUE";

        // For min 1 and max 10 the message reads "The value must be between 1 and 10." with OK as
        // the only option.
        answer = JOptionPane.showOptionDialog(null, 
                 startingMessage + " " + Integer.toString(min).toUpperCase()
                + " " + midMessage + " " + Integer.toString(max).toUpperCase() + ".\n", title, JOptionPane.OK_OPTION, JOptionPane.ERROR_MESSAGE, null, options,
                options[0]);
        
        textField.selectAll();
        return Boolean.FALSE;
    }
}
