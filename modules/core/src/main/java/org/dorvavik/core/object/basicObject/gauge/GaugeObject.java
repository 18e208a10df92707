/*
 * Paints a round dial widget in Swing and holds its dial-specific settings on top of the inherited
 * meter state. paint clips the background to a pie sector of a getWidth() square, then draws
 * colour bands, major ticks with minor ticks and labels, a digital readout, the arc, the needle
 * and the border, so later items overlay earlier ones. Each pixel size is half a width times a
 * factor field, so the dial scales with the component. Points on the dial use x = r·cos(a) + r and
 * y = r − r·sin(a), with angles from convertValueToAngle. setFontType and setTextFont share the
 * font field, and either call re-applies the style and size stored in dmFontAttr.
 */
package org.dorvavik.core.object.basicObject.gauge;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;

import org.dorvavik.core.object.basicObject.meter.MeterObject;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.core.project.types.DmFontAttributeObject;
import org.dorvavik.core.project.types.FontType;
import org.dorvavik.utilities.math.MathUtils;

/**
 * Extends MeterObject with tick, label, band and readout settings, and overrides drawTicks and
 * paint to draw a circular dial.
 */
public class GaugeObject extends MeterObject
{
    public final static String OBJECT_GAUGE_NAME = "Gauge";
    public final static String OBJECT_GAUGE_90_NAME = "Gauge 90";
    public final static String OBJECT_GAUGE_180_NAME = "Gauge 180";
    public final static String OBJECT_GAUGE_270_NAME = "Gauge 270";

    //MinorTick
    protected Color minorTickColor;
    protected boolean drawMinorTicks;
    /**
     * Number of minor ticks placed between two neighbouring major ticks; drawMinorTicks divides
     * one major step into numberOfMinorTicks + 1 parts.
     */
    protected int numberOfMinorTicks;

    // Middle area
    protected Color changedColorMid;

    //Tick sizes
    protected float tickHeightFactor;
    /**
     * Tick factors are multiplied by half the inner width, getWidth() minus twice borderThickness;
     * for example, an inner width of 200 and a factor of 0.1 give 100 × 0.1 = 10 px.
     */
    protected float tickWidthFactor;
    protected float minorTickHeightFactor;
    protected float minorTickWidthFactor;

    //Boundary areas
    protected boolean drawBoundaryBar;
    /**
     * Multiplied by half of the full getWidth(), with no border subtracted, to get the stroke
     * width of the boundary bands.
     */
    protected float boundaryBarWidthFactor;

    //Tick point buttons
    protected boolean drawTickPoint;
    protected Color tickPointColor;
    protected float tickPointSizeFactor;
    /**
     * drawTicks reads 1 as a circle and 2 as a square; any other value draws no tick point.
     */
    protected int tickPointFormat;

    // Values
    protected boolean fontAutoScaling;
    /**
     * Used only when fontAutoScaling is set, and then the label size is half the inner width times
     * this factor.
     */
    protected float fontScalingFactor;
    /**
     * Style and size are copied into font, and drawValues takes the label colour from here.
     */
    protected DmFontAttributeObject dmFontAttr;
    protected FontType dmFontType;
    /**
     * Label font; its family comes from dmFontType through the project's font manager, and its
     * style and size come from dmFontAttr.
     */
    protected Font font;
    /**
     * Labels and the digital readout show (value + offset) × scale + offset2; for example, value
     * 10, offset 2, scale 0.5 and offset2 1 give 12 × 0.5 + 1 = 7.
     */
    protected float offset;
    protected float offset2;
    protected float scale;
    /**
     * Number of decimals shown in tick labels; only zero and positive counts build a format
     * pattern in drawValues.
     */
    protected int numberOfDecimal;

    //Digital view
    protected Font digitalValueFont;
    /**
     * Arc stroke width is half of getWidth() times this factor, with a minimum of 1 px.
     */
    protected float arcWidthFactor;
    protected boolean drawValues;
    /**
     * Labels sit this fraction of half the inner width further toward the centre than the inner
     * end of a tick.
     */
    protected float valuesDistanceFactor;

    protected boolean drawDigitalValue;
    protected Color digitalValueFontColor;
    protected Color digitalValueBackgroundColor;
    /**
     * The readout box is centred in the component, shifted by these offsets and sized by these
     * factors, each of them times half of getWidth().
     */
    protected float digitalValueBackgroundXOffsetFactor;
    protected float digitalValueBackgroundYOffsetFactor;
    protected float digitalValueBackgroundWidthFactor;
    protected float digitalValueBackgroundHeightFactor;
    protected float digitalValueFontScalingFactor;

    public GaugeObject(AbstractSingularObject abstractSingularObject)
    {
        super(abstractSingularObject);
    }

