/*
 * Property editor that keeps no value of its own. Its custom editor opens the script named in
 * EventEditorDlg.PROPERTY_SCRIPT_FILE_VALUE, a static field shared with that dialog, from the
 * active project's scripts folder. It returns a DummyDlg whether or not a file was opened.
 */
package org.dorvavik.core.project.editor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditorSupport;
import java.io.File;

import org.dorvavik.core.datastore.dataManager.propertymanager.EventEditorDlg;
import org.dorvavik.core.project.nodes.actions.OpenFileAction;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.utilities.ui.dummy.DummyDlg;

public class ScriptEditorEdit extends PropertyEditorSupport implements ActionListener {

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

        String selectedScript = EventEditorDlg.PROPERTY_SCRIPT_FILE_VALUE;

        // An empty name means no script is selected, so nothing is opened.
        if (!selectedScript.isEmpty()) {

            // For example, "init.js" resolves to <projectPath>/<SKRIPTS_FOLDER>/init.js. A name
            // whose file does not exist is skipped without any message.
            File fileToOpen = new File(ActiveProjectHandler.getDefault().getActiveProject().getProjectPath() + File.separator + DmProjekt.SKRIPTS_FOLDER + File.separator + selectedScript);

            if (fileToOpen.exists()) {
                OpenFileAction.getDefault().setFileToOpen(fileToOpen);
                OpenFileAction.getDefault().performAction();

            }
        }

        return new DummyDlg();
    }

    public boolean supportsCustomEditor() {
        return true;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }
}
