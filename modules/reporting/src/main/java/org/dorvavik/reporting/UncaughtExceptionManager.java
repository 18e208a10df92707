package org.dorvavik.reporting;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JOptionPane;

import org.dorvavik.core.DorvavikPreferences;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.configuration.ToolConfiguration;
import org.dorvavik.core.project.workflow.gui.WorkflowOptionPane;
import org.dorvavik.reporting.io.ReadWriteManager;
import org.dorvavik.reporting.reports.CrashReport;
import org.dorvavik.reporting.utilities.ThrowableInfo;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Class which manages uncaught exceptions.
 */
public class UncaughtExceptionManager implements Thread.UncaughtExceptionHandler {

    /**
     * Message constants are matched as substrings of getMessage(). Stack trace constants are
     * matched as substrings of each frame's text.
     */
    public static final String SUPPRESS_PREDEFINED_MESSAGE_DBC_EXPORT_FAILED = "DBC-Export failed! Please select 'Show Conflicts' to get more information!";

    public static final String SUPPRESS_PREDEFINED_MESSAGE_JPOPUP_MENU_SET_VISIBLE = "Cannot invoke \"javax.swing.Popup.hide()\" because \"this.popup\" is null";

    public static final String SUPPRESS_PREDEFINED_STACKTRACE_UPDATE_CENTER = "org.netbeans.modules.autoupdate";

    public static final String SUPPRESS_PREDEFINED_STACKTRACE_EXTERNAL_BROWSER = "org.netbeans.modules.extbrowser";

    public static final String SUPPRESS_PREDEFINED_STACKTRACE_PROXY_TEST = "org.netbeans.core.ui.options.general.GeneralOptionsModel.testProxy";

    public static final String SUPPRESS_PREDEFINED_STACKTRACE_PROXY_TEST2 = "org.netbeans.core.ui.options.general.GeneralOptionsModel.testHttpConnection";

    public static final String SUPPRESS_PREDEFINED_STACKTRACE_PROXY_RELOAD = "org.netbeans.core.ProxySettings.reload";

    public static final String SUPPRESS_PREDEFINED_STACKTRACE_TREE_DND_MULTIPLE_FILES = "org.netbeans.modules.openide.explorer.ExternalDragAndDrop.maybeAddExternalFileDnd";

    /**
     * The java.desktop/ prefix matches the module name that StackTraceElement.toString() puts
     * before JDK classes.
     */
    public static final String SUPPRESS_PREDEFINED_STACKTRACE_WINDOWS_WCLIPBOARD = "java.desktop/sun.awt.windows.WClipboard.openClipboard";

    public static final String SUPPRESS_PREDEFINED_STACKTRACE_GET_NODE_DELEGATE = "org.openide.loaders.DataObject.getNodeDelegate";

    public static final String SUPPRESS_PREDEFINED_STACKTRACE_NETBEANS_EXIT = "org.netbeans.core.NbLifecycleManager.exit";

    public static final String SUPPRESS_PREDEFINED_STACKTRACE_SWING_TEXT_BOX_VIEW = "java.desktop/javax.swing.text.BoxView";

    public static final String SUPPRESS_PREDEFINED_STACKTRACE_JSEDITOR_UPDATE = "org.netbeans.modules.javascript2.editor.parser.JsParser.parseSource";

    public static final String SUPPRESS_PREDEFINED_STACKTRACE_JSEDITOR_REMOVE_FIRST_CHAR = "org.netbeans.modules.javascript2.editor.JsDeletedTextInterceptor.remove";

    private static final String EXTERNAL_BROWSER_NOT_FOUND_MESSAGE = "There is no defined default browser in the operating system.\n" + "Please set the default browser in the operating system, or set it in \"Tools->Options->General->Web Browser\"";

    private static final String EXTERNAL_BROWSER_NOT_FOUND_TITLE = "No default browser found";

