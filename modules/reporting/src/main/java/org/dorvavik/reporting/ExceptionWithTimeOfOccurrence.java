/*
 * Pairs a ThrowableInfo with the zoned time at which this wrapper was created, and renders both as
 * a bracketed timestamp header followed by the exception's own text.
 */
package org.dorvavik.reporting;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import org.dorvavik.reporting.utilities.ThrowableInfo;

/**
 * Wrapper class for an exception plus the time of occurrence.
 */
public class ExceptionWithTimeOfOccurrence {

    private final ThrowableInfo latestException;

    private final ZonedDateTime timeOfOccurrence;

    public ExceptionWithTimeOfOccurrence(ThrowableInfo t) {
        latestException = t;
        // Taken from the system clock in the default zone at construction, so it records when the
        // wrapper was built.
        timeOfOccurrence = ZonedDateTime.now();
    }

    public ThrowableInfo getLatestException() {
        return latestException;
    }

    public ZonedDateTime getTimeOfOccurence() {
        return timeOfOccurrence;
    }

    public String getCleanTime() {
        String formattedDate = timeOfOccurrence.format(DateTimeFormatter.ISO_LOCAL_DATE);
        String formattedTime = timeOfOccurrence.format(DateTimeFormatter.ISO_LOCAL_TIME);
        String offset = timeOfOccurrence.getOffset().toString();
        String zone = timeOfOccurrence.getZone().toString();

        // Yields "date time (offset zone)"; when the zone is itself an offset, the same value
        // appears twice.
        return formattedDate + " " + formattedTime + " (" + offset + " " + zone + ")";
    }

    @Override
    public String toString() {
        // The two newlines leave a blank line between the timestamp header and the exception text.
        String s = "[" + getCleanTime() + "]:" + "\n" + "\n";
        s += latestException.toString();
        return s;
    }
}
