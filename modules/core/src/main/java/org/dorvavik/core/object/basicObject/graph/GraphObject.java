/*
 * Paints a chart widget with axes, optional grid lines and one stepped polyline per graph item,
 * whose levels are picked at random inside the plot area. It also draws minimum, maximum and
 * intermediate value labels along the y axis for items that show them, and clock-time or
 * relative-second labels along the x axis. Each paint first recomputes innerBoundingBox from the
 * widget size, font and label widths, then draws axis and grid, value lines with y labels, x
 * labels and the border, so every step reads the box laid out in the same pass. Lines are cached
 * per item key with an unscaled copy and the widget size at build time, and are rescaled from that
 * copy on resize. Several setters set forceValueLinesRecreation so the next paint builds fresh
 * random lines instead, and the font setters request a repaint only once the stored dimension is
 * non-zero.
 */
package org.dorvavik.core.object.basicObject.graph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.Vector;

import org.dorvavik.core.object.AppBaseDDO;
import org.dorvavik.core.project.interfaces.LineAttributeManager;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.core.project.types.BorderStateProfileType;
import org.dorvavik.core.project.types.DmFontAttributeObject;
import org.dorvavik.core.project.types.DmLineAttribute;
import org.dorvavik.core.project.types.FontType;
import org.dorvavik.utilities.CommonUtils;

/**
 * Widget subclass of AppBaseDDO whose layout state is the inner box plus three per-item maps; the
 * maps are filled together, so once a key's line is built, that key is present in all three.
 */
public class GraphObject extends AppBaseDDO {

    // ***************** Static Section ********************
    public static final String OBJECT_NAME = "Graph";
    /*
     * default size of the widget
     */
    private final static Dimension DEFAULT_SIZE =
                                                 new Dimension(400, 180);

    /**
     * Outline stroke built once in setDefaults; paint uses it only for a transparent graph with
     * drawBorder false.
     */
    private BasicStroke dashed;                 // The border dashed stroke
    /**
     * Also gates the intermediate y-value labels and the middle and quarter x labels, not only the
     * lines.
     */
    private boolean drawGridLines;              // flag to draw the grid
    /**
     * Null gives solid 1 px black grid lines.
     */
    private DmLineAttribute gridLineAttribute;  // Grid line attribute
    /**
     * Besides the stroke, its thickness shifts where value lines start, shrinks the box height and
     * offsets labels; drawXLabels draws nothing while it is null.
     */
    private DmLineAttribute axisLineAttribute;  // Axis line attribute e.g: Thickness
    /**
     * 0 shows clock times, 1 shows seconds relative to now, and any value of 2 or more shows no x
     * labels and shrinks the bottom band of the box to 5 px.
     */
    private int xAxisLabels;                    // Draw numeric or time labels on the x axis
    /**
     * Null means no value lines and no y labels; the item order sets each line's step density.
     */
    private GraphItemType graphValueItems;      // What to draw
    /**
     * Null suppresses all x labels and leaves the font as it is.
     */
    private DmFontAttributeObject axisFontAttribute;
    /**
     * Only 1 and 3 are tested; any other count draws the top and middle horizontal lines and the
     * center vertical, with no intermediate labels.
     */
    private int numberOfGridLines;              // number of horizontal GridLines
    /**
     * 0 puts the axis and y labels left and 1 puts them right; any other value draws no y axis and
     * no y labels, frames the box with grid lines, and keeps the box x from the previous layout.
     */
    private int yAxisPosition;                  // Position of the y axis
    /**
     * Label font, also used to measure label widths and the bottom band when the box is laid out.
     */
    private Font font;
    /**
     * Only stored and returned; the lookup by family name happens in setFontType.
     */
    private FontType dmFontType;
    /**
     * Recomputed at the start of every paint, before any draw step reads it.
     */
    private Rectangle innerBoundingBox;         // This is the area of the widget,
                                                // where the axis, grid and lines
                                                // are actually drawn

    private HashMap<Integer, ArrayList<Point>> itemsValueLines;
    /**
     * Points as first built for each key; they are never rescaled and are the source every rescale
     * starts from.
     */
    private HashMap<Integer, ArrayList<Point>> itemsValueLinesOriginals;
    /**
     * Widget size when each key's line was built; it is the divisor of the rescale ratios.
     */
    private HashMap<Integer, Dimension> lineCreationDimension;

    /**
     * Widget size at the end of the last items loop; a mismatch with the current size marks width
     * or height as changed.
     */
    private Dimension oldDimensions;
    /**
     * Set by a width mismatch or by setAxisFontAttribute; while set, every item goes through
     * prepareValueLinesForItem, and it is cleared after the items loop.
     */
    private boolean widthChanged;
    /**
     * Set only by a height mismatch and cleared together with the width flag.
     */
    private boolean heightChanged;
    /**
     * When set, every cached line is replaced by a new random one at the next paint instead of
     * being rescaled; set by the layout setters and setForceValueLineRepaint.
     */
    private boolean forceValueLinesRecreation;
    
    /*
     *********************** Methods ***********************
     */

    public void removeVariableToDraw(int processorID, int id) {
        // The key packs processorID into the upper 16 bits and the low 16 bits of id below it,
        // e.g. processorID 2 and id 5 give 0x20005 (131077); bits of id above the 16th are
        // dropped, so id 0x10005 gives the same key as id 5. Nothing happens when no item set is
        // present.
        if (null != graphValueItems) {
            int key = processorID;
            key = processorID << 16;
            key |= (id & 0xFFFF);
            graphValueItems.removeVaraible(key);
        }
    }

    public DmFontAttributeObject getAxisFontAttribute() {
        return axisFontAttribute;
    }

