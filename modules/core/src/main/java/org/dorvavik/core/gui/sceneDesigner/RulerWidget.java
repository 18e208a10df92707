/*
 * Draws a ruler along one edge of the scene designer, either vertical or horizontal. It shows
 * labelled main ticks every 10 data units and finer sub ticks when zoomed in. It also shows a
 * readout of the pointer position in data units and a red line at the pointer. The three setters
 * store the data mask size, position and zoom, and they rebuild the tick lists through
 * calculateCoordinates only when a value actually changes; paint then reads those lists. Until a
 * setter changes something the lists stay empty, so paint draws only the readout and the pointer
 * line.
 */
package org.dorvavik.core.gui.sceneDesigner;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.MouseInfo;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

public class RulerWidget extends JLabel {
	private final Dimension dataMaskSize = new Dimension(0, 0);
	private Point dataMaskPosition = new Point();
	private     double                zoomFactor;
	
	private final boolean               vertical;
	/**
	 * Screen positions of the main ticks, index-aligned with textCoordinates: entry t of both
	 * lists describes the same tick, and paint relies on the two lists having equal length.
	 */
	private final List<Double>          mainLineCoordinates;
	/**
	 * Screen positions of the four sub ticks between each pair of main ticks; the list stays empty
	 * unless main ticks are at least 20 pixels apart.
	 */
	private final List<Double>          subLineCoordinates;
	private final List<Integer>         textCoordinates;

	public RulerWidget(boolean vertical)  {
		// set it to one by default
		this.zoomFactor = 1.0;
		this.vertical = vertical;
		mainLineCoordinates = new ArrayList<Double>();
		subLineCoordinates = new ArrayList<Double>();
		textCoordinates = new ArrayList<Integer>();
	} 
	
	public void setDataMaskSize( int w, int h ){
		if (w  != dataMaskSize.width || h  != dataMaskSize.height) {
			dataMaskSize.setSize(w, h);
			calculateCoordinates();
		}
	}
	
	/**
	 * p must not be null; it is copied, so later changes to the caller's Point do not move the
	 * ruler.
	 */
	public void setDataMaskPosition( Point p ) {
		if (p.x != dataMaskPosition.x || p.y != dataMaskPosition.y) {
			dataMaskPosition = new Point(p);
			calculateCoordinates();
		}
	}

	public void setZoomFactor( double factor ) {
		if (factor != zoomFactor) {
			this.zoomFactor = factor;
			calculateCoordinates();
		}	
	}
	
	/**
	 * Rebuilds all three lists from scratch. Example, vertical with the mask at y=5, height 35 and
	 * zoom 2: the labels are 0,10,20,30,40 and the main lines are at 5,25,45,65,85. The gap is 20,
	 * so the sub lines between the first pair are at 9,13,17,21, and so on for each pair.
	 */
	private void  calculateCoordinates() {
		this.mainLineCoordinates.clear();
		this.subLineCoordinates.clear();
		this.textCoordinates.clear();
		
		final int steps = 10;
		if ( this.vertical ) {
			int y = this.dataMaskPosition.y;
			Integer yPos;
			do {
				// ruler value scaled by the zoom, relative to the data mask start
				double myY = this.dataMaskPosition.y + ((y - this.dataMaskPosition.y) * zoomFactor);
				// yPos is the unscaled label value. The loop tests it only after the tick has been
				// added, so the last tick is at or past the height, and a zero height still yields
				// one tick at 0.
				yPos = y - this.dataMaskPosition.y;
				
				if ( (y - this.dataMaskPosition.y) % 10 == 0) {
					this.textCoordinates.add( yPos );
					this.mainLineCoordinates.add( myY); 
				}
				y += steps;
			} while (yPos < this.dataMaskSize.height);
			
			// Sub ticks need two main ticks to measure the gap. They are added only when the first
			// gap is at least 20 pixels, which with 10-unit steps means zoom 2 or more.
			if (this.mainLineCoordinates.size() > 1) {
				double startGap = this.mainLineCoordinates.get(1) - this.mainLineCoordinates.get(0);
				if ( startGap >= 20) {
					for (int j=0; j < this.mainLineCoordinates.size() - 1; j++) {
						double gap = this.mainLineCoordinates.get(j + 1 ) - this.mainLineCoordinates.get(j);
						// Splitting each gap into five parts gives four interior sub ticks; the
						// main ticks themselves are not repeated.
						double stepWidth = gap / 5;
						double start = this.mainLineCoordinates.get(j) + stepWidth;
						for (int i=0; i < 4; i++) {
							this.subLineCoordinates.add(start);
							start += stepWidth;
						}
					}
				}
			}
		} else {
			int x = this.dataMaskPosition.x;
			Integer xPos;
			do {
				// ruler value scaled by the zoom, relative to the data mask start
				double myX = this.dataMaskPosition.x + ((x - this.dataMaskPosition.x) * zoomFactor);
				xPos = x - this.dataMaskPosition.x;
				if ( (x - this.dataMaskPosition.x) % 10 == 0) {
					this.mainLineCoordinates.add(myX);
					this.textCoordinates.add( xPos );
				}
				x += steps;
			} while (xPos  < this.dataMaskSize.width);
			
			if (this.mainLineCoordinates.size() > 1) {
				double startGap = this.mainLineCoordinates.get(1) - this.mainLineCoordinates.get(0);
				if ( startGap >= 20) {
					for (int j=0; j < this.mainLineCoordinates.size() - 1; j++) {
						double gap = this.mainLineCoordinates.get(j + 1 ) - this.mainLineCoordinates.get(j);
						double stepWidth = gap / 5;
						double start = this.mainLineCoordinates.get(j) + stepWidth;
						for (int i=0; i < 4; i++) {
							this.subLineCoordinates.add(start);
							start += stepWidth;
						}
					}
				}
			}
		}
	}
	
