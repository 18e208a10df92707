/*
 * Clears the text selection of the component that fired a focus event; the searchable combo
 * editor's focus-lost handler queues this on the Swing event thread.
 */
package org.dorvavik.core.project.editor;

import java.awt.event.FocusEvent;

import javax.swing.text.JTextComponent;

class SearchableComboEditorInplaceClearSelection implements Runnable{
    final FocusEvent focusEvent;
    SearchableComboEditorInplaceClearSelection(final SearchableComboEditorInplaceFocusListener outer, final FocusEvent event){
        super();
        // The source of this event must be a JTextComponent, or the cast in run fails.
        focusEvent = event;
    }
    @Override
    public void run(){
        ((JTextComponent)focusEvent.getSource()).select(0,0); //clear selection
    }
}
