/*
 * Models a resizable text field on a design surface and paints its preview text over a background,
 * an optional image and a border. Setters store a property and call repaint only once the cached
 * dimension has a nonzero width and height. paint cuts previewValue to length characters, then
 * asks getNumberOfLines how many rows the text needs. With one row it draws through drawLabel
 * using FontMetrics; with more it draws through drawMultlineString using TextLayout. Rows are
 * split on the two-character sequence backslash followed by n, not on a real newline character.
 */
package org.dorvavik.core.object.basicObject.stringfield;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Vector;

import org.dorvavik.core.datastore.dataManager.propertymanager.InputAttributeType;
import org.dorvavik.core.object.AppBaseDDO;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.core.project.types.BorderStateProfileType;
import org.dorvavik.core.project.types.DmFontAttributeObject;
import org.dorvavik.core.project.types.FontType;

public class StringFieldObject extends AppBaseDDO {

	public static final String OBJECT_NAME = "String Field";

	/**
	 * Base size before getSceneAdaptedSize scales it for the scene.
	 */
	private static final Dimension DEFAULT_SIZE = new Dimension(125, 40);

	// horizontal: 1 = left, 4 = center, 2 = right
	private int horizontalAlignment;
	// vertical: 32 = top, 128 = middle, 64 = bottom
	private int verticalAlignment;
	/**
	 * Supplies the font colour, style name and size; when null, text is drawn in whatever colour
	 * the Graphics already holds.
	 */
	private DmFontAttributeObject dmFontAttr;
	private FontType dmFontType;
	/**
	 * The Font actually used for drawing; setTextFont and setFontType rebuild it from dmFontAttr
	 * and dmFontType.
	 */
	private Font font;

	/**
	 * drawLabel overwrites both offsets with the font descent, so these starting values hold only
	 * until the first single-line paint.
	 */
	private int topOffset = 4;
	private int bottomOffset = 4;
	private InputAttributeType characterRange;

	private boolean autoWrap;

	/**
	 * Never null after setDefaults, because setPreviewValue maps null to an empty string; paint
	 * relies on this when it calls length().
	 */
	private String previewValue;
	/**
	 * Maximum number of characters paint takes from previewValue.
	 */
	private int length;

	/**
	 * Passed as both arc width and arc height of the opaque background fill.
	 */
	private int cornerRadius;

	public StringFieldObject(AbstractSingularObject abstractSingularObject) {

		super(abstractSingularObject);

		// The size is set before setDefaults, and dimension is cached after it, so the setter
		// repaint guards see the final size.
		this.setSize(getSceneAdaptedSize(DEFAULT_SIZE));
		setDefaults();
		dimension = this.getSize();

		this.widgetLocationOffset = new Point(0, 0);
	}

	public void setDefaults() {

		int BACKGROUND_RED = 255;
		int BACKGROUND_GREEN = 255;
		int BACKGROUND_BLUE = 255;

		int FOREGROUND_RED = 0;
		int FOREGROUND_GREEN = 0;
		int FOREGROUND_BLUE = 255;
		int BORDER_THICKNESS = 3;
		String STATIC_TEXT = "Static Text";
		String PREVIEW_TEXT = "";
		this.autoWrap = false;

		this.backGroundColor = Color.WHITE;

		this.borderStateProfileType = new BorderStateProfileType();
		this.borderStateProfileType.setDefault();

		Vector<Color> newBorderColors = new Vector<Color>();
		newBorderColors.add(new Color(0, 0, 0));
		newBorderColors.add(new Color(255, 0, 0));
		newBorderColors.add(new Color(255, 255, 255));

		this.objectBorderState = "Disabled";

		this.length = 20;

		this.borderThickness = BORDER_THICKNESS;
		this.drawBorder = true;

		// Style 0 is plain, so the default font is plain at size 12.
		this.font = new Font("Fixed", 0, 12);

		// Together with verticalAlignment 128 below, new fields start with centred text.
		this.horizontalAlignment = 4;
		this.previewValue = PREVIEW_TEXT;
		this.transparency = false;
		this.transparentBorderColor = new Color(0, 255, 255);
		this.verticalAlignment = 128;
	}

	public InputAttributeType getCharacterRange() {
		return this.characterRange;
	}

