package org.dorvavik.core.object.basicObject.button;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

import org.dorvavik.core.object.AppBaseDDO;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.core.project.types.BorderStateProfileType;
import org.dorvavik.core.project.types.ImageDataType;

/**
 * <p>
 * Title: ButtonObject Class
 * </p>
 * <p>
 * Description: ButtonObject is a widget drawn as a button with a pressed and
 * a released state.
 * </p>
 */

public class ButtonObject extends AppBaseDDO {

    /**
     * Holds the pressed ImageDataType image.
     */
    private ImageDataType pressedImage;
    /**
     * Holds the released ImageDataType image.
     */
    private ImageDataType releasedImage;

    /**
     * Holds the state of the Button Object
     */
    private boolean state;

    /**
     * boolean value to hold drawShadow
     */
    private boolean drawShadow;

    /**
     * Holds the shadowColor.
     */
    private Color shadowColor = new Color(0, 0, 0);

    /**
     * DRAW_SHADOW_WIDTH constant holding the width of the shadow.
     */
    public static final int DRAW_SHADOW_WIDTH = 4;

    /**
     * Constant to hold display name of the object.
     */
    public static final String OBJECT_NAME = "Button";

    public static final String OBJECT_NAME_LAMP = "Lamp";

    public static final String OBJECT_NAME_POWER_SWITCH = "Power Switch";

    public static final String OBJECT_NAME_ROTARY_SWITCH = "Rotary Switch";

    public static final String OBJECT_NAME_ROCKER_SWITCH = "Rocker Switch";

    public static final String OBJECT_NAME_ROCKER_SWITCH_HORIZONTAL = "Rocker Switch Horizontal";

    public static final String OBJECT_NAME_PUSH_SWITCH = "Push Switch";

    public static final String OBJECT_NAME_PUSH_SWITCH_LED = "Push Switch LED";

    /**
     * DEFAULT_SIZE default size for the object.
     */
    private static final Dimension DEFAULT_SIZE = new Dimension(125, 40);

    /**
     * Color of the top left inner border when the button is pressed.
     */
    private static final Color TOP_LEFT_COLOR = new Color(51, 6, 81);

    /**
     * Color of the bottom right inner border when the button is pressed.
     */
    private static final Color BOTTOM_RIGHT_COLOR = new Color(255, 255, 255);

    /**
     * Colors of the inner border segments.
     */
    private Color[] arrInnerBorderColor;

    /**
     * Dimension is used to hold the size of the ButtonObject
     */
    private Dimension dimension;

    /**
     * Fully transparent color.
     */
    private final Color TRANSPARENT_COLOR = new Color(0, 0, 0, 0);

    /**
     * Holds the transparent color
     */
    private Color transparentColor;


    /**
     * <UL>
     * <LI>
     * ButtonObject() defines graphic attributes for it's visual appearenace.
     * </LI>
     * </UL>
     * @param singularObject the project object backing this ButtonObject.
     */

    public ButtonObject(AbstractSingularObject singularObject) {
        super(singularObject);

        // Defaults must be set before sizing. dimension is cached only after setSize, and
        // setTransparentColor reads it, so calling that setter before this point would fail on a
        // null dimension.
        setDefaults();
        setSize(getSceneAdaptedSize(DEFAULT_SIZE));

        dimension = getSize();


        // paint reads widgetLocationOffset, so it must be set before the first paint.
        widgetLocationOffset = new Point(0, 0);
    }


