/*
 * Renders a bit-layout table in which each cell is a VCMCellLabel showing one bit (or one
 * delimiter position) of a mapped message. For each cell, the renderer computes a bit index from
 * the row, the column and the current MappingType, then looks that index up in a shared map of
 * VCMCellData. Column 0 becomes a row header. Cells with no entry get default styling, with length
 * boundary lines taken from the protocol rules. Mapped cells get a name or bit text, LSB/MSB
 * markers, an info icon, a tooltip and a matte border whose sides are picked so the cells of one
 * variable read as one outlined block. The map and rules come from the constructor or setCells,
 * and setMappingType must be called before any non-header cell is rendered.
 */
package org.dorvavik.mappingvcm.support.gui;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

import org.dorvavik.core.common.BaseObject.InfoType;
import org.dorvavik.core.communication.handler.api.IProtocolHandler;
import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject;
import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject.MappingType;
import org.dorvavik.core.communication.mappingobjects.AbstractVariableMapping;
import org.dorvavik.mappingvcm.data.CANopenProtocolRules;
import org.dorvavik.mappingvcm.data.J1939ProtocolRules;
import org.dorvavik.mappingvcm.data.ProtocolRules;
import org.dorvavik.mappingvcm.gui.VCMCellData;
import org.dorvavik.utilities.ui.DorvavikUIManager;

/**
 * The renderer only configures labels passed in as cell values; it does not create them.
 */
public class VCMMultiCellRenderer extends DefaultTableCellRenderer {
	
	private static final long serialVersionUID = 2440046619932791986L;
	/**
	 * Keyed by the bit index produced by calcCellLocation; it may be null, in which case rendering
	 * falls back to returning this renderer.
	 */
	private HashMap<Integer, VCMCellData> cells;
	/**
	 * May be null; setDefaultBorderAndBackground then greys every unmapped cell and draws no
	 * length borders.
	 */
	private ProtocolRules protocolRules; 
	/**
	 * Switched on in calcCellLocation, so it must be non-null before any cell outside column 0 is
	 * rendered; a switch on a null enum throws NullPointerException.
	 */
	private MappingType mappingType;
	
	public VCMMultiCellRenderer(HashMap<Integer, VCMCellData> cells, ProtocolRules protocolRules){

		this.cells = cells;
		this.protocolRules = protocolRules;
	}
	
	
	public void setMappingType(MappingType mappingType){
		this.mappingType = mappingType;
	}
	
	/**
	 * A null map is rejected and the previous map and rules are kept; a null protocolRules is
	 * accepted.
	 */
	public boolean setCells(HashMap<Integer, VCMCellData> cells, ProtocolRules protocolRules){
		
		if (cells == null)
			return false;
		
		this.cells = cells;
		this.protocolRules = protocolRules;
		return true;
	}
	
	public VCMCellData getCellData(int row, int column){
		
		VCMCellData cellData = null;
		// The argument order is swapped on purpose, because calcCellLocation takes column first.
		// For column 0 this looks up key 0, and for a negative row or column it looks up key -1.
		int cellIndex = calcCellLocation(column, row);
		
		if (cells != null)
			cellData = cells.get(cellIndex);
		
		return cellData;
	}
	
	public VCMCellData getCellData(int cellIndex){
		  
		VCMCellData cellData = null; 
		
		  if (cells != null)
			  cellData = cells.get(cellIndex);
		  
		  return cellData;
	  }

	
	/**
	 * Bits are numbered from 1 and each row holds one byte. For Little_Endian and No_Mapping, row
	 * 1 column 1 gives 8 + 8 = 16 and column 8 gives 9, so the highest bit is on the left. For
	 * Big_Endian, row 0 column 1 gives 1. For Delimiter, the column is ignored and row 2 gives 3.
	 * Any other type leaves -1.
	 */
	private int calcCellLocation(int column, int row){
		
		int cellNumber = -1;
		 
		if (column < 0 || row < 0)
			return cellNumber;
		
		 // The row header column always maps to 0, whatever the mapping type.
		 if (column == 0){
			cellNumber = 0;
		}else{
			
			switch (mappingType) {
			case No_Mapping:
			case Little_Endian:		cellNumber = row*8 + (9 - column);		break;
			case Big_Endian:		cellNumber = row*8 + (column);			break;
			case Delimiter:			cellNumber = row + (1);					break;
			default:	break;
			}
		}
		 
		 
		 return cellNumber;
	}
	