	/**
	 * Unlike most setters, this one and setCornerRadius repaint even when the value is unchanged.
	 */
	public void setCharacterRange(InputAttributeType newCharacterRange) {
		this.characterRange = newCharacterRange;
		if (0 != this.dimension.width && 0 != this.dimension.height) {
			this.repaint();
		}
	}

	public boolean getAutoWrap() {
		return this.autoWrap;
	}

	public void setAutoWrap(boolean newAutoWrap) {
		if (this.autoWrap != newAutoWrap) {
			this.autoWrap = newAutoWrap;
			if (0 != this.dimension.width && 0 != this.dimension.height) {
				this.repaint();
			}
		}
	}

	public int getCornerRadius() {
		return this.cornerRadius;
	}

	public void setCornerRadius(int cornerRadius) {
		this.cornerRadius = cornerRadius;
		if (0 != this.dimension.width && 0 != this.dimension.height) {
			this.repaint();
		}
	}

	public String getPreviewValue() {
		return this.previewValue;
	}

	public void setPreviewValue(String newPreviewValue) {
		// equals(null) is false, so a null argument always enters this branch and is stored as an
		// empty string.
		if (!this.previewValue.equals(newPreviewValue)) {
			if (newPreviewValue == null) {
				this.previewValue = "";
			} else {
				this.previewValue = newPreviewValue;
			}

			if (0 != this.dimension.width && 0 != this.dimension.height) {
				this.repaint();
			}
		}
	}

	public int getLength() {
		return this.length;
	}

	public void setLength(int newLength) {
		if (this.length != newLength) {
			this.length = newLength;
			if (0 != this.dimension.width && 0 != this.dimension.height) {
				this.repaint();
			}
		}
	}

	/**
	 * Draws a single line at one of nine fixed positions, chosen by the alignment pair; the y
	 * value passed to drawString is the text baseline.
	 */
	public void drawLabel(Graphics g, String text, FontMetrics metrics, int width, int height) {

		int textWidth = 0;
		int fontHeight = metrics.getHeight();
		// The descent doubles as padding above and below the text.
		topOffset = bottomOffset = metrics.getDescent();

		textWidth = metrics.stringWidth(text);

		if (this.dmFontAttr != null) {
			g.setColor(this.dmFontAttr.getFontColor());
		}

		// If either alignment holds a value other than the three listed for it, no branch matches
		// and nothing is drawn.
		if ((this.verticalAlignment == 32)
				&& (this.horizontalAlignment == 1)) {

			// Top rows place the baseline at borderThickness + fontHeight/2 + descent; for
			// example, border 3, height 15 and descent 3 give 3 + 7 + 3 = 13.
			g.drawString(text,
					this.borderThickness + 2 + this.widgetLocationOffset.x,
					this.borderThickness + (fontHeight / 2) + topOffset
							+ this.widgetLocationOffset.y);
		}

		else if ((this.verticalAlignment == 32)
				&& (this.horizontalAlignment == 4)) {

			g.drawString(text, (width / 2) - (textWidth / 2)
					+ this.widgetLocationOffset.x, this.borderThickness
					+ (fontHeight / 2) + topOffset + this.widgetLocationOffset.y);
		}

		else if ((this.verticalAlignment == 32)
				&& (this.horizontalAlignment == 2)) {

			g.drawString(text, width
					- (this.borderThickness + textWidth + 2 + this.widgetLocationOffset.x),
					this.borderThickness + (fontHeight / 2) + topOffset
							+ this.widgetLocationOffset.y);
		}

		else if ((this.verticalAlignment == 128)
				&& (this.horizontalAlignment == 1)) {

			// Middle rows use height/2 + fontHeight/4 as the baseline; for example, a height of 40
			// with fontHeight 15 gives 20 + 3 = 23.
			g.drawString(text, this.borderThickness + 2
					+ this.widgetLocationOffset.x, (height / 2)
					+ (fontHeight / 4) + this.widgetLocationOffset.y);
		}

		else if ((this.verticalAlignment == 128)
				&& (this.horizontalAlignment == 4)) {

			g.drawString(text, (width / 2) - (textWidth / 2)
					+ this.widgetLocationOffset.x, (height / 2)
					+ (fontHeight / 4) + this.widgetLocationOffset.y);
		}

		else if ((this.verticalAlignment == 128)
				&& (this.horizontalAlignment == 2)) {

			g.drawString(text, width - (this.borderThickness + textWidth + 2)
					+ this.widgetLocationOffset.x, (height / 2)
					+ (fontHeight / 4) + this.widgetLocationOffset.y);
		}

		else if ((this.verticalAlignment == 64)
				&& (this.horizontalAlignment == 1)) {

			// Bottom rows lift the baseline by the border and the descent; for example, 40 - (3 +
			// 3) = 34.
			g.drawString(text, this.borderThickness + 2
					+ this.widgetLocationOffset.x, height
					- (this.borderThickness + bottomOffset)
					+ this.widgetLocationOffset.y);
		}

		else if ((this.verticalAlignment == 64)
				&& (this.horizontalAlignment == 4)) {

			g.drawString(text, (width / 2) - (textWidth / 2)
					+ this.widgetLocationOffset.x, height
					- (this.borderThickness + bottomOffset)
					+ this.widgetLocationOffset.y);
		}

		else if ((this.verticalAlignment == 64)
				&& (this.horizontalAlignment == 2)) {

			g.drawString(text, width
					- (this.borderThickness + textWidth + 2 + this.widgetLocationOffset.x),
					height - (this.borderThickness + bottomOffset)
							+ this.widgetLocationOffset.y);
		}
	}

