/*
 * Handles drops onto a page scene. The drop point is turned into scene coordinates relative to the
 * panel's display bounds, and the innermost widget under it that accepts the dragged content is
 * found. The dragged data is then prepared for that widget. The prepared data goes to the widget
 * node's paste types, which paste directly when there is exactly one or are offered in a popup
 * menu when there are several. New objects, variables, library files and animations are recognised
 * by their data flavors, checked in that order. Drops that are rejected show an error dialog and
 * stop there.
 */
package org.dorvavik.core.gui.sceneDesigner;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.InvalidDnDOperationException;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import org.netbeans.api.visual.widget.Widget;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.datatransfer.PasteType;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.gui.graphicLibrary.dnd.ImageLibraryTransferableData;
import org.dorvavik.core.gui.graphicLibrary.dnd.SymbolLibraryTransferableData;
import org.dorvavik.core.gui.handler.impl.GUIHandlerImpl;
import org.dorvavik.core.object.complexObject.multimediaplayer.MultimediaPlayerObject;
import org.dorvavik.core.project.nodes.flavors.FlavorConstants;
import org.dorvavik.core.project.nodes.flavors.NewObjectTransferable;
import org.dorvavik.core.project.workflow.gui.WorkflowOptionPane;
import org.dorvavik.utilities.system.SystemUtils;

class PageDropTargetAdapter extends DropTargetAdapter {
    /**
     * Never null; every step of the drop uses this page's scene, project and explorer manager.
     */
    final PageTopComponent pageComponent;

    PageDropTargetAdapter(final PageTopComponent pageComponent) {
        Objects.requireNonNull(pageComponent);
        this.pageComponent = pageComponent;
    }

