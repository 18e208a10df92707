/*
 * Provides the NetBeans tree node for a ContainerObject, adding clipboard, paste, naming and
 * navigation behaviour on top of AbstractBaseNode. Copy and cut wrap the default transferable so
 * that it also carries this node under EXISTING_OBJECT_FLAVOR. A paste target reads that flavor
 * back in isAllowedPasteType, and createPasteTypes uses it to build the list of paste choices. The
 * static MULTI_COPY flag, shared by every node, is rewritten at the end of each createPasteTypes
 * call. Helper methods walk up the parent chain to find the enclosing page or alarm node and open
 * that page on the Swing event thread.
 */
package org.dorvavik.core.project.nodes;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.List;

import javax.swing.SwingUtilities;

import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.NodeTransfer;
import org.openide.util.Lookup;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.PasteType;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.project.nodes.flavors.FlavorConstants;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.core.project.projektdata.Reference;
import org.dorvavik.utilities.system.SystemUtils;

public abstract class BaseNode<T extends ContainerObject> extends AbstractBaseNode<T> {

    /**
     * Shared by all nodes and overwritten on every createPasteTypes call, so it only describes the
     * most recent paste query.
     */
    public static boolean MULTI_COPY = false;

    /**
     * These codes are passed to getDropType in place of a DnDConstants action. Their values stay
     * apart from ACTION_COPY (1), ACTION_MOVE (2) and ACTION_LINK (0x40000000).
     */
    protected static final int SHALLOW_PASTE_ID = 256;
    protected static final int NEW_OBJECT_PASTE_ID = 512;
    protected static final int VARIABLE_PAST_ID = 1024;
    protected static final int JS_FILE_PAST_ID = 2048;
    protected static final int IMAGE_FILE_PAST_ID = 3840;

    /**
     * Delegates with isSearchNode set to true.
     */
    public BaseNode(final Children cld, final Lookup lkp, final T obj) {
        this(cld, lkp, obj, true);
    }

    public BaseNode(final Children cld, final Lookup lkp, final T obj, final boolean isSearchNode) {
        super(cld, lkp, obj, isSearchNode);
    }

    @Override
    public T getBaseObject() {
        return super.getBaseObject();
    }

    /**
     * Creates a copy paste flavor.
     *
     * @return The transferable.
     * @throws IOException cannot access the data
     */
    @Override
    public Transferable clipboardCopy() throws IOException {
        // getData runs only when a paste target asks for the flavor, and it returns this node
        // itself rather than a copy of its object.
        final Transferable deflt = super.clipboardCopy();
        final ExTransferable added = ExTransferable.create(deflt);
        added.put(new ExTransferable.Single(FlavorConstants.EXISTING_OBJECT_FLAVOR) {
            protected Object getData() {
                return BaseNode.this;
            }
        });
        return added;
    }

    /**
     * Creates a cut paste flavor.
     *
     * @return The transferable.
     * @throws IOException Cannot access the data
     */
    @Override
    public Transferable clipboardCut() throws IOException {
        // Cut adds the same flavor as copy. The two are told apart later by NodeTransfer.COPY
        // versus NodeTransfer.MOVE in createPasteTypes.
        final Transferable deflt = super.clipboardCut();
        final ExTransferable added = ExTransferable.create(deflt);
        added.put(new ExTransferable.Single(FlavorConstants.EXISTING_OBJECT_FLAVOR) {
            protected Object getData() {
                return BaseNode.this;
            }
        });
        return added;
    }
    
    
    @Override
    protected boolean hasWarning(){
        // With no object there is never a warning; otherwise any warning type other than None
        // counts.
        return containerObject != null ? containerObject.getWarningType() != BaseObject.WarningType.None : false;
    }
    
    @Override
    protected Image createIcon() {
        // Starting from the stored icon lets a node without an object keep its previous icon; the
        // result is stored again for later calls.
        Image icon = getNodeIcon();
        if (containerObject != null) {
            icon = containerObject.getIcon(0);
        }
        setNodeIcon(icon);
        return icon;
    }

    @Override
    protected boolean isNormalPasteAllowed() {
        // All three permissions are granted here. A subclass returning false removes the matching
        // entry that createPasteTypes would offer.
        return true;
    }

    @Override
    protected boolean isShallowPasteAllowed() {
        return true;
    }

    @Override
    protected boolean isReferencePasteAllowed() {
        return true;
    }

