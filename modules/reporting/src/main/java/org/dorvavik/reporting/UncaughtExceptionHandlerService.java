/*
 * Passes every log record that carries a throwable to the JVM's default uncaught exception
 * handler, if one is set, together with the thread that logged it. That thread is found by its id
 * among the live threads. flush and close do nothing because the handler buffers nothing.
 */
package org.dorvavik.reporting;

import java.util.logging.Handler;
import java.util.logging.LogRecord;

public class UncaughtExceptionHandlerService extends Handler
{

    @Override
    public void publish(LogRecord record)
    {
	    if ( record.getThrown() != null )
        {
            if ( Thread.getDefaultUncaughtExceptionHandler() != null )
            {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException( getThreadById(record.getLongThreadID()), record.getThrown() );
            }
        }
    }

    @Override
    public void flush()
    {
    }

    @Override
    public void close() throws SecurityException
    {
    }
    
    /**
     * Scans every live thread reported by getAllStackTraces for the given id. If the logging
     * thread has already ended, no thread matches and null is returned, so the handler then
     * receives a null thread.
     */
    private Thread getThreadById(long id)
    {
        Thread result = null;
        for ( Thread t : Thread.getAllStackTraces().keySet() )
        {
            if ( t != null )
            {
                if ( t.threadId() == id )
                {
                    result = t;
                }
            }
        }
        
        return result;
    }
    
}
