/*
 * Measures elapsed wall-clock milliseconds between startTimer, or the true constructor flag, and
 * stopTimer; both must be called first.
 */
package org.dorvavik.utilities.timer;

public class TimeMeassurement {

    private long start;
    private long end;


    public TimeMeassurement() {
        this(false);
    }

    public TimeMeassurement(boolean startTimer) {
        if(startTimer) {
            this.start = System.currentTimeMillis();
        }
    }


    public void startTimer() {
        this.start = System.currentTimeMillis();
    }

    public void stopTimer() {
        this.end = System.currentTimeMillis();
    }

    public long getDuration() {
        long duration = 0L;

        // Zero marks an unset timestamp, so a missing start or stop yields 0.
        if(this.end > 0 && this.start > 0) {
            duration = end - start;
        }

        return duration;
    }

    public String getDurationString() {
        // Integer division truncates, so 1999 ms gives "Duration: 1s".
        return "Duration: " + (getDuration() / 1000) + "s";
    }
}
