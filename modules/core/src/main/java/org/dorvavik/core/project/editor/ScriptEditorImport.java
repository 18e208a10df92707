/*
 * Property editor that keeps no value of its own. Its custom editor runs the import-file action,
 * aimed at the active project's scripts folder and limited by the ONLY_JS filter, then returns a
 * DummyDlg.
 */
package org.dorvavik.core.project.editor;

import java.awt.Component;
import java.beans.PropertyEditorSupport;
import java.io.File;

import org.dorvavik.core.project.nodes.actions.ImportFileAction;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.utilities.MyFileChooser;
import org.dorvavik.utilities.ui.dummy.DummyDlg;

public class ScriptEditorImport extends PropertyEditorSupport {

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
        File projectScriptFolder = new File(ActiveProjectHandler.getDefault().getActiveProject().getProjectPath() + File.separator + DmProjekt.SKRIPTS_FOLDER);
        // Destination and filter are set on the getDefault instance before performAction. The
        // action then runs with whatever settings that instance holds at that moment.
        ImportFileAction.getDefault().setDestinationPath(projectScriptFolder);
        ImportFileAction.getDefault().setFilter(MyFileChooser.MyFileFilter.ONLY_JS);
        ImportFileAction.getDefault().performAction();

        return new DummyDlg();
    }

    public boolean supportsCustomEditor() {
        return true;
    }
}