    @Override
    public final void setDefaults()
    {
        // The parent defaults run first, and then both fonts are replaced. If a family name is not
        // installed, AWT falls back to a default logical font.
        super.setDefaults();
        this.font = new Font("Fixed", Font.PLAIN, 8);
        this.digitalValueFont = new Font("SevenSegment", Font.PLAIN, 8);
        tempSize = new Dimension();
    }

    public Color getMinorTickColor()
    {
        return minorTickColor;
    }

    public void setMinorTickColor(Color minorTickColor)
    {
        this.minorTickColor = minorTickColor;
    }

    public float getTickHeightFactor()
    {
        return tickHeightFactor;
    }

    public void setTickHeightFactor(float tickHeightFactor)
    {
        this.tickHeightFactor = tickHeightFactor;
    }

    public float getTickWidthFactor()
    {
        return tickWidthFactor;
    }

    public void setTickWidthFactor(float tickWidthFactor)
    {
        this.tickWidthFactor = tickWidthFactor;
    }

    public float getMinorTickHeightFactor()
    {
        return minorTickHeightFactor;
    }

    public void setMinorTickHeightFactor(float minorTickHeightFactor)
    {
        this.minorTickHeightFactor = minorTickHeightFactor;
    }

    public float getMinorTickWidthFactor()
    {
        return minorTickWidthFactor;
    }

    public void setMinorTickWidthFactor(float minorTickWidthFactor)
    {
        this.minorTickWidthFactor = minorTickWidthFactor;
    }

    public boolean isDrawBoundaryBar()
    {
        return drawBoundaryBar;
    }

    public void setDrawBoundaryBar(boolean drawBoundaryBar)
    {
        this.drawBoundaryBar = drawBoundaryBar;
    }

    public float getBoundaryBarWidthFactor()
    {
        return boundaryBarWidthFactor;
    }

    public void setBoundaryBarWidthFactor(float boundaryBarWidthFactor)
    {
        this.boundaryBarWidthFactor = boundaryBarWidthFactor;
    }

    public boolean isDrawTickPoint()
    {
        return drawTickPoint;
    }

    public void setDrawTickPoint(boolean drawTickPoint)
    {
        this.drawTickPoint = drawTickPoint;
    }

    public Color getTickPointColor()
    {
        return tickPointColor;
    }

    public void setTickPointColor(Color tickPointColor)
    {
        this.tickPointColor = tickPointColor;
    }

    public float getTickPointSizeFactor()
    {
        return tickPointSizeFactor;
    }

    public void setTickPointSizeFactor(float tickPointSizeFactor)
    {
        this.tickPointSizeFactor = tickPointSizeFactor;
    }

    public int getTickPointFormat()
    {
        return tickPointFormat;
    }

    public void setTickPointFormat(int tickPointFormat)
    {
        this.tickPointFormat = tickPointFormat;
    }

    public boolean isFontAutoScaling()
    {
        return fontAutoScaling;
    }

    public void setFontAutoScaling(boolean autoFontAutoScaling)
    {
        this.fontAutoScaling = autoFontAutoScaling;
    }

    public float getFontScalingFactor()
    {
        return fontScalingFactor;
    }

    public void setFontScalingFactor(float fontScalingFactor)
    {
        this.fontScalingFactor = fontScalingFactor;
    }

    /**
     * Returns the font attributes of the value labels.
     *
     * @return the font attributes, may be null
     */
    public DmFontAttributeObject getTextFont()
    {
        return dmFontAttr;
    }

    /**
     * Sets the font attributes and derives the style and size of the value font from them.
     *
     * @param fontAttributeObject the new font attributes, may be null
     */
    public void setTextFont(DmFontAttributeObject fontAttributeObject)
    {
        // A null argument leaves font unchanged and only clears the stored attributes.
        if(fontAttributeObject != null)
        {
            int style = 0;
            // The style string must not be null, because a Java string switch throws
            // NullPointerException on null. Any string other than the three cases leaves style at
            // 0, which is Font.PLAIN.
            switch(fontAttributeObject.getFontStyle())
            {
                case "Bold":
                    style = Font.BOLD;
                    break;
                case "Italic":
                    style = Font.ITALIC;
                    break;
                case "Bold-Italic":
                    style = Font.BOLD | Font.ITALIC;
                    break;
            }

            // Before any family is set, font may be null; the attributes are still stored and are
            // applied later by setFontType.
            if(font != null)
            {
                font = font.deriveFont(style, fontAttributeObject.getFontSize());
            }
        }

        dmFontAttr = fontAttributeObject;
    }

