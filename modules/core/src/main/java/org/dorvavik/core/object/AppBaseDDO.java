/*
 * Base Swing component for drawn objects; it holds border and background settings and paints a
 * border from them. The paint-related setters repaint only when the value differs, and object
 * values are compared by reference except the border state, so an equal but distinct Color or
 * image still triggers a repaint. drawBorder paints up to two layers: an image clipped to the
 * border ring, then one-pixel colored rings taken from a state-dependent profile, both shifted by
 * widgetLocationOffset. The inside-border sizes come from the dimension field, while painting uses
 * the component's actual width and height.
 */
package org.dorvavik.core.object;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.dorvavik.core.gui.sceneDesigner.PageScene;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.core.project.types.BorderLineProfileType;
import org.dorvavik.core.project.types.BorderStateProfileType;
import org.dorvavik.core.project.types.ImageDataType;

public class AppBaseDDO extends AbstractGraphicObject {

    static final protected Color TRANSPARENT_COLOR = new Color(0, 0, 0, 0);

    /**
     * Alignment bit flags: horizontal bits 1, 2 and 4, vertical bits 32, 64 and 128; the combined
     * values are their OR, e.g. TOP_LEFT 33 = 32 | 1 and CENTER 132 = 128 | 4.
     */
    protected final static int LEFT = 1;
    protected final static int RIGHT = 2;
    protected final static int HORIZONTAL_CENTER = 4;
    protected final static int BOTTOM = 64;
    protected final static int TOP = 32;
    protected final static int VERTICAL_CENTER = 128;
    protected final static int TOP_LEFT = 33;
    protected final static int TOP_RIGHT = 34;
    protected final static int CENTER = 132;
    protected final static int BOTTOM_LEFT = 65;
    protected final static int BOTTOM_RIGHT = 66;

    //
    // attributes
    //
    protected int borderThickness;
    /**
     * Profile colors equal to this one are painted fully transparent instead.
     */
    protected Color transparentBorderColor;
    protected Color backGroundColor;
    protected boolean transparency;
    protected boolean drawBorder;
    protected ImageDataType borderImage;
    protected ImageDataType backGroundImage;
    protected BorderStateProfileType borderStateProfileType;
    /**
     * Key into borderStateProfileType that selects the line profile drawBorder uses; null skips
     * the colored rings.
     */
    protected String objectBorderState;
    /**
     * Logical size used by the inside-border getters and by the subclass's repaint checks; it must
     * be set before those are called.
     */
    protected Dimension dimension;
    protected Dimension widgetDimension;
    /**
     * Offset added to every border drawing position; setWidgetLocationOffset changes it in place.
     */
    protected Point widgetLocationOffset = new Point(0, 0);

    private int typeID;
    private int subTypeID;

    //
    // constructor
    //
    public AppBaseDDO(AbstractSingularObject abstractSingularObject) {
        super(abstractSingularObject);
    }

    public int getTypeID() {
        return typeID;
    }

    public void setTypeID(int typeID) {
        this.typeID = typeID;
    }

    public int getSubTypeID() {
        return subTypeID;
    }

    public void setSubTypeID(int subTypeID) {
        this.subTypeID = subTypeID;
    }

    @Override
    public void setSize(Dimension size) {
        // Repaints after resizing so the border is redrawn at the new size.
        super.setSize(size);
        this.repaint();
    }

    public Dimension getWidgetSize() {
        return widgetDimension;
    }

    public void setWidgetSize(Dimension dimension_) {

        widgetDimension = dimension_;

    }

    public String getBorderState() {
        return objectBorderState;
    }

    public void setBorderState(String newObjectBorderState) {
        // objectBorderState may still be null on the first call, so the comparison is null-safe.
        if (java.util.Objects.equals(objectBorderState, newObjectBorderState) == false) {
            objectBorderState = newObjectBorderState;
            this.repaint();
        }
    }

    public int getWidthInsideBorder() {
        // Subtracts the border on both sides only while it is on, e.g. width 100 with thickness 3
        // gives 94, and 100 when drawBorder is false.
        int ret = dimension.width;
        if (drawBorder == true) {
            ret = dimension.width - 2 * borderThickness;
        }
        return ret;
    }

    public int getHeightInsideBorder() {
        int ret = dimension.height;
        if (drawBorder == true) {
            ret = dimension.height - 2 * borderThickness;
        }
        return ret;
    }