    /**
     * <UL>
     * <LI>setDefaults(),initialize all the graphic attributes.</LI>
     * </UL>
     */
    public void setDefaults() {
        ///////// Properties Declarations Starts ////////////////
        final int INNER_TL_RED = 255;
        final int INNER_TL_GREEN = 255;
        final int INNER_TL_BLUE = 255;
        final int INNER_BR_RED = 51;
        final int INNER_BR_GREEN = 6;
        final int INNER_BR_BLUE = 81;
        final int TRANSPARENT_RED = 255;
        final int TRANSPARENT_GREEN = 255;
        final int TRANSPARENT_BLUE = 255;

        //////// Properties Declarations Ends ///////////////
        //---------------------------Border------------------------------
        borderStateProfileType = new BorderStateProfileType();
        Vector<Color> newBorderColors = new Vector<Color>();
        newBorderColors.add(new Color(0, 0, 0));
        newBorderColors.add(new Color(255, 0, 0));
        newBorderColors.add(new Color(255, 255, 255));

        // The border starts in the "Disabled" state with a fresh profile.
        objectBorderState = "Disabled";

        arrInnerBorderColor = new Color[12];

        // The first six segments start white and the last six dark, which is exactly the released
        // look set by buttonReleased.
        arrInnerBorderColor[0] = new Color(INNER_TL_RED, INNER_TL_GREEN, INNER_TL_BLUE);
        arrInnerBorderColor[1] = new Color(INNER_TL_RED, INNER_TL_GREEN, INNER_TL_BLUE);
        arrInnerBorderColor[2] = new Color(INNER_TL_RED, INNER_TL_GREEN, INNER_TL_BLUE);
        arrInnerBorderColor[3] = new Color(INNER_TL_RED, INNER_TL_GREEN, INNER_TL_BLUE);
        arrInnerBorderColor[4] = new Color(INNER_TL_RED, INNER_TL_GREEN, INNER_TL_BLUE);
        arrInnerBorderColor[5] = new Color(INNER_TL_RED, INNER_TL_GREEN, INNER_TL_BLUE);
        arrInnerBorderColor[6] = new Color(INNER_BR_RED, INNER_BR_GREEN, INNER_BR_BLUE);
        arrInnerBorderColor[7] = new Color(INNER_BR_RED, INNER_BR_GREEN, INNER_BR_BLUE);
        arrInnerBorderColor[8] = new Color(INNER_BR_RED, INNER_BR_GREEN, INNER_BR_BLUE);
        arrInnerBorderColor[9] = new Color(INNER_BR_RED, INNER_BR_GREEN, INNER_BR_BLUE);
        arrInnerBorderColor[10] = new Color(INNER_BR_RED, INNER_BR_GREEN, INNER_BR_BLUE);
        arrInnerBorderColor[11] = new Color(INNER_BR_RED, INNER_BR_GREEN, INNER_BR_BLUE);
        //-----------------------------------------------------------------------------------

        //----------------------------General Graphic Properties --------------------
        backGroundColor = new Color(255, 255, 255);
        borderThickness = 3;
        drawBorder = true;
        //------------------------------------------------------------------------------
        transparentBorderColor = new Color(0, 0, 0, 0);
        transparency = false;
        // The default transparent color is opaque white, unlike TRANSPARENT_COLOR, which has zero
        // alpha.
        transparentColor = new Color(TRANSPARENT_RED, TRANSPARENT_GREEN, TRANSPARENT_BLUE);
        drawShadow = true;
    }


    /**
     * <UL>
     * <LI>setVisible(boolean flag) , Sets the object visible or invisible .</LI>
     * </UL>
     * @param flag SetVisible(boolean) inherited from Component class.
     */
    @Override
    public void setVisible(boolean flag) {
        super.setVisible(flag);
    }


    /**
     * <UL>
     * <LI>buttonPressed() Set the inner Border color of the ButtonObject for
     * pressed state.</LI>
     * </UL>
     */
    public void buttonPressed() {
        // Segments 0-5 and 6-11 are always set as two groups. Pressed puts the dark color on the
        // first six and white on the last six, and buttonReleased swaps them.
        arrInnerBorderColor[0] = TOP_LEFT_COLOR;
        arrInnerBorderColor[1] = TOP_LEFT_COLOR;
        arrInnerBorderColor[2] = TOP_LEFT_COLOR;
        arrInnerBorderColor[3] = TOP_LEFT_COLOR;
        arrInnerBorderColor[4] = TOP_LEFT_COLOR;
        arrInnerBorderColor[5] = TOP_LEFT_COLOR;
        arrInnerBorderColor[6] = BOTTOM_RIGHT_COLOR;
        arrInnerBorderColor[7] = BOTTOM_RIGHT_COLOR;
        arrInnerBorderColor[8] = BOTTOM_RIGHT_COLOR;
        arrInnerBorderColor[9] = BOTTOM_RIGHT_COLOR;
        arrInnerBorderColor[10] = BOTTOM_RIGHT_COLOR;
        arrInnerBorderColor[11] = BOTTOM_RIGHT_COLOR;
    }

