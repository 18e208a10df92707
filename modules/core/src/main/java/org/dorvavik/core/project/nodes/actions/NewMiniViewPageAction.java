/*
 * Creates a new miniview page in the currently active project and names the node it belongs under.
 * Both hooks of AbstractNewAction ask ActiveProjectHandler for the active project on every call,
 * so they act on whichever project is active at that moment.
 */
package org.dorvavik.core.project.nodes.actions;

import java.awt.event.ActionEvent;

import org.openide.nodes.Node;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.DmMiniViewPage;

public class NewMiniViewPageAction extends AbstractNewAction {
    
    /**
     * Default Constructor
     */
    public NewMiniViewPageAction() {
        super("Miniview Page");
    }
    
    @Override
    protected DmMiniViewPage createNewObject(ActionEvent ev) {
        DmProjekt dmProjekt = ActiveProjectHandler.getDefault().getActiveProject();
        return dmProjekt.getMiniViewPagePool().createNewMiniViewPage(true);
    }

    @Override
    protected Node getParentNode() {
        DmProjekt dmProjekt = ActiveProjectHandler.getDefault().getActiveProject();
        return dmProjekt.getMiniViewPagePool().getBaseNode();
    }
}
