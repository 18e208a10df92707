/*
 * A tree node for one original image item of the active project. Its label is built from the
 * item's file name, marked when the item is unused or its file is missing, and followed by the
 * number of scaled items found under the original's MD5. Rename, clipboard copy, drag and drop all
 * find the image file through the image list handler's folder utility, and getFilePath is the one
 * place that path is built. Dropping a different existing image file on the node yields a paste
 * type that replaces this original image in the active project. The icon is a 15-pixel thumbnail
 * that is reloaded only while a fallback icon is showing.
 */
package org.dorvavik.core.project.nodes;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.JOptionPane;

import org.openide.nodes.Node;
import org.openide.nodes.NodeTransfer;
import org.openide.util.Lookup;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.PasteType;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.imageDatabase.handler.api.IImageListHandler;
import org.dorvavik.core.datastore.imageDatabase.items.DorvavikOrgImageItem;
import org.dorvavik.core.gui.graphicLibrary.dnd.ImageLibraryTransferableData;
import org.dorvavik.core.gui.graphicLibrary.dnd.ImageLibraryTransferableDataObject;
import org.dorvavik.core.gui.graphicLibrary.dnd.SymbolLibraryTransferableData;
import org.dorvavik.core.project.nodes.actions.ImageSearchAction;
import org.dorvavik.core.project.nodes.actions.RenameImageAction;
import org.dorvavik.core.project.nodes.actions.ReplaceOriginalImageAction;
import org.dorvavik.core.project.nodes.actions.SelectInImageLibrary;
import org.dorvavik.core.project.nodes.copyPaste.ReplaceOriginalImagePasteType;
import org.dorvavik.core.project.nodes.flavors.FlavorConstants;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.workflow.gui.WorkflowOptionPane;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.image.ImageUtils;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;

public class OriginalImageNode extends BaseNode<ContainerObject> implements Cloneable {
	private final DorvavikOrgImageItem originalImage;
	private final IImageListHandler imageHandler;
	private final Lookup lookup;
	private Image thumbnail;
	/**
	 * Set by getThumbnail whenever it falls back to a branding icon, so createIcon tries again to
	 * load the real thumbnail; it stays false once a real image has been loaded and scaled.
	 */
	private boolean updateThumbnail;
	/**
	 * Captured once in the constructor and not changed by setName; getName and getDisplayName read
	 * the item instead.
	 */
	private final String name;

	/**
	 * Default constructor
	 * 
	 * @param originalImage
	 *            The corresponding original image item
	 * @param imageHandler
	 *            The corresponding image list handler
	 * @param lookup
	 *            The corresponding project lookup
	 * @param isSearchNode
	 *            flag if this node is created via search.
	 */
	public OriginalImageNode(DorvavikOrgImageItem originalImage, IImageListHandler imageHandler, Lookup lookup, boolean isSearchNode) {
		super(new OriginalImageChildren(originalImage, imageHandler, lookup, isSearchNode), lookup, null, isSearchNode);
		this.imageHandler = imageHandler;
		this.originalImage = originalImage;
		this.lookup = lookup;
		this.name = originalImage.getStrOriginalImage();
		// The thumbnail is loaded here, and this call also sets updateThumbnail before createIcon
		// first reads it.
		this.thumbnail = getThumbnail(); // Preload images
		// Links the item back to this node; cloneNode repeats this call with the new node.
		this.originalImage.setNode(this);
		setObjectInfo();
	}

	@Override
	public String getName() {
		String imageName = originalImage.getStrOriginalImage();
		imageName = CommonUtils.getFileName(imageName, false);
		return imageName;
	}

