/*
 * When run, closes the listener's page component, but only if its canClose() check passes;
 * otherwise the page stays open.
 */
package org.dorvavik.core.gui.sceneDesigner;

import java.util.Objects;

class PageCloseRunnable implements Runnable {
    final PageCloseListener listener;

    PageCloseRunnable(final PageCloseListener listener) {
        Objects.requireNonNull(listener);
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.pageComponent.canClose()) {
            listener.pageComponent.close();
        }
    }

}
