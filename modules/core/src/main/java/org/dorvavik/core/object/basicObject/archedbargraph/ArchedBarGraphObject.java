/*
 * Draws a ring-shaped bar gauge whose sweep runs from startAngle to endAngle. A filled arc or a
 * needle line tracks previewValue within the inherited absoluteMin..absoluteMax range. The
 * constructor applies defaults and a scene-adapted size; most setters store a value and request a
 * repaint once the widget has a non-zero dimension, and paint redraws everything from the fields.
 * paint draws the border (drawBorder), the background band and clipped background image
 * (drawBackgroundImage), the value arc or line and the target line, using drawValueLine for each
 * radial line. arrBorderColor is refreshed at the start of paint and then read by drawBorder,
 * which only paint calls; getMergedImage separately builds a rectangular composite of the border
 * and background images.
 */
package org.dorvavik.core.object.basicObject.archedbargraph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ResourceBundle;
import java.util.Vector;

import org.openide.util.NbBundle;
import org.dorvavik.core.object.AppBaseIntDDO;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.core.project.types.BorderStateProfileType;

/**
 * Angles are in degrees measured counterclockwise from the three o'clock direction, as java.awt
 * arcs use, and the ring is inscribed in the widget bounds shifted by widgetLocationOffset.
 */
public class ArchedBarGraphObject extends AppBaseIntDDO {

    public static final String OBJECT_NAME = "Arched Bargraph";
    private static final Dimension DEFAULT_SIZE = new Dimension(100, 100);
    /**
     * Values stored in deflectionDirection; paint draws value parts only for these two, so any
     * other number leaves just the border and background.
     */
    private static final int ANTICLOCK_WISE = 2;
    private static final int CLOCK_WISE = 1;
    /**
     * Colour of the value arc or line while previewValue lies between minValue and maxValue.
     */
    private Color foreGroundColor;
    /**
     * Per-pixel border ring colours, outermost first, refreshed from the border state profile on
     * every paint and consumed by drawBorder.
     */
    private Color[] arrBorderColor;
    private boolean drawTargetLine;
    private Color targetLineColor;
    /**
     * True draws the value as a filled arc, false as a single radial needle line.
     */
    private boolean fillMode;
    private int deflectionDirection;
    /**
     * Sweep limits in degrees; when endAngle is not above startAngle the sweep wraps through 360,
     * and equal values give a full circle.
     */
    private int startAngle;
    private int endAngle;
    /**
     * Radial thickness in pixels of the bar band, used both as the arc stroke width and as the
     * inset of the inner radius.
     */
    private int barGraphWidth;
    /**
     * Value marked by the target line; paint clamps it into absoluteMin..absoluteMax before
     * converting it to an angle.
     */
    private int targetValue;
    /**
     * Colours used instead of foreGroundColor when previewValue is below minValue or above
     * maxValue respectively.
     */
    private Color changedColorMin;
    private Color changedColorMax;
    private final ResourceBundle bundle = NbBundle.getBundle("org/dorvavik/core/object/Bundle");

    /**
     * Defaults are set before sizing, and dimension is cached from the resulting size; the setters
     * test it before repainting.
     */
    public ArchedBarGraphObject(AbstractSingularObject obj) {
        super(obj);
        setDefaults();
        setSize(getSceneAdaptedSize(DEFAULT_SIZE));
        this.dimension = this.getSize();
        this.widgetLocationOffset = new Point(0, 0);
    }