    public void setAxisFontAttribute(DmFontAttributeObject axisFontAttribute) {
        if (axisFontAttribute != null) {
            // Style names other than "Bold", "Italic" and "Bold-Italic" leave the plain style.
            int style = Font.PLAIN;
            switch (axisFontAttribute.getFontStyle()) {
            case "Bold":
                style = Font.BOLD;
                break;
            case "Italic":
                style = Font.ITALIC;
                break;
            case "Bold-Italic":
                // BOLD + ITALIC equals BOLD | ITALIC (1 + 2 = 3) because the two constants use
                // separate bits.
                style = Font.BOLD + Font.ITALIC;
                break;
            }

            // Derived from the current font, so the family chosen by setFontType is kept while
            // style and size come from the attribute; a null attribute leaves the font unchanged
            // but is still stored.
            this.font = this.font.deriveFont(style, axisFontAttribute.getFontSize());
        }
        this.axisFontAttribute = axisFontAttribute;
        // Both flags make the next paint rebuild every item's line, since a new font size changes
        // the label widths and band height that size the inner box.
        widthChanged = true;
        forceValueLinesRecreation = true;
        // Repaint is requested only when the stored dimension has non-zero width and height;
        // otherwise the flags simply wait for the first paint.
        if (0 == dimension.width || 0 == dimension.height)
            { /* not yet setup */}
        else
            repaint();
    }

    public int getyAxisPosition() {
        return yAxisPosition;
    }

    public void setyAxisPosition(int yAxisPosition) {
        // Moving the axis shifts innerBoundingBox.x, so cached lines are marked for a full rebuild
        // rather than a rescale; no repaint is requested here.
        this.yAxisPosition = yAxisPosition;
        forceValueLinesRecreation=true;
    }

    public int getNumberOfGridLines() {
        return numberOfGridLines;
    }

    public void setNumberOfGridLines(int numberOfGridLines) {
        // No repaint or rebuild is triggered; the count takes effect at the next paint.
        this.numberOfGridLines = numberOfGridLines;
    }

    public GraphItemType getGraphValueItems() {
        return graphValueItems;
    }

    public void setGraphValueItems(GraphItemType graphItems) {
        // A new item set forces every line to be rebuilt at the next paint; entries cached under
        // keys of the old set stay in the maps.
        this.graphValueItems = graphItems;
        forceValueLinesRecreation=true;
    }

    public DmLineAttribute getAxisLineAttribute() {
        return axisLineAttribute;
    }

    public void setAxisLineAttribute(DmLineAttribute axisLineAttribute) {
        // No rebuild flag is set, so a new thickness changes where cached lines start only when
        // they are next rebuilt.
        this.axisLineAttribute = axisLineAttribute;
    }