    /**
     * Replaces the label font with the family looked up by the project font manager, then
     * re-applies the stored style and size, so the result does not depend on whether setTextFont
     * came first. A null argument keeps the current font but still re-applies the attributes.
     */
    public void setFontType(FontType newFont)
    {
        this.dmFontType = newFont;

        if(newFont != null)
        {
            font = abstractSingularObject.getParentProject().getFontManager().getFontByFontFamilyName(dmFontType.getFontName());
        }

        if(dmFontAttr != null)
        {
            int style = 0;
            switch(dmFontAttr.getFontStyle())
            {
                case "Bold":
                    style = Font.BOLD;
                    break;
                case "Italic":
                    style = Font.ITALIC;
                    break;
                case "Bold-Italic":
                    style = Font.BOLD | Font.ITALIC;
                    break;
            }

            // If the family lookup gave null, nothing is derived, and drawValues then leaves the
            // graphics font unchanged.
            if(font != null)
            {
                font = font.deriveFont(style, dmFontAttr.getFontSize());
            }
        }
    }

    public FontType getFontType()
    {
        return dmFontType;
    }

    public float getOffset()
    {
        return offset;
    }

    public void setOffset(float offset)
    {
        this.offset = offset;
    }

    public float getOffset2()
    {
        return offset2;
    }

    public void setOffset2(float offset2)
    {
        this.offset2 = offset2;
    }

    public float getScale()
    {
        return scale;
    }

    public void setScale(float scale)
    {
        this.scale = scale;
    }

    public int getNumberOfDecimal()
    {
        return numberOfDecimal;
    }

    public void setNumberOfDecimal(int numberOfDecimal)
    {
        this.numberOfDecimal = numberOfDecimal;
    }

    public boolean isDrawValues()
    {
        return drawValues;
    }

    public void setDrawValues(boolean drawValues)
    {
        this.drawValues = drawValues;
    }

    public float getValuesDistanceFactor()
    {
        return valuesDistanceFactor;
    }

    public void setValuesDistanceFactor(float valuesDistanceFactor)
    {
        this.valuesDistanceFactor = valuesDistanceFactor;
    }

    public float getArcWidthFactor()
    {
        return arcWidthFactor;
    }

    public void setArcWidthFactor(float arcWidthFactor)
    {
        this.arcWidthFactor = arcWidthFactor;
    }

    public boolean isDrawDigitalValue()
    {
        return drawDigitalValue;
    }

    public void setDrawDigitalValue(boolean drawDigitalValue)
    {
        this.drawDigitalValue = drawDigitalValue;
    }

    public float getDigitalValueBackgroundXOffsetFactor()
    {
        return digitalValueBackgroundXOffsetFactor;
    }

    public void setDigitalValueBackgroundXOffsetFactor(float digitalValueBackgroundXOffsetFactor)
    {
        this.digitalValueBackgroundXOffsetFactor = digitalValueBackgroundXOffsetFactor;
    }

    public float getDigitalValueBackgroundYOffsetFactor()
    {
        return digitalValueBackgroundYOffsetFactor;
    }

    public void setDigitalValueBackgroundYOffsetFactor(float digitalValueBackgroundYOffsetFactor)
    {
        this.digitalValueBackgroundYOffsetFactor = digitalValueBackgroundYOffsetFactor;
    }

    public float getDigitalValueBackgroundWidthFactor()
    {
        return digitalValueBackgroundWidthFactor;
    }

    public void setDigitalValueBackgroundWidthFactor(float digitalValueBackgroundWidthFactor)
    {
        this.digitalValueBackgroundWidthFactor = digitalValueBackgroundWidthFactor;
    }

    public float getDigitalValueBackgroundHeightFactor()
    {
        return digitalValueBackgroundHeightFactor;
    }

    public void setDigitalValueBackgroundHeightFactor(float digitalValueBackgroundHeightFactor)
    {
        this.digitalValueBackgroundHeightFactor = digitalValueBackgroundHeightFactor;
    }

    public float getDigitalValueFontScalingFactor()
    {
        return digitalValueFontScalingFactor;
    }

    public void setDigitalValueFontScalingFactor(float digitalValueFontScalingFactor)
    {
        this.digitalValueFontScalingFactor = digitalValueFontScalingFactor;
    }

    public Color getDigitalValueFontColor()
    {
        return digitalValueFontColor;
    }

    public void setDigitalValueFontColor(Color digitalValueFontColor)
    {
        this.digitalValueFontColor = digitalValueFontColor;
    }

    public Color getDigitalValueBackgroundColor()
    {
        return digitalValueBackgroundColor;
    }

    public void setDigitalValueBackgroundColor(Color digitalValueBackgroundColor)
    {
        this.digitalValueBackgroundColor = digitalValueBackgroundColor;
    }

    public boolean isDrawMinorTicks()
    {
        return drawMinorTicks;
    }

    public void setDrawMinorTicks(boolean drawMinorTicks)
    {
        this.drawMinorTicks = drawMinorTicks;
    }

    public int getNumberOfMinorTicks()
    {
        return numberOfMinorTicks;
    }

    public void setNumberOfMinorTicks(int numberOfMinorTicks)
    {
        this.numberOfMinorTicks = numberOfMinorTicks;
    }

    /**
     * Colour of the band between minValue and maxValue in drawBoundaryBars.
     */
    public Color getMidValueColor()
    {
        return this.changedColorMid;
    }

