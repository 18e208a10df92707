package org.dorvavik.core.object.basicObject.meter;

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
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.List;

import org.dorvavik.core.object.AppBaseIntDDO;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.core.project.types.BorderLineProfileType;
import org.dorvavik.core.project.types.BorderStateProfileType;
import org.dorvavik.core.project.types.ImageDataType;
import org.dorvavik.utilities.math.MathUtils;

/**
 * The Class MeterObject.
 */
public class MeterObject extends AppBaseIntDDO {
	
	public static final String OBJECT_METER_NAME = "Meter";
    protected static final Dimension DEFAULT_SIZE = new Dimension(100, 100);
    protected static final int TICK_POINT_FORMAT_ROUND = 1;
    protected static final int TICK_POINT_FORMAT_SQUARE = 2;
    protected static final int DEFLECTION_DIRECTION_CLOCKWISE = 1;
    protected static final int DEFLECTION_DIRECTION_ANTICLOCKWISE = 2;

    /**
     * Angular extent of the arc in degrees, recomputed at the start of every paint.
     */
    protected int calculatedArcAngle;
    protected Color needleColor;
    /**
     * Distance in pixels from the centre to each base corner of the needle triangle; only setSize
     * updates it.
     */
    protected float needleThicknessFactor;
    protected Color arcColor;
    protected Color tickColor;
    protected boolean drawArc;
    protected boolean drawTicks;
    /**
     * One of the DEFLECTION_DIRECTION constants. Clockwise maps rising values from endAngle back
     * toward startAngle.
     */
    protected int deflectionDirection;

    // Store the number of ticks to be placed along the meter arc.
    protected int numberOfTicks;

    /**
     * Angles are in degrees, counter-clockwise from the 3 o'clock position as in Graphics.drawArc.
     * An endAngle at or below startAngle makes the arc wrap through 0.
     */
    protected int startAngle; // Store start angle of the meter arc.
    protected int endAngle; // Store End angle of the meter arc.

    protected Color changedColorMin;
    protected Color changedColorMax;
    protected ImageDataType needleImage;
    /**
     * Square once set through setTempSize.
     */
    protected Dimension tempSize;

    /**
     * Defaults come first; setSize then derives the needle thickness from the scene-adapted size,
     * and dimension records the size that resulted.
     */
    public MeterObject(AbstractSingularObject baseObject) {
        super(baseObject);
        setDefaults();
        Dimension sceneAdaptedSize = getSceneAdaptedSize(DEFAULT_SIZE);
        setSize(sceneAdaptedSize.width, sceneAdaptedSize.height);
        dimension = getSize();
    }

    /**
     * Sets the default properties.
     * 
     */
    protected void setDefaults() {

        // COLOR SETTINGS
        int RED = 0, GREEN = 0, BLUE = 0;
        int BACKGROUND_RED = 255, BACKGROUND_GREEN = 255, BACKGROUND_BLUE = 255;
        // A start of 0 and end of 360 give a full-circle dial by default.
        int START_ANGLE = 0;
        int END_ANGLE = 360;

        // Until real limits are set, absoluteMin equals absoluteMax. convertValueToAngle then
        // clamps every value to one end of the arc, and the tick range is zero.
        int ABSOLUTE_MAX = Integer.MIN_VALUE;
        int ABSOLUTE_MIN = Integer.MIN_VALUE;
        int MAX_VALUE = Integer.MIN_VALUE;
        int MIN_VALUE = Integer.MIN_VALUE;
        int PREVIEW_VALUE = 0;
        calculatedArcAngle = 0;
        widgetLocationOffset = new Point(0, 0);

        needleColor = new Color(0, 51, 255);
        borderThickness = 3;
        arcColor = new Color(0, 255, 255);
        tickColor = new Color(0, 51, 255);
        borderStateProfileType = new BorderStateProfileType();
        objectBorderState = "Disabled";
        backGroundColor = new Color(255, 255, 255);
        transparency = false;
        drawArc = true;
        drawBorder = true;
        drawTicks = true;
        deflectionDirection = DEFLECTION_DIRECTION_CLOCKWISE;
        // With a partial arc, 13 ticks on a 0..120 range land at 0, 10, 20, ... 120.
        numberOfTicks = 13;

        // Set the start Angle
        startAngle = START_ANGLE;
        // Set the end Angle
        endAngle = END_ANGLE;
        // Set the ultimate value
        absoluteMax = ABSOLUTE_MAX;
        // Set the lowest value
        absoluteMin = ABSOLUTE_MIN;
        // Set the preview value
        previewValue = PREVIEW_VALUE;
        // Stores Minimum value
        minValue = MIN_VALUE;
        // Stores Maximum value
        maxValue = MAX_VALUE;
        // Change colour on min value
        changedColorMin = null;
        // Change colour on max value
        changedColorMax = null;
        transparentBorderColor = new Color(0, 0, 0);
        tempSize = new Dimension();
    }