	@Override
	public void paint(Graphics g) {
		
		if ( this.vertical ) {
			for (int t=0; t < this.textCoordinates.size(); t++) {
				// When sub ticks are present every main tick is labelled; otherwise only even
				// indices are, which thins the labels at low zoom. Adding half the font size
				// centres the text on the tick.
				if ( this.subLineCoordinates.size() > 0 ) {
					g.drawString( this.textCoordinates.get(t).toString(), 0, (int)(this.mainLineCoordinates.get(t) + g.getFont().getSize()/2));
				} else {
					if (t % 2 == 0) {
						g.drawString( this.textCoordinates.get(t).toString(), 0, (int)(this.mainLineCoordinates.get(t) + g.getFont().getSize()/2));
					}
				}
				// draw the tick
				g.drawLine(25, this.mainLineCoordinates.get(t).intValue(), 40, this.mainLineCoordinates.get(t).intValue());
			}
			// draw sub lines
			for (Double subLineCoordinate : this.subLineCoordinates) {
				g.drawLine(30, subLineCoordinate.intValue(), 40, subLineCoordinate.intValue());
			}
			
		} else {
			for (int t=0; t < this.textCoordinates.size(); t++) {
				// Labels go at index 0 and at 2, 6, 10 and so on; indices 4, 8, 12 and so on are
				// labelled only when sub ticks exist.
				if ((t % 2 == 0 && t % 4 != 0) || t == 0) {
					g.drawString(this.textCoordinates.get(t).toString(), (int)(this.mainLineCoordinates.get(t) - g.getFont().getSize()/2), 45);
				} else if ( t % 4 == 0 && this.subLineCoordinates.size() > 0) {
					g.drawString(this.textCoordinates.get(t).toString(), (int)(this.mainLineCoordinates.get(t) - g.getFont().getSize()/2), 45);
				}
				g.drawLine(this.mainLineCoordinates.get(t).intValue(), 47, this.mainLineCoordinates.get(t).intValue(), 60);
			}
			// draw sub lines
			for (Double subLineCoordinate : this.subLineCoordinates) {
				g.drawLine(subLineCoordinate.intValue(), 52, subLineCoordinate.intValue(), 60);
			}
		}
		// Converts the screen pointer to component coordinates, then to data units by removing the
		// mask offset and dividing by the zoom. For example, a pointer 45 pixels down with mask y
		// 5 and zoom 2 gives Y 20.
		Point loc = MouseInfo.getPointerInfo().getLocation();
		loc.x -= getLocationOnScreen().x;
		loc.y -= getLocationOnScreen().y;
		loc.y -= this.dataMaskPosition.y;
		
		// Adjust location relative to the data mask
		loc.x -= this.dataMaskPosition.x;
		
		// Adjust the coordinates to the zoom of the dataMask
		loc.x = (int)( loc.x / this.zoomFactor);
		loc.y = (int)( loc.y / this.zoomFactor);
		
		int myX, myY;
		
		g.setColor( this.getBackground());
		// Clears the top-left corner before drawing the X/Y readout, so the readout does not
		// overlap ticks or labels already painted there.
		g.fillRect(0, 0, 45, 61);
		
		g.setColor( new Color( 0x000000 ));
		String locationString = new String();
		locationString += "X: ";
		locationString += loc.x;
		g.drawString(locationString, 0, 45);
		locationString = "Y: ";
		locationString += loc.y;
		g.drawString(locationString, 0, 60);
		
		g.setColor( new Color( 0x00ff0000 ));
		if ( this.vertical ) {
			// Maps the data value back to pixels; the integer truncation in the earlier division
			// snaps the red line to whole data units.
			myY = (int)((loc.y * this.zoomFactor) + this.dataMaskPosition.y);
			g.drawLine(0, 		myY, 
					  this.getWidth(), myY);
		} else {
			myX = (int)((loc.x * this.zoomFactor) + this.dataMaskPosition.x);
			g.drawLine( myX, 0, myX, this.getHeight());
		}
    } 
}
