/*
 * Edits an audio output property on the property sheet. getCustomEditor builds a modal dialog that
 * is handed a copy of the held value and this editor, and setValue replaces the held value and
 * notifies listeners. getAsText shows the held value's name, and typed text never changes
 * anything.
 */
package org.dorvavik.core.project.editor;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.windows.WindowManager;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Property editor for an AudioOutputType. The value is edited in the AudioOutputEditorDlg; the
 * text shows the name of the audio file.
 */
@SuppressWarnings("serial")
public class AudioOutputEditor
	extends PropertyEditorSupport
	implements ExPropertyEditor
{
	/**
	 * Starts as a new AudioOutputType, so getValue and getAsText have an instance to read before
	 * the first setValue.
	 */
	private AudioOutputType audioOutputType = new AudioOutputType();

	/**
	 * A new dialog is built on every call, each seeded from the value held at that moment.
	 */
	@Override
	public Component getCustomEditor()
	{
		// The dialog works on a copy; only OK hands the result back through setValue.
		AudioOutputEditorDlg audioOutputEditorDlg = new AudioOutputEditorDlg(WindowManager.getDefault().getMainWindow(), true, this);
		audioOutputEditorDlg.setValue(new AudioOutputType(this.audioOutputType));
		UIUtils.decorateDialog(UIUtils.getRCPMainWindow(), audioOutputEditorDlg);
		return audioOutputEditorDlg;
	}

	@Override
	public String getAsText()
	{
		return this.audioOutputType.getName();
	}

	/**
	 * Typed text is ignored; the value changes only through setValue.
	 */
	@Override
	public void setAsText(String value)
	{

	}

	/**
	 * Returns the held instance itself, so a caller that changes it changes this editor's value
	 * without a property change event.
	 */
	@Override
	public Object getValue()
	{
		return this.audioOutputType;
	}

	/**
	 * The cast throws ClassCastException when the value is not an AudioOutputType.
	 */
	@Override
	public void setValue(Object value)
	{
		// Null is replaced by a new AudioOutputType, so getValue never returns null.
		if (null != value)
		{
			this.audioOutputType = (AudioOutputType) value;
		}
		else
		{
			this.audioOutputType = new AudioOutputType();
		}
		// Fires on every call, including a null value and the instance already held.
		firePropertyChange();
	}

	/**
	 * The property environment is not kept or used.
	 */
	@Override
	public void attachEnv(PropertyEnv env)
	{

	}

	/**
	 * Returning true makes the property sheet offer the dialog from getCustomEditor.
	 */
	@Override
	public boolean supportsCustomEditor()
	{
		return true;
	}
}
