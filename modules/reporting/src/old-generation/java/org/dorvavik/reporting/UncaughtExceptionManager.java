/*
 * Default uncaught exception handler that prints each crash, filters out known and user-suppressed
 * exceptions, and passes the rest to subscribed listeners as CrashReports. Suppressed exceptions
 * are loaded from ReadWriteManager storage at construction and appended on each suppress call,
 * while the global suppression flag lives in preferences. uncaughtException runs the checks in
 * this order: predefined message and stack filters, WE branding, the stored suppression list, then
 * notification and optional auto-suppression. Most methods synchronize on the instance, so
 * concurrent crashes are handled one at a time.
 */
package org.dorvavik.reporting;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JOptionPane;

import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.configuration.ToolConfiguration;
import org.dorvavik.profilingcommon.FileIO.ReadWriteManager;
import org.dorvavik.profilingcommon.ThrowableInfo;
import org.dorvavik.profilingcommon.reportobjects.CrashReport;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;

public class UncaughtExceptionManager implements Thread.UncaughtExceptionHandler {

    /*DBC Export Error*/
    public static final String SUPPRESS_PREDEFINED_MESSAGE_DBC_EXPORT_FAILED = "DBC-Export failed! Please select 'Show Conflicts' to get more information!";

    /*Update Error*/
    public static final String SUPPRESS_PREDEFINED_STACKTRACE_UPDATE_CENTER = "org.netbeans.modules.autoupdate";

    /*External Browser Error*/
    public static final String SUPPRESS_PREDEFINED_STACKTRACE_EXTERNAL_BROWSER = "org.netbeans.modules.extbrowser";
    private static final String EXTERNAL_BROWSER_NOT_FOUND_MESSAGE = "There is no defined default browser in the operating system.\n" +
            "Please set the default browser in the operating system, or set it in \"Tools->Options->General->Web Browser\"";
    private static final String EXTERNAL_BROWSER_NOT_FOUND_TITLE = "No default browser found";


    /**
     * Preference key for the global suppression flag.
     */
    public static final String GLOBAL_EXCEPTION_SUPPRESSION_TYPENAME = "globalExceptionSuppression";
    /**
     * Storage type name for persisted suppressed exceptions.
     */
    public static final String SUPPRESSED_EXCEPTION_TYPENAME = "suppressedException";

    /**
     * In-memory copy of the persisted suppression list, compared in isSuppressed.
     */
    private final ArrayList<ThrowableInfo> suppressedExceptions = new ArrayList<>();
    private final ArrayList<UncaughtExceptionListener> listeners = new ArrayList<>();

    /**
     * Null until the first exception that passes every filter.
     */
    private ExceptionWithTimeOfOccurrence lastException;

    /**
     * Session-only flag; it is not written to preferences.
     */
    private boolean autoSuppressOccuredExceptions = false;

    /**
     * Read from preferences once, when the instance is created, with false as the default.
     */
    private boolean suppressAll = ReadWriteManager.getBooleanFromPreferences(GLOBAL_EXCEPTION_SUPPRESSION_TYPENAME, false);

    public static UncaughtExceptionManager getDefaultExceptionHandler(){
        // Returns null unless setActive was called on a manager that is still the default handler.
        return ((Thread.getDefaultUncaughtExceptionHandler() instanceof UncaughtExceptionManager) ? (UncaughtExceptionManager)Thread.getDefaultUncaughtExceptionHandler() : null);
    }

    public UncaughtExceptionManager(){
        // Read from disk
        suppressedExceptions.addAll(ReadWriteManager.listObjects(SUPPRESSED_EXCEPTION_TYPENAME));

    }

    public synchronized void setGlobalSuppression(boolean value){
        suppressAll = value;
        ReadWriteManager.setBooleanInPreferences(GLOBAL_EXCEPTION_SUPPRESSION_TYPENAME,suppressAll);
    }

    public synchronized boolean getGlobalSuppression(){
        return suppressAll;
    }
    public synchronized void setAutoSuppression(boolean value){
        autoSuppressOccuredExceptions = value;
    }

    public synchronized boolean getAutoSuppression(){
        return autoSuppressOccuredExceptions;
    }

    public synchronized ExceptionWithTimeOfOccurrence getLastException(){
        return lastException;
    }

    /**
     * Duplicates are allowed, so a listener subscribed twice is notified twice per crash.
     */
    public synchronized void subscribe(UncaughtExceptionListener listener){
        if(listener==null){
            throw new NullPointerException("listener is null.");
        }
        listeners.add(listener);
    }

    public synchronized boolean isSubscribed(UncaughtExceptionListener listener){
        if(listener==null){
            return false;
        }

        return listeners.contains(listener);
    }

    public synchronized void unsubscribe(UncaughtExceptionListener listener){
        if(listener == null){
            throw new NullPointerException("listener is null.");
        }
        // ArrayList.remove drops only the first matching entry.
        listeners.remove(listener);
    }



    /**
     * A null argument is ignored; no duplicate check is made before adding and saving.
     */
    public synchronized void suppress(ThrowableInfo t){
        if(t != null){
            suppressedExceptions.add(t);
            ReadWriteManager.saveObject(t,SUPPRESSED_EXCEPTION_TYPENAME);
        }
    }

