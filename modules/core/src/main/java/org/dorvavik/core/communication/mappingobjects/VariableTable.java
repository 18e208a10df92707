/*
 * Shows the variable mappings of one mapping object in a JTable and picks a cell editor and
 * renderer for each cell from the protocol type of that object: CANopen, Freestyle or J1939. A
 * J1939 object with length-based mapping uses the Freestyle columns. Column widths are set as
 * percentages of the table width, chosen by the column count. tableChanged refreshes the cached
 * mapping object and group list from the model, and those then feed the group combo editors. Four
 * buttons supplied from outside are enabled or disabled from the selected row and the packet
 * lengths, but only after setMoveBtnState has handed them over.
 */
package org.dorvavik.core.communication.mappingobjects;

import java.awt.Component;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.dorvavik.core.communication.groups.Group;
import org.dorvavik.core.communication.handler.api.IProtocolHandler;
import org.dorvavik.core.communication.tableEditors.IntegerEditor;
import org.dorvavik.core.communication.tableEditors.JChkBoxRenderer;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.dorvavik.core.project.editor.ByteBitPositionEditor;
import org.dorvavik.core.project.editor.ComboBoxEditor;
import org.dorvavik.core.project.editor.FloatEditor;
import org.dorvavik.core.project.editor.HexEditor;
import org.dorvavik.core.project.editor.TableImageRenderer;
import org.dorvavik.utilities.CommonUtils;

/**
 * The package specific JTable class of the communication core. It
 * shows the variable mappings of a mapping object.
 * 
 */
public class VariableTable extends JTable
{
    /**
     * Index for the J1939 length column (column 0).
     */
    public static final int COL_0_DELIMITER = 0;

    /**
     * Index for the J1939 group column (column 1).
     */
    public static final int COL_1_GROUP_DELIMITER = 1;

    /**
     * Index for the J1939 variable column (column 2).
     */
    public static final int COL_2_VARIABLES_DELIMITER = 2;

    /**
     * Index for the variable editor cell editor (column 0).
     */
    public static final int COL_0_BYTE_BIT_POS = 0;
    
    /**
     * Index for the variable editor cell editor (column 1).
     */
    public static final int COL_1_LENGTH = 1;
    
    /**
     * Index for the variable editor cell editor (column 2).
     */
    public static final int COL_2_IS_CONSTANT = 2;

    /**
     * Index for the CANopen group column (column 2).
     */
    public static final int COL_2_GROUP_CANOPEN = 2;
    
    /**
     * Index for the variable editor cell editor (column 3).
     */
    public static final int COL_3_CONSTANT = 3;

    /**
     * Index for the CANopen variable column (column 3).
     */
    public static final int COL_3_VARIABLES_CANOPEN = 3;

    /**
     * Index for the CANopen attention column (column 4).
     */
    public static final int COL_4_ATTENTION_CANOPEN = 4;
    
    /**
     * Index for the variable editor cell editor (column 4).
     */
    public static final int COL_4_GROUP = 4;

    /**
     * Index for the variable editor cell editor (column 5).
     */
    public static final int COL_5_VARIABLE = 5;
    
    /**
     * Index for the variable editor cell editor (column 6).
     */
    public static final int COL_6_MASK = 6;
    
    /**
     * Index for the variable editor cell editor (column 7).
     */
    public static final int COL_7_OFFSET1 = 7;
    
    /**
     * Index for the variable editor cell editor (column 8).
     */
    public static final int COL_8_SHIFT_X_BITS = 8;
    
    /**
     * Index for the variable editor cell editor (column 9).
     */
    public static final int COL_9_SCALE = 9;
    
    /**
     * Index for the variable editor cell editor (column 10).
     */
    public static final int COL_10_OFFSET2 = 10;
    
    /**
     * Index for the variable editor cell editor (column 11).
     */
    public static final int COL_11_SIGNED = 11;
    
    /**
     * Index for the variable editor cell editor (column 12).
     */
    public static final int COL_12_DONT_CARE = 12;
    
    /**
     * Index for the variable editor cell editor (column 13).
     */
    public static final int COL_13_ATTENTION = 13;

    /**
     * Row height constant.
     */
    public static final int ROW_HEIGHT = 21;
    
