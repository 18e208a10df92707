/*
 * Creates a new page in the active project's page pool and reports the pool's base node as its
 * parent. Each hook looks up the active project afresh whenever AbstractNewAction calls it.
 */
package org.dorvavik.core.project.nodes.actions;

import java.awt.event.ActionEvent;

import org.openide.nodes.Node;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.DmPage;

public class NewPageAction extends AbstractNewAction {
    
    /**
     * Default Constructor
     */
    public NewPageAction() {
        super("Page");
    }
    
    @Override
    protected DmPage createNewObject(ActionEvent ev) {
        DmProjekt dmProjekt = ActiveProjectHandler.getDefault().getActiveProject();
        return dmProjekt.getPagePool().createNewPage(true);
    }

    @Override
    protected Node getParentNode() {
        DmProjekt dmProjekt = ActiveProjectHandler.getDefault().getActiveProject();
        return dmProjekt.getPagePool().getBaseNode();
    }
}