    /**
     * Restores every display property to its default. With these values absoluteMax equals
     * Integer.MIN_VALUE, so previewValue 0 exceeds it and paint draws the full sweep until a range
     * is assigned.
     */
    public void setDefaults() {
        int BARGRAPH_WIDTH = 20;
        int BORDER_THICKNESS = 3;
        int END_ANGLE = 360;
        int START_ANGLE = 0;
        int PREVIEW_VALUE = 0;
        int TARGET_VALUE = 0;
        this.foreGroundColor = new Color(0, 0, 255);
        this.absoluteMax = Integer.MIN_VALUE;
        this.absoluteMin = Integer.MIN_VALUE;
        borderStateProfileType = new BorderStateProfileType();
        Vector<Color> newBorderColors = new Vector<Color>();
        newBorderColors.add(new Color(0, 0, 0));
        newBorderColors.add(new Color(255, 0, 0));
        newBorderColors.add(new Color(255, 255, 255));
        this.objectBorderState = "Disabled";
        this.backGroundColor = new Color(255, 255, 0);
        this.barGraphWidth = BARGRAPH_WIDTH;
        this.borderThickness = BORDER_THICKNESS;
        this.changedColorMax = new Color(128, 0, 128);
        this.changedColorMin = new Color(255, 128, 0);
        // Clockwise means the bar grows from endAngle back toward startAngle.
        this.deflectionDirection = CLOCK_WISE;
        this.drawBorder = true;
        this.drawTargetLine = true;
        this.endAngle = END_ANGLE;
        this.fillMode = true;
        this.maxValue = Integer.MIN_VALUE;
        this.minValue = Integer.MIN_VALUE;
        this.previewValue = PREVIEW_VALUE;
        this.startAngle = START_ANGLE;
        this.targetLineColor = new Color(0, 0, 0);
        this.targetValue = TARGET_VALUE;
        this.transparentBorderColor = new Color(0, 0, 0, 0);
        this.transparency = false;
    }

    //<editor-fold defaultstate="collapsed" desc="getter setter ... ">
    public Color getForeGroundColor() {
        return foreGroundColor;
    }

    public void setForeGroundColor(Color newColor) {
        // Colours are compared by reference, so an equal but distinct Color object still counts as
        // a change and triggers a repaint.
        if (this.foreGroundColor != newColor) {
            this.foreGroundColor = newColor;
            // Repaint only once the widget has a size in at least one axis.
            if ((0 != this.dimension.width) || (0 != this.dimension.height)) {
                repaint();
            }
        }
    }

    public boolean getDrawTargetLine() {
        return drawTargetLine;
    }

    public void setDrawTargetLine(boolean newDrawTargetLine) {
        if (this.drawTargetLine != newDrawTargetLine) {
            this.drawTargetLine = newDrawTargetLine;
            if ((0 != this.dimension.width) || (0 != this.dimension.height)) {
                repaint();
            }
        }
    }

    public Color getTargetLineColor() {
        return targetLineColor;
    }

    public void setTargetLineColor(Color newTargetLineColor) {
        if (this.targetLineColor != newTargetLineColor) {
            this.targetLineColor = newTargetLineColor;
            if ((0 != this.dimension.width) || (0 != this.dimension.height)) {
                repaint();
            }
        }
    }

    public boolean getFillMode() {
        return fillMode;
    }

    public void setFillMode(boolean newFillMode) {
        if (this.fillMode != newFillMode) {
            this.fillMode = newFillMode;
            if ((0 != this.dimension.width) || (0 != this.dimension.height)) {
                repaint();
            }
        }
    }

    public int getDeflectionDirection() {
        return deflectionDirection;
    }

    public void setDeflectionDirection(int newDeflectionDirection) {
        if (this.deflectionDirection != newDeflectionDirection) {
            this.deflectionDirection = newDeflectionDirection;
            if ((0 != this.dimension.width) || (0 != this.dimension.height)) {
                repaint();
            }
        }
    }

    public int getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(int newStartAngle) {
        if (this.startAngle != newStartAngle) {
            this.startAngle = newStartAngle;
            // A repaint is requested only when the range does not wrap; storing a startAngle at or
            // above endAngle updates the field without repainting.
            if (((0 != this.dimension.width) || (0 != this.dimension.height)) && (this.endAngle > this.startAngle)) {
                repaint();
            }
        }
    }

    public int getEndAngle() {
        return endAngle;
    }