	/**
	 * Lays out each separator-delimited line with LineBreakMeasurer, optionally wrapping it to the
	 * inner width, and advances y by each row's ascent, descent and leading.
	 */
	public void drawMultlineString(Graphics g, String string, boolean autoWrap) {

		// The separators are removed only so that a first layout of the text can be measured for
		// row height.
		String allLinesWithoutLineSeperators = string.replaceAll("\\\\n", "");

		Graphics2D g2D = (Graphics2D) g;

		AttributedString attributedString = new AttributedString(
				allLinesWithoutLineSeperators);
		attributedString.addAttribute(TextAttribute.FONT, this.font);
		attributedString.addAttribute(TextAttribute.FOREGROUND,
				this.dmFontAttr != null ? this.dmFontAttr.getFontColor() : g.getColor());

		AttributedCharacterIterator characterIterator = attributedString
				.getIterator();
		FontRenderContext fontRenderContext = g2D.getFontRenderContext();
		int x = this.borderThickness + this.widgetLocationOffset.x;
		int y = this.borderThickness + this.widgetLocationOffset.y;

		int numberOfRows = getNumberOfLines(g, string, autoWrap);

		// used only to measure the height of a single row
		LineBreakMeasurer tempMeasurer = new LineBreakMeasurer(
				characterIterator, fontRenderContext);
		// The first layout's ascent, descent and leading give the row height used to position the
		// whole block.
		TextLayout layout = tempMeasurer.nextLayout(0);

		if (this.verticalAlignment == 128) {
			// numberOfRows / 2 is integer division, so 3 rows lift the block by one row height;
			// for example, height 40 with 2 rows of 15 starts at 20 - 15 = 5.
			y = (int) ((this.getSize().getHeight() / 2) - ((numberOfRows / 2) * (layout
					.getAscent() + layout.getDescent() + layout.getLeading())))
					+ this.widgetLocationOffset.y;
		} else if (this.verticalAlignment == 64) {
			// Bottom alignment starts the block at the full height minus all rows, so the last row
			// ends at the bottom edge.
			y = (int) (this.getSize().getHeight() - (numberOfRows * (layout
					.getAscent() + layout.getDescent() + layout.getLeading())))
					+ this.widgetLocationOffset.y;
		}

		// String.split drops trailing empty strings, so separators at the end of the text add no
		// rows.
		String[] allLinesSplitted = string.split("\\\\n");

		for (String currentLine : allLinesSplitted) {

			boolean emptyLine = false;
			if (currentLine.isEmpty()) {
				emptyLine = true;
			}

			// a placeholder keeps the row height for empty lines
			if (currentLine.isEmpty()) {
				// The placeholder gives LineBreakMeasurer a character to lay out, so an empty line
				// still advances by a row height but is not drawn.
				currentLine = "_";
			}

			attributedString = new AttributedString(currentLine);
			attributedString.addAttribute(TextAttribute.FONT, this.font);
			attributedString.addAttribute(TextAttribute.FOREGROUND,
					this.dmFontAttr != null ? this.dmFontAttr.getFontColor() : g.getColor());

			characterIterator = attributedString.getIterator();
			LineBreakMeasurer measurer = new LineBreakMeasurer(
					characterIterator, fontRenderContext);

			while (measurer.getPosition() < characterIterator.getEndIndex()) {
				TextLayout textLayout;

				if (autoWrap) {
					textLayout = measurer
							.nextLayout((float) this.getSize().getWidth() - 2
									* this.borderThickness);
				} else {
					// Without wrapping, the huge width makes each source line come out as one
					// layout.
					textLayout = measurer.nextLayout(Integer.MAX_VALUE);
				}

				// TextLayout.draw takes a baseline, so y moves down by the ascent before drawing.
				y += textLayout.getAscent();

				// Left alignment keeps the x computed before the loop; centre and right change x
				// only when the layout is not exactly the inner width, so x can carry over from
				// the previous row.
				if (this.horizontalAlignment == 4) {

					if (textLayout.getBounds().getWidth() != this.getSize()
							.getWidth() - 2 * this.borderThickness) {
						x = (int) ((this.getSize().getWidth() / 2) - (textLayout
								.getBounds().getWidth() / 2))
								+ this.widgetLocationOffset.x;

					}

				} else if (this.horizontalAlignment == 2) {

					if (textLayout.getBounds().getWidth() != this.getSize()
							.getWidth() - 2 * this.borderThickness) {

						x = (int) (this.getSize().getWidth() - this.borderThickness
								- textLayout.getBounds().getWidth())
								+ this.widgetLocationOffset.x;

					}

				}

				// The point is shifted by the component's own origin because getBounds is in
				// parent coordinates; with wrapping on, rows whose origin falls outside are
				// skipped, and y is not advanced by their descent.
				if (this.getBounds().contains(x + this.getBounds().x,
						y + this.getBounds().y) || !autoWrap) {

					if (!emptyLine) {
						textLayout.draw(g2D, x, y);
					}
					y += textLayout.getDescent() + textLayout.getLeading();

				}

			}
		}
	}

