/*
 * Redo command for the active project. It is enabled only while a project is active and the
 * undo/redo manager reports something to redo, and it repeats that check on each change event from
 * the manager.
 */
package org.dorvavik.core.project;

import java.awt.event.ActionEvent;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;

@SuppressWarnings("serial")
public class DorvavikRedoAction extends ProjectBaseAction implements ChangeListener {

    public DorvavikRedoAction() {
        super(false);
    }

    @Override
    public String getName() {
        return "Redo";
    }

    @Override
    protected void initialize() {
        super.initialize();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        UndoRedoManager.getDefault().redo();
    }

    @Override
    protected void checkEnable() {
        boolean enabled = false;
        if (getActiveProject() != null) {
            enabled = UndoRedoManager.getDefault().canRedo();
        }
        setEnabled(enabled);
    }

    @Override
    protected String iconResource() {
        String iconResourcePath = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageResourcePath(IBrandingModuleHandler.ToolIcon.Redo);
        if (iconResourcePath.isEmpty()) {
            iconResourcePath = "";
        }

        return iconResourcePath;
    }

    @Override
    protected void activeProjectChanged(DmProjekt newProject) {
        super.activeProjectChanged(newProject);
        if (newProject != null) {
            UndoRedoManager.getDefault(newProject).addChangeListener(this);
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        checkEnable();
    }
}
