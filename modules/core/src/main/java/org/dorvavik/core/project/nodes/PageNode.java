/*
 * Tree node for one regular page, with the page and its project in its lookup. It adds home-page
 * behavior on top of the shared page node. The home page gets its own icon and tooltip, is offered
 * no "set as home" action, and cannot be deleted. Deleting any other page needs user confirmation,
 * is recorded as an undoable group edit, and then triggers a children-changed notification. Drops
 * of script files and of symbol or image library items are turned into paste types that place
 * content on this page. Any other drop is left to the base class.
 */
package org.dorvavik.core.project.nodes;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.Action;
import javax.swing.JOptionPane;

import org.openide.util.NbBundle;
import org.openide.util.datatransfer.PasteType;
import org.openide.util.lookup.Lookups;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.gui.graphicLibrary.dnd.ImageLibraryTransferableData;
import org.dorvavik.core.gui.graphicLibrary.dnd.SymbolLibraryTransferableData;
import org.dorvavik.core.project.DorvavikPageTopComponent;
import org.dorvavik.core.project.nodes.actions.LockObjectAction;
import org.dorvavik.core.project.nodes.actions.SetAsHomePageAction;
import org.dorvavik.core.project.nodes.children.PageChildren;
import org.dorvavik.core.project.nodes.copyPaste.ImageLibraryPasteType;
import org.dorvavik.core.project.nodes.copyPaste.JavaScriptPasteType;
import org.dorvavik.core.project.nodes.copyPaste.SymbolLibraryPasteType;
import org.dorvavik.core.project.nodes.flavors.FlavorConstants;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projektdata.DmPage;
import org.dorvavik.core.project.undoredo.GroupEdit;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.utilities.io.IOUtils;
import org.dorvavik.utilities.io.DorvavikFile;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Implements a node, which represents a page
 */
public class PageNode extends AbstractPageNode<DmPage> implements Cloneable {

    public PageNode(DmPage dmPage) {
        this(dmPage, false);
    }

    public PageNode(DmPage dmPage, boolean findUsageNode) {
        super(new PageChildren(dmPage, findUsageNode), Lookups.fixed(dmPage, dmPage.getParentProject()), dmPage,
                findUsageNode);
    }

    @Override
    public Action[] getActions(boolean context) {
        ArrayList<Action> actionList = new ArrayList<>();

        if (!isSearchNode) {
            actionList.addAll(getCommonPageActions());

            // Read from the active project's current selection, so the lock action applies to
            // every selected node and not just this one.
            ArrayList<BaseNode<ContainerObject>> selectedNodes = ActiveProjectHandler.getDefault().getSelectedNodes();

            SetAsHomePageAction homeAction = new SetAsHomePageAction(this);
            
            if (getBaseObject().isHomePage()) {
                // The action is still listed, but it is disabled, so the menu layout stays the
                // same for the home page.
                homeAction.setEnabled(false);
            }

            // Inserting at index 2 requires the common page actions to contain at least two
            // entries. Otherwise ArrayList.add throws IndexOutOfBoundsException.
            actionList.add(2, homeAction);
            actionList.add(new LockObjectAction(selectedNodes));

            actionList.addAll(Arrays.asList(super.getActions(context)));
        }

        return actionList.toArray(new Action[actionList.size()]);
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Like the mini view page node, the clone shares the page object and builds new children
        // for it.
        PageNode clonedPageNode = new PageNode(containerObject, isSearchNode);
        return clonedPageNode;
    }

