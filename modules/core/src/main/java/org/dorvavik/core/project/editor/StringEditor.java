/*
 * Property editor for strings in which the min and max values bound the length of the trimmed
 * text, not a number. attachEnv reads the limits, unit symbol and optional input pattern from the
 * descriptor's "PropDetails" attribute, and registers this editor as the factory for in-place
 * editors. Editing then goes through one Inplace text field, built on first use. In that field
 * Enter fires a commit event, and Escape restores the last loaded value and fires a cancel event.
 * setAsText checks the length, reports a violation in a dialog and in the output window, and cuts
 * text that is too long.
 */
package org.dorvavik.core.project.editor;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyEditor;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

import org.openide.explorer.propertysheet.InplaceEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.explorer.propertysheet.PropertyModel;
import org.openide.util.NbBundle;
import org.dorvavik.core.datastore.dataManager.interfaces.MemoryInterface;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyDetails;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.ui.UIUtils;

@SuppressWarnings("serial") //$NON-NLS-1$
public class StringEditor
	extends BaseEditor
	implements InplaceEditor.Factory, MemoryInterface
{
	/**
	 * Length bounds used by setAsText; they allow any length until attachEnv or the setters change
	 * them.
	 */
	private int minValue;
	private int maxValue;
	private String unitSymbol;
	private InplaceEditor inplaceEditor;

	DmPropertyDetails propertyDetails = null;

	private final boolean valueSet = false;
	public StringEditor ()
	{
		this(1);
	}

	public StringEditor (int clicks)
	{
		super(clicks);
		this.minValue = Integer.MIN_VALUE;
		this.maxValue = Integer.MAX_VALUE;
		this.unitSymbol = "";
	}

	@Override
	public void freeMemory()
	{
		this.unitSymbol = null;
		this.inplaceEditor = null;
	}
	public void setMinimumValue(int min)
	{
		this.minValue = min;
	}

	public void setMaximumValue(int max)
	{
		this.maxValue = max;
	}

	public void setUnitSymbol(String unitSymbol)
	{
		this.unitSymbol = unitSymbol;
	}

	@Override
	public void attachEnv(PropertyEnv env)
	{
		// Without a "PropDetails" attribute, the current bounds and unit are kept.
		propertyDetails = (DmPropertyDetails) env.getFeatureDescriptor().getValue("PropDetails"); //$NON-NLS-1$
		if (null != propertyDetails)
		{
			// The limits are longs narrowed to int with clamping, so a maximum of 5,000,000,000
			// becomes Integer.MAX_VALUE instead of wrapping around.
			if (propertyDetails.getMinimumValue().longValue() < Integer.MIN_VALUE)
			{
				this.minValue = Integer.MIN_VALUE;
			}
			else
			{
				this.minValue = propertyDetails.getMinimumValue().intValue();
			}

			if (propertyDetails.getMaximumValue().longValue() > Integer.MAX_VALUE)
			{
				this.maxValue = Integer.MAX_VALUE;
			}
			else
			{
				this.maxValue = propertyDetails.getMaximumValue().intValue();
			}

			this.unitSymbol = propertyDetails.getUnitSymbol();
		}
		// The factory is registered even without details, so the Inplace field is used for every
		// property.
		env.registerInplaceEditorFactory(StringEditor.this);
	}

	@Override
	public Object getValue()
	{
		return this.strValue;
	}

	@Override
	public String getAsText()
	{
		String newValue = (String)getValue();
		if (null == newValue)
		{
			// A null value shows "Value not set" only when the details forbid null; otherwise null
			// is returned.
			if (null != propertyDetails && !propertyDetails.nullValueAllowed())
			{
				String finalValue = "Value not set"; //$NON-NLS-1$
				return finalValue;
			}
			else
			{
				return null;
			}
		}

		// The unit comes from the details, not from the unitSymbol field, so setUnitSymbol does
		// not affect this text.
		if (null != propertyDetails && null != propertyDetails.
			getUnitSymbol())
		{

			String conactinatedValue = getValue().toString() +
									   this.propertyDetails.
									   getUnitSymbol();
			return conactinatedValue;
		}

		return getValue().toString();
	}

	@Override
	public void setAsText(String newValue)
	{
		String newVal = newValue;
		// Input must be non-null, and it is trimmed before the length checks.
		newVal = newVal.trim();

		// With min 1 and max 5, "abc" is stored and "" reports an empty value. "abcdefg" reports
		// the range and stores "abcde". Non-empty text shorter than min is reported and not
		// stored.
		if ((newVal.length() >= minValue) && newVal.
			length() <= maxValue)
		{
			setValue(newVal);
		}
		else if (newVal.length() == 0)
		{
			showErrorMessage(true);
		}
		else
		{
			showErrorMessage(false);
			if ((newVal.length() > minValue) &&
				newVal.length() > maxValue)
			{
				// Keeps the first maxValue characters of the trimmed text.
				newVal = newVal.substring(0, maxValue);
				setValue(newVal);
			}
		}

	}
	/**
	 * The value is held as text, converted with toString.
	 */
	private String strValue;
	@Override
	public void setValue(Object value)
	{
		if (null != value)
		{
			strValue = value.toString();
		}
		else
		{
			strValue = null;
		}
		firePropertyChange();
	}

	private void showErrorMessage(boolean empty)
	{

		String title = NbBundle.getMessage(StringEditor.class,
 "INVALID_VALUE");
		String propertyName = (null != propertyDetails) ? propertyDetails.getDisplayName() : "Value"; //$NON-NLS-1$
		if (empty)
		{
			// No empty-value dialog is shown when the details allow null.
			if (null == this.propertyDetails || !this.propertyDetails.nullValueAllowed())
			{
				JOptionPane.showMessageDialog(UIUtils.
											  getRCPMainWindow(),
											  propertyName +
											  " can not be empty. Please enter some value.", //$NON-NLS-1$
											  title,
											  JOptionPane.ERROR_MESSAGE);
				CommonUtils.displayOutputMessage("Value can not be empty. Please enter some value.");
			}
		}
		else
		{
			String startingMessage = "Length of the " + propertyName + " must be between"; //$NON-NLS-1$
			String midMessage = NbBundle.getMessage(StringEditor.class,
 "AND");
			String endMessage = NbBundle.getMessage(StringEditor.class,
		   "VALUE_ABOVE_MAX_LENGTH_WILL_BE_STRIPPED");
			// Builds the message from localized parts and the current bounds, giving for example
			// "... between 1 and 5. " followed by the note about stripping.
			String message = startingMessage + " " + minValue + " " + midMessage + " " + maxValue + ". " + endMessage; //$NON-NLS-1$

			JOptionPane.showMessageDialog(UIUtils.
										  getRCPMainWindow(),
										  message,
										  title,
										  JOptionPane.ERROR_MESSAGE);
			CommonUtils.displayOutputMessage(message);
		}

	}

	@Override
	public InplaceEditor getInplaceEditor()
	{
		// One Inplace is created on first use and then reused. After freeMemory drops it, the next
		// call builds a new one, which reads the pattern details current at that time.
		if (null == inplaceEditor)
		{
			inplaceEditor = new Inplace();
		}
		return inplaceEditor;
	}

	class Inplace
		implements InplaceEditor, KeyListener
	{

		private JTextField textField;
		private PropertyEditor editor = null;
		private PropertyModel model;
		private Vector<ActionListener> listeners;
		/**
		 * Text last loaded by setValue; Escape restores it.
		 */
		private String originalValue = ""; //$NON-NLS-1$
		Inplace()
		{
			listeners = new Vector<ActionListener> ();
			textField = new JTextField();
			textField.addKeyListener(this);

			textField.setBorder(null);
			Action escapeAction = new AbstractAction ()
			{

				@Override
				public void actionPerformed(ActionEvent e)
				{
					reset();
					fireCancelEvent();
				}
			};

			KeyStroke escapeKeyStroke = KeyStroke.
										getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);

			// Escape is bound through the field's input and action maps; it resets the text before
			// the cancel event is sent.
			textField.getInputMap(JComponent.
								  WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).
			put(escapeKeyStroke, "escape"); //$NON-NLS-1$

			textField.getActionMap().put("escape", //$NON-NLS-1$
 escapeAction);
			// The pattern document is installed only when details with a pattern exist as this
			// Inplace is built; otherwise any text is accepted.
			if (null != StringEditor.this.propertyDetails &&
				StringEditor.this.propertyDetails.
				getPattern() != null)
			{
				textField.setDocument(
					new NamePlainDocument());

			}

			// Enter in a JTextField fires this action, which becomes the commit event.
			textField.addActionListener(new ActionListener ()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					fireCommitEvent();
				}

			});

			textField.addFocusListener(new FocusListener ()
			{

				@Override
				public void focusGained(final FocusEvent e)
				{
					if (!(e.getSource() instanceof JTextField))
					{
						return;
					}
					// The selection runs after the focus event has finished, so the whole text
					// stays selected, ready to be typed over.
					SwingUtilities.invokeLater(new Runnable ()
					{
						@Override
						public void run()
						{
							((JTextComponent)e.getSource()).selectAll();
						}
					});
				}

				@Override
				public void focusLost(final FocusEvent e)
				{
					if (!(e.getSource() instanceof JTextField))
					{
						return;
					}
					// Leaving the field clears the selection, so the cell shows no highlighted
					// text.
					SwingUtilities.invokeLater(new Runnable ()
					{
						@Override
						public void run()
						{
							((JTextComponent)e.getSource()).select(0, 0);
						}
					});
				}

			});
		}

		@Override
		public void connect(PropertyEditor propertyEditor, PropertyEnv env)
		{
			// Loading the editor's value also records it as the value Escape goes back to.
			editor = propertyEditor;
			if (editor != null)
			{
				setValue(editor.getValue());
			}
		}

		@Override
		public javax.swing.JComponent getComponent()
		{

			// Focus is requested after the component has been returned and placed.
			SwingUtilities.invokeLater(new Runnable ()
			{

				@Override
				public void run()
				{
					textField.requestFocus();
				}

			});
			return textField;
		}

		@Override
		public void clear()
		{
			editor = null;
			model = null;
		}

		@Override
		public Object getValue()
		{
			String textValue = textField.getText();
			if (null != textValue)
			{
				return textValue;
			}
			return ""; //$NON-NLS-1$
		}

		@Override
		public void setValue(Object value)
		{
			if (null != value)
			{
				textField.setText(value.toString());
			}
			else
			{
				textField.setText(""); //$NON-NLS-1$
			}

			originalValue = textField.getText();
		}

		@Override
		public boolean supportsTextEntry()
		{
			return true;
		}

		@Override
		public void reset()
		{
			setValue(originalValue);
		}

		@Override
		public KeyStroke[] getKeyStrokes()
		{
			return null;
		}

		@Override
		public PropertyEditor getPropertyEditor()
		{
			return editor;
		}

		@Override
		public PropertyModel getPropertyModel()
		{
			return model;
		}

		@Override
		public void setPropertyModel(PropertyModel propertyModel)
		{
			model = propertyModel;
		}

		@Override
		public boolean isKnownComponent(Component component)
		{
			// Lets the caller tell a focus move within this editor from focus leaving it.
			return component == textField || textField.
			isAncestorOf(component);
		}

		@Override
		public void addActionListener(ActionListener al)
		{
			listeners.add(al);
		}

		@Override
		public void removeActionListener(ActionListener al)
		{
			listeners.remove(al);
		}

		/**
		 * Sends each registered listener an event whose command is "success"; fireCancelEvent
		 * sends "failure" the same way.
		 */
		public void fireCommitEvent()
		{
			ActionEvent evt;
			evt = new ActionEvent (this, 0, "success"); //$NON-NLS-1$

			for (int i = 0; i < listeners.size(); i++)
			{
				listeners.get(i).actionPerformed(evt);

			}
		}

		public void fireCancelEvent()
		{
			ActionEvent evt;
			evt = new ActionEvent (this, 0, "failure"); //$NON-NLS-1$

			for (int i = 0; i < listeners.size(); i++)
			{
				listeners.get(i).actionPerformed(evt);

			}
		}

		@Override
		public void keyTyped(KeyEvent e)
		{

		}

		@Override
		public void keyPressed(KeyEvent e)
		{

		}

		@Override
		public void keyReleased(KeyEvent e)
		{

		}

		private class NamePlainDocument
			extends PlainDocument
		{

			String	indexPattern;
			Pattern	patternNum;
			Matcher	matcher;

			NamePlainDocument ()
			{
				this.matcher = null;
				this.indexPattern = StringEditor.this.
									propertyDetails.
									getPattern();
				// The pattern is compiled once per document, so an invalid pattern throws as soon
				// as the Inplace is built.
				this.patternNum = Pattern.
								  compile(
					this.indexPattern);
			}

			@Override
			public void insertString(int offs, String text,
									 AttributeSet attributes)
			{
				try
				{
					if (null == text)
					{
						return;
					}

					// find accepts a whole chunk if any part of it matches. With pattern "[a-z]",
					// the paste "1a" is accepted whole, while "12" is rejected with a beep.
					this.matcher = this.patternNum.matcher(text);
					if (this.matcher.find())
					{

						String existingText = getText(0, getLength());
						if (null == existingText)
						{
							existingText = ""; //$NON-NLS-1$
						}
						StringBuilder buff = new StringBuilder (existingText);
						buff.insert(offs, text);
						super.insertString(offs, text,
										   attributes);
					}
					else
					{
						Toolkit.getDefaultToolkit().
						beep();
					}
				}
				catch (BadLocationException | NumberFormatException ex)
				{
					// A bad offset also beeps instead of throwing.
					Toolkit.getDefaultToolkit().beep();
				}
			}
		}
	}

}