    @Override
    protected void createPasteTypes(final Transferable t, final List<PasteType> ls) {
        // NodeTransfer.nodes returns null when the transferable holds no nodes for that action.
        final Node[] copyNodes = NodeTransfer.nodes(t, NodeTransfer.COPY);
        final Node[] cutNodes = NodeTransfer.nodes(t, NodeTransfer.MOVE);
        // The block is entered when there is no object or when isAllowedPasteType accepts the
        // transfer.
        if ((containerObject == null)
                || ((containerObject != null) && containerObject.isContainerObject() && isAllowedPasteType(t)) || isAllowedPasteType(t)) {
            // Copy takes precedence: when copy nodes are present, the cut branch is not
            // considered.
            if (copyNodes != null) {
                // Existing objects can yield up to three choices, added in this order: normal
                // copy, reference (link) and shallow. Each is added only if getDropType returns a
                // non-null type.
                if (t.isDataFlavorSupported(FlavorConstants.EXISTING_OBJECT_FLAVOR)) {
                    if (isNormalPasteAllowed()) {
                        final PasteType pasteType = getDropType(t, DnDConstants.ACTION_COPY, 0);
                        if (pasteType != null) {
                            ls.add(pasteType);
                        }
                    }
                    if (isReferencePasteAllowed()) {
                        final PasteType pasteType = getDropType(t, DnDConstants.ACTION_LINK, 0);
                        if (pasteType != null) {
                            ls.add(pasteType);
                        }
                    }
                    if (isShallowPasteAllowed()) {
                        final PasteType pasteType = getDropType(t, SHALLOW_PASTE_ID, 0);
                        if (pasteType != null) {
                            ls.add(pasteType);
                        }
                    }
                } else if (t.isDataFlavorSupported(FlavorConstants.NEW_OBJECT_FLAVOR)) {
                    final PasteType pasteType = getDropType(t, NEW_OBJECT_PASTE_ID, 0);
                    if (pasteType != null) {
                        ls.add(pasteType);
                    }
                }
            } else if (cutNodes != null) {
                // A cut offers at most one choice, a move, and only when normal paste is
                // permitted.
                if (t.isDataFlavorSupported(FlavorConstants.EXISTING_OBJECT_FLAVOR) && isNormalPasteAllowed() ) {
                    final PasteType pasteType = getDropType(t, DnDConstants.ACTION_MOVE, 0);
                    if (pasteType != null) {
                        ls.add(pasteType);
                    }
                }
            }
        }
        // Variable, image, file and animation flavors are offered only when the transfer holds no
        // nodes, and all of them use VARIABLE_PAST_ID.
        if ((copyNodes == null) && (cutNodes == null)) {
            if (t.isDataFlavorSupported(FlavorConstants.VARIABLE_FLAVOR) || t.isDataFlavorSupported(FlavorConstants.IMAGE_FLAVOR)
                    || t.isDataFlavorSupported(FlavorConstants.FILES_FLAVOR) || t.isDataFlavorSupported(FlavorConstants.ANIMATION_FLAVOR)) {
                final PasteType pasteType = getDropType(t, VARIABLE_PAST_ID, 0);
                if (pasteType != null) {
                    ls.add(pasteType);
                }
            }
        }
        // Example: a copy with normal and reference paste both available gives two entries, so the
        // flag is true. A cut gives at most one entry, because the node-less branch is skipped, so
        // the flag is false.
        MULTI_COPY = ls.size() > 1;
    }

    /**
     * Builds the display name from the constant text or the underlying object.
     *
     * @return The node display name.
     */
    @Override
    public String getDisplayName() {
        final StringBuilder displayName = new StringBuilder();
        // Constant text wins over the object's name and also suppresses the warning suffix.
        if ((constDisplayText != null) && (!constDisplayText.isEmpty())) {
            displayName.append(constDisplayText);
        } else {
            if (containerObject != null) {
                // Container objects that are neither singular objects nor references contribute no
                // name.
                if (containerObject instanceof AbstractSingularObject) {
                    final AbstractSingularObject dmObject = (AbstractSingularObject) containerObject;
                    displayName.append(dmObject.getDisplayName());
                } else if (containerObject instanceof Reference) {
                    final Reference reference = (Reference) containerObject;
                    displayName.append(reference.getObjectName());
                }
            }
            // Only ISOBUS warnings are shown. For example, name "Pump" with message "x" becomes
            // "Pump (x)". getWarningMessage must not return null.
            if (!getWarningMessage().isEmpty() && (getWarningType() == BaseObject.WarningType.ISOBUS)) {
                displayName.append(" (").append(getWarningMessage()).append(")");
            }
        }
        return displayName.toString();
    }