    /**
     * Gets the needle colour.
     * 
     * @return the needle colour
     */
    public Color getNeedleColor() {
        return this.needleColor;
    }

    /**
     * Sets the needle colour.
     * 
     * @param newNeedleColor
     *            the new needle colour
     */
    public void setNeedleColor(final Color newNeedleColor) {
        this.needleColor = newNeedleColor;
    }

    /**
     * Gets the needle image.
     * 
     * @return the needle image
     */
    public ImageDataType getNeedleImage() {
        return this.needleImage;
    }

    /**
     * Sets the needle image.
     * 
     * @param newNeedleImage
     *            the new needle image
     */
    public void setNeedleImage(final ImageDataType newNeedleImage) {
        this.needleImage = newNeedleImage;
    }

    /**
     * Gets the arc colour.
     * 
     * @return the arc colour
     */
    public Color getArcColor() {
        return this.arcColor;
    }

    /**
     * Sets the arc colour.
     * 
     * @param newArcColor
     *            the new arc colour
     */
    public void setArcColor(final Color newArcColor) {
        this.arcColor = newArcColor;
    }

    /**
     * Gets the tick colour.
     * 
     * @return the tick colour
     */
    public Color getTickColor() {
        return this.tickColor;
    }

    /**
     * Sets the tick colour.
     * 
     * @param newTickColor
     *            the new tick colour
     */
    public void setTickColor(final Color newTickColor) {
        this.tickColor = newTickColor;
    }

    /**
     * Gets the draw arc.
     * 
     * @return true, if draw arc is enable
     */
    public boolean getDrawArc() {
        return this.drawArc;
    }

    /**
     * Sets the draw arc or disable draw arc.
     * 
     * @param newDrawArc
     *            the new draw arc enable/disable
     */
    public void setDrawArc(final boolean newDrawArc) {
        this.drawArc = newDrawArc;
    }

    /**
     * Gets the draw ticks.
     * 
     * @return true, if draw ticks is enable
     */
    public boolean getDrawTicks() {
        return this.drawTicks;
    }

    /**
     * Enables or disables drawing of the ticks.
     * 
     * @param newDrawTicks
     *            the new draw drawTicks
     */
    public void setDrawTicks(final boolean newDrawTicks) {
        this.drawTicks = newDrawTicks;
    }

    /**
     * Gets the deflection direction.
     * 
     * @return the deflection direction
     */
    public int getDeflectionDirection() {
        return this.deflectionDirection;
    }

    /**
     * Sets the deflection direction.
     * 
     * @param newDeflectionDirection
     *            the new deflection direction
     */
    public void setDeflectionDirection(final int newDeflectionDirection) {
        this.deflectionDirection = newDeflectionDirection;
    }

    /**
     * Gets the number of ticks.
     * 
     * @return the number of ticks
     */
    public int getNumberOfTicks() {
        return this.numberOfTicks;
    }

    /**
     * Sets the number of ticks.
     * 
     * @param newNumberOfTicks
     *            the new number of ticks
     */
    public void setNumberOfTicks(final int newNumberOfTicks) {
        this.numberOfTicks = newNumberOfTicks;
    }

    /**
     * Gets the start angle.
     * 
     * @return the start angle
     */
    public int getStartAngle() {
        return this.startAngle;
    }

    /**
     * Sets the start angle.
     * 
     * @param newStartAngle
     *            the new start angle
     */
    public void setStartAngle(final int newStartAngle) {
        this.startAngle = newStartAngle;
    }

