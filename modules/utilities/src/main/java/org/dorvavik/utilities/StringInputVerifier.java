/*
 * Limits a JTextField to at most maxLength characters and blocks listed characters from being
 * typed. The constructor registers the verifier as the field's key listener. keyTyped consumes
 * invalid characters. verify runs when Swing checks the field or when keyPressed sees Enter or
 * Escape; if the text is too long, it shows an error dialog and selects the whole text.
 */
package org.dorvavik.utilities;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.openide.util.NbBundle;

/**
 * This class implements the string verification mechanism that can be used for specific text fields in Creator.
 * 
 * 
 */
public class StringInputVerifier extends InputVerifier implements KeyListener {

	int maxLength;

	String val;

	String invalidCharacters;

	JTextField textField;

	public StringInputVerifier(JComponent input, int max, String invalidChars) {
		this.maxLength = max;
		this.invalidCharacters = invalidChars;
		// The input must be a JTextField, or this cast throws ClassCastException.
		this.textField = (JTextField) input;
		input.addKeyListener(this);
	}

	@Override
	public boolean verify(JComponent input) {
		String text = ((JTextComponent) input).getText();
		try {
			this.val = text;
		} catch (NumberFormatException e) {
			return showErrorMessage();
		}

		// The limit is inclusive: with max 10, ten characters pass and eleven fail.
		if (this.val.length() <= this.maxLength) {
			((JTextComponent) input).setText(text);
			return true;
		} else {
			return showErrorMessage();
		}
	}

	@Override
	public void keyTyped(KeyEvent e) {

		char c = e.getKeyChar();

		boolean invalidChar = CommonUtils.ContainsChar(this.invalidCharacters, c);

		if (invalidChar) {
			// Backspace and delete are never consumed, even if they appear in the invalid
			// characters.
			if (!(c == KeyEvent.VK_BACK_SPACE || c == KeyEvent.VK_DELETE)) {
				e.consume();
			}
		}

	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			if (!verify(this.textField)) {
				// Consuming the key stops further handling of Enter or Escape while the text is
				// too long.
				e.consume();
			}
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// nothing to do
	}

	private boolean showErrorMessage() {

		int answer = 0;

		Object[] options = { "EDIT" };

		String startingMessage = "The Length of the string shoulh be less than";

		String endMessage = "Please Edit the value";

		String title = "INVALID VALUE";

		JOptionPane.showOptionDialog(null, NbBundle.getMessage(StringInputVerifier.class, "Error_Message", Integer.toString(this.maxLength)), title, JOptionPane.YES_NO_OPTION,
				JOptionPane.ERROR_MESSAGE, null, options, options[0]);

		this.textField.selectAll();
		return Boolean.FALSE;
	}

}
