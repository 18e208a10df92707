package org.dorvavik.core.project.nodes.copyPaste;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.netbeans.api.project.Project;
import org.openide.windows.TopComponent;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.Dependency;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.imageDatabase.handler.api.IImageListHandler;
import org.dorvavik.core.object.ObjectFactory;
import org.dorvavik.core.project.nodes.BaseNode;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.core.project.projektdata.Reference;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Abstract Implementation of a {@link AbstractFilePasteType} to create Object with images in.
 * This provides a general way to drop images from the GraphicLibrary on some Object like Container and Datamask.
 */
public abstract class GraphicLibraryPasteType extends AbstractFilePasteType {

    /** Current DmProjekt. */
    protected final DmProjekt dmProjekt;
    /** Interface for GraphicsLibrary. */
    protected final IImageListHandler dorvavikImageListInterface;
    /** Size of the objects to drop on. */
    protected Dimension targetSize;

    /**
     * Default constructor which set application needed fields and fields to identify the FavorType.
     * 
     * @param transferable files to add on the reference.
     * @param reference target object like datamask or container.
     * @param node current node in the Tree.
     */
    public GraphicLibraryPasteType(Transferable transferable, ContainerObject reference, BaseNode<?> node) {
        super(transferable, reference, node);
        // The project and the image handler are fixed when the paste type is built. NetBeans
        // lookup returns null if no IImageListHandler is registered.
        dmProjekt = node.getBaseObject().getParentProject();
        dorvavikImageListInterface = dmProjekt.getLookup().lookup(IImageListHandler.class);
    }

    /**
     * Calculates the size of the objects to be placed on.
     * 
     * @return {@link Dimension} with width and hight.
     */
    protected abstract Dimension calcImageSize();

    /**
     * Return the Point to place the object.
     * 
     * @return the point to place the ObjectReference.
     */
    protected abstract Point getDropLocation();

    /**
     * Adds the image to the object behind the given reference.
     * 
     * @param ref reference for the image on a {@link AbstractSingularObject}.
     * @param xmlProperty name of the property to set the image path.
     * @param file image.
     * @param blendColor blend color of the image, may be null.
     */
    protected void createImageDataType(ContainerObject ref, String xmlProperty, File file, Color blendColor) {
        // A Reference resolves to the object it refers to. Any other container type leaves object
        // null, and no image is added.
        AbstractSingularObject object = null;
        if (ref instanceof Reference) {
            Reference r = (Reference) ref;
            object = r.getReferredObject();
        } else if (ref instanceof AbstractSingularObject) {
            object = (AbstractSingularObject) ref;

        }
        if (object != null) {
            int currentID = -1;

            // Objects with no dependency get -1. Otherwise the language unit manager's current ID
            // for that dependency is used.
            if (object.getDependency() != Dependency.None) {
                currentID = dmProjekt.getLangUnitManager().getCurrentID(object.getDependency());
            }
            object.addImage(file.getAbsolutePath(), xmlProperty, blendColor, currentID);
        }
    }

    /**
     * Creates the PopUpMenu when dropping some filefavor.
     *
     * @param tc TopComponent to provide on mouse and keybord action.
     * @param p Location of the event on the Component
     */
    @Override
    protected void createPopUpMenu(TopComponent tc, Point p) {
        Project destinationProject = reference.getParentProject();
        Project sourceProject = ActiveProjectHandler.getDefault().getActiveProject();
        // The popup only opens when the drop target belongs to the active project, compared by
        // hash code. Otherwise the drop does nothing.
        if (sourceProject.hashCode() == destinationProject.hashCode()) {
            // Reference we are dropping on
            ContainerObject dropObject = reference;
            JPopupMenu popup = new JPopupMenu();

            JMenu menuItemThis = new JMenu(dropObject.getName() + " [" + dropObject.getID() + "]");
            // The parent menu is built before the type checks, so getParent() must not return null
            // here even for types 1 and 24.
            JMenu menuItemParent = new JMenu("Parent: " + dropObject.getParent().getName() + " [" + dropObject.getParent().getID() + "]");

            // for type 24 the parent becomes the target and there is no parent menu
            if (dropObject.getTypeID() == 24) {
                // For type 24 the parent becomes the drop target, and dropObject.getParent() below
                // then refers to the grandparent.
                dropObject = dropObject.getParent();
                menuItemThis = new JMenu(dropObject.getName() + " [" + dropObject.getID() + "]");
                menuItemParent = null;
                // for type 1 there is no parent menu
            } else if (dropObject.getTypeID() == 1) {
                menuItemParent = null;
            }

            // add the menuItems
            popup.add(menuItemThis);

            if (menuItemParent != null) {
                popup.add(menuItemParent);
            }

            // add MenuItems to the menuItems
            createPopUpMenuForObject(tc, p, dropObject, menuItemThis);

            if (menuItemParent != null) {
                createPopUpMenuForObject(tc, p, dropObject.getParent(), menuItemParent);
            }

            // if the menu is empty, remove it
            if (menuItemThis.getMenuComponents().length == 0) {
                popup.remove(menuItemThis);
            }

            // remove the parent menu if it is empty or the parent types do not allow it
            if (menuItemParent != null && (menuItemParent.getMenuComponents().length == 0 || dropObject.getParent().getTypeID() == 24 || reference
                    .getParent().getTypeID() == 500)) {
                popup.remove(menuItemParent);
            }
            popup.show(tc, p.x, p.y);

            // The node is selected in the project tree after the popup opens.
            UIUtils.selectInProjectTree(Collections.singleton(node));
        }
    }

