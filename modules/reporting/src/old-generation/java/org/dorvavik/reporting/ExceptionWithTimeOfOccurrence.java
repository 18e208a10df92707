/*
 * Pairs a ThrowableInfo with the moment this wrapper is built and renders both as text. toString
 * puts the bracketed time on its own line, then a blank line, then the exception text.
 */
package org.dorvavik.reporting;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import org.dorvavik.profilingcommon.ThrowableInfo;

public class ExceptionWithTimeOfOccurrence {

    private final ThrowableInfo latestException;
    private final ZonedDateTime timeOfOccurrence;

    public ExceptionWithTimeOfOccurrence(ThrowableInfo t){
        latestException = t;
        // The time comes from the system clock and default zone when the wrapper is constructed,
        // not from when the throwable was thrown.
        timeOfOccurrence = ZonedDateTime.now();
    }

    public ThrowableInfo getLatestException() {
        return latestException;
    }

    public ZonedDateTime getTimeOfOccurence(){
        return timeOfOccurrence;
    }

    public String getCleanTime(){
        String formattedDate = timeOfOccurrence.format(DateTimeFormatter.ISO_LOCAL_DATE);
        String formattedTime = timeOfOccurrence.format(DateTimeFormatter.ISO_LOCAL_TIME);

        String offset = timeOfOccurrence.getOffset().toString();
        String zone = timeOfOccurrence.getZone().toString();

        // The result is the ISO local date, a space, the ISO local time, then the offset and zone
        // id in parentheses.
        return formattedDate + " " + formattedTime + " (" + offset + " " + zone + ")";
    }

    @Override
    public String toString(){
        String s = "[" + getCleanTime() + "]:" + "\n" + "\n";
        return s+(latestException.toString());
    }
}
