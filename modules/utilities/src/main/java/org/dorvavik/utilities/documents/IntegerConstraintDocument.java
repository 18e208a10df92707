package org.dorvavik.utilities.documents;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class IntegerConstraintDocument extends PlainDocument {
	private final int min;

	private final int max;

	private final String regex;

	public IntegerConstraintDocument() {
		this.min = 0;
		this.max = Integer.MAX_VALUE;
		this.regex = "[0-9]*";
	}

	public IntegerConstraintDocument(final int min, final int max) {
		this.min = min;
		this.max = max;
		this.regex = "[0-9]*";
	}

	@Override
	public void insertString(final int offset, final String text, final AttributeSet attributes) throws BadLocationException {
		// The check runs on the text as it would read after the insert, not on the inserted piece
		// alone.
		final StringBuilder sb = new StringBuilder(this.getText(0, this.getLength()));
		sb.insert(offset, text);

		if (sb.toString().matches(this.regex)) {
			try {
				// Integer.decode reads a leading zero as octal, so "08" is refused and "010"
				// yields 8. The empty string and values beyond int range fail here and are
				// dropped.
				final int newValue = Integer.decode(sb.toString());
				// A value below the minimum is refused once no further digit fits under the
				// maximum; before that it may be the start of a number typed digit by digit.
				if (newValue <= this.max && (newValue >= this.min || (long) newValue * 10 <= this.max)) {
					super.insertString(offset, text, attributes);
				}
			} catch (final NumberFormatException nfe) {
				return;
			}
		}
	}

}
