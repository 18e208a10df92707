/*
 * Flags the JavaScript as modified, through the registry listener's GUI handler, whenever text is
 * inserted into or removed from the listened Swing document.
 */
package org.dorvavik.core.gui.handler.impl;

import java.util.Objects;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class JavaScriptDocumentListener implements DocumentListener
{
    final TopComponentRegistryListener registryListener;
    
    JavaScriptDocumentListener(final TopComponentRegistryListener registryListener)
    {
        // Fails at construction with NullPointerException, so the update methods never dereference
        // a null listener.
        Objects.requireNonNull(registryListener);
        this.registryListener = registryListener;
    }

    @Override
    public void insertUpdate(DocumentEvent e)
    {
        registryListener.guiHandler.setJavaScriptModified();
    }

    @Override
    public void removeUpdate(DocumentEvent e)
    {
        registryListener.guiHandler.setJavaScriptModified();
    }

    /**
     * Swing reports only attribute changes here, so ignoring them leaves text edits unaffected.
     */
    @Override
    public void changedUpdate(DocumentEvent e)
    {
        
    }
}