    private boolean isAllowedPasteType(final Transferable t) {
        // The default is to allow. A missing flavor, a payload that is not a CommonNode, or a node
        // without an object all leave it true.
        boolean allowedPasteType = true;
        try {
            // For a node put on the clipboard by clipboardCopy or clipboardCut, this payload is
            // that node.
            final Object transferData = t.getTransferData(FlavorConstants.EXISTING_OBJECT_FLAVOR);
            if (transferData instanceof CommonNode) {
                final CommonNode nodeInClipboard = (CommonNode) transferData;
                if ((nodeInClipboard != null) && (nodeInClipboard.getBaseObject() != null)) {
                    // Objects of type 10 or type 3 cannot be pasted onto an object of the same type
                    if (((nodeInClipboard.getBaseObject().getTypeID() == 10)
                            && (getBaseObject().getTypeID() == 10))
                            || ((nodeInClipboard.getBaseObject().getTypeID() == 3)
                            && (getBaseObject().getTypeID() == 3))) {
                        allowedPasteType = false;
                    }
                }
            }
        } catch (final UnsupportedFlavorException e) {
        } catch (final IOException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
        return allowedPasteType;
    }

    @Override
    public String getHtmlDisplayName() {
        String htmlDisplayName;
        // For a Reference, the name, warning and modification state come from the referred object,
        // which must be non-null, but visibility comes from the reference itself.
        if ((containerObject instanceof AbstractSingularObject) || (containerObject instanceof Reference)) {
            AbstractSingularObject dmObject = null;
            if (containerObject instanceof AbstractSingularObject) {
                dmObject = (AbstractSingularObject) containerObject;
            } else {
                final Reference reference = (Reference) containerObject;
                dmObject = reference.getReferredObject();
            }
            htmlDisplayName = getHtmlDisplayName(dmObject.getDisplayName(),
                    containerObject.isVisible(),
                    dmObject.getWarningType(), dmObject.getModified());
        } else if ((constDisplayText != null) && !constDisplayText.isEmpty()) {
            // This overload takes no warning type.
            htmlDisplayName = getHtmlDisplayName(constDisplayText, true, BaseObject.ModifiedType.None);
        } else {
            // Fallback text shown as not visible.
            htmlDisplayName = getHtmlDisplayName("No Display Name", false, BaseObject.ModifiedType.None);
        }
        return htmlDisplayName;
    }

    public PageNode getCurrentPageNode(final Node node) {
        // Only ancestors are checked, never the node itself. The recursion returns the nearest
        // PageNode ancestor, or null once the root is passed; casting null is valid.
        final Node parent = node.getParentNode();
        if ((parent == null) || (parent instanceof PageNode)) {
            return (PageNode) parent;
        } else {
            return getCurrentPageNode(parent);
        }
    }

    /**
     * Same ancestor walk as getCurrentPageNode, stopping at an AlarmNode.
     */
    public AlarmNode getCurrentAlarmNode(final Node node) {
        final Node parent = node.getParentNode();
        if ((parent == null) || (parent instanceof AlarmNode)) {
            return (AlarmNode) parent;
        } else {
            return getCurrentAlarmNode(parent);
        }
    }

    public void openCurrentPage(final Node node) {
        final PageNode pnode = getCurrentPageNode(node);
        // Nothing happens when no page ancestor exists or the page is already open. invokeLater
        // defers the opening to the Swing event thread.
        if ((pnode != null) && (!pnode.isOpen())) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    // The preferred action is read again when the task runs, so a null at that
                    // moment is skipped.
                    if (pnode.getPreferredAction() != null) {
                        // The event's source is the Runnable, not the node.
                        pnode.getPreferredAction().actionPerformed(new ActionEvent(this, 0, "openaction"));
                    }
                }
            });
        }
    }

    @Override
    public boolean canCopy() {
        // Both copy and destroy are refused for this node type; subclasses can override either
        // method.
        return false;
    }

    @Override
    public boolean canDestroy() {
       return false;
    }
}
