/*
 * Tree node for the project's pool of mini view pages. Its children come from the pool, and its
 * label shows how many pages there are. The constructor registers the node with the pool as a
 * notify listener and as the pool's base node. The pool then calls childrenChanged to rebuild the
 * children and refresh the label. Drops of an existing mini view page node become copy or
 * same-project reference pastes. Cloning moves the pool registration over to the new node, and
 * cleanUp detaches the pool, which empties the labels.
 */
package org.dorvavik.core.project.nodes;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.Action;

import org.openide.actions.PasteAction;
import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.PasteType;
import org.openide.util.lookup.Lookups;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.project.nodes.actions.NewMiniViewPageAction;
import org.dorvavik.core.project.nodes.children.PoolChildren;
import org.dorvavik.core.project.nodes.copyPaste.AbstractPasteType;
import org.dorvavik.core.project.nodes.copyPaste.MiniViewPagePasteType;
import org.dorvavik.core.project.nodes.flavors.FlavorConstants;
import org.dorvavik.core.project.pools.MiniViewPagePool;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.core.project.projektdata.DmMiniViewPage;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * Node for the mini view pages pool
 */
public class MiniViewPagesNode extends BaseNode<AbstractSingularObject> implements Cloneable {

    private static final String NAME = "Miniview Pages";

    /**
     * Set to null by cleanUp. Both display-name methods check for null and then return an empty
     * string.
     */
    private MiniViewPagePool miniViewPagePool;

    public MiniViewPagesNode(MiniViewPagePool miniViewPagePool, boolean isSearchNode) {
        super(new PoolChildren(miniViewPagePool, isSearchNode), Lookups.fixed(miniViewPagePool, miniViewPagePool
                .getDmProjekt()), null, isSearchNode);

        this.miniViewPagePool = miniViewPagePool;
        this.dmProjekt = miniViewPagePool.getDmProjekt();

        // Each instance registers itself. clone removes the old instance so that only the new node
        // stays registered.
        this.miniViewPagePool.addNodeNotifyListener(this);

        this.miniViewPagePool.setBaseNode(this);

    }

    @Override
    public String getName() {
        return NAME;
    }

    private PoolChildren getPoolChildren() {
        return (PoolChildren) getChildren();
    }

    @Override
    public String getDisplayName() {
        String displayName = "";
        if (getPoolChildren() != null && miniViewPagePool != null) {

            // A search node counts the pages present among its children. A normal node uses the
            // pool size, for example "Miniview Pages (5)" for a pool of five.
            int pages = -1;
            if (isSearchNode) {
                pages = getPoolChildren().getPageCount();
            } else if (miniViewPagePool != null) {
                pages = miniViewPagePool.getSize();
            }

            displayName = NAME + " (" + pages + ")";
        }
        return displayName;
    }

    @Override
    public String getHtmlDisplayName() {
        String htmlDisplayName = "";

        if (miniViewPagePool != null) {
            // Both the warning state and the modified state of the pool decide how the label is
            // styled.
            htmlDisplayName = getHtmlDisplayName(getDisplayName(), true, miniViewPagePool.getWarningType(),
                    miniViewPagePool.getModified());
        }
        return htmlDisplayName;
    }

    @Override
    public Image getIcon(int type) {
        Image icon = BrandingHandlerImpl.getDefault().getBrandingModuleHandler()
                .getImage(IBrandingModuleHandler.ToolIcon.Tree_Pages);

        if (miniViewPagePool != null && miniViewPagePool.getWarningType() != BaseObject.WarningType.None) {
            icon = BrandingHandlerImpl.getDefault().getBrandingModuleHandler()
                    .getImage(IBrandingModuleHandler.ToolIcon.Tree_Attention);
        }

        return icon;
    }

    @Override
    public Action[] getActions(boolean context) {
        // Unlike the page nodes, this node returns the same two actions for search nodes as for
        // normal nodes.
        return new Action[] {
                new NewMiniViewPageAction(),
                SystemAction.get(PasteAction.class)
        };
    }

    @Override
    public PasteType getDropType(final Transferable transferable, final int action, final int index) {

        PasteType pasteType = null;

        // Only the existing-object flavor is considered. File drops and other flavors get no paste
        // type.
        if (transferable.isDataFlavorSupported(FlavorConstants.EXISTING_OBJECT_FLAVOR)) {
            try {
                Object transferData = transferable.getTransferData(FlavorConstants.EXISTING_OBJECT_FLAVOR);

                if (transferData instanceof MiniViewPageNode) {
                    DmMiniViewPage pageToCopy = ((MiniViewPageNode) transferData).getBaseObject();

                    //
                    // Default Paste
                    //
                    if (action == 1) {
                        pasteType = new MiniViewPagePasteType((MiniViewPageNode) transferData, "Existing Object Flavor",
                                AbstractPasteType.PasteType.COPY);

                        //
                        // Nicht auf dieser Pool gibt
                        //
                        if (pageToCopy.getParentProject() != dmProjekt) {
                            //
                            // Wenn der Opus Panel Template nicht gleich ist
                            //
                            if (!pageToCopy.getParentProject().getDmOpusPanelTemplate().getOpusPanelName()
                                    .equals(dmProjekt.getDmOpusPanelTemplate().getOpusPanelName())) {
                                pasteType = null;
                            }
                        }
                    }
                    //
                    // Reference nur wenn innerhalb des Projekts
                    //
                    else if (action == 256) {
                        // Action 256 gives a shallow copy, and only for a page from this same
                        // project.
                        if (pageToCopy.getParentProject() == dmProjekt) {
                            pasteType = new MiniViewPagePasteType((MiniViewPageNode) transferData,
                                    "Existing Object Flavor", AbstractPasteType.PasteType.SHALLOW_COPY);
                        }
                    }

                }
            } catch (UnsupportedFlavorException e) {

            } catch (IOException ex) {
                SystemUtils.printStackTrace(ex, true);
            }
        }

        return pasteType;
    }

    @Override
    protected boolean isReferencePasteAllowed() {
        return false;
    }

    @Override
    public void refreshProperties() {
    }

    @Override
    public void cleanUp() {
        super.cleanUp();
        // Called after super.cleanUp. The node is not removed from the pool's notify listeners
        // here.
        miniViewPagePool = null;
    }

    @Override
    public void childrenChanged() {
        getPoolChildren().updateChildren();
        refreshDisplayName();
    }

    @Override
    public Node cloneNode() {
        return super.cloneNode();
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Building the new node registers it with the pool and makes it the pool's base node. The
        // old node is removed as a listener afterward, so the clone takes over pool notifications.
        MiniViewPagesNode clone = new MiniViewPagesNode(miniViewPagePool, isSearchNode);
        miniViewPagePool.removeNodeNotifyListener(this);
        return clone;
    }
}
