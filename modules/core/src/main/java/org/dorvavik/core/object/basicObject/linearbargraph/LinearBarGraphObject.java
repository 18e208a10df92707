/*
 * Draws a linear bar graph widget that shows a preview value as a filled bar or a single line,
 * plus a target line, evenly spaced ticks, an optional needle image and a border. Positions are
 * scaled linearly between absoluteMin and absoluteMax across the area inside the border, along the
 * axis chosen by axisOrientation and running the way chosen by direction. paint draws the layers
 * in a fixed order, so later layers cover earlier ones. The cached dimension field is refreshed by
 * drawBackground and drawTicks, and the other drawing helpers read it within the same pass. Each
 * property setter triggers a repaint once the widget has a size. getMergedImage separately
 * composites the border and background images into one ARGB image.
 */
package org.dorvavik.core.object.basicObject.linearbargraph;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ResourceBundle;
import java.util.Vector;

import org.openide.util.NbBundle;
import org.dorvavik.core.object.AppBaseIntDDO;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.core.project.types.BorderStateProfileType;
import org.dorvavik.core.project.types.ImageDataType;

public class LinearBarGraphObject extends AppBaseIntDDO {

    public static final String OBJECT_NAME = "Linear Bargraph";

    /**
     * Starting size, which is taller than it is wide to suit the default vertical orientation; the
     * constructor passes it through getSceneAdaptedSize before applying it.
     */
    private static final Dimension DEFAULT_SIZE = new Dimension(40, 125);
    //foreGroundColor Color in the InnerRect of the Bargraph
    private Color foreGroundColor;
    //targetLineColor Color of the target line
    private Color targetLineColor;
    //Draw the Target Line
    private boolean drawTargetLine;
    //draw dynamic scaling ticks
    private boolean drawTicks;
    //color of ticks
    protected Color tickColor;
    //fill mode for fill graphics
    private boolean fillMode;
    //orientation of bargraph
    protected int axisOrientation;
    /**
     * Holds POSITIVE_DIRECTION or NEGATIVE_DIRECTION; every drawing method treats any value other
     * than POSITIVE_DIRECTION as negative.
     */
    private int direction;
    
    // number of ticks for dynamic scaling
    protected int numberOfTicks;
    //targetValue
    private int targetValue;
    //changedColorMin Color of the Min Value if the previewvalue under this border
    private Color changedColorMin;
    //changedColorMax Color of the Max Value if the previewvalue over this border
    private Color changedColorMax;
    /**
     * Orientation codes for axisOrientation. The bar, line and tick code treats any value other
     * than HORIZONTAL_ORIENTATION as vertical, but drawNeedleImage positions the needle only for
     * exactly these two codes.
     */
    private final int HORIZONTAL_ORIENTATION = 1;
    private final int VERTICAL_ORIENTATION = 2;
    private final int POSITIVE_DIRECTION = 1;
    private final int NEGATIVE_DIRECTION = 2;
    /**
     * Optional image drawn as a square needle that marks the preview value; it stays null until
     * setNeedleImage is called.
     */
    private ImageDataType needleImage;
    // Ressource Bundle
    private final ResourceBundle bundle = NbBundle.getBundle("org/dorvavik/core/object/Bundle");

    /**
     * setDefaults runs before setSize so that every property exists before the first repaint;
     * dimension is then cached from the applied size, and the zero offset puts all drawing at the
     * widget's own origin.
     */
    public LinearBarGraphObject(AbstractSingularObject abstractSingularObject) {
        super(abstractSingularObject);
        setDefaults();
        setSize(getSceneAdaptedSize(DEFAULT_SIZE));
        dimension = getSize();
        widgetLocationOffset = new Point(0, 0);
    }

