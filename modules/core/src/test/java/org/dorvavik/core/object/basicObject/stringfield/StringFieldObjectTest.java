package org.dorvavik.core.object.basicObject.stringfield;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * A string field without a font attribute paints preview text of several rows, with and without
 * wrapping, and keeps right-aligned rows inside its border.
 */
public class StringFieldObjectTest {

    private static StringFieldObject paintableField() {
        return new StringFieldObject(null) {
            @Override
            protected boolean isReadyForPaint() {
                return true;
            }
        };
    }

    @Test
    public void multiRowPreviewPaintsWithoutFontAttribute() {
        StringFieldObject field = paintableField();
        field.setPreviewValue("ab\\ncd");
        BufferedImage canvas = new BufferedImage(field.getWidth(), field.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = canvas.createGraphics();
        field.paint(g);
        field.setAutoWrap(true);
        field.paint(g);
        g.dispose();
    }

    @Test
    public void rightAlignedRowsStayInsideTheBorder() {
        StringFieldObject field = paintableField();
        field.setPreviewValue("HH\\nHH");
        field.setHorizontalAllignment(2);
        field.setTransparency(true);
        field.setDrawBorder(false);
        BufferedImage canvas = new BufferedImage(field.getWidth(), field.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = canvas.createGraphics();
        g.setColor(Color.BLACK);
        field.paint(g);
        g.dispose();

        // the outline of a transparent field without border takes the outermost pixels only
        for (int y = 1; y < field.getHeight() - 1; y++) {
            assertEquals("pixel at row " + y, 0, canvas.getRGB(field.getWidth() - 2, y));
        }
    }
}
