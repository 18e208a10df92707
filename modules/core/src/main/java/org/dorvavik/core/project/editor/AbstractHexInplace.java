/*
 * Provides a base in-place property-sheet editor built on a single text field whose document is a
 * HexPlainDocument. The constructor wires the field so that pressing Enter sends a commit to every
 * registered listener, and focus changes select or deselect the whole text. connect stores the
 * property editor and immediately calls reset, which passes the editor's current value to
 * setValue, which subclasses supply; clear drops the editor and model again. Listeners added
 * through addActionListener receive ActionEvents with the command "success" from fireCommitEvent
 * or "failure" from fireCancelEvent.
 */
package org.dorvavik.core.project.editor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyEditor;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.openide.explorer.propertysheet.InplaceEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.explorer.propertysheet.PropertyModel;

public abstract class AbstractHexInplace implements InplaceEditor {

    protected JTextField textField;

    protected PropertyEditor editor = null;

    protected PropertyModel model;

    /**
     * Receivers of commit and cancel events, notified in registration order; a listener added
     * twice is called twice, and removeActionListener drops only its first occurrence.
     */
    protected ArrayList<ActionListener> listeners = new ArrayList<>();

    /**
     * Creates a new AbstractHexInplace.
     */
    public AbstractHexInplace() {
        textField = new JTextField();
        textField.setBorder(null);
        textField.setEnabled(true);

        // Installing this document here means every text the field holds is stored and edited
        // through HexPlainDocument.
        textField.setDocument(new HexPlainDocument());
        // A JTextField raises its action event when the user presses Enter, and that event becomes
        // a commit for the registered listeners.
        textField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                fireCommitEvent();
            }
        });
        textField.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                if (!(e.getSource() instanceof JTextField)) {
                    ((JTextComponent) e.getSource()).selectAll();
                    return;
                }
                // For the text field, selecting is put on the event queue so that it happens after
                // the current focus event has been processed.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        ((JTextComponent) e.getSource()).selectAll();
                    }
                });
            }

            @Override
            public void focusLost(FocusEvent e) {
                if (!(e.getSource() instanceof JTextField)) {
                    return;
                }
                // Clearing the selection is deferred in the same way; select(0, 0) leaves the
                // caret at the start with nothing highlighted.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        ((JTextComponent) e.getSource()).select(0, 0);
                    }
                });
            }
        });
    }

    @Override
    public void connect(PropertyEditor propertyEditor, PropertyEnv env) {
        editor = propertyEditor;
        // reset reads from editor, so the field must be assigned first; reset is also what fills
        // the text field with the property's current value.
        reset();
    }

    @Override
    public JComponent getComponent() {
        // Each call queues a focus request, so the field asks for focus after the caller has had
        // the chance to place it, not during this call.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                textField.requestFocus();
            }
        });

        return textField;
    }

    @Override
    public void clear() {
        // After clear, reset has no editor to read from until connect is called again.
        editor = null;
        model = null;
    }

    @Override
    public boolean supportsTextEntry() {
        return true;
    }

    @Override
    public void reset() {
        setValue(editor.getValue());
    }

    @Override
    public KeyStroke[] getKeyStrokes() {
        // Null means this editor registers no extra keystrokes of its own.
        return null;
    }

    public JComponent getTextField() {
        return textField;
    }

    @Override
    public PropertyEditor getPropertyEditor() {
        return (editor);
    }

    @Override
    public PropertyModel getPropertyModel() {
        return model;
    }

    /**
     * Set the new property model.
     *
     * @param propertyModel the new model
     */
    public void setPropertyModel(final PropertyModel propertyModel) {
        this.model = propertyModel;
    }

    @Override
    public boolean isKnownComponent(Component component) {
        // True for the text field itself or for any component nested inside it.
        return (component == textField) || textField.isAncestorOf(component);
    }

    @Override
    public void addActionListener(ActionListener al) {
        listeners.add(al);
    }

    @Override
    public void removeActionListener(ActionListener al) {
        listeners.remove(al);
    }

    public void fireCommitEvent() {
        // Commit and cancel both use id 0, so listeners tell them apart only by the command string
        // "success" or "failure".
        ActionEvent evt = new ActionEvent(this, 0, "success");

        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).actionPerformed(evt);
        }
    }

    public void fireCancelEvent() {
        ActionEvent evt = new ActionEvent(this, 0, "failure");

        for (ActionListener actionListener : listeners) {
            actionListener.actionPerformed(evt);
        }
    }
}
