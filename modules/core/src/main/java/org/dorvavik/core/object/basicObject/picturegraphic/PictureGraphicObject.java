package org.dorvavik.core.object.basicObject.picturegraphic;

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
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

import org.dorvavik.core.object.AppBaseDDO;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.core.project.types.BorderStateProfileType;
import org.dorvavik.core.project.types.ImageDataType;

/**
 * Defines a picture object that is used to show and hold some image data on the VT
 *
 */
public class PictureGraphicObject extends AppBaseDDO
{
	public static final String OBJECT_NAME = "Picture Graphic";

	private static final Dimension DEFAULT_SIZE = new Dimension(100, 100);
	
	private Color transparentColor;
	private ImageDataType pictureImage;
	private Dimension objectDimension;
	private Dimension originalPictureDimension;
	
	private Color svgBlendColor;
	
	public PictureGraphicObject(AbstractSingularObject abstractSingularObject)
	{
		super(abstractSingularObject);
		
		setDefaults();
		setSize(getSceneAdaptedSize(DEFAULT_SIZE));
		objectDimension = this.getSize();
		// Stays null until setImage receives an image with data.
		originalPictureDimension = null;
		
		this.widgetLocationOffset = new Point(0, 0);
		
	}
	
	public void setDefaults()
	{
		borderStateProfileType = new BorderStateProfileType();
		Vector<Color> newBorderColors = new Vector<Color>();
		
		newBorderColors.add(new Color(0, 0, 0));
		newBorderColors.add(new Color(255, 0, 0));
		newBorderColors.add(new Color(255, 255, 255));
				
		objectBorderState = "Disabled";
		backGroundColor = new Color(255, 255, 255);
		borderThickness = 3;
		
		drawBorder = true;
		
		// By default, we set transparency = false
		transparency = false;
		
		pictureImage = null;
		transparentBorderColor = new Color(0, 0, 255);
		
		// Used for applying a color to a SVG Image when rendering it
		svgBlendColor = null;
	}

	/**
	 * Always false; paint always stretches the picture to the object size.
	 */
	public boolean getFitImageSize() 
	{
		return false;
	}

	public void setFitImageSize(boolean newFitImageSize) 
	{
	    // Not implemented
	}

	public ImageDataType getImage() 
	{
		return pictureImage;
	}

	public void setImage(ImageDataType newImage) 
	{
		// Identity check only; the size and repaint below run even for the same image.
		if(this.pictureImage != newImage)
		{
			this.pictureImage = newImage;
		}

		if(pictureImage != null && pictureImage.getImage() != null)
		{
		    // Image.getWidth/getHeight return -1 while the size is not yet known.
		    originalPictureDimension = new Dimension(this.pictureImage.getImage().getWidth(null), this.pictureImage.getImage().getHeight(null));
		}
		
		repaint();
	}

	public Color getTransparentColor() 
	{
		return transparentColor;
	}
	
