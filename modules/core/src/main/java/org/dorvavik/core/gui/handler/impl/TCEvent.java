/*
 * Pairs a window with one of three kinds of change (activated, opened or closed), and
 * fireTopComponentListener passes it to listeners.
 */
package org.dorvavik.core.gui.handler.impl;

import org.openide.windows.TopComponent;

public class TCEvent {

    public enum TCEventType {

        Activated,
        Opened,
        Closed
    }
    private final TopComponent source;
    private final TCEventType eventType;

    public TCEvent(TopComponent source, TCEventType eventType) {
        this.source = source;
        this.eventType = eventType;
    }

    public TopComponent getSource() {
        return source;
    }

    public TCEventType getEventType() {
        return eventType;
    }

}
