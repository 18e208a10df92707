/*
 * A property sheet view whose popup menu can be turned off when it is constructed.
 */
package org.dorvavik.core.test.gui;

import org.openide.explorer.propertysheet.PropertySheetView;

/**
 * Property sheet used in the dialogs. The dialogs name it (setName), so the GUI-test tool can
 * find it; the popup menu of the sheet can be switched off.
 */
public class TestablePropertySheetView extends PropertySheetView {

    public TestablePropertySheetView() {
        // The no-argument form keeps the popup enabled.
        this(true);
    }

    /**
     * @param popupEnabled false, to show no popup menu (sorting, description) on the sheet
     */
    public TestablePropertySheetView(boolean popupEnabled) {
        super();
        setPopupEnabled(popupEnabled);
    }
}
