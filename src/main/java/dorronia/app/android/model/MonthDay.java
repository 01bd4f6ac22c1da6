/*
 * A calendar day stored as day, month and year, with month in Calendar's zero-based form, plus a
 * Calendar now that supplies the calendar rules and today's date. getNextDay builds the following
 * day as a new object sharing the same now.
 */
package dorronia.app.android.model;

import java.util.Calendar;

public class MonthDay {
    public MonthDay(int day, int month, int year, Calendar now) {
        this.day = day;
        this.month = month;
        this.year = year;
        this.now = now;
    }

    int day;
    int month;
    int year;
    Calendar now;

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public Calendar getNow() {
        return now;
    }

    public MonthDay getNextDay() {
        int day = getDay();
        int month = getMonth();
        int year = getYear();

        // Day limits come from the stored month and year, using now's calendar settings.
        Calendar stored = (Calendar) getNow().clone();
        stored.set(year, month, 1);
        // Example: day 30 of month 3 (April) hits the maximum of 30 and becomes day 1 of month 4;
        // day 31 of month 11 also passes the month maximum of 11, so the month wraps to 0 and the
        // year goes up by one.
        if (day + 1 > stored.getActualMaximum(Calendar.DATE)) {
            day = getNow().getActualMinimum(Calendar.DATE);
            month++;
            if (month > getNow().getActualMaximum(Calendar.MONTH)) {
                month = getNow().getActualMinimum(Calendar.MONTH);
                year++;
            }
        } else {
            day++;
        }
        return new MonthDay(day, month, year, getNow());
    }

    @Override
    public String toString() {
        if (this.month == this.now.get(Calendar.MONTH) && this.year == this.now.get(Calendar.YEAR)) {
            return getDisplayValue(this.day, this.now);
        }
        return Integer.toString(this.day);
    }

    /**
     * Compares only the day of month, so a caller must first match month and year, as toString
     * does.
     */
    public static String getDisplayValue(final int day, Calendar now) {
        String dayStr;
        if (day == now.get(Calendar.DAY_OF_MONTH)) {
            dayStr = "Today";
        } else {
            dayStr = Integer.toString(day);
        }
        return dayStr;
    }
}
