/*
 * Defines how the GUI handler tracks opened editor windows and notifies listeners about them. The
 * string constants name window events and a script MIME type.
 */
package org.dorvavik.core.gui.handler.api;

import java.util.ArrayList;

import org.openide.windows.TopComponent;
import org.dorvavik.core.gui.handler.impl.TopComponentListener;

public interface IGUIHandler {

    /**
     * These values match the property names that the NetBeans TopComponent registry uses when it
     * fires activation, open and close changes.
     */
    public final static String TOP_COMPONENT_ACTIVATED = "activated";
    public final static String TOP_COMPONENT_OPENED = "tcOpened";
    public final static String TOP_COMPONENT_CLOSED = "tcClosed";
    public final static String TOP_COMPONENT_MIMETYPE_JAVASCRIPT = "text/javascript";

    /**
     * Must run before opened components can be tracked or any window events reach listeners.
     */
    public void initTopComponentListener();

    public ArrayList<TopComponent> getOpenedTopComponents();

    public void addTopComponentListener(TopComponentListener newListener);

    public void removeTopComponentListener(TopComponentListener newListener);

}
