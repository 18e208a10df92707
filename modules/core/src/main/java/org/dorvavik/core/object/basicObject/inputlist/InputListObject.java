/*
 * Holds the settings of a list widget (item count, item height, list mode, visible item counts,
 * scroll bar width, preview value) and paints a preview of it. Setters store the value and repaint
 * only when the cached dimension is nonzero. Setters that change height compute a "tempSize" whose
 * width is the current width and whose height is visible items times item height plus two border
 * thicknesses, then fire a "Temp Size" property change with the old and new values. The mode
 * string chooses the visible count: "Normal" uses the normal count and "Editable" uses the editing
 * count. paint draws the background, image and border, then a dashed orange outline for each
 * visible item row.
 */
package org.dorvavik.core.object.basicObject.inputlist;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.util.Vector;

import org.dorvavik.core.object.AppBaseDDO;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.core.project.types.BorderStateProfileType;

/**
 * List object that paints its background, border and the outlines of the
 * visible list items.
 * 
 */
public final class InputListObject extends AppBaseDDO
{
	public final static String OBJECT_NAME = "List";
	private final static Dimension DEFAULT_SIZE = new Dimension(106, 96);
	/**
	 * Mode values are compared with equals and in the paint switch, so any other string draws no
	 * item rows in paint.
	 */
	private static final String LISTMODEEDITABLE = "Editable";
	private static final String LISTMODENONEDITABLE = "Normal";
	private int numberOfItems;
	private int itemSize;
	private String listItemMode;
	private int visibleItemsNormal;
	private int visibleItemsEditing;
	private int scrollBarWidth;
	private int previewValue;
	/**
	 * Height is what the list needs for the current mode; width follows the component's size.
	 * Starts null, so the first "Temp Size" event has a null old value.
	 */
	private Dimension tempSize;

	/**
	 * Create a new InputListObject
	 * 
	 * @param initParent
	 *            Parent object
	 */
	public InputListObject(final AbstractSingularObject initParent)
	{
		super(initParent);
		// Defaults must be in place before setSize, because the overridden setSize fires a
		// property change.
		setDefaults();
		setSize(getSceneAdaptedSize(DEFAULT_SIZE));
		// Caches the size; the setters test it for zero before recomputing or repainting.
		this.dimension = getSize();
		this.widgetLocationOffset = new Point(0, 0);
	}

	/**
	 * Sets the default property values.
	 * 
	 */
	private void setDefaults()
	{
		final int NUMBER_OF_ITEMS = 15;

		this.borderStateProfileType = new BorderStateProfileType();
		final Vector<Color> newBorderColors = new Vector<Color>();
		newBorderColors.add(new Color(0, 0, 0));
		newBorderColors.add(new Color(255, 0, 0));
		newBorderColors.add(new Color(255, 255, 255));
		objectBorderState = "Disabled";
		this.numberOfItems = NUMBER_OF_ITEMS;
		backGroundColor = new Color(255, 255, 255);
		borderThickness = 5;
		drawBorder = true;
		listItemMode = LISTMODENONEDITABLE;
		itemSize = 30;
		previewValue = 1;
		scrollBarWidth = 10;
		transparency = false;
		transparentBorderColor = new Color(0, 0, 255);
		visibleItemsEditing = 1;
		visibleItemsNormal = 3;
	}

	/**
	 * Sets the size of the object and updates the temp size, firing a
	 * "Temp Size" property change.
	 */
	@Override
	public void setSize(int width, int height)
	{
		super.setSize(width, height);
		final Dimension oldTempSize = tempSize;
		// Width comes from getSize after the super call, while height is the requested value, not
		// the item-based height.
		this.tempSize = new Dimension((int)getSize().getWidth(), height);
		firePropertyChange("Temp Size", oldTempSize, tempSize);
	}

	// ------------ Getters and setters -------------------- //

	public int getNumberOfListItems()
	{
		return this.numberOfItems;
	}