	  /**
	   * 
	   * This method updates the Cells in the actual Cell Array.
	   * 
	   * @param updatedCells
	   * 
	   */
	public boolean updateCells(HashMap<Integer, VCMCellData> updatedCells){
		
		// This merges into the current map object, so a caller holding the same map sees the
		// change. Duplicate keys are overwritten, and updatedCells must not be null because
		// HashMap.putAll rejects null.
		if (cells != null){
			cells.putAll(updatedCells);
			return true;
		}
		
		return false;
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		
		// If the value is not a VCMCellLabel or no map is set, an error is printed and the
		// unconfigured renderer itself is returned.
		if ((value instanceof VCMCellLabel) && (cells != null)) {
			
			int cellIndex = calcCellLocation(column, row);
			
			VCMCellLabel cellLabel = (VCMCellLabel) value;
			// Set the bit index of the cell
			cellLabel.setBitIndex(cellIndex);
			// Clears any icon left from an earlier render of the same label before the cell is
			// restyled.
			cellLabel.setInfoImageType(InfoType.None, "");
		
			if (column == 0){
				
				setRowHeaderText(cellLabel, row, cellIndex);
				
			}else { // Cell not in RowHeader
				
				VCMCellData currentCell;
			    currentCell = cells.get(cellIndex);
			    
			    if (currentCell == null){
			    	
			    	setDefaultCell(cellLabel, row, cellIndex);
			    	
			    } else { // Cell is in available Array
			    	
			    	cellLabel.setCellData(currentCell);
				    int cellBit = currentCell.getBit();
				    AbstractVariableMapping  cellVarMapping = currentCell.getVariableMapping();
			 
				    if (cellVarMapping == null){
				    	
				    	// The label keeps its cell data, but its text, colours, border and tooltip
				    	// are not set for this cell.
				    	System.err.println("VCMMultiCellRenderer::getTableCellRendererComponent() => ERROR: Did not find Variable Mapping for cell ("+row+", "+column+")");
				    	
				    } else { // Cell has a valid variable mapping
				    
				    	boolean isLittleEndian = (mappingType == MappingType.Little_Endian);
				    		
				    	int cellVarMappingLSB = 0;
				    	int cellVarMappingMSB = 0;
				    	
				    	// For any layout other than Little_Endian, LSB and MSB are read the other
				    	// way round. The edge tests below can then compare against the same two
				    	// names in every layout.
				    	if (isLittleEndian){
				    		cellVarMappingLSB = currentCell.getVariableMapping().getLsb();
				    		cellVarMappingMSB = currentCell.getVariableMapping().getMsb();
				    	}else{
				    		cellVarMappingLSB = currentCell.getVariableMapping().getMsb();
				    		cellVarMappingMSB = currentCell.getVariableMapping().getLsb();
				    	}
				    	
				    	// For delimiter mappings, both ends collapse onto the single delimiter
				    	// position, so only the both-ends-equal case can fully outline a cell of a
				    	// one-byte variable.
				    	if (mappingType == MappingType.Delimiter){
				    		cellVarMappingLSB = currentCell.getVariableMapping().getDelimiterPosition();
				    		cellVarMappingMSB = cellVarMappingLSB;
				    	}
				    	
			// === Cell Value Configuration === //
				    	
				    	setAttention(cellLabel, currentCell);
				    	setMSBAndLSBInfoText(cellLabel, currentCell);
				    	setToolTipForVariableMapping(cellVarMapping, cellBit, cellLabel);
			
			// === Determine Border Configuration === //
				    	
					    boolean drawBorderOfMappedCell = true;
					    // setLayout takes its arguments in the order top, left, bottom, right.
					    // That is the same order createMatteBorder uses in setVarMappingBorder.
					    VCMBorderLayout layout = new VCMBorderLayout(false, false, false, false);
					    
					    // In a single row, cells strictly between the two ends get top and bottom
					    // lines, a one-bit variable gets all four, and each end cell adds the side
					    // line that closes the block. Which side that is depends on byte order.
					    if (cellVarMapping.getLength() <= 8){ // Mapped Variable will be in one byte
					    
					    	if ((cellBit > cellVarMappingLSB) && (cellBit < cellVarMappingMSB)){
						    	
						    	layout.setLayout(true, false, true, false);
		
						    }else if ((cellBit == cellVarMappingLSB) && (cellBit == cellVarMappingMSB)){
						    	
						    	layout.setLayout(true, true, true, true);
		
						    }else if(cellBit == cellVarMappingLSB){
						    	
						    	if (isLittleEndian){
						    		layout.setLayout(true, false, true, true);
						    	}else{
						    		layout.setLayout(true, true, true, false);
						    	}
						    	
						    }else if (cellBit == cellVarMappingMSB){
						    	
						    	if (isLittleEndian){
						    		layout.setLayout(true, true, true, false);
						    	}else{
						    		layout.setLayout(true, false, true, true);
						    	}
						    }
					    } else {	// Mapped Variable will be in multiple bytes
					    	
					    	// The cell lies within 8 bits of both ends. A bit with remainder 0
					    	// modulo 8 sits in column 1 for Little_Endian and column 8 for
					    	// Big_Endian, and a bit with remainder 1 sits in the opposite column.
					    	// So only a row-edge cell gets a side line, there where the variable
					    	// wraps to the next row.
					    	if( (cellBit - 8) < cellVarMappingLSB && (cellBit + 8) > cellVarMappingMSB){
					    											
					    		if (cellBit % 8 == 0){
						    	
					    			if (isLittleEndian){
					    				layout.setLayout(true, true, true, false);
					    			}else{
					    				layout.setLayout(true, false, true, true);
					    			}
						    			
					    		}else if (cellBit % 8 == 1){
						    			
					    			if (isLittleEndian){		// LittleEndian
					    				layout.setLayout(true, false, true, true);
					    			}else{
					    				layout.setLayout(true, true, true, false);
					    			}
					    		}else{
					    			
					    			layout.setLayout(true, false, true, false);
					    		}
					    		
					    	}else if ( (cellBit - 8) >= cellVarMappingLSB && (cellBit + 8) <= cellVarMappingMSB){
					    		
					    		if (cellBit % 8 == 0){
					    			
					    			if (isLittleEndian){
					    				layout.setLayout(false, true, false, false);
					    			}else{
					    				layout.setLayout(false, false, false, true);
					    			}
					    		}else if (cellBit % 8 == 1){
					    			
					    			if (isLittleEndian){
					    				layout.setLayout(false, false, false, true);	
					    			}else{
					    				layout.setLayout(false, true, false, false);
					    			}
					    		}
					    		
					    	}else if ((cellBit - 8) < cellVarMappingLSB && cellBit != cellVarMappingMSB){
					    		
					    		if (cellBit == cellVarMappingLSB){
					    			
					    			if (cellBit % 8 == 0){
					    				layout.setLayout(true, true, false, true);
					    			}else if(isLittleEndian){
					    				layout.setLayout(true, false, false, true);
					    			}else{
					    				layout.setLayout(true, true, false, false);
					    			}
					    			
					    		}else{
					    			
					    			if (cellBit % 8 == 0){
						    			
					    				if (isLittleEndian){
						    				layout.setLayout(true, true, false, false);
						    			}else{
						    				layout.setLayout(true, false, false, true);
						    			}
					    				
						    		}else if (cellBit % 8 == 1){
						    			
						    			if  (isLittleEndian){
						    				layout.setLayout(true, false, false, true);
						    			}else{
						    				layout.setLayout(true, true, false, false);
						    			}
						    			
						    		}else{
						    			
						    			layout.setLayout(true, false, false, false);
						    		}
					    		}
					    		
					    	}else if (cellBit + 8 > cellVarMappingMSB){
					    		
					    		if (cellBit == cellVarMappingMSB){
					    	
					    			if (cellBit % 8 == 1){
					    				layout.setLayout(false, true, true, true);
					    			}else if(isLittleEndian){
					    				layout.setLayout(false, true, true, false);
					    			}else{
					    				layout.setLayout(false, false, true, true);
					    			}
					    		}else{
					    			
					    			if (cellBit % 8 == 1){
						    			
						    			if (isLittleEndian){
						    				layout.setLayout(false, false, true, true);
						    			}else{
						    				layout.setLayout(false, true, true, false);
						    			}
						    			
						    		}else if (cellBit % 8 == 0){
						    			
						    			if  (isLittleEndian){
						    				layout.setLayout(false, true, true, false);
						    			}else{
						    				layout.setLayout(false, false, true, true);
						    			}
						    			
						    		}else{
						    			
						    			layout.setLayout(false, false, true, false);
						    		}
					    			
					    		}
					    	}else{
					    		
					    		drawBorderOfMappedCell = false;
					    	}
					    }
			    
			            
			            // Mapped cells take their colours from their VCMCellData, so styling is
			            // set per cell and not per variable.
			            if (drawBorderOfMappedCell){
			            	
				            cellLabel.setBackground(currentCell.getBackground());
				            cellLabel.setForeground(currentCell.getForeground());
				            setVarMappingBorder(cellLabel, layout, currentCell);
			            }
				    }
		
			    } // Cell is in available Array
			} // Cell not in RowHeader
		 
			return cellLabel;
		} else {
			System.err.println("VCMMultiCellRendere::getTableCellRendererComponent() => NULLPointerException");
			return this;
		}
	}