    /**
     * <UL>
     * <LI>buttonReleased() Set the inner Border color of the ButtonObject for
     * released state.</LI>
     * </UL>
     */
    public void buttonReleased() {
        arrInnerBorderColor[0] = BOTTOM_RIGHT_COLOR;
        arrInnerBorderColor[1] = BOTTOM_RIGHT_COLOR;
        arrInnerBorderColor[2] = BOTTOM_RIGHT_COLOR;
        arrInnerBorderColor[3] = BOTTOM_RIGHT_COLOR;
        arrInnerBorderColor[4] = BOTTOM_RIGHT_COLOR;
        arrInnerBorderColor[5] = BOTTOM_RIGHT_COLOR;
        arrInnerBorderColor[6] = TOP_LEFT_COLOR;
        arrInnerBorderColor[7] = TOP_LEFT_COLOR;
        arrInnerBorderColor[8] = TOP_LEFT_COLOR;
        arrInnerBorderColor[9] = TOP_LEFT_COLOR;
        arrInnerBorderColor[10] = TOP_LEFT_COLOR;
        arrInnerBorderColor[11] = TOP_LEFT_COLOR;
    }

    /**
     * getTransparentColor() gets the color to be set for the transparant
     * option.*/

    public Color getTransparentColor() {
        return transparentColor;
    }

    /**
     *  setTransparentColor() sets the color for the transparent option.
     * @param transparentColor the transparent color value to set for the
     * transparent option.
     */
    public void setTransparentColor(Color transparentColor) {
        // Compares references, so an equal but distinct Color instance still replaces the field
        // and can trigger a repaint.
        if (this.transparentColor != transparentColor) {
            this.transparentColor = transparentColor;
            if (0 != dimension.width || 0 != dimension.width) {
                repaint();
            }
        }
    }

    /**
     * @return Returns the pressed image.
     */
    public ImageDataType getPressedImage() {
        return pressedImage;
    }

    /**
     * @param pressedImage Holds the pressed ImageDataType image.
     */
    public void setPressedImage(ImageDataType pressedImage) {
        // Reference comparison: setting the same ImageDataType instance again does not repaint.
        if (this.pressedImage != pressedImage) {
            this.pressedImage = pressedImage;
            repaint();
        }

    }

    /**
     * @return Returns the released image.
     */
    public ImageDataType getReleasedImage() {
        return releasedImage;
    }

    /**
     * @param releasedImage Holds the released ImageDataType image.
     */
    public void setReleasedImage(ImageDataType releasedImage) {
        if (this.releasedImage != releasedImage) {
            this.releasedImage = releasedImage;
            repaint();
        }

    }

    /**
     * returns the image which is the merger of border image and background
     * image of the button object.
     * @return     The image merged of border image and background image of the
     * button object.
     */
    public Image getMergedImage() {
        BufferedImage mergedImage = null;
        java.awt.Image borImage = null;
        java.awt.Image backImage = null;

        // When neither a border image nor a background image is set, nothing is built and null is
        // returned.
        if ((borderImage != null && borderImage.getImage() != null) || (backGroundImage != null && backGroundImage.getImage() != null)) {
            if (backGroundImage != null && backGroundImage.getImage() != null)
                backImage = backGroundImage.getImage();
            if (borderImage != null && borderImage.getImage() != null)
                borImage = borderImage.getImage();

            int width = getWidth();
            int height = getHeight();
            // BufferedImage throws IllegalArgumentException when width or height is 0, so this
            // must only run once the component has a non-empty size.
            mergedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics g = mergedImage.getGraphics();

            BufferedImage clippedBorderImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2 = clippedBorderImage.createGraphics();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

            // The border image is clipped to the ring between the outer rectangle and a rectangle
            // inset by borderThickness. For 125x40 with thickness 3 the inner rectangle is 3,3
            // sized 119x34.
            Shape outside_Button = new Rectangle2D.Double(0, 0, width, height);
            Shape inside_Button = new Rectangle2D.Double(borderThickness, borderThickness, width - 2 * borderThickness, height - 2 * borderThickness);
            Area outArea = new Area(outside_Button);
            Area inArea = new Area(inside_Button);
            outArea.subtract(inArea);

            g2.setClip(outArea);
            g2.drawImage(borImage, 0, 0, width, height, null);

            // The clipped border goes down first, then the background is scaled into the inner
            // rectangle over it.
            g.drawImage(clippedBorderImage, 0, 0, width, height, this);
            g.drawImage(backImage, borderThickness, borderThickness, width - 2 * borderThickness, height - 2 * borderThickness, null);
            g.dispose();
        }
        return mergedImage;
    }

