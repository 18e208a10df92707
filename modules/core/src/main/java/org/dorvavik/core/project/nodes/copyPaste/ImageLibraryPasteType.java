/*
 * Supplies paste behaviour for images dropped from the image library onto a node's object. The
 * constructor sizes the paste from the first transferred image, fits it into the node's base
 * object, and stores it in the inherited targetSize. getDropLocation returns the point stored with
 * the transfer. createPopUpMenuForObject fills a menu for one target object: with a single image
 * it offers a picture graphic and one entry per visible ImagePath property, and with several
 * images it offers one entry that builds a new list holding every image. The menu listeners read
 * targetSize and the transfer data only when an entry is clicked.
 */
package org.dorvavik.core.project.nodes.copyPaste;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.openide.windows.TopComponent;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.gui.graphicLibrary.dnd.ImageLibraryTransferableData;
import org.dorvavik.core.gui.graphicLibrary.dnd.ImageLibraryTransferableDataObject;
import org.dorvavik.core.object.ObjectFactory;
import org.dorvavik.core.project.nodes.BaseNode;
import org.dorvavik.core.project.projektdata.Reference;
import org.dorvavik.utilities.Types;
import org.dorvavik.utilities.image.ImageUtils;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * The Class ImageLibraryPasteType.
 */
public final class ImageLibraryPasteType extends GraphicLibraryPasteType {

    /**
     * The image library transferable data.
     */
    private final ImageLibraryTransferableData imageLibraryTransferableData;

    
    
