package org.dorvavik.core.object.basicObject.table;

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
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.dorvavik.core.object.AppBaseIntDDO;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.core.project.types.BorderStateProfileType;
import org.dorvavik.core.project.types.DmFontAttributeObject;
import org.dorvavik.core.project.types.FontType;

public class TableObject extends AppBaseIntDDO {
	
	/**
	 * The Name to use in "Add new Object"
	 */
	public static final String OBJECT_NAME = "Table";
	
	private String tabledataDelimiter;
	private Color headingBackgroundColor;
	private Color headingFontColor;
	private Color foreGroundColor;
	
	private String tableHeading;
	private boolean showTableHeading;

	private int numberOfTableColumns;
	/* Default size of the table widget */
	private final static Dimension DEFAULT_SIZE = new Dimension(200, 80);

	protected int horizontalAlignment;
	protected int verticalAlignment;
	protected DmFontAttributeObject dmFontAttr;
	protected FontType dmFontType;
	protected Font font;

	private int topOffset = 4;
	private int bottomOffset = 4;
	private String[] data;
	private int[] xCoordinates;

	private int[] columnSpacingValues;
	private String columnSpacing;
	private boolean init = false;

	/**
	 * public Constructor of TableObject
	 *
	 * @param abstractSingularObject
	 *            - the AbstractSingularObject to be used for creation
	 */
	public TableObject(AbstractSingularObject abstractSingularObject) {
		super(abstractSingularObject);
		// The size is set before the defaults and copied into dimension afterwards. The setters'
		// repaint guards read dimension.
		setSize(getSceneAdaptedSize(DEFAULT_SIZE));
		setDefaults();
		dimension = getSize();
		widgetLocationOffset = new Point(0, 0);
	}

	private void setDefaults() {
		borderStateProfileType = new BorderStateProfileType();
		Vector<Color> newBorderColors = new Vector<Color>();
		newBorderColors.add(new Color(0, 0, 0));
		newBorderColors.add(new Color(255, 0, 0));
		newBorderColors.add(new Color(255, 255, 255));
		objectBorderState = "Disabled";

		backGroundColor = new Color(255, 255, 255);
		borderThickness = 3;
		drawBorder = true;
		font = new Font("Fixed", Font.PLAIN, 12);
		horizontalAlignment = 4;
		transparency = false;
		transparentBorderColor = new Color(0, 0, 0, 0);
		verticalAlignment = 128;

		// Specific initialisation for TableObject
		tabledataDelimiter = ";";
		headingBackgroundColor = new Color(153, 153, 153);
		headingFontColor = new Color(255, 255, 255);
		tableHeading = "";
		showTableHeading = true;

		numberOfTableColumns = 4;
		columnSpacingValues = new int[numberOfTableColumns];

		data = new String[5];
		// The trailing delimiter ends each row's parsing by the end-of-string rule after four
		// fields.
		data[0] = "Table;" + "Table;" + "Table;" + "Table;";
		data[1] = "Content;" + "Content;" + "Content;" + "Content;";
		data[2] = "Only;" + "Only;" + "Only;" + "Only;";
		data[3] = "Available;" + "Available;" + "Available;" + "Available;";
		data[4] = "At Runtime;" + "At Runtime;" + "At Runtime;" + "At Runtime;";

		this.absoluteMin = 0;
		this.absoluteMax = Integer.MAX_VALUE;

		// default values for column spacing
		columnSpacing = "25;25;25;25";

		// This must run after numberOfTableColumns, columnSpacing and tabledataDelimiter are set,
		// because it reads all three.
		calculateSpacingValues();

		// Set last so init is true only once every default is in place.
		init = true;
	}

	/**
	 * @return the table entries
	 */
	public String[] getTableData() {
		return data;
	}

	/**
	 * Set the table data
	 *
	 * @param data
	 *            the table entries
	 */
	public void setTableData(String[] data) {
		this.data = data;
	}

	/**
	 * Get wheather the table heading should be shown or not
	 *
	 * @return true if table heading should be shown
	 */
	public boolean getShowTableHeading() {
		return showTableHeading;
	}

