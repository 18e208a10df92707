/*
 * Thin wrappers that create NetBeans progress handles and push one step of text and work units to
 * a handle that has been started. setProgress keeps going when the bar is asked to move backwards.
 * It can also pause the calling thread so that each step stays readable, which blocks whichever
 * thread calls it, so it is meant for worker threads.
 */
package org.dorvavik.utilities.ui.progress;

import org.netbeans.api.progress.ProgressHandle;
import org.openide.util.Cancellable;

/**
 * Helpers for the progress bar of the IDE.
 */
public class ProgressUtils {

    /**
     * @param displayName text of the progress bar
     * @return a progress handle shown in the status line; call start before setProgress
     */
    public static ProgressHandle createHandle(final String displayName) {
        return ProgressHandle.createHandle(displayName);
    }

    /**
     * @param displayName text of the progress bar
     * @param cancellable called when the user cancels, null for a task that cannot be cancelled
     * @return a progress handle shown in the status line; call start before setProgress
     */
    public static ProgressHandle createHandle(final String displayName, final Cancellable cancellable) {
        return ProgressHandle.createHandle(displayName, cancellable);
    }

    /**
     * @param displayName text of the progress bar
     * @return a progress handle for a system task, which is shown less prominently
     */
    public static ProgressHandle createSystemHandle(final String displayName) {
        // The null argument gives the system task no cancel action.
        return ProgressHandle.createSystemHandle(displayName, null);
    }

    /**
     * Shows a message and a progress value, then waits so that the step can be seen.
     *
     * @param progressHandle a started handle
     * @param message text shown next to the bar
     * @param workunit progress in work units; 0 or less only changes the message, a value below
     * an earlier one is ignored
     * @param delayMs time to wait after the update in milliseconds, 0 for none
     */
    public static void setProgress(final ProgressHandle progressHandle, final String message, final int workunit, final int delayMs) {
        if (workunit > 0) {
            try {
                // The catch takes the IllegalArgumentException for a value the bar cannot accept,
                // such as 30 after 50, and falls back to changing only the message.
                progressHandle.progress(message, workunit);
            } catch (IllegalArgumentException ex) {
                // The progress bar cannot go back; the message is still shown.
                progressHandle.progress(message);
            }
        } else {
            progressHandle.progress(message);
        }
        if (delayMs > 0) {
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException ex) {
                // Sets the interrupt flag again, because the sleep cleared it, so the caller can
                // still see the interruption; the rest of the delay is skipped.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Static helpers only.
     */
    private ProgressUtils() {
    }
}