    public void setEndAngle(int newEndAngle) {
        if (this.endAngle != newEndAngle) {
            this.endAngle = newEndAngle;
            // Same rule as setStartAngle: an endAngle at or below startAngle is stored without a
            // repaint.
            if (((0 != this.dimension.width) || (0 != this.dimension.height)) && (this.endAngle > this.startAngle)) {
                repaint();
            }
        }
    }

    public int getBarGraphWidth() {
        return barGraphWidth;
    }

    public void setBarGraphWidth(int newBarGraphWidth) {
        // Unlike most setters there is no change check: the value is stored and a repaint
        // requested whenever the widget is sized.
        this.barGraphWidth = newBarGraphWidth;
        this.barGraphWidth = newBarGraphWidth;
        if ((0 != this.dimension.width) || (0 != this.dimension.height)) {
            repaint();
        }
    }

    public int getTargetValue() {
        return targetValue;
    }

    public void setTargetValue(int newTargetValue) {
        // No change check either, so every call on a sized widget repaints.
        this.targetValue = newTargetValue;
        if ((0 != this.dimension.width) || (0 != this.dimension.height)) {
            repaint();
        }
    }

    public Color getMinValueColor() {
        return changedColorMin;
    }

    /**
     * Exposes changedColorMin under the min-value-colour name; the max pair below does the same
     * for changedColorMax.
     */
    public void setMinValueColor(Color newChangedColorMin) {
        if (this.changedColorMin != newChangedColorMin) {
            this.changedColorMin = newChangedColorMin;
            if ((0 != this.dimension.width) || (0 != this.dimension.height)) {
                repaint();
            }
        }
    }

    public Color getMaxValueColor() {
        return changedColorMax;
    }

    public void setMaxValueColor(Color newChangedColorMax) {
        if (this.changedColorMax != newChangedColorMax) {
            this.changedColorMax = newChangedColorMax;
            if ((0 != this.dimension.width) || (0 != this.dimension.height)) {
                repaint();
            }
        }
    }

    //</editor-fold>
    public double convertToRadians(double degrees) {
        // Example: 90 degrees gives PI/2; paint and drawValueLine pass angles in degrees, so
        // conversion happens here.
        return Math.PI * degrees / 180;
    }

    // Draws a radial line across the bar ring at the given angle (degrees)
    public void drawValueLine(int width, int height, double angle, int borderThickness, Graphics g) {
        // The line runs from the inner radius (half size minus border and bar width) to the outer
        // radius (half size minus border); sine is subtracted because screen y grows downward
        // while angles turn counterclockwise.
        int tempStartX, tempStartY, tempEndX, tempEndY;
        tempStartX = widgetLocationOffset.x;
        tempStartY = widgetLocationOffset.y;
        tempEndX = widgetLocationOffset.x;
        tempEndY = widgetLocationOffset.y;
        // With a 100x100 widget, border 3, bar 20 and angle 0, the start is at x 50 + 27 = 77 and
        // the end at x 50 + 47 = 97, both at y 50 before the offset; width / 2 is integer
        // division.
        tempStartX += (int) ((width / 2) + ((width / 2) - borderThickness - barGraphWidth) * Math.cos(convertToRadians(angle)));
        tempStartY += (int) ((height / 2) - ((height / 2) - borderThickness - barGraphWidth) * Math.sin(convertToRadians(angle)));
        tempEndX += (int) ((width / 2) + ((width / 2) - borderThickness) * Math.cos(convertToRadians(angle)));
        tempEndY += (int) ((height / 2) - ((height / 2) - borderThickness) * Math.sin(convertToRadians(angle)));
        // Drawn with the caller's current colour and stroke, so the caller sets both first.
        g.drawLine(tempStartX, tempStartY, tempEndX, tempEndY);
    }