	public void setNumberOfListItems(final int newNumberOfItems)
	{
		// Only a changed value triggers a repaint.
		if (this.numberOfItems != newNumberOfItems)
		{
			this.numberOfItems = newNumberOfItems;
			if ((0 != dimension.width) || (0 != dimension.height))
			{
				repaint();
			}
		}
	}

	public int getItemSize()
	{
		return this.itemSize;
	}

	public void setItemSize(final int newItemSize)
	{
		// There is no equality check, so setting the same size still recomputes and fires when the
		// dimension is nonzero.
		this.itemSize = newItemSize;
		int bdrThickness = this.borderThickness;
		// A hidden border adds nothing; e.g. Normal mode, 3 items of 30 and border 5 gives
		// 3*30+10=100, or 90 when no border is drawn.
		if (!drawBorder)
			bdrThickness = 0;
		if ((0 != dimension.width) || (0 != dimension.height))
		{
			// Any mode other than "Normal" uses the editing count here.
			final int height = (this.listItemMode.equals(LISTMODENONEDITABLE) ? this.visibleItemsNormal
			        : this.visibleItemsEditing) * this.itemSize + (2 * bdrThickness);
			final Dimension oldTempSize = tempSize;
			this.tempSize = new Dimension((int)getSize().getWidth(), height);
			firePropertyChange("Temp Size", oldTempSize, tempSize);
			repaint();
		}
	}

	public String getListItemMode()
	{
		return this.listItemMode;
	}

	public void setListItemMode(final String newInputListMode)
	{
		if (this.listItemMode.equals(newInputListMode) == false)
		{
			this.listItemMode = newInputListMode;
			if ((0 != dimension.width) || (0 != dimension.height))
			{
				int height = 0;
				if (this.listItemMode.equals(LISTMODENONEDITABLE))
				{
					// Adds 2 * borderThickness whether or not the border is drawn; e.g. the
					// defaults switched to Editable give 1*30+10=40.
					height = this.visibleItemsNormal * this.itemSize + (2 * this.borderThickness);
				}
				else
				{
					height = this.visibleItemsEditing * this.itemSize + (2 * this.borderThickness);
				}

				final Dimension oldTempSize = tempSize;
				this.tempSize = new Dimension((int)getSize().getWidth(), height);
				firePropertyChange("Temp Size", oldTempSize, tempSize);
				repaint();
			}

		}
	}

	public int getVisibleItemNormal()
	{
		return this.visibleItemsNormal;
	}

	public void setVisibleItemNormal(final int newVisibleItemsNormal)
	{
		this.visibleItemsNormal = newVisibleItemsNormal;
		// Height is recomputed only in Normal mode; in Editable mode the value is just stored.
		if (((0 != dimension.width) || (0 != dimension.height)) && (this.listItemMode.equals(LISTMODENONEDITABLE)))
		{
			final int height = this.visibleItemsNormal * this.itemSize + (2 * this.borderThickness);
			final Dimension oldTempSize = tempSize;
			this.tempSize = new Dimension((int)getSize().getWidth(), height);
			firePropertyChange("Temp Size", oldTempSize, tempSize);
			repaint();
		}
	}
	
	public Dimension getTempSize()
	{
		return this.tempSize;
	}

	public int getVisibleItemEditing()
	{
		return this.visibleItemsEditing;
	}

	public void setVisibleItemEditing(final int newVisibleItemsEditing)
	{
		if (this.visibleItemsEditing != newVisibleItemsEditing)
		{
			this.visibleItemsEditing = newVisibleItemsEditing;
			// Height is recomputed only in Editable mode, and only when the count actually
			// changes.
			if (((0 != dimension.width) || (0 != dimension.height)) && (this.listItemMode.equals(LISTMODEEDITABLE)))
			{
				int height =  this.visibleItemsEditing * this.itemSize +  (2 * this.borderThickness);
				final Dimension oldTempSize = tempSize;
				this.tempSize = new Dimension((int)getSize().getWidth(), height);
				firePropertyChange("Temp Size", oldTempSize, tempSize);
				repaint();
			}
		}
	}

