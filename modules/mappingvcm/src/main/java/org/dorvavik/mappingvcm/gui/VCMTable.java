package org.dorvavik.mappingvcm.gui;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import org.dorvavik.core.communication.handler.api.IProtocolHandler;
import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject;
import org.dorvavik.core.communication.mappingobjects.AbstractVariableMapping;
import org.dorvavik.core.communication.mappingobjects.ConfigureMappingsDlg;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.communication.variables.VariableManagerDlg;
import org.dorvavik.mappingvcm.data.VCMMouseEventHandler;
import org.dorvavik.mappingvcm.data.VCMMouseEventListener;
import org.dorvavik.mappingvcm.data.VCMTableModel;
import org.dorvavik.mappingvcm.data.transfer.VCMTableTransferHandler;
import org.dorvavik.mappingvcm.data.transfer.VCMTransferListener;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * VCMTable is the table component for displaying the mapped variables.
 * It handles the VariableCAN-Mapping actions e.g.:<br>
 * <ul>
 * <li> DRAG+DROP of variables
 * <li> Mouse actions in VariableCAN-Mapping table cells
 * <li> The transfer listener
 * </ul>
 * see {@link VCMTableTransferHandler} for the transfer handling.
 */
public class VCMTable extends JTable implements VCMMouseEventListener {

	private static final int TABLE_COLOUMN_WIDTH = 100;
	private static final int TABLE_ROW_HEIGHT = 40;
	/**
	 * Pixel distance from a row edge within which the pointer counts as touching the mapping
	 * length line.
	 */
	private static final int OFFSET_TO_TOUCH_MAPPING_LENGTH_LINE = 5;
	private static final String MENU_DELETE = "Delete";
	private static final String MENU_OPEN_VAR_MANAGER = "Open Variable Manager...";
	private static final String MENU_RESET_COLORS = "Reset Colors";
	
	/** Instance of the Table Model */
	private final VCMTableModel vcmTableModel;

	/** Instance of the MouseEventHandler */
	private VCMMouseEventHandler vcmMouseHandler;

	/** The registered {@link VCMMouseEventListener} */
	private VCMMouseEventListener mouseListener;

	/**
	 * The current {@link VCMTransferListener} used by the {@link VCMTableTransferHandler}
	 */
	private VCMTransferListener transferListener;
	
	/**
	 * Holds the last mouse pressed Location inside the table
	 */
	private Point firstPressedLocation;
		
	/** Flag to holds if the mouse touches the mapping length bordering line*/
	private boolean touchesMappingLengthLine = false;
	
	/**
	 * Column offset of the table
	 */
	int columnOffset = 0;

	/** Is called to update all the variables */
	private UpdateVariableListener updateVariableListener;
	
	/**
	 * Instantiates a new VCM table.
	 *
	 * @param dm the {@link VCMTableModel}
	 */
	public VCMTable(final VCMTableModel dm) {
		super(dm);

		vcmTableModel = dm;

		// Initialize Table
		init();
	}

	@Override
	public VCMTableModel getModel() {
		// The cast fails if a model of another type is later set through setModel.
		return (VCMTableModel) super.getModel();
	}

	/**
	 * Initialize the Table.
	 */
	private void init() {

		// Set Table ID Name
		setName("VCMTable"); //$NON-NLS-1$

		// Set the default Row Height for the Table
		setRowHeight(TABLE_ROW_HEIGHT);
		// Set Table selection mode
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Allow Column selection
		setColumnSelectionAllowed(true);

		// Initialize the VCM Mouse Event Handler
		vcmMouseHandler = new VCMMouseEventHandler(this);
		// Add the Mouse Event Handler as MouseListener to this VCMTable
		addMouseListener(vcmMouseHandler);
		// Add the Mouse Event Handler as MouseMotionListener to this VCMTable
		addMouseMotionListener(vcmMouseHandler);
		// Add the Mouse Event Handler as KeyListener to this VCMTable
		addKeyListener(vcmMouseHandler);
		// Add the Mouse Event Handler as MouseWheelListener to this VCMTable
		addMouseWheelListener(vcmMouseHandler);
		// Add this VCMTable as MouseEventListener to the VCMMouseEventHandler
		vcmMouseHandler.addMouseEventListener(this);
		
		// Columns must keep their order, because the location methods mirror the view column index
		// against the column count.
		getTableHeader().setReorderingAllowed(false);
		
		columnOffset = 1;
	}
	


