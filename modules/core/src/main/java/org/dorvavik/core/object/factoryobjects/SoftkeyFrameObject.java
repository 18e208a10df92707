/*
 * Draws a rectangular frame widget that is either transparent or filled with a background image or
 * color, with an optional border made of an image ring and colored line rings. The setters store
 * drawing state and ask for a repaint when the value actually changes. paint then reads that
 * state, fills the background first and lays the border on top so the background does not cover
 * it. drawBorder draws the image ring, then the line rings for the current border state taken from
 * the border profile. The size starts from a zoom-scaled default and is read again on each paint.
 */
package org.dorvavik.core.object.factoryobjects;

import java.awt.BasicStroke;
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

import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.core.project.types.BorderLineProfileType;
import org.dorvavik.core.project.types.BorderStateProfileType;
import org.dorvavik.core.project.types.ImageDataType;

public class SoftkeyFrameObject extends GeneralObject {

    /**
     * Unscaled starting size. The constructor passes it through getSceneAdaptedSize, so at zoom 2
     * the frame starts at 600x400.
     */
    private static final Dimension DEFAULT_SIZE = new Dimension(300, 200);

    private static final int ZERO = 0;

    /**
     * * Graphics Related Data Variables
     */
    private BasicStroke dashed;

    private Color backGroundColor;

    private ImageDataType backGroundImage;

    private ImageDataType borderImage;

    private int borderThickness;

    private BorderStateProfileType borderStateProfile;


    /**
     * Private border image related variables
     */
    private int start_x = ZERO;

    /**
     * Together with start_x, this is the origin used by both the border path and the transparent
     * path; paint and drawBorder reset it to zero at their start.
     */
    private int start_y = ZERO;

    /**
     * Cached size that the setters check before repainting; paint refreshes it from getSize each
     * time.
     */
    private Dimension dimension;

    /**
     * Fully transparent black (alpha 0), used for a ring whose color cannot be read.
     */
    private final Color TRANSPARENT_COLOR;
    /**
     * Private border Profile Info.
     */
    private String objectBorderState;

    /**
     * Private flag for availability of border.
     */
    private boolean drawBorder;


    /**
     * Constructor
     */
    public SoftkeyFrameObject(AbstractSingularObject abstractSingularObject) {
        super(abstractSingularObject);
        this.TRANSPARENT_COLOR = (new Color(0, 0, 0, 0));
        setSize(getSceneAdaptedSize(DEFAULT_SIZE));
        // Cached here so the setters' size check works before the first paint.
        this.dimension = getSize();
        setDefaults();
    }

    private void setDefaults() {
        borderStateProfile = new BorderStateProfileType();
        Vector<Color> newBorderColors = new Vector<>();
        newBorderColors.add(new Color(255, 255, 255));
        // Starts as the Disabled state, so the border profile is looked up under that name until
        // setBorderState changes it.
        objectBorderState = "Disabled";
    }

    /**
     * @return the backGroundColor
     */
    public Color getBackGroundColor() {
        return backGroundColor;
    }

    /**
     * @param newBackGroundColor the backGroundColor to set
     */
    public void setBackGroundColor(Color newBackGroundColor) {
        // Objects are compared by reference, so passing an equal but distinct Color still counts
        // as a change. A repaint is requested only when neither side of the cached size is zero.
        if (this.backGroundColor != newBackGroundColor) {
            this.backGroundColor = newBackGroundColor;
            if (ZERO != dimension.width && ZERO != dimension.height) {
                repaint();
            }
        }
    }

    /**
     * @return the backGroundImage
     */
    public ImageDataType getbackGroundImage() {
        return backGroundImage;
    }

    /**
     * @param newBackGroundImage the backGroundImage to set
     */
    public void setbackGroundImage(ImageDataType newBackGroundImage) {
        if (this.backGroundImage != newBackGroundImage) {
            this.backGroundImage = newBackGroundImage;
            if (ZERO != dimension.width && ZERO != dimension.height) {
                repaint();
            }
        }
    }

    /**
     * @return the borderImage
     */
    public ImageDataType getBorderImage() {
        return borderImage;
    }

    /**
     * @param newBorderImage the borderImage to set
     */
    public void setBorderImage(ImageDataType newBorderImage) {
        if (this.borderImage != newBorderImage) {
            this.borderImage = newBorderImage;
            if (ZERO != dimension.width && ZERO != dimension.height) {
                repaint();
            }
        }
    }

    /**
     * @return the borderThickness
     */
    public int getBorderThickness() {
        return borderThickness;
    }

    /**
     * @param newBorderThickness the borderThickness to set
     */
    public void setBorderThickness(int newBorderThickness) {
        if (this.borderThickness != newBorderThickness) {
            this.borderThickness = newBorderThickness;
            if (ZERO != dimension.width && ZERO != dimension.height) {
                repaint();
            }
        }
    }

    public boolean getDrawBorder() {
        return drawBorder;
    }

    public void setDrawBorder(boolean newDrawBorder) {
        // Repaints without checking the cached size, unlike most setters.
        if (this.drawBorder != newDrawBorder) {
            this.drawBorder = newDrawBorder;
            repaint();
        }
    }

    // For Border Profile.
    public String getBorderState() {
        return objectBorderState;
    }