	/**
	 * Set if table heading should be shown
	 *
	 * @param p_show
	 *            true if table heading should be shown
	 */
	public void setShowTableHeading(boolean p_show) {
		if (this.showTableHeading != p_show) {
			this.showTableHeading = p_show;
			if ((0 != this.dimension.width) || (0 != this.dimension.height))
				repaint();
		}
	}

	/**
	 * Get the table column separator
	 *
	 * @return the table column separator
	 */
	public String getTableDataDelimiter() {
		return tabledataDelimiter;
	}

	/**
	 * Set the table column separator
	 *
	 * @param the
	 *            table column separator
	 */
	public void setTableDataDelimiter(String newDelimiter) {
		// Only the first character of each delimiter is swapped inside the spacing and heading
		// strings. For example, ";" to "," turns "25;25;25;25" into "25,25,25,25". Those two
		// fields are only announced through property change events here, not assigned.
		if ((tabledataDelimiter == null) ? (newDelimiter != null) : !tabledataDelimiter.equals(newDelimiter)) {
			firePropertyChange("Table Column Spacing", this.columnSpacing,
					this.columnSpacing.replace(tabledataDelimiter.charAt(0), newDelimiter.charAt(0)));
			firePropertyChange("Table Heading Text", this.tableHeading,
					this.tableHeading.replace(tabledataDelimiter.charAt(0), newDelimiter.charAt(0)));
			tabledataDelimiter = newDelimiter;
			// Existing table data is discarded and replaced by five placeholder rows built with
			// the new delimiter.
			data = new String[5];
			data[0] = "Table" + tabledataDelimiter + "Table" + tabledataDelimiter + "Table" + tabledataDelimiter
					+ "Table";
			data[1] = "Content" + tabledataDelimiter + "Content" + tabledataDelimiter + "Content" + tabledataDelimiter
					+ "Content";
			data[2] = "Only" + tabledataDelimiter + "Only" + tabledataDelimiter + "Only" + tabledataDelimiter + "Only";
			data[3] = "Available" + tabledataDelimiter + "Available" + tabledataDelimiter + "Available"
					+ tabledataDelimiter + "Available";
			data[4] = "At Runtime" + tabledataDelimiter + "At Runtime" + tabledataDelimiter + "At Runtime"
					+ tabledataDelimiter + "At Runtime";
			if ((0 != dimension.width) || (0 != dimension.height)) {
				repaint();
			}
		}
	}

	/**
	 * Get the table heading
	 *
	 * @return the table heading
	 */
	public String getTableHeading() {
		return tableHeading;
	}

	/**
	 * Set the table heading
	 *
	 * @param the
	 *            table heading
	 */
	public void setTableHeading(String newHeading) {
		if ((tableHeading == null) ? (newHeading != null) : !tableHeading.equals(newHeading)) {
			this.tableHeading = newHeading;
			if ((0 != dimension.width) || (0 != dimension.height)) {
				repaint();
			}
		}
	}

	/**
	 * Get the number of table columns
	 *
	 * @return the number of table columns
	 */
	public int getNumberOfColumns() {
		return numberOfTableColumns;
	}

	/**
	 * Set the number of table columns
	 *
	 * @param the
	 *            number of table columns
	 */
	public void setNumberOfTableColumns(int newNumber) {
		if (numberOfTableColumns != newNumber) {
			numberOfTableColumns = newNumber;
			// columnSpacingValues is rebuilt to match the new number of columns.
			calculateSpacingValues();
			if (init) {
				init = false;
			}
			if ((0 != dimension.width) || (0 != dimension.height)) {
				repaint();
			}
		}
	}

	/**
	 * Get the table heading background colour
	 *
	 * @return the table heading background colour
	 */
	public Color getHeadingBackgroundColor() {
		return headingBackgroundColor;
	}

	/**
	 * Set the table heading background colour
	 *
	 * @param the
	 *            table heading background colour
	 */
	public void setHeadingBackgroundColor(Color newcolor) {
		if (headingBackgroundColor != newcolor) {
			headingBackgroundColor = newcolor;
			if ((0 != dimension.width) || (0 != dimension.height)) {
				repaint();
			}
		}
	}

