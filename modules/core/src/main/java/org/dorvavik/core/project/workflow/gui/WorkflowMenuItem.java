/*
 * Plain menu item whose constructor only passes the label to JMenuItem.
 */
package org.dorvavik.core.project.workflow.gui;

import javax.swing.JMenuItem;

public class WorkflowMenuItem extends JMenuItem {

    public WorkflowMenuItem(String menuName) {
        super(menuName);
    }

}
