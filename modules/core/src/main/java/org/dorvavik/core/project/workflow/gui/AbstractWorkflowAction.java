/*
 * Swing action base that logs each activation with the workflow handler before running the
 * subclass's own code. Because actionPerformed is final, every subclass keeps the same order.
 * First, createWorkflowAction records an Action_Performed edit with the stored component kind and
 * the action's name. Then myAction does the real work.
 */
package org.dorvavik.core.project.workflow.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

import org.dorvavik.core.project.workflow.WorkflowEdit.DorvavikComponent;
import org.dorvavik.core.project.workflow.WorkflowEdit.WorkflowAction;
import org.dorvavik.core.project.workflow.WorkflowHandler;

public abstract class AbstractWorkflowAction extends AbstractAction {
    private DorvavikComponent workflowComponent;

    public AbstractWorkflowAction(String actionName) {
        this(actionName, DorvavikComponent.Action);
    }

    public AbstractWorkflowAction(String actionName, DorvavikComponent workflowComponent) {
        this.putValue(NAME, actionName);
        this.workflowComponent = workflowComponent;
    }

    public DorvavikComponent getWorkflowComponent() {
        return workflowComponent;
    }

    public String getName() {
        // This label is used when no NAME value is set, so the logged text is never null.
        String name = "UNKNOWN ACTION";
        Object value = this.getValue(NAME);
        if (value != null) {
            name = value.toString();
        }
        return name;
    }

    public void setName(String newName) {
        this.putValue(NAME, newName);
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Logging comes first, so the edit is recorded even if myAction throws.
        createWorkflowAction(e);
        myAction(e);

    }

    protected void createWorkflowAction(ActionEvent e) {
        String componentPressed = "";
        if (e != null) {
            if (e.getSource() instanceof JMenuItem) {
                JMenuItem item = (JMenuItem) e.getSource();
                // For example, action "Open" fired from item "Recent" logs "Open => Recent". Other
                // sources, or a null event, add nothing.
                componentPressed = " => " + item.getText();
            }
        }
        WorkflowHandler.getDefault().createWorkflowEdit(WorkflowAction.Action_Performed, workflowComponent,
                getName() + componentPressed);
    }

    public abstract void myAction(ActionEvent e);

}
