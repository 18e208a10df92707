package org.dorvavik.core.gui.sceneDesigner.interfaces;

/**
 * This is a provider to disable focusing to a children widget on any operation on
 * parent widget.
 *
 */
public interface NoAutoFocusOnChildren {
    
}