    /**
     * Gets the end angle.
     * 
     * @return the end angle
     */
    public int getEndAngle() {
        return this.endAngle;
    }

    /**
     * Sets the end angle.
     * 
     * @param newEndAngle
     *            the new end angle
     */
    public void setEndAngle(final int newEndAngle) {
        this.endAngle = newEndAngle;
    }

    /**
     * Gets the colour of the minimum value.
     * 
     * @return the colour on minimum value
     */
    public Color getMinValueColor() {
        return this.changedColorMin;
    }

    /**
     * Sets the colour of the minimum value.
     * 
     * @param newChangedColorMin
     *            the new colour on minimum value
     */
    public void setMinValueColor(final Color newChangedColorMin) {
        this.changedColorMin = newChangedColorMin;
    }

    /**
     * Gets the colour of the maximum value.
     * 
     * @return the colour on maximum value
     */
    public Color getMaxValueColor() {
        return this.changedColorMax;
    }

    /**
     * Sets the colour of the maximum value.
     * 
     * @param newChangedColorMax
     *            the new maximum value colour
     */
    public void setMaxValueColor(final Color newChangedColorMax) {
        this.changedColorMax = newChangedColorMax;
    }

    /**
     * Sets the temp size.
     * 
     * @param tempSize
     *            the new and original size of the meter object
     */
    public void setTempSize(final Dimension tempSize) {
        // Only non-square sizes are taken, and they are squared on the side that differs from the
        // current width. With a current width of 100, (100, 140) becomes 140x140 and (120, 100)
        // becomes 120x120.
        if ((tempSize != null) && (tempSize.width != tempSize.height)) {
            // tempSize is changed in place, so the old value must be copied. Otherwise old and new
            // would be the same object and no property change would fire.
            Dimension old = new Dimension(this.tempSize);
            if (tempSize.width == getSize().width) {
                this.tempSize.setSize(tempSize.height, tempSize.height);
            } else {
                this.tempSize.setSize(tempSize.width, tempSize.width);
            }
            firePropertyChange("Temp Size", old, this.tempSize);
        }
    }

    /**
     * Gets the temporary size for the meter object.
     * 
     * @return The temporary object size
     */
    public Dimension getTempSize() {
        // Returns the live instance; changing it bypasses the property change.
        return this.tempSize;
    }

    /*
     * Scales the needle thickness with the size of a square meter.
     */
    @Override
    public final void setSize(final int width, final int height) {
        // The thickness factor is only recomputed for square sizes; a non-square size keeps the
        // previous factor.
        super.setSize(width, height);

        if (width == height) {
            this.needleThicknessFactor = 3.0f;
            if (10 > width) {
                this.needleThicknessFactor = 2.0f;
            } else {
                // A width of 100 gives 2.0 and a width of 250 gives 5.0. The 3.0 set above is
                // always overwritten.
                this.needleThicknessFactor = width / 50.0f;
            }
        }
    }