    /**
     * The local constants give the value bounds their starting values, with every absolute and
     * threshold end at Integer.MIN_VALUE, until a caller configures real bounds through the
     * inherited fields.
     */
    private void setDefaults() {
        int ABSOLUTE_MAX = Integer.MIN_VALUE;
        int ABSOLUTE_MIN = Integer.MIN_VALUE;
        int MAX_VALUE = Integer.MIN_VALUE;
        int MIN_VALUE = Integer.MIN_VALUE;
        int PREVIEW_VALUE = 0;
        int TARGET_VALUE = 0;

        borderStateProfileType = new BorderStateProfileType();
        Vector<Color> newBorderColors = new Vector<Color>();

        newBorderColors.add(new Color(0, 0, 0));
        newBorderColors.add(new Color(255, 0, 0));
        newBorderColors.add(new Color(255, 255, 255));

        objectBorderState = "Disabled";
        absoluteMax = ABSOLUTE_MAX;
        absoluteMin = ABSOLUTE_MIN;
        axisOrientation = VERTICAL_ORIENTATION;
        backGroundColor = new Color(236, 233, 216);
        borderThickness = 3;
        changedColorMax = new Color(128, 0, 128);
        changedColorMin = new Color(255, 128, 0);
        direction = POSITIVE_DIRECTION;
        drawBorder = true;
        drawTargetLine = true;
        drawTicks = true;
        fillMode = true;
        foreGroundColor = new Color(204, 255, 204);
        maxValue = MAX_VALUE;
        minValue = MIN_VALUE;
        numberOfTicks = 10;
        previewValue = PREVIEW_VALUE;
        targetLineColor = new Color(0, 0, 0);
        tickColor = new Color(0, 0, 0);
        targetValue = TARGET_VALUE;
        transparentBorderColor = new Color(0, 0, 0, 0);
        transparency = false;
    }

    public Color getForeGroundColor() {
        return foreGroundColor;
    }

    /**
     * Each setter here follows one pattern: it compares by reference, so an equal but distinct
     * Color still counts as a change, and it repaints only when the cached dimension is nonzero in
     * at least one axis.
     */
    public void setForeGroundColor(Color newForeGroundColor) {
        if (foreGroundColor != newForeGroundColor) {
            foreGroundColor = newForeGroundColor;
            if (0 != dimension.width || 0 != dimension.height ) {
                repaint();
            }
        }
    }

    public Color getTargetLineColor() {
        return targetLineColor;
    }

    public void setTargetLineColor(Color newTargetLineColor) {
        if (targetLineColor != newTargetLineColor) {
            targetLineColor = newTargetLineColor;
            if (0 != dimension.width || 0 != dimension.height ) {
                repaint();
            }
        }
    }

    public boolean getDrawTargetLine() {
        return drawTargetLine;
    }

    public void setDrawTargetLine(boolean newDrawTargetLine) {
        if (drawTargetLine != newDrawTargetLine) {
            drawTargetLine = newDrawTargetLine;
            if (0 != dimension.width || 0 != dimension.height ) {
                repaint();
            }
        }
    }

    public boolean getDrawTicks() {
        return drawTicks;
    }

    public void setDrawTicks(boolean newDrawTicks) {
        if (drawTicks != newDrawTicks) {
            drawTicks = newDrawTicks;
            if (0 != dimension.width || 0 != dimension.height ) {
                repaint();
            }
        }
    }

    public Color getTickColor() {
        return tickColor;
    }

    public void setTickColor(Color newTickColor) {
        if (tickColor != newTickColor) {
            tickColor = newTickColor;
            if (0 != dimension.width || 0 != dimension.height ) {
                repaint();
            }
        }
    }

    public boolean getFillMode() {
        return fillMode;
    }

    public void setFillMode(boolean newFillMode) {
        if (fillMode != newFillMode) {
            fillMode = newFillMode;
            if (0 != dimension.width || 0 != dimension.height ) {
                repaint();
            }
        }
    }

    public int getAxisOrientation() {
        return axisOrientation;
    }

    public void setAxisOrientation(int newAxisOrientation) {
        if (axisOrientation != newAxisOrientation) {
            axisOrientation = newAxisOrientation;
            if (0 != dimension.width || 0 != dimension.height ) {
                repaint();
            }
        }
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int newDirection) {
        if (direction != newDirection) {
            direction = newDirection;
            if (0 != dimension.width || 0 != dimension.height ) {
                repaint();
            }
        }
    }

    /** Getter for property numberOfTicks.
     * @return Value of property numberOfTicks.
     */
    public int getNumberOfTicks() {
        return numberOfTicks;
    }

    /** Setter for property numberOfTicks.
     * @param newNumberOfTicks New value of property numberOfTicks.
     */
    public void setNumberOfTicks(int newNumberOfTicks) {
        if (numberOfTicks != newNumberOfTicks) {
            numberOfTicks = newNumberOfTicks;
            if (0 != dimension.width || 0 != dimension.height ) {
                repaint();
            }
        }
    }