    @FunctionalInterface
    public interface UncaughtExceptionListener {
        /**
         * Called on the thread that threw, while the manager's lock is held.
         */
        void handleUncaughtException(CrashReport report);
    }

    // Collection of all the exceptions which are suppressed.
    private final ArrayList<ThrowableInfo> suppressedExceptions = new ArrayList<>();

    // Collection of listeners which will be informed that an exception occurred.
    private final ArrayList<UncaughtExceptionListener> listeners = new ArrayList<>();

    // The exception which occurred last.
    private ExceptionWithTimeOfOccurrence lastException;

    /**
     * Kept in memory only, so it starts as false for every new manager.
     */
    private boolean autoSuppressOccuredExceptions = false;

    // Global suppressing of exceptions 
    private boolean suppressAll = DorvavikPreferences.getBoolean(UncaughtExceptionManager.class, "globalExceptionSuppression", false);

    public static UncaughtExceptionManager getDefaultExceptionHandler() {
        // Returns null if setActive was never called or another default handler replaced this one.
        return (Thread.getDefaultUncaughtExceptionHandler() instanceof UncaughtExceptionManager) ? (UncaughtExceptionManager) Thread.getDefaultUncaughtExceptionHandler() : null;
    }

    public UncaughtExceptionManager() {
        // Suppressions saved by suppress() are reloaded here, so they survive restarts.
        suppressedExceptions.addAll(ReadWriteManager.listObjects("suppressedException"));
    }

    public synchronized void setGlobalSuppression(boolean value) {
        suppressAll = value;
        // Persisted so the field initializer reads it back on the next start.
        DorvavikPreferences.setBoolean(UncaughtExceptionManager.class, "globalExceptionSuppression", suppressAll);
    }

    public synchronized boolean getGlobalSuppression() {
        return suppressAll;
    }

    public synchronized void setAutoSuppression(boolean value) {
        autoSuppressOccuredExceptions = value;
    }

    public synchronized boolean getAutoSuppression() {
        return autoSuppressOccuredExceptions;
    }

    /**
     * Save the time together with the exception so the user knows when the exception occurred(at least the user knows the time when the exception has been thrown).
     * This could be useful if an exception occurred but no report dialog then appears due to suppression settings, it's may be not so easy for the user to reconstruct the time of occurrence if
     * necessary somewhen later.
     *
     * @return the last exception occurred with the time of occurrence.
     */
    public synchronized ExceptionWithTimeOfOccurrence getLastException() {
        // Stays null until the first exception that is actually reported.
        return lastException;
    }

    /**
     * Add a listener which is informed if an exception occurred.
     *
     * @param listener the listener which will be informed.
     */
    public synchronized void subscribe(UncaughtExceptionListener listener) {
        if (listener == null) {
            // Duplicates are not rejected. A listener added twice is notified twice.
            throw new NullPointerException("listener is null.");
        }

        listeners.add(listener);
    }

    public synchronized boolean isSubscribed(UncaughtExceptionListener listener) {
        if (listener == null) {
            return false;
        }

        return listeners.contains(listener);
    }

    /**
     * Remove a listener.
     *
     * @param listener the listener which will be removed.
     */
    public synchronized void unsubscribe(UncaughtExceptionListener listener) {
        if (listener == null) {
            throw new NullPointerException("listener is null.");
        }

        // List.remove drops only the first occurrence of a listener added more than once.
        listeners.remove(listener);
    }

    /**
     * Adds a throwable to the collection of suppressed ones.
     *
     * @param t the throwable which will be suppressed.
     */
    public synchronized void suppress(ThrowableInfo t) {
        if (t != null) {
            suppressedExceptions.add(t);
            // Kept in memory and on disk. Duplicates are not checked, so one trace can be stored
            // several times.
            ReadWriteManager.saveObject(t, "suppressedException");
        }
    }

