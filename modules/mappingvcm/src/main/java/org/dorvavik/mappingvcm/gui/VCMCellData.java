package org.dorvavik.mappingvcm.gui;

import java.awt.Color;
import java.util.HashMap;

import org.dorvavik.core.communication.mappingobjects.AbstractVariableMapping;

/**
 * VCM Cell Data holds information about a Variable-to-Cell Mapping.
 */
public class VCMCellData {

	/**
	 * Selected cells always use this width, whatever setBorderWidth stored.
	 */
	private static final int SELECTED_BORDER_WIDTH = 4;
	private static final int NORMAL_BORDER_WIDTH = 2;

	/**
	 * Error colors are half-transparent red, so the cell content shows through. The background
	 * alpha is 90 and the border alpha is 128.
	 */
	public static final Color ERROR_BACKGROUND_COLOR = new Color(255, 0, 0,
			90);
	public static final Color ERROR_BORDER_COLOR = new Color(255, 0, 0, 128);
	public static final Color NORMAL_BORDER_COLOR = new Color(102, 102, 102);
	public static final Color SELECTED_BORDER_COLOR = Color.BLACK;

	/** The variable mapping information. */
	private AbstractVariableMapping varMapping;

	/** The absolute bit position this cell represents for its respective message */
	private int bit;

	/** The row. */
	private int row;

	/** The column*/
	private int column;

	/** The cell's background color. */
	private Color backgroundColor;

	/** The cell's foreground color. */
	private Color foregroundColor;

	/** The cell's border color. */
	private Color borderColor;

	/** The cell's border width. */
	private int borderWidth;

	/** The selection status. */
	private boolean isSelected;

	/**
	 * Creates the cells from mapping.
	 *
	 * @param varMap the variable mapping
	 * @param isSelected the selection status
	 *          
	 * @return the hash map
	 */
	public static HashMap<Integer, VCMCellData> createCellsFromMapping(
			AbstractVariableMapping varMap, boolean isSelected) {
		// Keys are absolute bit positions. The map stays empty when the mapping or its mapping
		// object is null.
		HashMap<Integer, VCMCellData> cells = new HashMap<Integer, VCMCellData>();

		if (varMap != null && varMap.getMappingObject() != null) {
			if (varMap.getMappingObject().isDelimiterBasedMapping()) {
				// A delimiter-based mapping yields exactly one cell, at the delimiter position.
				cells.put(varMap.getDelimiterPosition(),
						new VCMCellData(varMap, varMap.getDelimiterPosition(),
								Color.BLACK, true, isSelected));
			} else {
				if (varMap.getMappingObject().isLittleEndian()) {
					// Bits run upward from lsb, e.g. lsb 9 and length 4 give keys 9, 10, 11, 12. A
					// length of 0 gives no cells.
					for (int j = 0; j < varMap.getLength(); j++) {
						cells.put(varMap.getLsb() + j, new VCMCellData(varMap,
								varMap.getLsb() + j, Color.BLACK, false,
								isSelected));
					}

				} else {
					// descending from lsb down to msb
					for (int j = varMap.getLsb(); j >= varMap.getMsb(); j--) {
						// For example, lsb 16 and msb 9 give keys 16 down to 9. If lsb is below
						// msb, no cell is created.
						cells.put(j, new VCMCellData(varMap, j,
								Color.BLACK, false, isSelected));
					}
				}
			}
		}
		return cells;
	}

