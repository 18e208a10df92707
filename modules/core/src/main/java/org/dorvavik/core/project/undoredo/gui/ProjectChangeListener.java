/*
 * Rebinds the undo/redo panel to whichever project becomes active. It detaches the panel's change
 * listener from the previous project's undo manager, then either attaches it to the new project's
 * manager or clears the manager when no project is active. Finally it refreshes the list and
 * buttons.
 */
package org.dorvavik.core.project.undoredo.gui;

import java.util.Objects;

import javax.swing.SwingUtilities;

import org.dorvavik.core.project.projekt.ActiveProjectListener;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;

class ProjectChangeListener implements ActiveProjectListener {

    final UndoRedoTopComponent topComponent;

    ProjectChangeListener(final UndoRedoTopComponent topComponent) {
        this.topComponent = Objects.requireNonNull(topComponent);
    }

    @Override
    public void projectChanged(DmProjekt activeProject) {
        if (activeProject == null) {
            topComponent.list_undoList.setEnabled(false);
            // The listener is detached and the tooltip reset only when a manager was bound, so
            // repeated null notifications change nothing.
            if (topComponent.undoRedoManager != null) {
                topComponent.undoRedoManager.removeChangeListener(topComponent.undoRedoChangeListener);
                topComponent.undoRedoManager = null;
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        topComponent.setToolTipText("Undo/Redo");
                    }
                });
            }
        } else {
            topComponent.list_undoList.setEnabled(true);
            // Detaching first keeps the old project's manager from still notifying this panel
            // after the switch.
            if (topComponent.undoRedoManager != null) {
                topComponent.undoRedoManager.removeChangeListener(topComponent.undoRedoChangeListener);
            }
            topComponent.undoRedoManager = UndoRedoManager.getDefault(activeProject);
            topComponent.undoRedoManager.addChangeListener(topComponent.undoRedoChangeListener);
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    topComponent.setToolTipText("Undo/Redo - " + activeProject.getName());
                }
            });
        }
        // Runs after the manager field is set or cleared, so both refreshes read the current
        // binding.
        topComponent.updateUndoRedoList();
        topComponent.updateButtons();
    }
}
