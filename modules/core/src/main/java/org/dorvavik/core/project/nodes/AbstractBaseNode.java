/*
 * Serves as the base class for NetBeans tree nodes that wrap one project data object, showing it
 * with an HTML display name, an icon built by the subclass plus overlays, and a property sheet
 * created by the object. A search node marks itself as a search result when the search manager
 * holds its object, and can start out deleted. A normal node instead registers itself on the
 * object as its tree node. Renaming writes the object's "Name" property. updateNode refreshes the
 * display name and icons and can climb to the root, while cleanUp and freeMemory release the
 * object, children and sheet.
 */
package org.dorvavik.core.project.nodes;

import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.UIManager;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.datatransfer.PasteType;
import org.openide.windows.WindowManager;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.common.Warning;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.gui.findUsage.listView.SearchManager;
import org.dorvavik.core.gui.variableView.DmSearchResultObject;
import org.dorvavik.core.project.nodes.actions.ExpandSelectedNodeAndChildrenAction;
import org.dorvavik.core.project.nodes.children.AbstractChildren;
import org.dorvavik.core.project.nodes.listener.NodeNotifyListener;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.workflow.WorkflowEdit;
import org.dorvavik.core.project.workflow.WorkflowHandler;
import org.dorvavik.utilities.image.ImageUtils;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.DorvavikUIManager;
import org.dorvavik.utilities.ui.UIUtils;

public abstract class AbstractBaseNode<T extends ObjectPropertyInterface> extends AbstractNode implements NodeNotifyListener {

