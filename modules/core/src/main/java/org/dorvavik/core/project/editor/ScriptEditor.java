/*
 * Property editor that keeps no value of its own: its getters return empty text and its setters
 * ignore input. Opening its custom editor starts the new-file action in the active project's
 * scripts folder and gives the property sheet a DummyDlg.
 */
package org.dorvavik.core.project.editor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditorSupport;
import java.io.File;

import org.dorvavik.core.project.nodes.actions.NewFileAction;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.utilities.ui.dummy.DummyDlg;

public class ScriptEditor extends PropertyEditorSupport implements ActionListener {

    public Object getValue() {
        return "";
    }

    public String getAsText() {
        return "";
    }

    public void setValue(Object value) {
    }

    public void setAsText(String text) throws IllegalArgumentException {
    }

    @Override
    public Component getCustomEditor() {
        // The destination is set before the action fires on the next line because both lines go
        // through the same getDefault instance.
        NewFileAction.getDefault().setDestinationPath(new File(ActiveProjectHandler.getDefault().getActiveProject().getProjectPath() + File.separator + DmProjekt.SKRIPTS_FOLDER));
        NewFileAction.getDefault().actionPerformed(new ActionEvent(this, 0, "NewFileAction"));
        return new DummyDlg();
    }

    public boolean supportsCustomEditor() {
        return true;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }
}
