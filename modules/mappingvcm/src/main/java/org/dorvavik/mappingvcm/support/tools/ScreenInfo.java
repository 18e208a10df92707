package org.dorvavik.mappingvcm.support.tools;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;

/**
 * This class is a helper class to get some information about your main screen.
 */
public class ScreenInfo {

    /**
     * Detects the main screen size in pixel.
     * 
     * @return Returns the screen size in pixel.
     */
    public static Dimension detectScreenSize() {
        return Toolkit.getDefaultToolkit().getScreenSize();
    }

    /**
     * Calculates the center position of a used frame.
     * 
     * @return Returns the center position of a used frame.
     */
    public static Point centerFramePosition(final Dimension frameSize) {
        // Integer division truncates. Example: screen 1920x1080 and frame 800x600 give (560, 240).
        // A frame larger than the screen gives negative coordinates.
        Point point = new Point((detectScreenSize().width / 2) - (frameSize.width / 2), (detectScreenSize().height / 2)
                - (frameSize.height / 2));
        return point;
    }

    /**
     * Private constructor that prevents Instantiation of this class.
     */
    private ScreenInfo() {

    }

}