	/**
	 * Sets the Column width of the table.
	 */
	public void setColumnsWidth() {
		int columns = getColumnCount();

		// Get the max width for all Columns together depending to the Table Width
		double normalWidth = getSize().getWidth() / 100;

		// Check for two column table view
		if (columns == 2) {
			// Set first Column to 20% width of the table
				getColumn(getColumnName(0))
						.setPreferredWidth((int) normalWidth * 20);
			// Set second Column to 80% width of the table
			getColumn(getColumnName(1)).setPreferredWidth(
					(int) normalWidth * 80);
		}
	}

	/**
	 * Removes the {@link VCMTransferListener}.
	 *
	 * @param transferListener the {@link VCMTransferListener}
	 */
	public void removeTransferListener(VCMTransferListener transferListener) {
		// The transfer handler installed by addTransferListener stays set on the table.
		if (this.transferListener == transferListener) {
			this.transferListener = null;
		}
	}

	/**
	 * Adds the {@link VCMTransferListener}.
	 *
	 * @param transferListener the {@link VCMTransferListener}
	 */
	public void addTransferListener(VCMTransferListener transferListener) {
		// Only one listener is held. Every call replaces it and installs a new move-only transfer
		// handler with insert drop mode.
		this.transferListener = transferListener;

		// Set the TableTransferHandler for DnD
			setTransferHandler(new VCMTableTransferHandler(
					DnDConstants.ACTION_MOVE, this.transferListener));
			setDropMode(DropMode.INSERT);
	}

	/**
	 * Getter for {@link VCMMouseEventHandler}.
	 *
	 * @return the vcm mouse event handler
	 */
	public VCMMouseEventHandler getVcmMouseEventHandler() {
		return vcmMouseHandler;
	}

	/**
	 * Sets the {@link VCMMouseEventListener}, replacing the currently registered one.
	 *
	 * @param vcmMouseListener the {@link VCMMouseEventListener}
	 */
	public void addMouseEventListener(VCMMouseEventListener vcmMouseListener) {
		// Only one listener is held; a second call replaces the first.
		this.mouseListener = vcmMouseListener;
	}

	/**
	 * Gets the Location (Column + Row) for the given Position in the VariableCANCellTable.
	 *
	 * @param draggedColumn the dragged column
	 * @param draggedRow the dragged row
	 *          
	 * @return the Cell-Position in the VariableCANCellTable; a column greater than 0 is
	 *         mirrored against the column count, the row is returned unchanged
	 */
	public Point getLocationInVCMTable(int draggedColumn, int draggedRow) {
		Point vcmTablePoint = new Point(draggedColumn, draggedRow);
		if (draggedColumn >  0) {
			// Columns are counted from the right. With 9 columns, view column 1 becomes 8 and view
			// column 8 becomes 1. Column 0 and -1 are returned as they are.
			vcmTablePoint.x = getColumnCount() - draggedColumn;
		}
		return vcmTablePoint;
	}

	/**
	 * Returns the location of the first pressed mouse position inside the table, null means no mousePressed yet occured.
	 */
	public Point getFirstPressedLocation() {
		return firstPressedLocation;
	}

	/**
	 * Gets the Location (Column + Row) for the given Point in the VariableCANCellTable.
	 *
	 * @param point the point in the VariableCANCellTable
	 *          
	 * @return the Cell-Position in the VariableCANCellTable; -1 for Column if the Column of the Point is 0,
	 *         -1 for Row if the Row of the Point is beyond the mapping length.
	 */
	public Point getLocationInVCMTable(Point point) {
		// columnAtPoint and rowAtPoint return -1 for points outside the table.
		Point vcmTablePoint = new Point(columnAtPoint(point),
				rowAtPoint(point));

		// Get Defined mapping length for table-macro view
		int maxLength = vcmTableModel.getMappingLength();
		int maxByte = 0;
		// maxByte is the mapping length in bits divided by 8, truncated: 64 gives 8 and 12 gives
		// 1. A length of 0 keeps maxByte at 0, so every row is reported as -1.
		if (maxLength != 0) {
			maxByte = maxLength / 8;
		}

		// First column is excluded
		if(vcmTablePoint.x > 0)
		{
			vcmTablePoint.x = getColumnCount() - vcmTablePoint.x;

			// Check for Row at Position
			if (vcmTablePoint.y >= 0) {
					// Correct the row
					vcmTablePoint.y = vcmTablePoint.y + 1;

						// check for the maxBytes
						if (maxLength != -1 && vcmTablePoint.y > maxByte) {
							// Rows are 1-based at this point. With a length of 64, view row 7
							// gives row 8 and stays valid, while view row 8 gives 9 and becomes
							// -1.
							vcmTablePoint.y = -1;
						}
					}
		} else {
			// Invalid Column
			vcmTablePoint.x = -1;
		}

		return vcmTablePoint;
	}
	
