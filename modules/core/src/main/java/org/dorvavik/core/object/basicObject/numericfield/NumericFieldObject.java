/*
 * Renders a numeric preview value as a formatted label inside a bordered, optionally transparent
 * widget. paint shifts and scales previewValue by offset, scale and offset2. It then picks a font
 * and color from three font attributes, depending on whether the raw value lies below minValue,
 * above maxValue or in range. The value is formatted in fixed or scientific notation with
 * DecimalFormat, optionally padded with zeros, and handed to drawLabel for placement by alignment
 * code. Most setters store a property and repaint only when it changed and the stored dimension is
 * not empty.
 */
package org.dorvavik.core.object.basicObject.numericfield;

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
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.util.Vector;

import org.dorvavik.core.object.AppBaseIntDDO;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.core.project.types.BorderStateProfileType;
import org.dorvavik.core.project.types.DmFontAttributeObject;
import org.dorvavik.core.project.types.FontType;
import org.dorvavik.utilities.system.SystemUtils;

public class NumericFieldObject extends AppBaseIntDDO
{
	// =============================================================================
	// Members
	// =============================================================================
	public static final String OBJECT_NAME					= "Numeric Field";
	/**
	 * Unscaled size; the constructor passes it through getSceneAdaptedSize, so the stored size may
	 * differ from 125 by 40.
	 */
	private static final Dimension DEFAULT_SIZE 			= new Dimension(125, 40);

	/**
	 * Baseline padding for top and bottom alignment; drawLabel overwrites both with the current
	 * font descent on every call, so the initial 4 only holds until the first label is drawn.
	 */
	private int topOffset 									= 4;
	private int bottomOffset 								= 4;
	private boolean leadingZeros;
	private boolean displayZeros;
	/**
	 * offset is added to previewValue before scale is applied and offset2 after it: (previewValue
	 * + offset) * scale + offset2.
	 */
	private float offset;
	private float offset2;
	private float scale;
	/**
	 * Digits after the decimal point; in scientific format 0 and 1 both yield one digit, and a
	 * negative value in fixed format leaves the plain Double.toString text.
	 */
	private int numberOfDecimals;
	private int format; 	//0=floating point notation, 1=scientific notation
	private int cornerRadius;
	protected int horizontalAlignment;
	protected int verticalAlignment;
	protected DmFontAttributeObject dmFontAttr;
	protected DmFontAttributeObject dmFontAttrBelowMin;
	protected DmFontAttributeObject dmFontAttrAboveMax;
	protected FontType dmFontType;
	protected Font font;


	// =============================================================================
	// Constructors
	// =============================================================================
	public NumericFieldObject(AbstractSingularObject abstractSingularObject)
	{
		super(abstractSingularObject);
		// Size is set first so the dimension cached below holds the scene-adapted default; setters
		// compare dimension against zero to decide whether to repaint.
		setSize(getSceneAdaptedSize(DEFAULT_SIZE));
		setDefaults();
		dimension = this.getSize();
		widgetLocationOffset = new Point(0, 0);
	}


	// =============================================================================
	// Methods
	// =============================================================================
	public void setDefaults()
	{
		// Resets to a white, opaque field with a 3-pixel border, plain 12-point font, three fixed
		// decimals and centered text; cornerRadius is not touched, so a fresh field keeps the int
		// default 0 and paints square corners.
		borderStateProfileType		= new BorderStateProfileType();
		Vector<Color> newBorderColors = new Vector<Color>();
		newBorderColors.add(new Color(0, 0, 0));
		newBorderColors.add(new Color(255, 0, 0));
		newBorderColors.add(new Color(255, 255, 255));
		objectBorderState			= "Disabled";
		backGroundColor				= new Color(255, 255, 255);
		borderThickness				= 3;
		displayZeros				= false;
		drawBorder					= true;
		font						= new Font("Fixed", Font.PLAIN, 12);
		format						= 0;
		horizontalAlignment 		= 4;					// center
		leadingZeros				= false;
		numberOfDecimals			= 3;
		offset						= 0.0F;
		offset2						= 0.0F;
		scale						= 1.0F;
		transparency				= false;
		transparentBorderColor		= new Color(0, 0, 0, 0);
		verticalAlignment			= 128;					// center
	}

	public boolean getLeadingZeros()
	{
		return this.leadingZeros;
	}

