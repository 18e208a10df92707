/*
 * A property-sheet editor for an easing-curve setting, stored as an int key into the animation
 * handler's curve collection, with -1 meaning unset. Editing goes through a modal EasingCurveDlg
 * that opens with the current key preselected. The dialog's OK button calls back into setValue,
 * which stores the new key and notifies listeners.
 */
package org.dorvavik.core.project.editor;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.dorvavik.core.gui.animations.DmAnimation;
import org.dorvavik.core.gui.animations.EasingCurve;
import org.dorvavik.core.gui.animations.handler.impl.AnimationHandlerImpl;
import org.dorvavik.utilities.ui.UIUtils;

public class EasingCurveEditor extends PropertyEditorSupport implements ExPropertyEditor {

    /**
     * -1 marks that no curve is chosen; getAsText and the dialog treat any negative value the same
     * way.
     */
    private int easingCurve = -1;
    private final DmAnimation dmAnimation = null;

    @Override
    public Component getCustomEditor() {
        EasingCurveDlg easingCurveDlg = new EasingCurveDlg(UIUtils.getRCPMainWindow(), true, this);
        // Preselects the current curve so that its thumbnail shows the selection overlay.
        easingCurveDlg.setValue(easingCurve);

        UIUtils.decorateDialog(UIUtils.getRCPMainWindow(), easingCurveDlg);
        return easingCurveDlg;
    }

    @Override
    public String getAsText() {
        EasingCurve easingCurveObject = null;

        if (easingCurve >= 0) {
            easingCurveObject = AnimationHandlerImpl.getDefault().getEasingCurves().get(easingCurve);
        }
        // Shows the curve's value, then " - ", then its name, for example "3 - " followed by the
        // name; a negative key shows "Value not set".
        return easingCurveObject != null ? easingCurveObject.getValue() + " - " + easingCurveObject.getName()
                : "Value not set";
    }

    @Override
    public void setAsText(String text) throws IllegalArgumentException {

    }

    @Override
    public Object getValue() {
        // Autoboxed to an Integer, so this returns -1 when nothing is set.
        return easingCurve;
    }

    @Override
    public void setValue(Object value) {
        if (value != null) {
            // A non-Integer value throws ClassCastException, and null keeps the old key while
            // listeners are still notified.
            easingCurve = (Integer) value;
        }
        firePropertyChange();
    }

    @Override
    public boolean supportsCustomEditor() {
        // Tells the property sheet to offer the dialog from getCustomEditor.
        return true;
    }

    @Override
    public void attachEnv(PropertyEnv env) {
    }

}
