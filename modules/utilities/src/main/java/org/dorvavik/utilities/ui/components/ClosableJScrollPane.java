/*
 * Scroll pane carrying a closeable flag, true by default. ClosableJTabbedPane reads the flag only
 * in insertTab to decide whether the tab gets a close button.
 */
package org.dorvavik.utilities.ui.components;

import javax.swing.JScrollPane;

/**
 * Scroll pane for a ClosableJTabbedPane; its tab gets a close button when it is closeable.
 */
public class ClosableJScrollPane extends JScrollPane {

    private boolean closeable = true;

    public boolean isCloseable() {
        return closeable;
    }

    /**
     * Must be set before the scroll pane is added as tab.
     *
     * @param closeable true shows a close button on the tab
     */
    public void setCloseable(final boolean closeable) {
        this.closeable = closeable;
    }
}