	/**
	 * Counts display rows the same way drawMultlineString lays them out; paint uses the result to
	 * choose between the single-line and multi-line paths.
	 */
	private int getNumberOfLines(Graphics g, String string, boolean autoWrap) {

		Graphics2D g2D = (Graphics2D) g;
		int numberOfRows = 0;

		String[] lines = string.split("\\\\n");

		for (String currentLine : lines) {

			// With wrapping on, each non-empty line adds its wrapped row count and each empty line
			// adds one.
			if (autoWrap) {

				if (!currentLine.isEmpty()) {

					AttributedString attributedString = new AttributedString(
							currentLine);
					attributedString.addAttribute(TextAttribute.FONT,
							this.font);
					attributedString.addAttribute(TextAttribute.FOREGROUND,
							this.dmFontAttr != null ? this.dmFontAttr.getFontColor() : g.getColor());

					AttributedCharacterIterator characterIterator = attributedString
							.getIterator();
					FontRenderContext fontRenderContext = g2D
							.getFontRenderContext();
					LineBreakMeasurer measurer = new LineBreakMeasurer(
							characterIterator, fontRenderContext);

					int x = this.borderThickness;
					int y = this.borderThickness;

					boolean abort = false;

					while (measurer.getPosition() < characterIterator
							.getEndIndex()
							&& !abort) {

						// If the inner width is zero or negative, no layout is attempted; the
						// count is reset to 1 and this line stops, though later lines can still
						// add rows.
						if (this.getSize().getWidth()
								- (2 * this.borderThickness) > 0) {

							TextLayout textLayout = measurer
									.nextLayout((float) this.getSize()
											.getWidth() - 2
											* this.borderThickness);

							y += textLayout.getAscent();

							if (this.horizontalAlignment == 4) {

								if (textLayout.getBounds().getWidth() != this
										.getSize().getWidth() - 2
										* this.borderThickness) {

									x = (int) ((this.getSize().getWidth() / 2)
											- this.borderThickness - (textLayout
											.getBounds().getWidth() / 2));
								}

							} else if (this.horizontalAlignment == 2) {

								if (textLayout.getBounds().getWidth() != this
										.getSize().getWidth() - 2
										* this.borderThickness) {

									x = (int) (this.getSize().getWidth()
											- this.borderThickness - textLayout
											.getBounds().getWidth());
								}
							}

							y += textLayout.getDescent()
									+ textLayout.getLeading();
							numberOfRows++;
						} else {
							numberOfRows = 1;
							abort = true;
						}
					}
				} else {

					numberOfRows++;
				}
			} else {

				// Without wrapping, the count is simply the number of split lines, reassigned on
				// each pass.
				numberOfRows = lines.length;
			}
		}

		return numberOfRows;
	}