	@Override
	public void setName(String s) {
		String oldName = originalImage.getStrOriginalImage();
		String oldExtension = CommonUtils.getFileExtension(originalImage.getStrOriginalImage());
		// The extension always comes from the old name, so the user cannot change it: renaming
		// "logo.png" with the text "photo.jpg" is meant to give "photo.png", since only the base
		// name of the input is kept.
		String newName = CommonUtils.getFileName(s, false);

		// append old image extension
		newName += "." + oldExtension;

		if (CommonUtils.isFileNameValid(newName, true)) {
			// The duplicate check runs before the handler update, so an existing image name is
			// never reused; an invalid or duplicate name only shows a dialog and changes nothing.
			if (!imageHandler.existsOriginalImageName(newName)) {
				DmProjekt dmProjekt = ActiveProjectHandler.getDefault().getActiveProject();
				DorvavikOrgImageItem orgImageItem = imageHandler.updateOriginalImageName(oldName, newName, dmProjekt);

				// The node's own name changes only when the handler returned an updated item, so a
				// failed update leaves the node unchanged.
				if (orgImageItem != null) {
					super.setName(newName);
				}
			} else {
				WorkflowOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(), "<html>Image Name <b>" + newName + "</b> does already exist!", "Invalid Image Name",
						JOptionPane.ERROR_MESSAGE);
			}
		} else {
			WorkflowOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(),
					"<html>The name <b>" + newName + "</b> contains invalid characters.\nValid characters: are [0-9, A-Z, a-z, ,_,-]", "Invalid file name", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Get the corresponding original image item.
	 * 
	 * @return The image item.
	 */
	public DorvavikOrgImageItem getOriginalImageItem() {
		return originalImage;
	}

	/**
	 * Get the corresponding image path.
	 * 
	 * @return the corresponding image path.
	 */
	public String getFilePath() {
		// Stays empty when the handler or item is null; a File built from this empty path does not
		// exist, so existsImage and getDropType treat it as no image.
		String filePath = "";
		if (imageHandler != null && originalImage != null) {
			filePath = imageHandler.getFolderUtil().getOriginalImagePath(originalImage.getStrOriginalImage());
		}
		return filePath;
	}
	
	/**
	 * Get the corresponding image file.
	 * 
	 * @return the corresponding image file.
	 */
	public File getImageFile(){
		return new File(getFilePath());
	}

	@Override
	public boolean canRename() {
		// A node can be renamed only while its file exists on disk, which rules out "[Missing
		// Image]" nodes.
		return existsImage();
	}

	@Override
	public boolean canCopy() {
		return true;
	}

	@Override
	public Node cloneNode() {
		// The clone is a complete new node: it loads its own thumbnail and registers itself on the
		// same item.
		return new OriginalImageNode(originalImage, imageHandler, lookup, isSearchNode);
	}

	@Override
	public String getDisplayName() {
		String name = "No Image";
		if (originalImage != null) {
			name = originalImage.getStrOriginalImage();
			// The prefixes stack, so an unused item named "logo.png" with a missing file and 3
			// scaled items shows as "[Missing Image] [Unused] logo.png (3)".
			if (!originalImage.isUsed()) {
				name = "[Unused] " + name;
			}
			if (!existsImage()) {
				name = "[Missing Image] " + name;
			}
		}
		if (imageHandler != null) {
			int scaledImageCount = imageHandler.getAllScaledImageItems(originalImage.getStrOriginalImageMD5()).size();
			name = name + " (" + scaledImageCount + ")";
		}
		return name;
	}

	@Override
	public String getHtmlDisplayName() {
		BaseObject.WarningType warningType = BaseObject.WarningType.None;
		if (originalImage != null) {
			// Any item that is unused or has no file on disk gets the UnusedObject warning in the
			// HTML label.
			warningType = ((originalImage.isUsed() && existsImage()) ? BaseObject.WarningType.None : BaseObject.WarningType.UnusedObject);
		}
		return getHtmlDisplayName(getDisplayName(), true, warningType);
	}

	@Override
	public Action[] getActions(boolean context) {
		// A workflow edit is recorded every time the context menu is built, even for search nodes.
		createContextMenuOpenedWorkflowEdit();

		ArrayList<Action> actionList = new ArrayList<Action>();

		// Search nodes get an empty menu, without the superclass actions as well.
		if (!isSearchNode) {

			actionList.add(new RenameImageAction(this));
			actionList.add(new ReplaceOriginalImageAction(this, imageHandler));
			actionList.add(new ImageSearchAction(originalImage.getStrOriginalImage(), true));
			actionList.add(new SelectInImageLibrary(imageHandler.getFolderUtil().getOriginalFolderPath(), originalImage.getStrOriginalImage()));
			actionList.addAll(Arrays.asList(super.getActions(context)));
		}
		return actionList.toArray(new Action[actionList.size()]);
	}

	@Override
	public Action getPreferredAction() {
		createPreferedActionPerformedWorkflowEdit();

		return new SelectInImageLibrary(imageHandler.getFolderUtil().getOriginalFolderPath(), originalImage.getStrOriginalImage());
	}

	@Override
	public Transferable clipboardCopy() throws IOException {
		Transferable t = NodeTransfer.transferable(this, NodeTransfer.COPY);
		ExTransferable added = ExTransferable.create(t);

		// The file flavor is computed when a paste reads it, not when copying, so the path
		// reflects the item's name at paste time.
		added.put(new ExTransferable.Single(FlavorConstants.FILES_FLAVOR) {
			@Override
			protected Object getData() {
				return new File(getFilePath());
			}
		});
		return added;
	}

	@Override
	public Transferable drag() throws IOException {
        File imageFile = getImageFile();
        Dimension imageSize = new Dimension(originalImage.getWidth(),originalImage.getHeight());
        if(ImageUtils.isSVGImage(imageFile.getName())){
        	// SVG files take their size from the file itself instead of the item's stored width
        	// and height.
        	imageSize = ImageUtils.getSVGImageSize(imageFile, true);
        }
		ImageLibraryTransferableDataObject to  = new ImageLibraryTransferableDataObject(imageFile, imageSize);
		// The drag starts at offset (0,0) and carries one image object for this node's file.
		ImageLibraryTransferableData it = new ImageLibraryTransferableData(to , new Point(0,0));
		return it;
	}
	
	@Override
	public PasteType getDropType(Transferable transferable, int action, int index) {
		// Only the file flavor is considered; its data may be a File, a List whose first entry is
		// used, an image library transfer whose first object is used, or a symbol library
		// transfer.
		boolean filesFlavor = transferable.isDataFlavorSupported(FlavorConstants.FILES_FLAVOR);

		if (filesFlavor) {
			try {
				Object transferData = transferable.getTransferData(FlavorConstants.FILES_FLAVOR);

				if (transferData == null) {
					return null;
				}

				File transferedFile = null;

				if (transferData instanceof File) {
					transferedFile = (File) transferData;
				} else if (transferData instanceof List<?>) {
					List<?> fileList = (List<?>) transferData;

					if (!fileList.isEmpty()) {
						Object file = fileList.get(0);
						if (file instanceof File) {
							transferedFile = (File) file;
						}
					}
				} else if (transferData instanceof ImageLibraryTransferableData) {
					ImageLibraryTransferableData imageLibTransferable = (ImageLibraryTransferableData) transferData;
					if (imageLibTransferable.getImageLibraryTransferableDataObjects() != null && !imageLibTransferable.getImageLibraryTransferableDataObjects().isEmpty()) {
						transferedFile = imageLibTransferable.getImageLibraryTransferableDataObjects().get(0).getSymbol();
					}
				} else if (transferData instanceof SymbolLibraryTransferableData) {
					SymbolLibraryTransferableData imageLibTransferable = (SymbolLibraryTransferableData) transferData;
					if (imageLibTransferable.getSymbol() != null) {
						transferedFile = imageLibTransferable.getSymbol();
					}
				}

				if (transferedFile == null) {
					return null;
				}

				// The remaining checks reject a file that does not exist, a file at this node's
				// own path, and a name that is not an image file; any rejection returns null,
				// meaning the drop is refused.
				if (!transferedFile.exists()) {
					return null;
				}

				if (transferedFile.getAbsolutePath().equals(getFilePath())) {
					return null;
				}

				if (!ImageUtils.isImageFile(transferedFile.getName())) {
					return null;
				}

				if (isSameFile(transferedFile)) {
					return null;
				}

				// The replacement is bound to the project that is active when the drop type is
				// created, not when the paste runs.
				return new ReplaceOriginalImagePasteType(transferedFile, originalImage, ActiveProjectHandler.getDefault().getActiveProject());
			} catch (UnsupportedFlavorException e) {
				// Do nothing.
			} catch (IOException ex) {
				// An unsupported flavor is ignored and an IOException is logged; both fall through
				// to null, so the drop is refused.
				SystemUtils.printStackTrace(ex, false);
			}
		}
		return null;
	}

	@Override
	protected Image createIcon() {

		// Create a thumbnail image
		if (updateThumbnail) {
			// Otherwise the cached thumbnail is reused, so a real image is loaded only once per
			// node.
			thumbnail = getThumbnail();
		}

		return thumbnail;
	}

	private Image getThumbnail() {
		
		final int thumbnailSize = 15;
		Image img = null;
		// Cleared first, so the flag ends up true only if one of the fallbacks below is taken.
		updateThumbnail = false;

		DmProjekt dmProjekt = ActiveProjectHandler.getDefault().getActiveProject();
		// A real thumbnail needs an active project and an item that has an original image; the
		// lookup uses that image's name in the project's image list.
		if (originalImage != null && originalImage.getOrgImage() != null && dmProjekt != null) {
			img = dmProjekt.getImageList().getOriginalImage(originalImage.getOrgImage().getImageName());

			if (img == null) {
				// If the lookup fails, the broken-image icon is scaled instead and the flag asks
				// for a retry later.
				img = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Broken_Image);
				updateThumbnail = true;
			}
			img = ImageUtils.scaleImageAspectRatio(img, thumbnailSize, thumbnailSize);
		}
		if (img == null) {
			// With no project or no image data, the tree icon is returned unscaled, and a retry is
			// requested too.
			img = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Image);
			updateThumbnail = true;
		}
		return img;
	}

	private boolean isSameFile(File droppedFile) {
		boolean isSame = false;
		// The comparison uses plain absolute path strings, so the same file reached through a
		// different path is not detected.
		if (droppedFile != null && droppedFile.getAbsolutePath().equals(getFilePath())) {
			isSame = true;
		}
		return isSame;
	}

	/**
	 * This checks the disk on every call, and both display name methods call it, so each label
	 * refresh touches the file system.
	 */
	private boolean existsImage() {
		boolean exists = false;
		if (imageHandler != null && originalImage != null) {
			File imageFile = getImageFile();
			exists = imageFile.exists();
		}
		return exists;
	}
}
