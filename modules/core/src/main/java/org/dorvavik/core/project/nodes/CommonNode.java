package org.dorvavik.core.project.nodes;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;

import org.openide.actions.CopyAction;
import org.openide.actions.CutAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.PasteType;
import org.openide.util.lookup.Lookups;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.gui.animations.DmTrigger;
import org.dorvavik.core.gui.animations.dnd.AnimationTransferableData;
import org.dorvavik.core.gui.animations.interfaces.IAnimationSupport;
import org.dorvavik.core.gui.findUsage.SelectObjectInPageAction;
import org.dorvavik.core.gui.findUsage.listView.SearchManager;
import org.dorvavik.core.gui.graphicLibrary.dnd.ImageLibraryTransferableData;
import org.dorvavik.core.gui.graphicLibrary.dnd.SymbolLibraryTransferableData;
import org.dorvavik.core.gui.sceneDesigner.AbstractStrategyAction;
import org.dorvavik.core.gui.variableView.DmSearchResultObject;
import org.dorvavik.core.object.handler.api.IThemeHandler;
import org.dorvavik.core.object.handler.impl.ThemeHandlerImpl;
import org.dorvavik.core.project.nodes.actions.LockObjectAction;
import org.dorvavik.core.project.nodes.actions.OrderAction;
import org.dorvavik.core.project.nodes.actions.ResetObjectAction;
import org.dorvavik.core.project.nodes.actions.SaveThemeAction;
import org.dorvavik.core.project.nodes.actions.ShowHideAction;
import org.dorvavik.core.project.nodes.actions.SolveWarningAction;
import org.dorvavik.core.project.nodes.children.CommonChildren;
import org.dorvavik.core.project.nodes.copyPaste.AbstractPasteType;
import org.dorvavik.core.project.nodes.copyPaste.AnimationPasteType;
import org.dorvavik.core.project.nodes.copyPaste.CopyNodePasteType;
import org.dorvavik.core.project.nodes.copyPaste.ImageLibraryPasteType;
import org.dorvavik.core.project.nodes.copyPaste.JavaScriptPasteType;
import org.dorvavik.core.project.nodes.copyPaste.NewCommonPasteType;
import org.dorvavik.core.project.nodes.copyPaste.SymbolLibraryPasteType;
import org.dorvavik.core.project.nodes.copyPaste.VariablePasteType;
import org.dorvavik.core.project.nodes.flavors.FlavorConstants;
import org.dorvavik.core.project.nodes.flavors.NewObjectTransferable;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.core.project.projektdata.Reference;
import org.dorvavik.utilities.io.IOUtils;
import org.dorvavik.utilities.io.DorvavikFile;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Basic node type for the project explorer
 */
public class CommonNode extends BaseNode<ContainerObject> implements Cloneable, IAnimationSupport {

    /**
     * PropertyChangeListener for the current reference.
     */
    private PropertyChangeListener propertyChangeListener;

    /**
     * Reference is used for multi use of same object. for example same object used in int containe and zos container. 
     * In this, there would have been two nodes pointing to the same object giving rise to synchronization problems.  
     * Reference is the DM object level chance to take care of this problem.
     */
    private Reference reference;

    /**
     * Constructor.
     * 
     * @param reference
     *            Reference of an object.
     */
    public CommonNode(Reference reference) {

        this(reference, false);

    }

