package org.dorvavik.utilities;

/**
 * Receives the progress of a long running utility operation, e.g. the running file count of
 * CopyUtils.copyDirectoryWithCount.
 */
public interface utilsProgressInterface {

    /**
     * @param progress current progress value
     */
    void setProgress(int progress);
}