    @Override
    public void setBounds(java.awt.Rectangle r) {

        super.setBounds(r);
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {

        super.setBounds(x, y, width, height);
    }

    public BorderStateProfileType getBorderProfile() {
        return borderStateProfileType;
    }

    public void setBorderProfile(BorderStateProfileType borderStateProfileType) {
        if (this.borderStateProfileType != borderStateProfileType) {
            this.borderStateProfileType = borderStateProfileType;
            this.repaint();
        }
    }

    public ImageDataType getBorderImage() {
        return borderImage;
    }

    public void setBorderImage(ImageDataType newBorderImage) {
        if (borderImage != newBorderImage) {
            borderImage = newBorderImage;
            this.repaint();
        }
    }

    /**
     * Reports 0 while the border is off, even though the stored thickness is kept for when the
     * border is turned back on.
     */
    public int getBorderThickness() {
        if (drawBorder == true) {
            return borderThickness;
        } else {
            return 0;
        }
    }

    public void setBorderThickness(int newBorderThickness) {
        if (borderThickness != newBorderThickness) {
            borderThickness = newBorderThickness;
            // Thickness 0 turns a visible border off, but a hidden border is never turned on here,
            // so thickness 0 then 5 leaves drawBorder false until setDrawBorder(true).
            if (drawBorder == true) {
                drawBorder = (borderThickness != 0);
            }
            this.repaint();
        }
    }

    public Color getTransparentBorderColor() {
        return transparentBorderColor;
    }

    public void setTransparentBorderColor(Color newTransparentBorderColor) {
        if (transparentBorderColor != newTransparentBorderColor) {
            transparentBorderColor = newTransparentBorderColor;
            this.repaint();
        }
    }

    public Color getBackGroundColor() {
        return backGroundColor;
    }

    public void setBackGroundColor(Color newBackGroundColor) {
        if (backGroundColor != newBackGroundColor) {
            backGroundColor = newBackGroundColor;
            this.repaint();
        }
    }

    public ImageDataType getBackGroundImage() {
        return backGroundImage;
    }

    public void setBackGroundImage(ImageDataType newBackGroundImage) {
        if (backGroundImage != newBackGroundImage) {
            backGroundImage = newBackGroundImage;
            this.repaint();
        }
    }

    public boolean getTransparency() {
        return transparency;
    }

    public void setTransparency(boolean newTransparency) {
        if (transparency != newTransparency) {
            transparency = newTransparency;
            this.repaint();
        }
    }

    public boolean getDrawBorder() {
        return drawBorder;
    }

    public void setDrawBorder(boolean newDrawBorder) {
        if (drawBorder != newDrawBorder) {
            drawBorder = newDrawBorder;
            this.repaint();
        }
    }

    protected void drawBorder(Graphics g) {
        java.awt.Image bordImage = null;
        BorderLineProfileType borderLineProfileType = null;
        // Paints at the component's current size, not at dimension.
        int width = this.getWidth();
        int height = this.getHeight();
        if (drawBorder == true) {

            //draw Border Image
            if (borderImage != null) {
                if (borderImage.getImage() != null) {
                    bordImage = borderImage.getImage();

                    // Works in a separate ARGB buffer so the clip applies only to the image copy
                    // before it is drawn onto g; width and height must be above zero for
                    // BufferedImage.
                    BufferedImage bimage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
                    Graphics2D g2 = bimage.createGraphics();

                    // With antialiasing off, the ring edges stay on whole pixels.
                    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

                    Shape outside_Object = new Rectangle2D.Double(0, 0, width, height);
                    // Inner rectangle inset by borderThickness on every side; subtracting it
                    // leaves a ring borderThickness pixels wide.
                    Shape inside_Object = new Rectangle2D.Double(borderThickness, borderThickness, width - 2 * borderThickness, height - 2 * borderThickness);

                    Area outArea = new Area(outside_Object);
                    Area inArea = new Area(inside_Object);
                    outArea.subtract(inArea);
                    g2.setClip(outArea);

                    // The whole image is scaled to the component size, and only the part inside
                    // the ring survives the clip.
                    g2.drawImage(bordImage, 0, 0, width, height, null);
                    g.drawImage(bimage, widgetLocationOffset.x, widgetLocationOffset.y, width, height, this);
                }
            }

            //draw colored Border
            if (borderStateProfileType != null) {
                if (objectBorderState != null) {
                    // A null state leaves the line profile null, so only the image layer, if any,
                    // is painted.
                    borderLineProfileType = borderStateProfileType.getBorderProfile(objectBorderState);
                }

                if (borderLineProfileType != null) {

                    java.util.List<Color> borderColors = borderLineProfileType.getBorderColorMap();
                    Color color = null;
                    // Draws one one-pixel rectangle per ring, outermost first, using the color at
                    // the same index; drawRect covers width+1 pixels, hence the -1, so a 50x30
                    // component with thickness 2 gets 49x29 at (0,0), then 47x27 at (1,1), before
                    // the offset.
                    for (int borderColorIndex = 0; borderColorIndex < borderThickness; borderColorIndex++) {
                        try {

                            // A color list shorter than the thickness ends the whole method,
                            // leaving the inner rings unpainted.
                            if (borderColorIndex >= borderColors.size()) {
                                return;
                            }
                            color = borderColors.get(borderColorIndex);
                        } catch (ArrayIndexOutOfBoundsException ex) {
                            color = TRANSPARENT_COLOR;
                        }

                        // A ring whose color equals transparentBorderColor is painted with the
                        // fully transparent color, so whatever lies beneath shows through.
                        if (transparentBorderColor != null && color.equals(transparentBorderColor)) {
                            g.setColor(TRANSPARENT_COLOR);
                        } else {
                            g.setColor(color);
                        }

                        g.drawRect(borderColorIndex + widgetLocationOffset.x, borderColorIndex + widgetLocationOffset.y, width - 2 * borderColorIndex - 1, height - 2 * borderColorIndex - 1);
                    }
                }
            }
        } else {

            // With the border off, each ring position is painted with the fully transparent color.
            for (int borderColorIndex = 0; borderColorIndex < borderThickness; borderColorIndex++) {
                g.setColor(TRANSPARENT_COLOR);
                g.drawRect(borderColorIndex + widgetLocationOffset.x, borderColorIndex + widgetLocationOffset.y, (width - 2 * borderColorIndex) - 1, (height - 2 * borderColorIndex) - 1);
            }
        }
    }

    public void setWidgetLocationOffset(Point p) {
        // Copies the coordinates instead of keeping the caller's Point, so later changes to that
        // Point have no effect here.
        widgetLocationOffset.x = p.x;
        widgetLocationOffset.y = p.y;
    }

    public final Dimension getSceneAdaptedSize(Dimension size) {
        // Scales by the scene's current zoom factor and truncates each side, e.g. 100x40 at a
        // factor of 1.5 becomes 150x60, and a height of 40 at 0.33 becomes 13.
        return new Dimension((int) (size.width * PageScene.CURRENT_ZOOM_FACTOR), (int) (size.height * PageScene.CURRENT_ZOOM_FACTOR));
    }
}
