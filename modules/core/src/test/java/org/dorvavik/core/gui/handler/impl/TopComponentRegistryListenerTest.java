/*
 * Feeds a window registry property change into TopComponentRegistryListener and records what
 * reaches a TopComponentListener registered on the shared GUIHandlerImpl.
 */
package org.dorvavik.core.gui.handler.impl;

import static org.junit.Assert.assertEquals;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.openide.windows.TopComponent;

/**
 * Window registry events passed on by TopComponentRegistryListener to the registered
 * TopComponentListener instances.
 */
public class TopComponentRegistryListenerTest {

    /**
     * Filled by the recorder, one entry per event delivered.
     */
    private final ArrayList<TCEvent> events = new ArrayList<>();
    private final TopComponentListener recorder = new TopComponentListener() {
        @Override
        public void fireTopComponentEvent(TCEvent event) {
            events.add(event);
        }
    };

    /**
     * GUIHandlerImpl.getDefault is shared across tests, so the recorder has to be removed;
     * otherwise it would keep collecting events in later tests.
     */
    @After
    public void tearDown() {
        GUIHandlerImpl.getDefault().removeTopComponentListener(recorder);
    }

    @Test
    public void activationReachesEachListenerOnce() {
        GUIHandlerImpl.getDefault().addTopComponentListener(recorder);
        TopComponent tc = new TopComponent();

        // An activated property change whose new value is the window tc.
        new TopComponentRegistryListener(GUIHandlerImpl.getDefault())
                .propertyChange(new PropertyChangeEvent(this, "activated", null, tc));

        // Exactly one event, so the activation is not delivered twice.
        assertEquals(1, events.size());
        assertEquals(TCEvent.TCEventType.Activated, events.get(0).getEventType());
        assertEquals(tc, events.get(0).getSource());
    }
}
