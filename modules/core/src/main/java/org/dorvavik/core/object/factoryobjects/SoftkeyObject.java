package org.dorvavik.core.object.factoryobjects;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Vector;

import org.dorvavik.core.object.AbstractGraphicObject;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.core.project.types.BorderLineProfileType;
import org.dorvavik.core.project.types.BorderStateProfileType;
import org.dorvavik.core.project.types.ImageDataType;

/**
 * A softkey that shows its pressed or released image according to state, and can add a border on
 * top. The border is either an image clipped to a frame, one colored line per pixel of thickness
 * taken from the profile for the current border state, or both.
 */
public class SoftkeyObject extends AbstractGraphicObject {

    private boolean                     state;
    private boolean                     drawBorder;
    private int                         borderThickness;
    private BorderStateProfileType      borderStateProfileType;
    private String                      objectBorderState;              // border color state
    private Dimension                   dimension;
    private ImageDataType               borderImage;
    private Color                       transparentBorderColor;
    private Color                       TRANSPARENT_COLOR;             // color for no border
    private boolean                     transparency;                   // transparency to underlying object
    private ImageDataType               pressedImage;
    private ImageDataType               releasedImage;

    /**
     * Constructor
     */
    public SoftkeyObject(AbstractSingularObject abstractSingularObject) {
        super(abstractSingularObject);

        setDefaults();

        // Cached so setters can skip repainting while the size is still zero. paint refreshes it
        // on every call.
        this.dimension = getSize();

    }

    /**
     * sets default properties
     */
    private void setDefaults() {

        // One pixel per line, so by default up to three concentric colored lines are drawn.
        int BORDER_THICKNESS = 3;

        borderStateProfileType = new BorderStateProfileType();

        Vector<Color> newBorderColors = new Vector<>();
        newBorderColors.add(new Color(255, 255, 255));

        objectBorderState = "Disabled";
        borderThickness = BORDER_THICKNESS;
        drawBorder = false;
        // Alpha is 0, so under the default composite, lines drawn in this color leave the pixels
        // below unchanged.
        TRANSPARENT_COLOR = new Color(255, 255, 0, 0);
        transparency = false;
    }

    /**
     * gets the border state as String
     *
     * @return String
     */
    public String getBorderState() {
        return objectBorderState;
    }

    /**
     * sets the border state as String
     *
     * @object newObjectBorderState String
     */
    public void setBorderState(String newObjectBorderState) {
        // Repaints only when the state name actually changes. The name is the key looked up in the
        // border profile.
        if (!objectBorderState.equals(newObjectBorderState)) {
            objectBorderState = newObjectBorderState;
            repaint();
        }
    }

    /**
     * gets the border profile
     *
     * @return BorderStateProfileType
     */
    public BorderStateProfileType getBorderProfile() {
        return borderStateProfileType;
    }

    /**
     * sets the border profile
     *
     * @object borderStateProfileType BorderStateProfileType
     */
    public void setBorderProfile(BorderStateProfileType borderStateProfileType) {
        // Reference comparison. Changing the same profile object in place does not trigger a
        // repaint.
        if (this.borderStateProfileType != borderStateProfileType) {
            this.borderStateProfileType = borderStateProfileType;

            // Width and height are zero until the component has been sized, so no repaint is
            // requested before then.
            if (0 != dimension.width && 0 != dimension.height) {
                repaint();
            }
        }
    }

    /**
     * Gets the transparency boolean
     *
     * @return boolean
     */
    public boolean getTransparency() {
        return transparency;
    }

    /**
     * Sets the transparency boolean
     *
     * @param newTransparency boolean
     */
    public void setTransparency(boolean newTransparency) {
        if (transparency != newTransparency) {
            transparency = newTransparency;

            repaint();

        }
    }

    /**
     * Gets the border image
     *
     * @return ImageDataType borderImage
     */
    public ImageDataType getBorderImage() {
        return borderImage;
    }

    /**
     * Sets the border image
     *
     * @param newBorderImage ImageDataType
     */
    public void setBorderImage(ImageDataType newBorderImage) {
        if (borderImage != newBorderImage) {
            borderImage = newBorderImage;

            if (0 != dimension.width || 0 != dimension.height) {
                repaint();
            }
        }
    }

    /**
     * gets the border thickness
     *
     * @return int
     */
    public int getBorderThickness() {
        return borderThickness;
    }

    /**
     * sets the border thickness
     *
     * @object newBorderThickness int
     */
    public void setBorderThickness(int newBorderThickness) {
        if (borderThickness != newBorderThickness) {
            borderThickness = newBorderThickness;

            if (0 != dimension.width && 0 != dimension.height) {
                repaint();
            }
        }
    }

    /**
     * gets the yes no boolean of the border
     *
     * @return boolean
     */
    public boolean getDrawBorder() {
        return drawBorder;
    }

    /**
     * sets the yes no boolean of the border
     *
     * @object newDrawBorder boolean
     */
    public void setDrawBorder(boolean newDrawBorder) {
        if (drawBorder != newDrawBorder) {
            drawBorder = newDrawBorder;

            // if 0 -> constructor -> leave!!!
            if (0 != dimension.width && 0 != dimension.height) {
                repaint();
            }
        }
    }

    /**
     * returns the color which should be transparent
     *
     * @return Color
     */
    public Color getTransparentBorderColor() {
        return transparentBorderColor;
    }

    /**
     * sets the color which should be transparent
     *
     * @object newTransparentBorderColor Color
     */
    public void setTransparentBorderColor(Color newTransparentBorderColor) {
        if (transparentBorderColor != newTransparentBorderColor) {
            transparentBorderColor = newTransparentBorderColor;

            repaint();
        }
    }