	/**
	 * Get the table heading font colour
	 *
	 * @return the table heading font colour
	 */
	public Color getHeadingFontColor() {
		return headingFontColor;
	}

	/**
	 * Set the table heading font colour
	 *
	 * @param the
	 *            table heading font colour
	 */
	public void setHeadingFontColor(Color newcolor) {
		if (headingFontColor != newcolor) {
			headingFontColor = newcolor;
			if ((0 != dimension.width) || (0 != dimension.height)) {
				repaint();
			}
		}
	}

	/**
	 * Get the table column spacing, expressed in % of table width
	 *
	 * @return the column spacing string
	 */
	public String getTableColumnSpacing() {
		return columnSpacing;
	}

	/**
	 * Set the table column spacing, expressed in % of table width
	 *
	 * @param the
	 *            new column spacing string
	 */
	public void setTableColumnSpacing(String newSpacing) {
		if (newSpacing != null) {
			columnSpacing = newSpacing;
			calculateSpacingValues();

			if ((0 != dimension.width) || (0 != dimension.height))
				repaint();
		}
	}

	/**
	 * Calculate the table column spacing from the columnSpacing string. Each
	 * field separated by the delimiter is parsed as a number; if there is no
	 * separator character, the columns are spaced evenly.
	 */
	public void calculateSpacingValues() {
		columnSpacingValues = new int[numberOfTableColumns];
		String subString = "";
		int lastPosition = 0;
		int nextPosition = 0;

		if (columnSpacing.contains(tabledataDelimiter)) {
			int complete_percentage = 0;
			for (int j = 0; j < numberOfTableColumns; j++) {
				nextPosition = columnSpacing.indexOf(tabledataDelimiter, lastPosition);
				// Parsing stops in two cases. One is when lastPosition reaches the end of the
				// string, which happens after a trailing delimiter. The other is when it has
				// wrapped back to 0: after a final field with no delimiter, nextPosition is -1, so
				// -1 + 1 gives 0. For "25;25;25;25" with 4 columns, all four values are read and
				// the fourth field is taken with substring(lastPosition).
				if ((lastPosition >= columnSpacing.length()) || (0 == lastPosition && j > 0))
					return;
				if (nextPosition >= 0) {
					subString = columnSpacing.substring(lastPosition, nextPosition);
				} else {
					subString = columnSpacing.substring(lastPosition);
				}
				try {
					columnSpacingValues[j] = Integer.decode(subString);
					complete_percentage += columnSpacingValues[j];
				} catch (NumberFormatException e) {
					// A field that is not a number raises a dialog, leaves its slot at 0 and lets
					// parsing go on with the next field. Integer.decode also accepts hex forms
					// such as "0x19".
					JOptionPane.showMessageDialog(null, "Unable to interprete \"" + subString
							+ "\" as a number from Table Column Spacing \"" + columnSpacing + "\"");
				}
				lastPosition = nextPosition + 1;
			}
		} else {
			for (int j = 0; j < numberOfTableColumns; j++) {
				// Even split uses integer division, so 3 columns give 33 each and the total is 99.
				// With zero columns the loop body never runs, so no division occurs.
				columnSpacingValues[j] = 100 / numberOfTableColumns;
			}
		}

	}

	/**
	 * Render merged image
	 */
	public Image getMergedImage() {
		BufferedImage mergedImage = null;
		Image myborderImage = null;
		Image backgroundImage = null;
		// For the ring, the border image is preferred; the background image is used there only
		// when no border image exists. With neither, the method returns null.
		if ((null != borderImage && null != (myborderImage = borderImage.getImage()))
				|| (null != backGroundImage && null != (myborderImage = backGroundImage.getImage()))) {

			int width = getWidth();
			int height = getHeight();
			backgroundImage = (null != backGroundImage) ? backGroundImage.getImage() : null;

			mergedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics g = mergedImage.getGraphics();
			BufferedImage clippedBorderImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

			Graphics2D g2 = clippedBorderImage.createGraphics();

			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

			Shape outside_Button = new Rectangle2D.Double(0, 0, width, height);
			// The border image shows only in the ring between the outer rectangle and one inset by
			// borderThickness. For 200x80 with thickness 3, the inside is 194x74.
			Shape inside_Button = new Rectangle2D.Double(borderThickness, borderThickness, width - 2 * borderThickness,
					height - 2 * borderThickness);
			Area outArea = new Area(outside_Button);
			Area inArea = new Area(inside_Button);
			outArea.subtract(inArea);
			g2.setClip(outArea);

			g2.drawImage(myborderImage, 0, 0, width, height, null); // Draw border image stretched

			g.drawImage(clippedBorderImage, 0, 0, width, height, this);
			g.drawImage(backgroundImage, borderThickness, borderThickness, (width - (2 * borderThickness)),
					(height - (2 * borderThickness)), null);

			g.dispose();
		}
		return mergedImage;
	}

