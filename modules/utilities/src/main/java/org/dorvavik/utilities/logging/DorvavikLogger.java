package org.dorvavik.utilities.logging;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DorvavikLogger {

    public static enum Component {
        DORVAVIK, PCLIENT, VARIABLE_SIMULATION, UPDATER
    }

    /**
     * This counter is shared by all components, increments once per entry rather than per line,
     * and restarts at 0 on each run.
     */
    private static long logID = 0;

    /**
     * Calls the method prepareLog for an INFO log entry for Component.DORVAVIK.
     *
     * @param message message to log
     */
    public static void info(String message) {
        prepareLog(Component.DORVAVIK, Level.INFO, message, null);
    }

    /**
     * Calls the method prepareLog for an INFO log entry.
     *
     * @param component the component to log the message with (e.g. Component.DORVAVIK,...)
     * @param message   message to log
     */
    public static void info(Component component, String message) {
        prepareLog(component, Level.INFO, message, null);
    }

    /**
     * Calls the method prepareLog for an WARNING log entry for Component.DORVAVIK.
     *
     * @param message message to log
     */
    public static void warning(String message) {
        prepareLog(Component.DORVAVIK, Level.WARNING, message, null);
    }

    /**
     * Calls the method prepareLog for an WARNING log entry.
     *
     * @param component the component to log the message with (e.g. Component.DORVAVIK,...)
     * @param message   message to log
     */
    public static void warning(Component component, String message) {
        prepareLog(component, Level.WARNING, message, null);
    }

    /**
     * Calls the method prepareLog for a SEVERE log entry for Component.DORVAVIK.
     *
     * @param message message to log
     */
    public static void severe(String message) {
        prepareLog(Component.DORVAVIK, Level.SEVERE, message, null);
    }

    /**
     * Calls the method prepareLog for a SEVERE log entry.
     *
     * @param component the component to log the message with (e.g. Component.DORVAVIK,...)
     * @param message   message to log
     */
    public static void severe(Component component, String message) {
        prepareLog(component, Level.SEVERE, message, null);
    }

    /**
     * Calls the method prepareLog for a SEVERE log entry for Component.DORVAVIK.
     *
     * @param throwable throwable from where to extract the message
     */
    public static void severe(Throwable throwable) {
        prepareLog(Component.DORVAVIK, Level.SEVERE, null, throwable);
    }

    /**
     * Calls the method prepareLog for a SEVERE log entry.
     *
     * @param component the component to log the message with (e.g. Component.DORVAVIK,...)
     * @param throwable throwable from where to extract the message
     */
    public static void severe(Component component, Throwable throwable) {
        prepareLog(component, Level.SEVERE, null, throwable);
    }

    /**
     * Calls the method prepareLog for a SEVERE log entry for Component.DORVAVIK.
     *
     * @param message   message to log
     * @param throwable throwable from where to extract the message
     */
    public static void severe(String message, Throwable throwable) {
        prepareLog(Component.DORVAVIK, Level.SEVERE, message, throwable);
    }

    /**
     * Calls the method prepareLog for a SEVERE log entry.
     *
     * @param component the component to log the message with (e.g. Component.DORVAVIK,...)
     * @param message   message to log
     * @param throwable throwable from where to extract the message
     */
    public static void severe(Component component, String message, Throwable throwable) {
        prepareLog(component, Level.SEVERE, message, throwable);
    }

    /**
     * Prepares a log entry by extracting the log- ID, the calling class, the calling method and the current date.
     *
     * @param component the component to log the message with (e.g. Component.DORVAVIK,...)
     * @param level     log severity level (null equals the level INFO)
     * @param message   message to log (null message prints only an empty line)
     * @param throwable throwable from where to extract the message (attached to the param message)
     */
    private static synchronized void prepareLog(Component component, Level level, String message, Throwable throwable) {

        // Index 0 is getStackTrace, 1 is prepareLog, 2 is the public info, warning or severe
        // wrapper, and 3 is its caller. Calling prepareLog from any other depth reports the wrong
        // class and method.
        final int STACK_TRACE_INDEX_OF_CALLING_CLASS = 3;

        level = level == null ? Level.INFO : level;
        message = message == null ? "" : message;

        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        String callingClass = stackTrace[STACK_TRACE_INDEX_OF_CALLING_CLASS].getClassName();
        String callingMethod = stackTrace[STACK_TRACE_INDEX_OF_CALLING_CLASS].getMethodName();

        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String date = dateFormat.format(new Date());

        // The synchronized method keeps each ID unique and keeps one multiline entry from
        // interleaving with other entries logged through this class. Every line of an entry shares
        // this ID and date.
        long logIDtmp = logID++;

        if (throwable != null) {

            StackTraceElement[] exceptionStacktrace = throwable.getStackTrace();
            String exceptionMessage = throwable.getMessage();
            StringBuilder exceptionBuilder = new StringBuilder();

            if (exceptionMessage != null) {
                exceptionBuilder.append("Exception message: ").append(exceptionMessage).append("\n");
            }

            if (exceptionStacktrace != null) {
                for (StackTraceElement currentStackTraceElement : exceptionStacktrace) {
                    exceptionBuilder.append(currentStackTraceElement.toString()).append("\n");
                }
            }

            // A throwable always adds a newline, so the entry is multiline unless only one
            // non-empty line results.
            message += "\n" + exceptionBuilder.toString();
        }

        // Log entry has multiple lines: Show "Start" and "End" log entries and each line as extra log
        StringTokenizer stringTokenizer = new StringTokenizer(message, "\n");
        if (stringTokenizer.countTokens() > 1) {

            // Message lines + 2 for "Start" and "End" message
            long messageLineCount = stringTokenizer.countTokens() + 2;
            log(component, level, callingClass, callingMethod, date, logIDtmp, 1, messageLineCount, "Start of multiline log entry");

            // Print the multiline message into sections of a single message
            int messageLine = 2;
            while (stringTokenizer.hasMoreTokens()) {

                log(component, level, callingClass, callingMethod, date, logIDtmp, messageLine, messageLineCount, stringTokenizer.nextToken());
                messageLine++;
            }

            log(component, level, callingClass, callingMethod, date, logIDtmp, messageLineCount, messageLineCount, "End of multiline log entry");
        } // Log entry has only one line
        else {
            log(component, level, callingClass, callingMethod, date, logIDtmp, 1, 1, message);
        }
    }

    /**
     * Logs a message with the Java default logger.
     *
     * @param component the component to log the message with (e.g. Component.DORVAVIK,...)
     * @param level     log severity level
     */
    private static void log(Component component, Level level, String callingClass, String callingMethod, String date, long logID, long messageLine, long messageLineCount, String message) {

        // There is one java.util.logging Logger per component, named after the enum constant, e.g.
        // "PCLIENT".
        Logger logger = Logger.getLogger(component.name());

        String finalMessage = "[Class]: " + callingClass + " [Method]: " + callingMethod + " [Date]: " + date + " [LogID]: " + logID + " [Message (" + messageLine + "/" + messageLineCount + ")]: " + message;

        // logp passes the source class and method explicitly, so handlers show the real caller
        // instead of this logging class.
        logger.logp(level, callingClass, callingMethod, finalMessage);
    }

}