    public int getTargetValue() {
        return targetValue;
    }

    /**
     * Unlike the other setters, this one has no change check, so it repaints on every call once
     * the widget has a size.
     */
    public void setTargetValue(int newTargetValue) {
        targetValue = newTargetValue;
        if (0 != dimension.width || 0 != dimension.height ) {
            repaint();
        }
    }

    public Color getMinValueColor() {
        return changedColorMin;
    }

    public void setMinValueColor(Color newChangedColorMin) {
        if (changedColorMin != newChangedColorMin) {
            changedColorMin = newChangedColorMin;
            if (0 != dimension.width || 0 != dimension.height ) {
                repaint();
            }
        }
    }

    public Color getMaxValueColor() {
        return changedColorMax;
    }

    public void setMaxValueColor(Color newChangedColorMax) {
        if (changedColorMax != newChangedColorMax) {
            changedColorMax = newChangedColorMax;
            if (0 != dimension.width || 0 != dimension.height ) {
                repaint();
            }
        }
    }

    // Gets the BufferedImage of the merged border and background images.
    public Image getMergedImage() {
        // Returns null when neither a border image nor a background image is set; otherwise the
        // result matches the current widget size.
        BufferedImage bi = null;

        if (borderImage != null || backGroundImage != null) {
            int width = getWidth();
            int height = getHeight();
            bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics g = bi.getGraphics();

            BufferedImage biborder = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2 = biborder.createGraphics();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

            // The outer rectangle minus the inner rectangle inset by borderThickness leaves a
            // frame-shaped ring; clipping to it keeps the stretched border image out of the
            // interior.
            Shape outside_Button = new Rectangle2D.Double(0, 0, width, height);
            Shape inside_Button = new Rectangle2D.Double(borderThickness,
                    borderThickness,
                    width - (2 * borderThickness),
                    height - (2 * borderThickness));
            Area outArea = new Area(outside_Button);
            Area inArea = new Area(inside_Button);
            outArea.subtract(inArea);
            g2.setClip(outArea);
            if (borderImage != null) {
                g2.drawImage(borderImage.getImage(), 0, 0, width, height, null);
            }
            // The border layer is copied first, then the background image is stretched into the
            // inset interior, so the two images never overlap.
            g.drawImage(biborder, 0, 0, width, height, this);
            if (backGroundImage != null) {
                g.drawImage(backGroundImage.getImage(), borderThickness, borderThickness,
                        width - 2 * borderThickness, height - 2 * borderThickness, null);
            }
            g.dispose();
        }

        return bi;
    }

    protected void drawBackgroundImage(Graphics graphicsObject) {
        // Refreshes the cached dimension and stretches the background image over the whole widget,
        // including the border area, shifted by widgetLocationOffset.
        dimension = getSize();
        int width = dimension.width;
        int height = dimension.height;
        if (backGroundImage != null && backGroundImage.getImage() != null) {
            graphicsObject.drawImage(backGroundImage.getImage(), widgetLocationOffset.x, widgetLocationOffset.y, width, height, null);
        }
    }

    protected void drawBackground(Graphics graphicsObject) {
        dimension = getSize();
        int width = dimension.width;
        int height = dimension.height;
        // In transparent mode no background color is painted and the image is drawn alone, because
        // a fill with alpha 0 leaves the pixels under it unchanged in default source-over drawing.
        // In opaque mode the color is filled first, so the image is drawn over it.
        if (transparency) {
            drawBackgroundImage(graphicsObject);
            graphicsObject.setColor(new Color(0, 0, 0, 0));
            graphicsObject.fillRect(widgetLocationOffset.x, widgetLocationOffset.y, width, height);
        } else {
            graphicsObject.setColor(backGroundColor);
            graphicsObject.fillRect(widgetLocationOffset.x, widgetLocationOffset.y, width, height);
            drawBackgroundImage(graphicsObject);
        }
    } // end drawBackground(Graphics graphicsObject)

