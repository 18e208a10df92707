package org.dorvavik.core.gui.sceneDesigner.interfaces;

/**
 * This is a provider to disable alignment always with any swimlane.
 * 
 */
public interface NoAlignWithSwimlanes {
    
}
