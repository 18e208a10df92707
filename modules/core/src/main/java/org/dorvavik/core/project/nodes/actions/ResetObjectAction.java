/*
 * Asks the user for confirmation and then resets an object through its Reference. The node
 * supplies only the display name shown in the prompt, and the reset itself is done by
 * Reference.resetObject. Choosing No or closing the dialog leaves the object untouched.
 */
package org.dorvavik.core.project.nodes.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.openide.nodes.AbstractNode;
import org.dorvavik.core.project.projektdata.Reference;
import org.dorvavik.utilities.ui.UIUtils;

public class ResetObjectAction extends AbstractAction {
    
    private final Reference objectReference;
    /**
     * Used only for its display name in the confirmation text.
     */
    AbstractNode  node;
    /**
     * Default Constructor
     */
    public ResetObjectAction(Reference objectReference, AbstractNode node) {       
        this.objectReference = objectReference;
        this.node = node;
        putValue(NAME, "Reset Object");
    }
        
     @Override
    public void actionPerformed(ActionEvent e) {
                
        String message = "This will delete all children objects and will reset all properties to Default Properties.\n";
        message += "Are you sure you want to delete object "+node.getDisplayName();
                int optionSelected = JOptionPane.showConfirmDialog(UIUtils.getRCPMainWindow(),
                   message, "Delete",
                    JOptionPane.YES_NO_OPTION);
         if (optionSelected == JOptionPane.YES_OPTION) {
            objectReference.resetObject();
         }
    }
}
