package org.dorvavik.protocol.canfreestyle;

import java.awt.Component;

import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.project.editor.StringComboBoxEditor;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Property editor whose custom editor is the CAN ID mask configuration dialog.
 */
public class CANIDMaskEditor extends StringComboBoxEditor {
    // -- private variables

    private CANIDmaskConfigDlg CANIDMaskDlg;

    /**
     * Returns the CAN ID mask configuration dialog, created on first use.
     *
     * @return
     */
    @Override
    public Component getCustomEditor() {
        // The dialog is created on the first call and the same instance is returned afterwards.
        if (CANIDMaskDlg == null) {
            CANIDMaskDlg = new CANIDmaskConfigDlg(UIUtils.getRCPMainWindow(), true);
            UIUtils.decorateDialog(UIUtils.getRCPMainWindow(), CANIDMaskDlg, BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon());
        }
        return CANIDMaskDlg;
    }

    /**
     * If the editor returns a not null Component in <code>getCustomEditor</code> this method should return true.
     *
     * @return
     */
    @Override
    public boolean supportsCustomEditor() {
        // True because getCustomEditor() never returns null.
        return true;
    }
}