    /**
     * Move up, move down, add and delete buttons owned by the surrounding GUI. They stay null
     * until setMoveBtnState is called, and enableButtons touches them only after that call has set
     * updateMappingButtons.
     */
    private JButton moveupBtn;
    private JButton movedwnBtn;
    private JButton addButton;
    private JButton delButton;
    
    /**
     * Shared renderer and editor instances. Only getCellRendererFreestyle hands these out. The
     * getCellEditor paths build fresh editors on each call, and groupEditor gets its options
     * refreshed in tableChanged.
     */
    private final JChkBoxRenderer checkboxRenderer = new JChkBoxRenderer();
    private final DefaultTableCellRenderer defaultRenderer = new DefaultTableCellRenderer(); 
    private final DefaultCellEditor booleanCellEditor = new DefaultCellEditor(new JCheckBox()); 
    private final IntegerEditor integerEditor = new IntegerEditor(); 
    private final ComboBoxEditor groupEditor = new ComboBoxEditor(); 
    private final ComboBoxEditor varEditor = new ComboBoxEditor();
    private final FloatEditor floatEditor = new FloatEditor();
    private final HexEditor hexEditor = new HexEditor();
    private final ByteBitPositionEditor byteBitEditor = new ByteBitPositionEditor();

    /**
     * Cached copy of the model's mapping object, refreshed in tableChanged and replaced by
     * setMappingObject. getCellEditorJ1939, getCellRenderer and enableButtons read this cache,
     * while getCellEditor asks the model directly.
     */
    private AbstractMappingObject mappingObject;
    /**
     * Starts as an empty list from init and is replaced in tableChanged by the protocol-specific
     * groups. It is the source of every group combo box's options.
     */
    private ArrayList<Group> groupList;
        
    /**
     * The same model instance passed to the JTable constructor, kept in its concrete type for the
     * mapping-specific calls.
     */
    private final MappingTableModel model;

    /**
     * This variable indicates whether the buttons of the mapping packages 
     * should be updated.
     */
    private boolean updateMappingButtons;

    /**
     * The constructor of this class.
     * 
     * @param tableModel  The table model to be shown.
     */
    public VariableTable(MappingTableModel tableModel)
    {
        // JTable's constructor installs the model and fires tableChanged before this field is
        // assigned and before the field initializers run. That is why tableChanged checks model
        // for null, and why enableButtons does nothing at that point (the flag is still false).
        super(tableModel);
        model = tableModel;
        updateMappingButtons = false;
        // Runs after model is assigned, so the listener and header renderer can rely on a fully
        // built table.
        init();
    }
    
    /**
     * Initializes additional settings for the JTable, as defaults 
     * are often not good enough.
     */
    private void init()
    {
        // Resets the groups to empty; they are filled again on the next tableChanged with a
        // non-null mapping object.
        groupList = new ArrayList<Group>();
        // Structure-change events rebuild the columns from the model, and the resulting column
        // count selects the width layout in setColumnsWidth.
        setAutoCreateColumnsFromModel(true);        
        // set up a selection listener for the table rows
        SelectionListener listener = new SelectionListener( this );
        // Each selection change recomputes the button states through enableButtons.
        getSelectionModel().addListSelectionListener( listener );
         
        // Fixed row height of 25 pixels for every row.
        setRowHeight(25);
        
        // With reordering disabled, the view column index always equals the model column index.
        // The editor and renderer switches compare that index directly against the COL_ constants,
        // so allowing reordering would mix up the editors.
        getTableHeader().setReorderingAllowed(false);
        getTableHeader().setDefaultRenderer( new TableCellRenderer()
        {
            // Captured when the anonymous renderer is constructed, which happens before
            // setDefaultRenderer replaces it, so this holds the previous header renderer and
            // delegating to it cannot recurse into this wrapper.
            final TableCellRenderer defaultRenderer = getTableHeader().getDefaultRenderer();

            /**
             * Shows the column name as tool tip of the header cell.
             */
            @Override
            public Component getTableCellRendererComponent(
                                           JTable table,
                                           Object value,
                                           boolean isSelected,
                                           boolean hasFocus,
                                           int row,
                                           int column )
            {
                // Lets the original header renderer draw the cell, then only adds a tool tip. The
                // cast requires that renderer to return a JComponent.
                final JComponent component = (JComponent)defaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                // The full column name appears as a tool tip, which matters when a narrow
                // percentage width cuts the header text short.
                component.setToolTipText(getColumnName(column));
                return component;
            }
        } );
    }
    