	/**
	 * Repaints only on an actual change and when either dimension is nonzero; setDisplayZeros,
	 * setOffset, setOffset2, setScale, setNumberOfDecimal and setFormat follow the same rule.
	 */
	public void setLeadingZeros(boolean newLeadingZeros)
	{
		if(this.leadingZeros != newLeadingZeros)
		{
			this.leadingZeros = newLeadingZeros;
			if(0 != dimension.width || 0 != dimension.height)
				repaint();
		}
	}


	public boolean getDisplayZeros()
	{
		return this.displayZeros;
	}


	/**
	 * When true, paint replaces the text with an empty string whenever the scaled value is exactly
	 * 0.0, in both formats.
	 */
	public void setDisplayZeros(boolean newDisplayZeros)
	{
		if(this.displayZeros != newDisplayZeros)
		{
			this.displayZeros = newDisplayZeros;
			if(0 != dimension.width || 0 != dimension.height)
				repaint();
		}
	}


	public DmFontAttributeObject getFontAttributeAboveMax()
	{
		return this.dmFontAttrAboveMax;
	}


	/**
	 * A null argument is ignored and keeps the previous attribute; a non-null one repaints
	 * regardless of size. paint applies it when previewValue exceeds maxValue.
	 */
	public void setFontAttributeAboveMax(DmFontAttributeObject newDmFontAttrAboveMax)
	{
		if(newDmFontAttrAboveMax != null)
		{
			this.dmFontAttrAboveMax = newDmFontAttrAboveMax;
			repaint();
		}
	}

	public DmFontAttributeObject getFontAttributeBelowMin()
	{
		return this.dmFontAttrBelowMin;
	}

	/**
	 * Same rule as the above-max setter; paint applies this attribute when previewValue is below
	 * minValue.
	 */
	public void setFontAttributeBelowMin(DmFontAttributeObject newDmFontAttrBelowMin)
	{
		if(newDmFontAttrBelowMin != null)
		{
			this.dmFontAttrBelowMin = newDmFontAttrBelowMin;
			repaint();
		}
	}

	public float getOffset()
	{
		return this.offset;
	}

	public float getOffset2()
	{
		return this.offset2;
	}

	public void setOffset(float newOffset)
	{
		if(this.offset != newOffset)
		{
			this.offset = newOffset;
			if(0 != dimension.width || 0 != dimension.height)
				repaint();
		}
	}

	public void setOffset2(float newOffset)
	{
		if(this.offset2 != newOffset)
		{
			this.offset2 = newOffset;
			if(0 != dimension.width || 0 != dimension.height)
				repaint();
		}
	}

	public int getCornerRadius()
	{
		return this.cornerRadius;
	}

	/**
	 * Stores the value even when unchanged, but repaints only when both width and height are
	 * nonzero; the radius serves as arc width and height of the opaque background fill.
	 */
	public void setCornerRadius(int cornerRadius)
	{
		this.cornerRadius = cornerRadius;
	    if(0 == dimension.width || 0 == dimension.height)
	    	return;
	    else
	    	repaint();
	}

	public float getScale()
	{
		return this.scale;
	}

	public void setScale(float newScale)
	{
		if(this.scale != newScale)
		{
			this.scale = newScale;
			if(0 != dimension.width || 0 != dimension.height)
				repaint();
		}
	}

	public int getNumberOfDecimal()
	{
		return this.numberOfDecimals;
	}

	public void setNumberOfDecimal(int newNumberOfDecimals)
	{
		if(this.numberOfDecimals != newNumberOfDecimals)
		{
			this.numberOfDecimals = newNumberOfDecimals;
			if(0 != dimension.width || 0 != dimension.height)
				repaint();
		}
	}


	public int getFormat()
	{
		return this.format;
	}

	/**
	 * Only 1 selects scientific notation in paint; every other value falls through to fixed-point
	 * formatting.
	 */
	public void setFormat(int newFormat)
	{
		if(this.format != newFormat)
		{
			this.format = newFormat;
			if(0 != dimension.width || 0 != dimension.height)
				repaint();
		}
	}