	public DmFontAttributeObject getTextFont() {
		return this.dmFontAttr;
	}

	/**
	 * Style names other than Bold, Italic and Bold-Italic leave style 0, which is plain.
	 */
	public void setTextFont(DmFontAttributeObject fontAttributeObject) {

		if (null != fontAttributeObject) {
			int style = 0;
			switch (fontAttributeObject.getFontStyle()) {

			case "Bold":
				style = Font.BOLD;
				break;
			case "Italic":
				style = Font.ITALIC;
				break;

			case "Bold-Italic":
				style = Font.ITALIC | Font.BOLD;
				break;
			}
			// Deriving from the current font keeps its family and changes only style and size; a
			// null argument clears dmFontAttr but keeps the current font.
			this.font = this.font.deriveFont(style,
					fontAttributeObject.getFontSize());
		}

		this.dmFontAttr = fontAttributeObject;

		if (0 != this.dimension.width && 0 != this.dimension.height) {
			this.repaint();
		}
	}

	/**
	 * The family font from the project font manager carries none of dmFontAttr's style or size, so
	 * those are re-applied afterwards. With no parent project, the previous font is kept.
	 */
	public void setFontType(FontType newFont) {
		this.dmFontType = newFont;

		if (newFont != null) {
			DmProjekt dmProjekt = this.abstractSingularObject
					.getParentProject();
			if (dmProjekt != null) {
				this.font = dmProjekt.getFontManager().getFontByFontFamilyName(
						newFont.getFontName());
			}
		}

		if (this.dmFontAttr != null) {

			int style = 0;
			switch (this.dmFontAttr.getFontStyle()) {

			case "Bold":
				style = Font.BOLD;
				break;
			case "Italic":
				style = Font.ITALIC;
				break;

			case "Bold-Italic":
				style = Font.ITALIC | Font.BOLD;
				break;
			}

			// Guards against the font manager returning no font for the family name.
			if (this.font != null) {
				this.font = this.font.deriveFont(style,
						this.dmFontAttr.getFontSize());
			}
		}

		if (0 != this.dimension.width && 0 != this.dimension.height) {
			this.repaint();
		}

	}

	public FontType getFontType() {
		return this.dmFontType;
	}

	public int getHorizontalAllignment() {
		return this.horizontalAlignment;
	}

	public void setHorizontalAllignment(int newHorizontalAlignment) {
		if (this.horizontalAlignment != newHorizontalAlignment) {
			this.horizontalAlignment = newHorizontalAlignment;
			if (0 != this.dimension.width && 0 != this.dimension.height) {
				this.repaint();
			}
		}
	}

	public int getVerticalAllignment() {
		return this.verticalAlignment;
	}

	public void setVerticalAllignment(int newVerticalAlignment) {
		if (this.verticalAlignment != newVerticalAlignment) {
			this.verticalAlignment = newVerticalAlignment;
			if (0 != this.dimension.width && 0 != this.dimension.height) {
				this.repaint();
			}
		}
	}

	/**
	 * Combines the border image, clipped to the frame ring, with the background image inside the
	 * frame into one ARGB image. Returns null when neither image is set.
	 */
	public Image getMergedImage() {

		BufferedImage mergedImage = null;
		if (null != this.borderImage || null != this.backGroundImage) {

			int width = this.getWidth();
			int height = this.getHeight();

			mergedImage = new BufferedImage(width, height,
					BufferedImage.TYPE_INT_ARGB);

			Graphics g = mergedImage.getGraphics();

			BufferedImage clippedBorderImage = new BufferedImage(width, height,
					BufferedImage.TYPE_INT_ARGB);

			Graphics2D g2 = clippedBorderImage.createGraphics();

			// Antialiasing is off so the clipped frame edges stay hard against the inner area.
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_OFF);

			Shape outside_Button = new Rectangle2D.Double(0, 0, width, height);

			// For example, a 125 x 40 field with border 3 gives an inner rectangle of 119 x 34 at
			// (3, 3).
			Shape inside_Button = new Rectangle2D.Double(this.borderThickness,
					this.borderThickness, width - 2 * this.borderThickness,
					height - 2 * this.borderThickness);

			Area outArea = new java.awt.geom.Area(outside_Button);
			Area inArea = new java.awt.geom.Area(inside_Button);

			// clip to the border frame only
			outArea.subtract(inArea);

			g2.setClip(outArea);

			if (null != this.borderImage) {
				g2.drawImage(this.borderImage.getImage(), 0, 0, width, height, null);
			}

			g.drawImage(clippedBorderImage, 0, 0, width, height, this);

			// The background image is stretched into the inner area and is not clipped by the
			// ring.
			if (null != this.backGroundImage) {
				g.drawImage(this.backGroundImage.getImage(), this.borderThickness,
						this.borderThickness, width - 2 * this.borderThickness,
						height - 2 * this.borderThickness, null);
			}

			g.dispose();
		}

