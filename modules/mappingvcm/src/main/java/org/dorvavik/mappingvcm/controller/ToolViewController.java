/*
 * Drives the tool panel's variable tree. It loads the variables that a mapping object's protocol
 * supports, filters them through a search, and passes the selection state and the button listener
 * on to the panel. The constructor builds the panel, its tree model, the search and the button
 * handler, and registers this controller as the panel's search field listener. setCommManager must
 * be called before setVariableList can load anything, because the variables come from the
 * communication handler. A load that succeeds ends by applying the current search string again, so
 * the tree shows the filtered list.
 */
package org.dorvavik.mappingvcm.controller;

import java.util.ArrayList;

import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.handler.api.IProtocolHandler;
import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject;
import org.dorvavik.core.communication.mappingobjects.AbstractVariableMapping;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.mappingvcm.data.ToolPanelListener;
import org.dorvavik.mappingvcm.data.VCMSelectionListener;
import org.dorvavik.mappingvcm.data.toolview.SearchFieldListener;
import org.dorvavik.mappingvcm.data.toolview.ToolPanelButtonHandler;
import org.dorvavik.mappingvcm.data.toolview.VariableSearch;
import org.dorvavik.mappingvcm.data.toolview.VariableTreeModel;
import org.dorvavik.mappingvcm.gui.toolview.VCMToolView;

/**
 * Controller for the VariableList
 * 
 * @apiviz.uses org.dorvavik.mappingvcm.gui.toolview.VCMToolView - - - 
 *
 */
public class ToolViewController implements SearchFieldListener,
									   VCMSelectionListener,
									   VCMUpdateMappingObjectListener
{

	//################################################
	// Subclasses:
	//################################################
	
	public class MappingInfo 
	{
		/* Data */
		public IProtocolHandler.ProtocolType protocolTyp;
		public boolean isDelimiter;
		
		/**
		 * Holds the mapping object's protocol type and delimiter flag, and is handed to the button
		 * handler each time variables are loaded.
		 */
		public MappingInfo( IProtocolHandler.ProtocolType type, boolean isDelimy )
		{
			/* Init */
			protocolTyp = type;
			isDelimiter  = isDelimy;
		}
	}
	
	//################################################
	// Fields:
	//################################################
	
	private ICommunicationHandler comm;
	private VCMToolView toolPanel;
	private VariableTreeModel variableTreeModel;
	private VariableSearch variableSearch;
	private ToolPanelButtonHandler toolPanelButtonHandler;
	private MappingInfo mappingInfo;
	
	//################################################
	// Methods:
	//################################################
	
	/* Constructor */
	public ToolViewController()
	{
		init();
	}
	
	private void init() 
	{	
		
        toolPanel = new VCMToolView();
        toolPanel.addSearchFieldListener(this);
        variableTreeModel = toolPanel.getVariableTreeModel();
        variableSearch = new VariableSearch();
        toolPanelButtonHandler = new ToolPanelButtonHandler( variableTreeModel );
        toolPanel.setButtonListener( toolPanelButtonHandler );
	}
	
	/* Public method */
	
	public void setCommManager( ICommunicationHandler comm ) 
	{
		/* Init */
		this.comm = comm;	
		toolPanelButtonHandler.setCommManager(comm);
	}
	
	public VCMToolView getToolPanel() 
	{
		return toolPanel;
	}
	
	public void setVariableList ( AbstractMappingObject mappingObject ) 
	{		
		// A null mapping object empties both the tree model and the search instead of loading
		// anything.
		if ( mappingObject == null )
		{
			clearVariables();
		}
		else
		{
			/* Init */
			Variable[] variables = null;
			boolean addConstants = false;
			
			/* Getting all variables supported by protocol */
			if ( comm != null ) 
			{
				variables = comm.getVariableHandler().getAllVariablesProtocolSpecific(mappingObject);
				
				/* Required for constant removing and adding */
				if ( variables != null )
				{
					
					/* Setting const flag for treve */
					if ( !mappingObject.getProtocol().getProtocolName().equals( "CANopen" ) &&
						 !mappingObject.isDelimiterBasedMapping() ) 
					{
						// Constants are offered only when the protocol name is not exactly
						// "CANopen" and the mapping is not delimiter based; a delimiter-based
						// mapping of any protocol gets none.
						addConstants = true;
					}
					
					/* Storing protocol type and delimiter flag */
					mappingInfo = new MappingInfo( mappingObject.getProtocolType(), 
													 mappingObject.isDelimiterBasedMapping() );
					
					
					toolPanelButtonHandler.setMappingInfo( mappingInfo );
          
					/* process variables */
					variableTreeModel.addConstants( comm, addConstants );
					// The tree is first filled with every supported variable, and the search then
					// takes the full list from the tree model, so later filtering starts from all
					// variables.
					variableTreeModel.populateMaps ( variables );

					/* adding to search 			 */
					variableSearch.setVariables( variableTreeModel.getAllVariables() );
					toolPanel.updateTree();
					toolPanel.getVariableTree().expandTree(true);
					
					/* Update search field */
					if ( variableSearch != null ) 
					{
						// Applies the last search string again so the newly loaded tree shows only
						// the matching variables.
						fireSearchFieldTextChagned( variableSearch.getSearchString(), false );
					}
				}
			}
		}
	}
	
	

	/**
	 * Filters the full list by the search key, then calls addConstants with false, rebuilds the
	 * tree from the matches, expands it and redraws it.
	 */
	@Override
	public void fireSearchFieldTextChagned(String searchKey, boolean listener) 
	{
		/* Init */
	  ArrayList<Variable> variableList = variableSearch.setSearchString( searchKey, true, listener );
	  variableTreeModel.addConstants(comm, false);
	  variableTreeModel.populateMaps ( variableList.toArray(new Variable[variableList.size()]) );
	  
	  toolPanel.getVariableTree().expandTree(true);
	  toolPanel.updateTree();
	}

	public void clearVariables() 
	{
		variableTreeModel.clearVariables();
    variableSearch.clearVariables();
	}
	
	/**
	 * Only the selection state is used, to set the panel's button states; the selected mapping
	 * itself is not read.
	 */
	@Override
	public void setSelectedVarMapping(AbstractVariableMapping selectedVarMapping, VCMSelectionState selectionState) {
		
		if ( toolPanel != null )
		{
			toolPanel.setButtonStates( selectionState );
		}
	}

	public void setToolPanelListener( ToolPanelListener listener )
	{
		if ( toolPanel != null )
		{
			toolPanelButtonHandler.setToolPanelListener( listener );
		}
	}

	public void updateVariables( AbstractMappingObject mo )
	{
		/* Update variable list */
		setVariableList( mo );	
				
		/* Get last search string */
		if ( variableSearch != null )
		{
				// Applies the search again after setVariableList, which also covers the cases
				// where that method returned without loading, such as when no communication
				// handler is set.
				fireSearchFieldTextChagned( variableSearch.getSearchString(), false );
		}
	}

	@Override
	public void vcmMappingObjectUpdated() 
	{
		toolPanel.updateTree();
	}
}
