/*
 * Picker for a day within the next few days plus an hour and a minute, built from three
 * NumberPickers. init labels the day picker with today and the next DAYS_IN_FUTURE days and keeps
 * the matching MonthDay objects in res by picker index. getDate joins the chosen MonthDay with the
 * hour and minute into a Date. setDate moves the pickers to a given Date, selecting the day only
 * when its label is among those shown.
 */
package dorronia.app.android.components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Calendar;
import java.util.Date;

import dorronia.app.android.R;
import dorronia.app.android.model.MonthDay;

public class DateTimePicker extends LinearLayout {
    @BindView(R.id.dt_picker_day)
    NumberPicker day;
    @BindView(R.id.dt_picker_hour)
    NumberPicker hour;
    @BindView(R.id.dt_picker_minute)
    NumberPicker minute;
    /**
     * Maps day-picker index 0..DAYS_IN_FUTURE to the MonthDay shown at that index.
     */
    private SparseArray<MonthDay> res = new SparseArray<>();
    public static final int DAYS_IN_FUTURE = 3;

    public DateTimePicker(final Context context) {
        super(context);
        init(context);
    }

    public DateTimePicker(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DateTimePicker(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(final Context context) {

        // Inflating with attach returns this widget, so both arguments are this view.
        ButterKnife.bind(LayoutInflater.from(context).inflate(R.layout.comp_date_time_picker, this, true), this);

        Calendar calendar = Calendar.getInstance();
        int i = 1;

        minute.setMinValue(0);
        minute.setMaxValue(59);
        // Shows minutes with two digits, e.g. 5 as "05".
        minute.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int i) {
                return String.format("%02d", i);
            }
        });
        minute.setValue(calendar.get(Calendar.MINUTE));

        hour.setMinValue(0);
        hour.setMaxValue(23);
        hour.setValue(calendar.get(Calendar.HOUR_OF_DAY));

        // Four labels for DAYS_IN_FUTURE = 3: index 0 is today, and indices 1 to 3 each come from
        // getNextDay of the previous one.
        String[] days = new String[DAYS_IN_FUTURE + 1];
        MonthDay now = new MonthDay(calendar.get(Calendar.DATE),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.YEAR), calendar);
        days[0] = now.toString();
        res.put(0, now);

        for (i = 1; i <= DAYS_IN_FUTURE; i++) {
            now = now.getNextDay();
            days[i] = now.toString();
            res.put(i, now);
        }

        day.setMinValue(0);
        day.setMaxValue(DAYS_IN_FUTURE);
        day.setDisplayedValues(days);
    }

    public Date getDate() {
        Calendar calendar = Calendar.getInstance();
        MonthDay monthDay = res.get(day.getValue());
        // The month goes straight to Calendar.set, which counts months from 0, like the
        // Calendar.MONTH value MonthDay was built from. Seconds and milliseconds keep the current
        // time's values.
        calendar.set(monthDay.getYear(), monthDay.getMonth(), monthDay.getDay(), hour.getValue(), minute.getValue());
        return calendar.getTime();
    }

    public void setDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        minute.setValue(calendar.get(Calendar.MINUTE));
        hour.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        // Only the day of month is matched. For a date outside the shown days, the day picker
        // stays put while hour and minute still change.
        int index = getDayIndex(calendar.get(Calendar.DATE));
        if (index != -1) {
            day.setValue(index);
        }
    }

    /**
     * Compares MonthDay.getDisplayValue for the day, built with the current calendar, against the
     * shown labels and returns the first match's index, or -1 if none match.
     */
    private int getDayIndex(final int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        String[] displayedValues = day.getDisplayedValues();

        int index = -1;
        String value = MonthDay.getDisplayValue(dayOfMonth, calendar);
        for (int i = 0; i < displayedValues.length; i++) {
            if (displayedValues[i].equals(value)) {
                index = i;
                break;
            }
        }
        return index;
    }
}
