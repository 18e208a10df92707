/*
 * Selects all text when a string editor text field gains focus and clears it when focus leaves,
 * queuing both actions with SwingUtilities.invokeLater.
 */
package org.dorvavik.core.project.editor;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

class StringEditorInplaceFocusListener implements FocusListener{
    StringEditorInplaceFocusListener(final StringEditor.Inplace outer){
        super();
    }
    @Override
    public void focusGained(FocusEvent e){
         // Unlike the combo editor's listener, sources other than JTextField get no selection
         // change at all.
         if(!(e.getSource() instanceof JTextField)){
            return;
        }
        SwingUtilities.invokeLater(new StringEditorInplaceSelectAll(this,e));
    }
    @Override
    public void focusLost(FocusEvent e){
        if(!(e.getSource() instanceof JTextField)){
            return;
        }
        SwingUtilities.invokeLater(new StringEditorInplaceClearSelection(this,e));
    }
}
