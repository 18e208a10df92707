/*
 * Shows a project's original images as a tree node: the constructor registers the node with the
 * project's image list handler, ImagessChildren supplies the child nodes, and childrenChanged
 * rebuilds them and refreshes the label that shows the count. The HTML name and tooltip flag
 * missing originals, and the context menu and preferred action offer cleanup and opening the
 * originals folder. Dropped files, image-library items or a symbol-library entry are gathered into
 * one file list and wrapped in a paste type that adds them to the active project. Search nodes
 * show a count of zero, no children and an empty context menu.
 */
package org.dorvavik.core.project.nodes;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;

import org.openide.util.datatransfer.PasteType;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.imageDatabase.handler.api.IImageListHandler;
import org.dorvavik.core.gui.graphicLibrary.dnd.ImageLibraryTransferableData;
import org.dorvavik.core.gui.graphicLibrary.dnd.ImageLibraryTransferableDataObject;
import org.dorvavik.core.gui.graphicLibrary.dnd.SymbolLibraryTransferableData;
import org.dorvavik.core.project.nodes.actions.OpenFolderInImageLibrary;
import org.dorvavik.core.project.nodes.copyPaste.AddOriginalImagesPasteType;
import org.dorvavik.core.project.nodes.flavors.FlavorConstants;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.utilities.system.SystemUtils;

@SuppressWarnings("serial")
public class ImagesRootNode extends BaseNode<ContainerObject> {
	
	/**
	 * Image list shared with the children; when it is null the display name shows a count of 0 and
	 * carries no warning.
	 */
	private final IImageListHandler imageHandler;
	
	/* The constructor */
	public ImagesRootNode(DmProjekt project, boolean isSearchNode) {
		// The children are given the same image list and lookup straight from the project, so they
		// hold their own reference to it.
		super(new ImagessChildren(project.getImageList(),project.getLookup(),isSearchNode),project.getLookup(),null,isSearchNode);
		this.imageHandler = project.getImageList();
		if(imageHandler != null) {
			// Gives the handler a back-reference to this node.
			imageHandler.setImagesNode(this);
		}
		setObjectInfo();
	}

	@Override
	public Action[] getActions(boolean context) {
		//The context menu:
		createContextMenuOpenedWorkflowEdit();
		ArrayList<Action> actionList = new ArrayList<Action>();
		// Search nodes get an empty menu, without even the inherited actions.
		if(!isSearchNode) {		
			actionList.add(new CleanUpOriginalImagesAction(imageHandler));
			actionList.add(new OpenFolderInImageLibrary(imageHandler.getFolderUtil().getOriginalFolderPath()));
			actionList.addAll(Arrays.asList(super.getActions(context)));
		}
		return actionList.toArray(new Action[actionList.size()]);
	}
	
	@Override
	public Action getPreferredAction() {
		//The prefered menu item.
		createPreferedActionPerformedWorkflowEdit();
		// Opens the same originals folder as the folder entry in the context menu.
		return new OpenFolderInImageLibrary(imageHandler.getFolderUtil().getOriginalFolderPath());
	}
	
	@Override
	public String getDisplayName(){
		int count = 0;
		if(!isSearchNode && imageHandler != null) {
			count = imageHandler.getOriginalImageCount();
		}
		// With 12 originals the label reads "Images (12)"; a search node always reads "Images
		// (0)".
		return "Images ("+count+")";
	}
	
	@Override
	public String getHtmlDisplayName() {
		BaseObject.WarningType warningType = BaseObject.WarningType.None;
		if (imageHandler != null) {
			// The tooltip is set as a side effect of building the HTML name and is cleared once
			// nothing is missing, so an old warning does not linger.
			boolean missingImages = imageHandler.getMissingOriginalImageCount() > 0;
			if(missingImages) {
				warningType = BaseObject.WarningType.MissingObject;
			}
			if(missingImages) {
				this.setShortDescription("Missing Original Images!");
			} else {
				this.setShortDescription("");
			}
		}
		return getHtmlDisplayName(getDisplayName(), true, warningType);
	}

	@Override
	public String getName() {
		// The name tracks the display name, so it changes whenever the image count does.
		return getDisplayName();
	}
	
	@Override
	public void childrenChanged() {
		//Forward change to children
		ImagessChildren c=(ImagessChildren)getChildren();
		// Children are rebuilt before the name refresh, so both reflect the same state.
		c.updateChildren();
		// The image count in the display name may have changed
		refreshDisplayName();
	}

	
	//*********************************************
    //Support for DND 
    //********************************************
        
	/**
	 * Adds a list of files if the file is a image. Wraps the fileList into a addOriginalImagePasteType.
	 */
	@Override
	public PasteType getDropType(Transferable transferable, int action, int index) {
        // If flavor is supported, return a paste type. 
        // Check if we support this flavor for adding the object
		boolean filesFlavor = transferable.isDataFlavorSupported(FlavorConstants.FILES_FLAVOR);
        // Only the files flavor is handled; any other transferable falls through and the drop is
        // refused with null.
        if (filesFlavor) {
        	try {
            	Object transferData =  transferable.getTransferData(FlavorConstants.FILES_FLAVOR);
            	if (transferData == null) {
            		return null;
            	}
        		File transferedFile = null;
        		ArrayList<File> fileList = new ArrayList<File>();
            	// The transfer data may be one File, a List of files, image-library data or
            	// symbol-library data; each is reduced to plain files.
            	if(transferData instanceof File) {
                	transferedFile = (File)transferData;
                	fileList.add(transferedFile);
            	} else if(transferData instanceof List<?>) {
            		@SuppressWarnings("unchecked")
            		ArrayList<File> files = new ArrayList<File>((List<File>)transferData);
            		if(!files.isEmpty()) {
            			fileList.addAll(files);
            		}
            	} else if(transferData instanceof ImageLibraryTransferableData) {
            		ImageLibraryTransferableData imageLibTransferable = (ImageLibraryTransferableData)transferData;
            		if(imageLibTransferable.getImageLibraryTransferableDataObjects() != null && !imageLibTransferable.getImageLibraryTransferableDataObjects().isEmpty()) {
            			for(ImageLibraryTransferableDataObject currentObject : imageLibTransferable.getImageLibraryTransferableDataObjects()) {
            				// Library images whose absolute path is already an original are
            				// skipped, so if every dropped item exists the list stays empty.
            				if(!imageHandler.orgImageExists(currentObject.getSymbol().getAbsolutePath())) {
            					fileList.add(currentObject.getSymbol());
            				}
            			}
            		}
            	} else if(transferData instanceof SymbolLibraryTransferableData) {
            		SymbolLibraryTransferableData symbolTransferable = (SymbolLibraryTransferableData)transferData;
            		if(symbolTransferable.getSymbol() != null) {
            			fileList.add(symbolTransferable.getSymbol());
            		}
            	}
            	
            	// An empty list (an empty file list, a symbol with no file, or only existing
            	// images) refuses the drop.
            	if(fileList.isEmpty()) {
            		return null;
            	}
        		// The files go to the active project held by ActiveProjectHandler, not to a
        		// project stored by this node.
        		return new AddOriginalImagesPasteType(fileList,ActiveProjectHandler.getDefault().getActiveProject());
            } catch (UnsupportedFlavorException e) {
           		// An unsupported flavor refuses the drop quietly, while an IOException is also
           		// logged.
           		return null;
            } catch (IOException ex) {
         	   SystemUtils.printStackTrace(ex, false);
         	   return null;
            }   
        }
        return null;
    }
	
	@Override
	protected Image createIcon() {
		return BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Image);
	}
	
}
