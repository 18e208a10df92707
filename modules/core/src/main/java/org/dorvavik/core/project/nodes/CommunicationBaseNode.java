package org.dorvavik.core.project.nodes;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.Action;

import org.openide.nodes.Children;
import org.openide.util.Lookup;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.communication.AbstractCommunicationObject;

/**
 * base node for communication related node. Eg: VT, Task Controller
 */
public class CommunicationBaseNode<T extends AbstractCommunicationObject> extends AbstractBaseNode<T> {

    /**
     * Constructor
     * 
     * @param children
     *            the children for the node.
     * @param lookup
     *            the lookup information of the node.
     * @param comObject
     *            the communication object of the node
     * @param isSearchNode
     *            If the node is for Find Usage.
     */
    public CommunicationBaseNode(Children children, Lookup lookup, T comObject, boolean isSearchNode) {
        super(children, lookup, comObject, isSearchNode);
        // containerObject is dereferenced here, so construction fails if it is null at this point.
        containerObject.addNodeNotifyListener(this);
        // The listener is anonymous and not stored, so this class cannot remove it later. The
        // "Name" match ignores case. A rename fires only a display-name change, and all other
        // properties are forwarded unchanged.
        containerObject.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {

                String propertyName = evt.getPropertyName();

                if (propertyName.equalsIgnoreCase("Name")) {
                    fireDisplayNameChange((String) evt.getOldValue(), (String) evt.getNewValue());
                } else {
                    firePropertyChange(propertyName, evt.getOldValue(), evt.getNewValue());
                }
            }
        });
    }

    /**
     * Creates the popup menu for the current node.
     * 
     * @param popup
     *            whether the actions are requested for a popup menu.
     */
    @Override
    public Action[] getActions(boolean popup) {
        ArrayList<Action> actionList = new ArrayList<Action>();
        // Adds nothing beyond the base class actions.
        actionList.addAll(Arrays.asList(super.getActions(popup)));
        return actionList.toArray(new Action[actionList.size()]);
    }

    /**
     * Method to get the display name of the current node.
     * 
     * @return display name of the current node.
     */
    @Override
    public String getDisplayName() {
        String displayName = ""; //$NON-NLS-1$
        if (containerObject != null) {
            displayName = containerObject.getDisplayName();
        }

        return displayName;
    }

    /**
     * Method to get the display name of the current node.
     * 
     * @return display name of the current node.
     */

    @Override
    public String getHtmlDisplayName() {
        String htmlDisplayName = ""; //$NON-NLS-1$

        if (containerObject != null) {
            // The node is always shown as visible. Without a container, the warning and modified
            // states fall back to None.
            htmlDisplayName = super.getHtmlDisplayName(this.getDisplayName(), true, containerObject.getWarningType(), containerObject.getModified());
        } else {
            htmlDisplayName = super.getHtmlDisplayName(this.getDisplayName(), true, BaseObject.WarningType.None, BaseObject.ModifiedType.None);
        }

        return htmlDisplayName;
    }

    /**
     * Method to get the display name of the current node.
     * 
     * @param name
     *            any name given.
     * @param isVisible
     *            if node is visible or not.
     * @return display name of the current node.
     */

    @Override
    public String getHtmlDisplayName(String name, boolean isVisible) {
        // Both arguments are ignored. The node's own display name is used, with visibility always
        // true.
        return super.getHtmlDisplayName(this.getDisplayName(), true);
    }

    /**
     * Method creates and returns the icon of the current node.
     * 
     * @return the image of the icon of the current node.
     */

    @Override
    protected Image createIcon() {
        // Returns null when there is no container. The stored node icon is updated only when an
        // icon was computed.
        Image icon = null;
        if (containerObject != null) {
            icon = containerObject.getIcon(0);
            setNodeIcon(icon);
        }
        return icon;
    }

}
