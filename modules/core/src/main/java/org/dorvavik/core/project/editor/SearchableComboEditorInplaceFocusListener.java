/*
 * Selects all text when an in-place combo editor component gains focus, and clears the selection
 * when a text field loses focus.
 */
package org.dorvavik.core.project.editor;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

class SearchableComboEditorInplaceFocusListener implements FocusListener{
    SearchableComboEditorInplaceFocusListener(final SearchableComboEditor.Inplace outer){
        super();
    }
    @Override
    public void focusGained(FocusEvent e){
         // Sources other than JTextField are selected at once here and left untouched on focus
         // loss.
         if(!(e.getSource() instanceof JTextField)){
            ((JTextComponent)e.getSource()).selectAll();
            return;
        }
        // For text fields, the selection waits until events already on the Swing queue have been
        // handled.
        SwingUtilities.invokeLater(new SearchableComboEditorInplaceSelectAll(this,e));
    }
    @Override
    public void focusLost(FocusEvent e){
        if(!(e.getSource() instanceof JTextField)){
            return;
        }
        SwingUtilities.invokeLater(new SearchableComboEditorInplaceClearSelection(this,e));
    }
}