    /**
     * Returns null when neither image is set.
     */
    public Image getMergedImage() {
        BufferedImage mergedImage = null;
        if (borderImage != null || backGroundImage != null) {
            int width = getWidth();
            int height = getHeight();
            mergedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            java.awt.Graphics g = mergedImage.getGraphics();
            // The border image goes into its own buffer clipped to the rectangular frame of
            // borderThickness pixels, so it cannot show inside the frame.
            BufferedImage clippedBorderImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2 = clippedBorderImage.createGraphics();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            Shape outside_Button = new Rectangle2D.Double(0, 0, width, height);
            Shape inside_Button = new Rectangle2D.Double(borderThickness, borderThickness, width - 2 * borderThickness, height - 2 * borderThickness);
            Area outArea = new Area(outside_Button);
            Area inArea = new Area(inside_Button);
            outArea.subtract(inArea);
            g2.setClip(outArea);
            if (borderImage != null) {
                g2.drawImage(borderImage.getImage(), 0, 0, width, height, null);
            }
            // The clipped border buffer is laid down first, then the background image fills only
            // the inner rectangle inside the frame.
            g.drawImage(clippedBorderImage, 0, 0, width, height, this);
            if (backGroundImage != null) {
                g.drawImage(backGroundImage.getImage(), borderThickness, borderThickness, width - 2 * borderThickness, height - 2 * borderThickness, null);
            }
            g.dispose();
        }
        return mergedImage;
    }