	/**
	 * Builds an ARGB image of the current size with the border image clipped to a frame
	 * borderThickness wide and the background image stretched into the inner rectangle. When
	 * borderImage yields no image, the background image doubles as frame source; when neither
	 * does, null is returned. Example: at 125 by 40 with thickness 3 the frame is everything
	 * outside the 119 by 34 rectangle at (3, 3).
	 */
	public Image getMergedImage()
	{
		Graphics gr;
		Image backgroundImage;
		BufferedImage mergedImage 	= null;
		Image myborderImage 		= null;
		backgroundImage				= (backGroundImage != null) ? backGroundImage.getImage() : null;
		Graphics2D g2;

		if(borderImage != null)
		{
			myborderImage = borderImage.getImage();
		}
		if(myborderImage == null)
		{
			if(backGroundImage != null)
			{
				myborderImage = backGroundImage.getImage();
			}
		}
		if(myborderImage != null)
		{
			int xpos		= 0;
			int ypos		= 0;
			int width 		= getWidth();
			int height 		= getHeight();
			mergedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			gr 			= mergedImage.getGraphics();

			BufferedImage clippedBorderImage1 = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			g2 = clippedBorderImage1.createGraphics();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

			// Prepare cliping area:
			Shape outside_Button= new Rectangle2D.Double(0, 0, width, height);
			Shape inside_Button = new Rectangle2D.Double(borderThickness, borderThickness, width-2*borderThickness, height-2*borderThickness);
			Area outArea = new Area(outside_Button);
			Area inArea = new Area(inside_Button);
			// Subtracting the inner rectangle leaves a ring, so the full-size border image drawn
			// next shows only in the frame.
			outArea.subtract(inArea);
			g2.setClip(outArea);
			g2.drawImage(myborderImage, xpos, ypos, width, height, null);

			gr.drawImage(clippedBorderImage1, xpos, ypos, width, height, this);
			gr.drawImage(backgroundImage, xpos+borderThickness, ypos+borderThickness, width-2*borderThickness, height-2*borderThickness, null);
			gr.dispose();
		}
		return mergedImage;
	}

	// Alignment codes: horizontal 1 = left, 4 = center, 2 = right; vertical 32 = top, 128 = center, 64 = bottom
	public void drawLabel(Graphics g, String value, FontMetrics fontMetrics, int width, int height)
	{
		// Combines vertical and horizontal alignment codes; a pair outside the nine listed draws
		// nothing. Example, center/center with width 125, height 40, a string 40 wide and 16 high:
		// x = 62 - 20 = 42 and baseline y = 20 + 4 = 24, each plus widgetLocationOffset.
		int stringWidth = 0;
		int stringHeight = fontMetrics.getHeight();
		// Both paddings follow the font descent, so a top baseline sits half a line plus a descent
		// below the border and a bottom baseline a descent above it.
		this.topOffset = this.bottomOffset = fontMetrics.getDescent();
		stringWidth = fontMetrics.stringWidth(value);

		if((verticalAlignment == 32) && (horizontalAlignment == 1))
		{
			g.drawString(value, borderThickness + 2 + widgetLocationOffset.x, borderThickness + stringHeight / 2 + topOffset + widgetLocationOffset.y);
		}

		else if((verticalAlignment == 32) && (horizontalAlignment == 4))
		{

			g.drawString(value, (width / 2) - (stringWidth / 2) + widgetLocationOffset.x, borderThickness + stringHeight / 2 + topOffset + widgetLocationOffset.y);
		}

		else if((verticalAlignment == 32) && (horizontalAlignment == 2))
		{
			g.drawString(value, width - (borderThickness + stringWidth + 2 + widgetLocationOffset.x), borderThickness + stringHeight / 2 + topOffset + widgetLocationOffset.y);
		}

		else if((verticalAlignment == 128) && (horizontalAlignment == 1))
		{
			g.drawString(value, borderThickness + 2 + widgetLocationOffset.x, (int) (height / 2) + stringHeight / 4 + widgetLocationOffset.y);
		}

		else if((verticalAlignment == 128) && (horizontalAlignment == 4))
		{
			g.drawString(value, (width / 2) - (stringWidth / 2) + widgetLocationOffset.x, (height / 2) + stringHeight / 4 + widgetLocationOffset.y);
		}

		else if((verticalAlignment == 128) && (horizontalAlignment == 2))
		{
			g.drawString(value, width - (borderThickness + stringWidth + 2) + widgetLocationOffset.x, (height / 2) + stringHeight / 4 + widgetLocationOffset.y);
		}
		else if ((verticalAlignment == 64) && (horizontalAlignment == 1))
		{
			g.drawString(value, borderThickness + 2 + widgetLocationOffset.x, height - (borderThickness + bottomOffset) + widgetLocationOffset.y);
		}

		else if((verticalAlignment == 64) && (horizontalAlignment == 4))
		{
			g.drawString(value, (width / 2) - (stringWidth / 2) + widgetLocationOffset.x, height - (borderThickness + bottomOffset) + widgetLocationOffset.y);
		}

		else if((verticalAlignment == 64) && (horizontalAlignment == 2))
		{
			g.drawString(value, width - (borderThickness + stringWidth + 2) + widgetLocationOffset.x, height - (borderThickness + bottomOffset) + widgetLocationOffset.y);
		}
	}

