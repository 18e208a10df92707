/*
 * Logging handler that passes every log record carrying a throwable to the JVM default uncaught
 * exception handler, if one is set. It resolves the logging thread from the record's thread ID;
 * flush and close have no buffered state to act on.
 */
package org.dorvavik.reporting;

import java.util.logging.Handler;
import java.util.logging.LogRecord;

public class UncaughtExceptionHandlerService extends Handler {

    @Override
    public void publish(LogRecord record) {
        if(record.getThrown() != null) {
            if(Thread.getDefaultUncaughtExceptionHandler() != null) {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(getThreadById(record.getThreadID()), record.getThrown());
            }
        }
    }

    @Override
    public void flush() {
        // Do nothing
    }

    @Override
    public void close() throws SecurityException {
        // Do nothing
    }

    /**
     * Scans all live threads and returns the last one whose id matches, or null when that thread
     * has already ended.
     */
    private Thread getThreadById(int id){

        Thread desiredThread = null;

        for(Thread currentThread : Thread.getAllStackTraces().keySet()){
            if(currentThread != null){
                if(currentThread.getId() == id){
                    desiredThread = currentThread;
                }
            }
        }

        return desiredThread;
    }
}
