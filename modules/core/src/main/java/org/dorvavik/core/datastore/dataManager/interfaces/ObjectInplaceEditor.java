package org.dorvavik.core.datastore.dataManager.interfaces;

/**
 * An object in place editor component to be hosted inside a visual container
 * widget. SPI clients should implement this interface to provide a custom
 * component for in-place editing.
 */
public interface ObjectInplaceEditor {

    /**
     * Returns the text value in the text field.
     *
     * @return returns the text
     */
    String getText();

    /**
     * Updates the editor with new text.
     *
     * @param text the text to be set
     */
    void setText(String text);

    /**
     * Called when the editor is activated but prior to actually being opened.
     * If any listener vetoes then the opening is cancelled.
     *
     * @return returns true if editing is enabled, false otherwise.
     */
    boolean isEnabled();

}