    /**
     * Shows the background image only within the bar band of the sweep: the clip is the outer pie
     * minus a pie inset by barGraphWidth, both sharing startAngle and arcAngle.
     */
    private void drawBackgroundImage(int width, int height, int tempBorderThickness, int arcAngle, Graphics g) {
        if (backGroundImage != null && backGroundImage.getImage() != null) {
            int biWidth = width - 2 * tempBorderThickness;
            int biHeight = height - 2 * tempBorderThickness;
            // BufferedImage rejects zero or negative sizes, so a border thicker than half the
            // widget still yields a 1x1 buffer.
            if (biWidth <= 0) {
                biWidth = 1;
            }
            if (biHeight <= 0) {
                biHeight = 1;
            }
            BufferedImage bimage = new BufferedImage(biWidth, biHeight, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2 = bimage.createGraphics();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            Shape outside_circle = new Arc2D.Double(0, 0, width - 2 * tempBorderThickness, height - 2 * tempBorderThickness, startAngle, arcAngle, Arc2D.PIE);
            Shape inside_circle = new Arc2D.Double(barGraphWidth, barGraphWidth, width - 2 * (tempBorderThickness + barGraphWidth), height - 2 * (tempBorderThickness + barGraphWidth), startAngle, arcAngle, Arc2D.PIE);
            Area outArea = new Area(outside_circle);
            Area inArea = new Area(inside_circle);
            outArea.subtract(inArea);
            g2.setClip(outArea);
            g2.drawImage(backGroundImage.getImage(), 0, 0, width - 2 * tempBorderThickness, height - 2 * tempBorderThickness, null);
            // Buffer coordinates start at the border, so it is placed at the border thickness plus
            // widgetLocationOffset.
            g.drawImage(bimage, tempBorderThickness + widgetLocationOffset.x, tempBorderThickness + widgetLocationOffset.y, width - 2 * tempBorderThickness, height - 2 * tempBorderThickness, null);
        }
    }

    @Override
    public void paint(Graphics g) {
        // Nothing is drawn until isReadyForPaint allows it.
        if (isReadyForPaint()) {
            int width = 0, height = 0, arcAngle = 0;
            double actualAngle = 0;
            // The border colours for the current objectBorderState are read before drawBorder
            // runs, since drawBorder draws from arrBorderColor.
            arrBorderColor = borderStateProfileType.getBorderProfile(objectBorderState).getBorderColorMap().toArray(new Color[0]);
            dimension = this.getSize();
            width = dimension.width;
            height = dimension.height;
            // Dash arrays with zero-length gaps draw as unbroken lines; thickArc's width equals
            // barGraphWidth so one drawArc fills the whole band.
            Stroke thickArc = new BasicStroke(barGraphWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1, new float[]{2, 0, 2, 0}, 0);
            Stroke thinLine = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1, new float[]{2, 0, 2, 0}, 0);
            Graphics2D g2d = (Graphics2D) g;
            // Example: start 300, end 60 gives 360 + (60 - 300) = 120 degrees; equal angles give
            // 360.
            if (endAngle > startAngle) {
                arcAngle = endAngle - startAngle;
            } else {
                arcAngle = 360 + (endAngle - startAngle);
            }
            int tempBorderThickness = 0;
            // Transparent mode marks the component non-opaque and skips the background colour
            // band; drawBorder is called regardless, so with drawBorder off it draws the dashed
            // outline.
            if (transparency) {
                setOpaque(false);
                drawBorder(g, arcAngle, width, height, 0, 0);
                if (!drawBorder) {
                    tempBorderThickness = 0;
                } else {
                    tempBorderThickness = borderThickness;
                }
                drawBackgroundImage(width, height, tempBorderThickness, arcAngle, g);
            } else {
                // Opaque mode calls drawBorder only when a border is wanted, so no dashed outline
                // appears here; tempBorderThickness becomes the inset for everything drawn inside.
                if (!drawBorder) {
                    tempBorderThickness = 0;
                } else {
                    tempBorderThickness = borderThickness;
                    drawBorder(g, arcAngle, width, height, 0, 0);
                }
                g2d.setColor(backGroundColor);
                g2d.setStroke(thickArc);
                // The arc's box is inset by the border plus half the bar width so the stroke,
                // centred on the path, fills the band. With 100x100, border 3 and bar 20 the box
                // starts at 13 with size 74, so the stroke spans radii 27 to 47, the radii
                // drawValueLine uses.
                g2d.drawArc(tempBorderThickness + barGraphWidth / 2 + widgetLocationOffset.x, tempBorderThickness + barGraphWidth / 2 + widgetLocationOffset.y, width - 2 * tempBorderThickness - barGraphWidth, height - 2 * tempBorderThickness - barGraphWidth, startAngle, arcAngle);
                // The image is drawn after the colour band so it covers it within the clip.
                drawBackgroundImage(width, height, tempBorderThickness, arcAngle, g);
            }
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            // Clockwise: zero sits at endAngle and values grow toward startAngle.
            if (deflectionDirection == CLOCK_WISE) {
                // Colour choice uses the limits minValue and maxValue, independent of the
                // absoluteMin..absoluteMax scale; g2d and g are the same object, so both calls set
                // one colour.
                if (previewValue < minValue) {
                    g2d.setColor(changedColorMin);
                    g.setColor(changedColorMin);
                } else if (previewValue > maxValue) {
                    g2d.setColor(changedColorMax);
                    g.setColor(changedColorMax);
                } else {
                    g2d.setColor(foreGroundColor);
                    g.setColor(foreGroundColor);
                }
                // At or below the scale minimum only a thin marker line is drawn one degree past
                // endAngle.
                if (previewValue <= absoluteMin) {
                    g2d.setStroke(thinLine);
                    drawValueLine(width, height, endAngle + 1, tempBorderThickness, g);
                } else if (previewValue > absoluteMax) {
                    // Above absoluteMax, the full sweep is drawn with the bar-width stroke. The
                    // three cases follow the same wrap rule as arcAngle.
                    g2d.setStroke(thickArc);
                    if (startAngle < endAngle) {
                        g2d.drawArc(tempBorderThickness + barGraphWidth / 2 + widgetLocationOffset.x, tempBorderThickness + barGraphWidth / 2 + widgetLocationOffset.y, width - 2 * tempBorderThickness - barGraphWidth, height - 2 * tempBorderThickness - barGraphWidth, startAngle, endAngle - startAngle);
                    } else if (startAngle != endAngle) {
                        g2d.drawArc(tempBorderThickness + barGraphWidth / 2 + widgetLocationOffset.x, tempBorderThickness + barGraphWidth / 2 + widgetLocationOffset.y, width - 2 * tempBorderThickness - barGraphWidth, height - 2 * tempBorderThickness - barGraphWidth, startAngle, 360 + endAngle - startAngle);
                    } else {
                        g2d.drawArc(tempBorderThickness + barGraphWidth / 2 + widgetLocationOffset.x, tempBorderThickness + barGraphWidth / 2 + widgetLocationOffset.y, width - 2 * tempBorderThickness - barGraphWidth, height - 2 * tempBorderThickness - barGraphWidth, startAngle, 360);
                    }
                } else {
                    if (fillMode) {
                        if (endAngle > startAngle) {
                            // Fraction of the sweep proportional to previewValue's place in
                            // absoluteMin..absoluteMax. Example: start 0, end 180, range 0..100,
                            // value 25 gives 45 degrees.
                            actualAngle = (double) (endAngle - startAngle) / (absoluteMax - absoluteMin) * (previewValue - absoluteMin);
                        } else {
                            actualAngle = (double) (360 + endAngle - startAngle) / (absoluteMax - absoluteMin) * (previewValue - absoluteMin);
                        }
                        g2d.setStroke(thickArc);
                        // Negative extent sweeps clockwise from endAngle, so the 45-degree example
                        // fills from 180 down to 135; the cast truncates fractional degrees.
                        g2d.drawArc(tempBorderThickness + barGraphWidth / 2 + widgetLocationOffset.x, tempBorderThickness + barGraphWidth / 2 + widgetLocationOffset.y, width - 2 * tempBorderThickness - barGraphWidth, height - 2 * tempBorderThickness - barGraphWidth, endAngle, -(int) actualAngle);
                    } else {
                        g2d.setStroke(thinLine);
                        if (endAngle > startAngle) {
                            // Needle angle is endAngle minus the same fraction; the example gives
                            // 135. Wrapped: start 300, end 60, range 0..100, value 50 gives 60 -
                            // 60 = 0.
                            actualAngle = endAngle - ((double) (endAngle - startAngle) / (absoluteMax - absoluteMin) * (previewValue - absoluteMin));
                        } else if (startAngle >= endAngle) {
                            actualAngle = endAngle - ((double) (360 + endAngle - startAngle) / (absoluteMax - absoluteMin) * (previewValue - absoluteMin));
                        }
                        drawValueLine(width, height, actualAngle, tempBorderThickness, g);
                    }
                }
                if (drawTargetLine) {
                    g2d.setStroke(thinLine);
                    int tempTargetValue;
                    // Clamps targetValue into the scale: above absoluteMax uses absoluteMax, below
                    // absoluteMin or an inverted scale uses absoluteMin. Example: range 0..100,
                    // target 150 becomes 100.
                    if (absoluteMin <= absoluteMax && absoluteMin <= targetValue) {
                        if (absoluteMax < targetValue) {
                            tempTargetValue = absoluteMax;
                        } else {
                            tempTargetValue = targetValue;
                        }
                    } else {
                        tempTargetValue = absoluteMin;
                    }
                    if (endAngle > startAngle) {
                        // Same mapping as the needle: with start 0, end 180 and target clamped to
                        // 100 the line lands on 0, the startAngle end of the sweep.
                        actualAngle = endAngle - ((double) (endAngle - startAngle) / (absoluteMax - absoluteMin) * (tempTargetValue - absoluteMin));
                    } else if (startAngle >= endAngle) {
                        actualAngle = endAngle - ((double) (360 + endAngle - startAngle) / (absoluteMax - absoluteMin) * (tempTargetValue - absoluteMin));
                    }
                    // Only g's colour is changed, which is also g2d's since they are one object;
                    // the thin stroke set above stays in force.
                    g.setColor(targetLineColor);
                    drawValueLine(width, height, actualAngle, tempBorderThickness, g);
                }
            } else if (deflectionDirection == ANTICLOCK_WISE) {
                if (previewValue < minValue) {
                    g2d.setColor(changedColorMin);
                    g.setColor(changedColorMin);
                } else if (previewValue > maxValue) {
                    g2d.setColor(changedColorMax);
                    g.setColor(changedColorMax);
                } else {
                    g2d.setColor(foreGroundColor);
                    g.setColor(foreGroundColor);
                }
                if (previewValue <= absoluteMin) {
                    g2d.setStroke(thinLine);
                    // Marker one degree past startAngle at or below the scale minimum.
                    drawValueLine(width, height, startAngle + 1, tempBorderThickness, g);
                } else if (previewValue > absoluteMax) {
                    // The full-sweep arc is identical in both directions.
                    g2d.setStroke(thickArc);
                    if (startAngle < endAngle) {
                        g2d.drawArc(tempBorderThickness + barGraphWidth / 2 + widgetLocationOffset.x, tempBorderThickness + barGraphWidth / 2 + widgetLocationOffset.y, width - 2 * tempBorderThickness - barGraphWidth, height - 2 * tempBorderThickness - barGraphWidth, startAngle, endAngle - startAngle);
                    } else if (startAngle != endAngle) {
                        g2d.drawArc(tempBorderThickness + barGraphWidth / 2 + widgetLocationOffset.x, tempBorderThickness + barGraphWidth / 2 + widgetLocationOffset.y, width - 2 * tempBorderThickness - barGraphWidth, height - 2 * tempBorderThickness - barGraphWidth, startAngle, 360 + endAngle - startAngle);
                    } else {
                        g2d.drawArc(tempBorderThickness + barGraphWidth / 2 + widgetLocationOffset.x, tempBorderThickness + barGraphWidth / 2 + widgetLocationOffset.y, width - 2 * tempBorderThickness - barGraphWidth, height - 2 * tempBorderThickness - barGraphWidth, startAngle, 360);
                    }
                } else {
                    if (fillMode) {
                        if (endAngle > startAngle) {
                            actualAngle = (double) (endAngle - startAngle) / (absoluteMax - absoluteMin) * (previewValue - absoluteMin);
                        } else {
                            actualAngle = (double) (360 + endAngle - startAngle) / (absoluteMax - absoluteMin) * (previewValue - absoluteMin);
                        }
                        g2d.setStroke(thickArc);
                        // Positive extent sweeps counterclockwise from startAngle; start 0, end
                        // 180, range 0..100, value 25 fills 0 to 45.
                        g2d.drawArc(tempBorderThickness + barGraphWidth / 2 + widgetLocationOffset.x, tempBorderThickness + barGraphWidth / 2 + widgetLocationOffset.y, width - 2 * tempBorderThickness - barGraphWidth, height - 2 * tempBorderThickness - barGraphWidth, startAngle, (int) actualAngle);
                    } else {
                        g2d.setStroke(thinLine);
                        if (endAngle > startAngle) {
                            // Needle at startAngle plus the fraction, 45 in the same example.
                            actualAngle = startAngle + ((double) (endAngle - startAngle) / (absoluteMax - absoluteMin) * (previewValue - absoluteMin));
                        } else if (startAngle >= endAngle) {
                            actualAngle = startAngle + ((double) (360 + endAngle - startAngle) / (absoluteMax - absoluteMin) * (previewValue - absoluteMin));
                        }
                        drawValueLine(width, height, actualAngle, tempBorderThickness, g);
                    }
                }
                if (drawTargetLine) {
                    g2d.setStroke(thinLine);
                    int tempTargetValue;
                    if (absoluteMin <= absoluteMax && absoluteMin <= targetValue) {
                        if (absoluteMax < targetValue) {
                            tempTargetValue = absoluteMax;
                        } else {
                            tempTargetValue = targetValue;
                        }
                    } else {
                        tempTargetValue = absoluteMin;
                    }
                    // Here actualAngle holds only the offset from startAngle, which is added when
                    // drawing; range 0..100, sweep 180 and target 40 give a line at startAngle +
                    // 72.
                    if (endAngle > startAngle) {
                        actualAngle = (double) (endAngle - startAngle) / (absoluteMax - absoluteMin) * (tempTargetValue - absoluteMin);
                    } else {
                        actualAngle = (double) (360 + endAngle - startAngle) / (absoluteMax - absoluteMin) * (tempTargetValue - absoluteMin);
                    }
                    g.setColor(targetLineColor);
                    drawValueLine(width, height, startAngle + actualAngle, tempBorderThickness, g);
                }
            }
        }
    }