	/**
	 * Draws the label inside of a table cell.
	 */
	public void drawLabel(Graphics g, String text, FontMetrics metrics, int width, int height, int xOffset,
			int yOffset) {

		Shape s = g.getClip();

		// Without a clip there is no bounds to restore, so nothing is drawn. This also applies to
		// the error text in paint.
		if (null == s)
			return;

		Rectangle oldClip = s.getBounds();
		Rectangle newClip = new Rectangle();

		// adapt for border and widget offset
		xOffset += widgetLocationOffset.x - 1;
		yOffset += widgetLocationOffset.y;

		// set new boundaries for display of the texts
		newClip.setRect(borderThickness + xOffset, yOffset, width, height);

		// clip the text position to the widget/table
		if (newClip.x <= 0) {
			newClip.x = 0;
		}
		// The cell clip's right and bottom edges are kept within the previous clip's width and
		// height, and negative origins are moved to 0.
		if ((newClip.width + newClip.x) > oldClip.width) {
			newClip.width = oldClip.width - newClip.x;
		}
		if (newClip.y <= 0) {
			newClip.y = 0;
		}
		if ((newClip.height + newClip.y) > oldClip.height) {
			newClip.height = oldClip.height - newClip.y;
		}
		g.setClip(newClip.getBounds());

		int textWidth = 0;
		int fontHeight = metrics.getHeight();
		// The padding is reset from the current font on every call, so the initial value of 4 only
		// holds until the first label is drawn.
		topOffset = bottomOffset = metrics.getDescent();
		textWidth = metrics.stringWidth(text);
		// 32 puts the baseline near the cell top, 128 at mid-height and 64 near the bottom.
		// Horizontally, 1 starts at the left, 4 centres and 2 right-aligns. Any other combination
		// draws nothing. The defaults of 4 and 128 centre both ways.
		if (verticalAlignment == 32 && horizontalAlignment == 1) {
			g.drawString(text, borderThickness + 2 + xOffset, borderThickness + fontHeight / 2 + topOffset + yOffset);

		} else if (verticalAlignment == 32 && horizontalAlignment == 4) {
			g.drawString(text, (width / 2 - textWidth / 2) + xOffset,
					borderThickness + fontHeight / 2 + topOffset + yOffset);

		} else if (verticalAlignment == 32 && horizontalAlignment == 2) {
			g.drawString((text), width - (borderThickness + textWidth + 2) + xOffset,
					borderThickness + fontHeight / 2 + topOffset + yOffset);

		} else if (verticalAlignment == 128 && horizontalAlignment == 1) {
			g.drawString(text, borderThickness + 2 + xOffset, height / 2 + (fontHeight / 4) + yOffset);

		} else if (verticalAlignment == 128 && horizontalAlignment == 4) {
			g.drawString(text, (width / 2 - textWidth / 2) + xOffset, height / 2 + (fontHeight / 4) + yOffset);

		} else if (verticalAlignment == 128 && horizontalAlignment == 2) {
			g.drawString(text, width - (borderThickness + textWidth + 2) + xOffset,
					height / 2 + (fontHeight / 4) + yOffset);

		} else if (verticalAlignment == 64 && horizontalAlignment == 1) {
			g.drawString(text, borderThickness + 2 + xOffset, (height - (borderThickness + bottomOffset)) + yOffset);

		} else if (verticalAlignment == 64 && horizontalAlignment == 4) {
			g.drawString(text, (width / 2 - textWidth / 2) + xOffset,
					(height - (borderThickness + bottomOffset)) + yOffset);

		} else if (verticalAlignment == 64 && horizontalAlignment == 2) {
			g.drawString(text, width - (borderThickness + textWidth + 2) + xOffset,
					(height - (borderThickness + bottomOffset) + yOffset));
		} // end else

		// Restoring the clip lets the next cell start from the full widget area again.
		g.setClip(oldClip);
	}