    /**
     * The checks run in sequence, so when minValue exceeds maxValue and the value is above the
     * maximum and below the minimum, the later min color wins. With the defaults, maxValue is
     * Integer.MIN_VALUE and previewValue is 0, so the max color is chosen.
     */
    protected void setPreviewColor(Graphics graphicsObject) {
        // change preview color if preview value greater than maximum setting
        if (previewValue > maxValue) {
            graphicsObject.setColor(changedColorMax);
        }

        // change preview color if preview value smaller than minimum setting
        if (previewValue < minValue) {
            graphicsObject.setColor(changedColorMin);
        }

        // use the foreground color if preview value is between minimum and maximum setting
        if (previewValue >= minValue && previewValue <= maxValue) {
            graphicsObject.setColor(foreGroundColor);
        }
    }

    /**
     * Draws the preview value inside the border, or across the full widget when drawBorder is off.
     * Fill mode paints a bar from the start edge to the value. Line mode goes through drawValue,
     * so it shows only while drawTargetLine is set.
     */
    private void drawPreviewValue(Graphics graphicsObject) {
        int borderOffset = 0;
        
        if (drawBorder) {
            borderOffset= borderThickness;
        }
        
        // Besides clearing the area, this call refreshes the cached dimension that the size
        // arithmetic below reads.
        drawBackground(graphicsObject);
        // calculate preview painting details
        int objectWidth = dimension.width - 2 * borderOffset;
        int objectHight = dimension.height - 2 * borderOffset;
        // All positions scale by objectSize / valueRange, so one value unit spans valueWidth
        // pixels.
        int valueRange = absoluteMax - absoluteMin;
        float valueWidth = 0;
        int x = 0;
        int y = 0;
        int w = objectWidth;
        int h = objectHight;

        // set the preview color
        setPreviewColor(graphicsObject);

        if (fillMode == true) {
            // Fill mode
            if (axisOrientation == HORIZONTAL_ORIENTATION) {

                // Positive direction grows the bar rightward from the left inner edge, and
                // negative direction grows it leftward from the right inner edge.
                valueWidth = (float) objectWidth / (float) valueRange;

                if (direction == POSITIVE_DIRECTION) {
                    w = Math.round(valueWidth * (previewValue - absoluteMin));
                } else {
                    // Example: objectWidth 34 with range 0 to 100 and preview 25 gives valueWidth
                    // 0.34, so x = round(34 - 8.5) = 26 and w = 8; after adding a border of 3, the
                    // bar spans 29 to 37, which ends at the right inner edge.
                    x = Math.round(objectWidth - valueWidth * (previewValue - absoluteMin));
                    w = objectWidth - x;
                }
                x += borderOffset + widgetLocationOffset.x;
                y += borderOffset + widgetLocationOffset.y;
            } else {

                valueWidth = (float) objectHight / (float) valueRange;

                if (direction == POSITIVE_DIRECTION) {
                    // Positive vertical bars grow upward from the bottom inner edge. Example:
                    // height 125, border 3, objectHight 119, range 0 to 100, preview 50 gives h =
                    // round(59.5) = 60 and y = 125 - 60 - 3 = 62, so the bar spans 62 to 122.
                    y = dimension.height - Math.round(valueWidth * (previewValue - absoluteMin));
                    y -= borderOffset;
                    h = Math.round(valueWidth * (previewValue - absoluteMin));
                } else {
                    // Negative vertical bars hang down from the top inner edge with the same
                    // height.
                    h = Math.round(valueWidth * (previewValue - absoluteMin));
                    y += borderOffset;
                }
                x += borderOffset + widgetLocationOffset.x;
                y += widgetLocationOffset.y;
            }
            graphicsObject.fillRect(x, y, w, h);
        } else {
            // Line mode
            drawValue(graphicsObject, previewValue);
        }
    }
    //Method: Write the Targetvalue in the Panel
        private void drawTargetValue(Graphics graphicsObjec) {
            // Sets the line color and then reuses drawValue, so the target line obeys the same
            // scaling, orientation and direction as the preview, and drawTargetLine also controls
            // it.
            graphicsObjec.setColor(targetLineColor);
            drawValue(graphicsObjec, targetValue);
    }
    //Method: Write the Value in the Panel
    private void drawValue(Graphics graphicsObject, int valueToDraw) {
        // Every line drawn through this method, both the target and the preview in line mode,
        // depends on this flag.
        if (drawTargetLine) {
           
            int borderOffset = 0;
        
            if (drawBorder) {
                borderOffset= borderThickness;
            }
        
            int objectWidth = dimension.width - 2 * borderOffset;
            int objectHight = dimension.height - 2 * borderOffset;
            int valueRange = absoluteMax - absoluteMin;
            float valueWidth = 0;
            int x = 0;
            int y = 0;
            int x1 = objectWidth;
            int y1 = objectHight;

            if (axisOrientation == HORIZONTAL_ORIENTATION) {

                valueWidth = (float) objectWidth / (float) valueRange;

                // The horizontal position is truncated with a cast, while the vertical branch
                // rounds, so a fractional pixel can land one pixel differently on each axis.
                int valuePos = (int) (valueWidth * (valueToDraw - absoluteMin));

                if (direction == POSITIVE_DIRECTION) {
                    x = valuePos + borderOffset + widgetLocationOffset.x;
                    y = borderOffset + widgetLocationOffset.y;
                } else {
                    x = objectWidth - valuePos + borderOffset + widgetLocationOffset.x;
                    y = borderOffset + widgetLocationOffset.y;
                }
                // Setting x1 equal to x makes a vertical stroke across the full inner height.
                x1 = x;
            } else {

                valueWidth = (float) objectHight / (float) valueRange;

                int targetValuePosition = Math.round(valueWidth * (valueToDraw - absoluteMin));

                if (direction == POSITIVE_DIRECTION) {
                    // Measured up from the bottom inner edge for positive direction and down from
                    // the top inner edge otherwise; y1 = y below makes the stroke horizontal.
                    y = dimension.height - targetValuePosition - borderOffset;
                    x = borderOffset + widgetLocationOffset.x;
                } else {
                    y = targetValuePosition + borderOffset;
                    x = borderOffset + widgetLocationOffset.x;
                }
                x1 = objectWidth + borderOffset;
                y += widgetLocationOffset.y;
                y1 = y;
            }

            graphicsObject.drawLine(x, y, x1, y1); // draw the line
        } // end if
    }