    public void setMidValueColor(Color newChangedColorMid)
    {
        this.changedColorMid = newChangedColorMid;
    }

    /**
     * Draws one tick's label, centred on a point inside the tick. For example, with an inner width
     * of 200, tickHeightFactor 0.1 and valuesDistanceFactor 0.2, the label centre lies 100 − 10 −
     * 20 = 70 px from the dial centre, along the tick's angle.
     */
    protected void drawValues(float value, Graphics g)
    {
        double scaledValue = ((double) (value + offset) * scale) + offset2;

        //Calculated data
        int tickHeight = -1;
        int width = -1;

        //Calculate values
        width = (this.getWidth() - (2 * borderThickness));
        // width / 2 is integer division, so an odd inner width such as 201 counts as 100.
        tickHeight = Math.round(((width / 2) * tickHeightFactor));

        Graphics2D g2D = (Graphics2D) g;

        //If fontscaling, adapt font.
        if(font != null)
        {
            // deriveFont(float) changes only the size; for example, an inner width of 200 and a
            // factor of 0.12 give a 12 pt font. The field font itself is not changed.
            if(fontAutoScaling)
            {
                float fontSize = (width / 2) * fontScalingFactor;
                g2D.setFont(font.deriveFont(fontSize));
            }
            else
            {
                g2D.setFont(font);
            }
        }

        //Value in right format
        String scaledValueStr = "";
        String pattern = "";
        // The pattern gets one zero per decimal; for example, 3 decimals build "0.000".
        // DecimalFormat rounds with HALF_EVEN by default.
        if(numberOfDecimal > 0)
        {
            pattern = "0.0";
            for(int zerosToDisplay = 1; zerosToDisplay < numberOfDecimal; zerosToDisplay++)
            {
                pattern += "0";
            }
        }
        else if(numberOfDecimal == 0)
        {
            pattern = "0";
        }
        DecimalFormat myFormater = new DecimalFormat(pattern);
        myFormater.applyPattern(pattern);
        scaledValueStr = myFormater.format(scaledValue);

        //Needed to calculate position of text in the first place
        FontMetrics metrics = g2D.getFontMetrics(g2D.getFont());
        int stringWidth = metrics.stringWidth(String.valueOf(scaledValueStr));
        int stringHeight = metrics.getHeight();

        //Distance start point
        float valueDistance = ((width / 2) * valuesDistanceFactor);

        //Tick position
        int tickEndX;
        int tickEndY;

        // Ticks
        double angle = convertValueToAngle(Double.valueOf(value));
        // The cos and sin terms are cast with (int), which truncates, while drawTicks uses
        // Math.round, so a label can sit one pixel away from the matching tick line. Adding the
        // radius moves the origin from the dial centre to the left or top edge, and sin is
        // subtracted because screen y grows downward.
        tickEndX = borderThickness + (int) widgetLocationOffset.x + (int) (((width / 2) - tickHeight - valueDistance) * Math.cos(MathUtils.convertToRadians(angle)) + (width / 2));
        tickEndY = borderThickness + (int) widgetLocationOffset.y + (int) ((width / 2) - ((width / 2) - tickHeight - valueDistance) * Math.sin(MathUtils.convertToRadians(angle)));

        g2D.setColor(dmFontAttr.getFontColor());
        // The text is centred horizontally on the point, and a third of the line height is added
        // to the baseline to roughly centre it vertically.
        g2D.drawString(scaledValueStr, tickEndX - (stringWidth / 2), tickEndY + (stringHeight / 3));

    }