    public boolean suppressPredefinedMessage(Throwable throwable, String text) {
        boolean suppressed = false;

        if (throwable != null && text != null && !text.isEmpty()) {
            String message = throwable.getMessage();

            if (message != null && !message.isEmpty()) {
                // Case-sensitive substring match. A null or empty message never matches.
                suppressed = message.contains(text);
            }
        }

        if (suppressed) {

            // A String switch compares with equals, so the dialog appears only when text is
            // exactly that constant.
            switch (text) {
                case SUPPRESS_PREDEFINED_STACKTRACE_EXTERNAL_BROWSER:
                    WorkflowOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(), EXTERNAL_BROWSER_NOT_FOUND_MESSAGE, EXTERNAL_BROWSER_NOT_FOUND_TITLE, JOptionPane.ERROR_MESSAGE);
                    break;
                default:
                    break;
            }
        }

        return suppressed;
    }

    public boolean suppressPredefinedStackTrace(Throwable throwable, String text) {
        boolean suppressed = false;

        if (throwable != null && text != null && !text.isEmpty()) {
            StackTraceElement stackTraceElements[] = throwable.getStackTrace();

            if (stackTraceElements != null && stackTraceElements.length > 0) {
                for (StackTraceElement currentStackTraceElement : stackTraceElements) {
                    // Only the top-level throwable's frames are searched, never its causes. A
                    // frame renders like "pkg.Class.method(File.java:12)", so a package or method
                    // prefix matches.
                    if (currentStackTraceElement.toString().contains(text)) {
                        suppressed = true;
                        break;
                    }
                }
            }
        }

        if (suppressed && SUPPRESS_PREDEFINED_STACKTRACE_EXTERNAL_BROWSER.equals(text)) {
            WorkflowOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(), EXTERNAL_BROWSER_NOT_FOUND_MESSAGE, EXTERNAL_BROWSER_NOT_FOUND_TITLE, JOptionPane.ERROR_MESSAGE);
        }

        return suppressed;
    }

    public synchronized void resetSuppression() {
        suppressedExceptions.clear();
        // Clears both the in-memory list and the saved files.
        ReadWriteManager.cleanFiles("suppressedException");
    }

    /**
     * Set the current exception handler as active.
     */
    public void setActive() {
        // Replaces any previous JVM-wide default handler. It only receives exceptions from threads
        // whose own handler and thread group pass them on.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public synchronized void uncaughtException(Thread t, Throwable throwable) {
        // Check if valid values were set.
        if (t == null || throwable == null) {
            // Synchronized, so exceptions from different threads are handled one after another. A
            // listener that blocks stalls every other crashing thread.
            return;
        }

        // display the stack trace alternatively
        CommonUtils.displayExceptionMessage("", throwable, false);

        // Decide if the current exception will be handled or not.
        boolean suppressException = false;

        // Check whether the exception matches one of the predefined suppressions.
        if (suppressPredefinedMessage(throwable, SUPPRESS_PREDEFINED_MESSAGE_DBC_EXPORT_FAILED) ||
                suppressPredefinedMessage(throwable, SUPPRESS_PREDEFINED_MESSAGE_JPOPUP_MENU_SET_VISIBLE) ||
                suppressPredefinedStackTrace(throwable, SUPPRESS_PREDEFINED_STACKTRACE_UPDATE_CENTER) ||
                suppressPredefinedStackTrace(throwable, SUPPRESS_PREDEFINED_STACKTRACE_EXTERNAL_BROWSER) ||
                suppressPredefinedStackTrace(throwable, SUPPRESS_PREDEFINED_STACKTRACE_PROXY_TEST) ||
                suppressPredefinedStackTrace(throwable, SUPPRESS_PREDEFINED_STACKTRACE_PROXY_TEST2) ||
                suppressPredefinedStackTrace(throwable, SUPPRESS_PREDEFINED_STACKTRACE_PROXY_RELOAD) ||
                suppressPredefinedStackTrace(throwable, SUPPRESS_PREDEFINED_STACKTRACE_TREE_DND_MULTIPLE_FILES) ||
                suppressPredefinedStackTrace(throwable, SUPPRESS_PREDEFINED_STACKTRACE_WINDOWS_WCLIPBOARD) ||
                (suppressPredefinedStackTrace(throwable, SUPPRESS_PREDEFINED_STACKTRACE_GET_NODE_DELEGATE) && suppressPredefinedStackTrace(throwable, SUPPRESS_PREDEFINED_STACKTRACE_NETBEANS_EXIT))
                        ||
                        suppressPredefinedStackTrace(throwable, SUPPRESS_PREDEFINED_STACKTRACE_SWING_TEXT_BOX_VIEW) ||
                        suppressPredefinedStackTrace(throwable, SUPPRESS_PREDEFINED_STACKTRACE_JSEDITOR_UPDATE) ||
                        suppressPredefinedStackTrace(throwable, SUPPRESS_PREDEFINED_STACKTRACE_JSEDITOR_REMOVE_FIRST_CHAR)) {

            // The node delegate frame counts only together with an exit frame. Either one alone is
            // still reported.
            suppressException = true;
        }

        // A predefined match skips reporting, lastException and auto-suppression entirely.
        if (!suppressException) {

            // Only handle the exception for the WE branding.
            if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getBrandingName() == IBrandingModuleHandler.Branding.WE) {
                try {
                    ThrowableInfo throwableInfo = new ThrowableInfo(throwable);

                    // Inform each listener of the exception.
                    if (!isSuppressed(throwableInfo)) { // Do nothing on an exception which has been suppressed.
                        // Updated only for reported exceptions, so it holds the latest reported
                        // exception, not the latest thrown one.
                        lastException = new ExceptionWithTimeOfOccurrence(throwableInfo);

                        for (UncaughtExceptionListener listener : listeners) {
                            // Each listener gets its own try, so one failing listener cannot keep
                            // the others from being notified.
                            try {
                                // A new CrashReport is built for every listener.
                                listener.handleUncaughtException(new CrashReport(t, throwable, ToolConfiguration.getInstance().getToolchainVersion(false)));
                            } catch (Exception ex) {
                                // we can do nothing here.. maybe the breakage of the function was caused by an faulty listener
                                SystemUtils.printStackTrace(ex, false);
                                // -> no crash of the crash handler!
                            }
                        }

                        // Suppress the exception if set so.
                        if (autoSuppressOccuredExceptions) {
                            // Runs after notification, so the first occurrence is still reported
                            // and identical later ones are not.
                            suppress(throwableInfo);
                        }
                    }
                } catch (Exception ex) {
                    // we can do nothing here..
                    SystemUtils.printStackTrace(ex, false);
                    // -> no crash of the crash handler!
                }
            }
        }
    }

    /**
     * Check if an exception has been suppressed or not.
     *
     * @param throwable the exception which will be checked.
     * @return true if the exception has been suppressed or the global supppression has been enabled.
     */
    private boolean isSuppressed(ThrowableInfo throwable) {
        boolean result = false;

        if (throwable != null) {
            // Global suppression matches everything, so neither lastException nor auto-suppression
            // is touched.
            if (getGlobalSuppression()) {
                return true;
            }

            // The reduce with | checks every stored entry without stopping early. An empty list
            // gives false.
            result = suppressedExceptions.stream().map(o -> {
                // Entries match on stack trace and message only. The exception type is not
                // compared.
                boolean equal = Arrays.deepEquals(o.getStackTrace(), throwable.getStackTrace());
                boolean bothNull = o.getMessage() == null && throwable.getMessage() == null;
                boolean bothNotNull = o.getMessage() != null && o.getMessage().equals(throwable.getMessage());
                // Both flags cannot be true at once, so the XOR acts as OR. Example: stored
                // message null and new message "x" gives false and false, so no match.
                return equal && (bothNull ^ bothNotNull);
            }).reduce(result, (accumulator, item) -> accumulator | item);
        }

        return result;
    }
}
