/*
 * Wraps an AbstractCommunicationObject as a tree node. On construction the node registers itself
 * with the object as a node-notify listener and relays the object's property changes as node
 * events. The display name, warning state and icon are all read from the wrapped object, with
 * fallbacks when there is none.
 */
package org.dorvavik.core.communication;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.openide.nodes.Children;
import org.openide.util.Lookup;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.project.nodes.AbstractBaseNode;

public class AbstractCommunicationNode<T extends AbstractCommunicationObject> extends AbstractBaseNode<T> {

    public AbstractCommunicationNode(Children children, Lookup lookup, T object, boolean isSearchNode) {
        super(children, lookup, object, isSearchNode);
        // Runs after the superclass constructor, so it works with whatever containerObject the
        // base node holds at that point; with no object, nothing is registered.
        initCommunicationObject();
    }

    private void initCommunicationObject() {
        if (containerObject != null) {
            ((AbstractCommunicationObject) containerObject).addNodeNotifyListener(this);

            // forward property changes of the object to this node
            ((AbstractCommunicationObject) containerObject).addPropertyChangeListener(new PropertyChangeListener() {

                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    String propertyName = evt.getPropertyName();
                    // A "Name" change, matched case-insensitively, becomes a display-name event so
                    // the tree relabels the node; any other property is re-fired under its own
                    // name with the same old and new values.
                    if (propertyName.equalsIgnoreCase("Name")) {
                        fireDisplayNameChange((String) evt.getOldValue(), (String) evt.getNewValue());
                    } else {
                        firePropertyChange(propertyName, evt.getOldValue(), evt.getNewValue());
                    }
                }
            });
        }
    }

    @Override
    public String getDisplayName() {
        // Placeholder used only when there is neither non-empty constant text nor a wrapped
        // object.
        String name = "--- UNKNOWN ---";

        // Non-empty constant display text takes precedence over the object's own display name.
        if (constDisplayText != null && !constDisplayText.isEmpty()) {
            name = constDisplayText;
        } else if (containerObject != null) {
            name = ((AbstractCommunicationObject) containerObject).getDisplayName();
        }

        // A non-empty warning is appended in parentheses; for example, "Motor" with the warning
        // "no owner" becomes "Motor (no owner)".
        if (!getWarningMessage().isEmpty()) {
            name += " (" + getWarningMessage() + ")";
        }

        return name;
    }

    @Override
    protected boolean hasWarning() {
        // No wrapped object means no warning; otherwise any warning type other than None counts.
        return containerObject != null ? ((AbstractCommunicationObject) containerObject).getWarningType() != BaseObject.WarningType.None : false;
    }

    @Override
    protected Image createIcon() {
        // Starts from the cached icon, so a node without an object keeps it. Otherwise the
        // object's icon at index 0 replaces it, and the result is cached again.
        Image icon = getNodeIcon();

        if (containerObject != null) {
            icon = ((AbstractCommunicationObject) containerObject).getIcon(0);
        }

        setNodeIcon(icon);
        return icon;
    }
}
