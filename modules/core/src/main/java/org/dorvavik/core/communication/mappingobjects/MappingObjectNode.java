/*
 * Wraps one mapping object as a tree node whose children are its variable mappings and whose
 * lookup exposes the object and its project. Its default action and its popup entry both open the
 * mapping configuration dialog with this object preselected. Deleting the node first detaches the
 * object from its protocol. Dragging hands over the node itself under the mapping-object flavor.
 * The icon and display name follow the object's direction, activation, warning and modified state.
 */
package org.dorvavik.core.communication.mappingobjects;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;

import org.openide.actions.DeleteAction;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.openide.util.actions.Presenter;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.Lookups;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.communication.AbstractCommunicationNode;
import org.dorvavik.core.communication.protocols.Protocol;
import org.dorvavik.core.project.nodes.flavors.FlavorConstants;

public class MappingObjectNode extends AbstractCommunicationNode<AbstractMappingObject> implements Cloneable
{	
	public MappingObjectNode(AbstractMappingObject mappingObj, boolean isSearchNode)
	{
		// The arguments are the children built from the object's variable mappings, a fixed lookup
		// of the object and its project, the object as the tree node, and the search flag.
		super(
				new MappingObjectVariableChildren(mappingObj, isSearchNode), 
				Lookups.fixed(
						new Object[] {mappingObj, mappingObj.getParentProject()}),
						mappingObj, //treeNode
						isSearchNode);
	}

	@Override
	public boolean canDestroy()
	{
		return true;
	}

	public Action[] getActions(boolean popup)
	{
		return new Action[] 
			{
				new OpenMappingAction(),
				SystemAction.get(DeleteAction.class)
			};
	}
	
	public Action getPreferredAction() 
	{
		return new OpenMappingAction();
	}
	
	public void childrenChanged()
	{
		// The cast relies on the children created in the constructor. Call this after the
		// mapping's variable list changes so the child nodes are rebuilt.
		MappingObjectVariableChildren children = (MappingObjectVariableChildren) getChildren();
		children.updateChildren();
	}
	
	@Override
    public Node cloneNode() 
	{
        // The clone gets its own children but wraps the same mapping object instance, so the two
        // nodes share its state.
        return new MappingObjectNode(this.containerObject, isSearchNode);
    }

	@Override
	protected Image createIcon() 
	{
		Image icon;
		// The transmit icon is used only when isTransmitMapping is true; every other case gets the
		// receive icon.
		if(this.getBaseObject().isTransmitMapping())
		{
			icon = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Mapping_Tx);
		}
		else
		{
			icon = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Mapping_Rx);
		}
		
		setNodeIcon(icon);
		
		return icon;
	}
	
	@Override
	public String getShortDescription() 
	{
		return (super.getShortDescription());
	}
	
	
	public void setShortDescription(String s) 
	{
		// Builds on the current description and appends a status line only when the mapping is
		// inactive.
		String desc = super.getShortDescription();
		
		if(!containerObject.isActivated())
		{
			desc += "\nStatus: INACTIVE";
		}
		
		super.setShortDescription(desc);
	}
	
	@Override
	public String getHtmlDisplayName() 
	{
		// For example, an inactive mapping named "Msg1" is passed on as "Msg1 [inactive]" with
		// active set to false.
		String name = getDisplayName();
		boolean active = true;
		
		if(!this.getBaseObject().isActivated())
		{
			name += " [inactive]";
			active = false;
		}
		
		return super.getHtmlDisplayName(name, active, containerObject.getWarningType(), containerObject.getModified());
	}
	
    protected Sheet createSheet()
    {
        return super.createSheet();
    }
    
    
	@Override
	public void destroy() throws IOException 
	{
		// Detaching from the protocol happens first. A null object or protocol skips that step,
		// but the node is still destroyed.
		AbstractMappingObject mappingObject = this.getBaseObject();

		if(mappingObject != null)
		{
			//get the handling/parent protocol
			Protocol p = mappingObject.getProtocol();
			if(p != null)
			{
				//remove the mapping Object from the protocol
				p.removeMappingObject(mappingObject);
			}
		}
		
		//delete the node
		super.destroy();
	}

	@Override
	public Transferable drag() throws IOException 
	{
		return new Transferable() 
		{
			@Override
			public DataFlavor[] getTransferDataFlavors() 
			{
				 return new DataFlavor[]{FlavorConstants.MAPPING_OBJECT_FLAVOR};
			}

			@Override
			public boolean isDataFlavorSupported(DataFlavor flavor) 
			{
				// The flavor is compared by identity, so only the shared constant instance
				// matches.
				return flavor == FlavorConstants.MAPPING_OBJECT_FLAVOR;
			}

			@Override
	        public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
	        {
				// Returns this node for any requested flavor.
				return MappingObjectNode.this;
	        }
		};
	}

	@Override
	public boolean canCopy()
	{
		return true;
	}
	
	/**
	 * Serves as the default action, and through Presenter.Popup it supplies a menu item that
	 * repeats the same open logic. Each use asks the comm manager for a new dialog.
	 */
	private class OpenMappingAction extends AbstractAction implements Presenter.Popup  
	{
        public void actionPerformed(ActionEvent ev) 
        {
        	ConfigureMappingsDlg mappingDialog = containerObject.getCommManager().createMappingsDialog();
        	// Set before setVisible so the dialog opens with this mapping already selected.
        	mappingDialog.setMappingObjectToSelect(containerObject);
			mappingDialog.setVisible(true);
        }

		@Override
		public JMenuItem getPopupPresenter() 
		{
			JMenuItem menuItem = new JMenuItem("Open Configure Mapping Dialog");
			
			menuItem.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e) 
				{
		        	ConfigureMappingsDlg mappingDialog = containerObject.getCommManager().createMappingsDialog();
        			mappingDialog.setMappingObjectToSelect(containerObject);
					mappingDialog.setVisible(true);
				}
			});
			
			return (menuItem);
		}
    }
}
