/*
 * Paints a transparent FrameObject that has a video image but no background image, and checks that
 * the video shows in the middle of the frame.
 */
package org.dorvavik.core.object.basicObject.frame;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * A transparent frame shows its video image also when it has no background image.
 */
public class FrameObjectTest {

    @Test
    public void transparentFrameWithoutBackgroundImagePaintsTheVideo() {
        // The frame is built without a project, and readiness is forced to true so that paint does
        // not stop before drawing.
        FrameObject frame = new FrameObject(null) {
            @Override
            protected boolean isReadyForPaint() {
                return true;
            }
        };
        BufferedImage red = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        Graphics2D gr = red.createGraphics();
        gr.setColor(Color.RED);
        gr.fillRect(0, 0, 10, 10);
        gr.dispose();
        frame.setVideoImage(red);
        frame.setTransparency(true);

        // An ARGB canvas of the frame's size; any pixel the frame does not draw stays fully
        // transparent.
        BufferedImage canvas = new BufferedImage(frame.getWidth(), frame.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = canvas.createGraphics();
        frame.paint(g);
        g.dispose();

        // The centre pixel must be the video's red.
        assertEquals(Color.RED.getRGB(), canvas.getRGB(frame.getWidth() / 2, frame.getHeight() / 2));
    }
}
