/*
 * Closes its own dialog as soon as it opens. The task queued from addNotify runs after the event
 * that added the panel, then hides and disposes the enclosing window, and does nothing if there is
 * none.
 */
package org.dorvavik.utilities.ui.dummy;

import java.awt.EventQueue;
import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Custom editor for properties whose editing is done by an action before the editor is asked for.
 * The dialog that shows this panel is closed again as soon as it is displayed.
 */
public class DummyDlg extends JPanel {

    @Override
    public void addNotify() {
        super.addNotify();
        EventQueue.invokeLater(() -> {
            final Window window = SwingUtilities.getWindowAncestor(DummyDlg.this);
            if (window != null) {
                window.setVisible(false);
                window.dispose();
            }
        });
    }
}
