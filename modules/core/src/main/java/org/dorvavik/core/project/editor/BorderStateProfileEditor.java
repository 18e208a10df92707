/*
 * Lets a property sheet show and edit a BorderStateProfileType: the shown text is a fixed bundle
 * message, typed text is ignored, and editing happens in a custom BorderStateProfileEditorDlg.
 * Each getCustomEditor call builds a new modal dialog, passes this editor to it, and gives it a
 * new BorderStateProfileType made from the current value. setValue replaces a null value with a
 * default instance and fires a property change.
 */
package org.dorvavik.core.project.editor;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.util.NbBundle;
import org.dorvavik.core.project.types.BorderStateProfileType;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Property Editor for the border state profile property type.
 * It provides a text description and a custom editor BorderStateProfileEditorDlg.
 */
public class BorderStateProfileEditor extends PropertyEditorSupport implements ExPropertyEditor
{

    /**
     * Starts with a default instance, so getValue does not return null before a value is set.
     */
    private BorderStateProfileType borderStateProfileType = new BorderStateProfileType();

    @Override
    public String getAsText()
    {
        return NbBundle.getMessage(BorderStateProfileEditor.class, "BORDER_PROFILE");
    }


    /**
     * Typed text is ignored, so the value can change only through setValue.
     */
    @Override
    public void setAsText(String value)
    {
    }


    @Override
    public Object getValue()
    {
        return (borderStateProfileType);
    }


    @Override
    public void setValue(Object value)
    {
        if (value != null)
        {
            borderStateProfileType = (BorderStateProfileType) value;
        }
        else
        {
            // A null value becomes a new default instance, so getValue never returns null.
            borderStateProfileType = new BorderStateProfileType();
        }

        firePropertyChange();
    }


    @Override
    public Component getCustomEditor()
    {
        // The dialog gets this editor and a new BorderStateProfileType built from the current
        // value, not the current object itself.
        BorderStateProfileEditorDlg borderProfileEditorDlg = new BorderStateProfileEditorDlg(
                UIUtils.getRCPMainWindow(), true, this);

        borderProfileEditorDlg.setValue(new BorderStateProfileType(borderStateProfileType));
        UIUtils.decorateDialog(UIUtils.getRCPMainWindow(), borderProfileEditorDlg);

        return borderProfileEditorDlg;
    }


    @Override
    public boolean supportsCustomEditor()
    {
        return true;
    }


    /**
     * The property environment is not used.
     */
    @Override
    public void attachEnv(PropertyEnv env)
    {
    }
}