	/**
	 * The label is one-based, so row 0 is shown as "Byte 1" or "Delimiter No. 1". If the theme has
	 * no row header border colour, the border is left untouched.
	 */
	private void setRowHeaderText(VCMCellLabel cellLabel, int row,int cellIndex) {
		
		if (mappingType == MappingType.Delimiter){
			cellLabel.setText("<html>Delimiter No. " + (row + 1) + "</html>");
		}else{
			cellLabel.setText("<html>Byte " + (row + 1) + "</html>");
		}
		
		cellLabel.setBackground(DorvavikUIManager.getDefault().getColor( "vcmCellRowHeaderBackground"));
		
		Color rowHeaderBorderColor = DorvavikUIManager.getDefault().getColor("vcmCellRowHeaderBorderColor");
		if (rowHeaderBorderColor != null)
			cellLabel.setBorder(BorderFactory.createLineBorder(rowHeaderBorderColor));
		cellLabel.setHorizontalAlignment(CENTER);
		cellLabel.setVerticalAlignment(CENTER);
		
	}
	
	/**
	 * Unlike the border code, this uses getLsb and getMsb as stored, without the byte-order swap.
	 * A constant is shown as uppercase hex, so 255 becomes "Const: 0xFF". Inner bits show only
	 * their number, leaving the name on the end cells.
	 */
	private void setMSBAndLSBInfoText(VCMCellLabel cellLabel, VCMCellData cell){
	
		AbstractVariableMapping varMapping = cell.getVariableMapping();
		
		if (varMapping != null){
			
			// variable name or constant text
			String varName = varMapping.getVariableName();			
			if (varMapping.getIsConstant())
				varName = "Const: 0x" + Long.toHexString(varMapping.getConstantvalue()).toUpperCase();
			
			if (mappingType == MappingType.Delimiter){
				
				int delimiterCount = cell.getVariableMapping().getDelimiterPosition();
				
				cellLabel.setText("<html>" + delimiterCount + " " + varName + "</html>");
				
			}else{
				
				int cellBit = cell.getBit();
				int lsbVarMapping = varMapping.getLsb();
				int msbVarMapping = varMapping.getMsb();
	
				if (cellBit == lsbVarMapping && cellBit == msbVarMapping){
					
					cellLabel.setText("<html>" + varName + "<br>" + cellBit + "</html>");
				}else if (cellBit == lsbVarMapping){
					
					cellLabel.setText("<html>" + varName + "<br>" + cellBit + "<b> LSB </b></html>");
					
				}else if (cellBit == msbVarMapping){
					
					cellLabel.setText("<html>" + varName + "<br> " + cellBit + "<b> MSB </b></html>");
				}else{
					
					cellLabel.setText("<html><br>" + cellBit + "</html>");
				}
			}
		}
		
	}
		