    /**
     * Draws three bands on a circle inset by half the stroke, so the stroke stays inside the
     * component square. The max band starts at startAngle, the mid band follows it, and the min
     * band ends at startAngle + calculatedArcAngle. For example, a 270° sweep, range 0..100,
     * minValue 20 and maxValue 80 give a 54° max band, then a 162° mid band from startAngle + 54,
     * then a 54° min band from startAngle + 216. Rounding each span can leave a one-degree gap or
     * overlap.
     */
    protected void drawBoundaryBars(Graphics g)
    {
        Graphics2D g2D = (Graphics2D) g;
        if(drawBoundaryBar)
        {
            int strokeWidth = Math.round((this.boundaryBarWidthFactor * this.getWidth() / 2f));
            BasicStroke boundaryStroke = new BasicStroke(strokeWidth,
                    BasicStroke.CAP_BUTT,
                    BasicStroke.JOIN_MITER);
            g2D.setStroke(boundaryStroke);

            // The span equals arc × (minValue − absoluteMin) / range. When minValue equals
            // absoluteMin, the float division yields Infinity, so the span rounds to 0. When the
            // range is 0, NaN results and Math.round gives 0.
            int tmpMinEndAngle = Math.round(calculatedArcAngle / ((float) (absoluteMax - absoluteMin) / (float) (minValue - absoluteMin)));
            int tmpMinStartAngle = startAngle + calculatedArcAngle - tmpMinEndAngle;

            // With deflectionDirection 2, each band's start comes from convertValueToAngle instead
            // of being placed relative to startAngle.
            if(deflectionDirection == 2)
            {
                tmpMinStartAngle = (int) convertValueToAngle(absoluteMin);
            }
            g.setColor(getMinValueColor());
            g.drawArc((int) widgetLocationOffset.x + (int) strokeWidth / 2, (int) widgetLocationOffset.y + (int) strokeWidth / 2, getWidth() - strokeWidth, getWidth() - strokeWidth, tmpMinStartAngle, tmpMinEndAngle);

            int tmpMaxEndAngle = Math.round(calculatedArcAngle / ((float) (absoluteMax - absoluteMin) / (float) ((float) absoluteMax - maxValue)));
            int tmpMaxStartAngle = startAngle;

            if(deflectionDirection == 2)
            {
                tmpMaxStartAngle = (int) convertValueToAngle(maxValue);
            }

            g.setColor(getMaxValueColor());
            g.drawArc((int) widgetLocationOffset.x + (int) strokeWidth / 2, (int) widgetLocationOffset.y + (int) strokeWidth / 2,
                    getWidth() - strokeWidth, getWidth() - strokeWidth,
                    tmpMaxStartAngle, tmpMaxEndAngle);

            int tmpMidEndAngle = Math.round(calculatedArcAngle / ((float) (absoluteMax - absoluteMin) / (float) ((float) maxValue - minValue)));
            int tmpMidStartAngle = startAngle + tmpMaxEndAngle;

            if(deflectionDirection == 2)
            {
                tmpMidStartAngle = (int) convertValueToAngle(minValue);
            }
            g.setColor(getMidValueColor());
            g.drawArc((int) widgetLocationOffset.x + (int) strokeWidth / 2, (int) widgetLocationOffset.y + (int) strokeWidth / 2,
                    getWidth() - strokeWidth, getWidth() - strokeWidth,
                    tmpMidStartAngle, tmpMidEndAngle);
            // Only the colour is reset here; the boundary stroke stays set on the Graphics for the
            // next drawing step.
            g.setColor(backGroundColor);
        }
    }

    /**
     * Draws one major tick from the rim inward by tickHeight, along the angle for value, and
     * optionally draws a tick point at its inner end. The dash array {2, 0, 2, 0} has zero-length
     * gaps, so the line is drawn solid.
     */
    @Override
    protected void drawTicks(float value, Graphics g)
    {
        //Tick sizes (Calculated)
        int tickHeight = 0;
        int tickStartX = 0;
        int tickStartY = 0;
        int tickEndX = 0;
        int tickEndY = 0;

        int width = 0;

        //Calculate values
        width = (this.getWidth() - (2 * borderThickness));
        tickHeight = Math.round((width / 2) * tickHeightFactor);

        Graphics2D g2D = (Graphics2D) g;
        // The clamp keeps the stroke width and radius from going negative when the component is
        // narrower than twice the border.
        if(width < 0)
        {
            width = 1;
        }

        // This stroke width is (width / 2) × tickWidthFactor and is not rounded, unlike the
        // minor-tick width, which is rounded to a whole pixel of at least 1.
        Stroke tickThicnessStroke = new BasicStroke((width / 2) * tickWidthFactor,
                BasicStroke.CAP_BUTT,
                BasicStroke.JOIN_BEVEL,
                1f,
                new float[]{2f, 0f, 2f, 0f},
                0f);
        g2D.setStroke(tickThicnessStroke);

        float radius = width / 2f;

        double angle = convertValueToAngle(value);

        // The rim point uses the full radius and the inner point uses radius − tickHeight;
        // Math.round returns a long here, hence the int cast.
        tickStartX = borderThickness + (int) widgetLocationOffset.x + (int) Math.round(radius * Math.cos(MathUtils.convertToRadians(angle)) + radius);
        tickStartY = borderThickness + (int) widgetLocationOffset.y + (int) Math.round(radius - radius * Math.sin(MathUtils.convertToRadians(angle)));

        tickEndX = borderThickness + (int) widgetLocationOffset.x + (int) Math.round((radius - tickHeight) * Math.cos(MathUtils.convertToRadians(angle)) + radius);
        tickEndY = borderThickness + (int) widgetLocationOffset.y + (int) Math.round(radius - (radius - tickHeight) * Math.sin(MathUtils.convertToRadians(angle)));

        g2D.setColor(tickColor);

        g2D.drawLine(tickStartX, tickStartY, tickEndX, tickEndY);

        //tickPointFormat: 1 - Circle, 2 - Square
        if(drawTickPoint && tickPointSizeFactor > 0)
        {
            int tickPointSize = Math.round(((width / 2) * tickPointSizeFactor));
            g2D.setColor(tickPointColor);
            if(tickPointFormat == 1) //Circle
            {
                g2D.fillOval(tickEndX - tickPointSize / 2, tickEndY - tickPointSize / 2, tickPointSize, tickPointSize);
            }
            else if(tickPointFormat == 2) //Square
            {
                g2D.fillRect(tickEndX - (tickPointSize / 2), tickEndY - (tickPointSize / 2), tickPointSize, tickPointSize);
            }
        }
    }

