/*
 * Receives a TCEvent each time a tracked window changes.
 */
package org.dorvavik.core.gui.handler.impl;

public interface TopComponentListener {

    void fireTopComponentEvent(TCEvent tcEvent);

}
