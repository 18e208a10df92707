/*
 * Collapses the selection of a focus event's source text component; select(0,0) puts the caret at
 * position 0 with nothing selected.
 */
package org.dorvavik.core.project.editor;

import java.awt.event.FocusEvent;

import javax.swing.text.JTextComponent;

class StringEditorInplaceClearSelection implements Runnable{
    final FocusEvent focusEvent;
    StringEditorInplaceClearSelection(final StringEditorInplaceFocusListener outer, final FocusEvent event){
        super();
        focusEvent = event;
    }
    @Override
    public void run(){
        ((JTextComponent)focusEvent.getSource()).select(0,0); //clear selection
    }
}
