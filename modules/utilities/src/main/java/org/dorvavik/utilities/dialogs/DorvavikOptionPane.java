/*
 * Wraps the static JOptionPane dialog methods so that every call passes through getParent, which
 * puts the application main window in place of a null parent. Each method hands its arguments on
 * unchanged and returns JOptionPane's result as is, so return codes keep their JOptionPane
 * meaning. The dialogs are modal and block the caller until they are closed, as JOptionPane's do.
 */
package org.dorvavik.utilities.dialogs;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JOptionPane;

import org.dorvavik.utilities.ui.UIUtils;

/**
 * JOptionPane dialogs that are centred on the application main window when no parent component
 * is given.
 */
public class DorvavikOptionPane {

    public static void showMessageDialog(final Component parentComponent, final Object message) {
        JOptionPane.showMessageDialog(getParent(parentComponent), message);
    }

    public static void showMessageDialog(final Component parentComponent, final Object message, final String title,
            final int messageType) {
        JOptionPane.showMessageDialog(getParent(parentComponent), message, title, messageType);
    }

    public static void showMessageDialog(final Component parentComponent, final Object message, final String title,
            final int messageType, final Icon icon) {
        JOptionPane.showMessageDialog(getParent(parentComponent), message, title, messageType, icon);
    }

    public static int showOptionDialog(final Component parentComponent, final Object message, final String title,
            final int optionType, final int messageType, final Icon icon, final Object[] options, final Object initialValue) {
        // Returns the index of the chosen entry in options, or JOptionPane.CLOSED_OPTION if the
        // dialog is closed without a choice.
        return JOptionPane.showOptionDialog(getParent(parentComponent), message, title, optionType, messageType, icon,
                options, initialValue);
    }

    public static int showConfirmDialog(final Component parentComponent, final Object message, final String title,
            final int optionType) {
        // Returns the JOptionPane constant of the pressed button, for example YES_OPTION, or
        // CLOSED_OPTION.
        return JOptionPane.showConfirmDialog(getParent(parentComponent), message, title, optionType);
    }

    public static int showConfirmDialog(final Component parentComponent, final Object message, final String title,
            final int optionType, final int messageType) {
        return JOptionPane.showConfirmDialog(getParent(parentComponent), message, title, optionType, messageType);
    }

    public static int showConfirmDialog(final Component parentComponent, final Object message, final String title,
            final int optionType, final int messageType, final Icon icon) {
        return JOptionPane.showConfirmDialog(getParent(parentComponent), message, title, optionType, messageType, icon);
    }

    public static Object showInputDialog(final Component parentComponent, final Object message, final String title,
            final int messageType, final Icon icon, final Object[] selectionValues, final Object initialSelectionValue) {
        // Returns the selected or typed value, or null if the user cancels.
        return JOptionPane.showInputDialog(getParent(parentComponent), message, title, messageType, icon, selectionValues,
                initialSelectionValue);
    }

    /**
     * A non-null parent is always kept and only null is replaced, so dialogs opened without a
     * parent appear over the main window rather than at JOptionPane's default position.
     */
    private static Component getParent(final Component parentComponent) {
        return parentComponent != null ? parentComponent : UIUtils.getRCPMainWindow();
    }

    /**
     * Static helpers only.
     */
    private DorvavikOptionPane() {
    }
}
