/*
 * Clears the warning on the objects of the selected nodes. getPopupPresenter returns one menu item
 * wired to this action, enabled only when every node carries a warning of its own. actionPerformed
 * sets each node's base object warning type to None.
 */
package org.dorvavik.core.project.nodes.actions;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

import org.openide.util.actions.Presenter;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.project.nodes.BaseNode;

public class SolveWarningAction extends AbstractAction implements Presenter.Popup{
    private static final String ACTION_NAME = "Mark warning as resolved";
    /**
     * The nodes the item was built for, fixed at construction.
     */
    private final ArrayList<BaseNode<ContainerObject>> nodeList;

    /**
     * Default Constructor.
     */
    public SolveWarningAction(ArrayList<BaseNode<ContainerObject>> nodeList){
        this.nodeList = nodeList;
        init();
    }

    private void init() {
        putValue(AbstractAction.NAME, ACTION_NAME);
    }
        
    public void actionPerformed(ActionEvent ev) {                
        for(BaseNode<?> currentNode : nodeList){
            // Every node in the list needs a non-null base object here.
            currentNode.getBaseObject().setWarningType(BaseObject.WarningType.None);
        }
    }
    
   @Override
    public JMenuItem getPopupPresenter() {
       boolean activateAction = true;
       // The item is disabled as soon as any node has no warning or only a ChildWarning; an empty
       // node list leaves it enabled.
       for(BaseNode<?> currentNode : nodeList){
           if (currentNode.getWarningType() == BaseObject.WarningType.None || currentNode.getWarningType() == BaseObject.WarningType.ChildWarning 
                   ) {
               activateAction = false;
               break;
           }
       }
        JMenuItem levelMenuItem = new JMenuItem(ACTION_NAME);
        levelMenuItem.setEnabled(activateAction);
        levelMenuItem.addActionListener(this);
               
        return levelMenuItem;
    }
}