	/**
	 * Get the FontAttributeObject
	 */
	public DmFontAttributeObject getTextFont() {
		return dmFontAttr;
	}

	/**
	 * set the FontAttributeObject
	 */
	public void setTextFont(DmFontAttributeObject fontAttributeObject) {
		if (null != fontAttributeObject) {
			int style = java.awt.Font.PLAIN;

			// Matching is on exact strings; any other style name falls back to plain. Java throws
			// NullPointerException when switching on a null String.
			switch (fontAttributeObject.getFontStyle()) {

			case "Bold":
				style = java.awt.Font.BOLD;
				break;
			case "Italic":
				style = java.awt.Font.ITALIC;
				break;
			case "Bold-Italic":
				style = java.awt.Font.BOLD | java.awt.Font.ITALIC;
				break;
			default:
				break;
			} // end switch

			// The new style and size are derived from the current font, so the font family stays
			// unchanged.
			font = font.deriveFont(style, fontAttributeObject.getFontSize());
		}

		dmFontAttr = fontAttributeObject;

		if ((0 != this.dimension.width) && (0 != this.dimension.height)) {
			repaint();
		}
	}

	/**
	 * set the Fonttype Object
	 */
	public void setFontType(FontType newFont) {
		dmFontType = newFont;
		if (newFont != null) {
			DmProjekt dmProjekt = ActiveProjectHandler.getDefault().getActiveProject();
			if (dmProjekt != null) {
				// The font family comes from the active project's font manager. Without an active
				// project, the current font is kept and only restyled below.
				font = dmProjekt.getFontManager().getFontByFontFamilyName(newFont.getFontName());
			}
		}
		if (null != dmFontAttr) {
			int style = java.awt.Font.PLAIN;

			switch (dmFontAttr.getFontStyle()) {

			case "Bold":
				style = java.awt.Font.BOLD;
				break;
			case "Italic":
				style = java.awt.Font.ITALIC;
				break;
			case "Bold-Italic":
				style = java.awt.Font.BOLD | java.awt.Font.ITALIC;
				break;
			default:
				break;
			} // end switch
			if (font != null) {
				font = font.deriveFont(style, dmFontAttr.getFontSize());
			}
		}

		if ((0 != this.dimension.width) && (0 != this.dimension.height)) {
			repaint();
		}
	}

	/**
	 * get the Fonttype Object
	 */
	public FontType getFontType() {
		return dmFontType;
	}

	/**
	 * Get the horizontal align of the table
	 *
	 * @return horizontal align value
	 */
	public int getHorizontalAllignment() {
		return horizontalAlignment;
	}

	/**
	 * Set the horizontal align
	 *
	 * @param the
	 *            new value if the horizontal align
	 */
	public void setHorizontalAllignment(int newHorizontalAlignment) {
		if (this.horizontalAlignment != newHorizontalAlignment) {
			this.horizontalAlignment = newHorizontalAlignment;

			if ((0 != this.dimension.width) && (0 != this.dimension.height)) {
				repaint();
			}
		}
	}

	/**
	 * get the vertical alignment of the table
	 */
	public int getVerticalAllignment() {
		return verticalAlignment;
	}

	/**
	 * Set the vertical align
	 *
	 * @param the
	 *            new value if the vertical align
	 */
	public void setVerticalAllignment(int newVerticalAlignment) {
		if (this.verticalAlignment != newVerticalAlignment) {
			this.verticalAlignment = newVerticalAlignment;
			if ((0 != this.dimension.width) && (0 != this.dimension.height)) {
				repaint();
			}
		}
	}