    public boolean isDrawGridLines() {
        return drawGridLines;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public DmLineAttribute getGridLineAttribute() {
        return gridLineAttribute;
    }

    public void setGridLineAttribute(DmLineAttribute gridLineAttribute) {
        this.gridLineAttribute = gridLineAttribute;
    }

    public int getxAxisLabels() {
        return xAxisLabels;
    }

    public void setxAxisLabels(int xAxisLabels) {
        // Read at the next paint, where it changes the bottom band of the box; cached lines are
        // not rebuilt by this call.
        this.xAxisLabels = xAxisLabels;
    }

    /**
     * Constructor of the Graph class
     *
     * @param abstractSingularObject the object this graph is created for
     */
    public GraphObject(AbstractSingularObject abstractSingularObject) {
        super(abstractSingularObject);

        // The default 400 x 180 size is passed through getSceneAdaptedSize, and dimension is read
        // back from getSize so it holds the size actually applied.
        setSize(getSceneAdaptedSize(DEFAULT_SIZE));
        dimension = getSize();
        widgetLocationOffset = new Point(0, 0);
        // setDefaults runs after setSize because it records oldDimensions from getWidth and
        // getHeight, so that field starts equal to the applied size.
        setDefaults();

    }

    private void setDefaults() {
        int BORDER_THICKNESS = 3;

        backGroundColor = new Color(255, 255, 255);

        objectBorderState = "Disabled";
        borderStateProfileType = new BorderStateProfileType();

        Vector<Color> newBorderColors = new Vector<Color>();
        newBorderColors.add(new Color(0, 0, 0));
        newBorderColors.add(new Color(255, 0, 0));
        newBorderColors.add(new Color(255, 255, 255));

        borderThickness = BORDER_THICKNESS;
        transparency = false;
        drawBorder = true;

        // The dash-dot pattern of 8 px on, 3 off, 2 on, 3 off takes its width from the 3 px border
        // thickness set above and is not rebuilt if borderThickness changes later.
        dashed = new BasicStroke(borderThickness, BasicStroke.CAP_BUTT,
                                 BasicStroke.JOIN_BEVEL, 1.0f,
                                 new float[] { 8, 3, 2, 3 }, 0.0f);
        drawGridLines = true;
        gridLineAttribute = null;
        axisLineAttribute = null;
        xAxisLabels = 0;
        axisFontAttribute = null;
        // With 3, drawAxis adds quarter grid lines and both label methods add quarter labels.
        numberOfGridLines = 3;
        // Holds the label font until setFontType or setAxisFontAttribute replaces it.
        font = new Font("Fixed", Font.PLAIN, 12);
        innerBoundingBox = new Rectangle();
        itemsValueLines = new HashMap<Integer, ArrayList<Point>>();
        itemsValueLinesOriginals = new HashMap<Integer, ArrayList<Point>>();
        lineCreationDimension = new HashMap<Integer, Dimension>();
        oldDimensions = new Dimension(getWidth(), getHeight());
        widthChanged = false;
        heightChanged = false;
        // All three flags start clear; the empty maps already make the first paint build every
        // line.
        forceValueLinesRecreation=false;
    }

    public void setForceValueLineRepaint(boolean do_it) {
       // A true value makes the next drawValueLinesAndYLabels build all lines with new random
       // levels; that method clears the flag again after its item loop.
       forceValueLinesRecreation=do_it;
     }

     /**
     * Sets the font type used to display the axis labels.
     * @param newFont The new font type to use.
     */
    public void setFontType(FontType newFont) {

        dmFontType = newFont;
        // dmFontType is stored even when null; with a font type and an active project, the font
        // becomes the project's font of that family name, and without an active project the
        // previous font stays.
        if (newFont != null) {
            DmProjekt dmProjekt =
                ActiveProjectHandler.getDefault().getActiveProject();
            if (dmProjekt != null)
                this.font =
                        dmProjekt.getFontManager().getFontByFontFamilyName(newFont.getFontName());
        }
        // The axis style and size are applied again on top of the looked-up font so a new family
        // does not drop them; the derive is skipped if font is null.
        if (axisFontAttribute != null) {
            int style = Font.PLAIN;
            switch (axisFontAttribute.getFontStyle()) {
            case "Bold":
                style = Font.BOLD;
                break;
            case "Italic":
                style = Font.ITALIC;
                break;
            case "Bold-Italic":
                style = Font.BOLD + Font.ITALIC;
                break;
            }
            if (font!=null) this.font = this.font.deriveFont(style, axisFontAttribute.getFontSize());
        }
        // Unlike setAxisFontAttribute, no rebuild flag is set, so cached lines keep the layout of
        // the previous font until they are next rebuilt.
        if (0 == dimension.width || 0 == dimension.height)
            { /* not yet setup */}
        else
            repaint();
    }

    public FontType getFontType() {
        return dmFontType;
    }

    /**
     * Lays out innerBoundingBox with a 5 px top margin, a bottom band as tall as the x-label font
     * (or 5 px without x labels) plus the axis thickness, and a side margin as wide as the widest
     * min or max label. Example at 400 x 180 with font height 15, axis thickness 2, widest label
     * 21 px and border 3: y is 5, height 180 - 5 - 15 - 2 = 158, width 400 - 10 - 21 - 3 = 366,
     * and x is 29 with the axis on the left or 5 with it on the right.
     */
    private void prepareInnerBoundingBox(Graphics g) {
        int width;
        int height;
        width = getWidth();
        height = getHeight();

        int fs = 5;
        if (xAxisLabels < 2) {
            // Measured through g so the height matches the graphics context that draws the labels.
            FontMetrics metrics = g.getFontMetrics(this.font);
            fs = metrics.getHeight();
        }
        innerBoundingBox.y = 5; // Magic
        int lt=0;
        if (null!=axisLineAttribute) {
            lt=axisLineAttribute.getLineThickness();
        }
        innerBoundingBox.height = height - innerBoundingBox.y - fs-lt;
        /* need to calc the max and min width of the possible lables ( values )*/
        Double maxLabelWidth = 0.0;
        // Only items showing y labels widen the margin; with none, maxLabelWidth stays 0 and the
        // margin is just 5 px plus the border thickness.
        if (graphValueItems != null && graphValueItems.getGraphItems() != null) {
            for (GraphItem item : graphValueItems.getGraphItems()) {
                if (item.getShowYLabels()) {
                    Rectangle2D sb =
                        g.getFontMetrics(font).getStringBounds(String.valueOf(item.getMaxValue()),
                                                               g);
                    if (sb.getWidth() > maxLabelWidth)
                        maxLabelWidth = sb.getWidth();
                    sb =
                            g.getFontMetrics(font).getStringBounds(String.valueOf(item.getMinValue()),
                                                                   g);
                    if (sb.getWidth() > maxLabelWidth)
                        maxLabelWidth = sb.getWidth();

                }
            }
        }
        // For a yAxisPosition other than 0 or 1, x keeps the value from the previous layout (0 at
        // first), while the width is still reduced by the label margin.
        if (yAxisPosition == 0)
            innerBoundingBox.x = 5 + maxLabelWidth.intValue() + borderThickness; // Magic
        else if (yAxisPosition == 1)
            innerBoundingBox.x = 5; // Magic
        // The same width serves both sides: with the axis on the right, the box ends at 5 + width,
        // leaving the label margin and border on the right for the y labels.
        innerBoundingBox.width = width - 10 - maxLabelWidth.intValue()-borderThickness;

    }

    @Override
    public void paint(Graphics g) {
        // Nothing is drawn until isReadyForPaint holds.
        if (isReadyForPaint()) {
            // Must run first, because drawAxis, drawValueLinesAndYLabels and drawXLabels all read
            // innerBoundingBox, and prepareValueLinesForItem sizes new lines from it.
            prepareInnerBoundingBox(g);
            int width;
            int height;
            width = getWidth();
            height = getHeight();
            Image backGroundImage = null;
            // Refreshes dimension, the field the font setters check before calling repaint.
            dimension = getSize();

            if (this.transparency) {
                // Transparent mode fills nothing, so what lies behind the widget shows around the
                // optional background image, which is stretched to the full widget size.
                this.setOpaque(false);
                if (this.backGroundImage != null) {
                    backGroundImage = this.backGroundImage.getImage();
                    if (backGroundImage != null)
                        g.drawImage(backGroundImage, 0, 0, width, height,
                                    this);
                }

                // Draw order sets the stacking: value lines and labels cover the axis and grid,
                // and the border goes on top of everything.
                drawAxis(g);
                drawValueLinesAndYLabels(g);
                drawXLabels(g);

                if (drawBorder) {
                    drawBorder(g);
                } else { // Simple border to make precise clicking possible
                    // The copy keeps the dashed stroke off g; the rectangle is inset to width - 1
                    // and height - 1 because drawRect covers one pixel beyond its width and
                    // height.
                    Graphics2D g2D = (Graphics2D) g.create();
                    g2D.setStroke(dashed);
                    g2D.drawRect(0, 0, width - 1, height - 1);
                }
            } else { // Not transparent
                // Opaque mode paints the background color over the whole widget before the image,
                // and draws no outline when drawBorder is false.
                g.setColor(backGroundColor);
                g.fillRect(0, 0, width, height);

                if (this.backGroundImage != null) {
                    backGroundImage = this.backGroundImage.getImage();
                    if (backGroundImage != null)
                        g.drawImage(backGroundImage, 0, 0, width, height,
                                    this);
                }

                drawAxis(g);
                drawValueLinesAndYLabels(g);
                drawXLabels(g);

                if (drawBorder)
                    drawBorder(g);
            } // End of else
        } // if (isReadyForPaint...
    }


    /**
     * Draws the x axis along the bottom of innerBoundingBox, the y axis on the edge chosen by
     * yAxisPosition and, when enabled, the grid lines, all shifted by widgetLocationOffset.
     */
    public void drawAxis(Graphics g) {
        // Works on a copy so the stroke and color set here do not carry over to the caller's g,
        // which the later draw steps reuse.
        Graphics2D g2D = (Graphics2D) g.create();

        int lineThicknes = 1;
        BasicStroke dashedLine;
        // Without an attribute the axis is a solid 1 px black line; a null dash array makes
        // BasicStroke solid.
        if (axisLineAttribute == null) {
            g2D.setColor(new Color(0, 0, 0));
            dashedLine =
                    new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1,
                                    null, 0);
        } else {
            lineThicknes = axisLineAttribute.getLineThickness();
            g2D.setColor(axisLineAttribute.getLineColor());
            float[] pattern =
                CommonUtils.calculateDashedPattern(axisLineAttribute.getLinePattern(),
                                                   axisLineAttribute.getLineThickness());
            dashedLine =
                    new BasicStroke(lineThicknes,
                                                 BasicStroke.CAP_BUTT,
                                                 BasicStroke.JOIN_BEVEL, 1.0f,
                                                 pattern, 0);


        }
        g2D.setStroke(dashedLine);
        // The y axis extends 10 px below the x axis, past the bottom of the box.
        int offset=10;
        int h = getHeight();
        int w = getWidth();
        int yOffset=40;
        int xOffset=15;
        if (yAxisPosition == 0)
            // y axis
            g2D.drawLine(innerBoundingBox.x + widgetLocationOffset.x,
                         innerBoundingBox.y + widgetLocationOffset.y,
                         innerBoundingBox.x + widgetLocationOffset.x,
                         innerBoundingBox.y + innerBoundingBox.height +
                         widgetLocationOffset.y+offset);
        else if (yAxisPosition == 1)
            // y axis
            g2D.drawLine(innerBoundingBox.x + innerBoundingBox.width +
                         widgetLocationOffset.x,
                         innerBoundingBox.y + widgetLocationOffset.y,
                         innerBoundingBox.x + innerBoundingBox.width +
                         widgetLocationOffset.x,
                         innerBoundingBox.y + innerBoundingBox.height +
                         widgetLocationOffset.y+offset);

        // x axis
        g2D.drawLine(innerBoundingBox.x + widgetLocationOffset.x,
                     innerBoundingBox.y + innerBoundingBox.height +
                     widgetLocationOffset.y,
                     innerBoundingBox.x + innerBoundingBox.width +
                     widgetLocationOffset.x,
                     innerBoundingBox.y + innerBoundingBox.height +
                     widgetLocationOffset.y);
        /* grid lines */
        if (drawGridLines) {
            // Grid lines get their own stroke and color; without gridLineAttribute they are solid
            // 1 px black, like the default axis.
            if (gridLineAttribute == null) {
                g2D.setColor(new Color(0, 0, 0));
                dashedLine =
                        new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL,
                                        1, null, 0);
            } else {
                g2D.setColor(gridLineAttribute.getLineColor());


                float[] pattern =
                    CommonUtils.calculateDashedPattern(gridLineAttribute.getLinePattern(),
                                                       gridLineAttribute.getLineThickness());
                dashedLine =
                        new BasicStroke(gridLineAttribute.getLineThickness(),
                                                     BasicStroke.CAP_BUTT,
                                                     BasicStroke.JOIN_BEVEL,
                                                     1, pattern, 0);


            }

            // Horizontal lines cross the box at its top edge and its middle, plus the quarter
            // heights with three grid lines; with y 5 and height 158 they fall at 5 and 84, and
            // the quarters at 44 and 123 after integer division.
            g2D.setStroke(dashedLine);
            /* make horizontal lines */
            g2D.drawLine(innerBoundingBox.x + widgetLocationOffset.x,
                         innerBoundingBox.y + widgetLocationOffset.y,
                         innerBoundingBox.x + innerBoundingBox.width +
                         widgetLocationOffset.x,
                         innerBoundingBox.y + widgetLocationOffset.y);
            g2D.drawLine(innerBoundingBox.x + widgetLocationOffset.x,
                         innerBoundingBox.y + innerBoundingBox.height / 2 +
                         widgetLocationOffset.y,
                         innerBoundingBox.x + innerBoundingBox.width +
                         widgetLocationOffset.x,
                         innerBoundingBox.y + innerBoundingBox.height / 2 +
                         widgetLocationOffset.y);

            // Counts other than 3 draw only the top and middle horizontal lines.
            if (numberOfGridLines == 3) {
                g2D.drawLine(innerBoundingBox.x + widgetLocationOffset.x,
                             innerBoundingBox.y + innerBoundingBox.height / 4 +
                             widgetLocationOffset.y,
                             innerBoundingBox.x + innerBoundingBox.width +
                             widgetLocationOffset.x,
                             innerBoundingBox.y + innerBoundingBox.height / 4 +
                             widgetLocationOffset.y);
                g2D.drawLine(innerBoundingBox.x + widgetLocationOffset.x,
                             innerBoundingBox.y + (innerBoundingBox.height * 3 / 4) +
                             widgetLocationOffset.y,
                             innerBoundingBox.x + innerBoundingBox.width +
                             widgetLocationOffset.x,
                             innerBoundingBox.y + (innerBoundingBox.height * 3 / 4) +
                             widgetLocationOffset.y);
            }
            /* Make vertical lines */
            if (yAxisPosition == 0)
                g2D.drawLine(innerBoundingBox.x + innerBoundingBox.width +
                             widgetLocationOffset.x,
                             innerBoundingBox.y + widgetLocationOffset.y,
                             innerBoundingBox.x + innerBoundingBox.width +
                             widgetLocationOffset.x,
                             innerBoundingBox.y + innerBoundingBox.height +
                             widgetLocationOffset.y);
            else if (yAxisPosition == 1)
                g2D.drawLine(innerBoundingBox.x + widgetLocationOffset.x,
                             innerBoundingBox.y + widgetLocationOffset.y,
                             innerBoundingBox.x + widgetLocationOffset.x,
                             innerBoundingBox.y + innerBoundingBox.height +
                             widgetLocationOffset.y);
            else { // axis is on both sides
                // No y axis line is drawn for such positions, so both box edges get a grid line
                // here instead.
                g2D.drawLine(innerBoundingBox.x + innerBoundingBox.width +
                             widgetLocationOffset.x,
                             innerBoundingBox.y + widgetLocationOffset.y,
                             innerBoundingBox.x + innerBoundingBox.width +
                             widgetLocationOffset.x,
                             innerBoundingBox.y + innerBoundingBox.height +
                             widgetLocationOffset.y);
                g2D.drawLine(innerBoundingBox.x + widgetLocationOffset.x,
                             innerBoundingBox.y + widgetLocationOffset.y,
                             innerBoundingBox.x + widgetLocationOffset.x,
                             innerBoundingBox.y + innerBoundingBox.height +
                             widgetLocationOffset.y);
            }
            // The center vertical is drawn for any grid count, while the quarter verticals at
            // width / 4 and width * 3 / 4 come only with 3; they line up with the x labels of
            // drawXLabels.
            g2D.drawLine(innerBoundingBox.x + innerBoundingBox.width / 2 +
                         widgetLocationOffset.x,
                         innerBoundingBox.y + widgetLocationOffset.y,
                         innerBoundingBox.x + innerBoundingBox.width / 2 +
                         widgetLocationOffset.x,
                         innerBoundingBox.y + innerBoundingBox.height +
                         widgetLocationOffset.y);

            if (numberOfGridLines == 3) {
                g2D.drawLine(innerBoundingBox.x + innerBoundingBox.width / 4 +
                             widgetLocationOffset.x,
                             innerBoundingBox.y + widgetLocationOffset.y,
                             innerBoundingBox.x + innerBoundingBox.width / 4 +
                             widgetLocationOffset.x,
                             innerBoundingBox.y + innerBoundingBox.height +
                             widgetLocationOffset.y);

                g2D.drawLine(innerBoundingBox.x + (innerBoundingBox.width * 3 / 4) +
                             widgetLocationOffset.x,
                             innerBoundingBox.y + widgetLocationOffset.y,
                             innerBoundingBox.x + (innerBoundingBox.width * 3 / 4) +
                             widgetLocationOffset.x,
                             innerBoundingBox.y + innerBoundingBox.height +
                             widgetLocationOffset.y);
            }
        }
    }

    /**
     * Makes sure itemsValueLines holds a line for currentKey, where i is the item's position in
     * the item list. If no rebuild is forced and a line is cached, its points are rescaled in
     * place from the stored originals; otherwise a new random line is built, replacing points and
     * originals and recording the widget size.
     */
    private void prepareValueLinesForItem(int currentKey, int i) {
        ArrayList<Point> oldPoints = itemsValueLines.get(currentKey);
        ArrayList<Point> originalPoints =
            itemsValueLinesOriginals.get(currentKey);
        // Stays true unless the rescale path runs, and then selects the rebuild below.
        boolean failed=true;
        if (!forceValueLinesRecreation) {
            if (oldPoints != null ) {
                failed=false;
                int width = getWidth();
                int height = getHeight();
                Dimension oD =
                    lineCreationDimension.get(currentKey);
                // The ratios are fractional. At a creation width of 300, a width of 400 gives
                // 1.33 and a width of 250 gives 0.83. A zero ratio leaves that coordinate as it is.
                double widthDiff = (double) width / oD.width;
                double heightDiff = (double) height / oD.height;
                Double newX, newY;
                newX = 0.0;
                newY = 0.0;
                int q = 0;
                for (Point p : oldPoints) {
                    // Originals are read by index; both lists are filled together with the same
                    // length, so q stays in range.
                    Point oP = originalPoints.get(q);
                    if (widthDiff != 0) {
                        // Scaling from the originals rather than from the last scaled points keeps
                        // truncation errors from piling up, e.g. original x 100 built at width 400
                        // lands at 75 at width 300 and back at 100 at width 400.
                        newX = (oP.x * widthDiff);
                        // intValue truncates toward zero, so 100 * 1.333 gives 133.
                        p.x = newX.intValue();
                    }
                    if (heightDiff != 0) {
                        newY = (oP.y * heightDiff);
                        p.y = newY.intValue();
                    }
                    q++;
                }
            } 
        } 
        if (failed) {
            // A new Random on each build gives different levels on every rebuild.
            Random generator = new Random();
            int ytmp;
            ArrayList<Point> points = new ArrayList<Point>();
            // The creation size is stored on every build, so rescaling starts from the size at
            // which the originals were built.
            if (null == originalPoints) {
                originalPoints = new ArrayList<Point>();
            } else  originalPoints.clear();
            Dimension d = new Dimension(getWidth(), getHeight());
            lineCreationDimension.put(currentKey, d);
            // The line starts one axis thickness right of the box edge so it doesn't cover the
            // axis; without an axis attribute the axis is 1 px.
            int x =
                    innerBoundingBox.x + (null != axisLineAttribute ? axisLineAttribute.getLineThickness() : 1);
            int x2 = 0;
            // nextInt throws for a non-positive bound, so the box must have positive height here;
            // levels fall between box.y and box.y + height - 1.
            int y =
                    generator.nextInt(innerBoundingBox.height) + innerBoundingBox.y;
            ytmp = 0;
            // Later items get sparser steps: at width 366, item 0 gets 366 / 13 = 28 steps of 13
            // px and item 1 gets 366 / 26 = 14 steps of 26 px. A box narrower than 13 * (i + 1)
            // gives zero steps, so the line is a single point and nothing is drawn for it.
            int numberOfPoints = innerBoundingBox.width / (13 * (i + 1));
            points.add(new Point(x, y));  // start point
            originalPoints.add(new Point(x, y));
            // Each step adds an end point at the current level and then a jump to a new random
            // level at the same x; the last step stops before the jump, so n steps give 2n points
            // (56 for 28 steps).
            for (int k = 0; k < numberOfPoints; k++) {
                ytmp = y;
                // Step width uses integer division; with x 29, axis thickness 2 and 28 steps of 13
                // px, the line runs from 31 to 395, the box's right edge at 29 + 366.
                x2 = x + (innerBoundingBox.width / numberOfPoints);
                points.add(new Point(x2,  y)); 
                // Originals get their own Point objects because the rescale path overwrites the
                // cached ones in place.
                originalPoints.add(new Point(x2, y));
                if (k == numberOfPoints - 1)
                    break;
                y = generator.nextInt(innerBoundingBox.height) + innerBoundingBox.y;
                points.add(new Point(x2,  y));
                originalPoints.add(new Point(x2, y));
                x += innerBoundingBox.width / numberOfPoints;
            }

            itemsValueLinesOriginals.put(currentKey,originalPoints);
            itemsValueLines.put(currentKey,points);
         }
    }

    /**
     * Draws each item's line, building or rescaling it first, then that item's y labels. Labels of
     * successive labelled items are stacked one font height apart: max labels move down from the
     * top, min labels up from the bottom, and intermediate ones down from their grid line. Does
     * nothing without an item set.
     */
    public void drawValueLinesAndYLabels(Graphics g) {
        if (null != graphValueItems) {
            // The font is set on g before the copy is made, so the copy draws labels in it.
            g.setFont(font);
            Graphics2D g2D = (Graphics2D) g.create();
            LineAttributeManager lmngr =
                graphValueItems.getLineAttrMngr();
            DmLineAttribute la = null;
            int fontHeight = g.getFontMetrics().getHeight();
            // Defaults to 1 px, matching the axis drawAxis draws without an attribute.
            int axisThickness = (null != axisLineAttribute) ? axisLineAttribute.getLineThickness() : 1;
            if (null != graphValueItems.getGraphItems()) {
                // Once set, the flags stay set for the whole loop so every item is processed, and
                // they are cleared with the stored size after it.
                if (getWidth() != oldDimensions.width)
                    widthChanged = true;
                if (getHeight() != oldDimensions.height)
                    heightChanged = true;
                int i = 0;
                int numberOfLabelsDrawn = 0; // Counter of drawn labels
                String tmpString = "";
                for (GraphItem item : graphValueItems.getGraphItems()) {
                        // An item whose attribute is not found keeps the color and stroke left by
                        // the previous item, or the copy's defaults for the first item.
                        la = lmngr.getDmLineAttributeObject(item.getLineAttributeID());
                        if (la != null) {
                          Color o = la.getLineColor();
                          // Alpha 200 of 255 lets overlapping lines and the grid show through.
                          Color c = new Color(o.getRed(),o.getGreen(),o.getBlue(),200);
                           
                            g2D.setColor(c);
                            float[] pattern =
                                CommonUtils.calculateDashedPattern(la.getLinePattern(),
                                                                   la.getLineThickness());
                            BasicStroke dashedLine =
                                    new BasicStroke(la.getLineThickness(),
                                                                 BasicStroke.CAP_BUTT,
                                                                 BasicStroke.JOIN_BEVEL,
                                                                 1.0f, pattern, 0);

                            g2D.setStroke(dashedLine);
                            
                        }
                        int currentKey = item.getCombinedKey();
                        // Called when there is no cached line, the size changed or a rebuild is
                        // forced; prepareValueLinesForItem then chooses between rescaling and
                        // rebuilding, and otherwise the cached points are drawn as they are.
                        if (!itemsValueLines.containsKey(currentKey) || (heightChanged || widthChanged || forceValueLinesRecreation))
                           prepareValueLinesForItem(currentKey, i);
                        ArrayList<Point> points =
                            itemsValueLines.get(currentKey);
                        /* Draw all the lines */
                        for (int k = 0; k < points.size() - 1; k++) {
                            Point p1 = points.get(k);
                            Point p2 = points.get(k + 1);
                            g2D.drawLine(p1.x + widgetLocationOffset.x,
                                         p1.y + widgetLocationOffset.y,
                                         p2.x + widgetLocationOffset.x,
                                         p2.y + widgetLocationOffset.y);
                        } // End of line drawing
                        // Counts every item, labelled or not, and sets the step density of the
                        // next item's line.
                        i++;
                        /*
                        *
                        * Draw the Y scale labels if necessary
                        */
                       if (item.getShowYLabels()) {
                           // The max label's baseline is one font height below box.y, lowered by
                           // another font height per item already labelled; its x is 5 + border
                           // thickness on the left, inside the margin prepareInnerBoundingBox
                           // reserved, or just past the axis on the right.
                           tmpString =
                                  String.valueOf(item.getMaxValue());
                           if (yAxisPosition == 0)
                               g2D.drawString(tmpString,
                                                       5+borderThickness+
                                                       widgetLocationOffset.x,
                                                       innerBoundingBox.y +
                                                       (fontHeight) +
                                                       widgetLocationOffset.y +
                                                       (fontHeight *
                                                        numberOfLabelsDrawn));
                            else if (yAxisPosition == 1)
                                g2D.drawString(tmpString,
                                                         innerBoundingBox.x +
                                                         innerBoundingBox.width +
                                                         axisThickness+
                                                         widgetLocationOffset.x,
                                                         innerBoundingBox.y +
                                                         (fontHeight) +
                                                         widgetLocationOffset.y +
                                                         (fontHeight *
                                                          numberOfLabelsDrawn));
                            // min value
                            tmpString =
                                    String.valueOf(item.getMinValue());
                            // The min label's baseline sits on the box bottom and is raised one
                            // font height per item already labelled, so labels of different items
                            // do not overlap.
                            if (yAxisPosition == 0)
                                g2D.drawString(tmpString,
                                                         5+borderThickness+
                                                         widgetLocationOffset.x,
                                                         innerBoundingBox.y +
                                                         innerBoundingBox.height +
                                                         widgetLocationOffset.y -
                                                         (fontHeight *
                                                          numberOfLabelsDrawn));
                            else if (yAxisPosition == 1)
                                g2D.drawString(tmpString,
                                                         innerBoundingBox.x +
                                                         innerBoundingBox.width +
                                                         axisThickness+
                                                         widgetLocationOffset.x,
                                                         innerBoundingBox.y +
                                                         innerBoundingBox.height +
                                                         widgetLocationOffset.y -
                                                         (fontHeight *
                                                          numberOfLabelsDrawn));

                             // Intermediate labels follow the grid lines of drawAxis; their values
                             // come from calculateRange, which returns max - min except when min
                             // is non-negative and max is negative.
                             if (drawGridLines) {
                                int min = item.getMinValue();
                                int max = item.getMaxValue();
                                int range = calculateRange(min, max);
                                if (numberOfGridLines == 1 ||
                                    numberOfGridLines == 3) {
                                    int valueToShow = min + range / 2;
                                    tmpString =
                                            String.valueOf(valueToShow);
                                    if (yAxisPosition == 0)
                                        g2D.drawString(tmpString,
                                                                 5+borderThickness+
                                                                 widgetLocationOffset.x,
                                                                 innerBoundingBox.y +
                                                                 (innerBoundingBox.height /
                                                                  2) + widgetLocationOffset.y +
                                                                 (fontHeight *
                                                                  numberOfLabelsDrawn));
                                    else if (yAxisPosition == 1)
                                        g2D.drawString(tmpString,
                                                                 innerBoundingBox.x +
                                                                 innerBoundingBox.width +
                                                                 axisThickness+
                                                                 widgetLocationOffset.x,
                                                                 innerBoundingBox.y +
                                                                 (innerBoundingBox.height /
                                                                  2) + widgetLocationOffset.y +
                                                                 (fontHeight *
                                                                  numberOfLabelsDrawn));

                                 }
                                if (numberOfGridLines == 3) {
                                    int valueToShow =
                                        min + ((range * 3) / 4);
                                    tmpString =
                                            String.valueOf(valueToShow);
                                    if (yAxisPosition == 0)
                                        g2D.drawString(tmpString,
                                                                 5+borderThickness+
                                                                 widgetLocationOffset.x,
                                                                 innerBoundingBox.y +
                                                                 (innerBoundingBox.height /
                                                                  4) + widgetLocationOffset.y +
                                                                 (fontHeight *
                                                                  numberOfLabelsDrawn));
                                    else if (yAxisPosition == 1)
                                        g2D.drawString(tmpString,
                                                                 innerBoundingBox.x +
                                                                 innerBoundingBox.width +
                                                                 axisThickness+
                                                                 widgetLocationOffset.x,
                                                                 innerBoundingBox.y +
                                                                 (innerBoundingBox.height /
                                                                  4) + widgetLocationOffset.y +
                                                                 (fontHeight *
                                                                  numberOfLabelsDrawn));

                                    valueToShow = min + range / 4;
                                    
                                    tmpString =
                                            String.valueOf(valueToShow);
                                    if (yAxisPosition == 0)
                                        g2D.drawString(tmpString,
                                                                 5+borderThickness+
                                                                 widgetLocationOffset.x,
                                                                 innerBoundingBox.y +
                                                                 ((innerBoundingBox.height * 3) /
                                                                  4) + widgetLocationOffset.y +
                                                                 (fontHeight *
                                                                  numberOfLabelsDrawn));
                                    else if (yAxisPosition == 1)
                                        g2D.drawString(tmpString,
                                                                  innerBoundingBox.x +
                                                                  innerBoundingBox.width +
                                                                  axisThickness+
                                                                  widgetLocationOffset.x,
                                                                  innerBoundingBox.y +
                                                                  ((innerBoundingBox.height * 3) /
                                                                   4) + widgetLocationOffset.y +
                                                                  (fontHeight *
                                                                   numberOfLabelsDrawn));
                                }
 
                            }
                            // Counts only items that show y labels.
                            numberOfLabelsDrawn++;
                        }
                    }
                // Flags and the stored size are reset only when the item list is non-null;
                // otherwise they carry over to the next paint.
                widthChanged = false;
                heightChanged = false;
                oldDimensions.width = getWidth();
                oldDimensions.height = getHeight();
                forceValueLinesRecreation=false;
            } 
        } 
    }

   /**
    * Draws time labels under the x axis for a fixed 30 s window ending now, with the right label
    * at the box's right edge and the left label at its left edge, plus middle and quarter labels
    * when grid lines are drawn. Both axisFontAttribute and axisLineAttribute must be set, because
    * the axis thickness is read below; otherwise no x labels appear.
    */
   void drawXLabels(Graphics g) {
        SimpleDateFormat df;
        Date now;
        String str;
        Date scaleStart;
        int x;
        Date gridLineTime;

        if (axisFontAttribute == null || axisLineAttribute == null)
            return;

        int y;
        Double duration; // Duration of the displayed scale in ms
        if (xAxisLabels < 2) {
            now = new Date();
            // The "hh:mm:ss" pattern uses the 12-hour clock (01 to 12) with no AM/PM marker.
            df = new SimpleDateFormat("hh:mm:ss");

            g.setFont(font);
            FontMetrics metrics = g.getFontMetrics();

            if (axisFontAttribute != null)
                g.setColor(axisFontAttribute.getFontColor());
            str = df.format(now);
            // Mode 1 writes "0s" for now instead of the clock time.
            if (xAxisLabels == 1)
                str = "0s";
            // The baseline is 5 px above the widget bottom, inside the band
            // prepareInnerBoundingBox reserved.
            y = getHeight() - 5 + widgetLocationOffset.y;
            int yAxisOffset=0;
            if (yAxisPosition==1) yAxisOffset=axisLineAttribute.getLineThickness();
            // Right-aligned: the text width, the border thickness and, with the axis on the right,
            // the axis thickness are subtracted from the box's right edge.
            x =
                    innerBoundingBox.x + innerBoundingBox.width -
                    metrics.stringWidth(str)-borderThickness-yAxisOffset +
                    widgetLocationOffset.x;
            // Reset so the left label is offset by the axis thickness only when the axis is on the
            // left.
            yAxisOffset=0;
            g.drawString(str, x, y);


            // duration is a Double, so relative labels print with a decimal: "-30.0s" at the left,
            // "-15.0s" at the middle, "-22.5s" at the quarter and "-7.5s" at three quarters.
            duration = 30*1000.0;
            scaleStart =
                    new Date(now.getTime() - duration.intValue());
            if (xAxisLabels == 0)
                str = df.format(scaleStart);
            else
                str = "-" + duration / 1000 + "s";
            if (yAxisPosition==0) yAxisOffset=axisLineAttribute.getLineThickness();
            x =
                    innerBoundingBox.x + yAxisOffset +
                    widgetLocationOffset.x;
            g.drawString(str, x, y);
            if (drawGridLines) {
                if (numberOfGridLines == 1 ||
                    numberOfGridLines == 3) {
                    if (xAxisLabels == 0) {
                        // The middle label shows the time 15 000 ms ago and is centered on the
                        // middle grid line by subtracting half its width.
                        gridLineTime =
                                new Date(now.getTime() - duration.intValue() / 2);
                        str = df.format(gridLineTime);
                    } else
                        str = "-" + duration / 1000 / 2 + "s";
                    x =
                            innerBoundingBox.x + innerBoundingBox.width / 2 -
                            metrics.stringWidth(str) / 2 + widgetLocationOffset.x;
                    g.drawString(str, x, y);
                }
                if (numberOfGridLines == 3) {
                    if (xAxisLabels == 0) {
                        // At width / 4 the label shows the time 22 500 ms ago (30 000 / 4 * 3),
                        // since time runs from left to right.
                        gridLineTime =
                                new Date(now.getTime() - duration.intValue() / 4 * 3);
                        str = df.format(gridLineTime);
                    } else
                        str = "-" + duration / 1000 / 4 * 3 + "s";
                    x =
                            innerBoundingBox.x + innerBoundingBox.width / 4 -
                            (metrics.stringWidth(str) / 2) + widgetLocationOffset.x;
                    g.drawString(str, x, y);
                    if (xAxisLabels == 0) {
                        // At width * 3 / 4 the label shows the time 7 500 ms ago.
                        gridLineTime = new Date(now.getTime() - duration.intValue() / 4);
                        str = df.format(gridLineTime);
                    } else
                        str = "-" + duration / 1000 / 4 + "s";
                    x =
                            innerBoundingBox.x + ((innerBoundingBox.width * 3) / 4) -
                            (metrics.stringWidth(str) / 2) + widgetLocationOffset.x;
                    g.drawString(str, x, y);
                }
            }
        } else if (xAxisLabels == 1) {
        }
    }

    /**
     * Returns max - min for non-negative pairs, for both-negative pairs (-min - -max equals max -
     * min, e.g. -50 and -10 give 40) and for mixed pairs with a negative min (e.g. -20 and 80 give
     * 100); a non-negative min with a negative max gives 0. Differences beyond Integer.MAX_VALUE
     * wrap around.
     */
    private int calculateRange(int min, int max) {
        int range = 0;
        if (min >= 0 && max >= 0)
            range = max - min;
        else if (min < 0 && max < 0)
            range = min * -1 - max * -1;
        else if (min < 0 && max >= 0)
            range = max - min;
        return range;
    }
}