    /**
     * Instantiates a new image library paste type.
     * 
     * @param transferable the transferable
     * @param imageLibraryTransferableData the image library transferable data
     * @param reference the reference
     * @param node the node
     */
    public ImageLibraryPasteType(final Transferable transferable, final ImageLibraryTransferableData imageLibraryTransferableData, final ContainerObject reference, final BaseNode<?> node) {
	super(transferable, reference, node);

	this.imageLibraryTransferableData = imageLibraryTransferableData;
	// Runs after the field is assigned because calcImageSize reads it; while the field is still
	// null the size falls back to the 100x100 default.
	targetSize = calcImageSize();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final Dimension calcImageSize() {


	// Default used when there is no transfer data or it holds no images.
	Dimension imageTargetSize = new Dimension(100, 100);

	if (imageLibraryTransferableData != null && !imageLibraryTransferableData.getImageLibraryTransferableDataObjects().isEmpty()) {

	    // Only the first image decides the size, even when several were transferred.
	    ImageLibraryTransferableDataObject imageLibraryTransferableDataObject = imageLibraryTransferableData.getImageLibraryTransferableDataObjects().get(0);

	    // get the original image size
	    Dimension originalSize = new Dimension(imageLibraryTransferableDataObject.getSize().width, imageLibraryTransferableDataObject.getSize().height);

	    // get the size of the parent object
	    Dimension parentObjectSize = new Dimension(node.getBaseObject().getSize().width, node.getBaseObject().getSize().height);

	    // get the image target size
	    if (originalSize.width <= parentObjectSize.width && originalSize.height <= parentObjectSize.height) {
		// An image that fits inside the parent in both dimensions keeps its size, e.g. 80x60
		// inside 200x100 stays 80x60; one dimension too large, such as 250x60, sends it to
		// ImageUtils.calcImageAspectRatio with the parent size as the bound.
		imageTargetSize = originalSize;

	    } else {
		imageTargetSize = ImageUtils.calcImageAspectRatio(originalSize, parentObjectSize);

	    }
	}
	return imageTargetSize;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Point getDropLocation() {
	// Returns the point stored in the transfer data rather than computing one.
	return imageLibraryTransferableData.getDropLocation();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void createPopUpMenuForObject(final TopComponent tc, final Point p, ContainerObject imageObject, final JMenu menuItem) {


	// Final copy captured by the property listeners below.
	final ContainerObject imageObjectFinal = imageObject;

	// With no transferred images the menu is left unchanged.
	if (!imageLibraryTransferableData.getImageLibraryTransferableDataObjects().isEmpty()) {
	    final ImageLibraryTransferableDataObject imageLibraryTransferableDataObject = imageLibraryTransferableData.getImageLibraryTransferableDataObjects().get(0);
	    // The picture graphic entry needs exactly one image and a target that is a container but
	    // not a page.
	    if (imageLibraryTransferableData.getImageLibraryTransferableDataObjects().size() == 1 && !Types.isPage(imageObject.getTypeID()) && imageObject.isContainerObject()) {
		createAddPictureGraphicMenuItem(imageObjectFinal, imageLibraryTransferableDataObject.getSymbol(), menuItem, null);
	    }

	    if (imageLibraryTransferableData.getImageLibraryTransferableDataObjects().size() == 1) {

		// Adds one entry, labelled with the property name, for each ImagePath property that is not
		// hidden.
		for (DmPropertyBase currentXMLProperty : getImagePropertyList(imageObjectFinal)) {

		    if (currentXMLProperty.getDataType().equals("ImagePath") && !currentXMLProperty.isHidden()) {
			JMenuItem menuItemImage = new JMenuItem(currentXMLProperty.getName());
			menuItemImage.addActionListener(new ActionListener() {

			    @Override
			    public void actionPerformed(final ActionEvent e) {
				JMenuItem item = (JMenuItem) e.getSource();

				String clickedPropertyName = item.getText();

				// The list is read again on click, and every property whose name matches the
				// clicked label gets the first image's symbol, followed by a repaint of the main
				// window.
				for (DmPropertyBase currentXMLProperty : getImagePropertyList(imageObjectFinal)) {
				    if (currentXMLProperty.getName().equals(clickedPropertyName)) {
					createImageDataType(imageObjectFinal, clickedPropertyName, imageLibraryTransferableDataObject.getSymbol(), null);
					UIUtils.repaintRCPMainWindow();
				    }
				}

			    }
			});
			menuItem.add(menuItemImage);
		    }
		}
	    } else if (imageLibraryTransferableData.getImageLibraryTransferableDataObjects().size() > 1) {
		// With several images the entry is offered only when the target is a container whose type
		// ID is not 1.
		if (imageObject.getTypeID() != 1 && imageObject.getTypeID() != 1 && imageObject.isContainerObject()) {

		    JMenuItem menuItemAddImagesToList = new JMenuItem("Add Images Into New List");
		    menuItemAddImagesToList.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {

			    // The new list is a type 10 reference created inside the target object at the
			    // origin.
			    Reference listReference = ObjectFactory.getDefault().createReferenceObject(imageObject, 10, new Point(), true);

			    // Size and position are set only when the target itself is not type 10.
			    if (imageObject.getTypeID() != 10) {

				if ((Boolean) listReference.getPropertyValue("Draw Border")) {
				    // With a border, the item height leaves room for it on both sides, e.g. a
				    // target height of 100 and a border width of 2 give 96.
				    listReference.setPropertyValue("Item Height", targetSize.height - 2 * listReference.getBorderWidth());
				} else {
				    listReference.setPropertyValue("Item Height", targetSize.height);
				}


				listReference.setPropertyValue("Width", targetSize.width);

				// Inside a parent of type 5, 6 or 10 the list goes to the origin; otherwise it
				// goes to the drop location, or to the origin when none was stored.
				if (listReference.getParent().getTypeID() == 5 || listReference.getParent().getTypeID() == 6 || listReference.getParent().getTypeID() == 10) {
				    listReference.setLocation(new Point(0, 0));
				} else {

				    Point dropLocation = imageLibraryTransferableData.getDropLocation();
				    if (dropLocation != null) {
					listReference.setLocation(new Point(imageLibraryTransferableData.getDropLocation().x, imageLibraryTransferableData.getDropLocation().y));
				    } else {
					listReference.setLocation(new Point(0, 0));
				    }
				}
			    }


			    listReference.setPropertyValue("Transparent", true);

			    // Each image, in transfer order, becomes a transparent type 20 reference inside
			    // the list, with its symbol as Image To Display.
			    for (ImageLibraryTransferableDataObject currentImageLibraryTransferableDataObject : imageLibraryTransferableData.getImageLibraryTransferableDataObjects()) {


				Reference pictureGraphicReference = ObjectFactory.getDefault().createReferenceObject(listReference, 20, new Point(), true);
				createImageDataType(pictureGraphicReference, "Image To Display", currentImageLibraryTransferableDataObject.getSymbol(), null);
				pictureGraphicReference.setPropertyValue("Transparent", true);

			    }
			}
		    });

		    menuItem.add(menuItemAddImagesToList);
		    menuItem.addSeparator();
		}
	    }
	}



    }
}
