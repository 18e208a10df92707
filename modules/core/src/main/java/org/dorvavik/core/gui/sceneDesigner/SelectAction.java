/*
 * Widget action that selects scene widgets on a left or right mouse press, inverting the selection
 * when Ctrl is held, and leaves the actual choice to a SelectProvider. When the provider allows
 * aiming, the press locks the action and marks the hit widget as aimed; the release then selects
 * only if the pointer is still over that widget. A double click also acts on the node selected in
 * the project tree: a softkey with a Jump To Page event opens its target page, and certain common
 * nodes are stretched to fill their parent. The inherited MOUSE_PRESSED_ON_WIDGET flag is set on
 * press and cleared on each rejected press and on release.
 */
package org.dorvavik.core.gui.sceneDesigner;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.Action;

import org.netbeans.api.visual.action.SelectProvider;
import org.netbeans.api.visual.action.WidgetAction;
import org.netbeans.api.visual.widget.Widget;
import org.openide.explorer.ExplorerManager;
import org.openide.nodes.Node;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLEventActionMap;
import org.dorvavik.core.project.nodes.BaseNode;
import org.dorvavik.core.project.nodes.CommonNode;
import org.dorvavik.core.project.nodes.SoftkeyNode;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.DmPage;
import org.dorvavik.core.project.projektdata.DmSoftkey;
import org.dorvavik.core.project.projektdata.Reference;
import org.dorvavik.utilities.ui.UIUtils;

public class SelectAction extends AbstractStrategyAction {

    /**
     * True between an aiming press and its release; it also makes isLocked report the action as
     * locked.
     */
    private boolean aiming;
    private Widget aimedWidget;
    private boolean invertSelection;
    private final SelectProvider provider;

    public SelectAction (SelectProvider provider, ExplorerManager explorerManager) {
        super();
        this.provider = provider;
    }

    @Override
    @SuppressWarnings("unchecked")
    public State mousePressed (Widget widget, WidgetMouseEvent event) {
        // Set before any check, so the flag is raised even while the action is locked.
        MOUSE_PRESSED_ON_WIDGET = true;
        if (isLocked())
            return State.createLocked (widget, this);
        // Shift presses and buttons other than left and right are left to other actions.
        if (event.isShiftDown () || (event.getButton () != MouseEvent.BUTTON1  && event.getButton () != MouseEvent.BUTTON3)) {
            MOUSE_PRESSED_ON_WIDGET = false;
            return State.REJECTED;
        }
        
        // Double-click handling reads the project tree selection, not the clicked widget, and acts
        // only when exactly one BaseNode is selected.
        if (event.getClickCount() == 2) {
            
            ExplorerManager em = UIUtils.getProjectTreeExplorerManager();
            if (em != null) {
                Node [] selectedNodes = em.getSelectedNodes();
                if (selectedNodes != null) {
                    if (selectedNodes.length == 1 && selectedNodes[0] instanceof BaseNode) {
                        BaseNode baseNode = (BaseNode) selectedNodes[0];
                        if (baseNode instanceof SoftkeyNode) {
                            SoftkeyNode skNode = (SoftkeyNode) baseNode;
                            DmSoftkey dmSoftkey = skNode.getSoftkeyObject();
                            
                            ArrayList<XMLEventActionMap> jumpToPageEvents = dmSoftkey.getEventActionMapForAction("Jump To Page");
                            if (!jumpToPageEvents.isEmpty()) {
                                // Only the first Jump To Page mapping is used. Each of its
                                // properties must hold an Integer page ID, where 0 means the home
                                // page.
                                XMLEventActionMap jumpToPageEvent = jumpToPageEvents.get(0);
                                ArrayList<DmPropertyBase> arrProperties = jumpToPageEvent.getXMLAction().getAllDmProperties();
                                
                                for(DmPropertyBase xmlProperty : arrProperties) {
                                    int pageID = (Integer) xmlProperty.getValue();

                                    DmProjekt dmProjekt = ActiveProjectHandler.getDefault().getActiveProject();
                                    DmPage jumpToPageObject = pageID == 0 ? dmProjekt.getPagePool().getHomePage() : dmProjekt.getPagePool().getObject(pageID);

                                    if (jumpToPageObject != null) {
                                        Action jumpToPageAction = jumpToPageObject.getPageNode().getPreferredAction();
                                        jumpToPageAction.actionPerformed(null);
                                    }
                                    else {
                                        System.out.println("####### CostumizedRectangularSelectAction::mouseClick()  ERROR => JumpToPage to Page ID ("+pageID+") could not be performed. Page does not exists!!!");
                                    }
                                }
                                // The double click ends here without any selection; a softkey
                                // without a Jump To Page event falls through to normal selection.
                                return State.CONSUMED;
                            }
                            
                        } else if (baseNode instanceof CommonNode) {
                            CommonNode commonNode = ((CommonNode) baseNode);
                            Reference commonNodeReference = commonNode.getReference();

                            // fill the parent unless it is of type 2
                            if ((commonNodeReference.getTypeID() == 256 || commonNodeReference.getTypeID() == 3) && commonNodeReference.getParent().getTypeID() != 2) {
                                commonNodeReference.setLocation(new Point(0,0));
                                commonNodeReference.setSize(commonNodeReference.getParent().getSize());
                            }
                        }
                    }
                }
            }
        }

        // ctrl inverts the selection
        invertSelection = (event.getModifiersEx () & (MouseEvent.CTRL_DOWN_MASK)) != 0;
        Point localLocation = event.getPoint ();
        // Without aiming, selection happens at once, and CHAIN_ONLY lets further actions in the
        // chain still see the event. With aiming, the lock keeps later events with this action
        // until the release.
        if (provider.isSelectionAllowed (widget, localLocation, invertSelection)) {
            aiming = provider.isAimingAllowed (widget, localLocation, invertSelection);
            if (aiming) {
                updateState (widget, localLocation);
                return State.createLocked (widget, this);
            } else {
                provider.select (widget, localLocation, invertSelection);
                return State.CHAIN_ONLY;
            }
        }
        // The provider refused selection here, so the pressed flag is cleared.
        MOUSE_PRESSED_ON_WIDGET = false;
        return State.REJECTED;
    }

    @Override
    public State mouseReleased (Widget widget, WidgetMouseEvent event) {
        MOUSE_PRESSED_ON_WIDGET = false;
        // Re-checks the hit at the release point; if the pointer has left the widget, aimedWidget
        // becomes null and nothing is selected. The aimed state is cleared in either case.
        if (aiming) {
            Point point = event.getPoint ();
            updateState (widget, point);
            if (aimedWidget != null){
                provider.select (widget, point, invertSelection);
            }
            updateState (null, null);
            aiming = false;
            return State.CONSUMED;
        } else
            return super.mouseReleased (widget, event);
    }


    protected boolean isLocked () {
        return aiming;
    }

    /**
     * Keeps at most one widget in the aimed state. A location that misses the widget counts as no
     * target, and an unchanged target is a no-op. The old target is un-aimed before the new one is
     * aimed.
     */
    private void updateState (Widget widget, Point localLocation) {
        if (widget != null  &&  ! widget.isHitAt (localLocation))
            widget = null;
        if (widget == aimedWidget)
            return;
        if (aimedWidget != null)
            aimedWidget.setState (aimedWidget.getState ().deriveWidgetAimed (false));
        aimedWidget = widget;
        if (aimedWidget != null)
            aimedWidget.setState (aimedWidget.getState ().deriveWidgetAimed (true));
    }

}
