/*
 * Shows a project's page pool as a "Pages" folder node in the project tree or the find-usage view,
 * labelled with its page count. The constructor registers the node with the pool as its notify
 * listener and base node, so pool changes reach childrenChanged, which rebuilds the PoolChildren
 * and refreshes the label. getDropType decides when a dragged PageNode may be pasted here. cleanUp
 * drops the pool reference, after which the label, HTML name and warning state fall back to their
 * empty defaults.
 */
package org.dorvavik.core.project.nodes;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.Action;

import org.openide.actions.PasteAction;
import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.PasteType;
import org.openide.util.lookup.Lookups;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.project.nodes.actions.NewPageAction;
import org.dorvavik.core.project.nodes.children.PoolChildren;
import org.dorvavik.core.project.nodes.copyPaste.AbstractPasteType;
import org.dorvavik.core.project.nodes.copyPaste.PagePasteType;
import org.dorvavik.core.project.nodes.flavors.FlavorConstants;
import org.dorvavik.core.project.pools.PagePool;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.core.project.projektdata.DmPage;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * Node of the pages folder.
 */
public class PagesNode extends BaseNode<AbstractSingularObject> implements Cloneable {

    private static final String NAME = "Pages";
    /**
     * Null after cleanUp; every reader below checks it before use.
     */
    private PagePool pagePool;

    /**
     * Constructor for pages node
     *
     * @param pool          for pages
     * @param isSearchNode will set if this node is in find usage view.
     */
    public PagesNode(PagePool pool, boolean isSearchNode) {
        super(new PoolChildren(pool, isSearchNode),
                Lookups.fixed(pool, pool.getDmProjekt()),
                null, isSearchNode);
        pagePool = pool;
        if (pagePool != null) {
            // Copies the owning project into the inherited dmProjekt field, which getDropType
            // compares against a dragged page's parent project.
            dmProjekt = pagePool.getDmProjekt();
            pagePool.addNodeNotifyListener(this);
            pagePool.setBaseNode(this);
        }
    }

    public String getName() {
        return NAME;
    }

    @Override
    protected boolean isReferencePasteAllowed() {
        // Only copy-style pastes are offered for pages, through getDropType.
        return false;
    }

    private PoolChildren getPoolChildren() {
        return (PoolChildren) getChildren();
    }

    /**
     * {@inheritDoc}
     */
    public String getDisplayName() {
        // Stays -1 when the node is not a search node and has no pool (for example after cleanUp),
        // so the label reads "Pages (-1)".
        int pageCount = -1;
        if (isSearchNode) {
            // In the find-usage view the count comes from the children actually shown, not from
            // the whole pool; with a pool of 12 pages of which 3 matched, the label is "Pages
            // (3)".
            pageCount = getPoolChildren().getPageCount();
        } else {
            if (pagePool != null) {
                pageCount = pagePool.getSize();
            }
        }
        return NAME + " (" + pageCount + ")";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getHtmlDisplayName() {
        String htmlName = "";
        if (pagePool != null) {
            // The pool's warning type and modified flag pass to the shared BaseNode renderer,
            // which styles the "Pages (n)" text.
            htmlName = getHtmlDisplayName(getDisplayName(),
                    true,
                    pagePool.getWarningType(),
                    pagePool.getModified());
        }
        return htmlName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean hasWarning() {
        boolean hasWarning = false;
        if (pagePool != null) {
            hasWarning = pagePool.getWarningType() != BaseObject.WarningType.None;
        }
        return hasWarning;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void cleanUp() {
        super.cleanUp();
        pagePool = null;
    }

    /**
     * Returns the icon of the object to show in the explorer view
     *
     * @return <code>Image</code>
     */
    @Override
    protected Image createIcon() {
        // Loads the branding icon on the first call only; later calls reuse the cached image.
        if (getNodeIcon() == null) {
            setNodeIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().
                    getImage(IBrandingModuleHandler.ToolIcon.Tree_Pages));
        }
        return getNodeIcon();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Action[] getActions(boolean context) {
        ArrayList<Action> actionList = new ArrayList<Action>();

        // Search nodes get an empty action array, so the find-usage view offers no new-page or
        // paste entries.
        if (!isSearchNode) {
            actionList.add(new NewPageAction());
            actionList.add(SystemAction.get(PasteAction.class));
            actionList.addAll(Arrays.asList(super.getActions(context)));
        }
        return actionList.toArray(new Action[actionList.size()]);
    }

    /**
     * Returns the data flavor for Drop operation
     *
     * @param transferable Object of <code>Transferable</code>. It holds
     * the data that are transferred as part of the drag/drop operation.
     * @param dragAction Action of the drag.
     * @param index int variable that represents the Children index, at
     * which Drop operation is occurred. -1 if at none.
     * @return PasteType for Drop operation.
     */
    @Override
    public PasteType getDropType(Transferable transferable, int dragAction, int index) {
        PasteType dropType = null;
        // Only the existing-object flavor is handled; any other transfer, or a payload that is not
        // a PageNode, yields null and no drop.
        if (transferable.isDataFlavorSupported(FlavorConstants.EXISTING_OBJECT_FLAVOR)) {
            try {
                Object obj = transferable.getTransferData(FlavorConstants.EXISTING_OBJECT_FLAVOR);
                if (obj instanceof PageNode) {
                    DmPage page = ((PageNode) obj).getBaseObject();
                    // Drag action 1 offers a full copy. It is withdrawn when the page comes from
                    // another project whose panel template has a different name; pages from the
                    // same project, or from a project with the same panel template name, stay
                    // copyable.
                    if (dragAction == 1) {
                        dropType = new PagePasteType((PageNode) obj,"Existing Object Flavor" , AbstractPasteType.PasteType.COPY);
                        //check if projects have the same opus terminal
                        if (page.getParentProject() != dmProjekt && !page.getParentProject().getDmOpusPanelTemplate().getOpusPanelName().equals(dmProjekt.getDmOpusPanelTemplate().getOpusPanelName())) {
                            dropType = null;
                        }
                    }

                    // Drag action 256 offers a shallow copy, but only inside the page's own
                    // project; any other drag action leaves dropType null.
                    if (dragAction == 256) {
                        if (page.getParentProject() == dmProjekt) {
                            dropType = new PagePasteType((PageNode) obj,"Existing Object Flavor" , AbstractPasteType.PasteType.SHALLOW_COPY);
                        }
                    }
                }
            } catch (UnsupportedFlavorException e) {
                // not our flavor
            } catch (IOException ex) {
                // An I/O failure while reading the transfer data is printed and the drop is
                // refused by returning null.
                SystemUtils.printStackTrace(ex, true);
            }
        }
        return dropType;
    }

    @Override
    public void refreshProperties() {
    }

    @Override
    public void childrenChanged() {
        // Children are rebuilt first because a search node's label counts its children; refreshing
        // the name before this would show the old count.
        getPoolChildren().updateChildren();
        refreshDisplayName();
    }

    @Override
    public Node cloneNode() {
        return super.cloneNode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        // The new node's constructor registers it with the pool as listener and base node; this
        // node then unregisters, so pool notifications go to the clone only.
        PagesNode cloneNode = new PagesNode(this.pagePool, this.isSearchNode);
        if (pagePool != null) {
            pagePool.removeNodeNotifyListener(this);
        }
        return cloneNode;
    }
}
