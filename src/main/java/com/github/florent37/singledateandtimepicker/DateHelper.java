/*
 * Turns the one day in hand into Gregorian, Umm al-Qura Hijri and solar Hijri dates, and spells
 * each with the app's month, weekday and era names. The day, the input mode and the Hijri offset
 * are static, so every DateHelper and the picker's wheels read and write the same values.
 * calendar(kind) builds a fresh ICU calendar from them on each call, and fromHijri goes the other
 * way. The naming methods dereference context, so setContext must be called before them.
 */
package com.github.florent37.singledateandtimepicker;

import android.content.Context;
import android.icu.util.Calendar;
import android.icu.util.GregorianCalendar;
import android.icu.util.IslamicCalendar;
import android.icu.util.ULocale;

import net.quadebex.myhijridate.R;

import java.util.Date;
import java.util.Locale;

/**
 * The day in hand, the input mode and the Hijri offset, shared with the picker, and that day's
 * names in the three calendars, from the app's resources in its current language.
 */
public class DateHelper {
    /**
     * Each constant also indexes R.array.eras in format, so that array must list the Gregorian,
     * Hijri and solar eras in this order.
     */
    static final int GREGORIAN = 0, HIJRI = 1, SOLAR = 2;

    static boolean gregorianInput = true;
    static int hijriOffset;
    static Date day = new Date();
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public static void setGregorianInput(boolean gregorian) {
        gregorianInput = gregorian;
    }

    public static boolean isGregorianInput() {
        return gregorianInput;
    }

    public String deviceLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** Days added to the Umm al-Qura date, -2..+2. */
    public void setHijriOffset(int days) {
        hijriOffset = days;
    }

    public void setDay(Date date) {
        day = date;
    }

    /** The day in hand in one of the three calendars; the Hijri one is moved by the offset. */
    static Calendar calendar(int kind) {
        Calendar calendar;
        if (kind == HIJRI) {
            IslamicCalendar islamic = new IslamicCalendar();
            islamic.setCalculationType(IslamicCalendar.CalculationType.ISLAMIC_UMALQURA);
            calendar = islamic;
        } else if (kind == SOLAR) {
            calendar = Calendar.getInstance(new ULocale("@calendar=persian"));
        } else {
            calendar = new GregorianCalendar();
        }
        calendar.setTime(day);
        // The offset is added after setTime, so only the Hijri fields move: with an offset of 1
        // the calendar shows the Umm al-Qura date of the next day.
        if (kind == HIJRI) {
            calendar.add(Calendar.DATE, hijriOffset);
        }
        return calendar;
    }

    /** The day that shows as this Hijri date (month from 0): the Umm al-Qura day less the offset. */
    static Date fromHijri(int year, int month, int dayOfMonth) {
        Calendar calendar = calendar(HIJRI);
        calendar.set(year, month, dayOfMonth);
        // Undoes the offset that calendar(HIJRI) added, so calendar(HIJRI) on the result shows the
        // fields passed in; the time of day stays the one the day already had.
        calendar.add(Calendar.DATE, -hijriOffset);
        return calendar.getTime();
    }

    private String format(int kind, int monthNames, boolean withEra) {
        Calendar calendar = calendar(kind);
        String date = calendar.get(Calendar.DAY_OF_MONTH) + " "
                + context.getResources().getStringArray(monthNames)[calendar.get(Calendar.MONTH)] + " "
                + calendar.get(Calendar.YEAR);
        return withEra ? date + " " + context.getResources().getStringArray(R.array.eras)[kind] : date;
    }

    public String weekday() {
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so the weekdays array must start with Sunday.
        return context.getResources().getStringArray(R.array.weekdays)[calendar(GREGORIAN).get(Calendar.DAY_OF_WEEK) - 1];
    }

    public String gregorianDate(boolean withEra) {
        return format(GREGORIAN, R.array.gregorian_months, withEra);
    }

    /** The Umm al-Qura Hijri date, moved by the offset. */
    public String hijriDate(boolean withEra) {
        return format(HIJRI, R.array.hijri_months, withEra);
    }

    /** The solar Hijri date; SolarCal 0 names its months by the zodiac, 1 by the Persian names. */
    public String solarDate(boolean withEra) {
        // Any value but 1, including a missing key, picks the zodiac names.
        int solarCalendar = context.getSharedPreferences("general_settings", Context.MODE_PRIVATE).getInt("SolarCal", 0);
        return format(SOLAR, solarCalendar == 1 ? R.array.persian_months : R.array.zodiac_months, withEra);
    }
}