    public boolean getState() {
        return state;
    }

    /**
     * Unlike the other setters, this one always repaints, even if the state is unchanged.
     */
    public void setState(boolean state) {
        this.state = state;
        repaint();
    }

    public ImageDataType getPressedImage() {
        return pressedImage;
    }

    public void setPressedImage(ImageDataType pressedImage) {
        if (this.pressedImage != pressedImage) {
            this.pressedImage = pressedImage;
            repaint();
        }
    }

    public ImageDataType getReleasedImage() {
        return releasedImage;
    }

    public void setReleasedImage(ImageDataType releasedImage) {
        if (this.releasedImage != releasedImage) {
            this.releasedImage = releasedImage;
            repaint();
        }
    }

    /**
     * draws the object
     *
     * @object g Graphics
     */
    @Override
    public void paint(java.awt.Graphics g) {

        // skip painting until the object is ready

        if (!isReadyForPaint())
            return;


        // Refreshed here so the size checks in the setters see the current size.
        dimension = getSize();
        int width = dimension.width;
        int height = dimension.height;

        // The state image is stretched to the full component size. In transparent mode no image is
        // drawn at all.
        if (!transparency) {

            // draw a button state

            // Use the appropriate image icon.
            if (state) {
                // Draw the pressed icon image.
                if (pressedImage != null && pressedImage.getImage() != null) {
                    g.drawImage(pressedImage.getImage(), 0, 0, width, height, null);
                }
            } else {
                // Draw the released state image.
                if (releasedImage != null && releasedImage.getImage() != null) {
                    g.drawImage(releasedImage.getImage(), 0, 0, width, height, null);
                }

            }
        }

        if (transparency) {
            // Marks the component non-opaque so whatever lies beneath shows through where nothing
            // is painted.
            this.setOpaque(false);

            if (drawBorder) {

                // fetch color based on border state
                drawBorder(g);
            }

        } else {

            if (drawBorder) {

                drawBorder(g);
            }

        }

    }

    /**
     * Fills border color and image
     *
     * @object g Graphics
     */
    private void drawBorder(Graphics g) {
        // The border image is drawn first, and the color lines are drawn over it.
        int width = getWidth();
        int height = getHeight();

        Image bordImage = null;
        int ZERO = 0;
        int start_x = ZERO;
        int start_y = ZERO;

        if (drawBorder) {

            if (borderImage != null && borderImage.getImage() != null) {

                bordImage = borderImage.getImage();

                // create a new image; this will be used to draw border image with transparent middle
                BufferedImage bimage = new
                        BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
                // BufferedImage rejects a zero width or height, so this path needs a component of
                // at least 1x1.
                Graphics2D g2 = bimage.createGraphics();

                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

                // define areas of border(outside) and content(inside)
                Shape outside_Object =
                        new Rectangle2D.Double(start_x, start_y, width, height);
                // Inset by the thickness on every side. For example, 100x40 with thickness 3 gives
                // a 94x34 rectangle at (3,3). If the thickness exceeds half a side, the rectangle
                // is empty and the whole image shows.
                Shape inside_Object =
                        new Rectangle2D.Double(borderThickness, borderThickness,
                                width - 2 * borderThickness, height - 2 * borderThickness);

                // define area available for drawing
                Area outArea = new Area(outside_Object);
                Area inArea = new Area(inside_Object);
                // What remains is the frame ring, the only part of the border image that gets
                // drawn.
                outArea.subtract(inArea);

                // limit the area of drawable image to (outArea)
                g2.setClip(outArea);

                // draw image; only the free area (outArea) is represented
                g2.drawImage(bordImage, start_x, start_y, width, height, null);

                // draw the buffered image onto the component
                g.drawImage(bimage, start_x, start_y, width, height, this);
            }

            // Without a profile, or without an entry for the current state, only the border image
            // (if any) appears.
            if (borderStateProfileType != null) {
                // fetch border color information for the current border state
                // and draw one line per color from the outside inwards

                BorderLineProfileType borderLineProfileType =
                        borderStateProfileType.getBorderProfile(objectBorderState);

                if (borderLineProfileType != null) {

                    List<Color> borderColors = borderLineProfileType.getBorderColorMap();

                    // Line i is a one-pixel rectangle inset by i from the edge, so index 0 is the
                    // outermost line.
                    for (int borderColorIndex = ZERO; borderColorIndex < borderThickness; borderColorIndex++) {
                        Color color = null;

                        try {
                            // With fewer colors than the thickness, the remaining inner lines are
                            // not drawn.
                            if (borderColorIndex >= borderColors.size()) {
                                // no more color information, stop drawing the border
                                return;
                            } else {
                                color = borderColors.get(borderColorIndex);
                            }
                        } catch (ArrayIndexOutOfBoundsException ex) {
                            // on exception use TRANSPARENT_COLOR
                            color = TRANSPARENT_COLOR;
                        }

                        // A color equal to transparentBorderColor is drawn fully transparent,
                        // which leaves that ring unpainted.
                        if (transparentBorderColor != null
                                && color.equals(transparentBorderColor)) {
                            g.setColor(TRANSPARENT_COLOR);
                        } else {
                            g.setColor(color);
                        }

                        // drawRect covers width + 1 pixels, hence the -1. For width 100 and i = 2,
                        // it spans columns 2 to 97.
                        g.drawRect(borderColorIndex,
                                borderColorIndex, width - 2 * borderColorIndex - 1, height - 2 * borderColorIndex - 1);
                    }
                }
            }
        }
    }
}
