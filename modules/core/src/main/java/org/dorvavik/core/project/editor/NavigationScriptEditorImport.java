/*
 * Opening the custom editor starts a file import: it points the shared import action at the active
 * project's JavaScript navigation folder, limits it to JS files, runs it, and returns a
 * placeholder component. The value methods keep no state, so the property always reads as empty.
 */
package org.dorvavik.core.project.editor;

import java.awt.Component;
import java.beans.PropertyEditorSupport;
import java.io.File;

import org.dorvavik.core.project.nodes.actions.ImportFileAction;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.utilities.MyFileChooser;
import org.dorvavik.utilities.ui.dummy.DummyDlg;

/**
 * Property editor that imports a JavaScript file into the active project's
 * navigation script folder.
 */
public class NavigationScriptEditorImport extends PropertyEditorSupport {

    @Override
    public Object getValue() {
        return "";
    }

    @Override
    public void setValue(Object value) {
    }

    @Override
    public String getAsText() {
        return "";
    }

    @Override
    public void setAsText(String text) throws IllegalArgumentException {
    }

    @Override
    public Component getCustomEditor() {
        // The folder is looked up each time the editor opens, so it follows whichever project is
        // active at that moment.
        File projectScriptFolder = new File(ActiveProjectHandler.getDefault().
                getActiveProject().getJSNavigationHandler().getJavaScriptFolderPath());
        ImportFileAction.getDefault().setDestinationPath(projectScriptFolder);
        ImportFileAction.getDefault().setFilter(MyFileChooser.MyFileFilter.ONLY_JS);
        // Destination and filter are set on the same shared instance first, then it is triggered
        // directly with a null event.
        ImportFileAction.getDefault().actionPerformed(null);
        // The import has already run above; this component is only a placeholder.
        return new DummyDlg();
    }

    @Override
    public boolean supportsCustomEditor() {
        return true;
    }
}