	/**
	 * Nothing is set when the mapping has no mapping object. A warning block is added whenever
	 * info is not None. For Error, the tooltip is only that block.
	 */
	private void setToolTipForVariableMapping(AbstractVariableMapping cellVarMapping, int cellBit, VCMCellLabel cellLabel){
		
		if (cellVarMapping != null){
			
			AbstractMappingObject mappingObject = cellVarMapping.getMappingObject();
			if (mappingObject == null)
				return;
			
			InfoType info = cellVarMapping.getInfo();
			String  mappingHint = "";
			
			if (info != InfoType.None){
				
				mappingHint = "-------------------------------" +
							   "<br><b>" + info.name() + ":</b><br>" 
								+ cellVarMapping.getWarningDisplayMessage() + 
								 "<br>-------------------------------<br>";
			}
			
			if (info != InfoType.Error){
				
				// The delimiter-based check is made on the mapping object, not on the renderer's
				// mappingType field.
				if (mappingObject.isDelimiterBasedMapping()){
					
				 	cellLabel.setToolTipText("<html><PRE>" +
				 					"<b>Variable Name:</b>\t" +
				 					cellVarMapping.getVariableName() + "  <br>" +
				 					"<b>Group:</b>\t\t" +
				 					cellVarMapping.getGroupName() + 
				 					 "<br>-------------------------------<br>" +
				 					 "<b>Delimiter Position:</b>\t" +
				 					 cellVarMapping.getDelimiterPosition() + "<br>" +
				 					 	mappingHint +
								 "</PRE></html>");
			 	 
				}else{
					
					IProtocolHandler.ProtocolType protocolType = mappingObject.getProtocolType();
					// CANopen is tested before the constant check, so a CANopen constant gets the
					// variable-style tooltip without its value. Hex values here are left in
					// lowercase.
					if (protocolType == IProtocolHandler.ProtocolType.PROTOCOL_CANOPEN){
					 	cellLabel.setToolTipText("<html><PRE>" +
			 					"<b>Variable Name:</b>\t" +
			 					cellVarMapping.getVariableName() + "  <br>" +
			 					 "-------------------------------<br>" +
			 					"<b>Group:</b>\t\t" +
			 					cellVarMapping.getGroupName() + "<br>" +
			 					 "<b>Length:</b>\t\t" +
			 					 cellVarMapping.getLength() + "<br>" +
			 					 "-------------------------------<br>" +
			 					 "<b>Bit Index:</b>\t" +
			 					 cellBit + "<br>" +
			 					 	 	mappingHint +
							 "</PRE></html>");
					
					}else if (cellVarMapping.getIsConstant()){
		
				 	cellLabel.setToolTipText("<html><PRE>" +
				 					"<b>Constant</b><br>-------------------------------<br>" +
				 					"<b>Constant Value:</b>\t0x" +
				 					Long.toHexString(cellVarMapping.getConstantvalue()) + "<br>" +
				 					"<b>Mask:</b>\t\t0x" +
				 					Long.toHexString(cellVarMapping.getMask()) + "<br>" +
				 					 "-------------------------------<br>" +
				 					 "<b>Bit Index:</b>\t" +
				 					 cellBit + "<br>" +
				 						mappingHint +
								 "</PRE></html>");
				 	
					}else{ 
					
						cellLabel.setToolTipText("<html><PRE>" +
					 					"<b>Variable Name:</b>\t" +
					 					cellVarMapping.getVariableName() + "  <br>" +
					 					"-------------------------------<br>" +
					 					"<b>Group:</b>\t\t" +
					 					cellVarMapping.getGroupName() + "<br>" +
					 					 "<b>Length:</b>\t\t" +
					 					 cellVarMapping.getLength() + "<br>" +
					 					 "<b>Mask:</b>\t\t0x" +
					 					 Long.toHexString(cellVarMapping.getMask()) + "<br>" +
					 					 "<b>Offset:</b>\t\t" +
					 					 cellVarMapping.getOffset1() + "<br>" +
					 					 "<b>Shift X Bits:</b>\t" +
					 					 cellVarMapping.getShiftXBits() + "<br>" +
					 					 "<b>Scale:</b>\t\t" +
					 					 cellVarMapping.getScale() + "<br>" +
					 					 "<b>Offset2:</b>\t" +
					 					 cellVarMapping.getOffset2() + "<br>" +
					 					 "<b>Signed:   </b>\t" +
					 					 cellVarMapping.getSigned() +
					 					 "<br>-------------------------------<br>" +
					 					 "<b>Bit Index:</b>\t" +
					 					 cellBit + "<br>" +
					 					 	 	mappingHint +
									 "</PRE></html>");
				 	}
				}
			}else{	// Variable Mapping has errors
				
				cellLabel.setToolTipText("<html>" + mappingHint);
			}
		}
	}
	
