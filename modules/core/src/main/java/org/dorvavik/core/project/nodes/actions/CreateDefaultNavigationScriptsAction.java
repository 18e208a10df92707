/*
 * Offers one shared menu action that, once the user confirms an OK/Cancel dialog, asks an injected
 * navigation script handler to recreate the missing default navigation scripts. The handler is
 * stored only through setJsHandler. Until it is set, confirming the dialog does nothing.
 */
package org.dorvavik.core.project.nodes.actions;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import org.dorvavik.core.javascript.handler.impl.JavaScriptHandlerImpl;
import org.dorvavik.core.javascript.handler.impl.NavigationScriptHandlerImpl;
import org.dorvavik.core.project.workflow.WorkflowEdit;
import org.dorvavik.core.project.workflow.gui.AbstractWorkflowAction;
import org.dorvavik.core.project.workflow.gui.WorkflowOptionPane;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * The Class CreateDefaultNavigationScriptsAction.
 *
 */
public class CreateDefaultNavigationScriptsAction extends AbstractWorkflowAction {

	private static CreateDefaultNavigationScriptsAction INSTANCE;
	private NavigationScriptHandlerImpl jsHandler;
	
	/**
	 * Gets the default.
	 *
	 * @return the default
	 */
	public static CreateDefaultNavigationScriptsAction getDefault(){
		// The instance is created on the first call, and later calls return that same object. Any
		// handler set on it is therefore seen by every caller of getDefault.
		if( INSTANCE == null ){
			INSTANCE = new CreateDefaultNavigationScriptsAction();
		}
		
		return INSTANCE;
	}
	
	/**
	 * Instantiates a new creates the default navigation scripts action.
	 */
	private CreateDefaultNavigationScriptsAction() {
		super("Recreate Default Navigation Scripts...", WorkflowEdit.DorvavikComponent.TC_Project);	
	}
	
	/* (non-Javadoc)
	 * @see org.dorvavik.core.project.workflow.gui.AbstractWorkflowAction#myAction(java.awt.event.ActionEvent)
	 */
	@Override
	public void myAction(ActionEvent e) {
	    String htmlString = "<html>All missing default navigation scripts will be recreated!<br><br> <b>NOTE:</b><br>Modified scripts won't be overwritten!";
	    // Only OK_OPTION goes on to the handler. Cancel, or closing the dialog, returns without
	    // any change.
	    int result = WorkflowOptionPane.showConfirmDialog(UIUtils.getRCPMainWindow(), htmlString, "Recreate Navigation Scripts...", JOptionPane.OK_CANCEL_OPTION);
        if (result == JOptionPane.OK_OPTION){
            // If no handler has been injected yet, the dialog still appears, but confirming it has
            // no effect.
            if( jsHandler != null ){
                jsHandler.recreateNavigationScripts(false);
            }
        }
	}

	/**
	 * Gets the js handler.
	 *
	 * @return the js handler
	 */
	public JavaScriptHandlerImpl getJsHandler() {
		// The stored field is a NavigationScriptHandlerImpl, but this returns it as the wider
		// JavaScriptHandlerImpl type.
		return jsHandler;
	}

	/**
	 * Sets the js handler.
	 *
	 * @param jsHandler the new js handler
	 */
	public void setJsHandler(NavigationScriptHandlerImpl jsHandler) {
		this.jsHandler = jsHandler;
	}
	
	
}