	/**
	 * Gets the raw Location (Column + Row) for the given Point in the VariableCANCellTable.
	 *
	 * @param point the point in the VariableCANCellTable
	 *          
	 * @return the Cell-Position in the VariableCANCellTable; a column greater than 0 is mirrored
	 *         against the column count, the Row is 0 if the Point lies above the table.
	 */
	public Point getRawLocationInVCMTable(Point point) {
		// Unlike getLocationInVCMTable, this applies no mapping length check and leaves column 0
		// unchanged.
		boolean negativeYValue = false;
		// Mouse Y Position is before MappingTable and should be ignored
		if (point.y < 0) {
			// Invalid Row for dropping Mapping
			negativeYValue = true;
		}

		Point vcmTablePoint = new Point(columnAtPoint(point), rowAtPoint(point));
	
		// First column is excluded
			if(vcmTablePoint.x > 0)
		{
			vcmTablePoint.x = getColumnCount() - vcmTablePoint.x;
		}
	
			if (!negativeYValue) {
				// Check for Row at Position
				if (vcmTablePoint.y >= 0) {
					vcmTablePoint.y = vcmTablePoint.y + 1;
				}
			} else {
				// Points above the table map to row 0 instead of -1.
				vcmTablePoint.y = 0;
			}
	
		return vcmTablePoint;
	}
	
	/**
	 * Check if cell is one cell above or below mapping lenght limit border
	 * 
	 * @param vcmTablePoint raw VariableCANTable point
	 *          
	 * @return enum value returns if cell is lower border, border or normal cell
	 */
	private MappingLimitCell isMappingLengthLineByteCell(Point vcmTablePoint) {
		MappingLimitCell limitBorderCell = MappingLimitCell.CELL_NORMAL;

		int maxLength = vcmTableModel.getMappingLength();
		// Expects 1-based rows. A length of 24 gives byteLimitCell 3: row 3 has the line at its
		// lower edge, and row 4 has it at its upper edge.
		int byteLimitCell = maxLength / 8;

		// A mapping length of -1 means there is no limit line. A length of 0 puts the line at the
		// top edge of row 1. Column 0 never reports a border cell.
		if(maxLength != -1)
		{
			if (maxLength == 0) {
				if (vcmTablePoint.y == 1 && vcmTablePoint.x > 0) {
					limitBorderCell =  MappingLimitCell.CELL_ABOVE_MAPPING_LIMIT_LINE;
				}
			} else {	
				if (vcmTablePoint.x > 0) {
					// check for the maxBytes
					if (vcmTablePoint.y == byteLimitCell) {
						limitBorderCell = MappingLimitCell.CELL_BELOW_MAPPING_LIMIT_LINE;
					} else if (vcmTablePoint.y == byteLimitCell + 1) {
						limitBorderCell = MappingLimitCell.CELL_ABOVE_MAPPING_LIMIT_LINE;
					}
				}
			}
		}
		
		return limitBorderCell;
	}

	public void resetColors() {
		vcmTableModel.resetColors();
	}

