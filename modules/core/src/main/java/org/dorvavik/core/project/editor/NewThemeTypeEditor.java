/*
 * Edits a theme property as a combo box of theme names. attachEnv loads the options from the theme
 * handler when the property descriptor carries a Lookup. setValue stores a new value and fires a
 * change event only when it differs from the current one.
 */
package org.dorvavik.core.project.editor;

import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.util.Lookup;
import org.dorvavik.core.object.handler.api.IThemeHandler;
import org.dorvavik.core.object.handler.impl.ThemeHandlerImpl;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;

/**
 * This class is a Theme Editor.
 *
 */
public class NewThemeTypeEditor extends StringComboBoxEditor {

    private final String theme;
    private AbstractSingularObject object;

    public NewThemeTypeEditor() {
        super();
        theme = "";
        object = null;
    }

    @Override
    public void setValue(Object newValue) {
        // No change
        if ((value != null) && value.equals(newValue)) {
            // An equal value, or null when already null, returns early without a change event.
            return;
        } else if (value == null && newValue == null) {
            return;
        }

        if (object != null) {
        }

        value = newValue;

        firePropertyChange();
    }

    /**
     * Get the theme options and the edited object from Environment.
     *
     * @param env The given environment.
     */
    @Override
    public void attachEnv(PropertyEnv env) {
        Lookup lookup = (org.openide.util.Lookup) env.getFeatureDescriptor().getValue("Lookup");
        if (lookup != null) {
            IThemeHandler themeHandler = ThemeHandlerImpl.getDefault();
            setInputOptions(themeHandler.getAllThemeInputOptions());
            // Options are loaded only when a Lookup is present; without one the inherited options
            // stay as they were.
            object = lookup.lookup(AbstractSingularObject.class);
        }
    }
}
