/*
 * Paints a slider on top of the linear bar graph base class: background, then tick marks, the
 * slide track and the handle, then the border. paint stores the current component size in the size
 * field, and drawTicks, drawSlide and drawHandle all read that snapshot, so they depend on paint
 * running first. axisOrientation 1 lays the slider out horizontally and 2 vertically. Positions
 * along the axis come from where previewValue sits between absoluteMin and absoluteMax. The
 * setters store configuration as given, without range checks.
 */
package org.dorvavik.core.object.basicObject.slider;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import org.dorvavik.core.object.basicObject.linearbargraph.LinearBarGraphObject;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.core.project.types.ImageDataType;

/**
 * Slider object class is a subclass of the linear bar graph object. It extends the object by some properties
 * that are specific to the slider: ticks, slide and handle.
 */

public class SliderObject extends LinearBarGraphObject {

	/********************************************************************************
	 * Properties                                                                   *
	 ********************************************************************************/
	public static final String OBJECT_NAME = "Slider";
	
	protected static final Dimension DEFAULT_SIZE = new Dimension(40,125);
	// enumeration of various possibilities to draw ticks on the slide
	protected static final int TICK_POSITION_TICKS_OFF = 0;
	protected static final int TICK_POSITION_BOTTOM_RIGHT = 1;
	protected static final int TICK_POSITION_TOP_LEFT = 2;
	protected static final int TICK_POSITION_BOTH = 3;
	
	// enumeration of the slide press behaviors
	protected static final int SLIDE_PRESS_BEHAVIOR_OFF = 0;
	protected static final int SLIDE_PRESS_BEHAVIOR_HANDLE_BY_TICK_DISTANCE = 1;
	protected static final int SLIDE_PRESS_BEHAVIOR_HANDLE_BY_JUMPS_TO_CLICKED_VALUE = 2;
	
	protected static final int SLIDER_CORNER_RADIUS = 10;
	
	protected int tickWidth;
	/**
	 * Holds one of the TICK_POSITION_* constants; TICK_POSITION_TICKS_OFF suppresses tick drawing
	 * entirely.
	 */
	protected int tickPosition;			// TICKS_OFF, BOTTOM_RIGHT, TOP_LEFT, BOTH
	protected boolean snapToTick;
	/**
	 * Besides the handle size, this value insets the first and last tick so the ticks line up with
	 * the handle's centre.
	 */
	protected int handleWidth;
	protected int handleHeight;
	protected Color handleColor;
	/**
	 * Used in place of the default oval only when both this wrapper and its image are non-null.
	 */
	protected ImageDataType handleImage;
	protected boolean drawSlide;
	protected Color unfilledSlideColor;
	/**
	 * Thickness of the track across the axis; it is also used as the corner arc, so the track ends
	 * are fully rounded.
	 */
	protected int slideWidth;
	/**
	 * Holds one of the SLIDE_PRESS_BEHAVIOR_* constants.
	 */
	protected int slidePressBehavior; 		// handle by ticks, jumpsToClickedValue, off
	// size of the object, taken when it is painted
	private Dimension size = new Dimension();


	
	/********************************************************************************
	 * Constructors                                                                 *
	 ********************************************************************************/
	public SliderObject(final AbstractSingularObject abstractSingularObject) {
		super(abstractSingularObject);
	}
	
	
	
	/********************************************************************************
	 * Setters and Getters                                                          *
	 ********************************************************************************/
	public void setTickWidth(final int tickWidth) {
		this.tickWidth = tickWidth;
	}
	public void setTickPosition(final int tickPosition) {
		this.tickPosition = tickPosition;
	}
	public void setSnapToTick(final boolean snapToTick) {
		this.snapToTick = snapToTick;
	}
	public void setHandleWidth(final int handleWidth) {
		this.handleWidth = handleWidth;
	}
	public void setHandleHeight(final int handleHeight) {
		this.handleHeight = handleHeight;
	}
	public void setHandleColor(final Color handleColor) {
		this.handleColor = handleColor;
	}
	public void setHandleImage(final ImageDataType handleImage) {
		this.handleImage = handleImage;
	}
	public void setDrawSlide(final boolean drawSlide) {
		this.drawSlide = drawSlide;
	}
	public void setUnfilledSlideColor(final Color unfilledSlideColor) {
		this.unfilledSlideColor = unfilledSlideColor;
	}
	public void setSlideWidth(final int slideWidth) {
		this.slideWidth = slideWidth;
	}
	public void setSlidePressBehavior(final int slidePressBehavior) {
		this.slidePressBehavior = slidePressBehavior;
	}
	
	
	
	/********************************************************************************
	 * Methods                                                                      *
	 ********************************************************************************/

	protected void paintBody(final Graphics2D g) {
		// Order sets stacking: ticks first, then the track over them, then the handle on top of
		// both.
		this.drawTicks(g);
		this.drawSlide(g);
		this.drawHandle(g);
	}
	
