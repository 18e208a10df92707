/*
 * A Swing table that lists CAN messages for a mapping import or export, backed by a
 * MappingImportTableModel that the constructor creates. Every renderer, editor and tooltip lookup
 * turns the view row into a model row before fetching the WizardCANMessage, so sorting does not
 * mix up rows. Cells are handled by column name, with new renderer and editor objects built on
 * each call. The owner choices merge the protocol instance's owner ECUs with the model's owner ID
 * map. prepareRenderer marks a selected message's invalid name or owner in red, chooses the Info
 * icon from its validity, and greys out or disables every cell of a message that cannot be
 * imported or exported.
 */
package org.dorvavik.core.communication.variables.importexport;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.communication.Owner;
import org.dorvavik.core.communication.commonutils.StringNameDocument;
import org.dorvavik.core.communication.dataImport.IImporExportFileHandler;
import org.dorvavik.core.communication.dataImport.wizard.data.WizardCANMessage;
import org.dorvavik.core.communication.ecu.AbstractECUObject;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.handler.api.IProtocolHandler;
import org.dorvavik.core.communication.protocols.AbstractProtocolInstance;
import org.dorvavik.core.communication.tableEditors.JChkBoxRenderer;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.dorvavik.core.project.editor.ComboBoxEditor;
import org.dorvavik.core.project.editor.TableImageRenderer;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.ui.DorvavikUIManager;

public class MappingImportTable extends AbstractImportTable
{

	public MappingImportTable(ICommunicationHandler iComm,AbstractProtocolInstance protocolInstance, IImporExportFileHandler.Mode mode)
	{
		// The model is built here with the mapping import type and the given mode, so getModel()
		// can cast to MappingImportTableModel while it is not replaced.
		super(iComm,new MappingImportTableModel(AbstractImportTableModel.VariableImportTyp.Mapping_Import_DBC,mode),protocolInstance);
	}
	
	@Override
	public MappingImportTableModel getModel()
	{
		return (MappingImportTableModel) super.getModel();
	}

	@Override
	public String getToolTipText(MouseEvent e)
	{
		String toolTipText = "";
		
		// rowAtPoint gives -1 outside any row, and the empty string is then returned.
		int selectedRowGlobal = this.rowAtPoint(e.getPoint());
	    
		if(selectedRowGlobal != -1)
		{
			int selectedRow = this.convertRowIndexToModel(selectedRowGlobal);
			
			WizardCANMessage selectedCANMessage = this.getModel().getObject(selectedRow);

	        if (selectedCANMessage != null)
	        {
	        	// The name from the model wins; only when it is empty is the owner looked up in
	        	// the active project's communication manager, and the name stays empty if no owner
	        	// is found there.
	        	String ownerName = this.getModel().getOwnerName(selectedCANMessage.getCommunicationObject().getOwnerID());
	        	
	        	if(ownerName.isEmpty() == true)
	        	{
		        	Owner owner  = ActiveProjectHandler.getDefault().getActiveProject().getCommManager().getOwner(selectedCANMessage.getCommunicationObject().getOwnerID());
		        	
		        	if(owner != null)
		        	{
		        		ownerName = owner.getName();
		        	}
	        	}
	        	
	        	// The ID label follows the protocol: COB-ID for CANopen, PGN for J1939, and CAN ID
	        	// for any other protocol.
	        	String canIDString = "CAN ID"; 
	        	
	        	if(selectedCANMessage.getCommunicationObject().getProtocolType() == IProtocolHandler.ProtocolType.PROTOCOL_CANOPEN)
	        	{
	        		canIDString = "COB-ID";
	        	}
	        	else if(selectedCANMessage.getCommunicationObject().getProtocolType() == IProtocolHandler.ProtocolType.PROTOCOL_J1939)
	        	{
	        		canIDString = "PGN";
	        	}
	        	 
		        // The mapping length is divided by 8 to show bytes, so a length of 64 is shown as
		        // 8 Byte.
		        toolTipText = "<html> "		    			
			        		+ "<b>Name:</b> " + selectedCANMessage.getCommunicationObject().getName()
			        		+ "<br>-----------------------------------"
			        		+ "<br><b>Description:</b> " + selectedCANMessage.getCommunicationObject().getDescription()
			        		+ "<br>-----------------------------------"
			        		+ "<br><b>Length:</b> " + selectedCANMessage.getCommunicationObject().getMappingLength()/8 + " Byte"
			        		+ "<br><b>" + canIDString + ":</b> " + CommonUtils.convertToHexString((selectedCANMessage.getCommunicationObject().getCANID()),2,true,true)
			        		+ "<br><b>Little Endian:</b> " + selectedCANMessage.getCommunicationObject().isLittleEndian()
			        		+ "<br><b>Owner:</b> " + ownerName
		        		    ;

		        // A conflict note is added when a selected message is invalid, or when the message
		        // cannot be imported or exported at all, even if it is not selected.
		        if((selectedCANMessage.isSelected() == true && selectedCANMessage.isValid() == false) || (selectedCANMessage.canImportExport() == false))
		        {
		        	toolTipText = toolTipText + "<br>-----------------------------------";
		        	toolTipText = toolTipText + "<br><br><b>"+"NOTE:"+"</b> " + "Conflict" + "<br>" + selectedCANMessage.getErrorMessage();
		        }
		    }
		}
        
        return toolTipText;
	}
	