	/**
	 * The info icon is shown only on the cells at the LSB or the MSB, using the raw, unswapped
	 * values. All other cells keep the cleared icon.
	 */
	private void setAttention(VCMCellLabel cellLabel, VCMCellData cell){
		
		AbstractVariableMapping varMapping = cell.getVariableMapping();
		cellLabel.setInfoImageType(InfoType.None, "");
		
		if (varMapping != null){
			
			int cellBit = cell.getBit();
			int lsbVarMapping = varMapping.getLsb();
			int msbVarMapping = varMapping.getMsb();
			
			if (cellBit == lsbVarMapping || cellBit == msbVarMapping ){
				
				cellLabel.setInfoImageType(varMapping.getInfo(), varMapping.getInfoMessage());
			}
			
		}	
		
	}
	
	/**
	 * Unmapped cells show their bit index. In a delimiter tooltip, row + 1 is the same number as
	 * the index.
	 */
	private void setDefaultCell(VCMCellLabel cellLabel, int row, int cellIndex){
		
		//**** Default cell ****//
		cellLabel.setText("<html><br>" + cellIndex + "</html>");

		if (mappingType == MappingType.Delimiter){
			cellLabel.setToolTipText("Delimiter Position: " + (row+1));
		}else{
			cellLabel.setToolTipText("Bit index: " + cellIndex);
		}
		
		// The theme colour is copied into a plain opaque Color built from its RGB value, because
		// the Color(int) constructor ignores alpha.
		Color newBGColor = new Color(UIManager.getColor("Table.background").getRGB());
		
		cellLabel.setBackground(newBGColor);
		cellLabel.setForeground(UIManager.getColor("TextField.foreground"));
		
		// setDefaultBorderAndBackground reads the index back from the label, so it must be set
		// before that call.
		cellLabel.setBitIndex(cellIndex);
	
		setDefaultBorderAndBackground(cellLabel);
	}
	
