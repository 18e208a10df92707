/*
 * Builds one Swing panel that shows a mapping table, a tool view with a variable tree and a
 * property view, and keeps their three controllers on the same mapping object. The constructor
 * creates the controllers, registers them as listeners of one another and lays out their panels. A
 * new mapping object passes through setMappingObject to the tool, property and table controllers
 * in that order. Edits in the property view come back through updateVCMTable, which notifies the
 * table controller and redraws the table. The last object passed in is cached and reused when
 * variables change.
 */
package org.dorvavik.mappingvcm.handler.impl;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Objects;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.AbstractTableModel;

import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.handler.api.IVisualCANMappingHandler;
import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject;
import org.dorvavik.mappingvcm.VCMComponentPropertyUpdater;
import org.dorvavik.mappingvcm.VCMUpdateListener;
import org.dorvavik.mappingvcm.controller.PropertyViewController;
import org.dorvavik.mappingvcm.controller.ToolViewController;
import org.dorvavik.mappingvcm.controller.VCMController;
import org.dorvavik.mappingvcm.data.VCMTableModel;
import org.dorvavik.mappingvcm.data.propertyview.VCMPropertyTableModel;
import org.dorvavik.mappingvcm.gui.UpdateVariableListener;
import org.dorvavik.mappingvcm.gui.VCMTable;
import org.dorvavik.mappingvcm.gui.toolview.VCMToolView;
import org.dorvavik.mappingvcm.gui.toolview.VariableTree;