	@Override
	public TableCellRenderer getCellRenderer(int row, int column)
    {	
		ComboBoxEditor ownerComBoxRenderer = new ComboBoxEditor();
		ComboBoxEditor typeComBoxRenderer = new ComboBoxEditor();
		
		// Columns not listed below, such as Name, get a plain default renderer.
		TableCellRenderer rendererToReturn = new DefaultTableCellRenderer();
		
		switch(this.getColumnName(column))
		{
			case "Info":
				
				TableImageRenderer imageRenderer = new TableImageRenderer();
				rendererToReturn = (TableCellRenderer) imageRenderer;
				
			break;
			
			case "Import":
			case "Export":
			
				JChkBoxRenderer chkBoxRenderer = new JChkBoxRenderer();
				chkBoxRenderer.setSelected(false);
				chkBoxRenderer.setAlignmentY(0.5f) ;
				
				rendererToReturn = chkBoxRenderer;
				
			break;
			
			case "Type":
				
				ArrayList<DmInputOption> macroValues = new ArrayList<DmInputOption>();
				
				DmInputOption inputOption = new DmInputOption("Receive","Receive");
				DmInputOption inputOption2 = new DmInputOption("Transmit","Transmit");
	
				macroValues.add(inputOption);
				macroValues.add(inputOption2);
				
				typeComBoxRenderer.setInputOptions(macroValues);
				
				rendererToReturn = typeComBoxRenderer;
				
			break;
			
			case "Owner":
				
				macroValues = new ArrayList<DmInputOption>();
				
				// Protocol ECU owners come first, followed by the model's extra entries; the names
				// are not merged, so one name can appear twice.
				List<AbstractECUObject> owners =this.protocolInstance.getAllOwnerECU();
				
				for(int index = 0;index < owners.size();index++)
				{
					inputOption = new DmInputOption(owners.get(index).getName(),owners.get(index).getID());
					macroValues.add(inputOption);
				}
				
				for(Map.Entry<String, Integer> ownerEntry : this.getModel().getOwnerIDMap().entrySet())
				{
					inputOption = new DmInputOption(ownerEntry.getKey(),ownerEntry.getValue());
					macroValues.add(inputOption);
				}
				
				ownerComBoxRenderer.setInputOptions(macroValues);
				
				rendererToReturn = ownerComBoxRenderer;
				
			break;
			
		}
		// Each renderer lookup copies the table's current selection into the model; these are view
		// indices and are not converted to model rows.
		this.getModel().setSelectedRows(this.getSelectedRows());
		
		
		return rendererToReturn;
    }