	public DmFontAttributeObject getTextFont()
	{
		return dmFontAttr;
	}

	/**
	 * Resolves the attribute through the parent project's font manager; without a parent project
	 * nothing changes and no repaint happens.
	 */
	public void setTextFont(int fontAttributeID)
	{
		DmProjekt dmProject = abstractSingularObject.getParentProject();
		if (dmProject != null)
		{
			DmFontAttributeObject fontAttributeObject = dmProject.getFontManager().getDmFontAttributeObject(fontAttributeID);
			setTextFont(fontAttributeObject);
		}
	}

	public void setTextFont(DmFontAttributeObject fontAttributeObject)
	{
		// Style strings map to Font constants: Bold 1, Italic 2, Bold-Italic 3 (BOLD plus ITALIC),
		// anything else plain. A null attribute skips derivation but is still stored below,
		// clearing the current one.
		if (fontAttributeObject != null)
	    {
	      int fontStyle = 0;
	      switch (fontAttributeObject.getFontStyle()) {
	      case "Bold":
	        fontStyle = 1;
	        break;
	      case "Italic":
	        fontStyle = 2;
	        break;
	      case "Bold-Italic":
	        fontStyle = 3;
	      }
	      this.font = this.font.deriveFont(fontStyle, fontAttributeObject.getFontSize());
	    }
	    this.dmFontAttr = fontAttributeObject;
	    if ((0 == this.dimension.width) || (0 == this.dimension.height)) {
	      return;
	    }
	    repaint();
	}

	/**
	 * Only stores the type; paint loads the actual Font from it through setFont on every pass.
	 */
	public void setFontType(FontType newFont)
	{
		this.dmFontType = newFont;
	    if ((0 == this.dimension.width) || (0 == this.dimension.height)) {
	      return;
	    }
	    repaint();
	}

	/**
	 * Reloads font by family name from the project's font manager, keeping the current font when
	 * the lookup fails, then reapplies the normal attribute's style and size. Because paint calls
	 * this first, an above-max or below-min derivation from an earlier paint is replaced before
	 * the range checks run.
	 */
	private void setFont(FontType fontType)
	{
		if (fontType != null)
	    {
	      DmProjekt dmProjekt = this.abstractSingularObject.getParentProject();
	      if ((dmProjekt != null) && (dmProjekt.getFontManager() != null))
	      {
	        Font tmpFont = dmProjekt.getFontManager().getFontByFontFamilyName(fontType.getFontName());
	        if (tmpFont != null) {
	          this.font = dmProjekt.getFontManager().getFontByFontFamilyName(fontType.getFontName());
	        }
	      }
	    }
	    if (this.dmFontAttr != null)
	    {
	      int fontStyle = setFontAttribute(this.dmFontAttr);
	      if (this.font != null)
	      {
	        this.font = this.font.deriveFont(fontStyle, this.dmFontAttr.getFontSize());
	      }
	      else System.out.println("Numeric Field: ERROR => Font not set properly!!!");
	    }
	}

	/**
	 * Same style mapping as setTextFont, returning 0 (plain) for a null attribute or an unknown
	 * style string.
	 */
	private int setFontAttribute(DmFontAttributeObject fontAttribute)
	{
		int fontStyle = 0;
	    if (fontAttribute != null) {
	      switch (fontAttribute.getFontStyle()) {
	      case "Bold":
		        fontStyle = 1;
		        break;
		      case "Italic":
		        fontStyle = 2;
		        break;
		      case "Bold-Italic":
		        fontStyle = 3;
	      }
	    }
	    return fontStyle;
	}

