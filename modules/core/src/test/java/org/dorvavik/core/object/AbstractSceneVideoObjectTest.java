package org.dorvavik.core.object;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * A rotated video image turns about its own centre and stays where its alignment puts it.
 */
public class AbstractSceneVideoObjectTest {

    @Test
    public void rotatedCentredImageStaysInTheMiddleOfTheFrame() {
        AbstractSceneVideoObject video = new AbstractSceneVideoObject(null) {
        };
        video.setSize(new Dimension(200, 100));
        BufferedImage red = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
        Graphics2D gr = red.createGraphics();
        gr.setColor(Color.RED);
        gr.fillRect(0, 0, 50, 50);
        gr.dispose();
        video.setVideoImage(red);
        video.setDisplayVideo(AbstractSceneVideoObject.DISPLAY_VIDEO_UNMIRRORED);
        video.setVideoRotation(90);

        BufferedImage canvas = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = canvas.createGraphics();
        video.drawDisplayVideo(g);
        g.dispose();

        // the image is scaled to 100x100 and centred at x 50..150 in the 200x100 frame
        assertEquals(Color.RED.getRGB(), canvas.getRGB(140, 20));
        assertEquals(Color.BLACK.getRGB(), canvas.getRGB(20, 80));
    }
}