	/*
	 * Returns the final picture image, taking into account if a border image is required.
	 */
	public Image getMergedImage()
	{
		BufferedImage mergedImage = null;
		
		Image borderImage = null;
		// Both sides of the condition below are evaluated, so the border and background images
		// are always fetched.
		Image backgroundImage = null;
		
		// If there is some form of image data, we can merge together
		if((this.borderImage != null && (borderImage = this.borderImage.getImage()) != null) |
		   (this.backGroundImage != null && (backgroundImage = this.backGroundImage.getImage()) != null))
		{
		    // First create the new buffered image
		    int width = getWidth();
		    int height = getHeight();
		    // Needs a positive width and height; BufferedImage rejects zero or negative sizes.
		    mergedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

		    // Now create the graphics
		    Graphics g = mergedImage.getGraphics();

            BufferedImage clippedBorderImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

            // Clip the border image to the frame outside the inner picture area
            Graphics2D g2 = clippedBorderImage.createGraphics();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            Shape outside_Button  = new Rectangle2D.Double(0, 0, width, height);
            // With a 100x100 object and borderThickness 3, the inner rectangle is 94x94 at (3,3),
            // so the subtracted area leaves a 3-pixel frame for the border image.
            Shape inside_Button  = new Rectangle2D.Double (borderThickness, borderThickness, width - 2 * borderThickness, height - 2 * borderThickness); 
            Area outArea = new Area (outside_Button); 
            Area inArea  = new Area (inside_Button); 
            outArea.subtract (inArea); 
            g2.setClip(outArea);
            g2.drawImage(borderImage, 0, 0, width, height, null);
            
            // Draw order matters: the frame goes first, then the background and the picture inside
            // the frame, so the picture ends up on top.
            g.drawImage(clippedBorderImage, 0, 0, width, height, this);
            g.drawImage(backgroundImage, borderThickness, borderThickness, width - (2 * borderThickness), height - (2 * borderThickness), null);   		
            
		    // A missing picture, like a missing border or background image, is skipped.
		    if(pictureImage != null)
		        g.drawImage(pictureImage.getImage(), borderThickness, borderThickness, width - (2 * borderThickness), height - (2 * borderThickness), null);
		    
		    // Now clear these objects
		    g.dispose();
		}
		
		// Thats it, return the merged image
		return mergedImage;
	}
	
	@Override
	public void paint(Graphics g) 
	{	
		int execX, execY;
		
		// Nothing is painted, not even the background, until a picture is set.
		if(isReadyForPaint() && pictureImage != null)
		{
		    objectDimension = this.getSize();
		    int startX = widgetLocationOffset.x;
		    int startY = widgetLocationOffset.y;

		    Dimension pictureDimension = new Dimension(this.getWidth(), this.getHeight());

            execX = startX;
            execY = startY;
		    
		    if(transparency)
			{
		    	// Non-opaque lets Swing paint whatever lies behind this object.
		    	this.setOpaque(false);
		    	
				if(this.backGroundImage != null)
				{
					// Just draw the background image
					if(backGroundImage != null && backGroundImage.getImage() != null)
					{
						g.drawImage(backGroundImage.getImage(), execX, execY, pictureDimension.width, pictureDimension.height, null);
					}
				}
				
				if(drawBorder)
					drawBorder(g);
				else
				{
					// Just draw a highlighter 
					Graphics2D g2D = (Graphics2D)g;
		            // Dash pattern is 4 pixels on, 4 pixels off.
		            Stroke dashed = new BasicStroke(1f, BasicStroke.CAP_BUTT , BasicStroke.JOIN_BEVEL, 1f, new float[]{4f,4f,4f,4f}, 0f);
		            g2D.setStroke(dashed);
		            
		            // drawRect covers width+1 pixels, so a 100-pixel-wide object gets a rectangle
		            // over pixels 0 to 99.
		            g2D.drawRect(execX, execY, pictureDimension.width - 1, pictureDimension.height - 1);
				}
			}
		    else 
		    {
				// The opaque path fills the background colour first so the picture's transparent
				// pixels show it.
				g.setColor(backGroundColor);
				g.fillRect(execX, execY, pictureDimension.width, pictureDimension.height);
				
				// Draw the background image
				if(backGroundImage != null && backGroundImage.getImage() != null)
				{
					g.drawImage(backGroundImage.getImage(), execX, execY, pictureDimension.width, pictureDimension.height, null);
				}
		    }

			if(pictureImage != null && pictureImage.getImage() != null)
			{
				// Stretch the image over the entire object space
				g.drawImage(pictureImage.getImage(), execX, execY, pictureDimension.width, pictureDimension.height, null);

			}
			
			if(drawBorder)
				drawBorder(g);
						    
		}
	}

	public Color getSVGBlendColor() {
		return svgBlendColor;
	}

	public void setSVGBlendColor(Color svgBlendColor) {
		this.svgBlendColor = svgBlendColor;
	}
}
