/*
 * Moves values between pickers and Date objects in the default time zone, with Calendar in
 * between; months are zero-based on both sides, so no offset is added.
 */
package uk.co.galrovan.c3po.library.ui.classes.utility;

import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Converts between pickers and dates.
 */
public class Convert
{
    /** The picked day at midnight */
    public static Date toDate(DatePicker datePicker)
    {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time of day, so a picker at 2027, 0, 2 gives 2 January 2027
        // 00:00:00.000.
        calendar.clear();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        return calendar.getTime();
    }

    /** Today at the picked hour and minute */
    @SuppressWarnings("deprecation")
    public static Date toDate(TimePicker timePicker)
    {
        // Starts from now, so the day is today; only hour and minute come from the picker, and
        // seconds and milliseconds are zeroed.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
        calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static void updateDateInDatePicker(DatePicker datePicker, Date date)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @SuppressWarnings("deprecation")
    public static void updateTimeInTimePicker(TimePicker timePicker, Date date)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // HOUR_OF_DAY runs 0 to 23, so 18:45 sets hour 18.
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }
}