	@Override
	public void paint(final Graphics g) {
		// Background, then the slider body, then the border on top.
		if (isReadyForPaint()) {
			// Snapshot taken before any drawing so every helper works from the same dimensions
			// during this pass.
			this.size = getSize();
			drawBackground(g);
			paintBody((Graphics2D) g);
			drawBorder(g);
		}
	}
	
	@Override
	protected void drawTicks(final Graphics tickObject) {
		//Calling setStroke directly on the Graphics instance of the AWT API 
		//will result in the width of the stroke being changed for all shapes drawn after that
		Graphics2D g2D = (Graphics2D) tickObject;
		// Saved so the wider tick stroke can be put back at the end, even when no ticks are drawn.
		Stroke currentStrok = g2D.getStroke();

		if (this.tickPosition != this.TICK_POSITION_TICKS_OFF) {
			int borderOffset = 0; 
			// Example, horizontal with width 200, handleWidth 20, 5 ticks and no border: the first
			// tick is at 10 and the last at 190.
			int startEndOffset = this.handleWidth/2;  //ticks shall be machted the handle, although this is not representative of the value-cutoff positions of the handle
			if (this.drawBorder) {
				borderOffset = this.borderThickness;
			}
			// Both usable lengths are reduced by handleWidth, matching the inset applied at each
			// end.
			float objectWidthWithoutHandle = this.size.width - this.handleWidth;
			float objectHeightWithoutHandle = this.size.height - this.handleWidth;
			int tickX1 = 0;
			int tickY1 = 0;
			int tickX2 = 0;
			int tickY2 = 0;
			
			// CAP_BUTT keeps each tick line from extending past its computed end points.
			g2D.setStroke(new BasicStroke(this.tickWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
			tickObject.setColor(this.tickColor);
			
			// Skips drawing while the snapshot size is still zero, before the component has been
			// laid out.
			if (size.height > 0 && size.width > 0 ) {
				if (this.axisOrientation == 1) { // horizontal axis
					for (int tickIndex = 0; tickIndex < this.numberOfTicks; tickIndex++) {
						// X-axis relevant
						if (this.numberOfTicks == 1) { //special case 
							// A single tick is centred along the axis instead of being placed at
							// an end.
							tickX1 = (int) (this.size.width/2);
						} 
						else {
							if (tickIndex == 0) {
								tickX1 = borderOffset + startEndOffset;
							} 
							else if ( tickIndex == (this.numberOfTicks-1) ) {
								tickX1 = this.size.width - borderOffset - startEndOffset;
							} 
							else {
								// Continuing the example: tickSpace = 180 / 4 = 45, so tick 2
								// lands at 10 + 90 = 100, the centre.
								float tickSpace = objectWidthWithoutHandle / (this.numberOfTicks - 1);
								tickX1 = (int) (startEndOffset + tickSpace * tickIndex);
							}
						}
						tickX2 = tickX1;
						// Y-axis relevant
						switch (this.tickPosition ) {
							// Bottom ticks run from the bottom edge up to half height; top ticks
							// run from half height up to the top inset; BOTH spans the full
							// height.
							case TICK_POSITION_BOTTOM_RIGHT:
								tickY1 = this.size.height - borderOffset;
								tickY2 = this.size.height - borderOffset - this.size.height/2;
								break;
							case TICK_POSITION_TOP_LEFT:
								tickY1 = this.size.height/2 + borderOffset;
								tickY2 = this.size.height/2 + borderOffset - this.size.height/2;
								break;	
							case TICK_POSITION_BOTH:
								tickY1 = borderOffset;
								tickY2 = this.size.height - borderOffset;
								break;
						}
						
						tickObject.drawLine(tickX1, tickY1, tickX2, tickY2);
					}
				} else if (this.axisOrientation == 2) { // vertical axis
					for (int tickIndex = 0; tickIndex < this.numberOfTicks; tickIndex++) {
						// X-axis relevant
						if (this.numberOfTicks == 1) { //special case 
							tickX1 = (int) (this.size.height/2);
						} 
						else {
							if (tickIndex == 0) {
								tickX1 = borderOffset + startEndOffset;
							} 
							else if ( tickIndex == (this.numberOfTicks-1) ) {
								tickX1 = this.size.height - borderOffset - startEndOffset;
							} 
							else {
								float tickSpace = objectHeightWithoutHandle / (this.numberOfTicks - 1);
								tickX1 = (int) (startEndOffset + tickSpace * tickIndex);
							}
						}
						tickX2 = tickX1;
						// Y-axis relevant
						switch (this.tickPosition ) {
							case TICK_POSITION_BOTTOM_RIGHT:
								tickY1 = this.size.width - borderOffset;
								tickY2 = this.size.width - borderOffset - this.size.width/2;
								break;
							case TICK_POSITION_TOP_LEFT:
								tickY1 = this.size.width/2 + borderOffset;
								tickY2 = this.size.width/2 + borderOffset - this.size.width/2;
								break;	
							case TICK_POSITION_BOTH:
								tickY1 = borderOffset;
								tickY2 = this.size.width - borderOffset;
								break;
						}
						
						// Coordinates are swapped here, so tickX values lie on the vertical axis
						// and tickY values on the horizontal one.
						tickObject.drawLine(tickY1, tickX1, tickY2, tickX2);
					}
				}
			}
		}
		g2D.setStroke(currentStrok);
	}
	
	private void drawSlide(final Graphics slideObject) {
		if (this.drawSlide) {
			int borderOffset = 0; 
			if (this.drawBorder) {
				borderOffset = this.borderThickness;
			} 
			
			// Integer range of the value scale; the divisions below promote it to float.
			int valueRange = this.absoluteMax - this.absoluteMin;
			float valueWidth = 0;
			int x = 0;
			int y = 0;
			int w = this.size.width - 2*borderOffset;
			int h = this.slideWidth;
			
			if (this.axisOrientation == 1) {
				// Example: width 200, absoluteMin 0, absoluteMax 100, previewValue 25 gives 2.0 px
				// per unit and a filled length of 50.
				valueWidth = (float) this.size.width / valueRange;
				w = Math.round(valueWidth*(this.previewValue - this.absoluteMin));
				x += borderOffset;
				y += this.size.height/2 - this.slideWidth/2;	
				
				// The inherited helper chooses the colour that the filled part is painted with.
				this.setPreviewColor(slideObject);
				slideObject.fillRoundRect(x, y, w, h, h, h);    //filled slide in color of preview value

				slideObject.setColor(this.unfilledSlideColor);
				// The unfilled part starts where the filled part ends and takes the remaining
				// width, for example 150 px in the example above.
				slideObject.fillRoundRect(w, y, this.size.width - w, h, h, h);  //not filled slide
			} else if (this.axisOrientation == 2) {
				valueWidth = (float) this.size.height / valueRange;
				w = Math.round(valueWidth*(this.previewValue - this.absoluteMin));

				x += borderOffset;
				y += this.size.width/2 - this.slideWidth/2;	
				
				this.setPreviewColor(slideObject);
				// In vertical mode the filled part is anchored at the bottom edge and grows upward
				// by w pixels.
				slideObject.fillRoundRect(y, this.size.height-w, h, w, h, h);    //filled slide in color of preview value

				slideObject.setColor(this.unfilledSlideColor);
				// The unfilled part starts at the top, offset by the border, and covers the height
				// not taken by the filled part.
				slideObject.fillRoundRect(y, x, h, this.size.height - w, h, h);	 //not filled slide
			}
		}
	}
	
	
	private void drawHandle(final Graphics handleObject) {
		int borderOffset = 0; 
		if (this.drawBorder) {
			borderOffset = this.borderThickness;
		} 
		int objectWidth = this.size.width - (2 * borderOffset);
		int objectHeight = this.size.height - (2 * borderOffset);
		
		int valueRange = this.absoluteMax - this.absoluteMin;	
		float valueWidth = 0;
		// The handle travels only across the length left after its own size, so at absoluteMax its
		// far edge meets the inner edge.
		float widthWithoutHandle = objectWidth - this.handleWidth;
		float heightWithoutHandle = objectHeight - this.handleHeight;
		int handleX = 0;
		int handleY = 0;

		handleObject.setColor(this.handleColor);		
		if (this.axisOrientation == 1) {			
			valueWidth = widthWithoutHandle/valueRange;
			// Example: inner width 200, handleWidth 20, range 0 to 100: 180 / 100 = 1.8, so
			// previewValue 50 gives handleX = 90.
			handleX = Math.round(valueWidth*(this.previewValue - this.absoluteMin)+borderOffset);
			
			handleY = this.size.height/2 - this.handleHeight/2;
		} 
		else if (this.axisOrientation == 2) {
			valueWidth = heightWithoutHandle/valueRange;

			handleX = this.size.width/2 - this.handleWidth/2;
			// The offset is subtracted from heightWithoutHandle, so larger values move the handle
			// up. Example: heightWithoutHandle 100, range 100, no border: value 0 gives y 100 and
			// value 100 gives y 0.
			handleY = (int) heightWithoutHandle - Math.round(valueWidth*(this.previewValue - this.absoluteMin)-borderOffset);		
		}
		
		if (this.handleImage != null && this.handleImage.getImage() != null) {
			// The image is scaled to the handle size; no image observer is passed.
			handleObject.drawImage(this.handleImage.getImage(), handleX, handleY, this.handleWidth, this.handleHeight, null);		
		} else {
			handleObject.fillOval(handleX, handleY, this.handleWidth, this.handleHeight);
		}
		
	}
	

}