    /**
     * Creates the PopUpMenu for a mouse click event. Used for each
     * ObjectReference on the Datamask.
     *
     * @param tc TopComponent to provide on mouse and keybord action.
     * @param p Location of the event on the Component
     * @param dropObject ContainerObject that is the target from DnD operation.
     * @param menu menu on which the items are set
     * 
     */
    protected abstract void createPopUpMenuForObject(TopComponent tc, Point p, ContainerObject dropObject, JMenu menu);

    /**
     * Creates the popupMenu item for adding a {@link Reference} with defined {@link File}.
     * 
     * @param imageObject the picture graphic reference is created on this object.
     * @param symbol File to add to the objectreference.
     * @param menuItem popupItem to set.
     * @param blendColor
     */
    protected void createAddPictureGraphicMenuItem(final ContainerObject imageObject, final File symbol, final JMenu menuItem, final Color blendColor) {
        final ContainerObject imageObjectFinal = imageObject;

        JMenuItem menuItemAddPictureGraphic = new JMenuItem("Add Picture Graphic Object");
        menuItemAddPictureGraphic.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                Reference pictureGraphicReference = ObjectFactory.getDefault()
                        .createReferenceObject(imageObjectFinal, 20, new Point(), true);
                createImageDataType(pictureGraphicReference, "Image To Display", symbol, blendColor);
                // Targets of type 10 skip the size and location settings.
                if (imageObjectFinal.getTypeID() != 10) {
                    pictureGraphicReference.setPropertyValue("Width", targetSize.width);
                    pictureGraphicReference.setPropertyValue("Height", targetSize.height);
                    if (getDropLocation() != null) {
                        // Targets of type 5 or 6, or a missing drop location, put the graphic at
                        // (0,0).
                        if (imageObjectFinal.getTypeID() != 5 && imageObjectFinal.getTypeID() != 6) {
                            pictureGraphicReference.setLocation(new Point(getDropLocation().x, getDropLocation().y));
                        } else {
                            pictureGraphicReference.setLocation(new Point(0, 0));
                        }
                    } else {
                        pictureGraphicReference.setLocation(new Point(0, 0));
                    }
                }
                // The graphic is always transparent, and a blend color is set only when one is
                // given.
                pictureGraphicReference.setPropertyValue("Transparent", true);
                if (blendColor != null) {
                    pictureGraphicReference.setPropertyValue("SVG Blend Color", blendColor);
                }
            }
        });
        menuItem.add(menuItemAddPictureGraphic);
        // Each picture item is followed by a separator.
        menuItem.addSeparator();

    }

    /**
     * Selects the visible properties with data type ImagePath.
     * 
     * @param object propertys defined to this object.
     * @return {@link ArrayList} with the matching properties
     */
    protected ArrayList<DmPropertyBase> getImagePropertyList(ContainerObject object) {
        // Keeps only visible properties whose data type is "ImagePath", in the order
        // getAllDmProperties returns them. The list is empty if there are none.
        ArrayList<DmPropertyBase> imagePropertyList = new ArrayList<DmPropertyBase>();
        for (DmPropertyBase currentXMLProperty : object.getAllDmProperties()) {
            if (currentXMLProperty.getDataType().equals("ImagePath") && !currentXMLProperty.isHidden()) {
                imagePropertyList.add(currentXMLProperty);
            }
        }
        return imagePropertyList;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }

}