	/**
	 * Calculate the x-coordinates of the columns
	 */
	public void calculateXCoordinates() {
		xCoordinates = new int[numberOfTableColumns];
		for (int i = 0; i < numberOfTableColumns; i++) {
			if (i == 0) {
				xCoordinates[0] = 0;
			} else {
				try {
					int width = (dimension.width);
					// Each column starts at the previous start plus its share of the full widget
					// width, truncated per step. For width 200 and "25;25;25;25" this gives 0, 50,
					// 100, 150. For width 200 and 33% columns it gives 0, 66, 132.
					width *= columnSpacingValues[i - 1];
					width /= 100;
					width += xCoordinates[i - 1];
					xCoordinates[i] = width;
				} catch (IndexOutOfBoundsException e) {
					// spacing values may be fewer than the columns; such columns keep 0
				}
			}
		}
	}

	/**
	 * Draw the table's border
	 */
	public void drawTableBorders(Graphics g) {
		g.setColor(foreGroundColor);

		// This line of code checks if user wants to draw a border or not. If the user
		// wants to draw a border, borderOffset is set to the value of
		// the variable borderThickness(used to control thickness of border in
		// designer), else borderOffset is set to 0.
		int borderOffset = 0;
		if (drawBorder) {
			borderOffset = borderThickness;
		}

		int numberOfRows = data.length;
		// The heading counts as an extra row for the grid lines only when it is shown.
		if (showTableHeading) {
			numberOfRows += 1;
		}

		// draw the outline
		g.drawRect(borderOffset + widgetLocationOffset.x, borderOffset + widgetLocationOffset.y,
				dimension.width - 2 * borderOffset - 1, dimension.height - 2 * borderOffset - 1);

		// draw each horizontal row separator
		int rowHeight = this.dmFontAttr.getFontSize() + 2;
		int y = 0;
		int drawnLines = 0;
		// One more line than rows is allowed so the last row gets a closing line, but lines stop
		// before the bottom edge. With font size 12 (row 14), height 80 and 6 rows, i runs 0..5,
		// because 14*6 = 84 is not below 79.
		for (int i = 0; (i <= numberOfRows) && (rowHeight * (i) < dimension.height - 1); i++) {
			drawnLines++;
			y = borderOffset + (i) * rowHeight;
			y -= previewValue * rowHeight;
			g.drawLine(borderOffset + widgetLocationOffset.x, y + widgetLocationOffset.y,
					dimension.width - borderOffset - 1 + widgetLocationOffset.x, y + widgetLocationOffset.y);
		}

		// draw each vertical column separator
		for (int i = 0; i < numberOfTableColumns; i++) {
			// Vertical separators end at the last horizontal line drawn, shifted up by the same
			// scroll amount as the rows.
			y = ((drawnLines - 1) * rowHeight);
			y -= previewValue * rowHeight;
			g.drawLine(borderOffset + xCoordinates[i] + widgetLocationOffset.x, borderOffset + widgetLocationOffset.y,
					borderOffset + xCoordinates[i] + widgetLocationOffset.x,
					borderOffset + y + widgetLocationOffset.y);
		}
	}

	/**
	 * Draw the heading for the table
	 */
	public void drawHeading(Graphics g) {
		if (showTableHeading) {
			g.setColor(headingBackgroundColor);
			g.setFont(this.font);
			java.awt.FontMetrics metrics = g.getFontMetrics();

			// This line of code checks if user wants to draw a border or not. If the user
			// wants to draw a border, borderOffset is set to the value of
			// the variable borderThickness(used to control thickness of border in
			// designer), else borderOffset is set to 0
			int borderOffset = 0;
			if (drawBorder) {
				borderOffset = borderThickness;
			}

			// draw the heading background
			g.fillRect(borderOffset + widgetLocationOffset.x, borderOffset + widgetLocationOffset.y,
					dimension.width - 2 * borderOffset, this.dmFontAttr.getFontSize() + 2);
			g.setColor(headingFontColor);
			int rowHeight = this.dmFontAttr.getFontSize() + 2;
			String subString = "";
			int lastPosition = 0;
			int nextPosition = 0;
			int y = 0;
			for (int j = 0; j < numberOfTableColumns; j++) {
				nextPosition = tableHeading.indexOf(tabledataDelimiter, lastPosition);
				// This uses the same end-of-fields rule as calculateSpacingValues, but it returns
				// from the whole method, since nothing follows the heading loop.
				if ((lastPosition >= tableHeading.length()) || (0 == lastPosition && j > 0))
					return;
				if (nextPosition >= 0) {
					subString = tableHeading.substring(lastPosition, nextPosition);
				} else {
					subString = tableHeading.substring(lastPosition);
				}
				y = 1;
				int width = 0;
				// The last column stretches to the widget's right edge; the others end 2 pixels
				// before the next column's start.
				if (j + 1 < numberOfTableColumns)
					width = xCoordinates[j + 1] - xCoordinates[j] - 2;
				else
					width = dimension.width - xCoordinates[j] - 2;
				drawLabel(g, subString, metrics, width, rowHeight, xCoordinates[j], y + borderOffset);
				lastPosition = nextPosition + 1;
			}
		}

	}

