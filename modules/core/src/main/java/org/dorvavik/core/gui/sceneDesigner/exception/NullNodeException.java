/*
 * Checked exception carrying a message and nothing else.
 */
package org.dorvavik.core.gui.sceneDesigner.exception;

public class  NullNodeException extends Exception {
    
    public NullNodeException(String msg) {
        super(msg);
    }
}
