package org.dorvavik.core.project.editor;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.dorvavik.core.project.types.DDOBitMaskType;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * A type editor class for Data types used in Device Data Object
 * BitMasks.
 */
public class DDOBitMaskEditor extends PropertyEditorSupport implements ExPropertyEditor {

    /**
     * Starts as an empty mask, so getValue returns a mask before any setValue.
     */
    private DDOBitMaskType ddoBitmaskType = new DDOBitMaskType();

    /**
     * Returns the Property value as a String.
     * Replacement for method getAsText() of ProperyEditor.
     *
     * @return String
     */
    public String getAsText() {

        if (this.ddoBitmaskType != null) {
            return this.ddoBitmaskType.toString();
        }
        return "No Value Set";
    }

    /**
     * Setting the value from a string is not supported;
     * the text is ignored.
     *
     * @param str ignored text
     */
    public void setAsText(String str) throws IllegalArgumentException {
        // DDOBitMaskType from String is not possible
    }

    /**
     * Reports as is, the Property value.
     */
    @Override
    public Object getValue() {
        return this.ddoBitmaskType;
    }

    /**
     * Sets the Property value; null resets it to an empty bit mask.
     */
    @Override
    public void setValue(Object value) {

        if (value != null) {
            this.ddoBitmaskType = (DDOBitMaskType) value;
        } else {
            // Null becomes an empty mask, so the held value is never null after setValue.
            this.ddoBitmaskType = new DDOBitMaskType();
        }
        firePropertyChange();
    }

    @Override
    public Component getCustomEditor() {
        DDOBitMaskDlg bitMaskDlg = new DDOBitMaskDlg(UIUtils.getRCPMainWindow(), true, this);
        // The dialog gets a new DDOBitMaskType built from the current one, not the held instance.
        // This editor is passed in as well.
        bitMaskDlg.setValue(new DDOBitMaskType(this.ddoBitmaskType));
        UIUtils.decorateDialog(UIUtils.getRCPMainWindow(), bitMaskDlg);
        return bitMaskDlg;
    }

    @Override
    public void attachEnv(PropertyEnv env) {
    }

    @Override
    public boolean supportsCustomEditor() {
        return true;
    }
}
