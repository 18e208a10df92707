package org.dorvavik.core.project.nodes;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.JOptionPane;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.PasteType;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.project.nodes.actions.CloseAction;
import org.dorvavik.core.project.nodes.actions.OpenAction;
import org.dorvavik.core.project.nodes.copyPaste.ImagePasteType;
import org.dorvavik.core.project.nodes.flavors.FlavorConstants;
import org.dorvavik.core.project.nodes.listener.ZOrderListener;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.core.project.projektdata.DmAbstractPage;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * This class is the abstract node base class for all page nodes. For example:
 * variables, events, music, actions, etc.... This class implements some
 * convenience methods for handling page nodes.
 */
public abstract class AbstractPageNode<T extends DmAbstractPage> extends BaseNode<T> {

    private boolean open;
    private PropertyChangeListener propertyChangeListener;

    /**
     * Creates a new instance of AbstractPageNode.
     *
     * @param children children for this node
     * @param lookup lookup to use
     * @param object data base object this <code>BaseNode</code> represents
     */
    public AbstractPageNode(Children children, Lookup lookup, T object) {
        // Nodes built with this constructor are always flagged as search nodes.
        this(children, lookup, object, true);
    }

    /**
     * Creates a new instance of AbstractPageNode.
     *
     * @param children children for this node
     * @param lookup lookup to use
     * @param object data base object this <code>BaseNode</code> represents
     * @param isSearchNode indicating if this node is a "real" node or a search
     * node
     */
    public AbstractPageNode(Children children, Lookup lookup, T object, boolean isSearchNode) {
        super(children, lookup, object, isSearchNode);
        // init() registers listeners on containerObject, so it can only run after the super
        // constructor has returned.
        init();
    }

    private void init() {
        open = false;

        propertyChangeListener = new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {

                String propertyName = evt.getPropertyName();

                // The property name is matched without regard to case. A name change becomes a
                // display name change instead of a plain property change.
                if (propertyName.equalsIgnoreCase("Name")) {
                    // Both values are cast to String, so a "Name" event carrying any other type
                    // throws ClassCastException.
                    AbstractPageNode.this.fireDisplayNameChange((String) evt.getOldValue(), (String) evt.getNewValue());

                    //if necessary update tc name
                    if (containerObject.getTc() != null) {
                        // Keeps the title of an open TopComponent in step with the renamed page.
                        containerObject.getTc().setDisplayName(containerObject.getDisplayName());
                    }

                } else {
                    // Every other property, including "Z Order", is passed on under its own name.
                    AbstractPageNode.this.firePropertyChange(propertyName, evt.getOldValue(), evt.getNewValue());
                }

            }
        };

