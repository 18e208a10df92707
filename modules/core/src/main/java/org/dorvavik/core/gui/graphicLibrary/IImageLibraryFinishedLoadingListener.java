package org.dorvavik.core.gui.graphicLibrary;

import java.util.ArrayList;

/**
 * Defines the contract for images library finished loading listener
 */
public interface IImageLibraryFinishedLoadingListener {
    /**
     * This method is called when the loading of all image ids is finished
     *
     * @param imageIds
     */
    public void finishedLoading(final ArrayList<String> imageIds);
}