    @Override
    public void destroy() throws IOException {
      
        // The home page is never removed. The user gets an information dialog instead, titled with
        // the page's display name.
        if (!getBaseObject().isHomePage()) {
        	
        	 // Nothing happens when the user does not confirm.
        	 if(destroyByUser()){
                 GroupEdit deleteGroupEdit = new GroupEdit("Delete Page ", getBaseObject());
                 deleteGroupEdit.setSelectObjectOnPage(false);
                 // The group edit is handed to the project's undo manager before the page is
                 // removed, and it is marked not to select an object on the page.
                 UndoRedoManager.getDefault(dmProjekt).addEdit(deleteGroupEdit);
                 containerObject.remove();
                 
                 // Listeners are notified only after the removal, so they see the updated
                 // structure.
                 getBaseObject().fireChildrenChanged();
             }
        } else {
            JOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(),
                    NbBundle.getMessage(DorvavikPageTopComponent.class, "CANNOT_DEL_HOME_PAGE"), "Delete "
                            + getDisplayName(),
                    JOptionPane.INFORMATION_MESSAGE);
        }
    }

    @Override
    public String getShortDescription() {
        String desc = super.getShortDescription();

        if (getBaseObject() != null && getBaseObject().isHomePage()) {
            // The home page's tooltip is replaced outright. All other pages keep the inherited
            // description.
            desc = "Home Page";
        }

        return desc;
    }

    @Override
    protected Image createIcon() {
        Image icon;

        if (getBaseObject() != null && getBaseObject().isHomePage()) {
            icon = BrandingHandlerImpl.getDefault().getBrandingModuleHandler()
                    .getImage(IBrandingModuleHandler.ToolIcon.Tree_Home_Key);
        } else {
            icon = super.createIcon();
        }

        // The chosen icon is stored on the node as well as returned, so the home-key icon is what
        // the node keeps.
        setNodeIcon(icon);
        return icon;
    }

    @Override
    public String getHtmlDisplayName() {
        String htmlDisplayName = "";
        if (getBaseObject() != null) {
            // Visibility of the page is passed in, unlike in the pool node, so a hidden page can
            // be styled differently.
            htmlDisplayName = super.getHtmlDisplayName(getDisplayName(), getBaseObject().isVisible(),
                    getBaseObject().getWarningType(), getBaseObject().getModified());
        }
        return htmlDisplayName;
    }

    @Override
    public String toString() {
        String s = super.toString();

        if (containerObject != null) {
            // Keeps the inherited text when no page object is attached.
            s = "PageNode: " + containerObject.getDisplayName() + " 0x" + Integer.toHexString(hashCode());
        }

        return s;
    }

    @Override
    public PasteType getDropType(Transferable transferable, int action, int index) {
        if (transferable.isDataFlavorSupported(FlavorConstants.FILES_FLAVOR)) {

            try {
                Object transferData = transferable.getTransferData(FlavorConstants.FILES_FLAVOR);

                if (transferData != null) {

                    // Script files can arrive either as a plain File or wrapped in a DorvavikFile.
                    // Both are accepted only when the name ends in .js, and neither case checks
                    // the action.
                    if (transferData instanceof File) {
                        File transferedFile = (File) transferData;

                        if (IOUtils.endsWithJs(transferedFile.getName())) {
                            return new JavaScriptPasteType(transferable, getBaseObject(), transferedFile, this);
                        }
                    } else if (transferData instanceof DorvavikFile) {
                        DorvavikFile jsFile = (DorvavikFile) transferData;
                        File transferedFile = jsFile.getFile();

                        if (IOUtils.endsWithJs(transferedFile.getName())) {
                            return new JavaScriptPasteType(transferable, getBaseObject(), transferedFile, this);
                        }
                    } else if (transferData instanceof SymbolLibraryTransferableData) {
                        SymbolLibraryTransferableData symbolTransferableData = (SymbolLibraryTransferableData) transferData;

                        // Symbol and image library items are accepted for any action, with no
                        // file-name check.
                        return new SymbolLibraryPasteType(transferable, symbolTransferableData, getBaseObject(), this);
                    } else if (transferData instanceof ImageLibraryTransferableData) {
                        ImageLibraryTransferableData imageLibraryTransferableData = (ImageLibraryTransferableData) transferData;

                        return new ImageLibraryPasteType(transferable, imageLibraryTransferableData, getBaseObject(),
                                this);
                    }
                }

            } catch (UnsupportedFlavorException e) {

            } catch (IOException ex) {
                SystemUtils.printStackTrace(ex, false);
            }
        }

        // Reached for non-script files, for unknown transfer data, when the flavor is not
        // supported, or after an error. The base class decides on those drops.
        return super.getDropType(transferable, action, index);
    }
}