	public FontType getFontType()
	{
		return this.dmFontType;
	}

	public int getHorizontalAllignment()
	{
		return this.horizontalAlignment;
	}

	/**
	 * Repaints only when both width and height are nonzero, stricter than the numeric setters.
	 */
	public void setHorizontalAllignment(int newHorizontalAlignment)
	{
		if(this.horizontalAlignment != newHorizontalAlignment)
	    {
	      this.horizontalAlignment = newHorizontalAlignment;
	      if ((0 != this.dimension.width) && (0 != this.dimension.height)) {
	        repaint();
	      }
	    }
	}

	public int getVerticalAllignment()
	{
		return this.verticalAlignment;
	}

	public void setVerticalAllignment(int newVerticalAlignment)
	{
		if(this.verticalAlignment != newVerticalAlignment)
		{
			this.verticalAlignment = newVerticalAlignment;
			if(0 != dimension.width && 0 != dimension.height)
				repaint();
		}
	}

	/**
	 * Draws background, then text, then border. Text appears only when dmFontType is set, since
	 * font selection, formatting and drawLabel all sit inside that branch.
	 */
	@Override
	public void paint(Graphics g)
	{
		int i;
		double scaledValue = 0;
		String valueString 				= null;
		DecimalFormat myFormater 		= null;
		String pattern 					= null;
		Image backgroundImage 			= null;
		Graphics2D g2D                  = null;
		Stroke dashed                   = null;

		if(isReadyForPaint())
		{
			int xpos 	= widgetLocationOffset.x;
			int ypos 	= widgetLocationOffset.y;
			int width	= dimension.width;
			int height 	= dimension.height;

			int numberOfZerosDisplayed = 0;
			String formater;
			int widthOfZero;
			dimension = getSize();
			if(transparency)
			{
				// Set the internal background Invisible.
				setOpaque(false);
				// Transparent mode paints no fill, only the background image if it loads, and
				// either the border or a 1-pixel dashed outline marking the bounds.
				if((backGroundImage != null) && ((backgroundImage = backGroundImage.getImage()) != null))
				{
					g.drawImage(backgroundImage, widgetLocationOffset.x, widgetLocationOffset.y, width, height, null);
				}
				if(drawBorder)
				{
					drawBorder(g);
				}
				else
				{
					g2D = (Graphics2D) g;
					// Dashed outline: width 1, butt caps, bevel joins, miter limit 1, dash pattern, dash phase 0
					dashed = new BasicStroke(1.0f,BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL, 1.0f,
							new float[] {4.0f,4.0f,4.0f,4.0f}, 0.0f);
					g2D.setStroke(dashed);
					// Subtracting 1 keeps the outline's right and bottom edges inside the
					// component.
					g2D.drawRect(xpos, ypos, width - 1, height - 1);
				}
			}
			else
			{
				g.setColor(backGroundColor);
				// With cornerRadius 0 this is a plain rectangle; the background image is then
				// stretched over the whole area, corners included.
				g.fillRoundRect(widgetLocationOffset.x, widgetLocationOffset.y, width, height, cornerRadius, cornerRadius);
			    if ((this.backGroundImage != null) && ((backgroundImage = this.backGroundImage.getImage()) != null)) {
			    	g.drawImage(backgroundImage, widgetLocationOffset.x, widgetLocationOffset.y, width, height, null);
			    }
			}
			// Example: previewValue 10, offset 2, scale 0.5, offset2 1 gives (10 + 2) * 0.5 + 1 =
			// 7.0.
			scaledValue = (double) (previewValue + offset) * this.scale + this.offset2;
			if(this.dmFontType != null)
			{
				setFont(this.dmFontType);
				// Range checks use the raw previewValue, not scaledValue, so minValue and maxValue
				// are in unscaled units. Without an above-max attribute only the normal color is
				// set, and the font keeps the normal style from setFont.
				if(previewValue > maxValue)
				{
					if(dmFontAttrAboveMax != null)
					{
						i = setFontAttribute(this.dmFontAttrAboveMax);
						font = font.deriveFont(i, dmFontAttrAboveMax.getFontSize()); //i=Font.Style
						g.setColor(dmFontAttrAboveMax.getFontColor());
					}
					else if(dmFontAttr != null)
						g.setColor(dmFontAttr.getFontColor());
				}
				else if(this.previewValue < this.minValue)
				{
					if(dmFontAttrBelowMin != null)
					{
						i = setFontAttribute(this.dmFontAttrBelowMin);
						font = font.deriveFont(i, dmFontAttrBelowMin.getFontSize());
						g.setColor(dmFontAttrBelowMin.getFontColor());
					}
					else if(dmFontAttr != null)
						g.setColor(dmFontAttr.getFontColor());
				}
				else if(dmFontAttr != null)
				{
					i = setFontAttribute(dmFontAttr);
					// If setFont left font null, deriveFont throws; the trace is logged and the
					// normal color is still applied.
					try
					{
						font = font.deriveFont(i, dmFontAttr.getFontSize());
			        }
					catch(NullPointerException ex)
					{
						SystemUtils.printStackTrace(ex, true);
					}
	                g.setColor(dmFontAttr.getFontColor());
				}
				if(font != null)
				{
					g.setFont(font);
				}

				// Metrics are taken after the font is set, so leading-zero padding and drawLabel
				// measure the font actually drawn.
				FontMetrics fontMetrics = g.getFontMetrics();

				valueString = Double.toString(scaledValue);

				if(format == 1)			// scientific notation
				{
					// numberOfDecimals 3 builds "0.000E0", so 1500.0 formats as "1.500E3". The
					// value passes through Float.valueOf and is narrowed to float precision first.
					pattern = "0.0";
					for(i=0;i<(numberOfDecimals-1);i++)
					{
						pattern = pattern + "0";
					}
					pattern = pattern + "E0";
					myFormater = new DecimalFormat(pattern);
					myFormater.applyPattern(pattern);
					Object patternObject =  Float.valueOf(valueString);
					valueString =  myFormater.format(patternObject);
					if(this.displayZeros && (scaledValue == 0.0))
					{
						valueString = "";
					}
				}
				else 					// floating point notation
				{
					if(numberOfDecimals > 0)
					{
						// One zero after the point plus one per further decimal: 3 gives "0.000",
						// so 7.0 becomes "7.000"; DecimalFormat rounds half-even by default.
						pattern = "0.0";

						for(int j=1;j<numberOfDecimals;j++)
						{
							pattern = pattern + "0";
						}
						myFormater = new DecimalFormat(pattern);
						myFormater.applyPattern(pattern);
						Object patternObject = Double.valueOf(valueString);
						valueString = myFormater.format(patternObject);
					}
					else if(numberOfDecimals == 0)
					{
						pattern = "0";
						myFormater = new DecimalFormat(pattern);
						myFormater.applyPattern(pattern);
						Object patternObject = Double.valueOf(valueString);
						valueString = myFormater.format(patternObject);
					}
					if(leadingZeros)
					{
						// Pads on the left with as many zeros as fit: if getWidthInsideBorder() is
						// 100 and "0" is 8 pixels wide, 12 fit, so "7.000" gets 7 zeros, giving
						// "00000007.000". A string already that long is unchanged; a zero-width
						// "0" skips padding.
						formater = "";
						widthOfZero = fontMetrics.stringWidth("0");
						if(widthOfZero != 0)
						{
							numberOfZerosDisplayed = getWidthInsideBorder() / widthOfZero;
							for(int k=0;k<numberOfZerosDisplayed - valueString.length();k++)
							{
								if(formater == null)
									formater = "0";
								else
									formater = formater + "0";
							}
							valueString = formater + valueString;
						}
					}
					// Runs after padding, so a zero value is blanked even with leading zeros on.
					if(this.displayZeros && (scaledValue == 0.0))
					{
						valueString = "";
					}
				}
				if(valueString == null)
					valueString = "";

				// Normalizes exponents to lower case with an explicit sign: "1.500E3" becomes
				// "1.500e+3", while "2.500E-3" becomes "2.500e-3" without a plus.
				valueString = valueString.replace("E", "e");
				i = valueString.indexOf('e');

				if((i > 0) && (valueString.charAt(i + 1) != '-'))
				{
					valueString = valueString.replaceFirst("e", "e+");
				}
				this.drawLabel(g, valueString, fontMetrics, width, height);
			}
			// Drawn last so the border sits on top of the text and background.
			if(this.drawBorder)
				drawBorder(g);
		}
	}
}
