/*
 * Base for node actions that close the editor component of a page node. Subclasses supply that
 * component through getTC and set their label through setName, because the constructor leaves NAME
 * unset.
 */
package org.dorvavik.core.project.nodes.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.dorvavik.core.gui.sceneDesigner.PageTopComponent;
import org.dorvavik.core.project.nodes.AbstractPageNode;
import org.dorvavik.core.project.projektdata.DmAbstractPage;
import org.dorvavik.utilities.ui.UIUtils;

public abstract class BaseCloseAction extends AbstractAction {
    protected AbstractPageNode<? extends DmAbstractPage> baseNode;

    public BaseCloseAction(AbstractPageNode<? extends DmAbstractPage> node) {
        baseNode = node;
    }

    protected final void setName(String actionName) {
        putValue(NAME, actionName);
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // Closes whatever getTC returns at the moment of the click.
        UIUtils.closeTopComponent(getTC());
    }

    protected abstract PageTopComponent getTC();

}
