package org.dorvavik.utilities.ui.listener;

/**
 * Listener for the state of the RCP main window, see UIUtils.addRCPMainWindowListener.
 */
public interface IRCPMainWindowListener {

    /**
     * Called once the main window is initialized.
     */
    void rcpMainWindowInitialized();
}
