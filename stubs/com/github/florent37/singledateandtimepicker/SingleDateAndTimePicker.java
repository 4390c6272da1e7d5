/*
 * Stand-in for the SingleDateAndTimePicker date-picker library, which no reachable registry
 * serves: year, month and day wheels with only the members this app calls, on DateHelper's day.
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
    public interface OnDateChangedListener {
        void onDateChanged(String displayed, Date date);
    }

    private final Date defaultDate = new Date();
    private final NumberPicker year, month, dayOfMonth;
    private OnDateChangedListener listener;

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
            fitDays();
            if (listener != null) {
                listener.onDateChanged(dayOfMonth.getValue() + "/" + month.getValue() + "/" + year.getValue(), selected());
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

    /** The Gregorian day of the wheels, read in the calendar of DateHelper's input mode. */
    private Date selected() {
        int y = year.getValue(), m = month.getValue() - 1, d = dayOfMonth.getValue();
        return DateHelper.isGregorianInput() ? new GregorianCalendar(y, m, d).getTime() : DateHelper.fromHijri(y, m, d);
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

    /**
     * The argument is ignored here; in the library this call shows or hides the minutes wheel.
     */
    public void setDisplayMinutes(boolean display) {
    }

    public void setDisplayDays(boolean display) {
    }

    public Date getDefaultDate() {
        return defaultDate;
    }

    /** Lays the year wheel out for 1900-2100 in the Gregorian or the Hijri calendar. */
    public void fitYears() {
        year.setMinValue(DateHelper.isGregorianInput() ? 1900 : 1317);
        year.setMaxValue(DateHelper.isGregorianInput() ? 2100 : 1524);
    }

    public void fitDays() {
        Calendar calendar = DateHelper.calendar(DateHelper.isGregorianInput() ? DateHelper.GREGORIAN : DateHelper.HIJRI);
        calendar.set(year.getValue(), month.getValue() - 1, 1);
        dayOfMonth.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** Turns the wheels to DateHelper's day in hand, in the current calendar. */
    public void showDay() {
        show(DateHelper.calendar(DateHelper.isGregorianInput() ? DateHelper.GREGORIAN : DateHelper.HIJRI));
    }

    /** In Hijri input, hands the date on the wheels to DateHelper as its day in hand. */
    public void storeHijriDay() {
        if (!DateHelper.isGregorianInput()) {
            DateHelper.day = selected();
        }
    }

    public void setListener(OnDateChangedListener listener) {
        this.listener = listener;
    }
}
