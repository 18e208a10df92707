/*
 * Edits a Color property as text of the form "red,green,blue,alpha", paints a small swatch beside
 * that text, and offers a modal color chooser. setValue is the one place that stores the color,
 * derives the displayed text and fires the change event. setAsText parses typed text into a Color,
 * and actionPerformed takes the pick from the shared chooser.
 */
package org.dorvavik.core.project.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.UIManager;

import org.openide.explorer.propertysheet.PropertyEnv;
import org.dorvavik.core.datastore.dataManager.interfaces.MemoryInterface;
import org.dorvavik.utilities.MyColorChooser;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * This class is a new Color Editor.
 *
 */
@SuppressWarnings("serial")
public class NewColorTypeEditor extends BaseEditor implements ActionListener, MemoryInterface {

    private Color color;
    /**
     * Display text, rebuilt on each accepted setValue. It is null after freeMemory, and getAsText
     * then falls back to the placeholder.
     */
    private String colorString;
    private String propertyName;

    @Override
    public void freeMemory() {
        color = null;
        colorString = null;
        propertyName = null;
    }

    @Override
    public Object getValue() {
        return color;
    }

    @Override
    public void setValue(Object value) {
        // No change
        if ((color != null) && color.equals(value)) {
            return;
        } else if (color == null && value == null) {
            return;
        }

        if (value == null) {
            color = null;
        } else if (value instanceof Color) {
            color = (Color) value;
        } else {
            // With assertions disabled, a value of another type leaves color as it was, but the
            // text is still rebuilt and the change event still fires.
            assert (false) : "Object " + value + " is not instanceof Color or null";
        }

        if (color != null) {
            // Example: opaque pure red gives "255,0,0,255".
            colorString = color.getRed() + "," + color.getGreen() + "," + color.getBlue() + "," + color.getAlpha();
        } else {
            colorString = "No Value Set";
        }

        firePropertyChange();
    }

    @Override
    public boolean isPaintable() {
        return true;
    }

    @Override
    public void paintValue(Graphics gfx, Rectangle box) {
        int px;

        if (color != null) {
            Color gfxColor = gfx.getColor();

            // Draws a 10x10 outline centred vertically in the cell and fills a 9x9 square inside
            // it. The original graphics color is then restored, and the text starts 18 pixels to
            // the right to clear the swatch.
            gfx.drawRect(box.x, (box.y + ((box.height / 2) - 5)), 10, 10);
            gfx.setColor(color);
            gfx.fillRect(box.x + 1, (box.y + ((box.height / 2) - 4)), 9, 9);
            gfx.setColor(gfxColor);

            px = 18;
        } else {
            px = 0;
        }

        FontMetrics fm = gfx.getFontMetrics();

        gfx.setColor(UIManager.getColor("TextField.foreground"));
        // The baseline is the box top plus half the spare height plus the ascent, which centres
        // the text vertically.
        gfx.drawString(getAsText(), box.x + px, box.y + ((box.height - fm.getHeight()) / 2) + fm.getAscent());
    }

    /**
     * Get the property name from Environment.
     * @param env The given environment.
     */
    @Override
    public void attachEnv(PropertyEnv env) {
        propertyName = env.getFeatureDescriptor().getDisplayName();
    }

    @Override
    public String getAsText() {
        return colorString != null ? colorString : "No Value Set";
    }

    @Override
    public void setAsText(String text) throws IllegalArgumentException {
        if (text == null) {
            throw new IllegalArgumentException("null parameter");
        }

        text = text.trim();

        // The literal text "null" clears the value.
        if ("null".equals(text)) {
            setValue(null);

            return;
        }

        try {
            int len = text.length();

            if ((len > 0) && (text.contains(","))) {
                String[] rgbArray = text.split(",");
                int rgbSize = rgbArray.length;

                // Example: "10, 20, 30" gives Color(10,20,30,255), and "10,20,30,40" sets alpha
                // 40. With five or more parts the fourth is ignored and alpha stays 255. Text
                // without a comma or with fewer than three parts is ignored. Non-numeric parts end
                // in the caught NumberFormatException with no change. A component outside 0 to 255
                // makes the Color constructor throw IllegalArgumentException.
                if (rgbSize >= 3) {
                    int alpha = 255;
                    int red = Integer.parseInt(rgbArray[0].trim());
                    int green = Integer.parseInt(rgbArray[1].trim());
                    int blue = Integer.parseInt(rgbArray[2].trim());

                    if (rgbSize == 4) {
                        alpha = Integer.parseInt(rgbArray[3].trim());
                    }

                    setValue(new Color(red, green, blue, alpha));
                }
            }
        } catch (java.lang.NumberFormatException e) {
            // Nothing here
        }
    }

    @Override
    public Component getCustomEditor() {
        return MyColorChooser.getDefault().createDialog(UIUtils.getRCPMainWindow(), true, false, color, this, null);
    }

    @Override
    public boolean supportsCustomEditor() {
        return true;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Reads the color from the same shared chooser instance that getCustomEditor built the
        // dialog from.
        setValue(MyColorChooser.getDefault().getColor());
    }
}
