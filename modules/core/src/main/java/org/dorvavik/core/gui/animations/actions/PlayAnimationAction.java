/*
 * Acts as a context-menu action on the project tree that starts or stops an animation preview for
 * the selected trigger or animation node. getPopupPresenter asks AnimationPreviewHandler whether a
 * preview is already running for the selection and builds a Play or Stop menu item to match; that
 * item's listener calls the start or stop method. Both methods first run the workflow step through
 * myAction. They then take the target from the selected node unless the caller supplied one, and
 * pass the trigger or animation to the preview handler. getDefault creates one shared instance on
 * first use.
 */
package org.dorvavik.core.gui.animations.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

import org.openide.nodes.Node;
import org.openide.util.actions.Presenter;
import org.dorvavik.core.gui.animations.DmAnimation;
import org.dorvavik.core.gui.animations.DmTrigger;
import org.dorvavik.core.gui.animations.preview.AnimationPreviewHandler;
import org.dorvavik.core.project.nodes.AnimationNode;
import org.dorvavik.core.project.nodes.AnimationTriggerNode;
import org.dorvavik.core.project.projektdata.Reference;
import org.dorvavik.core.project.workflow.WorkflowEdit;
import org.dorvavik.core.project.workflow.gui.AbstractWorkflowAction;
import org.dorvavik.utilities.ui.UIUtils;

public class PlayAnimationAction extends AbstractWorkflowAction implements Presenter.Popup {

    /**
     * Shared instance, created by the first getDefault call.
     */
    private static PlayAnimationAction INSTANCE;            
    private static final String PLAY_ACTION_NAME = "Play Animation(s)";
    private static final String STOP_ACTION_NAME = "Stop Animation(s)";
    //Singleton
    public static PlayAnimationAction getDefault() {
        if (INSTANCE == null) {
            INSTANCE = new PlayAnimationAction();
        }
        return INSTANCE;
    }    
    
    private PlayAnimationAction() {
        // Registers the action with the project component under the Play label.
        super(PLAY_ACTION_NAME, WorkflowEdit.DorvavikComponent.TC_Project);
        init();
    }

    @Override
    public void myAction(ActionEvent ev) {
        // Each start and stop request passes through here before the preview handler is called.
        createWorkflowAction(ev);
    }
    
    public void myActionStartPreview(ActionEvent ev) {
        // Passing no reference and no animation makes the target come from the tree selection.
        myActionStartPreview(ev, null, null);
    }      
    
    public void myActionStartPreview(ActionEvent ev, Reference reference, DmAnimation dmAnimation) {        
        myAction(ev);        
        
        DmTrigger dmTrigger = null;
        
        //Normally triggered from right mousebutton menu
        if (reference == null && dmAnimation == null) {        
            // Only the first selected node is used.
            Node[] tmpActive = UIUtils.getProjectTreeExplorerManager().getSelectedNodes();      
            Node selectedNode = tmpActive[0];
            if (selectedNode != null) {
                // A trigger node previews the whole trigger, and an animation node previews only
                // that animation. Any other node type leaves both null.
                if (selectedNode instanceof AnimationTriggerNode) {
                    AnimationTriggerNode selectedAnimationTriggerNode = (AnimationTriggerNode)selectedNode;
                    reference = selectedAnimationTriggerNode.getReference();   
                    dmTrigger = selectedAnimationTriggerNode.getTrigger();
                }
                else if (selectedNode instanceof AnimationNode) {
                    AnimationNode selectedAnimationNode = (AnimationNode)selectedNode;
                    reference = selectedAnimationNode.getReference();   
                    dmAnimation = selectedAnimationNode.getAnimation();
                }                 
            }
        }
        
        // If the caller supplied a reference or an animation, the selection is not read and
        // dmTrigger stays null.
        AnimationPreviewHandler.getDefault().startAnimationPreview(reference, dmTrigger, dmAnimation);        
        
    }
    
    public void myActionStopPreview(ActionEvent ev) {
        myAction(ev);              
                
        //Normally triggered from right mousebutton menu
        Reference reference = null;
        DmAnimation dmAnimation = null;
        DmTrigger dmTrigger = null;
        if (reference == null && dmAnimation == null) {        
            Node[] tmpActive = UIUtils.getProjectTreeExplorerManager().getSelectedNodes();      
            Node selectedNode = tmpActive[0];
            if (selectedNode != null) {
                if (selectedNode instanceof AnimationTriggerNode) {
                    AnimationTriggerNode selectedAnimationTriggerNode = (AnimationTriggerNode)selectedNode;
                    reference = selectedAnimationTriggerNode.getReference();      
                    dmTrigger = selectedAnimationTriggerNode.getTrigger();
                }
                else if (selectedNode instanceof AnimationNode) {
                    AnimationNode selectedAnimationNode = (AnimationNode)selectedNode;
                    reference = selectedAnimationNode.getReference();  
                    dmAnimation = selectedAnimationNode.getAnimation();
                }                 
            }
        }
        
        // The reference found from the selection is not passed on; stopping only takes the trigger
        // or the animation.
        AnimationPreviewHandler.getDefault().stopAnimationPreview(dmTrigger, dmAnimation);        
    }      

    @Override
    public JMenuItem getPopupPresenter() {
        // Stays null when the selected node is neither a trigger node nor an animation node.
        JMenuItem playAnimationMenuItem = null;
        DmTrigger dmTrigger = null;
        DmAnimation dmAnimation = null;
        
        Node[] tmpSelected = UIUtils.getProjectTreeExplorerManager().getSelectedNodes();
        Node selectedNode = tmpSelected[0];

        if (selectedNode != null) {
            if (selectedNode instanceof AnimationTriggerNode) {
                AnimationTriggerNode selectedAnimationTriggerNode = (AnimationTriggerNode)selectedNode;
                dmTrigger = selectedAnimationTriggerNode.getTrigger();
                
                // A running preview for this trigger makes the item a Stop entry, otherwise a Play
                // entry. The label is fixed when the menu is built.
                if (AnimationPreviewHandler.getDefault().isPreviewRunning(dmTrigger, null)) {
                    playAnimationMenuItem = new JMenuItem(STOP_ACTION_NAME);
                    playAnimationMenuItem.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent ev) {
                            myActionStopPreview(ev);
                        }
                    });
                }
                else {
                    playAnimationMenuItem = new JMenuItem(PLAY_ACTION_NAME);
                    playAnimationMenuItem.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent ev) {
                            myActionStartPreview(ev);
                        }
                    });
                }
            }            
            //DmAnimation
            else if (selectedNode instanceof AnimationNode) {
                AnimationNode selectedAnimationNode = (AnimationNode)selectedNode;

                dmAnimation = selectedAnimationNode.getAnimation();
                
                // Same choice for a single animation, checked with a null trigger.
                if (AnimationPreviewHandler.getDefault().isPreviewRunning(null, dmAnimation)) {
                    playAnimationMenuItem = new JMenuItem(STOP_ACTION_NAME);
                    playAnimationMenuItem.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent ev) {
                            myActionStopPreview(ev);
                        }
                    });
                }
                else {
                    playAnimationMenuItem = new JMenuItem(PLAY_ACTION_NAME);
                    playAnimationMenuItem.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent ev) {
                            myActionStartPreview(ev);
                        }
                    });
                }                        
             }
            
        }  
        
        return playAnimationMenuItem;        
    }

    private void init() {
        // Sets the action's "Name" value to the same label that was passed to the super
        // constructor.
        putValue("Name", PLAY_ACTION_NAME);
    }
}
