/*
 * Reacts to the project being closed by scheduling a PageCloseRunnable through
 * ThreadUtils.runInDispatchThread, which closes the held page component if that component allows
 * it.
 */
package org.dorvavik.core.gui.sceneDesigner;

import java.util.Objects;

import org.dorvavik.core.project.ProjektCloseListener;
import org.dorvavik.utilities.thread.ThreadUtils;

/**
 * Closes the page component when the project is closed.
 */
class PageCloseListener implements ProjektCloseListener {
    /**
     * Never null; PageCloseRunnable reads the page through this field.
     */
    final PageTopComponent pageComponent;

    PageCloseListener(final PageTopComponent pageComponent) {
        Objects.requireNonNull(pageComponent);
        this.pageComponent = pageComponent;
    }

    @Override
    public void projektClosed() {
        ThreadUtils.runInDispatchThread(new PageCloseRunnable(this), false);
    }

}
