/*
 * Selects all text of the component that fired a focus event; it is queued with invokeLater by the
 * searchable combo editor's focus-gained handler.
 */
package org.dorvavik.core.project.editor;

import java.awt.event.FocusEvent;

import javax.swing.text.JTextComponent;

class SearchableComboEditorInplaceSelectAll implements Runnable{
    final FocusEvent focusEvent;
    SearchableComboEditorInplaceSelectAll(final SearchableComboEditorInplaceFocusListener outer, final FocusEvent event){
        super();
        focusEvent = event;
    }
    @Override
    public void run(){
        ((JTextComponent)focusEvent.getSource()).selectAll();
    }
}
