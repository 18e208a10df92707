/*
 * Replaces the platform rename action for nodes that stand for JavaScript files, and renames only
 * the first activated node. If that node's editor is open, the user is asked to close it first,
 * and declining cancels the rename. On the event thread, nodes flagged slowRename are rerun on a
 * background RequestProcessor. The dialog limits input to a fixed character set, and a .js
 * extension is appended when missing.
 */
package org.dorvavik.core.project.nodes.actions;

import java.awt.EventQueue;

import javax.swing.JOptionPane;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;
import org.openide.windows.TopComponent;
import org.dorvavik.utilities.documents.RegexConstraintDocument;
import org.dorvavik.utilities.io.IOUtils;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;

public class RenameAction extends org.openide.actions.RenameAction {
    
    /**
     * Background queue used to rerun performAction off the event thread for nodes marked
     * slowRename.
     */
    private static final RequestProcessor RP = new RequestProcessor(org.openide.actions.RenameAction.class);

    @Override
    protected void performAction(Node[] activatedNodes) {
        // There is nothing to rename for a null or empty selection.
        if ((activatedNodes == null) || (activatedNodes.length == 0)) {
            return;
        }

        final Node node = activatedNodes[0];
        // JavaScript cannot be renamed while it is open
        boolean open = UIUtils.isTopComponentOpened(node.getName(), true);
        boolean doRename = true;
        if (open) {
            int option = JOptionPane.showConfirmDialog(UIUtils.getRCPMainWindow(),                    
                    "<html>The JavaScript <b>"+node.getDisplayName()+"</b> is opened an must be closed before rename.\n"
                            + "Shall the JS-File be closed?", "Close JS file",
                    JOptionPane.YES_NO_OPTION);
            // Any answer other than Yes, including closing the dialog, cancels the rename.
            if (option != JOptionPane.YES_OPTION) {
                doRename = false;
            } else {
                // The editor is searched by the node's name; if none is found, the rename still
                // proceeds.
                TopComponent jsTopComponent = UIUtils.searchTopComponent(node.getName());
                if (jsTopComponent != null) {
                    jsTopComponent.close();
                }
            }
        }
        if (doRename) {
            // For a node whose slowRename value is TRUE, the whole method is posted to RP. The
            // rerun starts over from the open-editor check and, being off the event thread, does
            // not post again.
            if (EventQueue.isDispatchThread() && Boolean.TRUE.equals(node.getValue("slowRename"))) {
                RP.post(new Runnable() {
                    @Override
                    public void run() {
                        performAction(activatedNodes);
                    }
                });
                return;
            }

            MyInputLine dlg = new MyInputLine(
                            NbBundle.getMessage (org.openide.actions.RenameAction.class, "CTL_RenameLabel"),
                            NbBundle.getMessage (org.openide.actions.RenameAction.class, "CTL_RenameTitle"));
            dlg.setInputText(node.getName());
            // Captured before the dialog so the entered text can be compared with it.
            String oldName = node.getName();
            if (NotifyDescriptor.OK_OPTION.equals (DialogDisplayer.getDefault ().notify (dlg))) {
                String newName = null;
                try {
                    newName = dlg.getInputText();
                    // An unchanged or empty name does nothing. Text that IOUtils.endsWithJs
                    // rejects gets .js appended before setName, so "menu" would become "menu.js".
                    if (!newName.equals(oldName) && !newName.isEmpty()) {
                        if (!IOUtils.endsWithJs(newName)) {
                            newName = newName + ".js";
                        }
                        node.setName(newName);
                    }
                } catch (IllegalArgumentException ex) {
                    // setName may throw IllegalArgumentException. A localized message naming the
                    // old and new names is attached only when none exists yet, and the exception
                    // is then printed instead of rethrown.
                    boolean needToAnnotate = Exceptions.findLocalizedMessage (ex) == null;
                    if (needToAnnotate) {
                        Exceptions.attachLocalizedMessage (ex,
                            NbBundle.getMessage (org.openide.actions.RenameAction.class, "MSG_BadFormat",
                                    node.getName(), newName));
                    }
                    SystemUtils.printStackTrace(ex, true);
                }
            }
        }
    }
    
    /**
     * Input dialog whose text field document is built from a pattern of letters, digits,
     * underscore, hyphen, dot and parentheses.
     */
    class MyInputLine extends NotifyDescriptor.InputLine {
        MyInputLine(String text, String title) {
            super(text, title);
            textField.setDocument(new RegexConstraintDocument("[0-9A-Za-z_\\-\\.()]+"));
        }              
    }
}
