/*
 * Robolectric tests that drive MainActivity the way a user would, through clicks, menu items,
 * dialog choices and wheel turns, and then read back the shown text, the images and the saved
 * settings. Expected Hijri dates come from java.time's HijrahDate or from fixed cases, and
 * Gregorian ones come from LocalDate. A restart is checked by calling start() again, which builds
 * a new activity that reads the same general_settings preferences this class holds.
 */
package net.quadebex.myhijridate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.format.TextStyle;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.Locale;

import static java.time.temporal.ChronoField.*;
import static java.time.temporal.ChronoUnit.DAYS;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The same preferences file the app and DateHelper.solarDate read, so tests can seed values
     * before start() and check what a menu choice saved.
     */
    private final SharedPreferences settings =
            RuntimeEnvironment.getApplication().getSharedPreferences("general_settings", 0);

    private static MainActivity start() {
        return Robolectric.setupActivity(MainActivity.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static NumberPicker wheel(MainActivity activity, int index) {
        // Children 0, 1 and 2 are the year, month and day wheels, in the order the picker adds
        // them.
        return (NumberPicker) ((ViewGroup) activity.findViewById(R.id.single_day_picker)).getChildAt(index);
    }

    /** Turns the year, month and day wheels in turn, as a person would; returns what they show. */
    private static int[] turn(MainActivity activity, int... yearMonthDay) {
        for (int i = 0; i < yearMonthDay.length; i++) {
            // NumberPicker's public setValue does not call the value-change listener, so the
            // private setValueInternal with notify true is called instead; the listener then
            // refits the day wheel and updates the screen. Turning year before month before day
            // means the day range is already right when the day is set.
            ReflectionHelpers.callInstanceMethod(wheel(activity, i), "setValueInternal",
                    ClassParameter.from(int.class, yearMonthDay[i]), ClassParameter.from(boolean.class, true));
        }
        // Reads all three wheels whatever was turned, so turn(activity) with no values just
        // reports what the wheels show.
        return new int[]{wheel(activity, 0).getValue(), wheel(activity, 1).getValue(), wheel(activity, 2).getValue()};
    }

    private static String hijri(Activity activity, HijrahDate date) {
        // HijrahDate counts months from 1, so 1 is subtracted to index the names array.
        return date.get(DAY_OF_MONTH) + " " + activity.getResources().getStringArray(R.array.hijri_months)[
                date.get(MONTH_OF_YEAR) - 1] + " " + date.get(YEAR);
    }

    private static int image(Activity activity, int id) {
        // The drawable's source resource id, so the shown image can be compared with R.drawable
        // constants.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void choose(int position) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
    }

    @Test
    public void startShowsTodayInTheThreeCalendars() {
        MainActivity activity = start();
        LocalDate today = LocalDate.now();
        assertEquals("My Hijri Date", activity.getTitle().toString());
        assertArrayEquals(new int[]{today.getYear(), today.getMonthValue(), today.getDayOfMonth()}, turn(activity));
        assertEquals(today.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH), text(activity, R.id.DayName));
        assertEquals(hijri(activity, HijrahDate.from(today)), text(activity, R.id.DayHijri));
        // The solar date is not computed here, so only its shape is checked: a day, one
        // capitalised month name and a year in the 1400s.
        assertTrue(text(activity, R.id.DayPersian).matches("\\d+ [A-Z][a-z]+ 14\\d\\d"));
        assertEquals(R.drawable.shw_en, image(activity, R.id.ShamsiImage));
    }

    @Test
    public void turningTheWheelsConvertsAGregorianDate() {
        MainActivity activity = start();
        // 2024 is a leap year, so February must get 29 days, and 2025's February only 28.
        turn(activity, 2024, 2);
        assertEquals(29, wheel(activity, 2).getMaxValue());
        turn(activity, 2025, 2);
        assertEquals(28, wheel(activity, 2).getMaxValue());
        // 20 March 2025 is the last day of solar year 1403 and 21 March the first of 1404, so both
        // month and year must roll over.
        turn(activity, 2025, 3, 20);
        assertEquals("Thursday", text(activity, R.id.DayName));
        assertEquals("20 Ramadan 1446", text(activity, R.id.DayHijri));
        assertEquals("30 Hut 1403", text(activity, R.id.DayPersian));
        turn(activity, 2025, 3, 21);
        assertEquals("1 Hamal 1404", text(activity, R.id.DayPersian));
    }

    @Test
    public void hijriButtonTakesHijriDatesOnTheSameDay() {
        MainActivity activity = start();
        HijrahDate today = HijrahDate.now();
        activity.findViewById(R.id.Hijribtn).performClick();
        assertEquals("Enter a Gregorian date", text(activity, R.id.Hijribtn));
        assertEquals(R.drawable.mew_en, image(activity, R.id.HijriImage));
        assertArrayEquals(new int[]{today.get(YEAR), today.get(MONTH_OF_YEAR), today.get(DAY_OF_MONTH)}, turn(activity));
        // In Umm al-Qura, Sha'ban 1447 has 29 days and Ramadan 30, so the day range follows the
        // Hijri calendar in this mode.
        turn(activity, 1447, 8);
        assertEquals(29, wheel(activity, 2).getMaxValue());
        turn(activity, 1447, 9, 1);
        assertEquals(30, wheel(activity, 2).getMaxValue());
        // In Hijri input the DayHijri line shows the Gregorian date instead.
        assertEquals("18 February 2026", text(activity, R.id.DayHijri));
        assertEquals("Wednesday", text(activity, R.id.DayName));
        assertEquals("29 Dalw 1404", text(activity, R.id.DayPersian));

        activity.findViewById(R.id.Hijribtn).performClick();
        // Switching back keeps the picked day, so the wheels jump to its Gregorian date.
        assertArrayEquals(new int[]{2026, 2, 18}, turn(activity));
        assertEquals("1 Ramadan 1447", text(activity, R.id.DayHijri));
    }

    @Test
    public void adjustingMovesTheHijriDateNowAndAfterARestart() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.Hijri_Add_Dsys);
        // Position 4 saves AddDays 4 and moves the Hijri date 2 days ahead, while AddDays 0 moves
        // it 2 days back in the next test, so positions 0 to 4 stand for offsets -2 to +2.
        choose(4);
        assertEquals(4, settings.getInt("AddDays", 2));
        String expected = hijri(activity, HijrahDate.now().plus(2, DAYS));
        assertEquals(expected, text(activity, R.id.DayHijri));
        // A new activity reads the saved value, so the shift survives a restart.
        assertEquals(expected, text(start(), R.id.DayHijri));
    }

    @Test
    public void hijriOffsetMovesThePickedDateTheOtherWayAndIsOffInHijriInput() {
        settings.edit().putInt("AddDays", 0).apply();
        MainActivity activity = start();
        assertEquals(hijri(activity, HijrahDate.now().minus(2, DAYS)), text(activity, R.id.DayHijri));
        activity.findViewById(R.id.Hijribtn).performClick();
        turn(activity, 1447, 9, 1);
        // With offset -2, fromHijri adds 2 days, so the same 1 Ramadan 1447 that gave 18 February
        // with no offset now gives 20 February.
        assertEquals("20 February 2026", text(activity, R.id.DayHijri));
        // The menu is built by hand from a PopupMenu so that onPrepareOptionsMenu can be checked
        // directly; the adjust item must be off while Hijri dates are entered.
        Menu menu = new PopupMenu(activity, null).getMenu();
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.Hijri_Add_Dsys).isEnabled());
    }

    @Test
    public void solarCalendarChoiceRenamesTheMonthsAfterARestart() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.SolarCalChange);
        choose(1);
        assertEquals(1, settings.getInt("SolarCal", 0));
        // The choice restarts MainActivity, so the new month names show only in the activity
        // started next.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        String[] before = text(activity, R.id.DayPersian).split(" "), after = text(start(), R.id.DayPersian).split(" ");
        // The month keeps its place in the list and only its name changes, from zodiac to Persian;
        // the next line checks that day and year stay the same.
        assertEquals(Arrays.asList(activity.getResources().getStringArray(R.array.zodiac_months)).indexOf(before[1]),
                Arrays.asList(activity.getResources().getStringArray(R.array.persian_months)).indexOf(after[1]));
        assertEquals(before[0] + before[2], after[0] + after[2]);
    }

    @Test
    public void languageSwitchesToArabicAndBack() {
        shadowOf(start()).clickMenuItem(R.id.change_lang);
        // The toast names the language being switched to.
        assertEquals("العربية", ShadowToast.getTextOfLatestToast());
        MainActivity arabic = start();
        assertEquals("تاريخي الهجري", arabic.getTitle().toString());
        // \p{InArabic} matches only the Arabic Unicode block, so the whole weekday must be in
        // Arabic letters.
        assertTrue(text(arabic, R.id.DayName).matches("\\p{InArabic}+"));
        assertEquals(R.drawable.hjw, image(arabic, R.id.HijriImage));
        shadowOf(arabic).clickMenuItem(R.id.change_lang);
        assertEquals("en", settings.getString("language", ""));
        assertEquals("Enter a Hijri date", text(start(), R.id.Hijribtn));
    }

    @Test
    public void shareSendsTheFourDatesAndTheFooter() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_share);
        // The send intent is wrapped in a chooser, which holds it under EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared.startsWith("Date is : \n Day: "));
        assertTrue(shared.contains(text(activity, R.id.DayName)));
        assertTrue(shared.contains(text(activity, R.id.DayHijri) + " AH"));
        // The Gregorian date is not on screen in Gregorian input, so it is checked against
        // DateHelper's own output with its era.
        assertTrue(shared.contains(activity.dateHelper.gregorianDate(true)));
        assertTrue(shared.contains(text(activity, R.id.DayPersian) + " SH"));
        assertTrue(shared.endsWith("\nShared from My Hijri Date"));
    }

    @Test
    public void aboutShowsTheVersionInA80By39Window() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        about window = Robolectric.buildActivity(about.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        DisplayMetrics screen = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(screen);
        // The cast truncates: a screen 1080 pixels wide gives a window 864 wide.
        assertEquals((int) (screen.widthPixels * .8), window.getWindow().getAttributes().width);
        assertEquals((int) (screen.heightPixels * .39), window.getWindow().getAttributes().height);
        assertEquals("1.0", text(window, R.id.version));
        assertEquals("Version", text(window, R.id.version_label));
    }

    @Test
    @Config(qualifiers = "ar")
    public void arabicDeviceWithNoSavedLanguageGetsArabicNamesAndImages() {
        MainActivity activity = start();
        assertEquals(R.drawable.hjw, image(activity, R.id.HijriImage));
        // java.util months count from 0, so 2 is March: 20 March 2025, the date of the English
        // case above.
        activity.dateHelper.setDay(new GregorianCalendar(2025, 2, 20).getTime());
        assertEquals("الخميس", activity.dateHelper.weekday());
        assertEquals("20 رمضان 1446 هـ", activity.dateHelper.hijriDate(true));
        assertEquals("20 مارس 2025 م", activity.dateHelper.gregorianDate(true));
        assertEquals("30 الحوت 1403 هـ ش", activity.dateHelper.solarDate(true));
        settings.edit().putInt("SolarCal", 1).apply();
        // SolarCal 1 switches to the Persian month names, and false drops the era.
        assertEquals("30 اسفند 1403", activity.dateHelper.solarDate(false));
    }

    @Test
    public void anEmptyLanguageCodeLeavesTheLocaleAsItIs() {
        MainActivity activity = start();
        Locale before = Locale.getDefault();
        // An empty code must change neither the locale nor the saved settings.
        activity.setAppLocale(activity, "");
        assertEquals(before, Locale.getDefault());
        assertFalse(settings.contains("language"));
    }
}