	/**
	 * Draw the table's data
	 */
	public void drawData(Graphics g) {

		g.setColor(dmFontAttr.getFontColor());
		g.setFont(this.font);
		java.awt.FontMetrics metrics = g.getFontMetrics();

		// This line of code checks if user wants to draw a border or not. If the user
		// wants to draw a border, borderOffset is set to the value of
		// the variable borderThickness(used to control thickness of border in
		// designer), else borderOffset is set to 0
		int borderOffset = 0;
		if (drawBorder) {
			borderOffset = borderThickness;
		}

		int rowHeight = this.dmFontAttr.getFontSize() + 2;
		int numberOfRows = data.length;
		int headingOffset = 0;
		if (showTableHeading) {
			headingOffset = rowHeight;
		}
		String rowString = "";
		String subString = "";
		int lastPosition = 0;
		int nextPosition = 0;
		int y = 0;
		// draw each row's data
		for (int i = 0; i < numberOfRows; i++) {
			// skip rows scrolled out above the visible area
			if ((i + 1) > previewValue) {
				// Drawing ends when the next row would reach into the last row-height of the
				// widget. With height 80, heading 14 and previewValue 0, rows 0..3 are drawn and
				// row 4 stops.
				if (rowHeight * (i - previewValue) + headingOffset >= dimension.height - rowHeight)
					return;
				rowString = data[i];

				// parse and draw the data
				for (int j = 0; j < numberOfTableColumns; j++) {
					nextPosition = rowString.indexOf(tabledataDelimiter, lastPosition);
					if ((lastPosition >= rowString.length()) || (0 == lastPosition && j > 0))
						break;
					if (nextPosition >= 0) {
						subString = rowString.substring(lastPosition, nextPosition);
					} else {
						subString = rowString.substring(lastPosition);
					}

					y = rowHeight * (i) + 1;
					y -= previewValue * rowHeight;
					y += headingOffset;
					int width = 0;
					if (j + 1 < numberOfTableColumns)
						width = xCoordinates[j + 1] - xCoordinates[j] - 2;
					else
						width = dimension.width - xCoordinates[j] - 2;

					drawLabel(g, subString, metrics, width, rowHeight, xCoordinates[j], y + borderOffset);
					lastPosition = nextPosition + 1;
				}
				// This must be reset per row, because the column loop can break with lastPosition
				// at the end of the string.
				lastPosition = 0;
			}
		}

	}

