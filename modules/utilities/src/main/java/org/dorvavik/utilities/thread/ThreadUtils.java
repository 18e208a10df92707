package org.dorvavik.utilities.thread;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

import org.dorvavik.utilities.system.SystemUtils;

public class ThreadUtils {

    /**
     * Runs a given runnable context in the event dispatch thread and prints stack stace of an exception to the system out.
     *
     * @param context runnable context
     * @param invokeAndWait invoke with {@link EventQueue#invokeAndWait} or {@link EventQueue#invokeLater}
     */
    public static void runInDispatchThread(final Runnable context, boolean invokeAndWait) {
        // Show the report dialog if an exception happened
        runInDispatchThread(context, invokeAndWait, true);
    }

    /**
     * Runs a given runnable context in the event dispatch thread and prints stack stace of an exception to the system out.
     *
     * @param context runnable context
     * @param invokeAndWait invoke with {@link EventQueue#invokeAndWait} or {@link EventQueue#invokeLater}
     * @param showReportDialog whether a report dialog is shown for an exception
     */
    public static void runInDispatchThread(final Runnable context, boolean invokeAndWait, boolean showReportDialog) {
        try {
            // Calling EventQueue.invokeAndWait from the dispatch thread throws an Error, so a
            // synchronous call made there runs the context directly instead.
            if (EventQueue.isDispatchThread()) {
                if (invokeAndWait) {
                    context.run();
                } else {
                    // Even on the dispatch thread this defers the context until after the current
                    // event has finished.
                    EventQueue.invokeLater(context);
                }
            } else {
                if (invokeAndWait) {
                    EventQueue.invokeAndWait(context);
                } else {
                    EventQueue.invokeLater(context);
                }
            }
        } catch (InterruptedException | InvocationTargetException ex) {
            // Only the invokeAndWait path throws these exceptions. When the context runs directly,
            // its runtime exceptions reach the caller uncaught.
            SystemUtils.printStackTrace(ex, showReportDialog);
        }
    }


}
