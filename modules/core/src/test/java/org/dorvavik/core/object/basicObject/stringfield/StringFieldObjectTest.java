package org.dorvavik.core.object.basicObject.stringfield;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * A string field without a font attribute paints preview text of several rows, with and without
 * wrapping.
 */
public class StringFieldObjectTest {

    @Test
    public void multiRowPreviewPaintsWithoutFontAttribute() {
        StringFieldObject field = new StringFieldObject(null) {
            @Override
            protected boolean isReadyForPaint() {
                return true;
            }
        };
        field.setPreviewValue("ab\\ncd");
        BufferedImage canvas = new BufferedImage(field.getWidth(), field.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = canvas.createGraphics();
        field.paint(g);
        field.setAutoWrap(true);
        field.paint(g);
        g.dispose();
    }
}