    /**
     * Converts a meter value to an angle on the meter arc.
     * 
     * @param value
     *            the value
     * @return the angle in degrees
     */
    protected double convertValueToAngle(final double value) {

        // Values at or above absoluteMax and below absoluteMin clamp to an end of the arc. The end
        // chosen depends on the deflection direction.
        double returnValue = 0.00;

        // Non-wrapping arc. For example, start 0, end 180 on a 0..100 range puts value 25 at 135
        // clockwise or 45 anticlockwise.
        if (this.endAngle > this.startAngle) {
            if (value >= this.absoluteMax) {
                if (this.deflectionDirection == DEFLECTION_DIRECTION_CLOCKWISE) {
                    returnValue = this.startAngle;
                } else {
                    returnValue = this.endAngle;
                }
            } else if (value < this.absoluteMin) {
                if (this.deflectionDirection == DEFLECTION_DIRECTION_CLOCKWISE) {
                    returnValue = this.endAngle;
                } else {
                    returnValue = this.startAngle;
                }
            } else {
                // This branch is reached only when absoluteMin <= value < absoluteMax, so the
                // divisor is positive.
                if (this.deflectionDirection == DEFLECTION_DIRECTION_ANTICLOCKWISE) {
                    returnValue =
                            this.startAngle + ((double) (this.endAngle - this.startAngle) / (this.absoluteMax - this.absoluteMin)) * (value - this.absoluteMin);
                } else if (this.deflectionDirection == DEFLECTION_DIRECTION_CLOCKWISE) {
                    returnValue =
                            this.endAngle - ((double) (this.endAngle - this.startAngle) / (this.absoluteMax - this.absoluteMin)) * (value - this.absoluteMin);
                }
            }
        } else if (this.startAngle >= this.endAngle) {
            // Wrapping arc, including start == end, which spans a full 360. For example, start
            // 300, end 60 on 0..100 spans 120. Value 25 maps to 330 anticlockwise or 30 clockwise;
            // results above 360 are fine for the trigonometry.
            if (value >= this.absoluteMax) {
                if (this.deflectionDirection == DEFLECTION_DIRECTION_CLOCKWISE) {
                    returnValue = this.startAngle;
                } else {
                    returnValue = this.endAngle;
                }
            } else if (value < this.absoluteMin) {
                if (this.deflectionDirection == DEFLECTION_DIRECTION_CLOCKWISE) {
                    returnValue = this.endAngle;
                } else {
                    returnValue = this.startAngle;
                }
            } else {
                if (this.deflectionDirection == DEFLECTION_DIRECTION_ANTICLOCKWISE) {
                    returnValue =
                            this.startAngle + ((double) (360 + this.endAngle - this.startAngle) / (this.absoluteMax - this.absoluteMin)) * (value - this.absoluteMin);
                } else if (this.deflectionDirection == DEFLECTION_DIRECTION_CLOCKWISE) {
                    returnValue =
                            this.endAngle - ((double) (360 + this.endAngle - this.startAngle) / (this.absoluteMax - this.absoluteMin)) * (value - this.absoluteMin);
                }
            }
        }
        return (returnValue);
    }

    /**
     * Draw tick(s) on meter object.
     * 
     * @param value
     *            the value from which tick is to be fetched
     * @param g
     *            A reference to the application's graphics context
     */
    protected void drawTicks(float value,
            Graphics g) {
        int tickHeight = 0;
        int tickStartX = 0;
        int tickStartY = 0;
        int tickEndX = 0;
        int tickEndY = 0;
        int width = 0;

        // The tick circle lies inside the border ring.
        width = (int) (getWidth() - (this.borderThickness * 2));
        // tickHeight uses the width before the clamp below, so a negative inner width gives a
        // negative height.
        tickHeight = width / 8;

        Graphics2D g2D = (Graphics2D) g;
        if (width < 0) {
            width = 1;
        }
        // Integer division makes the stroke 0 (the thinnest line) for inner widths under 50. The
        // dash pattern has zero gaps, so the line is solid.
        Stroke tickThicnessStroke = new BasicStroke(width / 50, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1, new float[] {2, 0, 2, 0}, 0f);
        g2D.setStroke(tickThicnessStroke);

        float radius = (float) width / 2.0f;
        double angle = convertValueToAngle(value);

        // Outer tick end lies on the circle of this radius. Screen y grows downward, hence radius
        // minus the sine term.
        tickStartX = this.borderThickness + this.widgetLocationOffset.x + (int) Math.round(radius * Math.cos(MathUtils.convertToRadians(angle)) + radius);
        tickStartY = this.borderThickness + this.widgetLocationOffset.y + (int) Math.round((radius - (radius * Math.sin(MathUtils.convertToRadians(angle)))));

        // Inner end moves tickHeight toward the centre. With width 100 and border 3, radius is 47
        // and tickHeight 11; at 90 degrees the tick runs from (50, 3) to (50, 14).
        tickEndX =
                this.borderThickness + this.widgetLocationOffset.x + (int) Math.round(((radius - tickHeight) * Math.cos(MathUtils.convertToRadians(angle))) + radius);
        tickEndY =
                this.borderThickness + this.widgetLocationOffset.y + (int) Math.round(radius - (((radius - tickHeight)) * Math.sin(MathUtils.convertToRadians(angle))));
        g2D.setColor(this.tickColor);
        g2D.drawLine(tickStartX, tickStartY, tickEndX, tickEndY);
    }

