/*
 * Joins a property table to a property panel and keeps the table connected to a selection handler
 * and an update listener. The constructor builds only the panel. setCommManager creates the table
 * with the communication handler, puts it in the panel and marks the controller initialized. The
 * setters store the selection handler and the update listener, and these are registered with the
 * table model each time init or setMappingObject runs. If they are set before setCommManager, init
 * registers them at once.
 */
package org.dorvavik.mappingvcm.controller;

import javax.swing.JPanel;

import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject;
import org.dorvavik.mappingvcm.VCMUpdateListener;
import org.dorvavik.mappingvcm.data.VCMSelectionHandler;
import org.dorvavik.mappingvcm.data.propertyview.VCMPropertyTable;
import org.dorvavik.mappingvcm.data.propertyview.VCMPropertyTableModel;
import org.dorvavik.mappingvcm.gui.propertyview.VCMPropertyView;

/**
 * Controller for the VCMPropertyView
 * 
 *  
 * @apiviz.uses org.dorvavik.mappingvcm.gui.propertyview.VCMPropertyView - - - 
 *
 */
public class PropertyViewController {

	//################################################
	// Fields:
	//################################################
	
	private boolean isInitialized;
	private final VCMPropertyView propertyPanel;
	private VCMSelectionHandler selectionHandler;
	private VCMUpdateListener updateListener;
	
	private VCMPropertyTable mapVarTable;
	private VCMPropertyTableModel mapVarTableModel;
	
	//################################################
	// Methods:
	//################################################
	
	/* Constructor */
	
	public PropertyViewController()
	{
		propertyPanel = new VCMPropertyView();
		
		this.isInitialized = false;
		selectionHandler = null;
		
		this.isInitialized = false;
	}
	
	/**
	 * Only setCommManager calls this, and each call builds a new table, so calling it a second
	 * time replaces the table the panel shows.
	 */
	private void init(ICommunicationHandler comm) {
		
		mapVarTable = new VCMPropertyTable( comm );
		mapVarTable.setName("VariableMappingTable");
		
		propertyPanel.setPropertyTable( mapVarTable );
		
		if ( mapVarTable.getModel() instanceof VCMPropertyTableModel)
		{
			mapVarTableModel = mapVarTable.getModel();
		}
		
		addListenerToSelectionHandler();
		addUpdateListener();
		
		this.isInitialized = true;
	}
	
	/* Public method */
	public void setMappingObject(AbstractMappingObject selectedMappingObject) {
		
		// The table does not exist until setCommManager has run, so before that the call is
		// ignored, including the repaint.
		if( isInitialized )
		{
			if( selectedMappingObject != null )
			{
				mapVarTable.getModel().setMappingObject(selectedMappingObject);
				// Registering again here lets handlers that were set after initialization still
				// reach the model.
				addListenerToSelectionHandler();
				addUpdateListener();
			}
			
			propertyPanel.repaint();
		}
	}
	
	public JPanel getPropertyView() {
		return propertyPanel;
	}
	
	public void setCommManager(ICommunicationHandler comm) {
		init( comm );
  }
	
	public boolean isInitialized()
	{
		return isInitialized;
	}

	/* Listener implementation */
	
	public void addListenerToSelectionHandler()
	{
		if ( selectionHandler != null && mapVarTable != null )
		{
			if ( mapVarTable.getModel() instanceof VCMPropertyTableModel )
			{
				mapVarTableModel = mapVarTable.getModel();
			}
			
			selectionHandler.addSelectionListener( mapVarTableModel );
		}
	}
	
	public void setSelectionHandler( VCMSelectionHandler selectionHandler )
	{
		// A null argument is ignored, so this setter cannot clear a handler once one is set.
		if ( selectionHandler != null )
		{
			this.selectionHandler = selectionHandler;
		}
	}
	
	public void addUpdateListener()
	{
		if ( updateListener != null && mapVarTable != null )
		{
			if ( mapVarTable.getModel() instanceof VCMPropertyTableModel )
			{
				mapVarTableModel = mapVarTable.getModel();
			}
			
			mapVarTableModel.addUpdateListener( updateListener );
		}
	}
	
	public void setUpdateListener( VCMUpdateListener updateListener )
	{
		if ( updateListener != null )
		{
			this.updateListener = updateListener;
		}
	}

	/**
	 * setCommManager must run first, because that is where the table is created.
	 */
	public void updateGroups()
	{
		mapVarTable.refreshTable();
	}
}