		return mergedImage;
	}

	/**
	 * Paints in layers: background first, then text, then the border last so it lies over the
	 * text.
	 */
	@Override
	public void paint(Graphics g) {

		if (isReadyForPaint()) {
			int startX = this.widgetLocationOffset.x;
			int startY = this.widgetLocationOffset.y;
			int width = 0;
			int height = 0;

			Image paintBackGroundImage = null;

			int textWidth = 0;
			int fontHeight = 0;

			// The cached dimension is refreshed here, which also opens the setters' repaint guards
			// once the component has a size.
			dimension = this.getSize();
			width = dimension.width;
			height = dimension.height;

			// A transparent field gets no colour fill; without a real border, a dashed one-pixel
			// outline marks its extent.
			if (this.transparency) {
				this.setOpaque(false);

				if (null != this.backGroundImage) {
					paintBackGroundImage = this.backGroundImage.getImage();

					if (null != paintBackGroundImage) {
						g.drawImage(paintBackGroundImage,
								this.widgetLocationOffset.x,
								this.widgetLocationOffset.y, width, height,
								null);
					}
				}

				if (this.drawBorder) {
					drawBorder(g);
				} else {

					Graphics2D g2D = (Graphics2D) g;
					Stroke dashed = new BasicStroke(1, BasicStroke.CAP_BUTT,
							BasicStroke.JOIN_BEVEL, 1.0f, new float[] { 4, 4,
									4, 4 }, 0);

					g2D.setStroke(dashed);
					g2D.drawRect(startX, startY, width - 1, height - 1);

					dashed = new BasicStroke(1, BasicStroke.CAP_BUTT,
							BasicStroke.JOIN_BEVEL, 1.0f, new float[] { 4, 0, 4,
									0 }, 0);
					g2D.setStroke(dashed);

				}
			} else {
				this.setOpaque(true);
				g.setColor(this.backGroundColor);
				// The opaque fill uses cornerRadius for both arcs; a radius of 0 gives a plain
				// rectangle.
				g.fillRoundRect(this.widgetLocationOffset.x,
						this.widgetLocationOffset.y, width, height,
						this.cornerRadius, this.cornerRadius);

				if (null != this.backGroundImage) {
					paintBackGroundImage = this.backGroundImage.getImage();

					if (null != paintBackGroundImage) {
						g.drawImage(paintBackGroundImage,
								this.widgetLocationOffset.x,
								this.widgetLocationOffset.y, width, height,
								null);
					}
				}
			}

			g.setFont(this.font);
			FontMetrics metrics = g.getFontMetrics();
			fontHeight = metrics.getHeight();

			if (this.dmFontAttr != null) {
				g.setColor(this.dmFontAttr.getFontColor());
			}

			String tempTextValue = "";

			// Truncation counts characters before line splitting, so each two-character separator
			// uses up two of the length; for example, length 20 and a 25-character preview draw
			// the first 20.
			if (this.length < this.previewValue.length()) {
				tempTextValue = this.previewValue.substring(0, this.length);
			} else {
				tempTextValue = this.previewValue;
			}

			if (tempTextValue != null) {
				if (tempTextValue.length() > 0) {

					// Only more than one row takes the TextLayout path; one row, or none, uses
					// drawLabel with the metrics of the font just set.
					if (getNumberOfLines(g, tempTextValue, autoWrap) > 1) {
						drawMultlineString(g, tempTextValue, autoWrap);
					} else {
						drawLabel(g, tempTextValue, metrics, width, height);
					}
				}
			}

			if (this.drawBorder) {
				drawBorder(g);
			}
		}
	}
}
