/*
 * Uses the JCheckBox elements themselves as cell renderers: the renderer restyles the element for
 * its row and returns it, and a mouse listener flips the element's selected state on a press
 * inside a row. The check state therefore lives in the model elements and not in the list
 * selection; single selection only marks the highlighted row.
 */
package telrarix.utilities.ui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

/**
 * List that shows its JCheckBox elements as check boxes; a click on a row toggles its check box.
 */
public class CheckBoxList extends JList<JCheckBox> {

    public CheckBoxList() {
        setCellRenderer(new CheckBoxCellRenderer());
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Converts the press position to a row index; the bounds check below decides
                // whether the press really hit that row.
                int index = locationToIndex(e.getPoint());
                // locationToIndex gives the nearest row, so a click below the last row is ignored.
                if (index != -1 && getCellBounds(index, index).contains(e.getPoint())) {
                    JCheckBox checkBox = getModel().getElementAt(index);
                    checkBox.setSelected(!checkBox.isSelected());
                    // The toggled box is not a real child of the list, so nothing repaints it by
                    // itself; the whole list is repainted to show the new state.
                    repaint();
                }
            }
        });
    }

    /**
     * Paints the element check box itself in the list colours.
     */
    private static class CheckBoxCellRenderer implements ListCellRenderer<JCheckBox> {

        @Override
        public Component getListCellRendererComponent(JList<? extends JCheckBox> list, JCheckBox value, int index, boolean isSelected, boolean cellHasFocus) {
            // The same element object is painted every time, so each property is set on every
            // call; otherwise colours from an earlier selected state would remain.
            value.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
            value.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
            value.setEnabled(list.isEnabled());
            value.setFont(list.getFont());
            // No focus ring and no border inside the rows, so each box looks like a plain list
            // entry.
            value.setFocusPainted(false);
            value.setBorderPainted(false);
            return value;
        }
    }
}