	@Override
	public TableCellEditor getCellEditor(int row, int column)
    {	
		ComboBoxEditor ownerCmbEditor = new ComboBoxEditor();
		ComboBoxEditor typeCmbEditor = new ComboBoxEditor();
		
		// Columns with no case, such as Info, keep a null editor and have none from this table.
		TableCellEditor editorToReturn = null;
		
		switch(this.getColumnName(column))
		{
			
			case "Import":
			case "Export":
			
				JCheckBox chkBoxEditor = new JCheckBox();
				editorToReturn = new DefaultCellEditor(chkBoxEditor);
				
			break;
			
			case "Type":
				
				ArrayList<DmInputOption> macroValues = new ArrayList<DmInputOption>();
				
				DmInputOption inputOption = new DmInputOption("Receive","Receive");
				DmInputOption inputOption2 = new DmInputOption("Transmit","Transmit");
	
				macroValues.add(inputOption);
				macroValues.add(inputOption2);
				
				typeCmbEditor.setInputOptions(macroValues);
				
				editorToReturn = typeCmbEditor;
			
			break;
			
			case "Owner":
				
				macroValues = new ArrayList<DmInputOption>();
				
				List<AbstractECUObject> owners =this.protocolInstance.getAllOwnerECU();
				
				for(int index = 0;index < owners.size();index++)
				{
					inputOption = new DmInputOption(owners.get(index).getName(),owners.get(index).getID());
					macroValues.add(inputOption);
				}
				
				for(Map.Entry<String, Integer> ownerEntry : this.getModel().getOwnerIDMap().entrySet())
				{
					inputOption = new DmInputOption(ownerEntry.getKey(),ownerEntry.getValue());
					macroValues.add(inputOption);
				}
				
				ownerCmbEditor.setInputOptions(macroValues);
				
				editorToReturn = ownerCmbEditor;
				
			break;
						
			case "Name":
			case "Description":
				
				// Name and Description both use a text field whose content is held by a
				// StringNameDocument.
				JTextField groupNameField = new JTextField();
				groupNameField.setDocument(new StringNameDocument());
				
				DefaultCellEditor textFieldCellEditor = new DefaultCellEditor(groupNameField);
				editorToReturn = textFieldCellEditor;
				
			break;
						
		}
		
		return editorToReturn;
    }
	
	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) 
	{
		// The superclass prepares the component first, so the colours set below replace its
		// defaults.
		Component c = super.prepareRenderer(renderer, row, column);
		
		int convertedRow = this.convertRowIndexToModel(row);
		
		// The result is used without a null check, unlike in the tooltip code.
		WizardCANMessage canMessage = this.getModel().getObject(convertedRow);
		
		boolean isVarSelected = canMessage.isSelected();
		
		// Red marks only messages that are selected, and only the Name and Owner cells.
		if (isVarSelected == true) 
		{
			switch(this.getColumnName(column))
			{				
				case "Name":
					if(canMessage.isNameValid() == false)
					{
						c.setBackground(Color.RED);
						c.setForeground(Color.BLACK);
					}
				break;
				
				case "Owner":	
					if(canMessage.isOwnerValid() == false)
					{
						c.setBackground(Color.RED);
						c.setForeground(Color.BLACK);
					}
				break;
			}
		}
		
		switch(this.getColumnName(column))
		{		
			case "Info":
				
				// The cast holds because getCellRenderer returns a TableImageRenderer for the Info
				// column.
				TableImageRenderer imageRenderer = (TableImageRenderer) renderer;
				
				// Icon choice: Error with the error text when the message cannot be imported or
				// exported; Warning with the error text when it is selected and invalid; Warning
				// with the warning text when it is valid but has a warning; otherwise none.
				if(canMessage.canImportExport() == true)
				{
					if (canMessage.isSelected() == true && canMessage.isValid() == false) 
					{
						imageRenderer.setInfoImageType(BaseObject.InfoType.Warning,canMessage.getErrorMessage());
					}
					else if (canMessage.isValid() == true && canMessage.hasWarning() == true)
					{
						imageRenderer.setInfoImageType(BaseObject.InfoType.Warning,canMessage.getWarningMessage());
					}
					else
					{
						imageRenderer.setInfoImageType(BaseObject.InfoType.None,"");
					}
				}
				else
				{
					imageRenderer.setInfoImageType(BaseObject.InfoType.Error,canMessage.getErrorMessage());
				}
						
			break;
			
			case "Maximum Length(in bytes)":
				// This column is always shown disabled, whatever the message state.
				c.setEnabled(false);
					
			break;
		}
		
		// This runs after the red marking, so a blocked message's Name and Owner cells keep any
		// red background but get the inactive text colour, while cells without a named case are
		// disabled.
		if(canMessage.canImportExport() == false)
		{
			switch(this.getColumnName(column))
			{	
				case "Name":
				case "Owner":	
				case "Type":
					c.setForeground(DorvavikUIManager.getDefault().getColor("TextField.inactiveForeground"));
					break;
				default:
					c.setEnabled(false);
			}
		}

		return c;
	}

}
