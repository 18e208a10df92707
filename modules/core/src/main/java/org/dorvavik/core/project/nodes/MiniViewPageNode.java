/*
 * Tree node for one mini view page. The page object and its project are placed in the node's
 * lookup, and its children come from the page's contents. All three constructors funnel into the
 * last one, and the two shorter ones default the children to a new PageChildren and the search
 * flag to false. Search nodes get no actions. The icon switches to the attention image whenever
 * the page carries a warning.
 */
package org.dorvavik.core.project.nodes;

import java.awt.Image;
import java.util.ArrayList;

import javax.swing.Action;

import org.openide.nodes.Children;
import org.openide.util.lookup.Lookups;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.project.nodes.children.PageChildren;
import org.dorvavik.core.project.projektdata.DmMiniViewPage;

/**
 * Implements a node, which represents a mini view page
 */
public class MiniViewPageNode extends AbstractPageNode<DmMiniViewPage> implements Cloneable {

    public MiniViewPageNode(DmMiniViewPage dmMiniViewPage) {
        this(dmMiniViewPage, false);
    }

    public MiniViewPageNode(DmMiniViewPage dmMiniViewPage, boolean findUsageNode) {
        this(dmMiniViewPage, new PageChildren(dmMiniViewPage, findUsageNode), findUsageNode);
    }

    /**
     * Accepts arbitrary children, which lets a caller supply a child set other than PageChildren.
     */
    public MiniViewPageNode(DmMiniViewPage dmMiniViewPage, Children children, boolean findUsageNode) {
        super(children, Lookups.fixed(dmMiniViewPage, dmMiniViewPage.getParentProject()), dmMiniViewPage, findUsageNode);
    }

    @Override
    public Action[] getActions(boolean context) {
        ArrayList<Action> actionList = new ArrayList<>();

        if (!isSearchNode) {
            actionList.addAll(getCommonPageActions());
        }
        return actionList.toArray(new Action[actionList.size()]);
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // The clone wraps the same page object but gets a freshly built PageChildren. Children
        // passed in through the three-argument constructor are not carried over.
        MiniViewPageNode clonedPageNode = new MiniViewPageNode(containerObject, isSearchNode);
        return clonedPageNode;
    }

    @Override
    public Image getIcon(int type) {
        Image img = BrandingHandlerImpl.getDefault().getBrandingModuleHandler()
                .getImage(IBrandingModuleHandler.ToolIcon.Tree_Page);

        // Any warning type other than None replaces the page icon with the attention icon.
        if (containerObject != null && containerObject.getWarningType() != BaseObject.WarningType.None) {
            img = BrandingHandlerImpl.getDefault().getBrandingModuleHandler()
                    .getImage(IBrandingModuleHandler.ToolIcon.Tree_Attention);
        }

        return img;
    }

    @Override
    public String toString() {
        // The hexadecimal identity hash tells apart several node instances for the same page.
        return "MiniviewPageNode: " + containerObject.getDisplayName() + " 0x" + Integer.toHexString(this.hashCode());
    }
}
