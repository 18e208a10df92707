/*
 * Renders each combo box cell as a color swatch. A single panel instance is reused for every cell:
 * it stores the cell's Color and paints it, and paints a white cell labelled None for the null
 * entry.
 */
package org.dorvavik.core.project.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;

import org.openide.util.NbBundle;

public class LedComboRenderer extends JPanel implements ListCellRenderer<Object>
{
    private Color color;

    public LedComboRenderer() 
    {
        this.setBorder(new CompoundBorder(new MatteBorder(1,10,1,10,Color.white),new LineBorder(Color.black)));
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list,
            Object value, int index, boolean isSelected, boolean cellHasFocus) 
    {
        // The selection and focus flags are ignored, so a selected cell looks the same as the
        // others; a non-null value that is not a Color fails this cast.
        this.color = (Color) value;
        return this;
    }

    @Override
    public void paint(Graphics g) 
    {
        int width = getWidth();
        int height = getHeight();
        if(color == null)
        {
            g.setColor(Color.WHITE);
            g.fillRect(2, 1, width-2, height-2);
            g.setColor(Color.BLACK);
            g.drawString(NbBundle.getMessage(LedComboRenderer.class, "None"), 10, 10);
        }
        else
        {
            g.setColor(color);
            // Fills from x 2 to the width minus 2, leaving a thin margin on both sides.
            g.fillRect(2, 1, width-4, height-2);
        }
        g.dispose();
    }
}
