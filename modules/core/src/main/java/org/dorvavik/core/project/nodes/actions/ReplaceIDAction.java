/*
 * Adds a project-tree action that resolves the object behind the node it was built with, following
 * a Reference to its target, and asks the user to confirm replacing that object's ID with the next
 * unique ID. On OK, it passes the object to the project ID handler's replaceID. The constructor
 * stores the node and sets the display name through init.
 */
package org.dorvavik.core.project.nodes.actions;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.project.nodes.BaseNode;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.core.project.projektdata.Reference;
import org.dorvavik.core.project.workflow.WorkflowEdit;
import org.dorvavik.core.project.workflow.gui.AbstractWorkflowAction;
import org.dorvavik.core.project.workflow.gui.WorkflowOptionPane;

/**
 * Replace the ID of an object to a new unique ID
 */
public class ReplaceIDAction extends AbstractWorkflowAction {
    private final static String ACTION_NAME = "Replace ID...";
    private final BaseNode baseNode;

    /**
     * Constructor.
     *
     * @param node BaseNode
     */
    public ReplaceIDAction(BaseNode node) {
        super(ACTION_NAME, WorkflowEdit.DorvavikComponent.TC_Project);

        this.baseNode = node;

        init();
    }

    @Override
    public void myAction(ActionEvent event) {
        if (baseNode != null) {
            DmProjekt dmProjekt = baseNode.getDmProjekt();
            ContainerObject containerObject = baseNode.getBaseObject();
            // The next ID is fetched before the object is resolved or the user is asked, so it is
            // requested even when nothing gets replaced; here it only feeds the confirmation text.
            int newID = dmProjekt.getIdHandler().getNextUniqueID();
            final ContainerObject object;

            // A Reference is swapped for the object it points to, so the target's ID changes; any
            // other type gives null.
            if (containerObject instanceof Reference) {
                Reference reference = (Reference) containerObject;

                object = reference.getObject();
            } else if (containerObject instanceof AbstractSingularObject) {
                object = (AbstractSingularObject) containerObject;
            } else {
                object = null;
            }

            // The short-circuit means no dialog appears when no object was resolved.
            boolean replaceID = object != null && replaceID(object, newID);

            if (replaceID) {
                dmProjekt.getIdHandler().replaceID(object);
            }
        }
    }
    
    private boolean replaceID(final ContainerObject object, final int newID) {
        final int result = WorkflowOptionPane.showConfirmDialog(null,
				"Do you really want to replace the ID from " + object.getID() + " to " + newID + "?",
				"Replace ID", JOptionPane.OK_CANCEL_OPTION);

        // Only OK confirms; Cancel or closing the dialog returns false.
        return result == JOptionPane.OK_OPTION;
    }

    /**
     * Init some parameters.
     */
    private void init() {
        putValue(NAME, ACTION_NAME);
    }
}
