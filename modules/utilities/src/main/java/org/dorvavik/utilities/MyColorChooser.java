package org.dorvavik.utilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;
import javax.swing.JDialog;

import org.dorvavik.utilities.ui.UIUtils;

/**
 * Singleton class for working with color chooser.
 * 
 */
public class MyColorChooser extends JColorChooser {

    private static MyColorChooser INSTANCE;

    /**
     * There is no locking here, so first use should happen on a single thread such as the Swing
     * event thread.
     */
    public static MyColorChooser getDefault() {
        if (INSTANCE == null) {
            INSTANCE = new MyColorChooser();
        }
        return INSTANCE;
    }

    // a private Constructor prevents any other
    // class from instantiating
    private MyColorChooser() {
    }

    /**
     * Return a JDialog for this color chooser, parented to the main window.
     * @param modal whether the dialog is modal
     * @param visible whether the dialog is shown right away
     * @return the created dialog
     */
    public JDialog createDialog(boolean modal, boolean visible) {
        // All overloads delegate to the six-argument version with nulls for the missing arguments.
        return createDialog(null, modal, visible, null, null, null);
    }

    /**
     * Return a JDialog for this color chooser.
     * @param parent parent component, the main window if null
     * @param modal whether the dialog is modal
     * @param visible whether the dialog is shown right away
     * @return the created dialog
     */
    public JDialog createDialog(Component parent, boolean modal, boolean visible) {
        return createDialog(parent, modal, visible, null, null, null);
    }

    /**
     * Return a JDialog for this color chooser.
     * @param parent parent component, the main window if null
     * @param modal whether the dialog is modal
     * @param visible whether the dialog is shown right away
     * @param initialColor color selected initially, unchanged if null
     * @return the created dialog
     */
    public JDialog createDialog(Component parent, boolean modal, boolean visible, Color initialColor) {
        return createDialog(parent, modal, visible, initialColor, null, null);
    }

    /**
     * Return a JDialog for this color chooser.
     * @param parent parent component, the main window if null
     * @param modal whether the dialog is modal
     * @param visible whether the dialog is shown right away
     * @param initialColor color selected initially, unchanged if null
     * @param okListener listener for the OK button
     * @param cancelListener listener for the Cancel button
     * @return the created dialog
     */
    public JDialog createDialog(Component parent, boolean modal,
            boolean visible, Color initialColor, ActionListener okListener, ActionListener cancelListener) {
        if (parent == null) {
            // A null parent falls back to the main window.
            parent = UIUtils.getRCPMainWindow();
        }

        // Set initial color if any
        if (initialColor != null) {
            // The chooser is shared, so this color remains for later dialogs. With null, the
            // previous choice stays selected.
            INSTANCE.setColor(initialColor);
        }

        // The same chooser component goes into every dialog. A Swing component has one parent, so
        // a new dialog takes it from any earlier one.
        JDialog chooserDlg = JColorChooser.createDialog(parent, "Choose Color", modal, INSTANCE, okListener, cancelListener);

        // Decorate the dialog relative to the main window
        UIUtils.decorateDialog(UIUtils.getRCPMainWindow(), chooserDlg);
        if (visible) {
            // When the dialog is also modal, this blocks until it is closed, so the dialog returns
            // already dismissed.
            chooserDlg.setVisible(true);
        }
        return chooserDlg;
    }
}
