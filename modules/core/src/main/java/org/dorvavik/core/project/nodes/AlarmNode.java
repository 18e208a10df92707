package org.dorvavik.core.project.nodes;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;

import org.openide.actions.DeleteAction;
import org.openide.nodes.Children;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.PasteType;
import org.openide.util.lookup.Lookups;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.project.nodes.children.PageChildren;
import org.dorvavik.core.project.projektdata.DmAlarm;

/**
 * This class is the node for an alarm.
 */
public class AlarmNode extends AbstractPageNode<DmAlarm> implements Cloneable {

    /**
     * Create an instance of AlarmNode.
     *
     * @param dmAlarm DmAlarm object this node represents
     */
    public AlarmNode(DmAlarm dmAlarm) {
        // Unlike the inherited default constructor, this one creates a non-search node.
        this(dmAlarm, false);
    }

    /**
     * Create an instance of AlarmNode.
     *
     * @param dmAlarm DmAlarm object this node represents
     * @param isSearchNode indicates, if created node is a search node or not
     */
    public AlarmNode(DmAlarm dmAlarm, boolean isSearchNode) {
        // The children get the same alarm and the same search flag.
        this(dmAlarm, new PageChildren(dmAlarm, isSearchNode), isSearchNode);
    }

    /**
     * Create an instance of AlarmNode with the given children.
     *
     * @param dmAlarm DmAlarm object this node represents
     * @param children children to use
     * @param isSearchNode true if this node is a search node
     */
    public AlarmNode(DmAlarm dmAlarm, Children children, boolean isSearchNode) {
        // dmAlarm must not be null, because getParentProject() is called on it while the lookup is
        // built. The lookup exposes the alarm and its project.
        super(children, Lookups.fixed(
                new Object[]{
            dmAlarm,
            dmAlarm.getParentProject()
        }), dmAlarm, isSearchNode);
    }

    /**
     * Gets the actions of this node: the common page actions, Delete and the
     * inherited actions. Search nodes have no actions.
     *
     * @param context whether the actions are for a context menu
     */
    @Override
    public Action[] getActions(boolean context) {

        ArrayList<Action> actionList = new ArrayList<Action>();

        // Search result nodes get an empty action array.
        if (!isSearchNode) {    // suppress actions on search result nodes
            actionList.addAll(getCommonPageActions());
            actionList.add(SystemAction.get(DeleteAction.class));

            // Inherited actions always come last.
            actionList.addAll(Arrays.asList(super.getActions(context)));
        }

        return actionList.toArray(new Action[actionList.size()]);

    }

    /**
     * Implementation of clone operation.
     *
     * @return Cloned Node
     * @throws CloneNotSupportedException
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        // The clone is a node with fresh children for the same alarm and the same search flag.
        AlarmNode clonedAlarmNode = new AlarmNode(containerObject, isSearchNode);

        return clonedAlarmNode;
    }

    /**
     * Get icon for this node
     *
     * @param type icon type
     * @return an <code>Image</code>
     */
    @Override
    public Image getIcon(int type) {

        Image image = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Alarm);

        // Every warning type, including ChildWarning, switches to the attention icon.
        if (containerObject != null && containerObject.getWarningType() != BaseObject.WarningType.None) {
            image = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Attention);
        }

        return image;
    }

    /**
     * Paste data represented by <code>Transferable</code> to this node.
     *
     * @param t The <code>Transferable</code>.
     * @param ls PasteTypes dragged to this node.
     */
    @Override
    protected void createPasteTypes(Transferable t, List<PasteType> ls) {
        super.createPasteTypes(t, ls);
    }
}
