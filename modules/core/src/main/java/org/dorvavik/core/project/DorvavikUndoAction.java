/*
 * Stays enabled only while a project is active and the undo/redo manager can undo, and each change
 * event from that manager re-runs the check; invoking it undoes through the default manager.
 */
package org.dorvavik.core.project;

import java.awt.event.ActionEvent;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;

/**
 * Undo action for the active {@link DmProjekt}.
 */
@SuppressWarnings("serial")
public class DorvavikUndoAction extends ProjectBaseAction implements ChangeListener {

    public DorvavikUndoAction() {
        super(false);
    }

    @Override
    public String getName() {
        return "Undo";
    }

    @Override
    protected void initialize() {
        super.initialize();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        UndoRedoManager.getDefault().undo();
    }

    @Override
    protected void checkEnable() {
        boolean enabled = false;
        if (getActiveProject() != null) {
            enabled = UndoRedoManager.getDefault().canUndo();
        }
        setEnabled(enabled);
    }

    @Override
    protected String iconResource() {
        String iconResourcePath = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageResourcePath(IBrandingModuleHandler.ToolIcon.Undo);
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
