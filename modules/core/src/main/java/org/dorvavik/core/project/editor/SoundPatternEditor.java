/*
 * Property editor for a SoundPatternType that shows the pattern as a row of 1s and 0s and edits it
 * in a modal dialog. The dialog starts from a new SoundPatternType built from the current value
 * and is given this editor. setValue fires a property change for every value it stores.
 */
package org.dorvavik.core.project.editor;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;
import org.dorvavik.core.project.types.SoundPatternType;
import org.dorvavik.utilities.ui.UIUtils;

@SuppressWarnings("serial")
public class SoundPatternEditor
	extends PropertyEditorSupport
	implements ExPropertyEditor
{
	private SoundPatternType soundPatternType = new SoundPatternType();
	@Override
	public Component getCustomEditor()
	{
		SoundPatternEditorDlg soundPatternEditorDlg = new SoundPatternEditorDlg (WindowManager.getDefault().getMainWindow(),true,this);
		soundPatternEditorDlg.setValue(
			new SoundPatternType (this.soundPatternType));
		UIUtils.decorateDialog(UIUtils.getRCPMainWindow(), soundPatternEditorDlg);
		return soundPatternEditorDlg ;
	}

	@Override
	public String getAsText()
	{
		String val = "";
		if (soundPatternType != null)
		{
			boolean[] pattern = soundPatternType.getPattern();
			// Each step becomes one character, "1" for true and "0" for false, so {true, false,
			// true} reads "101".
			for (int patternIndex = 0; patternIndex < pattern.length; patternIndex++)
			{
				if (pattern[patternIndex])
				{
					val += "1";
				}
				else
				{
					val += "0";
				}
			}
			return val;
		}
		else
		{
			val = NbBundle.getMessage(SoundPatternEditor.class, "VALUE_NOT_SET");
		}
		return val;
	}

	/**
	 * Typed text is ignored; the value changes only through setValue.
	 */
	@Override
	public void setAsText(String value)
	{

	}

	@Override
	public Object getValue()
	{
		return this.soundPatternType;
	}

	@Override
	public void setValue(Object value)
	{
		// A null value is replaced by a new SoundPatternType, so getValue never returns null.
		if (null != value)
		{
			this.soundPatternType = (SoundPatternType) value;
		}
		else
		{
			this.soundPatternType = new SoundPatternType ();
		}
		firePropertyChange();
	}

	@Override
	public void attachEnv(PropertyEnv env)
	{

	}

	@Override
	public boolean supportsCustomEditor()
	{
		return true;
	}
}