    public static final Logger LOGGER = Logger.getLogger("org.dorvavik.core.project");
    /**
     * Branding icons are fetched and scaled once, at class load, to the pixel sizes given; the
     * search icon is 12x12 and the deleted icon 16x16.
     */
    public static Image SEARCH_ICON = ImageUtils.scaleImageAspectRatio(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.VariableView_Search), 12, 12);
    public static Image DELETED_ICON = ImageUtils.scaleImageAspectRatio(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Cancel), 16, 16);
    /**
     * The 10x10 attention image is merged onto a node's icon at offset (10, 0) when hasWarning()
     * is true.
     */
    public static final Image ATTENTION_ICON = ImageUtils.scaleImageAspectRatio(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Attention), 10, 10);
    public static final Image INVISIBLE_ICON = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Visible);
    public static final Image LOCK_ICON = ImageUtils.scaleImageAspectRatio(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Lock), 10, 10);
    public static final Image MODIFY_ICON = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Modified);
    /**
     * This is null for nodes built without an object and after cleanUp; every method that uses it
     * checks for null first.
     */
    protected T containerObject;
    /**
     * A non-empty value fixes the display text and disables renaming.
     */
    protected String constDisplayText;
    protected DmProjekt dmProjekt;
    /**
     * This stays false while the constructor calls setName, so building a node does not repaint
     * the main window.
     */
    private boolean refreshPropertySheet;
    /**
     * A search node does not register itself on its object; isSearchResultNode is true only when
     * the search manager contains that object.
     */
    protected boolean isSearchNode;
    protected boolean isSearchResultNode;
    protected boolean deleted;
    private Image nodeIcon;

    /**
     * Works on a copy, so the given icon is untouched, and paints the Tree_Modified image into its
     * bottom-right corner. For example, a 16x16 icon with a 6x6 overlay gets the overlay at (10,
     * 10). A non-buffered image must already be loaded, since getWidth(null) returns -1 otherwise
     * and the BufferedImage constructor rejects that size.
     */
    public static Image getModifiedIcon(Image icon) {
        BufferedImage modifiedIcon = null;
        if (icon instanceof BufferedImage) {
            modifiedIcon = ImageUtils.copyBufferedImage((BufferedImage) icon);
        } else {
            modifiedIcon = new BufferedImage(icon.getWidth(null),
                    icon.getHeight(null), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = modifiedIcon.createGraphics();
            g2d.drawImage(icon, 0, 0, null);
        }
        Image modificationIcon = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Modified);

        int iconWidth = modifiedIcon.getWidth(null);
        int iconHeight = modifiedIcon.getHeight(null);
        int modifiedIconWidth = modificationIcon.getWidth(null);
        int modifiedIconHeight = modificationIcon.getHeight(null);
        modifiedIcon.getGraphics().drawImage(modificationIcon, iconWidth - modifiedIconWidth, iconHeight - modifiedIconHeight, null);
        return modifiedIcon;
    }

    /**
     * Like getModifiedIcon, but the Tree_Cancel image is scaled to 8x8 and drawn at a fixed 8
     * pixels from the right and bottom edges. On a 16x16 icon, for example, it lands at (8, 8).
     */
    public static Image getDeactivatedIcon(Image icon) {
        BufferedImage modifiedIcon = null;
        if (icon instanceof BufferedImage) {
            modifiedIcon = ImageUtils.copyBufferedImage((BufferedImage) icon);
        } else {
            modifiedIcon = new BufferedImage(icon.getWidth(null),
                    icon.getHeight(null), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = modifiedIcon.createGraphics();
            g2d.drawImage(icon, 0, 0, null);
        }
        Image modificationIcon = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Cancel);
        Image newDeactivationIcon = ImageUtils.scaleImageAspectRatio(modificationIcon, 8, 8);

        int iconWidth = modifiedIcon.getWidth(null);
        int iconHeight = modifiedIcon.getHeight(null);
        int newDeactivationIconWidth = 8;
        int newDeactivationIconHeight = 8;
        modifiedIcon.getGraphics().drawImage(newDeactivationIcon, iconWidth - newDeactivationIconWidth, iconHeight - newDeactivationIconHeight, null);
        return modifiedIcon;
    }

    /**
     * By default a node is treated as a search node.
     */
    public AbstractBaseNode(Children children, Lookup lookup, T object) {
        this(children, lookup, object, true);
    }

    /**
     * containerObject must be set before setTreeNode, because setTreeNode can call setDeleted,
     * which builds the sheet from the object. setName then writes the object's current name back
     * to its "Name" property.
     */
    public AbstractBaseNode(Children children, Lookup lookup, T object, boolean isSearchNode) {
        super(children, lookup);
        this.isSearchNode = isSearchNode;
        this.isSearchResultNode = false;
        this.deleted = false;
        this.constDisplayText = "";
        this.containerObject = object;
        if (object != null) {
            this.dmProjekt = object.getParentProject();
        }
        this.setTreeNode(object);
        this.refreshPropertySheet = false;

        if (object != null) {
            setName(object.getName());
        }
        this.refreshPropertySheet = true;

    }

    public Image getNodeIcon() {
        return nodeIcon;
    }

    public void setNodeIcon(Image nodeIcon) {
        this.nodeIcon = nodeIcon;
    }

    public boolean isDeleted() {
        return deleted;
    }

    /**
     * A deleted node shows an empty property sheet, and undeleting rebuilds the sheet from the
     * object. The flag is also passed on to AbstractChildren so the whole subtree follows, and the
     * icon change lets the deleted icon appear.
     */
    public void setDeleted(boolean deleted) {
        this.deleted = deleted;


        if (deleted) {
            this.setSheet(new Sheet());
        } else {
            if (containerObject != null) {
                setSheet(containerObject.createSheet());
            }
        }
        AbstractChildren children = getAbstractChildren();
        if (children != null) {
            children.setDeleted(deleted);
        }
        fireIconChange();
    }

    /**
     * Returns null when the children are of another kind, for example Children.LEAF after
     * cleanChildren.
     */
    public AbstractChildren getAbstractChildren() {
        Children c = this.getChildren();
        if (c instanceof AbstractChildren) {
            return (AbstractChildren) this.getChildren();
        } else {
            return null;
        }
    }

    /**
     * Precondition: the children must be AbstractChildren, because a null from getAbstractChildren
     * throws a NullPointerException here.
     */
    public void updateChildren() {
        getAbstractChildren().updateChildren();
    }

    /**
     * Normal nodes link the object back to this node. Search nodes link the matching search result
     * to this node instead and adopt its deleted mark.
     */
    protected void setTreeNode(T object) {
        if (!isSearchNode) {
            if (object != null) {
                object.setTreeNode(this);
            }
        } else {
            this.isSearchResultNode = SearchManager.getInstance().containsObject(object);
            if (isSearchResultNode) {
                DmSearchResultObject searchResultObject = SearchManager.getInstance().getFindUsageObjects().getObject(object);
                searchResultObject.setFindUsageNode(this);
                if (searchResultObject.isMarkAsDeleted()) {
                    setDeleted(searchResultObject.isMarkAsDeleted());
                }
            }
        }
    }

    /**
     * The context flag is ignored; the menu always holds only the expand action.
     */
    @Override
    public Action[] getActions(boolean context) {
        ArrayList<Action> actionList = new ArrayList<Action>();
        actionList.add(new ExpandSelectedNodeAndChildrenAction(dmProjekt));
        return actionList.toArray(new Action[actionList.size()]);
    }

    /**
     * With an object, the result reads like "BaseNode: Page1[42] #Hash: 0x1f", the name and ID
     * coming from the object; without one, it uses the node name.
     */
    @Override
    public String toString() {
        String nodeName = constDisplayText;
        if (containerObject != null) {
            nodeName = containerObject.getName() + "[" + containerObject.getID() + "] #Hash: 0x" + Integer.toHexString(hashCode());
        } else {
            nodeName = getName() + " #Hash: 0x" + Integer.toHexString(hashCode());
        }
        return "BaseNode: " + nodeName;
    }

    /**
     * Returns an empty string, not null, when the object carries no warning.
     */
    public String getWarningMessage() {
        String warningMessage = "";
        if (containerObject instanceof Warning) {
            warningMessage = ((Warning) containerObject).getWarningDisplayMessage();
        }
        return warningMessage;
    }

    public T getBaseObject() {
        return containerObject;
    }

    public String getConstDisplayText() {
        return constDisplayText;
    }

    /**
     * Besides setting the display name, a non-empty text here makes canRename return false.
     */
    public void setConstDisplayText(String constDisplayText) {
        this.constDisplayText = constDisplayText;
        this.setDisplayName(this.constDisplayText);
    }

    protected void setDmProjekt(DmProjekt project) {
        this.dmProjekt = project;
    }

    public DmProjekt getDmProjekt() {
        return dmProjekt;
    }

    /**
     * A new sheet is built on each call, and it is empty when there is no object.
     */
    public Sheet getPropertySheet() {
        Sheet sheet = new Sheet();
        if (containerObject != null) {
            sheet = containerObject.createSheet();
        }
        return sheet;
    }

    /**
     * Subclasses override these to enable each paste kind; the base node allows none.
     */
    protected boolean isNormalPasteAllowed() {
        return false;
    }

    protected boolean isShallowPasteAllowed() {
        return false;
    }

    protected boolean isReferencePasteAllowed() {
        return false;
    }

    /**
     * The base node accepts no drops.
     */
    @Override
    public PasteType getDropType(Transferable t, int action, int index) {
        return null;
    }

    /**
     * Subclasses return true to get the attention overlay in getIcon.
     */
    protected boolean hasWarning() {
        return false;
    }

    protected abstract Image createIcon();

    /**
     * Calls createIcon on every request. The result is replaced by DELETED_ICON only for a deleted
     * search node whose object is in the find-usage set. The attention overlay is then merged on
     * top of whichever image was chosen.
     */
    public Image getIcon() {
        Image image = createIcon();

        if (isSearchNode) {
            if (containerObject != null && SearchManager.getInstance().getFindUsageObjects().containsObject(containerObject)) {
                if (isDeleted()) {
                    image = DELETED_ICON;
                }
            }
        }
        if (hasWarning()) {
            image = ImageUtilities.mergeImages(image, AbstractBaseNode.ATTENTION_ICON, 10, 0);
        }
        return image;
    }

    @Override
    public Image getIcon(int type) {
        return getIcon();
    }

    /**
     * The opened and closed icons are the same image.
     */
    @Override
    public Image getOpenedIcon(int type) {
        return getIcon(type);
    }

    public void fireBaseNodeIconChange() {
        this.fireIconChange();
        this.fireOpenedIconChange();
    }

    /**
     * The display name is set later on the event dispatch thread, but the icon events fire at once
     * on the calling thread, so listeners may see the icon change before the name changes.
     */
    public void updateNode() {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                AbstractBaseNode.this.setDisplayName(getHtmlDisplayName());
            }
        });

        this.fireIconChange();
        this.fireOpenedIconChange();
    }

    /**
     * Updates this node and, if updateParents is set, every parent node up to the root, so
     * warnings shown by the parents follow the change.
     */
    public void updateNode(boolean updateParents) {
        updateNode();
        if (updateParents) {
            // The recursion stops at the first parent that is not an AbstractBaseNode.
            AbstractBaseNode<? extends ObjectPropertyInterface> parentNode = getParentBaseNode();
            if (parentNode != null) {
                parentNode.updateNode(true);
            }
        }
    }

    /**
     * Stores the text that identifies this node in the workflow history under
     * "WorkflowObjectInfo".
     */
    protected void setObjectInfo() {
        String info = "";
        if (this.isSearchNode) {
            info = "[Search-Node] => ";
        }
        info += this.getDisplayName();
        this.setValue("WorkflowObjectInfo", info);
    }

    /**
     * Records in the workflow history that the context menu of this node was opened.
     */
    protected void createContextMenuOpenedWorkflowEdit() {
        WorkflowHandler.getDefault().createWorkflowEdit(WorkflowEdit.WorkflowAction.Opened,
                WorkflowEdit.DorvavikComponent.TC_Project, "Context Menu", getWorkflowObjectInfo());
    }

    /**
     * Records in the workflow history that the preferred action (double click) of this node was
     * performed.
     */
    protected void createPreferedActionPerformedWorkflowEdit() {
        WorkflowHandler.getDefault().createWorkflowEdit(WorkflowEdit.WorkflowAction.Action_Performed,
                WorkflowEdit.DorvavikComponent.TC_Project, "Preferred Action", getWorkflowObjectInfo());
    }

    /**
     * If setObjectInfo was never called, the current display name is used instead.
     */
    private String getWorkflowObjectInfo() {
        Object info = this.getValue("WorkflowObjectInfo");
        return info != null ? info.toString() : this.getDisplayName();
    }

    /**
     * Afterwards getBaseObject and getDmProjekt return null and the node has leaf children.
     */
    public void cleanUp() {
        if (containerObject != null) {
            this.containerObject = null;
        }
        cleanChildren();
        this.dmProjekt = null;
    }

    public String getHtmlDisplayName(String displayName, boolean isVisible, BaseObject.WarningType warningType) {
        return getHtmlDisplayName(displayName, isVisible, warningType, BaseObject.ModifiedType.None);
    }

    /**
     * Priority: a warning colours the name first, then a search result is shown in bold normal
     * colour, and only otherwise visibility and modification decide.
     */
    public String getHtmlDisplayName(String displayName, boolean isVisible, BaseObject.WarningType warningType, BaseObject.ModifiedType modifiedType) {
        String htmlDisplayName;
        if (warningType != BaseObject.WarningType.None) {
            htmlDisplayName = "<font color='#" + DorvavikUIManager.getColorHexString(UIManager.getDefaults().getColor("treeNodeWarningText")) + "'>" + displayName + "</font>";
        } else if (isSearchResultNode) {
            htmlDisplayName = "<font color='#" + DorvavikUIManager.getColorHexString(UIManager.getDefaults().getColor("treeNodeNormalText"))
                    + "'><b>" + displayName + "</b></font>";
        } else {
            htmlDisplayName = getHtmlDisplayName(displayName, isVisible, modifiedType);
        }
        return htmlDisplayName;
    }

    public String getHtmlDisplayName(String displayName, boolean isVisible) {
        return getHtmlDisplayName(displayName, isVisible, BaseObject.ModifiedType.None);
    }

    /**
     * New wins over visibility. An invisible node gets the disabled colour, and a visible node is
     * coloured as modified only for Modified; all other cases keep the normal colour.
     */
    public String getHtmlDisplayName(String displayName, boolean isVisible, BaseObject.ModifiedType modifiedType) {
        String htmlDisplayName;
        htmlDisplayName = "<font color='#" + DorvavikUIManager.getColorHexString(UIManager.getDefaults().getColor("treeNodeNormalText")) + "'>" + displayName + "</font>";
        if (modifiedType == BaseObject.ModifiedType.New) {
            htmlDisplayName = "<font color='#" + DorvavikUIManager.getDefault().getColorHexString("treeNodeNewColor") + "'>" + displayName + "</font>";
        } else if (isVisible) {
            if (modifiedType == BaseObject.ModifiedType.Modified) {
                htmlDisplayName = "<font color='#" + DorvavikUIManager.getColorHexString(UIManager.getDefaults().getColor("treeNodeModifiedColor")) + "'>" + displayName + "</font>";
            }
        } else {
            htmlDisplayName = "<font color='#" + DorvavikUIManager.getColorHexString(UIManager.getDefaults().getColor("treeNodeDisabledText")) + "'>" + displayName + "</font>";
        }
        return htmlDisplayName;
    }

    /**
     * Children that are not AbstractBaseNode instances are skipped, so the list can be shorter
     * than the node count.
     */
    public ArrayList<AbstractBaseNode<? extends ObjectPropertyInterface>> getChildrenNodes() {
        ArrayList<AbstractBaseNode<? extends ObjectPropertyInterface>> childrenBaseNodes = new ArrayList<AbstractBaseNode<? extends ObjectPropertyInterface>>();
        Node[] childrenNodes = getChildren().getNodes(true);
        for (Node node : childrenNodes) {
            if (node instanceof AbstractBaseNode) {
                childrenBaseNodes.add((AbstractBaseNode) node);
            }
        }
        return childrenBaseNodes;
    }

    /**
     * freeMemory runs first so the AbstractChildren can release their data before they are
     * replaced by LEAF.
     */
    public void cleanChildren() {
        freeMemory();
        this.setChildren(Children.LEAF);
    }

    /**
     * A node counts as a child of its own ID, and the check walks up through base-node parents.
     * For example, node 7 under node 3 under node 1 gives true for 1, 3 and 7. It returns false
     * without an object, and also when an exception is thrown, which is only printed.
     */
    public boolean isChildOf(int parentID) {
        boolean isChild = false;
        if (containerObject != null) {
            if (parentID == containerObject.getID()) {
                isChild = true;
            } else {
                try {
                    if (this.getParentBaseNode() != null) {
                        isChild = this.getParentBaseNode().isChildOf(parentID);
                    }
                } catch (Exception ex) {
                    SystemUtils.printStackTrace(ex, true);
                }
            }
        }
        return isChild;
    }

    public AbstractBaseNode<? extends ObjectPropertyInterface> getParentBaseNode() {
        AbstractBaseNode<? extends ObjectPropertyInterface> parentNode = null;
        if (this.getParentNode() instanceof AbstractBaseNode) {
            parentNode = (AbstractBaseNode) this.getParentNode();
        }
        return parentNode;
    }

    /**
     * Scans the parent's base-node children and returns the one right after this node. It returns
     * null when this node is last or the parent is not a base node.
     */
    public AbstractBaseNode<? extends ObjectPropertyInterface> getNextSibling() {
        AbstractBaseNode<? extends ObjectPropertyInterface> nextSibling = null;
        if (getParentNode() instanceof AbstractBaseNode) {
            AbstractBaseNode<? extends ObjectPropertyInterface> parentNode = (AbstractBaseNode) getParentNode();
            boolean breakAfterNextChild = false;
            for (AbstractBaseNode<? extends ObjectPropertyInterface> currentChild : parentNode.getChildrenNodes()) {
                if (currentChild == this) {
                    breakAfterNextChild = true;
                } else if (breakAfterNextChild) {
                    nextSibling = currentChild;
                    break;
                }
            }
        }
        return nextSibling;
    }

    /**
     * Returns the base-node child just before this one, or null if this node comes first. If this
     * node is not among the parent's children, the last child is returned.
     */
    public AbstractBaseNode<? extends ObjectPropertyInterface> getPreviousSibling() {
        AbstractBaseNode<? extends ObjectPropertyInterface> previousSibling = null;
        if (getParentNode() instanceof AbstractBaseNode) {
            AbstractBaseNode<? extends ObjectPropertyInterface> parentNode = (AbstractBaseNode) getParentNode();
            if (parentNode != null) {
                for (AbstractBaseNode<? extends ObjectPropertyInterface> currentChild : parentNode.getChildrenNodes()) {
                    if (currentChild != this) {
                        previousSibling = currentChild;
                    } else {
                        return previousSibling;
                    }
                }
            }
        }
        return previousSibling;
    }

    public BaseObject.WarningType getWarningType() {
        BaseObject.WarningType warning = BaseObject.WarningType.None;
        if (containerObject != null) {
            if (containerObject instanceof Warning) {
                warning = ((Warning) containerObject).getWarningType();
            }
        }
        return warning;
    }

    @Override
    public boolean canCopy() {
        return false;
    }

    @Override
    public boolean canDestroy() {
        return false;
    }

    /**
     * Renaming needs no fixed display text, an object, and a writable "Name" property on that
     * object.
     */
    @Override
    public boolean canRename() {
        boolean canRename = constDisplayText.isEmpty() && containerObject != null;
        if (canRename) {
            DmPropertyBase nameProperty = containerObject.getDmProperty("Name");
            canRename = nameProperty != null && nameProperty.canWrite();
        }
        return canRename;
    }

    /**
     * Null names and names outside 1 to 255 characters are ignored silently. Otherwise the
     * object's "Name" property is written before the node name.
     */
    @Override
    public void setName(String s) {
        if (containerObject != null && s != null) {
            int length = s.length();
            if (length >= 1 && length <= 255) {
                containerObject.setPropertyValue("Name", s);
                super.setName(s);
                if (refreshPropertySheet) {
                    UIUtils.repaintRCPMainWindow();
                }
            }
        }
    }

    /**
     * Builds the same sheet as getPropertySheet and is empty without an object.
     */
    @Override
    protected Sheet createSheet() {
        Sheet propertySheet = new Sheet();
        if (containerObject != null) {
            propertySheet = containerObject.createSheet();
        }
        return propertySheet;
    }

    /**
     * Forwards the z-order change as an ordinary property change under the given name.
     */
    public void fireZOrderChanged(String name, Object o, Object n) {
        this.firePropertyChange(name, o, n);
    }

    @Override
    public void childrenChanged() {
    }

    /**
     * Besides updateNode, this queues a repaint of the main window on the event dispatch thread.
     */
    @Override
    public void refreshProperties() {
        this.updateNode();
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                WindowManager.getDefault().getMainWindow().repaint();
            }
        });
    }

    @Override
    public void refreshDisplayName() {
        this.updateNode();
    }

    /**
     * Lets AbstractChildren release their data and swaps in an empty sheet; the object itself is
     * kept.
     */
    public void freeMemory() {
        AbstractChildren children = getAbstractChildren();
        if (children != null) {
            children.freeMemory();
        }
        setSheet(new Sheet());
    }
}