    /**
     * Returns true when the throwable's message contains the given text, and false for null or
     * empty inputs; for example, any message that contains the DBC export text matches.
     */
    public boolean suppressPredefinedMessage(Throwable throwable, String message){

        boolean suppress = false;

        if(throwable != null && message != null && !message.isEmpty()){
            if(throwable.getMessage() != null && !throwable.getMessage().isEmpty()){
                suppress = throwable.getMessage().contains(message);
            }
        }

        if(suppress){
            switch (message){
                case SUPPRESS_PREDEFINED_STACKTRACE_EXTERNAL_BROWSER:
                    JOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(), EXTERNAL_BROWSER_NOT_FOUND_MESSAGE,EXTERNAL_BROWSER_NOT_FOUND_TITLE,JOptionPane.ERROR_MESSAGE);
                    break;
            }
        }

        return suppress;
    }

    /**
     * Returns true on the first stack frame whose text contains the name; for example, a frame in
     * any class under org.netbeans.modules.autoupdate matches the update-center name.
     */
    public boolean suppressPredefinedStackTrace(Throwable throwable, String name){
        boolean suppress = false;

        if(throwable != null && name != null && !name.isEmpty()){
            StackTraceElement[] stackTrace = throwable.getStackTrace();
            if(stackTrace != null && stackTrace.length > 0){
                for(StackTraceElement element : stackTrace){
                    if(element.toString().contains(name)){
                        suppress = true;
                        break;
                    }
                }
            }
        }

        return suppress;
    }

    /**
     * Clears both the in-memory list and the stored files; the global flag is left as it is.
     */
    public synchronized void resetSuppression(){
        suppressedExceptions.clear();
        ReadWriteManager.cleanFiles(SUPPRESSED_EXCEPTION_TYPENAME);
    }

    public void setActive() {
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * A null thread, which UncaughtExceptionHandlerService passes when the thread is gone, makes
     * the call do nothing at all.
     */
    @Override
    public synchronized void uncaughtException(Thread t, Throwable throwable){
        if(t!=null && throwable!=null){

            System.err.println("Exception in Thread: "+t.getName());
            throwable.printStackTrace(System.err);

            // Printing and display happen before any suppression check, so suppressed exceptions
            // are still logged.
            CommonUtils.displayException("Exceptions", throwable);

            boolean suppress = false;

            if (suppressPredefinedMessage(throwable,SUPPRESS_PREDEFINED_MESSAGE_DBC_EXPORT_FAILED)
                    || suppressPredefinedStackTrace(throwable, SUPPRESS_PREDEFINED_STACKTRACE_UPDATE_CENTER)
                    || suppressPredefinedStackTrace(throwable, SUPPRESS_PREDEFINED_STACKTRACE_EXTERNAL_BROWSER)){
                suppress = true;
            }



            if(!suppress){

                // Under other brandings the method returns here, before lastException is set and
                // before any listener is notified.
                if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getBrandingName() != IBrandingModuleHandler.Branding.WE) {
                    return;
                }

                // The outer try keeps failures in ThrowableInfo or CrashReport from escaping the
                // handler.
                try {
                    ThrowableInfo info = new ThrowableInfo(throwable);

                    if(!isSuppressed(info)){
                        lastException = new ExceptionWithTimeOfOccurrence(info);
                        // Each listener gets its own CrashReport; if one listener fails, the error
                        // is printed and the next listener is still called.
                        for(UncaughtExceptionListener listener:listeners){
                            try {
                                listener.handleUncaughtException(new CrashReport(t, throwable, ToolConfiguration.getInstance().getToolchainVersion(false)));
                            }catch (Exception ex){
                                SystemUtils.printStackTrace(ex, false);
                            }
                        }

                        // Suppression comes after notification, so the first occurrence is still
                        // reported and only repeats are hidden.
                        if(autoSuppressOccuredExceptions){
                            suppress(info);
                        }
                    }
                }
                catch (Exception ex) {
                    SystemUtils.printStackTrace(ex, false);
                }
            }
        }
    }

    /**
     * Because ^ binds tighter than &&, an entry matches when its stack trace is deep-equal and its
     * message is either equal and non-null or null on both sides; a stored null message against a
     * new message "x" gives false. The global flag returns true before any comparison is made.
     */
    private boolean isSuppressed(ThrowableInfo throwable){
        boolean result = false;

        if(throwable != null){

            if(getGlobalSuppression()){
                return true;
            }

            result = suppressedExceptions.stream()
                    .map(o -> Arrays.deepEquals(o.getStackTrace(), throwable.getStackTrace()) && (o.getMessage() != null && o.getMessage().equals(throwable.getMessage())) ^ (o.getMessage() == null && throwable.getMessage() == null))
                    .reduce(result, (accumulator,item) -> accumulator | item);
        }

        return result;
    }

    /**
     * Called on the crashing thread while the manager's lock is held.
     */
    @FunctionalInterface
    public interface UncaughtExceptionListener {

        public void handleUncaughtException(CrashReport report);
    }

}