    /**
     * Constructor
     * 
     * @param reference
     *            Reference of an object.
     * @param isSearchNode
     *            If the node is for Find Usage.
     */
    public CommonNode(Reference reference, boolean isSearchNode) {
        // The reference is dereferenced here to build the lookup, before the null check below
        // runs. The lookup holds the reference and its parent project, so both can be looked up
        // from the node.
        super(new CommonChildren(reference, isSearchNode), Lookups.fixed(reference, reference.getParentProject()), reference, isSearchNode);
        this.reference = reference;

        if (reference != null) {

            // Check if the Node, on initialization, is a search node.
            if (isSearchNode == true) {
                // Check if the current Node is a Find Usage Node
                isSearchResultNode = SearchManager.getInstance().containsObject(reference);

                // Set the Search Find Usage to this node which is present in the List Search Result.
                if (isSearchResultNode) {
                    // Runs only for search nodes whose reference SearchManager already holds. It
                    // links the result object back to this node and carries over its deleted mark.
                    DmSearchResultObject findUsageResultObject = SearchManager.getInstance().getFindUsageObjects().getObject(reference);
                    findUsageResultObject.setFindUsageNode(this);
                    if (findUsageResultObject.isMarkAsDeleted()) {
                        setDeleted(findUsageResultObject.isMarkAsDeleted());
                    }
                }
            }

            // One listener instance is registered on both the referred object and the reference.
            // It is kept in a field so the same instance can later be passed to the remove calls
            // in cleanUp.
            propertyChangeListener = new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    String propertyName = evt.getPropertyName();
                    switch (propertyName) {
                        // A rename fires a display-name change and rebuilds the property sheet, so
                        // the tree label and the sheet both follow the new name.
                        case "Name": //$NON-NLS-1$
                            fireDisplayNameChange((String) evt.getOldValue(), (String) evt.getNewValue());
                            refreshProperties();
                            break;

                        // Geometry changes fire the property change but skip refreshProperties.
                        // The main window is repainted only while
                        // AbstractStrategyAction.MOUSE_PRESSED_ON_WIDGET is false.
                        case "X Location": //$NON-NLS-1$
                        case "Y Location": //$NON-NLS-1$
                        case "Width": //$NON-NLS-1$
                        case "Height": //$NON-NLS-1$
                            firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());

                            if (!AbstractStrategyAction.MOUSE_PRESSED_ON_WIDGET) {
                                UIUtils.repaintRCPMainWindow();
                            }
                            break;
                            
                        // Every other property fires its change and rebuilds the sheet.
                        default:
                            firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
                            refreshProperties();
                            break;
                    }
                }
            };

            reference.getReferredObject().addPropertyChangeListener(propertyChangeListener);

            reference.addPropertyChangeListener(propertyChangeListener);

            // Registers this node for child-change notifications, which arrive through
            // childrenChanged.
            reference.getReferredObject().addNodeNotifyListener(this);

            setTreeNode(reference);
        }

    }

    /**
     * Setting the changed display name.
     * 
     * @param s
     *           The new display name.
     */
    @Override
    public void setDisplayName(String s) {
        super.setDisplayName(s);
    }

    /**
     * Calling of the updateChildren method in case a child is added or deleted.
     */
    @Override
    public void childrenChanged() {

        ((CommonChildren) getChildren()).updateChildren();

    }

    /**
     * @return current dm object
     */
    public AbstractSingularObject getDmObject() {

        // Returns null when there is no reference, which includes after cleanUp has cleared the
        // field.
        AbstractSingularObject dmObject = null;

        if (reference != null) {
            dmObject = (AbstractSingularObject) reference.getObject();
        }

        return dmObject;
    }

    @Override
    public AbstractSingularObject getBaseObject() {

        return getDmObject();
    }

    /**
     * @return the reference of the current node 
     */
    public Reference getReference() {
        return reference;
    }

    /**
     * @return null: the object node has no trigger of its own, its triggers are its Animations
     *         node's children
     */
    @Override
    public DmTrigger getTrigger() {
        return null;
    }

    /**
     * Creates the sheet of the current node.
     */
    @Override
    protected Sheet createSheet() {
        Sheet sheet;

        // Without a reference the node shows an empty sheet.
        if (reference != null) {
            sheet = reference.createSheet();
        } else {
            sheet = new Sheet();
        }

        return sheet;

    }

    /**
     * Creates the Icon according to the Reference status
     */
    @Override
    protected Image createIcon() {
        // Priority order: the invisible icon wins, then the container icon, then the stored node
        // icon. The result is stored again through setNodeIcon.
        Image icon = getNodeIcon();

        if (this.getReference() != null) {
            if (!this.getReference().isVisible()) {
                icon = INVISIBLE_ICON;
            } else if (containerObject != null) {
                icon = containerObject.getIcon(0);
            }
        }

        setNodeIcon(icon);

        return icon;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.dorvavik.core.project.nodes.AbstractBaseNode#getIcon(int)
     */
    @Override
    public Image getIcon(int type) {

        // Badges stack on the base icon. The lock badge goes at offset (10, 10) when the reference
        // is not movable. The modified badge is merged last at (0, 0), so it is drawn over the
        // lock badge.
        Image image = super.getIcon(type);

        if (this.getReference() != null) {
            if (!this.getReference().isMovable()) {
                image = ImageUtilities.mergeImages(image, LOCK_ICON, 10, 10);
            }

            if (this.getReference().isModified()) {
                image = ImageUtilities.mergeImages(image, MODIFY_ICON, 0, 0);
            }
        }
        return image;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.openide.nodes.Node#getPreferredAction()
     */
    @Override
    public Action getPreferredAction() {

        // If this node is for searching then move to the corresponding VP that this node represents.

        if (isSearchResultNode && reference != null) {
            // SelectObjectInPageAction.getDefault() is a shared instance. It is re-pointed at this
            // node's search result every time before it is returned.
            DmSearchResultObject findUsageResultObject = SearchManager.getInstance().getFindUsageObjects().getObject(reference);
            SelectObjectInPageAction.getDefault().setSearchObject(findUsageResultObject);

            return SelectObjectInPageAction.getDefault();
        }

        return super.getPreferredAction();
    }

    /**
     * Creates the popup menu for the current node.
     * 
     * @param context
     *            whether the actions are requested for a context menu
     */
    @Override
    public Action[] getActions(boolean context) {

        // Search nodes get an empty action array. Most actions below act on the whole current
        // selection, not just this node.
        ArrayList<Action> actionList = new ArrayList<Action>();
        if (!isSearchNode) {
            actionList.add(SystemAction.get(CopyAction.class));
            actionList.add(SystemAction.get(PasteAction.class));

            ArrayList<BaseNode<ContainerObject>> selectedNodes = ActiveProjectHandler.getDefault().getSelectedNodes();
            if (containerObject.isRemovable()) {
                // Delete is inserted at index 0 so it comes first in the menu. Cut is left out for
                // type ID 401.
                actionList.add(0, SystemAction.get(DeleteAction.class));
                if (reference.getTypeID() != 401) {
                    actionList.add(SystemAction.get(CutAction.class));
                }
            }

            // Reset is offered only when exactly one node is selected, it has type ID 5, and it is
            // a SoftkeyNode.
            if (selectedNodes.size() == 1) {
                BaseNode currentSelectedNode = selectedNodes.get(0);
                if (currentSelectedNode.getBaseObject().getTypeID() == 5 && currentSelectedNode instanceof SoftkeyNode) {
                    SoftkeyNode skNode = (SoftkeyNode) currentSelectedNode;
                    actionList.add(new ResetObjectAction(skNode.getReference(), currentSelectedNode));
                }
            }

            // Order and show/hide are skipped when the parent has type ID 10. Order alone is also
            // skipped for type ID 4.
            if (getReference().getParent().getTypeID() != 10) {
                if (getReference().getTypeID() != 4) {
                    actionList.add(new OrderAction(this));
                }
                // hide or show action
                Action showHideAction = null;

                // The choice between hide and show follows this node's visibility only, but the
                // chosen action is applied to all selected nodes.
                if (getReference().isVisible()) {

                    ShowHideAction hideAction = ShowHideAction.getDefaultHide();
                    hideAction.setNodes(selectedNodes);
                    showHideAction = hideAction;

                } else {

                    ShowHideAction showAction = ShowHideAction.getDefaultShow();
                    showAction.setNodes(selectedNodes);
                    showHideAction = showAction;

                }

                actionList.add(showHideAction);
            }

            // solve warning action
            boolean addSolveWarningAction = false;
            // Nodes with no warning, or with only a child warning, are skipped. The ISOBUS
            // property is read again for each remaining node. The loop stops at the first warned
            // node while that property is false.
            for (BaseNode<ContainerObject> currentNode : selectedNodes) {
                if (currentNode.getWarningType() == BaseObject.WarningType.None || currentNode.getWarningType() == BaseObject.WarningType.ChildWarning) {
                    continue;
                } else {
                    // The property value is cast and unboxed to boolean.
                    boolean isISOBUSPlatformUsed = (boolean) ActiveProjectHandler.getDefault().getActiveProject().getDmProjectProperties().getDmISOBUSProperties().getPropertyValue("Use ISOBUS Application");
                    if (isISOBUSPlatformUsed == false) {
                        addSolveWarningAction = true;
                        break;
                    }
                }
            }

            // Save theme action
            IThemeHandler themeTemplateHandler = ThemeHandlerImpl.getDefault();
            // Save theme is offered only when getThemeNames(false) returns at least one name.
            if (!themeTemplateHandler.getThemeNames(false).isEmpty()) {
                actionList.add(new SaveThemeAction(selectedNodes));
            }

            if (addSolveWarningAction) {
                actionList.add(new SolveWarningAction(selectedNodes));
            }

            // Lock Object action
            actionList.add(new LockObjectAction(selectedNodes));

            // The base class actions are appended after all node-specific ones.
            actionList.addAll(Arrays.asList(super.getActions(context)));
        }

        return actionList.toArray(new Action[actionList.size()]);

    }

    /**
     * Method which returns the short description of the current node.
     * 
     * @return short description of the current node.
     */
    @Override
    public String getShortDescription() {
        // The tooltip gets a reference count only when the referred object has more than one
        // referrer. For example, 3 referrers appends " [References: 3]". A warning is appended as
        // HTML, but not for None or ChildWarning.
        String referenceCount = ""; //$NON-NLS-1$
        String warning = ""; //$NON-NLS-1$

        if (reference != null && reference.getReferredObject() != null) {

            if (reference.getWarningType() != BaseObject.WarningType.None && reference.getWarningType() != BaseObject.WarningType.ChildWarning) {
                warning = warning + "<br><b>Attention:</b>" + getWarningMessage(); //$NON-NLS-1$
            }

            int count = reference.getReferredObject().getReferringObjects().size();
            if (count > 1) {
                referenceCount = " [References: " + reference.getReferredObject().getReferringObjects().size() + "]"; //$NON-NLS-1$ //$NON-NLS-2$
            }
        }

        return super.getShortDescription() + referenceCount + warning;
    }

    /**
     * Method to get the display name of the current node.
     * 
     * @return display name of the current node.
     */
    @Override
    public String getHtmlDisplayName() {
        // Returns an empty string when there is no reference.
        String htmlDisplayName = ""; //$NON-NLS-1$

        if (getReference() != null) {
            htmlDisplayName = super.getHtmlDisplayName(getDisplayName(), getReference().isVisible(), getWarningType(), getReference().getModified());
        }

        return htmlDisplayName;
    }

    /**
     * Method informs the explorer if can have a destroy of the current node.
     * 
     * @return a boolean value true or false according to if can have a destroy of the current node.
     */
    @Override
    public boolean canDestroy() {
        // A node without a container object can never be destroyed.
        boolean canDestroy = false;
        if (containerObject != null) {
            canDestroy = containerObject.isRemovable();
        }
        return canDestroy;
    }

    /**
     * @return the value of the attribute passed.
     */
    @Override
    public Object getValue(String attributeName) {

        return super.getValue(attributeName);
    }

    /**
     * Method for destroying a node.
     * 
     * @throws IOException
     */
    @Override
    public void destroy() throws IOException {
        // Steps run in this order: the node is destroyed, then the reference is removed, then the
        // container's parent is told to rebuild its children.
        super.destroy();

        if (reference != null) {
            reference.remove();
        }

        if (containerObject != null && containerObject.getParent() != null) {
            containerObject.getParent().fireChildrenChanged();
        }

    }

    /**
     * Method for cleaning up the objects of the current node.
     * 
     */
    @Override
    public void cleanUp() {
        super.cleanUp();
        // Listener removal runs only when the reference, the referred object and the DM object are
        // all present.
        if (reference != null && reference.getReferredObject() != null && getDmObject() != null) {
            reference.removePropertyChangeLister(propertyChangeListener);
            reference.getReferredObject().removePropertyChangeListener(propertyChangeListener);
            getDmObject().removeNodeNotifyListener(this);
            getDmObject().removeDmPropertyChangeListener(propertyChangeListener);
        }

        // Both fields are cleared afterwards. Later getDmObject, createSheet and getReference
        // calls then take their no-reference paths.
        this.reference = null;
        this.propertyChangeListener = null;
    }

    /**
     * cloning of the node.
     * 
     * @return the cloned node.
     */
    @Override
    public Node cloneNode() {

        return super.cloneNode();
    }

    /**
     * cloning of the object.
     * 
     * @return the object that is cloned.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        // The clone is a new non-search node on the same reference. It registers its own
        // listeners.
        return new CommonNode(reference);
    }

    // DnD and Copy/Paste

    /*
     * (non-Javadoc)
     * 
     * @see org.openide.nodes.Node#getDropType(java.awt.datatransfer.Transferable, int, int)
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public PasteType getDropType(Transferable transferable, final int action, int index) {

        // Only one flavor is handled, tested in this order: animation, existing object, variable,
        // new object, then files. An object flavor therefore wins over a file flavor offered by the
        // same transferable.
        boolean existingObjectFlavor = transferable.isDataFlavorSupported(FlavorConstants.EXISTING_OBJECT_FLAVOR);
        boolean filesFlavor = transferable.isDataFlavorSupported(FlavorConstants.FILES_FLAVOR);
        boolean variableFlavor = transferable.isDataFlavorSupported(FlavorConstants.VARIABLE_FLAVOR);
        boolean newObjectFlavor = transferable.isDataFlavorSupported(FlavorConstants.NEW_OBJECT_FLAVOR);

        // An effect dragged from the Animations window is attached to this object.
        if (transferable.isDataFlavorSupported(FlavorConstants.ANIMATION_FLAVOR)) {
            try {
                if (transferable.getTransferData(FlavorConstants.ANIMATION_FLAVOR) instanceof AnimationTransferableData animationData) {
                    return new AnimationPasteType(transferable, reference, animationData.getAnimationName(), this);
                }
            } catch (UnsupportedFlavorException | IOException ex) {
                SystemUtils.printStackTrace(ex, true);
            }
        } else if (existingObjectFlavor) {

            try {
                Object transferData = transferable.getTransferData(FlavorConstants.EXISTING_OBJECT_FLAVOR);
                if (transferData instanceof CommonNode) {

                    CommonNode nodeInClipboard = (CommonNode) transferData;

                    int typeIDOfObjectToBeAdded = nodeInClipboard.getReference().getTypeID();

                    ContainerObject containerObjectInClipboard = nodeInClipboard.getReference();

                    DmProjekt destProject = containerObject.getParentProject();

                    // The drop must pass two checks: the destination project must accept the type
                    // ID, and this container must accept it too.
                    if (destProject.isObjectSupported(typeIDOfObjectToBeAdded)) {

                        if (containerObject.isObjectSupported(typeIDOfObjectToBeAdded)) {
                            // This branch covers a drop onto the source itself or onto an ID
                            // isChildOf matches, within the same project. Only a copy onto the
                            // same node is allowed, and it is routed through getPasteNode.
                            if ((destProject == containerObjectInClipboard.getParentProject())
                                    && ((containerObjectInClipboard.getID() == containerObject.getID()) || isChildOf(containerObjectInClipboard.getID()))) {

                                // If cut-paste on same node, then a copy-paste is allowed on same node
                                if ((containerObjectInClipboard.getID() == containerObject.getID()) && (action == DnDConstants.ACTION_COPY) && getPasteNode() != null) {
                                    return new CopyNodePasteType<CommonNode>(getPasteNode(), nodeInClipboard, FlavorConstants.EXISTING_OBJECT_FLAVOR.getHumanPresentableName(),
                                            AbstractPasteType.PasteType.COPY);
                                }

                                return null;
                            } else {

                                switch (action) {
                                case DnDConstants.ACTION_COPY:
                                    return new CopyNodePasteType<CommonNode>(this, nodeInClipboard, FlavorConstants.EXISTING_OBJECT_FLAVOR.getHumanPresentableName(),
                                            AbstractPasteType.PasteType.COPY);
                                // The type-specific cases below return only within the same
                                // project. Any case that breaks falls through to the final return
                                // null.
                                case DnDConstants.ACTION_MOVE:
                                    // Only allow move on node if both projects are the same and pasting node is not the same as the destination node or it's child
                                    if (containerObjectInClipboard.getParentProject() == containerObject.getParentProject()  && containerObjectInClipboard.getParent().getID() != containerObject.getID()  && containerObjectInClipboard.getID() !=containerObject.getID()) {
                                        return new CopyNodePasteType<CommonNode>(this, nodeInClipboard, FlavorConstants.EXISTING_OBJECT_FLAVOR.getHumanPresentableName(),
                                                AbstractPasteType.PasteType.MOVE);
                                    }
                                    break;
                                // Action value 256 gives a shallow copy within the same project,
                                // but not for type ID 261.
                                case 256:
                                    if (containerObjectInClipboard.getParentProject() == containerObject.getParentProject() && (containerObjectInClipboard.getTypeID() != 261)) {
                                        return new CopyNodePasteType<CommonNode>(this, nodeInClipboard, FlavorConstants.EXISTING_OBJECT_FLAVOR.getHumanPresentableName(),
                                                AbstractPasteType.PasteType.SHALLOW_COPY);
                                    }

                                    break;
                                // A link action gives a reference copy within the same project.
                                case DnDConstants.ACTION_LINK:
                                    if ((containerObjectInClipboard.getParentProject() == containerObject.getParentProject())) {
                                        return new CopyNodePasteType<CommonNode>(this, nodeInClipboard, FlavorConstants.EXISTING_OBJECT_FLAVOR.getHumanPresentableName(),
                                                AbstractPasteType.PasteType.REFERENCE_COPY);
                                    }
                                    break;
                                default:
                                    return null;
                                }
                            }
                        } else {
                            // When this container does not accept the type, only a copy is
                            // offered, and it goes to getPasteNode when that returns a node.
                            if (action == DnDConstants.ACTION_COPY && getPasteNode() != null) {
                                return new CopyNodePasteType<CommonNode>(getPasteNode(), nodeInClipboard, FlavorConstants.EXISTING_OBJECT_FLAVOR.getHumanPresentableName(),
                                        AbstractPasteType.PasteType.COPY);
                            }
                        }
                    }

                } else if (transferData instanceof JavaScriptNode) {
                    JavaScriptNode transferedJavaScriptNode = (JavaScriptNode) transferData;
                    File file = transferedJavaScriptNode.getJavaScriptFile().getFile();
                    // A JavaScript node is accepted only when its file name passes
                    // IOUtils.endsWithJs.
                    if (IOUtils.endsWithJs(file.getName())) {
                        return new JavaScriptPasteType(transferable, this.getReference(), file, this);
                    }
                }
            } catch (UnsupportedFlavorException e) {
                // An unsupported flavor returns no paste type at once. An IOException is only
                // logged, and the method then ends at the final return null.
                return null;
            } catch (IOException ex) {
                SystemUtils.printStackTrace(ex, true);
            }

        } else if (variableFlavor) {
            try {
                Object transferredObject = transferable.getTransferData(FlavorConstants.VARIABLE_FLAVOR);

                if (transferredObject != null) {
                    if (transferredObject instanceof Lookup) {
                        Lookup varLookup = (Lookup) transferredObject;
                        // The variable comes from the transferred Lookup and is passed on as
                        // found.
                        return new VariablePasteType(transferable, this.getReference(), varLookup.lookup(Variable.class), this);
                    }
                }
            } catch (UnsupportedFlavorException e) {
                return null;
            } catch (IOException ex) {
                SystemUtils.printStackTrace(ex, true);
            }

        } else if (newObjectFlavor) {
            try {
                Object transferData = transferable.getTransferData(FlavorConstants.NEW_OBJECT_FLAVOR);

                if (transferData != null) {
                    if (transferData instanceof NewObjectTransferable) {
                        NewObjectTransferable newObjectData = (NewObjectTransferable) transferData;

                        // New objects are checked only against the reference's own
                        // isObjectSupported, not against the project.
                        if (reference.isObjectSupported(newObjectData.newObjectTemplate.getTypeID())) {

                            return new NewCommonPasteType(reference, newObjectData);
                        }
                    }
                }

            } catch (UnsupportedFlavorException e) {
                return null;
            } catch (IOException ex) {
                SystemUtils.printStackTrace(ex, true);
            }
        } else if (filesFlavor) {
            try {
                Object transferData = transferable.getTransferData(FlavorConstants.FILES_FLAVOR);

                if (transferData != null) {
                    // Plain files and DorvavikFiles are accepted only when endsWithJs holds.
                    // Symbol and image library data are accepted without further checks.
                    if (transferData instanceof File) {
                        File transferedFile = (File) transferData;
                        if (IOUtils.endsWithJs(transferedFile.getName())) {
                            return new JavaScriptPasteType(transferable, this.getReference(), transferedFile, this);
                        }

                    } else if (transferData instanceof DorvavikFile) {
                        DorvavikFile jsFile = (DorvavikFile) transferData;
                        File transferedFile = jsFile.getFile();
                        if (IOUtils.endsWithJs(transferedFile.getName())) {
                            return new JavaScriptPasteType(transferable, this.getReference(), transferedFile, this);
                        }

                    } else if (transferData instanceof SymbolLibraryTransferableData) {
                        SymbolLibraryTransferableData symbolTransferableData = (SymbolLibraryTransferableData) transferData;
                        return new SymbolLibraryPasteType(transferable, symbolTransferableData, this.reference, this);
                    } else if (transferData instanceof ImageLibraryTransferableData) {
                        ImageLibraryTransferableData imageLibraryTransferableData = (ImageLibraryTransferableData) transferData;
                        return new ImageLibraryPasteType(transferable, imageLibraryTransferableData, this.reference, this);
                    }
                }
            } catch (UnsupportedFlavorException e) {
                return null;
            } catch (IOException ex) {
                SystemUtils.printStackTrace(ex, true);
            }

        }

        return null;
    }

    /**
     * @return True if this node may be copied (or cut)
     */
    @Override
    public boolean canCopy() {

        // Copy is always allowed. Whether a paste is possible is decided in getDropType.
        return true;
    }

    /**
     * @return True if this node may be cut (removed)
     */
    public boolean canCut() {

        return true;
    }

    /**
     * Creates possible paste actions.
     * 
     * @param transferable
     *            The data to be pasted.
     * @param s
     *            The collection to fill.
     */
    @Override
    protected void createPasteTypes(Transferable transferable, List<PasteType> s) {

        super.createPasteTypes(transferable, s);

    }

    /**
     * @return node for a paste operation. can return null if a paste opearion is not allowed. this check is performed here because getDropType is also used for drag-over.
     */
    private CommonNode getPasteNode() {
        // Type ID 256 yields null, and callers then return no paste type. Otherwise the parent is
        // used when it is a CommonNode, else this node.
        if (getBaseObject().getTypeID() != 256) {
            return (getParentNode() instanceof CommonNode) ? (CommonNode) getParentNode() : this;
        }

        return null;

    }

}