        containerObject.addPropertyChangeListener(propertyChangeListener);
        // "Z Order" changes therefore reach both the general listener above and the
        // ZOrderListener.
        containerObject.addPropertyChangeListener("Z Order", new ZOrderListener(this));
        containerObject.addNodeNotifyListener(this);
    }

    /**
     * indicates if reference paste is supported, which in most cases it isn't
     * but this can be overwritten in any subclass.
     *
     * @return <code>true</code> if it is, otherwise <code>false</code>
     */
    @Override
    protected boolean isReferencePasteAllowed() {
        return false;
    }

    /**
     * Overwritten to get correct type
     *
     * @return the abstract page
     */
    @Override
    public T getBaseObject() {
        // This is an unchecked cast. It holds because the object handed to the constructor is of
        // type T.
        return super.getBaseObject();
    }

    public AbstractSingularObject getObject() {
        // This is the same object as getBaseObject(). It throws ClassCastException if the page is
        // not an AbstractSingularObject.
        return (AbstractSingularObject) super.getBaseObject();
    }

    /**
     * indicates if page is already opened in an opened and visible
     * <code>TopComponent</code>
     *
     * @return <code>true</code> if it is, otherwise <code>false</code>
     */
    public boolean isOpen() {
        return open;
    }

    /**
     * sets the opened status of the linked page node
     *
     * @param open true if open
     */
    public void setOpen(boolean open) {
        // This only stores the flag. No listener is notified.
        this.open = open;
    }

    /**
     * Indicates which <code>Action</code> should be used if the users
     * double-clicks the <code>AbstractPageNode</code> item in the UI
     *
     * @return an <code>Action</code> or <code>null</code> for no default action
     */
    @Override
    public Action getPreferredAction() {
        return new OpenAction(this);
    }

    /**
     * returns a list of the common page actions: {Open, Close, Copy, Delete}
     *
     * @return list of <code>Action</code>
     */
    protected ArrayList<Action> getCommonPageActions() {

        ArrayList<Action> actionList = new ArrayList<Action>();
        actionList.add(new OpenAction(this));
        actionList.add(new CloseAction(this));
        actionList.add(SystemAction.get(CopyAction.class));
        // Copy and Delete are shared SystemAction singletons, while Open and Close are created new
        // for each node.
        actionList.add(SystemAction.get(DeleteAction.class));
        return actionList;

    }

    @Override
    public Object getValue(String attributeName) {

        // In NetBeans, "customDelete" makes the explorer skip its own delete confirmation. The
        // dialog in destroyByUser() is then the only prompt. A null attributeName throws
        // NullPointerException.
        if (attributeName.equals("customDelete")) {
            return Boolean.TRUE;
        }
        return super.getValue(attributeName);
    }

    /**
     * indicates if a page can be deleted
     *
     * @return <code>true</code> if the page is removable, otherwise
     *         <code>false</code>
     */
    @Override
    public boolean canDestroy() {

        boolean canDestroy = false;
        // A node without a base object is never deletable.
        if (getBaseObject() != null) {
            canDestroy = getBaseObject().isRemovable();
        }
        return canDestroy;

    }

    /**
     * The user will be asked how to handle this page node destroy problem.
     *
     * @return <code>true</code> if node should be really destroyed,
     * <code>false</code> otherwise
     */
    protected boolean destroyByUser() {

        boolean destroy = false;
        // ask user what he want's to do
        int optionSelected = JOptionPane.showConfirmDialog(
                UIUtils.getRCPMainWindow(),
                "Do you really want to delete page [" + getDisplayName() + "]?",
                "Delete " + getDisplayName(),
                JOptionPane.YES_NO_OPTION);
        // Closing the dialog without choosing counts as "no".
        if (optionSelected == JOptionPane.YES_OPTION) {
            destroy = true;
        }

        return destroy;
    }

    /**
     * overloaded destroy method to handle destroy for page objects<br>
     * - removes page from project
     *
     * @throws IOException exception
     */
    @Override
    public void destroy() throws IOException {
        if (destroyByUser()) {
            // If either object is null, nothing is removed, even after the user confirmed.
            if (containerObject != null && getBaseObject() != null) {
                // The editor is closed before the page leaves the hierarchy.
                UIUtils.closeTopComponent(containerObject.getTc()); // close corresponding tc

                // The page is detached from its parent first. Children listeners are notified
                // next, and only then is the node itself destroyed.
                getBaseObject().clearObjectHierarchy(getBaseObject().getParent());
                getBaseObject().fireChildrenChanged();
                super.destroy();
            }
        }

    }

    /**
     * clones this node
     *
     * @return cloned Node
     */
    @Override
    public Node cloneNode() {
        return super.cloneNode();
    }

    /**
     * overloaded to get warning description
     *
     * @return tool tip for this node
     */
    @Override
    public String getShortDescription() {
        String warning = "";
        // ChildWarning is excluded, so the tooltip reports only warnings on the page itself.
        if (containerObject != null && containerObject.getWarningType() != BaseObject.WarningType.None
                && containerObject.getWarningType() != BaseObject.WarningType.ChildWarning) {
            warning += "<br><b>Attention:</b>" + getWarningMessage();
        }

        return super.getShortDescription() + warning;
    }

    /**
     * overloaded to get warnings
     *
     * @return html name for this node
     */
    @Override
    public String getHtmlDisplayName() {
        String htmlDisplayName = "";
        // Without a container object the HTML name is an empty string.
        if (containerObject != null) {
            htmlDisplayName = getHtmlDisplayName(
                    containerObject.getDisplayName(),
                    containerObject.isVisible(),
                    containerObject.getWarningType(),
                    containerObject.getModified());
        }
        return htmlDisplayName;
    }

    /**
     * trigger event to refresh display name if necessary (used for search
     * results)
     */
    @Override
    public void refreshDisplayName() {
        // Listeners re-read the name. The two strings only have to differ so the event is not
        // dropped as unchanged.
        this.fireDisplayNameChange("old", "new");
    }

    /**
     * indicates if this node can be copied
     *
     * @return <code>true</code> if node can be copied, otherwise
     *         <code>false</code>
     */
    @Override
    public boolean canCopy() {

        return true;
    }

    /**
     * Creates a transferable object it is used for drag and drop
     *
     * @return <code>Transferable</code>
     * @exception <code>IOException</code>
     */
    @Override
    public Transferable drag() throws IOException {
        // The transferable from super is discarded. Only EXISTING_OBJECT_FLAVOR is offered, and it
        // carries this live node.
        super.drag();

        // recreate transferable and add this
        Transferable result = new Transferable() {

            // return DataFlavor
            @Override
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[]{FlavorConstants.EXISTING_OBJECT_FLAVOR};
            }

            // Is DataFlavor supported?
            @Override
            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return flavor.equals(FlavorConstants.EXISTING_OBJECT_FLAVOR);
            }

            // return this node so we can paste it into another place
            @Override
            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
                if (flavor.equals(FlavorConstants.EXISTING_OBJECT_FLAVOR)) {
                    return AbstractPageNode.this;
                } else {
                    return null;
                }
            }
        };
        return result;
    }

    /**
     * gets paste type for pasting image and changing order of pages
     *
     * @param transferable transferable used for paste
     * @param action action used for paste
     * @param index index to insert node at
     * @return paste type for <code>Transferable</code>
     */
    @Override
    public PasteType getDropType(Transferable transferable, final int action, int index) {
        DataFlavor[] transferredFlavors = transferable.getTransferDataFlavors();

        if (transferredFlavors != null) {
            // The image flavor is checked first, so a transferable offering both flavors is
            // treated as an image paste.
            if (transferable.isDataFlavorSupported(FlavorConstants.IMAGE_FLAVOR)) {
                return new ImagePasteType(this, transferable, index);
            } else if (transferable.isDataFlavorSupported(FlavorConstants.EXISTING_OBJECT_FLAVOR)) {
                try {
                    Object transferData = transferable.getTransferData(FlavorConstants.EXISTING_OBJECT_FLAVOR);

                    // Only moves of page nodes reorder. Copies and other transfers fall through to
                    // null.
                    if ((transferData instanceof AbstractPageNode) && (action == DnDConstants.ACTION_MOVE)) {

                        DmAbstractPage pageToCopy = ((AbstractPageNode) transferData).getBaseObject();
                        if (pageToCopy != null) {
                            ContainerObject sourceParent = pageToCopy.getParent();
                            ContainerObject targetParent = containerObject.getParent();
                            // Reordering happens only between siblings of the same type ID. The
                            // reordering is applied here, while the drop type is being queried,
                            // and no paste type is returned. The dragged page takes this node's
                            // z-order position.
                            if (sourceParent == targetParent
                                    && pageToCopy.getTypeID() == containerObject.getTypeID()) {
                                sourceParent.setChildZorder(
                                        pageToCopy,
                                        targetParent.getChildZorder(containerObject));
                            }
                        }

                    }
                } catch (UnsupportedFlavorException ex) {
                } catch (IOException ex) {
                    SystemUtils.printStackTrace(ex, true);
                }
            }
        }

        // Every case except an image drop returns null.
        return null;

    }

    /**
     * indicates if node belongs to node represented by ID
     *
     * @param parentID ID to check
     * @return <code>true</code> if this node is a child of the represented node,
     *         otherwise <code>false</code>
     */
    @Override
    public boolean isChildOf(int parentID) {
        boolean isChild = false;
        if (containerObject != null
                && parentID == containerObject.getID()) {
            isChild = true;
        }

        return isChild;
    }
}