    public void setBorderState(String newObjectBorderState) {
        // Compared with equals, unlike the other setters, and the repaint that follows skips the
        // size check.
        if (!objectBorderState.equals(newObjectBorderState)) {
            this.objectBorderState = newObjectBorderState;
            repaint();
        }
    }

    public BorderStateProfileType getBorderProfile() {
        return borderStateProfile;
    }

    public void setBorderProfile(BorderStateProfileType borderStateProfileType) {
        if (this.borderStateProfile != borderStateProfileType) {
            this.borderStateProfile = borderStateProfileType;
            if (ZERO != dimension.width && ZERO != dimension.height) {
                repaint();
            }
        }
    }

    @Override
    public boolean getTransparency() {
        return transparency;
    }

    @Override
    public void setTransparency(boolean newtransparency) {
        if (this.transparency != newtransparency) {
            this.transparency = newtransparency;
            if (ZERO != dimension.width && ZERO != dimension.height) {
                repaint();
            }
        }
    }

    private void drawBorder(Graphics g) {
        int tempWidth = ZERO;
        int tempHeight = ZERO;
        int width = getWidth();
        int height = getHeight();
        Image bordImage = null;
        // Both origins are reset so the shapes and images below are placed from the top-left
        // corner.
        start_x = ZERO;
        start_y = ZERO;

        if (drawBorder) {
            // Setting image if exist.
            if (this.borderImage != null && this.borderImage.getImage() != null) {
                bordImage = this.borderImage.getImage();
                // The image is drawn into an offscreen ARGB buffer the size of the component, so
                // the clipped-out middle stays transparent when the buffer is copied onto g.
                BufferedImage bimage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g2 = bimage.createGraphics();
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

                Shape outside_Object = new Rectangle2D.Double(start_x, start_y, width, height);
                // The inner rectangle is inset by borderThickness on every side. For 300x200 with
                // thickness 10 it starts at 10,10 with size 280x180, leaving a 10-pixel ring.
                Shape inside_Object = new Rectangle2D.Double(borderThickness, borderThickness, width - 2 * borderThickness, height
                        - 2 * borderThickness);

                Area outArea = new Area(outside_Object);
                Area inArea = new Area(inside_Object);
                // Subtracting the inner area leaves only the ring. That ring becomes the clip, so
                // the stretched border image shows only there.
                outArea.subtract(inArea);

                g2.setClip(outArea);
                g2.drawImage(bordImage, start_x, start_y, width, height, null);

                g.drawImage(bimage, start_x, start_y, width, height, this);
            }

            // available Border Profile State for drawing Border.
            if (borderStateProfile != null) {
                // Looks up the line profile for the current state name; when none comes back, no
                // line rings are drawn.
                BorderLineProfileType borderLineProfileType = borderStateProfile.getBorderProfile(objectBorderState);
                if (borderLineProfileType != null) {
                    List<Color> borderColors = borderLineProfileType.getBorderColorMap();

                    // Draws one 1-pixel rectangle per color, each inset one pixel further: index i
                    // starts at (i,i) with size width-2i-1 by height-2i-1. It stops at
                    // borderThickness or when the colors run out, whichever comes first. Thickness
                    // 4 with 2 colors gives 2 rings.
                    for (int borderColorIndex = ZERO; borderColorIndex < borderThickness; borderColorIndex++) {
                        Color color = null;
                        try {
                            if (borderColorIndex >= borderColors.size()) {
                                break;
                            } else {
                                color = borderColors.get(borderColorIndex);
                            }
                        } catch (ArrayIndexOutOfBoundsException ex) {
                            color = TRANSPARENT_COLOR;
                        }

                        g.setColor(color);
                        g.drawRect(borderColorIndex, borderColorIndex, width - 2 * borderColorIndex - 1,
                                height - 2 * borderColorIndex - 1);
                    }

                }
            }
        }
    }

    @Override
    public void paint(Graphics g) {
        if (isReadyForPaint()) {
            // A dash of 4 pixels on and 4 off, used only for the outline of a transparent frame
            // that has no border.
            dashed = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1, new float[]{4, 4, 4, 4}, 0);
            int width = getWidth();
            int height = getHeight();
            Image bgImage = null;
            start_x = ZERO;
            start_y = ZERO;
            dimension = getSize();
            if (transparency) {
                // Marks the component as not opaque so what lies beneath shows through.
                setOpaque(false);
                if (drawBorder) {
                    drawBorder(g);
                } else {
                    Graphics2D g2D = (Graphics2D) g.create();
                    g2D.setStroke(dashed);
                    // Width and height are reduced by one because drawRect covers one pixel more
                    // than its size, and this keeps the outline inside the component.
                    g2D.drawRect(start_x, start_y, width - 1, height - 1);
                }
            } else {
                if (backGroundImage != null && (bgImage = backGroundImage.getImage()) != null) {
                    // The image is inset by borderThickness on each side so it sits inside the
                    // border. For 300x200 with thickness 5 it is drawn at 5,5 and scaled to
                    // 290x190.
                    g.drawImage(bgImage, borderThickness, borderThickness, width - 2 * borderThickness,
                            height - 2 * borderThickness, this);
                } else {
                    // With no usable image, the whole area is filled with the background color.
                    g.setColor(backGroundColor);
                    g.fillRect(ZERO, ZERO, width, height);
                }

                // Drawing Border after Image.
                if (drawBorder) {
                    drawBorder(g);
                }
            }

        }
    }


}
