/*
 * Looks up this package's localized window name, window hint and action label by key from its
 * resource bundle through NbBundle.
 */
package org.dorvavik.core.project.undoredo.gui;

import org.openide.util.NbBundle;

class Bundle {
    private Bundle(){
        
    }
    static String CTL_UndoRedoAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_UndoRedoAction");
    }

    static String CTL_UndoRedoTopComponent() {
        return NbBundle.getMessage(Bundle.class, "CTL_UndoRedoTopComponent");
    }

    static String HINT_UndoRedoTopComponent() {
        return NbBundle.getMessage(Bundle.class, "HINT_UndoRedoTopComponent");
    }
}