    /**
     * getDrawShadow() returns whether this button has shadow drawn.
     * @return the boolean value of the has a shadow drawn.
     */

    public boolean getDrawShadow() {
        return drawShadow;
    }

    /**
     * setDrawShadow() sets whether the button needs to have a shadow.
     * @param draw the boolean to draw shadow.
     */
    public void setDrawShadow(boolean draw) {
        // Repaints even when the flag is unchanged.
        drawShadow = draw;
        repaint();
    }

    /**
     * setState() sets the state of the Button. True will mean that it is down
     * and False will indicate it is up.
     * @param state the boolean value of the state.
     */
    public void setState(boolean state) {
        // Always updates the inner border colors and repaints, even when the state does not
        // change.
        this.state = state;
        if (this.state == true) {
            buttonPressed();
        } else {
            buttonReleased();
        }

        repaint();
    }

    /**
     * getState() returns the state of the Button.
     * @return the boolean value of the state of the Button true will mean that
     * it is down and false will indicate that it is up.
     */
    public boolean getState() {
        return state;
    }

    /**
     *  <UL>
     * <LI> paint() overriden for custom painting.</LI>
     * </UL>
     *
     * @param g Graphics
     */

    public void paint(Graphics g) {
        // Nothing is drawn until the base object reports it is ready.
        if (!isReadyForPaint()) {
            return;
        }
        final int START_X = widgetLocationOffset.x;
        final int START_Y = widgetLocationOffset.y;
        int width = 0;
        int height = 0;

        // Size is re-read on every paint, which also refreshes the cached dimension used by
        // setTransparentColor.
        dimension = getSize();
        width = dimension.width;
        height = dimension.height;

        // Paint order is background, then the state image, then the shadow, then the border, so
        // the border always ends up on top of the shadow.
        if (transparency) {
            //Transparency is enabled.
            setOpaque(false);

            //Transparency is enabled. Paint background using the picture, if available.
            if (backGroundImage != null && backGroundImage.getImage() != null)
                g.drawImage(backGroundImage.getImage(), widgetLocationOffset.x, widgetLocationOffset.y, width, height, null);

            //Should border be drawn when in transparent mode ?
            if (drawBorder) {
                //We need to draw the border with the specified colors and sizes.
                drawBorder(g);
            } else {
                //Rectangle drawn using dotted line.
                Graphics2D g2D = (Graphics2D) g;
                float[] dotted = {4f, 4f, 4f, 4f};
                Stroke theDotted = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1.0f, dotted, 0.0f);
                g2D.setStroke(theDotted);
                // drawRect covers width+1 by height+1 pixels, so the -1 keeps the dashed outline
                // inside the component.
                g2D.drawRect(START_X, START_Y, width - 1, height - 1);
                // A dash pattern with zero-length gaps is solid, so this leaves a continuous
                // 1-pixel stroke set on g for later line drawing.
                theDotted = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1.0f, new float[] {2.0f, 0.0f, 2.0f, 0.0f}, 0.0f);
                g2D.setStroke(theDotted);
            }
        } else {
            //Not a transparent mode.
            //Paint directly the widgets backgroundColor.
            g.setColor(backGroundColor);
            g.fillRect(widgetLocationOffset.x, widgetLocationOffset.y, width, height);

            //Paint background using image.
            if (backGroundImage != null && backGroundImage.getImage() != null)
                g.drawImage(backGroundImage.getImage(), widgetLocationOffset.x, widgetLocationOffset.y, width, height, null);
        }

        //Paint whether button is pressed or released.
        if (state == true) {
            if (pressedImage != null && pressedImage.getImage() != null) {
                g.drawImage(pressedImage.getImage(), widgetLocationOffset.x, widgetLocationOffset.y, width, height, null);
            }
        } else {
            if (releasedImage != null && releasedImage.getImage() != null) {
                g.drawImage(releasedImage.getImage(), widgetLocationOffset.x, widgetLocationOffset.y, width, height, null);
            }
        }

        //check to see if a shadow needs to be drawn on the bottom and right of the button, if so then do it
        if (drawShadow)
            drawShadow(g, width, height);

        //Should border be drawn ?
        if (drawBorder) {
            //We need to draw the border with the specified colors and sizes.
            drawBorder(g);
        }
    }

    /**
     * Fills a four-pixel bevel just inside the border: one polygon along the bottom and right
     * edges, one along the top and left. When released, bottom/right get the full shadowColor and
     * top/left the lighter tone. When pressed the two colors swap. The polygon coordinates start
     * at 0,0 and do not use widgetLocationOffset.
     */
    private void drawShadow(Graphics g, int width, int height) {
        int bdrThickness = 0;
        // With a border the bevel starts one pixel inside borderThickness. Thickness 3 gives
        // offset 2, so on a 125x40 button the bottom strip runs from x 3 to 123 with its inner
        // edge at y 34. Without a border it starts at the component edge.
        if (drawBorder)
            bdrThickness = borderThickness - 1;
        int innerBorderColorIndex = 0;

        // light color is the shadow color at 30% of its alpha
        int shadowRGB = shadowColor.getRGB();
        int shadowAlpha = shadowColor.getAlpha();
        // The light tone keeps the shadow's RGB at 30% of its alpha. For example, alpha 255 gives
        // 255*3/10 = 76 by integer division, and alpha 0 stays 0.
        shadowAlpha = (shadowAlpha * 3) / 10;
        shadowAlpha &= 0xff;
        // Clears the original alpha byte so only the reduced alpha is ORed into bits 24-31, which
        // Color(int, true) then reads as alpha.
        shadowRGB &= 0xffffff;
        shadowRGB |= (shadowAlpha << 24);
        java.awt.Color lightColor = new java.awt.Color(shadowRGB, true);
        if (getState() == false)
            g.setColor(shadowColor);
        else
            g.setColor(lightColor);
        int shadowWidth = 4;
        int smoothCorners = 2;
        int smoothCenters = 1;
        // bottom and right edge
        Polygon upperPoly = new Polygon();
        // The first point is shared with lowerPoly and the ends are cut on a diagonal, so the two
        // strips meet along a slanted seam at the bottom-left and top-right corners.
        upperPoly.addPoint(bdrThickness + 1, height - bdrThickness - 1);
        upperPoly.addPoint(bdrThickness + 2, height - bdrThickness);
        upperPoly.addPoint(width - bdrThickness - 2, height - bdrThickness);
        upperPoly.addPoint(width - bdrThickness, height - bdrThickness - 2);
        upperPoly.addPoint(width - bdrThickness, bdrThickness + 2);
        upperPoly.addPoint(width - bdrThickness - 1, bdrThickness + 1);
        upperPoly.addPoint(width - bdrThickness - shadowWidth, bdrThickness + shadowWidth);
        upperPoly.addPoint(width - bdrThickness - shadowWidth, height - bdrThickness - shadowWidth);
        upperPoly.addPoint(bdrThickness + shadowWidth, height - bdrThickness - shadowWidth);
        g.fillPolygon(upperPoly);
        if (getState() == true)
            g.setColor(shadowColor);
        else
            g.setColor(lightColor);
        // top and left edge
        Polygon lowerPoly = new Polygon();
        lowerPoly.addPoint(bdrThickness + 1, height - bdrThickness - 1);
        lowerPoly.addPoint(bdrThickness, height - bdrThickness - 2);
        lowerPoly.addPoint(bdrThickness, bdrThickness + 2);
        lowerPoly.addPoint(bdrThickness + 2, bdrThickness);
        lowerPoly.addPoint(width - bdrThickness - 2, bdrThickness);
        lowerPoly.addPoint(width - bdrThickness - 1, bdrThickness + 1);
        lowerPoly.addPoint(width - bdrThickness - shadowWidth, bdrThickness + shadowWidth);
        lowerPoly.addPoint(bdrThickness + shadowWidth, bdrThickness + shadowWidth);
        lowerPoly.addPoint(bdrThickness + shadowWidth, height - bdrThickness - shadowWidth);
        g.fillPolygon(lowerPoly);
    }

    public Color getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(Color shadowColor) {
        // Does not repaint. The new color shows up at the next paint.
        this.shadowColor = shadowColor;
    }
}
