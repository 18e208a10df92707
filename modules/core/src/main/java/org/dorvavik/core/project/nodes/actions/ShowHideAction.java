/*
 * Toggles the visibility of the objects behind a list of nodes. Two shared instances exist,
 * labelled Show and Hide, and both run the same toggle: visible references are hidden and hidden
 * ones are shown, whatever the label. Callers pass the nodes with setNodes before the action
 * fires, and the shared instance keeps that list until it is replaced. When a softkey frame
 * becomes visible, its current level is reapplied and its page refreshes the softkey state.
 */
package org.dorvavik.core.project.nodes.actions;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.project.nodes.BaseNode;
import org.dorvavik.core.project.nodes.CommonNode;
import org.dorvavik.core.project.nodes.SoftkeyNode;
import org.dorvavik.core.project.projektdata.DmPage;
import org.dorvavik.core.project.projektdata.DmSoftkeyFrame;
import org.dorvavik.core.project.projektdata.Reference;

/**
 * Creates the Show/Hide Action for BaseNode(s).
 */
public class ShowHideAction extends AbstractAction {
    /**
     * Created on first use by getDefaultShow, just as HIDE_INSTANCE is by getDefaultHide.
     */
    private static ShowHideAction SHOW_INSTANCE;
    private static ShowHideAction HIDE_INSTANCE;
    
    private static final String HIDE_NAME = "Hide";
    private static final String SHOW_NAME = "Show";
    
    /**
     * Starts empty, so firing before setNodes does nothing; setNodes stores the caller's list
     * itself.
     */
    private List<BaseNode<ContainerObject>> nodeList;

    public static ShowHideAction getDefaultHide() {
        if(HIDE_INSTANCE == null){
            HIDE_INSTANCE = new ShowHideAction(false);
        }
        return HIDE_INSTANCE;
    }
    
    public static ShowHideAction getDefaultShow() {
        if(SHOW_INSTANCE == null){
            SHOW_INSTANCE = new ShowHideAction(true);
        }
        return SHOW_INSTANCE;
    }
    
    /**
     * Default Constructor.
     */
    private ShowHideAction(boolean isShow) {
        init(isShow);
    }

    private void init(boolean isShow) {
        nodeList = new ArrayList<>();
        if(isShow){
            putValue(AbstractAction.NAME, SHOW_NAME);
        }
        else{
            putValue(AbstractAction.NAME, HIDE_NAME);
        }
    }

    public void setNodes(List<BaseNode<ContainerObject>> nodeList){
        this.nodeList = nodeList;
    }
    
    public void actionPerformed(ActionEvent ev) {         
        for (BaseNode<?> baseNode: nodeList) {
            Reference objectReference = null;
            // Nodes of any other type get no reference and are skipped.
            if(baseNode instanceof CommonNode){
                objectReference = ((CommonNode) baseNode).getReference();
            }
            else if(baseNode instanceof SoftkeyNode){
                objectReference = ((CommonNode) baseNode).getReference();
            }
            
            if(objectReference != null){
                // Each node flips on its own: with one visible and one hidden node selected, the
                // two swap states.
                if(objectReference.isVisible()){                        
                    objectReference.setVisible(false,true);
                }
                else{
                    objectReference.setVisible(true,true);
                    // type 4 is the softkey frame
                    if(objectReference.getTypeID() == 4){
                        // The referred object of a type-4 reference is cast to DmSoftkeyFrame, and
                        // its grandparent is cast to DmPage.
                        DmSoftkeyFrame dmSoftkeyFrame = (DmSoftkeyFrame)objectReference.getReferredObject();
                        int level = dmSoftkeyFrame.getCurrentLevel();                    
                        dmSoftkeyFrame.changeSoftKeyLevel(level);
                        ((DmPage)dmSoftkeyFrame.getParent().getParent()).switchStateOfSoftkey();
                    }
                }
                // Refreshes the node so the tree shows the new visibility.
                baseNode.updateNode();           
            }
        }        
    }
}
