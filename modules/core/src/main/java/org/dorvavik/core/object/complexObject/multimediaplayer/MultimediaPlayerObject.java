/*
 * Draws a rectangular placeholder panel for a multimedia player. The constructor sizes it from
 * DEFAULT_SIZE adapted to the scene and installs default colors, border settings and a dashed
 * stroke. paint then branches on the transparency flag. When opaque, it fills the background
 * color, stretches any background image over the area and draws the border if enabled. When
 * transparent, it skips the fill and, with the border off, outlines the area with the dashed
 * stroke so the object stays visible.
 */
package org.dorvavik.core.object.complexObject.multimediaplayer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.util.Vector;

import org.dorvavik.core.object.AppBaseDDO;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.core.project.types.BorderStateProfileType;

/**
 * <code>MultimediaPlayerObject</code> renders a frame. 
 * 
 * <p>This is very basic implementation for <code>MultimediaPlayerObject</code></p>
 * 
 */
public class MultimediaPlayerObject extends AppBaseDDO {

    /**
     * Defines the name of the <code>Multimedia Player</code>
     */
    public static final String OBJECT_NAME = "Multimedia Player";
    /**
     * Defines the default size of the <code>Multimedia Player</code>
     */
    public static final Dimension DEFAULT_SIZE = new Dimension(700, 400);
    /**
     * Defines the Min-size of the <code>Multimedia Player</code>
     */
    public static final Dimension DEFAULT_MIN_SIZE = new Dimension(400, 110);     
    /**
     * Origin used for every fill and image draw in paint.
     */
    private static final int ZERO = 0;
    /**
     * Built once in setDefaults from the thickness at that moment, so a later change to
     * borderThickness does not reach this stroke.
     */
    private BasicStroke dashed;
    /**
     * Origin of the dashed outline; paint resets both coordinates to zero on each call.
     */
    private int start_x;
    private int start_y;

    /**
     * Creates a new instance of MultimediaPlayerObject
     * @param abstractSingularObject inits the value
     */
    public MultimediaPlayerObject(AbstractSingularObject abstractSingularObject) {
        super(abstractSingularObject);
        // The default 700x400 size is passed through the scene adaptation before it is applied.
        setSize(getSceneAdaptedSize(DEFAULT_SIZE));
        setDefaults();
        widgetLocationOffset = new Point(0,0);
        start_x = 0;
        start_y = 0;
    }

    private void setDefaults() {
        int BORDER_THICKNESS = 3;
        backGroundColor = new Color(0, 64, 128);
        objectBorderState = "Disabled";
        borderStateProfileType = new BorderStateProfileType();
        Vector<Color> newBorderColors = new Vector<>();
        newBorderColors.add(new Color(0, 0, 0));
        newBorderColors.add(new Color(255, 0, 0));
        newBorderColors.add(new Color(255, 255, 255));
        borderThickness = BORDER_THICKNESS;
        transparency = false;
        drawBorder = true;
        // Created after borderThickness is set, so the stroke is 3 wide; the pattern 8 on, 3 off,
        // 2 on, 3 off gives a dash-dot line.
        dashed = new BasicStroke(borderThickness, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1.0f, new float[]{8, 3, 2, 3}, 0.0f);
    }

    /**
     * Paints the component.
     * @param g the Graphics object to render at.
     */
    @Override
    public void paint(Graphics g) {        
        // Nothing is drawn, not even the border, until the object reports it is ready.
        if (isReadyForPaint()) {
            int width = getWidth();
            int height = getHeight();
            Image backGroundImage = null;
            start_x = ZERO;
            start_y = ZERO;
            Dimension size = getSize();
            if (transparency) {
                setOpaque(false);
                if (this.backGroundImage != null) {
                    backGroundImage = this.backGroundImage.getImage();
                    if (backGroundImage != null) {
                        // The image is stretched to the full width and height, so its aspect ratio
                        // is not kept.
                        g.drawImage(backGroundImage, ZERO, ZERO, width, height, this);
                    }
                }
                if (drawBorder) {
                    drawBorder(g);
                } else {
                    // Works on a copy of the graphics so the dashed stroke does not carry over to
                    // the caller's context.
                    Graphics2D g2D = (Graphics2D) g.create();
                    g2D.setStroke(dashed);
                    // drawRect covers one pixel more than its size, so width - 1 and height - 1
                    // keep the outline inside the bounds: a 700x400 object is outlined from 0 to
                    // 699 and 0 to 399.
                    g2D.drawRect(start_x, start_y, width - 1, height - 1);
                }
            } else {
                g.setColor(backGroundColor);
                // Filled first so the image and border paint over the background color.
                g.fillRect(ZERO, ZERO, width, height);

                if (this.backGroundImage != null) {
                    backGroundImage = this.backGroundImage.getImage();
                    if (backGroundImage != null) {
                        g.drawImage(backGroundImage, ZERO, ZERO, width, height, this);
                    }
                }
                if (drawBorder) {
                    drawBorder(g);
                }
            }
        }
    }
}