    /**
     * draw meter needle.
     * 
     * @param value
     *            the value on which meter needle points
     * @param g
     *            A reference to the application's graphics context
     * @param setNeedleColor
     *            the set needle colour
     */
    protected void drawNeedle(int value,
            Graphics g, boolean setNeedleColor) {

        int width = getWidth();
        int halfWidth = width / 2;
        Graphics2D g2D = (Graphics2D) g;
        int x, y, x1, y1;

        // The needle points at previewValue's angle; the conversion below uses 3.14 for pi.
        double angle = convertValueToAngle(value);
        double actualRadian = (angle * 3.14) / 180;
        if (this.needleImage != null && this.needleImage.getImage() != null) {
            Image needleImg = this.needleImage.getImage();
            // The image is rotated about (halfWidth, halfWidth). The previous transform is
            // restored once the image is drawn.
            AffineTransform oldTransform = g2D.getTransform();
            g2D.translate(halfWidth, halfWidth);
            g2D.rotate(-actualRadian);
            g2D.translate(-halfWidth, -halfWidth);
            g.drawImage(needleImg, this.widgetLocationOffset.x, this.widgetLocationOffset.y, width, width, null);
            g2D.setTransform(oldTransform);
        } else {
            int needleThickness = 1;
            Stroke needleThicnessStroke = new BasicStroke(needleThickness, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1, new float[] {2, 0, 2, 0}, 0f);
            g2D.setStroke(needleThicnessStroke);

            // Tip of the needle
            int tipX = (int) (halfWidth + (halfWidth - 0) * Math.cos(actualRadian));
            int tipY = (int) (halfWidth - (halfWidth - 0) * Math.sin(actualRadian));

            int[] xPoints = new int[3];
            int[] yPoints = new int[3];

            // The two base corners sit at right angles to the needle, needleThicknessFactor from
            // the centre. For width 100 (factor 2) at angle 0, they land near (50, 52) and (50,
            // 48) and the tip at (100, 50).
            actualRadian = ((angle - 90) * 3.14) / 180;
            x = (int) (this.needleThicknessFactor * Math.cos(actualRadian));
            y = (int) (this.needleThicknessFactor * Math.sin(actualRadian));

            xPoints[0] = halfWidth + x;
            yPoints[0] = halfWidth - y;

            actualRadian = ((angle + 90) * 3.14) / 180;
            x1 = (int) (this.needleThicknessFactor * Math.cos(actualRadian));
            y1 = (int) (this.needleThicknessFactor * Math.sin(actualRadian));

            xPoints[1] = halfWidth + x1;
            yPoints[1] = halfWidth - y1;
            xPoints[2] = tipX;
            yPoints[2] = tipY;

            g.setColor(this.needleColor);
            // Outside the min..max band, the needle takes the min or max colour; these stay null
            // until set.
            if (setNeedleColor == true) {
                if (this.previewValue < this.minValue) {
                    g.setColor(this.changedColorMin);
                } else if (this.previewValue > this.maxValue) {
                    g.setColor(this.changedColorMax);
                } else {
                    g.setColor(this.needleColor);
                }
            }
            // Polygon points are relative to the widget, so the offset is applied here and undone
            // so later drawing is not shifted.
            g.translate(this.widgetLocationOffset.x, this.widgetLocationOffset.y);
            g.fillPolygon(xPoints, yPoints, 3);
            g.translate(-this.widgetLocationOffset.x, -this.widgetLocationOffset.y);

            // The hub is centred on the middle. For width 100 it has diameter 7 at (47, 47), since
            // needleThickness / 2 is 0.
            g.fillOval((width / 2 - (needleThickness / 2 + width / 30)) + this.widgetLocationOffset.x, (width / 2 - (needleThickness / 2 + width / 30))
                    + this.widgetLocationOffset.y, needleThickness + width / 15, needleThickness + width / 15);
        }
    }

