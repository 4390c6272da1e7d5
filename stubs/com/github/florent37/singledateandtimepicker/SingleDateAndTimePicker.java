/*
 * Stand-in for the SingleDateAndTimePicker date-picker library, which no reachable registry
 * serves: a small working replacement with a year, a month (as a number) and a day-of-month
 * wheel, and only the members this app calls, in the form its copy of the library has. The
 * calendars, the day in hand and the input mode come from the app's helper a_2.
 */
package com.github.florent37.singledateandtimepicker;

import android.content.Context;
import android.icu.util.Calendar;
import android.icu.util.GregorianCalendar;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Date;

public class SingleDateAndTimePicker extends LinearLayout {
    public interface m {
        void a(String displayed, Date date);
    }

    private final Date defaultDate = new Date();
    private final NumberPicker year, month, dayOfMonth;
    private m listener;

    public SingleDateAndTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        year = wheel();
        month = wheel();
        dayOfMonth = wheel();
        year.setMinValue(1900);
        year.setMaxValue(2100);
        month.setMinValue(1);
        month.setMaxValue(12);
        dayOfMonth.setMinValue(1);
        Calendar today = new GregorianCalendar();
        today.setTime(defaultDate);
        show(today);
    }

    private NumberPicker wheel() {
        NumberPicker wheel = new NumberPicker(getContext());
        wheel.setOnValueChangedListener((picker, oldValue, newValue) -> {
            a();
            if (listener != null) {
                listener.a(dayOfMonth.getValue() + "/" + month.getValue() + "/" + year.getValue(), selected());
            }
        });
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private void show(Calendar calendar) {
        year.setValue(calendar.get(Calendar.YEAR));
        month.setValue(calendar.get(Calendar.MONTH) + 1);
        dayOfMonth.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        dayOfMonth.setValue(calendar.get(Calendar.DAY_OF_MONTH));
    }

    /** The Gregorian day of the wheels, read in the calendar that a_2.f() picks. */
    private Date selected() {
        int y = year.getValue(), m = month.getValue() - 1, d = dayOfMonth.getValue();
        return a_2.f() ? new GregorianCalendar(y, m, d).getTime() : a_2.hijriDate(y, m, d);
    }

    public void setDisplayYears(boolean display) {
        year.setVisibility(display ? VISIBLE : GONE);
    }

    public void setDisplayMonths(boolean display) {
        month.setVisibility(display ? VISIBLE : GONE);
    }

    public void setDisplayDaysOfMonth(boolean display) {
        dayOfMonth.setVisibility(display ? VISIBLE : GONE);
    }

    /** Months always show as numbers here. */
    public void setDisplayMonthNumbers(boolean display) {
    }

    /** This replacement has no hour, minute or weekday wheels. */
    public void setDisplayHours(boolean display) {
    }

    public void setDisplayMinutes(boolean display) {
    }

    public void setDisplayDays(boolean display) {
    }

    public Date getDefaultDate() {
        return defaultDate;
    }

    /** Lays the year wheel out for 1900-2100 in the Gregorian (a_2.f()) or the Hijri calendar. */
    public void c() {
        year.setMinValue(a_2.f() ? 1900 : 1317);
        year.setMaxValue(a_2.f() ? 2100 : 1524);
    }

    /** Fits the day wheel to the selected month. */
    public void a() {
        Calendar calendar = a_2.calendar(a_2.f() ? a_2.GREGORIAN : a_2.HIJRI);
        calendar.set(year.getValue(), month.getValue() - 1, 1);
        dayOfMonth.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** Turns the wheels to a_2's day in hand, in the current calendar. */
    public void b() {
        show(a_2.calendar(a_2.f() ? a_2.GREGORIAN : a_2.HIJRI));
    }

    /** In Hijri input, hands the date on the wheels to a_2 as its day in hand. */
    public void d() {
        if (!a_2.f()) {
            a_2.day = selected();
        }
    }

    public void a(m listener) {
        this.listener = listener;
    }
}