    protected void drawTicks(Graphics graphicsObject) {
        // Refreshes the cached dimension and draws tick marks one fifth of the widget's cross size
        // long. Horizontal bars get them rising from the bottom inner edge, and vertical bars get
        // them reaching in from the left. A count of zero or less draws nothing.
        dimension = getSize();
        int width = dimension.width;
        int height = dimension.height;
        int borderOffset = 0;
        
        if (drawBorder) {
            borderOffset= borderThickness;
        }

        if (drawTicks) {
            graphicsObject.setColor(tickColor);

            if (axisOrientation == HORIZONTAL_ORIENTATION) {
                // Draw ticks for a horizontal bar on the bottom side of the bar
                if (height > 0 && width > 0) {

                    if (numberOfTicks == 1) {
                        // A single tick is centered on the full widget width, not the inner width.
                        graphicsObject.drawLine(width / 2 + widgetLocationOffset.x, height - borderOffset + widgetLocationOffset.y,
                                width / 2 + widgetLocationOffset.x, height - borderOffset - (height / 5) + widgetLocationOffset.y);
                    } else if (numberOfTicks > 1) {
                        for (int tickIndex = 0; tickIndex < numberOfTicks; tickIndex++) {
                            // The doubled product, plus one, halved, rounds the position to the
                            // nearest pixel instead of truncating. Example: an inner width of 34
                            // with 10 ticks gives tick 1 at (68 / 9 + 1) / 2 = 4 and tick 9 at
                            // (612 / 9 + 1) / 2 = 34, so the first and last ticks sit exactly on
                            // the inner edges.
                            int x = (width - (2 * borderOffset)) * 2 * tickIndex;
                            x /= numberOfTicks - 1;
                            x++;
                            x /= 2;
                            int xx = x;
                            graphicsObject.drawLine(borderOffset + x + widgetLocationOffset.x, height - borderOffset + widgetLocationOffset.y,
                                    borderOffset + xx + widgetLocationOffset.x, height - borderOffset - (height / 5) + widgetLocationOffset.y);
                        }
                    }
                }
            } else {
                // draw ticks for the left side if the bars is vertical
                graphicsObject.setColor(tickColor);
                if (height > 0 && width > 0) {
                    if (numberOfTicks == 1) {
                        graphicsObject.drawLine(borderOffset + widgetLocationOffset.x,
                                (height / 2) + widgetLocationOffset.y, borderOffset + width / 5 + widgetLocationOffset.x,
                                (height / 2) + widgetLocationOffset.y);
                    } else if (numberOfTicks > 1) {
                        for (int tickIndex = 0; tickIndex < numberOfTicks; tickIndex++) {
                            // The same rounding spreads the ticks from the top inner edge to the
                            // bottom inner edge; these ticks start at the widget's left edge
                            // rather than the border.
                            int y = (height - (2 * borderOffset)) * 2 * tickIndex;
                            y /= numberOfTicks - 1;
                            y++;
                            y /= 2;
                            int yy = y;
                            graphicsObject.drawLine(0 + widgetLocationOffset.x, borderOffset + y + widgetLocationOffset.y,
                                    width / 5 + widgetLocationOffset.x, borderOffset + yy + widgetLocationOffset.y);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void paint(Graphics graphicsObject) {
        // The layers are ordered so that the bar, target line, ticks and needle sit over the
        // background and under the border. The cached dimension is refreshed by the background
        // step before later steps read it.
        if(isReadyForPaint()){
            drawBackground(graphicsObject);
            drawPreviewValue(graphicsObject);
            drawTargetValue(graphicsObject);
            drawTicks(graphicsObject);                  
            drawNeedleImage(graphicsObject);
            drawBorder(graphicsObject);
	}
    }

    public ImageDataType getNeedleImage() {
        return needleImage;
    }

    /**
     * Compares by reference, as the other setters do; passing null removes the needle on the next
     * paint.
     */
    public void setNeedleImage(ImageDataType newNeedleImage) {
        if (needleImage != newNeedleImage) {
            needleImage = newNeedleImage;
            if (0 != dimension.width || 0 != dimension.height ) {
                repaint();
            }
        }

    }

    /**
     * Draws the needle as a square whose side equals the widget's cross size, placed at the
     * preview value and centered on it along the axis. For an orientation code other than the two
     * known ones, the size stays 0 and the image is drawn empty at the origin.
     */
    private void drawNeedleImage(Graphics graphicsObject) {
        if (needleImage != null && needleImage.getImage() != null) {
            int borderOffset = 0;  	    
            if (drawBorder) {
                borderOffset= borderThickness;
            }
                
            int objectWidth = dimension.width - 2 * borderOffset;
            int objectHeight = dimension.height - 2 * borderOffset;
            int valueRange = absoluteMax - absoluteMin;
            int valuePos = 0;
            float valueWidth = 0;
            int x = 0;
            int y = 0;
            int imageSize = 0;
            if (axisOrientation == HORIZONTAL_ORIENTATION) {
                imageSize = dimension.height;
                valueWidth = (float) objectWidth / (float) valueRange;
                valuePos = Math.round(valueWidth * (previewValue - absoluteMin));
                if (direction == POSITIVE_DIRECTION) {
                    x = valuePos + borderOffset + widgetLocationOffset.x;
                    y = borderOffset + widgetLocationOffset.y;
                } else {
                    x = objectWidth - valuePos + borderOffset + widgetLocationOffset.x;
                    y = borderOffset + widgetLocationOffset.y;
                }
                // Shifts left by half the image so the needle's center, not its edge, marks the
                // value.
                x -= (imageSize / 2);
            } else if (axisOrientation == VERTICAL_ORIENTATION) {
                imageSize = dimension.width;
                valueWidth = (float) objectHeight / (float) valueRange;
                valuePos = Math.round(valueWidth * (previewValue - absoluteMin));
                if (direction == POSITIVE_DIRECTION) {
                    y = dimension.height - valuePos - borderOffset;
                    y += widgetLocationOffset.y;
                    x = borderOffset + widgetLocationOffset.x;
                } else {
                    y = valuePos + borderOffset + widgetLocationOffset.y;
                    x = borderOffset + widgetLocationOffset.x;
                }
                // Shifts up by half the image so the needle's center sits on the value; the
                // needle's left edge is placed at the left inner edge.
                y -= (imageSize / 2);
            }
            graphicsObject.drawImage(needleImage.getImage(), x, y, imageSize, imageSize, null);
        }
    }
}