    @Override
    public void drop(DropTargetDropEvent dtde) {
        Point dropLocation = dtde.getLocation();

        // Maps the component point into scene coordinates; if this returns null, the drop is
        // ignored without any message.
        Point dropLocationOnScene = pageComponent.pageScene.convertViewToScene(dropLocation);
        SingularWidget dropWidget = null;
        if (dropLocationOnScene != null) {
            // Make the drop location relative to the panel's display bounds
            Rectangle panelDisplayBounds = pageComponent.getProject().getDmOpusPanelTemplate().getDmSubComponentInfo().getBounds();
            // For example, panel bounds starting at (10, 20) turn scene point (110, 70) into (100,
            // 50), which is the space the page widget's children are searched in.
            dropLocationOnScene.x -= panelDisplayBounds.x;
            dropLocationOnScene.y -= panelDisplayBounds.y;

            dropWidget = findDropWidgetOnScene(pageComponent.pageScene.getPageWidget(), dtde, dropLocationOnScene);
            if (dropWidget != null) {
                // A null transferable means no flavor matched, reading failed, or a check has
                // already shown its own error, so nothing is pasted.
                Transferable transferable = handleFlavors(dtde, dropLocationOnScene, dropWidget);
                if (transferable != null) {
                    showPasteTypes(dropLocationOnScene, dropWidget, transferable);
                    // Synchronous validation brings the scene up to date with whatever the paste
                    // changed before the drop returns.
                    pageComponent.pageScene.validateSync();
                }

            } else {
                // Reached when no widget under the point accepts the drop, for example a new
                // object whose type no widget at that point supports.
                WorkflowOptionPane.showMessageDialog(null, PageTopComponent.bundle.getString("OBJ_NOT_SUPPORTED"), PageTopComponent.bundle.getString("Error"), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Recursively returns the innermost SingularWidget that is hit by the point and can take the
     * drop, or null. dropLocationOnScene must be relative to the given widget's origin. For a
     * new-object drop, the candidate's object must report the template's type ID as supported.
     * When the widget itself is tested, any other drop accepts any hit SingularWidget.
     */
    private SingularWidget findDropWidgetOnScene(Widget widget, DropTargetDropEvent dropTargetDropEvent, Point dropLocationOnScene) {
        SingularWidget dropWidget = null;
        Object draggedObject = null;
        NewObjectTransferable newObjectTransferable = null;
        // The new-object payload is read again on each recursive call; if it cannot be read,
        // draggedObject stays null.
        if (dropTargetDropEvent.isDataFlavorSupported(FlavorConstants.NEW_OBJECT_FLAVOR)) {
            try {
                draggedObject = dropTargetDropEvent.getTransferable().getTransferData(FlavorConstants.NEW_OBJECT_FLAVOR);
            } catch (UnsupportedFlavorException e) {
            } catch (IOException ex) {
                SystemUtils.printStackTrace(ex, false);
            }
        }
        if (draggedObject != null) {
            newObjectTransferable = (NewObjectTransferable) draggedObject;
        }

        List<Widget> widgetChildren = widget.getChildren();
        // Children are tried from last to first, and the loop stops at the first one that yields a
        // target, so when widgets overlap, the one later in the list wins.
        for (int i = widgetChildren.size() - 1; i >= 0; i--) {
            Widget currentWidgetChild = widgetChildren.get(i);
            // A copy is shifted so the point becomes relative to the child: a point at (70, 40)
            // over a child located at (50, 10) becomes (20, 30). The caller's point stays
            // untouched for the next sibling.
            Point tmpDropLocationOnScene = new Point(dropLocationOnScene);

            tmpDropLocationOnScene.x -= currentWidgetChild.getLocation().x;
            tmpDropLocationOnScene.y -= currentWidgetChild.getLocation().y;

            if (currentWidgetChild.isHitAt(tmpDropLocationOnScene)) {
                // Descending first means a nested widget that accepts the drop takes precedence
                // over the child that contains it.
                dropWidget = findDropWidgetOnScene(currentWidgetChild, dropTargetDropEvent, tmpDropLocationOnScene);
                if (dropWidget == null && currentWidgetChild instanceof SingularWidget) {
                    SingularWidget currentSingularWidgetChild = (SingularWidget) currentWidgetChild;
                    if (currentSingularWidgetChild.getObject().isObjectSupported(newObjectTransferable.newObjectTemplate.getTypeID())) {
                        dropWidget = currentSingularWidgetChild;
                    }
                }
            }
            if (dropWidget != null) {
                break;
            }
        }

        // The widget itself is considered only when none of its children qualifies, so a container
        // is chosen only when no child under the point accepts.
        if (dropWidget == null) {
            if (widget.isHitAt(dropLocationOnScene) && widget instanceof SingularWidget) {
                SingularWidget singularWidget = (SingularWidget) widget;
                if (draggedObject != null) {
                    if (singularWidget.getObject().isObjectSupported(newObjectTransferable.newObjectTemplate.getTypeID())) {
                        dropWidget = singularWidget;
                    }
                } else {
                    dropWidget = singularWidget;
                }
            }
        }
        return dropWidget;
    }

    /**
     * Reads the drop's data for the first supported flavor and returns a transferable for the
     * paste types of dropWidgetOnScene. It returns null when no flavor matches, reading fails or a
     * check rejects the drop. The drop point travels in a form suited to each flavor: it is set on
     * the transfer data object for new objects and for symbol or image library data, bundled into
     * a lookup for variables, and left out for animations.
     */
    private Transferable handleFlavors(DropTargetDropEvent dtde, Point dropLocationOnScene, SingularWidget dropWidgetOnScene) {
        Object transferData = null;
        Transferable transferable = null;

        try {
            if (dtde.getTransferable().isDataFlavorSupported(FlavorConstants.NEW_OBJECT_FLAVOR)) {
                transferData = dtde.getTransferable().getTransferData(FlavorConstants.NEW_OBJECT_FLAVOR);
                boolean isObjectSupported = false;
                boolean isObjectMinBoundsComplied = true;

                if (transferData == null) {
                    return transferable;
                }
                final NewObjectTransferable not = (NewObjectTransferable) transferData;
                DmPropertyTemplate objectTemplate = not.newObjectTemplate;
                int objectTypeID = objectTemplate.getTypeID();

                // 261: multimedia player, checked against its minimum size
                if (objectTypeID == 261) {
                    // The player is assumed to be placed at the drop point with its default size;
                    // if that overruns the drop widget, the space that remains must still reach
                    // the minimum size.
                    int parentWidth = dropWidgetOnScene.getWidgetSize().width;
                    int parentHeight = dropWidgetOnScene.getWidgetSize().height;
                    int multimediaPlayerWidth = MultimediaPlayerObject.DEFAULT_SIZE.width;
                    int multimediaPlayerHeight = MultimediaPlayerObject.DEFAULT_SIZE.height;
                    Point location = pageComponent.pageScene.convertPageSceneToLocalParent(dropWidgetOnScene, dropLocationOnScene);
                    int multimediaPlayerLocationX = location.x;
                    int multimediaPlayerLocationY = location.y;
                    // For example, with a parent 400 wide, a drop at x 300 and a default width of
                    // 200, the sum 500 exceeds 400 and leaves 100, which fails if the minimum
                    // width is above 100.
                    if (multimediaPlayerLocationX + multimediaPlayerWidth > parentWidth) {
                        int newMaxWidth = parentWidth - multimediaPlayerLocationX;
                        if (newMaxWidth < MultimediaPlayerObject.DEFAULT_MIN_SIZE.width) {
                            isObjectMinBoundsComplied = false;
                        }
                    }
                    // Height is checked only when the width passed; either failure leads to the
                    // same insufficient-space dialog.
                    if (isObjectMinBoundsComplied) {
                        if (multimediaPlayerLocationY + multimediaPlayerHeight > parentHeight) {
                            int newMaxHeight = parentHeight - multimediaPlayerLocationY;
                            if (newMaxHeight < MultimediaPlayerObject.DEFAULT_MIN_SIZE.height) {
                                isObjectMinBoundsComplied = false;
                            }
                        }
                    }
                }

                isObjectSupported = true;

                if (!isObjectSupported) {
                    WorkflowOptionPane.showMessageDialog(null, PageTopComponent.bundle.getString("OBJ_NOT_SUPPORTED"), PageTopComponent.bundle.getString("Error"), JOptionPane.ERROR_MESSAGE);
                    pageComponent.pageScene.repaint();
                    return null;
                }
                // The point relative to the drop widget is written into the NewObjectTransferable
                // read from the drag, and the drag's own transferable is returned unchanged.
                if (isObjectMinBoundsComplied) {
                    Point location = pageComponent.pageScene.convertPageSceneToLocalParent(dropWidgetOnScene, dropLocationOnScene);
                    final NewObjectTransferable objTemplate = (NewObjectTransferable) transferData;
                    objTemplate.dropLocation = location;
                    transferable = dtde.getTransferable();
                } else {
                    // A rejected placement shows the dialog, repaints the scene and returns null,
                    // so drop() pastes nothing.
                    WorkflowOptionPane.showMessageDialog(null, PageTopComponent.bundle.getString("INSUFFICIENT_SPACE"), PageTopComponent.bundle.getString("Error"), JOptionPane.ERROR_MESSAGE);
                    pageComponent.pageScene.repaint();
                    return null;
                }
            } else if (dtde.getTransferable().isDataFlavorSupported(FlavorConstants.VARIABLE_FLAVOR)) {
                transferData = dtde.getTransferable().getTransferData(FlavorConstants.VARIABLE_FLAVOR);
                Lookup varLookup = (Lookup) transferData;

                // Variables keep the panel-relative scene point, which PageDropTransferable later
                // adds to the variable's lookup.
                transferable = new PageDropTransferable(this, dtde, varLookup, dropLocationOnScene);
                return transferable;

            } else if (dtde.getTransferable().isDataFlavorSupported(FlavorConstants.FILES_FLAVOR)) {
                transferData = dtde.getTransferable().getTransferData(FlavorConstants.FILES_FLAVOR);
                // Only symbol and image library data receive a drop location; any other file data
                // is passed on as read.
                if (transferData instanceof SymbolLibraryTransferableData) {
                    SymbolLibraryTransferableData symbolTransferData = (SymbolLibraryTransferableData) transferData;
                    symbolTransferData.setDropLocation(pageComponent.pageScene.convertPageSceneToLocalParent(dropWidgetOnScene, dropLocationOnScene));
                } else if (transferData instanceof ImageLibraryTransferableData) {
                    ImageLibraryTransferableData imageTransferData = (ImageLibraryTransferableData) transferData;
                    imageTransferData.setDropLocation(pageComponent.pageScene.convertPageSceneToLocalParent(dropWidgetOnScene, dropLocationOnScene));
                }
                final Object finalTransferData = transferData;
                // The wrapper advertises every flavor of the original drag but answers only
                // FILES_FLAVOR, returning the prepared object; any other flavor yields null.
                transferable = new Transferable() {
                    @Override
                    public DataFlavor[] getTransferDataFlavors() {
                        return dtde.getTransferable().getTransferDataFlavors();
                    }

                    @Override
                    public boolean isDataFlavorSupported(DataFlavor flavor) {
                        return dtde.getTransferable().
                                isDataFlavorSupported(flavor);
                    }

                    @Override
                    public Object getTransferData(DataFlavor flavor)
                            throws UnsupportedFlavorException, IOException {
                        if (flavor.equals(FlavorConstants.FILES_FLAVOR)) {
                            return finalTransferData;
                        }
                        return null;
                    }
                };
            } else if (dtde.getTransferable().isDataFlavorSupported(FlavorConstants.ANIMATION_FLAVOR)) {
                transferData = dtde.getTransferable().getTransferData(FlavorConstants.ANIMATION_FLAVOR);

                final Object finalTransferData = transferData;
                // Same wrapper pattern as for files, answering only ANIMATION_FLAVOR with the data
                // as read.
                transferable = new Transferable() {
                    @Override
                    public DataFlavor[] getTransferDataFlavors() {
                        return dtde.getTransferable().getTransferDataFlavors();
                    }

                    @Override
                    public boolean isDataFlavorSupported(DataFlavor flavor) {
                        return dtde.getTransferable().
                                isDataFlavorSupported(flavor);
                    }

                    @Override
                    public Object getTransferData(DataFlavor flavor)
                            throws UnsupportedFlavorException, IOException {
                        if (flavor.equals(FlavorConstants.ANIMATION_FLAVOR)) {
                            return finalTransferData;
                        }
                        return null;
                    }
                };

            }
        } catch (UnsupportedFlavorException e) {
        } catch (InvalidDnDOperationException | IOException ex) {
            // An unsupported flavor is ignored silently, while InvalidDnDOperationException and
            // IOException are logged. Either way the method returns whatever transferable holds,
            // which is null if the failure came before it was assigned.
            SystemUtils.printStackTrace(ex, false);
        }
        return transferable;
    }

    /**
     * Applies the drop through the paste types that the drop widget's node offers for
     * transferable. A single paste type is pasted at once, several are offered in a popup menu,
     * and none means nothing is pasted. Unless pasting throws, the node is then selected in the
     * project tree and in this page's explorer manager, and the page is activated.
     */
    private void showPasteTypes(Point dropLocationOnScene, SingularWidget dropWidgetOnScene, Transferable transferable) {
        PasteType[] pt = dropWidgetOnScene.getObjectNode().getPasteTypes(transferable);
        try {
            if (pt.length == 1) {
                pt[0].paste();
            } else if (pt.length > 1) {
                JPopupMenu popupMenu = new JPopupMenu();
                for (PasteType pt1 : pt) {
                    PageTopComponent.PasteMenuItem myMenuItem = pageComponent.new PasteMenuItem(pt1);
                    popupMenu.add(myMenuItem);
                }
                // The popup uses the panel-relative scene point as component coordinates on the
                // page.
                popupMenu.show(pageComponent, dropLocationOnScene.x, dropLocationOnScene.y);
            }
            GUIHandlerImpl.selectInProjectTree(Collections.singleton(dropWidgetOnScene.getObjectNode()));
            try {
                pageComponent.getExplorerManager().setSelectedNodes(new Node[]{dropWidgetOnScene.getObjectNode()});
                pageComponent.requestActive();
            } catch (PropertyVetoException ex) {
                // A vetoed selection is logged and skips requestActive, but whatever was pasted
                // stays.
                SystemUtils.printStackTrace(ex, true);
            }
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
    }

}