	/**
	 * Draw the table data scrollbar
	 */
	public void drawScrollbar(Graphics g) {
		int rowHeight = this.dmFontAttr.getFontSize() + 2;
		int numberOfRows = data.length;
		int headingOffset = 0;
		int rowsThatFit = dimension.height / rowHeight;
		if (showTableHeading) {
			numberOfRows += 1;
			rowsThatFit -= 1;
			headingOffset = rowHeight;
		}
		// Only data rows are compared against the rows that fit below the heading; 80/14 = 5,
		// minus 1 for the heading, gives 4.
		if (data.length > rowsThatFit) // if true we need to show the scroll bar
		{

			// Alpha 127 draws the thumb half transparent over the cell contents.
			Color scrollbarBase = (null != foreGroundColor) ? foreGroundColor : g.getColor();
			Color transpForeground = new Color(scrollbarBase.getRed(), scrollbarBase.getGreen(),
					scrollbarBase.getBlue(), 127);
			g.setColor(transpForeground);

			int borderOffset = 0;
			if (drawBorder) {
				borderOffset = this.borderThickness;
			}
			int width = 5;
			int preferedHeight = rowHeight * (numberOfRows);
			// The thumb height is the visible share of the preferred height, computed through a
			// truncated percentage. For height 80 and rows of 14 with heading and 5 data rows,
			// preferred is 84. That gives 8000/84 = 95, then 95*80/100 = 76, minus the heading 14,
			// so 62.
			int height = ((100 * dimension.height) / preferedHeight) * dimension.height / 100;
			height -= headingOffset;

			int y = 0;
			// The numberOfRows != rowsThatFit test keeps the divisor non-zero. Continuing the
			// example with previewValue 1: (80-62)/(6-4) = 9, plus heading 14, gives y = 23. Then
			// 23+62 exceeds 80, so the height is cut to 57.
			if (previewValue > 0 && numberOfRows != rowsThatFit) {
				y = ((dimension.height - height) / (numberOfRows - rowsThatFit)) * previewValue;
			}
			y += headingOffset;
			if ((y + height) > dimension.height) {
				height = dimension.height - y;
			}
			g.fillRect(dimension.width - 8 - borderOffset, y + borderOffset, width, height - 2 * borderOffset);
		}
	}

	/**
	 * Draw the table object
	 */
	@Override
	public void paint(Graphics g) {
		if (isReadyForPaint()) {
			int startX = widgetLocationOffset.x;
			int startY = widgetLocationOffset.y;
			int width = 0;
			int height = 0;
			Image backgroundImage = null;
			dimension = getSize();
			width = dimension.width;
			height = dimension.height;

			if (transparency) {
				setOpaque(false);
				if (drawBorder) {
					drawBorder(g);
				} else {
					// Draw dashed outline
					Graphics2D g2D = (Graphics2D) g;

					Stroke dashed = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1.0f,
							new float[] { 4.0f, 4.0f, 4.0f, 4.0f }, 0.0f);
					g2D.setStroke(dashed);
					g2D.drawRect(startX, startY, width - 1, height - 1);
				}

			} else {
				if (null != backGroundImage && null != (backgroundImage = backGroundImage.getImage())) {
					g.drawImage(backgroundImage, widgetLocationOffset.x, widgetLocationOffset.y, width, height, null);
				} else {
					g.setColor(backGroundColor);
					g.fillRect(widgetLocationOffset.x, widgetLocationOffset.y, width, height);
				}
			}
			// Heading, data and borders all read xCoordinates, so they are recomputed on every
			// paint from the freshly read size.
			calculateXCoordinates();
			if (null != dmFontAttr) {
				// drawLabel narrows the clip for each cell, so the clip is saved here and restored
				// before borders and scrollbar are drawn. The cast requires the current clip to be
				// a Rectangle2D.
				Rectangle2D oldClip = (Rectangle2D) g.getClip();
				drawHeading(g);
				drawData(g);
				g.setClip(oldClip);
				// Grid lines are drawn after the text so they stay on top of cell contents. The
				// scrollbar and the widget border follow last.
				drawTableBorders(g);
				drawScrollbar(g);

			} else {
				drawLabel(g, "ERROR: No font attribute referenced!", g.getFontMetrics(), width, height, 0, 0);
			}
			if (drawBorder) {
				drawBorder(g);
			}
		}
	}

	/**
	 * @return the foreGroundColor
	 */
	public Color getForeGroundColor() {
		return foreGroundColor;
	}

	/**
	 * @param newForeGroundColor
	 *            the foreGroundColor to set
	 */
	public void setForeGroundColor(Color newForeGroundColor) {
		if (foreGroundColor != newForeGroundColor) {
			this.foreGroundColor = newForeGroundColor;
			if ((0 != dimension.width) || (0 != dimension.height)) {
				repaint();
			}
		}
	}

}
