/*
 * Presents a softkey level as a tree node whose children come from SoftkeyLevelChildren and whose
 * property changes are forwarded to the node. The constructor registers a property listener and a
 * node-notify listener on the level, and destroy detaches both once deletion goes ahead. Outside
 * search mode, the context menu offers delete, the softkey create/delete submenu, then the
 * inherited actions.
 */
package org.dorvavik.core.project.nodes;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.Action;
import javax.swing.JOptionPane;

import org.openide.actions.DeleteAction;
import org.openide.util.NbBundle;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.Lookups;
import org.dorvavik.core.project.DorvavikPageTopComponent;
import org.dorvavik.core.project.projektdata.DmSoftkeyLevel;
import org.dorvavik.utilities.ui.UIUtils;

public class SoftkeyLevelNode extends BaseNode<DmSoftkeyLevel> {

    private final PropertyChangeListener propChangeListener = new ObjectBoundsPropertChangeListener(this);

    public SoftkeyLevelNode(DmSoftkeyLevel softkeyLevel, boolean isSearchNode) {

        super(new SoftkeyLevelChildren(softkeyLevel, isSearchNode), Lookups.fixed(softkeyLevel, softkeyLevel.getParentProject()), softkeyLevel, isSearchNode);

        containerObject.addPropertyChangeListener(propChangeListener);
        containerObject.addNodeNotifyListener(this);
        // Asking for the nodes builds the child nodes right away, during construction.
        getChildren().getNodes();
    }

    @Override
    public Action[] getActions(boolean context) {
        ArrayList<Action> actionList = new ArrayList<>();
        if (!isSearchNode) {
            actionList.add(SystemAction.get(DeleteAction.class));
            actionList.add(new SoftkeyAction(getBaseObject()));
            actionList.addAll(Arrays.asList(super.getActions(context)));
        }
        return actionList.toArray(new Action[actionList.size()]);
    }

    @Override
    public void destroy() throws IOException {
        // Defaults to true, so an unused level is deleted without any prompt.
        boolean deleteSKLevel = true;
        if (containerObject != null) {
            // Confirmation is asked only for a used level. Only an explicit Yes deletes it; No or
            // closing the dialog keeps it.
            if (containerObject.isSoftkeyLevelUsed()) {
                int optionSelected = JOptionPane.showConfirmDialog(UIUtils.getRCPMainWindow(),
                        NbBundle.getMessage(DorvavikPageTopComponent.class, "SOFTKEYS_ASSIGNED"),
                        NbBundle.getMessage(DorvavikPageTopComponent.class, "DEL_SKLEVEL"),
                        JOptionPane.YES_NO_OPTION);

                if (optionSelected != JOptionPane.YES_OPTION) {
                    deleteSKLevel = false;
                }
            }
            if (deleteSKLevel) {
                // The hierarchy is cleared and both listeners are removed before the node itself
                // is destroyed; without a parent, the listeners are still removed but the node is
                // not destroyed.
                containerObject.clearObjectHierarchy(containerObject.getParent());
                containerObject.removeNodeNotifyListener(this);
                containerObject.removeDmPropertyChangeListener(propChangeListener);
                if (containerObject.getParent() != null) {
                    super.destroy();
                    containerObject.getParent().fireChildrenChanged();
                }
            }
        }
    }

    @Override
    public Object getValue(String attributeName) {
        // Reports "customDelete" as true; every other attribute is answered by the base class.
        if (attributeName.equals("customDelete")) {
            return Boolean.TRUE;
        } else {
            return super.getValue(attributeName);
        }
    }

    @Override
    public boolean canDestroy() {
        return true;
    }

    @Override
    public void refreshProperties() {
    }

    @Override
    public void childrenChanged() {
        ((SoftkeyLevelChildren) getChildren()).updateChildren();
        updateNode();
    }

    private class ObjectBoundsPropertChangeListener implements PropertyChangeListener {

        SoftkeyLevelNode node;

        ObjectBoundsPropertChangeListener(SoftkeyLevelNode listenerNode) {
            this.node = listenerNode;
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            String propertyName = evt.getPropertyName();
            // A "Name" change in any letter case becomes a display name change; any other property
            // is forwarded under its own name.
            if (propertyName.equalsIgnoreCase("Name")) {
                node.fireDisplayNameChange((String) evt.getOldValue(), (String) evt.getNewValue());
            } else {
                node.firePropertyChange(propertyName, evt.getOldValue(), evt.getNewValue());
            }
        }
    }
}