    /**
     * Draws the border along the meter arc.
     * 
     * @param g
     *            A reference to the application's graphics context
     * @param calculatedArcAngle
     *            the angular extent of the meter arc
     */
    protected void drawBorder(Graphics g, int calculatedArcAngle) {
        int width = getWidth();
        Image m_borderImage = null;
        // The image border and the line border can both be drawn; the lines go over the image.
        if (this.drawBorder) {
            if (this.borderImage != null) {
                m_borderImage = this.borderImage.getImage();
                if (m_borderImage != null) {
                    // The image is clipped to a ring, the full pie minus the pie inset by
                    // borderThickness, so it only shows in the border band.
                    BufferedImage bimage = new BufferedImage(width, width, BufferedImage.TYPE_INT_ARGB);
                    Graphics2D g2 = bimage.createGraphics();
                    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

                    Shape outside_circle =
                            new Arc2D.Double(0, 0, width, width, this.startAngle, calculatedArcAngle, Arc2D.PIE);
                    Shape inside_circle = null;

                    // When the border is at least half the width there is no inner pie, and the
                    // whole pie becomes border.
                    if ((width - 2 * this.borderThickness) > 0) {
                        inside_circle =
                                new Arc2D.Double(this.borderThickness, this.borderThickness, width - 2
                                        * this.borderThickness, width - 2 * this.borderThickness, this.startAngle, calculatedArcAngle, Arc2D.PIE);
                    }
                    Area outArea = new Area(outside_circle);
                    Area inArea = (inside_circle != null) ? new Area(inside_circle) : new Area();

                    outArea.subtract(inArea);
                    g2.setClip(outArea);
                    g2.drawImage(m_borderImage, 0, 0, width, width, null);

                    g.drawImage(bimage, this.widgetLocationOffset.x, this.widgetLocationOffset.y, width, width, this);
                }
            }
            if (this.borderStateProfileType != null) {
                Graphics2D g2D = (Graphics2D) g;

                BasicStroke borderLineThicnessStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1, new float[] {2, 0, 2, 0}, 0f);
                g2D.setStroke(borderLineThicnessStroke);
                // The line colours come from the profile of the current border state.
                BorderLineProfileType borderLineProfileType = this.borderStateProfileType.getBorderProfile(this.objectBorderState);
                if (borderLineProfileType != null) {
                    List<Color> borderColors = borderLineProfileType.getBorderColorMap();
                    // One concentric arc per pixel of thickness; arc i is inset by i on every side
                    // and uses colour i.
                    for (int borderColorIndex = 0; borderColorIndex < this.borderThickness; borderColorIndex++) {
                        Color color = null;
                        // A colour list shorter than the thickness, or any failure reading it,
                        // falls back to TRANSPARENT_COLOR for that ring.
                        try {
                            color = borderColors.get(borderColorIndex);
                        } catch (Exception ex) {
                            color = TRANSPARENT_COLOR;
                        }
                        // Colours equal to transparentBorderColor are painted as
                        // TRANSPARENT_COLOR.
                        if ((this.transparentBorderColor != null) && (color.equals(this.transparentBorderColor))) {
                            g.setColor(TRANSPARENT_COLOR);
                        } else {
                            g.setColor(color);
                        }
                        g.drawArc(borderColorIndex + this.widgetLocationOffset.x, borderColorIndex + this.widgetLocationOffset.y, width - (2 * borderColorIndex), width
                                - (2 * borderColorIndex), this.startAngle, calculatedArcAngle);
                    }
                }
            }
        } else {
            // With the border off, the same rings are painted in TRANSPARENT_COLOR.
            for (int borderColorIndex = 0; borderColorIndex < this.borderThickness; borderColorIndex++) {
                g.setColor(TRANSPARENT_COLOR);
                g.drawArc(borderColorIndex + this.widgetLocationOffset.x, borderColorIndex + this.widgetLocationOffset.y, width - (2 * borderColorIndex), width
                        - (2 * borderColorIndex), this.startAngle, calculatedArcAngle);
            }
        }
    }

    /**
     * Paint this component.
     * 
     * @param g
     *            the <code>Graphics</code> reference to use within the paint
     *            operation
     */
    @Override
    public void paint(Graphics g) {
        // Paint order is background, ticks, arc, needle, then the border, so the border lies on
        // top.
        if (isReadyForPaint()) {

            // RECORD THE ORIGINAL CLIP REGION
            Rectangle2D oldClip = (Rectangle2D) g.getClip();

            int startX = this.widgetLocationOffset.x;
            int startY = this.widgetLocationOffset.y;
            int arcAngle = 0;
            Image backgroundImage = null;

            // Setting Arc Angle for drawing the meter in Anti Clockwise
            // Direction with arc and border also.
            if (this.endAngle > this.startAngle) {
                arcAngle = this.endAngle - this.startAngle;
                this.calculatedArcAngle = this.endAngle - this.startAngle;
            } else {
                // A wrapping arc adds 360. Start 300, end 60 gives 120, and equal angles give a
                // full 360.
                arcAngle = (360 + (this.endAngle - this.startAngle));
                this.calculatedArcAngle = (360 + (this.endAngle - this.startAngle));
            }

            // When transparent, only a clipped background image is drawn, with no fill colour.
            if (this.transparency) {
                setOpaque(false);
                if (this.backGroundImage != null) {
                    backgroundImage = this.backGroundImage.getImage();
                    if (backgroundImage != null) {
                        BufferedImage bimage = new BufferedImage(getWidth(), getWidth(), BufferedImage.TYPE_INT_ARGB);
                        Graphics2D g2 = bimage.createGraphics();
                        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

                        Shape inside_circle =
                                new Arc2D.Double(0, 0, getWidth(), getWidth(), this.startAngle, arcAngle, Arc2D.PIE);
                        Area inArea = new Area(inside_circle);

                        g2.setClip(inArea);
                        g2.drawImage(backgroundImage, 0, 0, getWidth(), getWidth(), null);

                        g.drawImage(bimage, this.widgetLocationOffset.x, this.widgetLocationOffset.y, getWidth(), getWidth(), null);
                        // The clip recorded at the start is restored after the image.
                        g.setClip(oldClip);
                    }
                }

                if (this.drawBorder) {
                    drawBorder(g, this.calculatedArcAngle);
                } else {

                    // Setting a dashed stroke to the graphics object.
                    Graphics2D g2D = (Graphics2D) g;

                    // With no border, a dashed outline marks the pie. The outline is reduced by 1
                    // so it stays inside the component bounds.
                    Stroke dashed = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1, new float[] {4, 4, 4, 4}, 0f);
                    g2D.setStroke(dashed);
                    g2D.drawArc(startX, startY, getWidth() - 1, getWidth() - 1, this.startAngle, arcAngle);
                    // Solid 1-pixel stroke for what follows.
                    Stroke unDashed = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1, new float[] {2, 0, 2, 0}, 0f);
                    g2D.setStroke(unDashed);
                }
            } else {
                setOpaque(true);
                // The pie is filled before the background image so the image lies on top of the
                // colour.
                g.setColor(this.backGroundColor);

                // Passing calculatedArcAngle instead of Arc Angle for
                // drawing the meter in Anti Clockwise Direction.
                g.fillArc(this.widgetLocationOffset.x, this.widgetLocationOffset.y, getWidth(), getWidth(), this.startAngle, this.calculatedArcAngle);
                if (this.backGroundImage != null) {
                    backgroundImage = this.backGroundImage.getImage();
                    if (backgroundImage != null) {
                        BufferedImage bimage = new BufferedImage(getWidth(), getWidth(), BufferedImage.TYPE_INT_ARGB);
                        Graphics2D g2 = bimage.createGraphics();
                        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

                        Shape inside_circle =
                                new Arc2D.Double(0, 0, getWidth(), getWidth(), this.startAngle, arcAngle, Arc2D.PIE);
                        Area inArea = new Area(inside_circle);

                        g2.setClip(inArea);
                        g2.drawImage(backgroundImage, 0, 0, getWidth(), getWidth(), null);

                        g.drawImage(bimage, this.widgetLocationOffset.x, this.widgetLocationOffset.y, getWidth(), getWidth(), null);
                    }
                }
            }

            // The -1 defaults are always replaced, because the angle cases below cover every
            // ordering of start and end.
            if (this.numberOfTicks > 0) {
                // stepValue is the value distance between two ticks
                float stepValue = -1;
                int stepValueCounter = -1;
                if ((this.endAngle == this.startAngle) || ((this.endAngle - this.startAngle) == 360) || ((this.startAngle - this.endAngle) == 360)) {
                    // Full circle: n partitions. The tick at absoluteMin would coincide with the
                    // one at absoluteMax, so the loop skips it when the extent is 360.
                    stepValue = (float) (this.absoluteMax - this.absoluteMin) / this.numberOfTicks;
                    stepValueCounter = this.numberOfTicks;
                } else {
                    // Partial arc: n ticks make n-1 partitions with ticks on both ends. A single
                    // tick makes one partition, so both ends still get a tick.
                    if (this.endAngle > this.startAngle) {

                        // if number of ticks are 1 then both start and end
                        // points need to have ticks. thus there will be only
                        // one partition
                        if (this.numberOfTicks == 1) {
                            // Holds the range of the partition
                            stepValue = (float) (this.absoluteMax - this.absoluteMin) / 1;
                            stepValueCounter = this.numberOfTicks;
                        }
                        // number of ticks are n, thus (n-1) partitions
                        else {
                            // Holds the range of the partition
                            stepValue = (float) (this.absoluteMax - this.absoluteMin) / (this.numberOfTicks - 1);
                            stepValueCounter = this.numberOfTicks - 1;
                        }
                    } else if (this.endAngle < this.startAngle) {
                        if (this.numberOfTicks == 1) {
                            // Holds the range of the partition
                            stepValue = (float) (this.absoluteMax - this.absoluteMin) / 1;
                            stepValueCounter = this.numberOfTicks;
                        }
                        // number of ticks are n, thus (n-1) partitions
                        else {
                            // Holds the range of the partition
                            stepValue = (float) (this.absoluteMax - this.absoluteMin) / (this.numberOfTicks - 1);
                            stepValueCounter = this.numberOfTicks - 1;
                        }
                    }
                }

                // Draws the ticks on the plain meter object
                g.setColor(this.tickColor);

                // Counts down to 0 inclusive, so stepValueCounter + 1 positions are visited.
                for (; stepValueCounter > -1; stepValueCounter--) {
                    // stepValue will now be used to locate the value for which
                    // a tick is to be drawn
                    float value = (stepValue * stepValueCounter) + this.absoluteMin;
                    // Skips the absoluteMin tick on a 360 degree dial, where it overlaps the
                    // absoluteMax tick.
                    if (this.calculatedArcAngle == 360 && stepValue * stepValueCounter == 0) {
                    } else {
                        if (this.drawTicks) {
                            drawTicks(value, g);
                        }
                    }
                }
            }

            // Draws the arc on meter object
            if (this.drawArc) {
                // Stroke width is 1/50 of the width, at least 1.
                int arcWidth = getWidth() / 50;
                arcWidth = arcWidth > 0 ? arcWidth : 1;
                Graphics2D g2D = (Graphics2D) g;
                Stroke arcStroke = new BasicStroke(arcWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0);
                g2D.setStroke(arcStroke);
                g2D.setColor(this.arcColor);

                // Insets the path by half the stroke (at least 1) so the stroke stays inside its
                // box. Width 100 gives stroke 2 and offset 1.
                int offset = arcWidth / 2;
                offset = (offset <= 0) ? 1 : offset;

                // Setting Arc Angle in X and Y axis to use 'borderthickness'
                // value for 'drawBorder' property.
                if (this.drawBorder) {
                    // Inset by borderThickness so the arc sits inside the border ring. With border
                    // 3 and width 100, the box starts at 4 with size 92.
                    g2D.drawArc(this.borderThickness + this.widgetLocationOffset.x + offset, this.borderThickness + this.widgetLocationOffset.y + offset, getWidth()
                            - 2 * this.borderThickness - 2 * offset, getWidth() - 2 * this.borderThickness - 2 * offset, this.startAngle, this.calculatedArcAngle);
                } else {
                    g2D.drawArc(this.widgetLocationOffset.x + offset, this.widgetLocationOffset.y + offset, getWidth() - 2 * offset, getWidth() - 2 * offset,
                            this.startAngle, this.calculatedArcAngle);
                }
            }

            // Draws the needle pointing at the preview value
            drawNeedle(this.previewValue, g, true);

            // The border is drawn last so it covers the needle and arc ends. When transparency is
            // on, it is drawn a second time here.
            if (this.drawBorder) {
                drawBorder(g, this.calculatedArcAngle);
            }
        }
    }

}