	@Override
	public void mouseEventOccured(VCMMouseEventHandler.WEMouseEvent weMouseEvent, VCMMouseEventHandler.WEKey key,
			Point oldLocation, Point newLocation, MouseEvent mouseEvent) {

		// Handle Mouse Events
		switch (weMouseEvent) {

		case MOVED:
			// Hovering a mapped cell shows the hand cursor and takes precedence over the limit
			// line.
			if(null != vcmTableModel.getVariableMappingByPVCMoint(newLocation))
			{
				setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
			else if (vcmTableModel.getProtocolType() != IProtocolHandler.ProtocolType.PROTOCOL_UNKNOWN && vcmTableModel.getProtocolType() != IProtocolHandler.ProtocolType.PROTOCOL_CANOPEN) 
			{
				//Check if hovering the mapping length line
				MappingLimitCell limitCell = isMappingLengthLineByteCell(newLocation);

				if (limitCell != MappingLimitCell.CELL_NORMAL) {
					if(hitsLimitBorder(mouseEvent.getPoint(), limitCell))
					{
						setCursor(Cursor
								.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
						// PRESSED reads this flag to start dragging the mapping length line.
						touchesMappingLengthLine = true;
					}
					else
					{
						setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						touchesMappingLengthLine = false;
					}
				}
				else
				{
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					touchesMappingLengthLine = false;
				}
			}
			else
			{
				// Here and in the hand-cursor branch the touch flag keeps its previous value; only
				// RELEASED clears it there.
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
			break;
		case WHEEL_UP:
			// Not used for the VCMTable
			break;
		case WHEEL_DOWN:
			// Not used for the VCMTable
			break;
		case PRESSED:
			if(touchesMappingLengthLine && vcmTableModel != null)
			{
				vcmTableModel.setMappingLengthLineDragged(true);
			}
			boolean multiSelect = false;

			if (key == VCMMouseEventHandler.WEKey.WE_SHIFT) {
				multiSelect = true;
			}
			
			// Presses in column 0 neither select nor open the menu. They also return before the
			// registered listener is notified.
			if (oldLocation.x == 0){
				return;
			}

				// A copy is kept because openVariableManager reads it later, when a menu item is
				// chosen.
				firstPressedLocation = new Point(oldLocation.x, oldLocation.y);
				vcmTableModel.setSelectedVariableMapping(oldLocation.y,
						oldLocation.x, multiSelect);

			boolean activateDeleteItem = true;
			boolean activateVariableManagerItem = true;
			
			// The Variable Manager entry is disabled while that dialog is already visible.
			if(VariableManagerDlg.isIsVariableManagerDlgVisible()){
				activateVariableManagerItem = false;
			}
			
			if (vcmTableModel.getMappingObject() == null){
				activateDeleteItem = false;
				activateVariableManagerItem = false;
			}else{
				if(vcmTableModel.getSelectedVariableMapping().isEmpty()){
					activateDeleteItem = false;
				}
			}
			// The button check is also needed because isPopupTrigger is true on press only on some
			// platforms, and only presses reach this point.
			if (mouseEvent.isPopupTrigger() || mouseEvent.getButton() == MouseEvent.BUTTON3) {
				ActionListener menuListener = new ActionListener() {
					public void actionPerformed(ActionEvent event) {
						// Action commands equal the menu labels, so renaming a label changes the
						// command matched here.
						switch (event.getActionCommand()){
							case MENU_OPEN_VAR_MANAGER:{
								if (vcmTableModel.getMappingObject() != null) {
									openVariableManager();
								}										
								break;
							}
							
							case MENU_RESET_COLORS:{
								vcmTableModel.resetColors();
								break;
							}
	
							case MENU_DELETE:{
								vcmTableModel.deleteSelectedVariables();
								break;
							}
						}
					}
				};
	
				JPopupMenu popup = new JPopupMenu();
	
				JMenuItem item;
				
				popup.add(item = new JMenuItem(MENU_DELETE));
				item.setHorizontalTextPosition(SwingConstants.LEFT);
				item.addActionListener(menuListener);
				item.setEnabled(activateDeleteItem);
										
				popup.add(item = new JMenuItem(MENU_OPEN_VAR_MANAGER));
				item.setHorizontalTextPosition(SwingConstants.LEFT);
				item.addActionListener(menuListener);
				item.setEnabled(activateVariableManagerItem);
				
				popup.addSeparator();
				
				// Reset Colors is always enabled.
				popup.add(item = new JMenuItem(MENU_RESET_COLORS));
				item.setHorizontalTextPosition(SwingConstants.LEFT);
				item.addActionListener(menuListener);
				
				popup.show(this, mouseEvent.getX(), mouseEvent.getY());
			}
			break;
		case RELEASED:
			// Releasing ends any drag of the length line.
			touchesMappingLengthLine = false;
			if(vcmTableModel != null && vcmTableModel.isMappingLengthLineDragged())
			{
				vcmTableModel.setMappingLengthLineDragged(false);
			}
			break;
		case CLICKED:
			// Not used for the VCMTable
			break;
		case DRAGGED:
			// Not used for the VCMTable
			break;
		default:
			// ERROR Unknown Mouse Event
			System.err
					.println("VCMTable::mouseEventOccured() \tERROR => Unknown Mouse Event: "
							+ weMouseEvent);
		}

		// All events are forwarded after this table has handled them, except presses in column 0.
		if (mouseListener != null) {
			mouseListener.mouseEventOccured(weMouseEvent, key, oldLocation,
					newLocation, mouseEvent);
		}
	}

	@Override
	public void keyEventOccured(ConfigureMappingsDlg.WEKeyType event,
			VCMMouseEventHandler.WEKeyModifier keyModedifier, VCMMouseEventHandler.WEKey key) {
		switch (key) {

		case WE_ESC:
			// Esc clears the selection; every other key is only forwarded.
			vcmTableModel.clearSelectedVariableMappings();
			break;
		default:
			// nothing to do
			break;
		}

		if (mouseListener != null) {
			mouseListener.keyEventOccured(event, keyModedifier, key);
		}
	}

	/**
	 * Opens the Variable Manager Dialog
	 */
	private void openVariableManager() {
		Variable variable = null;
		AbstractMappingObject mo = vcmTableModel.getMappingObject();
		
		// getVarMapping takes the row first, then the column. firstPressedLocation is set before
		// the popup menu can be shown.
		AbstractVariableMapping varMapping = mo.getVarMapping(firstPressedLocation.y, firstPressedLocation.x);
		if(varMapping != null)
		{
			variable = varMapping.getVariable();
		}
		
		VariableManagerDlg variableManager = VariableManagerDlg.openVariableManager(
				UIUtils.getRCPMainWindow(), true, variable);
		
		if (variableManager != null) {
			variableManager.enableMappingButton(false);
			variableManager.setVisible(true);
			
			// The listener is only called when a dialog was obtained, right after setVisible
			// returns.
			if (updateVariableListener != null){
				updateVariableListener.updateVariables();
			}
		}
	}
	
	/**
	 * Sets the parent {@link JComponent}.
	 */
	public void setParent(JComponent parent) {
		if (vcmMouseHandler != null) {
			vcmMouseHandler.setParent(parent);
		}
	}

	/**
	 * Sets the update variable listener
	 * @param updateVariableListener the listener called after the Variable Manager was shown
	 */
	public void setUpdateVariableListener(UpdateVariableListener updateVariableListener) {
		this.updateVariableListener = updateVariableListener;
	}

	/**
	 * This assumes every row has getRowHeight pixels. With a height of 40 and an offset of 5, row
	 * 2 spans y 80 to 119. The lower edge is hit at y 115 or more, the upper edge at y 85 or less.
	 */
	private boolean hitsLimitBorder(Point point, MappingLimitCell limitBorderCell) {
		boolean hitsLimitBorder = false;
		
		int row = rowAtPoint(point);
		
		switch (limitBorderCell) {
		case CELL_BELOW_MAPPING_LIMIT_LINE:
			if(point.y >= (row + 1) * getRowHeight() - OFFSET_TO_TOUCH_MAPPING_LENGTH_LINE){
				hitsLimitBorder = true;
			}
		break;
		case CELL_ABOVE_MAPPING_LIMIT_LINE:
			if(point.y <= row * getRowHeight() + OFFSET_TO_TOUCH_MAPPING_LENGTH_LINE){
				hitsLimitBorder = true;
			}
			break;

		default:
		}
		
		return hitsLimitBorder;
	}

	/**
	 * Retrieve the flag if the mouse touches the mapping length line
	 * @return true if the mouse touches the mapping length line
	 */
	public boolean getTouchesMappingLengthLine(){
		return touchesMappingLengthLine;
	}
	
	/**
	 * Helpers holds if the cell with the mouse is one cell above or below the limit border
	 */
	private enum MappingLimitCell{
		CELL_NORMAL,
		CELL_ABOVE_MAPPING_LIMIT_LINE,
		CELL_BELOW_MAPPING_LIMIT_LINE
	}

}
