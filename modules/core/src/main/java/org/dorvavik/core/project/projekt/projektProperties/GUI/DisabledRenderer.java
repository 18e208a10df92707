/*
 * Renders each table cell as plain text in one shared label inside an inner panel, and setState
 * can grey that label out. Every cell gets that same inner panel, not the renderer itself.
 */
package org.dorvavik.core.project.projekt.projektProperties.GUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class DisabledRenderer extends JPanel implements TableCellRenderer, StateInterface {

    private final JPanel disabledPanel;
    private final JLabel disabledLabel;

    public DisabledRenderer() {
        disabledPanel = new JPanel();
        disabledPanel.setLayout(new BorderLayout());
        disabledLabel = new JLabel();
        disabledLabel.setBackground(Color.GRAY);
        disabledPanel.add(disabledLabel, BorderLayout.CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        String propertyValue;
        // A null cell value shows as empty text, which also clears the text left from the last
        // cell drawn.
        if (value != null) {
            propertyValue = value.toString();
        } else {
            propertyValue = "";
        }
        disabledLabel.setText(propertyValue);
        return disabledPanel;
    }

    @Override
    public void setState(boolean state) {
        // Only true changes the label; false leaves it as it is.
        if (state) {
            disabledLabel.setEnabled(false);
        }
    }
}
