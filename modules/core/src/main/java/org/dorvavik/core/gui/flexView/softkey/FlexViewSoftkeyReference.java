/*
 * Adds two mutable fields to a softkey reference: an action text and a separate has-action flag,
 * which start as empty and false. The two setters are independent, so callers must set both to
 * keep them consistent; hasAction() never looks at the action text.
 */
package org.dorvavik.core.gui.flexView.softkey;

import java.awt.Point;

import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.project.projektdata.DmSoftkey;
import org.dorvavik.core.project.projektdata.SoftkeyReference;

/**
 * A softkey slot of the target device that exists only during a flex view conversion. Without an
 * action it is an empty place a softkey can be moved to; with an action ("Next Softkey Level" or
 * "Previous Softkey Level") the conversion turns it into a level shift key.
 */
public class FlexViewSoftkeyReference extends SoftkeyReference {

    private String action;
    private boolean hasAction;

    public FlexViewSoftkeyReference(DmSoftkey object, Point location, ContainerObject parent, int keyNumber) {
        super(object, location, parent, keyNumber);
        // Starts empty rather than null, so getAction() can be compared or shown without a null
        // check.
        this.action = "";
        this.hasAction = false;
    }

    /**
     * @return the action of the shift key, or an empty string if none is set
     */
    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public boolean hasAction() {
        return hasAction;
    }

    public void setHasAction(boolean hasAction) {
        this.hasAction = hasAction;
    }
}
