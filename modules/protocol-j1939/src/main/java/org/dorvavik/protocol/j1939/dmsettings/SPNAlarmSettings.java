/*
 * Holds one alarm mapping, an fmi value and an alarm number, both public and null until set.
 */
package org.dorvavik.protocol.j1939.dmsettings;

import java.util.Objects;

public class SPNAlarmSettings {

    /**
     * Instance Variables
     */
    public Integer fmi          = null;
    public Integer alarmNumber  = null;

    /**
     * Constructor
     * 
     */
    public SPNAlarmSettings() {
    }

    /**
     * Equal only to another SPNAlarmSettings whose fmi and alarmNumber both match, with two nulls
     * counting as a match.
     */
    @Override
    public boolean equals(final Object o) {

        boolean equals = false;
        if (o instanceof SPNAlarmSettings) {
            final SPNAlarmSettings other = (SPNAlarmSettings)o;
            equals = Objects.equals(fmi, other.fmi) && Objects.equals(alarmNumber, other.alarmNumber);

        }

        return equals;
    }

}