	/**
	 * A side gets the cell's border width only when its layout flag is set. For example, width 2
	 * with top and bottom set gives a matte border of 2, 0, 2, 0.
	 */
	private void setVarMappingBorder(VCMCellLabel labelCell, VCMBorderLayout borderLayout, VCMCellData vcmCell){
		
		int borderWidth = vcmCell.getBorderWidth();
		Color borderColor = vcmCell.getBorderColor();
		
		int topWidth = borderLayout.topBorder ? borderWidth : 0 ;
		int leftWidth = borderLayout.leftBorder ? borderWidth : 0;
		int bottomWidth = borderLayout.bottomBorder ? borderWidth : 0;
		int rightWidth = borderLayout.rightBorder ? borderWidth : 0;
		
		labelCell.setBorder(BorderFactory.createMatteBorder(topWidth, leftWidth, bottomWidth, rightWidth, borderColor));
	}
	
	private void setDefaultBorderAndBackground(VCMCellLabel cellLabel){
		
		// Without protocol rules, every unmapped cell is greyed and has no border.
		if (protocolRules == null){
			
		 	cellLabel.setBorder(null);
			cellLabel.setBackground(Color.LIGHT_GRAY);
			cellLabel.setForeground(Color.GRAY);
			
		} else {
		// We can set the borders now.
		
		int maxLength = protocolRules.getLength(false);
		// With a maximum length of 64, bits 1–56 get no border and bits 57–64 get a bottom line.
		// Bits 65–72 get the matching top line, a grey background and grey text, and later bits
		// are greyed without a line. The line between 64 and 65 is thus drawn from both sides.
		int bitIndex =  cellLabel.getBitIndex();
		
		// Delimiter and CANopen mappings get no length borders
		if (mappingType == MappingType.Delimiter || protocolRules == null || protocolRules instanceof CANopenProtocolRules){
			cellLabel.setBorder(null);
		} else if (bitIndex <= maxLength - 8) {
			
			cellLabel.setBorder(null);
			
		} else if( (bitIndex > maxLength - 8) && (bitIndex <= maxLength )){
			
			cellLabel.setBorder(BorderFactory.createMatteBorder(0, 0, 2, 0, Color.DARK_GRAY));
			
		} else if (bitIndex <= (maxLength + 8) && bitIndex > maxLength) {
			
			cellLabel.setBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, Color.DARK_GRAY));
			cellLabel.setBackground(new Color(230,230,230,255));
			cellLabel.setText("<html><font color=\"#909090 \" >"+cellLabel.getBitIndex()+"</font></html>");
			
		} else {
			
			cellLabel.setBorder(null);
			cellLabel.setBackground(new Color(230,230,230,255));
			cellLabel.setText("<html><font color=\"#909090 \" >"+cellLabel.getBitIndex()+"</font></html>");
		}
	  }
	}
	
	/**
	 * Holds four side flags. The constructor and setLayout both take them as top, left, bottom,
	 * right, not in field order.
	 */
	class VCMBorderLayout {
		
		public boolean topBorder;
		public boolean bottomBorder;
		public boolean leftBorder;
		public boolean rightBorder;
	
		VCMBorderLayout(boolean top, boolean left, boolean bottom, boolean right){
			
			topBorder = top;
			bottomBorder = bottom;
			leftBorder = left;
			rightBorder = right;
			
		}
		
		public void setLayout(boolean top, boolean left, boolean bottom, boolean right){
			
			topBorder = top;
			bottomBorder = bottom;
			leftBorder = left;
			rightBorder = right;
		}
	}
	
	/**
	 * Applies only to J1939 rules outside delimiter mode. It replaces the label text with "TP
	 * enabled" when getLength(true) exceeds 8; for example, 9 triggers it and 8 does not.
	 */
	private void setTPInformation(VCMCellLabel cellLabel) {
		if (protocolRules != null && mappingType != MappingType.Delimiter && protocolRules instanceof J1939ProtocolRules) {
			
			int maxByteLength = protocolRules.getLength(true);
			if (maxByteLength > 8){
				cellLabel.setText("TP enabled");
			}	
		}
	}
}