	public int getScrollBarWidth()
	{
		return this.scrollBarWidth;
	}

	public void setScrollBarWidth(final int newScrollBarWidth)
	{
		// Scroll bar width only triggers a repaint; nothing here derives a size from it.
		if (this.scrollBarWidth != newScrollBarWidth)
		{
			this.scrollBarWidth = newScrollBarWidth;
			if ((0 != dimension.width) || (0 != dimension.height))
			{
				repaint();
			}
		}
	}

	public int getPreviewValue()
	{
		return this.previewValue;
	}

	public void setPreviewValue(final int newPreviewValue)
	{
		if (this.previewValue != newPreviewValue)
		{
			this.previewValue = newPreviewValue;
			if ((0 != dimension.width) || (0 != dimension.height))
			{
				repaint();
			}
		}
	}

	// ------------ Paint -------------------- //

	@Override
	public void paint(final Graphics g)
	{
		if (this.isReadyForPaint())
		{
			final Graphics2D g2D = (Graphics2D)g;
			final int startX = this.widgetLocationOffset.x;
			final int startY = this.widgetLocationOffset.y;
			int width = 0;
			int height = 0;
			int visibleItems = 0;
			// One-pixel stroke with 4-pixel dashes and 4-pixel gaps, used for the placeholder
			// outline and the item rows.
			Stroke dashedStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1.0f, new float[] {
			        4.0f, 4.0f, 4.0f, 4.0f }, 0.0f);

			// Refreshes the cached dimension on every paint, so the setters' zero-size checks see
			// the latest size.
			this.dimension = getSize();
			width = (int)this.dimension.width;
			height = (int)this.dimension.height;

			switch (this.listItemMode)
			{
				case LISTMODENONEDITABLE:
					visibleItems = this.visibleItemsNormal;
					break;
				case LISTMODEEDITABLE:
					visibleItems = this.visibleItemsEditing;
					break;
			}

			// Transparent
			if (this.transparency == true) 
			{
				// Transparent mode skips the background fill and lets the parent show through
				// under the optional image.
				setOpaque(false);
				if ((backGroundImage != null) && (backGroundImage.getImage() != null))
				{
					g.drawImage(backGroundImage.getImage(), this.widgetLocationOffset.x, this.widgetLocationOffset.y, width,
					        height, null);
				}

				// Border
				if ((drawBorder))
				{
					drawBorder(g);
				}
				else
				{
					// Draw border as dashed line
					g2D.setStroke(dashedStroke);
					// Width minus one and height minus one keep the one-pixel outline inside the
					// component's bounds.
					g2D.drawRect(startX, startY, width - 1, height - 1);
				}
			}
			else
			{
				// Background
				g.setColor(backGroundColor);
				g.fillRect(this.widgetLocationOffset.x, this.widgetLocationOffset.y, width, height);
				if ((backGroundImage != null) && (backGroundImage.getImage() != null))
				{
					g.drawImage(backGroundImage.getImage(), this.widgetLocationOffset.x, this.widgetLocationOffset.y, width,
					        height, null);
				}

				// Border
				if ((drawBorder))
				{
					drawBorder(g);
				}
			}

			// draw items
			for (int i = 0; i < visibleItems; i++)
			{
				// The stroke and colour are set again on each pass because drawBorder may have
				// changed the graphics state.
				g2D.setStroke(dashedStroke);
				g.setColor(Color.ORANGE);
				int borderThicknessTmp = 0;
				if (drawBorder)
					borderThicknessTmp = this.borderThickness;
				// Rows start at the border thickness rather than the location offset; e.g. border
				// 5, item height 30, row i=2 gives y=2*30+5=65 and width minus 10.
				g.drawRect(borderThicknessTmp, (i * this.itemSize) + borderThicknessTmp, width - (2 * borderThicknessTmp),
				        this.itemSize);
			}
		}
	}
}
