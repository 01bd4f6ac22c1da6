/*
 * Converts a loosely typed time value into Unix seconds, returning null for a null value, an
 * unhandled type or an unparseable string. Strings and Dates are divided down from milliseconds,
 * while Long and Integer values are passed through unchanged.
 */
package dorronia.app.android.services;

import android.support.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class SafeDate {
    private static final SimpleDateFormat FORMATTER = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    static {
        FORMATTER.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Nullable
    public static Long getTimestamp(Object timeValue) {
        if (timeValue == null) {
            return null;
        } else if (timeValue instanceof String) {
            try {
                // SimpleDateFormat is not thread-safe, so the one shared instance is locked for
                // each parse.
                synchronized (FORMATTER) {
                    return FORMATTER.parse((String) timeValue).getTime() / 1000;
                }
            } catch (Exception e) {
                return null;
            }
        } else if (timeValue instanceof Long) {
            return (Long)timeValue;
        } else if (timeValue instanceof Integer) {
            return ((Integer) timeValue).longValue();
        } else if (timeValue instanceof Date) {
            return ((Date)timeValue).getTime() / 1000;
        }
        return null;
    }
}