    /**
     * {@inheritDoc}
     * 
     * Updates the mapping object and the group options from the model and
     * calculates the column width if the model requests it.
     */
    @Override
    public void tableChanged(TableModelEvent e)
    {
        // JTable rebuilds its columns first, so setColumnsWidth below sees the new column count.
        super.tableChanged(e);
        if (model != null)
        {
        	// Can be null when the model holds no mapping object; the group options are then left
        	// as they were.
        	mappingObject = model.getMappingObject();
        	if(mappingObject != null)
        	{
        		// Groups come from the variable handler for this protocol, and their input options
        		// replace the choices of the shared group combo editor.
        		groupList = mappingObject.getCommManager().getVariableHandler().getAllGroupsProtocolSpecific(mappingObject);
        		LinkedHashMap<Integer, DmInputOption> groupsOptions = mappingObject.getCommManager().getGroupInputOptionsFromSelectedGroup2(groupList);
        		groupEditor.setInputOptions(groupsOptions.values());
        	}
            // The model's calcColumns flag is a one-shot request. Clearing it stops later
            // data-only events from resetting widths the user has adjusted.
            if (model.isCalcColumns())
            {
                // set column width

                setColumnsWidth();

                model.setCalcColumns(false);
            }
        }

        // Runs for every event, including the one fired from the JTable constructor, where it does
        // nothing because the buttons are not yet armed.
        enableButtons();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSize(int width, int height)
    {
        // Widths are percentages of the table width, so computing them while the width is 0 would
        // give every column 0. This catches the first layout, where the width changes from 0 to
        // non-zero.
        boolean updateColumsWidth = false;
        // The old width must be read before super.setSize, because afterwards getSize returns the
        // new one.
        if (getSize().width == 0 && width != 0)
        {
            updateColumsWidth = true;
        }
        super.setSize(width, height);
        if ( updateColumsWidth )
        {
            setColumnsWidth();
        }

    }

    /**
     * Sets the Column Width for all available Columns.
     */
	public final void setColumnsWidth()
    {
        // Unknown column counts leave the widths untouched. Count 3 matches the J1939 delimiter
        // constants, 5 the CANopen ones, and 14 the columns up to COL_13_ATTENTION.
        final int columns = getColumnCount();
        // One percent of the current width. It is truncated to int before multiplying, so with a
        // width of 850 the unit is 8, not 8.5, and a 20 percent column gets 160 instead of 170.
        final double normalWidth = (getSize().getWidth() / 100d);
        switch (columns)
        {
        		case 3:
        		{
                    // Columns are looked up by their name as identifier, which relies on
                    // automatically created columns using the header name and on every name being
                    // distinct. The percentages in each case add up to 100.
                    getColumn( getColumnName( 0 ) ).setPreferredWidth((int)normalWidth * 20);
                    getColumn( getColumnName( 1 ) ).setPreferredWidth((int)normalWidth * 40);
                    getColumn( getColumnName( 2 ) ).setPreferredWidth((int)normalWidth * 40);
                    break;
        		}
        		case 5:
                {
                    // CANopen-sized layout: the two combo columns get most of the width, and the
                    // last column keeps a 5 percent strip.
                    getColumn( getColumnName( 0 ) ).setPreferredWidth((int)normalWidth * 15);
                    getColumn( getColumnName( 1 ) ).setPreferredWidth((int)normalWidth * 15);
                    getColumn( getColumnName( 2 ) ).setPreferredWidth((int)normalWidth * 32);
                    getColumn( getColumnName( 3 ) ).setPreferredWidth((int)normalWidth * 33);
                    getColumn( getColumnName( 4 ) ).setPreferredWidth((int)normalWidth * 5);
                    break;
                }
        		case 13:
                {
                    // Thirteen-column layout, in which the sixth column gets 20 percent. With 13
                    // entries the total still comes to 100.
                    getColumn( getColumnName( 0 ) ).setPreferredWidth((int)normalWidth * 5);
                    getColumn( getColumnName( 1 ) ).setPreferredWidth((int)normalWidth * 5);
                    getColumn( getColumnName( 2 ) ).setPreferredWidth((int)normalWidth * 5);
                    getColumn( getColumnName( 3 ) ).setPreferredWidth((int)normalWidth * 10);
                    getColumn( getColumnName( 4 ) ).setPreferredWidth((int)normalWidth * 15);
                    getColumn( getColumnName( 5 ) ).setPreferredWidth((int)normalWidth * 20);
                    getColumn( getColumnName( 6 ) ).setPreferredWidth((int)normalWidth * 10);
                    getColumn( getColumnName( 7 ) ).setPreferredWidth((int)normalWidth * 5);
                    getColumn( getColumnName( 8 ) ).setPreferredWidth((int)normalWidth * 5);
                    getColumn( getColumnName( 9 ) ).setPreferredWidth((int)normalWidth * 5);
                    getColumn( getColumnName( 10 ) ).setPreferredWidth((int)normalWidth * 5);
                    getColumn( getColumnName( 11 ) ).setPreferredWidth((int)normalWidth * 5);
                    getColumn( getColumnName( 12 ) ).setPreferredWidth((int)normalWidth * 5);
                    break;
                }
        		case 14:
        		{
        			 // Fourteen-column layout. It matches the thirteen-column one except that the
        			 // sixth column drops to 15 percent so that column 13 can take the remaining 5
        			 // percent.
        			 getColumn( getColumnName( 0 ) ).setPreferredWidth((int)normalWidth * 5);
                     getColumn( getColumnName( 1 ) ).setPreferredWidth((int)normalWidth * 5);
                     getColumn( getColumnName( 2 ) ).setPreferredWidth((int)normalWidth * 5);
                     getColumn( getColumnName( 3 ) ).setPreferredWidth((int)normalWidth * 10);
                     getColumn( getColumnName( 4 ) ).setPreferredWidth((int)normalWidth * 15);
                     getColumn( getColumnName( 5 ) ).setPreferredWidth((int)normalWidth * 15);
                     getColumn( getColumnName( 6 ) ).setPreferredWidth((int)normalWidth * 10);
                     getColumn( getColumnName( 7 ) ).setPreferredWidth((int)normalWidth * 5);
                     getColumn( getColumnName( 8 ) ).setPreferredWidth((int)normalWidth * 5);
                     getColumn( getColumnName( 9 ) ).setPreferredWidth((int)normalWidth * 5);
                     getColumn( getColumnName( 10 ) ).setPreferredWidth((int)normalWidth * 5);
                     getColumn( getColumnName( 11 ) ).setPreferredWidth((int)normalWidth * 5);
                     getColumn( getColumnName( 12 ) ).setPreferredWidth((int)normalWidth * 5);
                     getColumn( getColumnName( 13 ) ).setPreferredWidth((int)normalWidth * 5);
                     break;
        		}
             
        }
    }

    /**
     * Sets the default state of the gui buttons.
     *
     * @param moveUpBtn The moveup button.
     * @param moveDownBtn The movedown button.
     * @param addBtn The add button.
     * @param delBtn The delete button.
     */
    public void setMoveBtnState(JButton moveUpBtn, JButton moveDownBtn, JButton addBtn, JButton delBtn)
    {
        // Takes over the four GUI buttons, and from then on enableButtons updates them. All four
        // must be non-null, because enableButtons calls setEnabled on them without checks.
        moveupBtn = moveUpBtn;
        movedwnBtn = moveDownBtn;
        addButton = addBtn;
        delButton = delBtn;
        updateMappingButtons = true;
    }
    
    /**
     * @param row The selected row.
     * @param column The selected column.
     * 
     * @return The cell editor for the CANopen protocol.
     */
    public TableCellEditor getCellEditorCANopen(int row, int column)
    {
        // Starts from JTable's default editor for the column's class. That default is returned for
        // any column other than 0 to 4. Each call builds a new editor, so option lists always
        // reflect the current row.
        TableCellEditor editor = super.getCellEditor(row, column);
        switch (column)
        {
            case VariableTable.COL_0_BYTE_BIT_POS:
                editor = new ByteBitPositionEditor();
                break;
            case VariableTable.COL_1_LENGTH:
                editor = new IntegerEditor();
                break;
            case VariableTable.COL_2_GROUP_CANOPEN:
                ComboBoxEditor varGroupEditor = new ComboBoxEditor();
                // Group options are rebuilt from groupList as refreshed by the last tableChanged.
                varGroupEditor.setInputOptions( model.getMappingObject().getCommManager().getGroupInputOptionsFromSelectedGroup(groupList).values());
                editor = varGroupEditor;
                break;
            case VariableTable.COL_3_VARIABLES_CANOPEN:
                ComboBoxEditor variableEditor = new ComboBoxEditor();
                // The variable choices depend on the group currently stored in this row's group
                // column, so changing the group changes what this combo offers. This is why the
                // editor cannot be shared between rows.
                String groupName = (String) model.getValueAt(row, VariableTable.COL_2_GROUP_CANOPEN);
                LinkedHashMap<Integer, DmInputOption> variableOptions = model.getMappingObject().getCommManager().getVariableInputOptionsFromSelectedGroup2(groupName, model.getMappingObject(),                model.getMappingObject().getProtocol().getProtocolName());
                
                variableEditor.setInputOptions(variableOptions.values());
                
                editor = variableEditor;
                break;
            case VariableTable.COL_4_ATTENTION_CANOPEN: // cell renderer
                // A checkbox editor for the attention column. Its DefaultCellEditor type is what
                // makes getCellRenderer give column 4 the image renderer.
                editor = new DefaultCellEditor(new JCheckBox());
                break;
        }
        return editor;
    }
    
    /**
     * @param row The selected row.
     * @param column The selected column.
     * 
     * @return The cell editor for the J1939 protocol.
     */    
    public TableCellEditor getCellEditorJ1939(int row, int column)
    {
    	TableCellEditor editor = null;
    	
    	// Uses the cached mappingObject, which tableChanged sets from the model. A length-based
    	// J1939 object uses the same 14-column Freestyle editors.
    	if(mappingObject.isLengthBasedMapping())
    	{
    		editor = getCellEditorFreestyle(row, column);    		
    	}
    	else
    	{
    		// Delimiter layout with three columns: length, group and variable. Any other column
    		// returns null, and getCellEditor then falls back to JTable's default.
    		switch (column)
            {
                case COL_0_DELIMITER:
                    // The length editor accepts only values from 1 up to 1784.
                    IntegerEditor lengthEditor = new IntegerEditor();
                    lengthEditor.setMinimum(1);
                    lengthEditor.setMaximum(1784);
                    editor = lengthEditor;
                    break;
                case COL_1_GROUP_DELIMITER:
                    ComboBoxEditor varGroupEditor = new ComboBoxEditor();
                    varGroupEditor.setInputOptions( model.getMappingObject().getCommManager().getGroupInputOptionsFromSelectedGroup(groupList).values());
                    editor = varGroupEditor;
                    break;
                case COL_2_VARIABLES_DELIMITER:
                    ComboBoxEditor variableEditor = new ComboBoxEditor();
                    // As in the CANopen case, the variable list is filtered by the group in the
                    // same row, here read from column 1.
                    String groupName = (String) model.getValueAt(row, COL_1_GROUP_DELIMITER);
                    LinkedHashMap<Integer, DmInputOption> variableOptions = model.getMappingObject().getCommManager().getVariableInputOptionsFromSelectedGroup2(groupName, model.getMappingObject(),                model.getMappingObject().getProtocol().getProtocolName());
                    variableEditor.setInputOptions(variableOptions.values());
                    editor = variableEditor;
                    break;
            }
    	} 
        return editor;        
    }
    
    /**
     * @param row The selected row.
     * @param column The selected column.
     * 
     * @return The cell editor for the Freestyle protocol.
     */
    public TableCellEditor getCellEditorFreestyle(int row, int column)
    {
        TableCellEditor editor = null;

        // Can be null; every branch below then falls back to a default of 32 for its limits.
        AbstractVariableMapping variableMapping = model.getSelectedVariableMapping( row );

        switch (column)
        {
            case COL_0_BYTE_BIT_POS:
               
                ByteBitPositionEditor bbEditor = new ByteBitPositionEditor();
                if ( variableMapping != null )
                {
                    // Byte and bit positions are interpreted in the byte order of the mapping's
                    // owning object.
                    bbEditor.setEndian(variableMapping.getMappingObject().isLittleEndian());
                }
                editor = bbEditor ;
                
                break;
            case COL_1_LENGTH:
                IntegerEditor lengthEditor = new IntegerEditor();
                lengthEditor.setMinimum(1);
                // The length limit is the mapping's own maximum length, or 32 when the row has no
                // mapping, with a minimum of 1.
                int maxLength = 32;
                if ( variableMapping != null )
                {
                    maxLength = variableMapping.getMaxLength();
                }
                lengthEditor.setMaximum( maxLength );
                editor = lengthEditor;
                break;
            case COL_2_IS_CONSTANT: // Is constant - boolean
            case COL_11_SIGNED:
            case COL_12_DONT_CARE:
                // The constant, signed and don't-care flags all use plain checkbox editors, which
                // getCellRenderer maps to the checkbox renderer.
                editor = new DefaultCellEditor(new JCheckBox());
                break;
            case COL_3_CONSTANT: // Constant - Hex
                HexEditor constEditor = new HexEditor();
                constEditor.setMinimumValue( 0L );
                // The constant's maximum is derived from the row's current length, so shortening
                // the length lowers the largest constant the editor accepts.
                int maxLen = 32;
                if ( variableMapping != null )
                {
                    maxLen = variableMapping.getLength();
                }
                // The upper bound is whatever CommonUtils.getMaxValue returns for that length; the
                // lower bound is 0, so negative constants are rejected.
                constEditor.setMaximumValue( CommonUtils.getMaxValue( maxLen ) );
                editor = constEditor;
                break;
            case COL_4_GROUP:
                ComboBoxEditor varGroupEditor = new ComboBoxEditor();
                varGroupEditor.setInputOptions( model.getMappingObject().getCommManager().getGroupInputOptionsFromSelectedGroup(groupList).values());
                editor = varGroupEditor;
                break;
            case COL_5_VARIABLE:
                ComboBoxEditor variableEditor = new ComboBoxEditor();
                // Variables offered are those of the group currently in this row's group column,
                // so the group should be chosen before the variable.
                String groupName = (String) model.getValueAt(row, COL_4_GROUP);
                LinkedHashMap<Integer, DmInputOption> variableOptions = model.getMappingObject().getCommManager().getVariableInputOptionsFromSelectedGroup2(groupName, model.getMappingObject(),                model.getMappingObject().getProtocol().getProtocolName());
                variableEditor.setInputOptions(variableOptions.values());
                editor = variableEditor;
                break;
            
            // The mask editor uses the maxValue of the length of the mapping element.
            case COL_6_MASK:
                HexEditor maskEditor = new HexEditor();
                maskEditor.setMinimumValue( 0L );
                // Like the constant, the mask is bounded from 0 up to the value
                // CommonUtils.getMaxValue gives for the row's length, with 32 when there is no
                // mapping.
                int maxValue = 32;
                if ( variableMapping != null )
                {
                    maxValue = variableMapping.getLength();
                }
                maskEditor.setMaximumValue( CommonUtils.getMaxValue( maxValue ) );
                editor = maskEditor;
                break;
            
            case COL_7_OFFSET1: // Pre-offset (float)
            case COL_10_OFFSET2: // Post-offset (float)
            {
                // Both offsets share one symmetric range and have no excluded values, unlike the
                // scale.
                FloatEditor offsetEditor = new FloatEditor();
                offsetEditor.setMinimumValue( -2.1474836E09F );
                offsetEditor.setMaximumValue( 2.1474836E09F );
                editor = offsetEditor;
                break;
            }
            
            case COL_8_SHIFT_X_BITS: // Shift x bits // Integer
            {
                IntegerEditor shiftEditor = new IntegerEditor();
                // The shift may run in either direction by at most the row's length, so a length
                // of 8 allows shifts from -8 to 8, and a row without a mapping allows -32 to 32.
                int min = -32;
                int max = 32;
                if ( variableMapping != null )
                {
                    min = -variableMapping.getLength();
                    max = variableMapping.getLength();
                }
                shiftEditor.setMinimum( min );
                shiftEditor.setMaximum( max );
                editor = shiftEditor;
                break;
            }
            case COL_9_SCALE:            
            {
                FloatEditor scaleEditor = new FloatEditor();
                scaleEditor.setMinimumValue( -2.1474836E09F );
                scaleEditor.setMaximumValue( 2.1474836E09F );
                // a scale of zero is not allowed
                scaleEditor.addInvalidValue( 0.0F );
                // Also switches on the editor's dialog for rejected values, so entering zero for
                // the scale is reported to the user rather than silently refused.
                scaleEditor.setShowInvalidValueDlg( true );
                editor = scaleEditor;
                break;
            }
            case COL_13_ATTENTION: // cell renderer
                // Checkbox editor for the attention column; getCellRenderer may replace its
                // rendering with an image.
                editor = new DefaultCellEditor(new JCheckBox());
                break;
        }
        return editor;
    }    
    
    @Override
    public TableCellEditor getCellEditor(int row, int column)
    {
        TableCellEditor editor = null;
        
        // Reads the mapping object from the model rather than the cached field, so editing works
        // before tableChanged has refreshed the cache.
        AbstractMappingObject mapping = model.getMappingObject();
        if (null != mapping)
        {
            // A protocol type not listed here gives a null editor and so the default one.
            switch (mapping.getProtocolType())
            {
                case PROTOCOL_CANOPEN:
                {
                    editor = getCellEditorCANopen(row, column);
                    break;
                }
                case PROTOCOL_FREESTYLE:
                {
                    editor = getCellEditorFreestyle(row, column);
                    break;
                }
                case PROTOCOL_J1939:
                {
                	editor = getCellEditorJ1939(row, column);
                	break;
                }
                default:
                    break;
            }
        }
        // Protocol methods return null for columns they do not handle, and JTable's default editor
        // for the column class covers those.
        if (null == editor)
        {
            editor = super.getCellEditor(row, column);
        }
        return editor;
    }
    
    @Override
    public TableCellRenderer getCellRenderer(int row, int column)
    {
        TableCellRenderer renderer = null;

        // The renderer is derived from the editor for the same cell, so each paint runs the full
        // editor selection, including building fresh editors and option lists.
        final Object editor = getCellEditor(row, column);
        
        // An editor that can render itself draws the cell the same way it edits it.
        if (editor instanceof TableCellRenderer)
        {
            // A checkbox-style editor means a boolean column, so a checkbox is drawn unless the
            // column is an attention column.
            renderer = (TableCellRenderer) editor;
        }
        else if (editor instanceof DefaultCellEditor)
        {
            // Boolean
            renderer = checkboxRenderer;

            // Because && binds tighter than ||, this reads as three separate cases: J1939 with
            // column 13, any non-J1939 protocol with column 12, and CANopen with column 4. Only
            // those cells get the info image.
            if (mappingObject.getProtocolType() == IProtocolHandler.ProtocolType.PROTOCOL_J1939 && column == 13 ||
            	mappingObject.getProtocolType() != IProtocolHandler.ProtocolType.PROTOCOL_J1939 && column == 12 ||
                mappingObject.getProtocolType() == IProtocolHandler.ProtocolType.PROTOCOL_CANOPEN && column == 4)            
            {
                // A new image renderer per painted cell. The image and its message come from the
                // row's variable mapping.
                TableImageRenderer imageRenderer = new TableImageRenderer();
                
                // Assumes a variable mapping exists for this row of the cached mapping object.
                AbstractVariableMapping varMapping = mappingObject.getVarMapping(row);

                imageRenderer.setInfoImageType(varMapping.getInfo(),varMapping.getInfoMessage());
                
                renderer = imageRenderer;
            }
        } else {
            // Text
            renderer = defaultRenderer;
        }
        return renderer;
    }
    
	/**
	 * Maps each Freestyle column to one of the shared editor instances instead of building new
	 * ones. The constant and mask columns share hexEditor, the two offsets and the scale share
	 * floatEditor, and length and shift share integerEditor.
	 */
	public TableCellEditor getCellRendererFreestyle(int row, int column)
    {
		TableCellEditor editor = null;
		
		switch (column)
        {
            case COL_0_BYTE_BIT_POS:
                editor = byteBitEditor ;
                break;
            case COL_1_LENGTH:
                editor = integerEditor;
                break;
            case COL_2_IS_CONSTANT: // Is constant - boolean
            case COL_11_SIGNED:
            case COL_12_DONT_CARE:
            	// Under J1939, the three boolean columns get no editor here, so null is returned
            	// for them.
            	if (mappingObject.getProtocolType() != IProtocolHandler.ProtocolType.PROTOCOL_J1939)
            	{
            		editor = booleanCellEditor;    
            	}            	
                break;
            case COL_3_CONSTANT: // Constant - Hex
                editor = hexEditor;                
                break;
            case COL_4_GROUP:
                editor = groupEditor;
                break;
            case COL_5_VARIABLE:
                editor = varEditor;
                break;
            case COL_6_MASK:
                editor = hexEditor;
                break;
            case COL_7_OFFSET1: // Pre-offset (float)
            case COL_10_OFFSET2: // Post-offset (float)
                editor = floatEditor;
                break;
            case COL_8_SHIFT_X_BITS: // Shift x bits // Integer
                editor = integerEditor;                
                break;
            case COL_9_SCALE:            
                editor = floatEditor;
                break;
            // The attention column has no shared editor and returns null.
            case COL_13_ATTENTION:
                break;
        }
		return editor;
    }

    
    /**
     * @param mappingObject The mapping object.
     */
    public void setMappingObject(AbstractMappingObject mappingObject)
    {
        // Re-running init resets groupList to empty, so the group options stay empty until the
        // next tableChanged supplies the new object's groups.
        this.mappingObject = mappingObject;
        init();
    }

    /**
     * Enables the buttons of the mapping package (GUI) according to the 
     * state of the table.
     */
    public void enableButtons()
    {
        // Does nothing until setMoveBtnState has provided the buttons.
        if (updateMappingButtons)
        {
            int rowIndex = getSelectedRow();
            // A value of -1 means no row is selected, so only add can be meaningful; move and
            // delete are disabled below.
            if (rowIndex == -1)
            {
                if (mappingObject != null)
                {
                    /*
                     * Disable move UP, move DOWN and DEL.
                     */
                    moveupBtn.setEnabled(false);
                    movedwnBtn.setEnabled(false);
                    delButton.setEnabled(false);

                    // Adding is possible only while the packets use less than the mapping length.
                    // An empty mapping enables add straight away.
                    if (mappingObject.getTotalPacketlength() < mappingObject.getMappingLength())
                    {
                        if (mappingObject.variableMappingCount() > 0)
                        {
                            /*
                             * The total packet length is smaller than the mapping object
                             * length. Thus we enable the add button if the last element
                             * is smaller than the mapping length.
                             */
                            AbstractVariableMapping lastVarMapping = mappingObject.getLastVariableMapping();
                            // With existing mappings, add is enabled only when the last mapping's
                            // MSB lies below the mapping length. For example, with a length of 64
                            // and an MSB of 47, add is enabled. If that check fails, add keeps
                            // whatever state it had.
                            if (lastVarMapping.getMsb() < mappingObject.getMappingLength())
                            {
                                addButton.setEnabled(true);
                            }
                        }
                        else
                        {
                            addButton.setEnabled(true);
                        }
                    }
                    else
                    {
                        /*
                         * Disable ADD.
                         */
                        addButton.setEnabled(false);
                    }
                }
                else
                {
                    // Without a mapping object all four buttons are disabled.
                    moveupBtn.setEnabled(false);
                    movedwnBtn.setEnabled(false);
                    delButton.setEnabled(false);
                    addButton.setEnabled(false);
                }
            }
            else
            {
                // Activate UP unless the first row is selected
                if (rowIndex == 0)
                {
                    // The first row cannot move up.
                    moveupBtn.setEnabled(false);
                }
                else
                {
                    moveupBtn.setEnabled(true);
                }

                // Activate DOWN unless the last row is selected
                if (rowIndex == getRowCount() - 1)
                {
                    // The last row cannot move down; with a single row both move buttons end up
                    // disabled.
                    movedwnBtn.setEnabled(false);
                }
                else
                {
                    movedwnBtn.setEnabled(true);
                }

                if (mappingObject != null)
                {
                    // With a row selected, add further depends on whether the mapping object
                    // allows a variable at that position.
                    if (mappingObject.getTotalPacketlength() < mappingObject.getMappingLength())
                    {
                        // Enable add button if position allows operation
                        addButton.setEnabled(mappingObject.canAddVariableAtPos(rowIndex));
                    }
                    else
                    {
                        addButton.setEnabled(false);
                    }
                    
                    // A positive total packet length enables delete. Otherwise both move buttons
                    // are disabled and delete keeps its previous state.
                    if (mappingObject.getTotalPacketlength() > 0)
                    {
                        // Enable delete button if there are variables
                        delButton.setEnabled(true);                       
                    }
                    else
                    {
                        movedwnBtn.setEnabled(false);
                        moveupBtn.setEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * Keeps a reference to the table, but only forwards each selection event to the outer table's
     * enableButtons.
     */
    private class SelectionListener implements ListSelectionListener
    {
        JTable table;

        SelectionListener(JTable table)
        {
            this.table = table;
        }

        /**
         * Updates the button states when the row selection changes.
         */
        @Override
        public void valueChanged(ListSelectionEvent e)
        {
            enableButtons();
        }
    }
}
