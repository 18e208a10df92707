package org.dorvavik.core.project.undoredo.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.UIManager;

import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.project.undoredo.AbstractDorvavikUndoEdit;
import org.dorvavik.core.project.undoredo.DummyEdit;
import org.dorvavik.utilities.ui.DorvavikUIManager;

/**
 * A custom {@link javax.swing.ListCellRenderer} for a list of {@link AbstractDorvavikUndoEdit}s
 */
public class UnodRedoListRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = -7799441088157759804L;
    /**
     * One label is reused for every cell. Each call must therefore set every property it relies
     * on, or values from the previous row leak through.
     */
    private JLabel label = new JLabel();
    /**
     * The colors are read once, when the class loads. A later look-and-feel change is not
     * reflected here.
     */
    private static final Color FOREGROUND_COLOR = UIManager.getColor("Label.foreground");
    private static final Color BACKGROUND_COLOR = UIManager.getColor("Label.background");
    private static final Color BACKGROUND_SELECTED_COLOR = UIManager.getColor("Table.selectionBackground");
    private static final Color FOREGROUND_SELECTED_COLOR = UIManager.getColor("Label.selectionForeground");

    /**
     * Creates a new {@link UnodRedoListRenderer}
     */
    UnodRedoListRenderer() {
        super();
        label.setOpaque(true);
    }

    /**
     * Return a component that has been configured to display the specified
     * value.
     *
     * @param list The JList we're painting.
     * @param value The value returned by list.getModel().getElementAt(index).
     * @param index The model's index.
     * @param selected is the cell selected
     * @param expanded whether the cell has focus
     *
     * @return A Component that has already been configured to display the
     * specified value.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean expanded) {

        // Assumes the model holds only AbstractDorvavikUndoEdit values. Any other value fails the
        // cast, and null fails at toString.
        AbstractDorvavikUndoEdit edit = (AbstractDorvavikUndoEdit) value;
        ImageIcon icon = null;
        String text = edit.toString();

        if (edit.isAnchor()) {
            text = "[ANCHOR] " + text;
        }

        if (selected) {
            // Prefixes stack in this order, for example "=> [ANCHOR] name" for a selected anchor.
            text = "=> " + text;
        }

        if (edit instanceof DummyEdit) {
            icon = new ImageIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon());
        } else {
            icon = edit.getIcon();
        }

        // Rows after the selected one are drawn disabled. With no selection the index is -1, so
        // every row appears disabled.
        boolean enabled = index <= list.getSelectedIndex();

        if (edit.isIgnoreEdit()) {
            // Applied after the other prefixes so the whole text is struck through, for example
            // "<html><s>=> [ANCHOR] name</s>". The html tag must come first for Swing to render
            // markup.
            text = "<html><s>" + text + "</s>";
        }

        label.setEnabled(enabled);
        label.setIcon(icon);
        label.setText(text);

        // Ignored edits use the warning text color whether or not they are selected. Only the
        // background depends on selection.
        if (selected) {
            label.setBackground(BACKGROUND_SELECTED_COLOR);

            if (edit.isIgnoreEdit()) {
                label.setForeground(DorvavikUIManager.getDefault().getColor("treeNodeWarningText"));
            } else {
                label.setForeground(FOREGROUND_SELECTED_COLOR);
            }
        } else {
            label.setBackground(BACKGROUND_COLOR);

            if (edit.isIgnoreEdit()) {
                label.setForeground(DorvavikUIManager.getDefault().getColor("treeNodeWarningText"));
            } else {
                label.setForeground(FOREGROUND_COLOR);
            }
        }

        return label;
    }
}
