package org.dorvavik.core.project.nodes;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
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
import org.dorvavik.core.project.nodes.actions.NewAlarmAction;
import org.dorvavik.core.project.nodes.children.PoolChildren;
import org.dorvavik.core.project.nodes.copyPaste.AbstractPasteType;
import org.dorvavik.core.project.nodes.copyPaste.AlarmPastType;
import org.dorvavik.core.project.nodes.flavors.FlavorConstants;
import org.dorvavik.core.project.pools.AlarmPool;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * This class is the node for all alarms.
 */
public class AlarmsNode extends BaseNode<AbstractSingularObject> implements Cloneable {

    private AlarmPool alarmPool;

    /**
     * Create an instance of AlarmsNode.
     *
     * @param alarmPool AlarmPool object this node represents
     * @param isSearchNode trues if Node is within the context of a search
     * result (otherwise false)
     */
    public AlarmsNode(AlarmPool alarmPool, boolean isSearchNode) {
        // There is no container object. The node stands for the pool. alarmPool must not be null,
        // because getDmProjekt() is called on it while the lookup is built.
        super(
                new PoolChildren(alarmPool, isSearchNode), // Children
                Lookups.fixed(new Object[]{
                    alarmPool,
                    alarmPool.getDmProjekt()
                }),
                null, //container Object
                isSearchNode);

        this.alarmPool = alarmPool;

        if (this.alarmPool != null) {
            //remember the project of the pool
            dmProjekt = this.alarmPool.getDmProjekt();

            //add listener
            this.alarmPool.addNodeNotifyListener(this);
            // The pool keeps a reference back to this node. clone() later hands both the listener
            // role and this reference over to the new node.
            this.alarmPool.setBaseNode(this);
        }
    }

    /**
     * indicates if reference paste is supported, which is not possible for the
     * alarm pool
     *
     * @return <code>true</code> if it is, otherwise <code>false</code>
     */
    @Override
    protected boolean isReferencePasteAllowed() {
        return false;
    }

    /**
     * Getter for PoolChildren.
     *
     * @return PoolChildren
     */
    private PoolChildren getPoolChildren() {
        // The cast holds because the constructor always supplies PoolChildren.
        return ((PoolChildren) this.getChildren());
    }

    /**
     * Get the display name for this node.
     *
     * @return Display name as string.
     */
    @Override
    public String getDisplayName() {
        // -1 is shown for a non-search node whose pool is null, for example after cleanUp().
        int pages = -1;

        if (isSearchNode) {
            // A search node counts only the pages in its children. A normal node counts the whole
            // pool, for example "Alarms (12)".
            pages = getPoolChildren().getPageCount();
        } else {
            if (alarmPool != null) {
                pages = alarmPool.getSize();
            }
        }

        return "Alarms (" + pages + ")";

    }

    /**
     * overloaded to get warnings
     *
     * @return html name for this node
     */
    @Override
    public String getHtmlDisplayName() {
        String htmlDisplayName = "";
        if (alarmPool != null) {
            // Visibility is always passed as true for the pool.
            htmlDisplayName = getHtmlDisplayName(
                    getDisplayName(),
                    true,
                    alarmPool.getWarningType(),
                    alarmPool.getModified());
        }
        return htmlDisplayName;
    }

    /**
     * not available for pool
     */
    @Override
    public void refreshProperties() {
    }

    /**
     * A child was added to or destroyed from this node. Update corresponding
     * PoolChildren object.
     */
    @Override
    public void childrenChanged() {
        // The children are updated before the name is refreshed, because a search node's name
        // reads its child count.
        getPoolChildren().updateChildren();
        refreshDisplayName();
    }

    /**
     * Indicates this Node should have the following menu items: Paste, New
     * Alarm and the inherited actions
     *
     * @param context whether the actions are for a context menu
     */
    @Override
    public Action[] getActions(boolean context) {
        // The menu order is Paste, then New Alarm, then the inherited actions.
        ArrayList<Action> actionList = new ArrayList<Action>();

        // paste action              
        actionList.add(SystemAction.get(PasteAction.class));
        // new alarm action
        actionList.add(new NewAlarmAction());

        actionList.addAll(Arrays.asList(super.getActions(context)));
        return actionList.toArray(new Action[actionList.size()]);

    }

    /**
     * Get icon for this node
     *
     * @param type icon type
     * @return an <code>Image</code>
     */
    @Override
    public Image getIcon(int type) {

        Image image = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Alarms);
        if (alarmPool != null && alarmPool.getWarningType() != BaseObject.WarningType.None) {
            image = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Attention);
        }


        return image;
    }

    /**
     * get paste type for dropping and pasting child objects to alarm pool node.
     *
     * @param transferable Transferable
     * @param action action to be executed on transferable
     * @param index index to insert new child node at
     * @return <code>PasteType</code> according to flavor of transferable
     */
    @Override
    public PasteType getDropType(Transferable transferable, int action, int index) {

        PasteType pastType = null;
        /* handle dropped existing alarm nodes */
        if (transferable.isDataFlavorSupported(FlavorConstants.EXISTING_OBJECT_FLAVOR)) {
            try {
                Object transferData = transferable.getTransferData(FlavorConstants.EXISTING_OBJECT_FLAVOR);
                if (transferData instanceof AlarmNode) {
                    AlarmNode copiedAlarmNode = (AlarmNode) transferData;
                    // Only alarms from the same project can be dropped here.
                    if (copiedAlarmNode.dmProjekt == dmProjekt) {
                        // A copy drop creates a full COPY paste.
                        if (action == DnDConstants.ACTION_COPY) {
                            pastType = new AlarmPastType((AlarmNode) transferData, "Existing Object Flavor", AbstractPasteType.PasteType.COPY);
                        } else if (action == 256
                                && copiedAlarmNode.getDmProjekt() == dmProjekt) {
                            // Action value 256 creates a SHALLOW_COPY paste. Every other action,
                            // including a move, gives no paste type.
                            pastType = new AlarmPastType((AlarmNode) transferData, "Existing Object Flavor", AbstractPasteType.PasteType.SHALLOW_COPY);
                        }
                    }
                }
            } catch (UnsupportedFlavorException ex) {
                /* nothing to do */
            } catch (IOException ex) {
                SystemUtils.printStackTrace(ex, true);
            }
        }

        // Returns null when no case matched.
        return pastType;
    }

    /**
     * Cleans up the node and releases the alarm pool.
     */
    @Override
    public void cleanUp() {
        super.cleanUp();
        // After this, the display name shows -1 for non-search nodes, the HTML name is empty and
        // the icon is the default one.
        alarmPool = null;
    }

    /**
     * Clones this node.
     *
     * @return cloned node
     */
    @Override
    public Node cloneNode() {
        return super.cloneNode();
    }

    /**
     * Implementation of clone operation.
     *
     * @return Cloned Node
     * @throws CloneNotSupportedException
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        // The new node registers itself with the pool before this node's listener is removed.
        // Afterwards the pool notifies only the clone.
        AlarmsNode clone = new AlarmsNode(alarmPool, isSearchNode);

        if (alarmPool != null) {
            alarmPool.removeNodeNotifyListener(this);
        }

        return clone;
    }
}