    /**
     * Draws the minor ticks between value and the next lower major value, at value − step/(n+1) ×
     * i for i = 1..n. For example, value 50, step 10 and 4 minor ticks give 48, 46, 44 and 42.
     * paint skips the lowest major value, so no minor ticks fall below absoluteMin.
     */
    protected void drawMinorTicks(float value, double stepWidth, Graphics g)
    {
        //Tick sizes (Calculated)
        int minorTickHeight = 0;
        int minorTickWidth = 0;
        int tickStartX = 0;
        int tickStartY = 0;
        int tickEndX = 0;
        int tickEndY = 0;

        int width = 0;

        //Calculate values
        width = (this.getWidth() - (2 * borderThickness));
        // Each of these sizes is forced to at least 1 px so that very small components still draw
        // a visible mark.
        width = width > 0 ? width : 1;
        minorTickHeight = Math.round((width / 2) * minorTickHeightFactor);
        minorTickHeight = minorTickHeight > 0 ? minorTickHeight : 1;
        minorTickWidth = Math.round((width / 2) * minorTickWidthFactor);
        minorTickWidth = minorTickWidth > 0 ? minorTickWidth : 1;

        Graphics2D g2D = (Graphics2D) g;
        Stroke tickThicnessStroke = new BasicStroke(
                minorTickWidth,
                BasicStroke.CAP_BUTT,
                BasicStroke.JOIN_BEVEL,
                1f,
                new float[]{2f, 0f, 2f, 0f},
                0f);
        g2D.setStroke(tickThicnessStroke);

        double tmpStepWidth = stepWidth / (numberOfMinorTicks + 1);

        for(int i = 1; i <= numberOfMinorTicks; i++)
        {
            float radius = width / 2f;
            double stepAngle = convertValueToAngle(value - (tmpStepWidth * i));

            tickStartX = borderThickness + (int) widgetLocationOffset.x + (int) Math.round(radius * Math.cos(MathUtils.convertToRadians(stepAngle)) + radius);
            tickStartY = borderThickness + (int) widgetLocationOffset.y + (int) Math.round(radius - radius * Math.sin(MathUtils.convertToRadians(stepAngle)));

            tickEndX = borderThickness + (int) widgetLocationOffset.x + (int) Math.round((radius - minorTickHeight) * Math.cos(MathUtils.convertToRadians(stepAngle)) + radius);
            tickEndY = borderThickness + (int) widgetLocationOffset.y + (int) Math.round(radius - (radius - minorTickHeight) * Math.sin(MathUtils.convertToRadians(stepAngle)));

            g2D.setColor(minorTickColor);

            g2D.drawLine(tickStartX, tickStartY, tickEndX, tickEndY);
        }
    }

    /**
     * Shows previewValue, scaled like the labels, in a rounded box. The (int) cast truncates
     * toward zero and ignores numberOfDecimal, so 7.9 shows as "7" and −7.9 as "−7".
     */
    protected void drawDigitalValue(Graphics g)
    {
        double scaledValue = ((previewValue + offset) * scale) + offset2;

        //Calculate
        int displayXOffset = Math.round((this.getWidth() / 2) * digitalValueBackgroundXOffsetFactor);
        int displayYOffset = Math.round((this.getWidth() / 2) * digitalValueBackgroundYOffsetFactor);
        int displayWidth = Math.round((this.getWidth() / 2) * digitalValueBackgroundWidthFactor);
        int displayHeight = Math.round((this.getWidth() / 2) * digitalValueBackgroundHeightFactor);

        // Digital font
        float fontSize = (this.getWidth() / 2) * digitalValueFontScalingFactor;
        // The readout font is re-derived on every call at half of getWidth() times
        // digitalValueFontScalingFactor.
        g.setFont(this.digitalValueFont);
        g.setFont(g.getFont().deriveFont(fontSize));

        String scaledValueStr = String.valueOf((int) scaledValue);

        //Needed to calculate position of text in the first place
        FontMetrics metrics = g.getFontMetrics(g.getFont());
        int stringWidth = metrics.stringWidth(scaledValueStr);
        int stringHeight = metrics.getHeight();

        // Translating the graphics lets the box and text use coordinates relative to the widget.
        // The matching translate at the end must stay, or every later drawing would be shifted.
        g.translate((int) widgetLocationOffset.x, (int) widgetLocationOffset.y);

        //Draw background
        g.setColor(digitalValueBackgroundColor);
        // The box is centred on getWidth()/2 horizontally and on getHeight()/2 vertically, then
        // shifted by the offsets; the corner arcs are 5 px.
        g.fillRoundRect((this.getWidth() / 2) - (displayWidth / 2) + displayXOffset, (this.getHeight() / 2) - (displayHeight / 2) + displayYOffset, displayWidth, displayHeight, 5, 5);

        //Draw Text
        g.setColor(digitalValueFontColor);
        g.drawString(scaledValueStr, (this.getWidth() / 2) - (stringWidth / 2) + displayXOffset, (this.getHeight() / 2) + (stringHeight / 3) + displayYOffset);

        g.translate(-(int) widgetLocationOffset.x, -(int) widgetLocationOffset.y);
    }