	/**
	 * The Constructor.
	 *
	 * @param varMap the variable mapping
	 * @param bitPosition the absolute bit position of this cell within the message
	 * @param foreground the foreground
	 * @param isDelimiter whether this cell represents a delimiter
	 * @param isSelected the selection status
	 */
	public VCMCellData(AbstractVariableMapping varMap, int bitPosition,
			Color foreground, boolean isDelimiter,
			boolean isSelected) {
		this.varMapping = varMap;
		this.bit = bitPosition;

		// Bit positions are 1-based, 8 per row: bit 1 is row 0 column 0, bit 8 is row 0 column 7,
		// bit 9 is row 1 column 0.
		this.row = (bitPosition - 1) / 8;
		
		// Delimiter cells always sit in column 0, whatever their bit position.
		if (isDelimiter){
			this.column = 0;
		} else {
			this.column = (bitPosition - 1) % 8;
		}

		// The background is copied from the mapping once, so later color changes on the mapping
		// are not picked up. varMap must not be null here.
		this.backgroundColor = varMap.getBackroundColor();
		this.foregroundColor = foreground;

		this.borderColor = NORMAL_BORDER_COLOR;
		this.borderWidth = NORMAL_BORDER_WIDTH;
		this.isSelected = isSelected;
	}

	/**
	 * Gets the variable mapping.
	 *
	 * @return the variable mapping
	 */
	public AbstractVariableMapping getVariableMapping() {
		return varMapping;
	}

	/**
	 * Gets the absolute bit postion of the representing cell in its respective message.
	 *
	 * @return the bit position
	 */
	public int getBit() {
		return bit;
	}

	/**
	 * Gets the row.
	 *
	 * @return the row
	 */
	public int getRow() {
		return row;
	}

	/**
	 * Gets the column.
	 *
	 * @return the column
	 */
	public int getColumn() {
		return column;
	}

	/**
	 * Gets the background color depending on error or selection state.
	 *
	 * @return the background
	 */
	public Color getBackground() {
		
		// The error state wins over selection.
		if(varMapping.getHasError())
		{
			return ERROR_BACKGROUND_COLOR;
		}
		//modify the alpha value if this cell is a selection with 128 = 0.5
		if(isSelected){
			// The stored background is left unchanged; only the returned copy is half-transparent.
			return new Color(backgroundColor.getRed(), backgroundColor.getGreen(), backgroundColor.getBlue(), 128);
		}
		
		return backgroundColor;
	}

	/**
	 * Gets the foreground color.
	 *
	 * @return the foreground
	 */
	public Color getForeground() {
		return foregroundColor;
	}

	/**
	 * Sets the variable mapping.
	 *
	 * @param varMapping the new variable mapping
	 */
	public void setCanMessage(AbstractVariableMapping varMapping) {
		// Only the mapping is replaced; bit, row, column and background keep their values.
		this.varMapping = varMapping;
	}

	/**
	 * Sets the bit.
	 *
	 * @param bit the new bit
	 */
	public void setBit(int bit) {
		this.bit = bit;
	}

	/**
	 * Sets the row.
	 *
	 * @param row the new row
	 */
	public void setRow(int row) {
		// Row and column setters do not touch the bit, so they can disagree with it afterwards.
		this.row = row;
	}

	/**
	 * Sets the column.
	 *
	 * @param column the new column
	 */
	public void setColumn(int column) {
		this.column = column;
	}

	/**
	 * Sets the background.
	 *
	 * @param background the new background
	 */
	public void setBackground(Color background) {
		this.backgroundColor = background;
	}

	/**
	 * Sets the foreground.
	 *
	 * @param foreground the new foreground
	 */
	public void setForeground(Color foreground) {
		this.foregroundColor = foreground;
	}

	/**
	 * Precedence is error color, then selection color, then the stored color. The error check is
	 * skipped while the mapping is null.
	 */
	public Color getBorderColor() {
		if (varMapping != null){
			if (varMapping.getHasError()){
				return ERROR_BORDER_COLOR;
			}
		}
		
		if (isSelected){
			return SELECTED_BORDER_COLOR;
		} else{
			return borderColor;
		}
	}
	
	/**
	 * The stored color only shows while the cell is neither in error nor selected.
	 */
	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}
	
	public int getBorderWidth() {
		if (isSelected){
			return SELECTED_BORDER_WIDTH;
		} else{
			return borderWidth;
		}
	}
	
	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
	}


	/**
	 * Gets the selected status.
	 *
	 * @return the selection status
	 */
	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * Sets the selection status of this cell.
	 *
	 * @param isSelected the new selection status
	 */
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	
}
