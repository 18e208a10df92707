/*
 * Selects all text of a focus event's source component; the string editor's focus-gained handler
 * queues this so it runs after events already waiting.
 */
package org.dorvavik.core.project.editor;

import java.awt.event.FocusEvent;

import javax.swing.text.JTextComponent;

class StringEditorInplaceSelectAll implements Runnable{
    final FocusEvent focusEvent;
    StringEditorInplaceSelectAll(final StringEditorInplaceFocusListener outer, final FocusEvent event){
        super();
        focusEvent = event;
    }
    @Override
    public void run(){
        ((JTextComponent)focusEvent.getSource()).selectAll();
    }
}
