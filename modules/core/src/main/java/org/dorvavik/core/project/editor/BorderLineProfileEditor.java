/*
 * Lets a property sheet show and edit a BorderLineProfileType: it always shows the same bundle
 * text whatever the value, ignores typed text, and edits only through a BorderLineProfileDlg.
 * getCustomEditor gives a new modal dialog a new BorderLineProfileType built from the current
 * value, and passes this editor so that OK returns the result through setValue, which fires a
 * property change.
 */
package org.dorvavik.core.project.editor;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.util.NbBundle;
import org.dorvavik.core.project.types.BorderLineProfileType;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Property Editor for the border line profile property type.
 * It provides a text description and a custom editor BorderLineProfileDlg.
 */
public class BorderLineProfileEditor extends PropertyEditorSupport implements ExPropertyEditor
{
    /**
     * Starts with a default profile, so getValue does not return null before a value is set.
     */
    private BorderLineProfileType borderLineProfileType = new BorderLineProfileType("OpenForInput", null);

    @Override
    public String getAsText()
    {
        String msg = NbBundle.getMessage(BorderLineProfileEditor.class, "BORDER_LINE_PROFILE");
        return msg;
    }


    /**
     * Typed text is ignored, so the value can change only through setValue, for example from the
     * dialog's OK.
     */
    @Override
    public void setAsText(String text) throws IllegalArgumentException
    {
    }


    @Override
    public Object getValue()
    {
        return (borderLineProfileType);
    }


    @Override
    public void setValue(Object value)
    {
        if (value != null)
        {
            borderLineProfileType = (BorderLineProfileType) value;
        }
        else
        {
            // A null value is replaced with a new default profile, so getValue never returns null.
            borderLineProfileType = new BorderLineProfileType("OpenForInput", null);
        }

        firePropertyChange();
    }


    /**
     * Builds a new dialog on every call and gives it a new profile made from the current value
     * instead of the current object itself.
     */
    @Override
    public Component getCustomEditor()
    {
        BorderLineProfileDlg borderLineProfileEditorDlg = new BorderLineProfileDlg(
                UIUtils.getRCPMainWindow(), true, this);

        borderLineProfileEditorDlg.setValue(new BorderLineProfileType(borderLineProfileType));
        UIUtils.decorateDialog(UIUtils.getRCPMainWindow(), borderLineProfileEditorDlg);

        return borderLineProfileEditorDlg;
    }


    /**
     * The property environment is not used.
     */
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
