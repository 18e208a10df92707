package org.dorvavik.core.project.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer to show an awt.Color.
 * <p>
 * The color is visualized on the left side of the cell. Next to it the
 * color is represented as a number (alpha, red , green, blue).
 */
public class ColorRenderer implements TableCellRenderer {

    /**
     * One panel is reused for every cell, so each call must reset both the label text and
     * currentColor.
     */
    private final JPanel jpanel = new JPanel();
    private final JLabel label;
    private final JButton button;
    private final JLabel colorLabel;
    private Color currentColor;

    public ColorRenderer() {
        BorderLayout bl = new BorderLayout();
        jpanel.setLayout(bl);
        bl.setHgap(4);
        jpanel.setBackground(Color.WHITE);
        label = new JLabel();

        colorLabel = new JLabel() {

            @Override
            public void paint(Graphics g) {
                g.setColor(Color.BLACK);
                // A fixed 7x10 frame, with the 6x9 fill inside it. super.paint is not called, so
                // the spaces set below are never drawn and only give the label its width.
                g.drawRect(1, 4, 7, 10);

                if (currentColor != null) {
                    g.setColor(currentColor);
                    g.fillRect(2, 5, 6, 9);
                } else {
                    g.setColor(Color.RED);
                    g.drawLine(2, 5, 7, 13);
                    g.drawLine(7, 5, 2, 13);
                }
            }
        };

        colorLabel.setText("   ");
        colorLabel.setOpaque(true);

        label.setBackground(Color.WHITE);
        button = new JButton();
        jpanel.add(button, BorderLayout.EAST);
        jpanel.add(label, BorderLayout.CENTER);
        jpanel.add(colorLabel, BorderLayout.WEST);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        // A non-Color value throws ClassCastException. isSelected and hasFocus are ignored.
        Color newColor = (Color) value;
        if (value != null) {

            // Alpha comes first, so opaque red reads 255,255,0,0.
            label.setText(newColor.getAlpha() + "," + newColor.getRed() + ","
                    + newColor.getGreen() + "," + newColor.getBlue());

            this.currentColor = newColor;
        } else {
            label.setText("No Color");
            this.currentColor = null;
        }
        jpanel.repaint();
        

        return jpanel;

    }
/**
 * Change the  enabled state of the components.
 * <p>
 * 
 * @param state if true than all components will be enabled if it is false than vice versa.
 */
    public void setState(boolean state) {
        if (state) {
            jpanel.setEnabled(true);
            label.setEnabled(true);
            button.setEnabled(true);
            colorLabel.setEnabled(true);

        } else {
            jpanel.setEnabled(false);
            label.setEnabled(false);
            button.setEnabled(false);
            colorLabel.setEnabled(false);
        }
    }
}