    /**
     * Paints in a fixed order: background, bands, ticks and labels, readout, arc, needle, border.
     * Later items overlay earlier ones, so reordering the calls changes what stays visible.
     */
    @Override
    public void paint(Graphics g)
    {
        if (!this.isReadyForPaint())
        {
            return;
        }

        // The incoming clip must be a Rectangle2D or null, because this cast is not checked.
        Rectangle2D oldClip = (Rectangle2D) g.getClip();

        int startX = widgetLocationOffset.x;
        int startY = widgetLocationOffset.y;

        //Images
        Image backgroundImage = null;

        // The sweep runs counterclockwise from startAngle to endAngle. For example, start 225 and
        // end 315 give 90; start 225 and end −45 give 360 + (−270) = 90; equal angles give a full
        // 360.
        int arcAngle = 0;
        if(endAngle > startAngle)
        {
            arcAngle = endAngle - startAngle;
            calculatedArcAngle = endAngle - startAngle;
        }
        else
        {
            arcAngle = 360 + (endAngle - startAngle);
            calculatedArcAngle = 360 + (endAngle - startAngle);
        }

        //Make transparent
        if(transparency)
        {
            // Marks the component as not filling its whole bounds, so Swing paints whatever lies
            // behind the areas outside the sector.
            this.setOpaque(false);
            //Can be set to a custom image
            if(backGroundImage != null)
            {
                backgroundImage = backGroundImage.getImage();
                if(backgroundImage != null)
                {
                    // The image is first drawn into an ARGB square clipped to the pie sector, so
                    // its pixels outside the sector stay transparent when the square is copied
                    // onto g.
                    BufferedImage bimage = new BufferedImage(this.getWidth(), this.getWidth(), BufferedImage.TYPE_INT_ARGB);

                    Graphics2D g2 = bimage.createGraphics();
                    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

                    Shape inside_circle = new Arc2D.Double(0, 0, getWidth(), getWidth(), startAngle, arcAngle, Arc2D.PIE);

                    Area inArea = new Area(inside_circle);
                    g2.setClip(inArea);
                    g2.drawImage(backgroundImage, 0, 0, this.getWidth(), this.getWidth(), null);
                    g.drawImage(bimage, widgetLocationOffset.x, widgetLocationOffset.y, this.getWidth(), this.getWidth(), null);
                    g.setClip(oldClip);
                }
            }

            if(drawBorder)
            {
                drawBorder(g,calculatedArcAngle);
            }
            else
            {
                // With no border, a dashed 1 px outline shows the sector's curve. The stroke is
                // then switched back to a solid one, because {2, 0, 2, 0} has zero-length gaps.
                Graphics2D g2D = (Graphics2D) g;
                Stroke dashed = new BasicStroke(1f,
                        BasicStroke.CAP_BUTT,
                        BasicStroke.JOIN_BEVEL,
                        1f,
                        new float[]{4f, 4f, 4f, 4f},
                        0f);
                g2D.setStroke(dashed);
                g2D.drawArc(startX, startY, this.getWidth() - 1, this.getWidth() - 1, startAngle, arcAngle);

                Stroke unDashed = new BasicStroke(1f,
                        BasicStroke.CAP_BUTT,
                        BasicStroke.JOIN_BEVEL,
                        1f,
                        new float[]{2f, 0f, 2f, 0f},
                        0f);
                g2D.setStroke(unDashed);
            }
        }
        else
        {
            this.setOpaque(true);
            g.setColor(backGroundColor);
            // The opaque case fills the sector with the background colour before the optional
            // image.
            g.fillArc(widgetLocationOffset.x, widgetLocationOffset.y, this.getWidth(), this.getWidth(), startAngle, calculatedArcAngle);
            if(backGroundImage != null)
            {
                backgroundImage = backGroundImage.getImage();
                if(backgroundImage != null)
                {
                    BufferedImage bimage = new BufferedImage(this.getWidth(), this.getWidth(), BufferedImage.TYPE_INT_ARGB);

                    Graphics2D g2 = bimage.createGraphics();
                    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

                    Shape inside_circle = new Arc2D.Double(0, 0, getWidth(), getWidth(), startAngle, arcAngle, Arc2D.PIE);

                    Area inArea = new Area(inside_circle);
                    g2.setClip(inArea);
                    g2.drawImage(backgroundImage, 0, 0, this.getWidth(), this.getWidth(), null);
                    g.drawImage(bimage, widgetLocationOffset.x, widgetLocationOffset.y, this.getWidth(), this.getWidth(), null);
                }
            }
        }

        //Color boundary lines around gauge

        drawBoundaryBars(g);

        if(numberOfTicks > 0)
        {
            //Reset the step value
            float stepValue = -1;
            int stepValueCounter = -1;
            
            // On a full circle, the step is range / numberOfTicks, and the counter starts at
            // numberOfTicks so that the top value lands on the same angle as absoluteMin.
            if(endAngle == startAngle || endAngle - startAngle == 360 || startAngle - endAngle == 360)
            {
                stepValue = (absoluteMax - absoluteMin) / (float) numberOfTicks;
                stepValueCounter = numberOfTicks;
            }
            else if(endAngle > startAngle)
            {
                // On a partial arc, the ticks include both ends, so numberOfTicks − 1 gaps are
                // used; for example, range 0..100 with 5 ticks gives a step of 25 and the values
                // 100, 75, 50, 25 and 0. A count of 1 uses the whole range as the step, which
                // gives two ticks, at max and min.
                if(numberOfTicks == 1)
                {
                    stepValue = (absoluteMax - absoluteMin) / (float) 1.0;
                    stepValueCounter = numberOfTicks;
                }
                else
                {
                    stepValue = (absoluteMax - absoluteMin) / (float) (numberOfTicks - 1);
                    stepValueCounter = numberOfTicks - 1;
                }
            }
            else if(endAngle < startAngle)
            {
                if(numberOfTicks == 1)
                {
                    stepValue = (absoluteMax - absoluteMin) / (float) 1.0;
                    stepValueCounter = numberOfTicks;
                }
                else
                {
                    stepValue = (absoluteMax - absoluteMin) / (float) (numberOfTicks - 1);
                    stepValueCounter = numberOfTicks - 1;
                }
            }
            
            g.setColor(tickColor);
            // Each value is computed as step × counter + absoluteMin rather than by repeated
            // addition, so float error does not build up; the counter runs down from the top value
            // to 0.
            while(stepValueCounter > -1)
            {
                //Get the value
                float value = ((stepValue * stepValueCounter) + absoluteMin);
                // When calculatedArcAngle is 360, this skips counter 0; for example, range 0..100
                // with 4 ticks draws 100, 75, 50 and 25.
                if(calculatedArcAngle == 360 && (stepValue * stepValueCounter) == 0)
                {                    
                    //On a full circle the first tick coincides with the last one and is skipped
                }
                else
                {
                    //Draw the normal ticks
                    if(drawTicks){drawTicks(value, g);}

                    // Minor ticks are drawn below each major value, which fills every gap between
                    // neighbouring majors; at counter 0 there is no lower gap.
                    if(drawMinorTicks && stepValueCounter != 0)
                    {
                        drawMinorTicks(value, stepValue, g);
                    }

                    /* Draw the values */
                    if(drawValues)
                    {
                        drawValues(value, g);
                    }
                                      
                }
                stepValueCounter--;
            }

        }

        // The readout is painted before the arc and needle, so both of them can cover it.
        if(drawDigitalValue){drawDigitalValue(g);}
        
        /*
         Draw arc
         */
        if(drawArc)
        {
            //Calculate values
            int arcWidth = Math.round(((this.getWidth() / 2) * arcWidthFactor));
            arcWidth = arcWidth > 0 ? arcWidth : 1;

            //Draw arc with the given stroke and value
            Graphics2D g2D = (Graphics2D) g;
            Stroke arcStroke = new BasicStroke(arcWidth,
                    BasicStroke.CAP_BUTT,
                    BasicStroke.JOIN_BEVEL,
                    0f,
                    null,
                    0f);
            g2D.setStroke(arcStroke);
            g2D.setColor(arcColor);
            //Draw arc
            int offset = (int) arcWidth / 2;
            offset = offset > 0 ? offset : 1;
            if(drawBorder)
            {
                g2D.drawArc(borderThickness + widgetLocationOffset.x + offset, borderThickness + widgetLocationOffset.y + offset, this.getWidth() - 2 * borderThickness - (2 * offset), this.getWidth() - 2 * borderThickness - (2 * offset), startAngle, calculatedArcAngle);
            }
            else
            {
                g2D.drawArc(widgetLocationOffset.x + offset, widgetLocationOffset.y + offset, this.getWidth() - (2 * offset), this.getWidth() - (2 * offset), startAngle, calculatedArcAngle);
            }
        }

        /*
         Draw Needle pointer
         */
        drawNeedle(previewValue,g,false);

        // The border is drawn last, on top of everything else.
        if(drawBorder)
        {
            drawBorder(g, calculatedArcAngle);
        }
    }
}