    /**
     * Paints the outer ring of borderThickness pixels within the sweep, or a dashed outline when
     * drawBorder is off; START_X and START_Y shift the outer shapes, and paint passes 0 for both.
     */
    private void drawBorder(Graphics g, int arcAngle, int width, int height, int START_X, int START_Y) {
        if (drawBorder) {
            if (borderImage != null && borderImage.getImage() != null) {
                BufferedImage bimage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g2 = bimage.createGraphics();
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                // The image clip is the full pie minus a pie inset by borderThickness, so the
                // image shows only in the border ring of the sweep.
                Shape outside_circle = new Arc2D.Double(START_X, START_Y, width, height, startAngle, arcAngle, Arc2D.PIE);
                Shape inside_circle = new Arc2D.Double(borderThickness, borderThickness, width - 2 * borderThickness, height - 2 * borderThickness, startAngle, arcAngle, Arc2D.PIE);
                Area outArea = new Area(outside_circle);
                Area inArea = new Area(inside_circle);
                outArea.subtract(inArea);
                g2.setClip(outArea);
                g2.drawImage(borderImage.getImage(), START_X, START_Y, width, height, null);
                g.drawImage(bimage, START_X + widgetLocationOffset.x, START_Y + widgetLocationOffset.y, width, height, this);
            }
            // The colour rings are drawn on top of any border image.
            if (arrBorderColor != null) {
                Color color = null;
                // One one-pixel arc per unit of thickness, each inset one pixel more; ring i uses
                // colour i. Example: thickness 3 with two profile colours draws the third ring in
                // TRANSPARENT_COLOR.
                for (int borderColorIndex = 0; borderColorIndex < borderThickness; borderColorIndex++) {
                    try {
                        color = arrBorderColor[borderColorIndex];
                    } catch (ArrayIndexOutOfBoundsException ex) {
                        color = TRANSPARENT_COLOR;
                    }
                    // A profile colour equal to transparentBorderColor is replaced by
                    // TRANSPARENT_COLOR.
                    if (transparentBorderColor != null && color.equals(transparentBorderColor)) {
                        g.setColor(TRANSPARENT_COLOR);
                    } else {
                        g.setColor(color);
                    }
                    int tempWidth = width - 2 * borderColorIndex;
                    int tempHeight = height - 2 * borderColorIndex;
                    g.drawArc(borderColorIndex + widgetLocationOffset.x, borderColorIndex + widgetLocationOffset.y, tempWidth, tempHeight, startAngle, arcAngle);
                }
            }
        } else {
            // No border: show a dashed outline, then restore the solid stroke
            Graphics2D g2D = (Graphics2D) g;
            Stroke dashed = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1, new float[]{4, 4, 4, 4}, 0);
            g2D.setStroke(dashed);
            // Width and height are reduced by one because drawArc covers width + 1 pixels, keeping
            // the outline inside the bounds.
            g2D.drawArc(START_X + widgetLocationOffset.x, START_Y + widgetLocationOffset.y, width - 1, height - 1, startAngle, arcAngle);
            // Restores a stroke with the same pattern as paint's thinLine, so later drawing is not
            // dashed.
            Stroke unDashed = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1, new float[]{2, 0, 2, 0}, 0);
            g2D.setStroke(unDashed);
        }
    }
}