public class VisualCANMappingHandlerImpl 	implements 	IVisualCANMappingHandler, 
													VCMComponentPropertyUpdater,
													VCMUpdateListener,
													UpdateVariableListener		
{
	
	private	VCMController						vcmController;
	private ToolViewController					toolViewController;
	private PropertyViewController				propertyViewController;
	private JScrollPane							vcmScrollPaneTable;
	private JPanel								vcmToolPanel;
	private JPanel								propertyPanel;
	private JPanel								vcmPanel;
	
	/**
	 * Last object accepted by setMappingObject; it is compared against each new object to skip
	 * repeat updates, and updateVariables passes it to the tool view.
	 */
	private AbstractMappingObject				currentMappingObject;

    public VisualCANMappingHandlerImpl() 
    {
    	createVCMPanel();
    }

    public JPanel getVCMPanel()
    {
    	return vcmPanel;
    }

    
    /**
     * Objects.equals accepts null, so passing null twice counts as no change; only on a change are
     * the controllers updated and true returned. calcColorsNew reaches only the table controller.
     */
    public boolean setMappingObject(AbstractMappingObject newSelectedMappingObject, boolean calcColorsNew) 
    {
    	boolean returnValue = false;
    	if(!Objects.equals(currentMappingObject, newSelectedMappingObject))
    	{
    		currentMappingObject =  newSelectedMappingObject;
    		toolViewController.setVariableList(currentMappingObject);
    		propertyViewController.setMappingObject(currentMappingObject);
    		vcmController.setMappingObject(currentMappingObject, calcColorsNew);
    		returnValue = true;
    	}
    	return returnValue;
    }
    
    public void setCommManager(ICommunicationHandler comm) 
    {
    	// Only the tool controller is checked for null; the property controller is assumed to
    	// exist with it, since createVCMPanel creates both.
    	if(toolViewController != null)
    	{
    		toolViewController.setCommManager(comm);
    		propertyViewController.setCommManager(comm);
    	}
	}

	/**
	 * Returns null when the table model is not a VCMTableModel; in both cases the table controller
	 * is reinitialised after the model has been read, so the object is captured first.
	 */
	public AbstractMappingObject getMappingObject() 
	{
		AbstractMappingObject mappingObject = null;
		
		AbstractTableModel abstractVCMTableModel =  vcmController.getTable().getModel();
		VCMTableModel vcmTableModel = null;
		if(abstractVCMTableModel instanceof VCMTableModel)
		{
			vcmTableModel =  (VCMTableModel) abstractVCMTableModel;
			mappingObject = vcmTableModel.getMappingObject();
		}
		vcmController.reInit();
		return mappingObject;
	}	

	@Override
	public void updateVCMTable(VCMPropertyTableModel.VCMColumnName columnName, boolean calcColorNew) 
	{
		// Variable, group, bit position and length edits change what the mapping covers, so
		// mapping object listeners are told; only variable and group edits also rebuild the drag
		// and drop mapping.
		if(	columnName.equals(VCMPropertyTableModel.VCMColumnName.VCM_VARIABLE)			||
			columnName.equals(VCMPropertyTableModel.VCMColumnName.VCM_VARIABLE_GROUP)	||
			columnName.equals(VCMPropertyTableModel.VCMColumnName.VCM_BYTE_BIT_POS)		||
			columnName.equals(VCMPropertyTableModel.VCMColumnName.VCM_LENGTH)
		)
			
		{
			vcmController.updateMappingObjectListener();
			if(	columnName.equals(VCMPropertyTableModel.VCMColumnName.VCM_VARIABLE) ||
				columnName.equals(VCMPropertyTableModel.VCMColumnName.VCM_VARIABLE_GROUP))
			{
				vcmController.setNewDragDropMapping();
			}
		}
		// Runs for every column, including those that match none of the cases above.
		updateTable(false);
	}

	/**
	 * With reInitMappingObject true, the object is read back from the table (which reinitialises
	 * the controller) and passed through setMappingObject with calcColorsNew false; the
	 * controllers are only updated again if that object differs from the cached one.
	 */
	public void updateTable(boolean reInitMappingObject)
	{
		
		if(vcmController != null)
		{
			if(reInitMappingObject)
			{
				AbstractMappingObject mo = getMappingObject(); 
				setMappingObject(mo, false);
			}
			vcmController.updateTable(false);
		}
	}	
	
	/**
	 * Only the table's MOUSE_WHEEL property is handled; any other component or property prints an
	 * error to standard output and changes nothing.
	 */
	@Override
	public void updateComponent(VCMComponent component, VCMComponentProperty property, Object newValue) 
	{
		switch (component) 
		{
		case VCM_TABLE:
			switch (property) 
			{
			case MOUSE_WHEEL:
				// A null or non-Boolean newValue leaves this false, which turns wheel scrolling
				// off.
				Boolean value = false;
				if(newValue instanceof Boolean)
					value = (Boolean) newValue;
				vcmScrollPaneTable.setWheelScrollingEnabled(value);			
				break;
			default: 
				System.out.println("VisualCANMapping::updateComponent() => Error: Unkown PROPERTY (" + property + ")");
				break;
			}
			
			break;
			default:
				System.out.println("VisualCANMapping::updateComponent() => Error: Unkown COMPONENT (" + component + ")");
				
			break;
		}
	}

	/**
	 * Order matters: the table controller is created and initialised first, because the tool and
	 * property controllers are then registered with it as listeners or take it as their selection
	 * handler.
	 */
	private void createVCMPanel() 
	{
		vcmController 				= new VCMController();
		vcmController.init(this);
		VCMTable table = vcmController.getTable(); 
		table.setUpdateVariableListener(this);
		
		vcmScrollPaneTable 			= new JScrollPane(table);
		// The table gets its enclosing scroll pane as parent right after the pane is created.
		table.setParent(vcmScrollPaneTable);
		vcmController.updateTable(false);
		
		toolViewController 			= new ToolViewController();
		// The tool controller follows the table selection and mapping object updates, and the
		// table controller receives tool panel events, so the two views update each other.
		vcmController.addSelectionListener(toolViewController);
		toolViewController.setToolPanelListener(vcmController);
		VCMToolView toolPanel = toolViewController.getToolPanel(); 
		vcmToolPanel = toolPanel;
		VariableTree varTree = toolPanel.getVariableTree(); 
		varTree.setUpdateVariableListener(this);
		toolViewController.getToolPanel().getVariableTree();
		vcmController.addUpdateMappingObjectListener(toolViewController);
		
		propertyViewController 		= new PropertyViewController();
		propertyPanel 				= propertyViewController.getPropertyView();
		propertyViewController.setSelectionHandler(vcmController);
		// Property edits are routed back to this handler's updateVCMTable.
		propertyViewController.setUpdateListener(this);
		

		vcmPanel 			= new JPanel();
		JPanel vcmTablePanel 	= new JPanel();

		GroupLayout vcmTablePanelLayout = new GroupLayout(vcmTablePanel);
		vcmTablePanel.setLayout(vcmTablePanelLayout);
		vcmTablePanelLayout.setHorizontalGroup(
				vcmTablePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(vcmTablePanelLayout.createSequentialGroup()
					.addComponent(vcmScrollPaneTable, javax.swing.GroupLayout.DEFAULT_SIZE, 941, Short.MAX_VALUE)
					.addContainerGap())

				);
		vcmTablePanelLayout.setVerticalGroup(
				vcmTablePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(vcmTablePanelLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(vcmScrollPaneTable, javax.swing.GroupLayout.DEFAULT_SIZE, 489, Short.MAX_VALUE)
					)

				);
		// getTable is typed as VCMTable, so this check is false only for null.
		if(vcmController.getTable() instanceof VCMTable)
		{
			final VCMTable vcmTable = vcmController.getTable();  

			// Recalculate the column widths whenever the panel is resized
			vcmPanel.addComponentListener(new ComponentAdapter() 
			{
				   @Override
				public void componentResized(ComponentEvent e) 
				   {
					   // Column widths are recalculated on every resize of the outer panel.
					   vcmTable.setColumnsWidth();
				   };
			});
		}
		GroupLayout layout = new javax.swing.GroupLayout(vcmPanel);
		vcmPanel.setLayout(layout);
		// Horizontally the table and property panels share one column, followed by an 18 pixel gap
		// and the tool panel at its preferred width.
		layout.setHorizontalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
							.addComponent(propertyPanel, javax.swing.GroupLayout.DEFAULT_SIZE,  javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(vcmTablePanel, javax.swing.GroupLayout.DEFAULT_SIZE, 953, Short.MAX_VALUE)
					)
					.addGap(18, 18, 18)
					.addComponent(vcmToolPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
					.addContainerGap()
					
				)
		);
		// Vertically the table sits above the property panel, which keeps its preferred height,
		// while the tool panel spans the full height beside them.
		layout.setVerticalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
								.addComponent(vcmTablePanel, javax.swing.GroupLayout.DEFAULT_SIZE, 479, Short.MAX_VALUE)
								.addGap(18, 18, 18)
								.addComponent(propertyPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
						)
						.addComponent(vcmToolPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
					.addContainerGap())
		);
		
	}

	/**
	 * Called by the table and the variable tree, both registered in createVCMPanel; it reloads the
	 * tool view variables for the cached object and refreshes the property view groups.
	 */
	@Override
	public void updateVariables() 
	{
		toolViewController.updateVariables(currentMappingObject);
		propertyViewController.updateGroups();
		
	}
	

}
