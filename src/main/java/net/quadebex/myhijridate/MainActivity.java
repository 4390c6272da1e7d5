/*
 * Shows a date picker and, for the chosen day, its weekday, Hijri date and solar date, all
 * computed by a DateHelper. The activity sets that helper's Hijri offset and its input mode. The
 * language, the Hijri day offset and the solar calendar choice are kept in the "general_settings"
 * preferences. The saved language is applied before the layout is inflated, and changing the
 * language or the solar calendar restarts the activity so that onCreate reads them again. A button
 * switches between Gregorian and Hijri input through the static DateHelper.setGregorianInput flag,
 * which the picker listener, the button and the options menu all read. Menu items open an about
 * window, dialogs for the offset and the solar calendar, a language switch and a plain-text share.
 */
package net.quadebex.myhijridate;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.github.florent37.singledateandtimepicker.DateHelper;

import java.util.Date;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {
    /**
     * 0 while Gregorian input is active and 1 after the button switches to Hijri input. Only the
     * button listener changes it, and each new instance starts at 0, which matches
     * setGregorianInput(true) in onCreate.
     */
    public Integer displayMode = 0;
    /**
     * A stored index from 0 to 4 into the offset dialog's items, not the offset itself. The Hijri
     * offset is addDays - 2, so the default of 2 gives 0 and index 0 gives -2.
     */
    int addDays;
    /**
     * The stored index of the chosen solar calendar, 0 by default. In this class it only picks the
     * checked item of the solar calendar dialog.
     */
    int solarCalendar;
    DateHelper dateHelper = new DateHelper();
    Boolean hijriClicked;

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

    }

    /**
     * Sets both the JVM default Locale and the given context's resource configuration to
     * localeCode, and saves the code first. An empty code returns with nothing changed, so the
     * device locale stays in effect when no language is stored. Any exception is printed and
     * swallowed, and by then the code may already be saved.
     */
    public void setAppLocale(Context context, String localeCode) {
        if(localeCode.equalsIgnoreCase("")){
            return;
        }
        try {
            Locale myLocale = new Locale(localeCode);
            saveLanguage(localeCode);
            Locale.setDefault(myLocale);
            Resources res = context.getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            Configuration newConf = new Configuration(conf);
            // Configuration.setLocale exists from API 17. Older releases need the public locale
            // field written directly.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                newConf.setLocale(myLocale);
            } else {
                newConf.locale = myLocale;
            }
            // Only resources loaded after this call use the new locale. That is why onCreate calls
            // it before setContentView, and why the menu restarts the activity after a change.
            context.getResources().updateConfiguration(newConf, dm);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveLanguage(String language) {

        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after it sees the new value.
        SharedPreferences settings = getSharedPreferences("general_settings", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("language", language);
        editor.apply();

    }

    public void applySavedLanguage() {

        SharedPreferences settings = getSharedPreferences("general_settings", MODE_PRIVATE);
        String language = settings.getString("language", "");
        setAppLocale(this, language);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView so that the inflated layout and its
        // strings come from the saved locale.
        applySavedLanguage();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        dateHelper.setContext(this);
        // The static flag is reset to Gregorian input on every creation, including the restarts
        // from the menu, so it matches displayMode 0.
        DateHelper.setGregorianInput(true);

        setTitle(R.string.app_name);
        final SharedPreferences settings = getSharedPreferences("general_settings", MODE_PRIVATE);
        // This read falls back to dateHelper.deviceLanguage(), the device's language, as the menu's
        // reads do. applySavedLanguage falls back to an empty string, so that nothing is applied.
        final String currentLanguage = settings.getString("language", dateHelper.deviceLanguage());
        final ImageView hijriImage = findViewById(R.id.HijriImage);
        final ImageView shamsiImage = findViewById(R.id.ShamsiImage);

        // Only "ar" picks the Arabic-text drawables. Every other language, including an
        // unrecognised one, uses the _en set.
        if (currentLanguage.equals("ar")) {
            hijriImage.setImageResource(R.drawable.mew);
            hijriImage.setImageResource(R.drawable.hjw);
            shamsiImage.setImageResource(R.drawable.shw);
        } else {
            hijriImage.setImageResource(R.drawable.mew_en);
            hijriImage.setImageResource(R.drawable.hjw_en);
            shamsiImage.setImageResource(R.drawable.shw_en);

        }
        // Defaults to 2 when nothing is stored, giving an offset of 0. A stored 3, the "+1" item,
        // gives setHijriOffset(1).
        this.addDays = settings.getInt("AddDays", 2);
        this.solarCalendar = settings.getInt("SolarCal",0);
        dateHelper.setHijriOffset(addDays - 2);

        final Button hijriButton = findViewById(R.id.Hijribtn);
        final SingleDateAndTimePicker singleDayPicker = findViewById(R.id.single_day_picker);
        singleDayPicker.setDisplayHours(false);
        singleDayPicker.setDisplayMinutes(false);
        singleDayPicker.setDisplayDays(false);
        singleDayPicker.setDisplayYears(true);
        singleDayPicker.setDisplayMonths(true);
        singleDayPicker.setDisplayDaysOfMonth(true);
        singleDayPicker.setDisplayMonthNumbers(true);


        singleDayPicker.fitYears();
        // The helper gets the picker's default date so that the three labels below describe it
        // before any change event fires.
        dateHelper.setDay(singleDayPicker.getDefaultDate());

        final TextView dayName = findViewById(R.id.DayName);
        dayName.setText(dateHelper.weekday());

        final TextView dayHijri = findViewById(R.id.DayHijri);
        dayHijri.setText(dateHelper.hijriDate(false));

        final TextView dayPersian = findViewById(R.id.DayPersian);
        dayPersian.setText(dateHelper.solarDate(false));

        // Each click flips displayMode between 0 and 1. Mode 0 calls DateHelper.setGregorianInput(true), the same call
        // made during creation, and mode 1 calls DateHelper.setGregorianInput(false).
        hijriButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (MainActivity.this.displayMode == 0) {

                    if (currentLanguage.equals("ar")) {
                        hijriImage.setImageResource(R.drawable.mew);
                    } else {
                        hijriImage.setImageResource(R.drawable.mew_en);
                    }
                    MainActivity.this.displayMode = 1;
                    DateHelper.setGregorianInput(false);
                    hijriClicked = true;
                    hijriButton.setText(R.string.Hijribtn2);

                } else {
                    if (currentLanguage.equals("ar")) {
                        hijriImage.setImageResource(R.drawable.hjw);
                    } else {
                        hijriImage.setImageResource(R.drawable.hjw_en);

                    }
                    MainActivity.this.displayMode = 0;
                    DateHelper.setGregorianInput(true);
                    hijriClicked = true;
                    hijriButton.setText(R.string.Hijribtn);
                }
                singleDayPicker.fitYears();
                singleDayPicker.fitDays();
                singleDayPicker.showDay();
                // Which text dayHijri shows depends on DateHelper.isGregorianInput() at this point, after DateHelper.setGregorianInput has been
                // called above.
                if (DateHelper.isGregorianInput()) {
                    dayHijri.setText(dateHelper.hijriDate(false));
                } else {
                    dayHijri.setText(dateHelper.gregorianDate(false));
                }
                dayName.setText(dateHelper.weekday());

            }
        });

        // The new date is handed to dateHelper only while DateHelper.isGregorianInput() is true. Otherwise dayHijri is
        // refreshed without passing the date.
        singleDayPicker.setListener(new SingleDateAndTimePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(String displayed, Date date) {
                Log.d("Hijri", "onDateChanged: 1 "+date);
                singleDayPicker.fitDays();
                singleDayPicker.storeHijriDay();

                if (DateHelper.isGregorianInput()) {
                    dateHelper.setDay(date);
                    dayHijri.setText(dateHelper.hijriDate(false));
                } else {
                    dayHijri.setText(dateHelper.gregorianDate(false));
                }
                dayName.setText(dateHelper.weekday());
                // The solar label is refreshed on every change in both input modes, unlike the
                // Hijri label, whose content depends on the mode.
                dayPersian.setText(dateHelper.solarDate(false));


            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Despite its id, this item opens the about window.
            startActivity(new Intent(this, about.class));
            return true;
        }
        if (id == R.id.Hijri_Add_Dsys) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            // Five items, so position runs from 0 to 4 and is stored as is. The offset is position
            // - 2, so choosing "+1" at position 3 gives 1. addDays preselects the current choice.
            final String[] items = new String[]{"-2", "-1", "0", "+1", "+2"};
            final SharedPreferences settings = getSharedPreferences("general_settings", MODE_PRIVATE);
            String currentLanguage = settings.getString("language", dateHelper.deviceLanguage());
            if (currentLanguage.equals("ar")) {
                builder.setTitle("زيادة/إنقاص الأيام؟");
            } else {
                builder.setTitle("increase/decrease Days?");
            }
            builder.setSingleChoiceItems(items, addDays, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int position) {
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putInt("AddDays", position);
                    editor.apply();
                    // Reads back the value just applied, so the default of 0 is not reached here.
                    MainActivity.this.addDays = settings.getInt("AddDays", 0);
                    dateHelper.setHijriOffset(addDays - 2);
                    // Only this label is redrawn, always with the Hijri date, whichever input mode
                    // is active. The weekday and solar labels keep their text.
                    final TextView DayHijri = findViewById(R.id.DayHijri);
                    DayHijri.setText(dateHelper.hijriDate(false));
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();

            return true;
        }
        if (id == R.id.SolarCalChange) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            // Both the English and the Arabic arrays list the two calendars in the same order, so
            // the stored position 0 or 1 means the same calendar in either language.
            String[] items = new String[]{"Umm al-Qura Calendar (Saudi Araiba)","Afghan / Persian Calendar"};
            final SharedPreferences settings = getSharedPreferences("general_settings", MODE_PRIVATE);
            String currentLanguage = settings.getString("language", dateHelper.deviceLanguage());
            if (currentLanguage.equals("ar")) {
                builder.setTitle("عرض التقويم الشمسي حسب :");
                items = new String[]{"تقويم ام القرى (السعودية)","التقويم الافغاني / الفارسي"};
            } else {
                builder.setTitle("Choose \u064dSolar Calendar?");
            }
            // solarCalendar preselects the stored choice. The dialog is not dismissed here because
            // the activity is replaced.
            builder.setSingleChoiceItems(items, solarCalendar, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int position) {
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putInt("SolarCal", position);
                    editor.apply();
                    MainActivity.this.solarCalendar = settings.getInt("SolarCal", 0);

                    // Finishes and restarts with the same intent. The zero transitions suppress
                    // the animations, and the new instance's onCreate reads SolarCal again.
                    MainActivity.this.finish();
                    MainActivity.this.overridePendingTransition(0, 0);
                    startActivity(MainActivity.this.getIntent());
                    MainActivity.this.overridePendingTransition(0, 0);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();

            return true;
        }
        if (id == R.id.change_lang) {
            // Only "ar", stored or the device's when none is stored, switches to English. Any other
            // value switches to Arabic. The restart below reloads every resource in the new locale,
            // and DateHelper.setGregorianInput(true) matches the state onCreate sets.
            DateHelper.setGregorianInput(true);
            final SharedPreferences settings = getSharedPreferences("general_settings", MODE_PRIVATE);
            String currentLanguage = settings.getString("language", dateHelper.deviceLanguage());
            final ImageView hijriImage = findViewById(R.id.HijriImage);

            if (currentLanguage.equals("ar")) {
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("language", "en");
                editor.apply();
                setAppLocale(this, "en");
                // The image is set just before finish(), and the restarted activity picks its
                // images again in onCreate.
                hijriImage.setImageResource(R.drawable.mew_en);
                showToast("English");

            } else {
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("language", "ar");
                editor.apply();
                setAppLocale(this, "ar");
                hijriImage.setImageResource(R.drawable.mew);
                showToast("العربية");
            }
            // The restart is needed because setAppLocale affects only resources loaded afterwards,
            // and this activity's views are already inflated.
            finish();
            overridePendingTransition(0, 0);
            startActivity(getIntent());
            overridePendingTransition(0, 0);
            return true;
        }
        if (id == R.id.action_share) {
            String ActualDate;
            final SharedPreferences settings = getSharedPreferences("general_settings", MODE_PRIVATE);
            String currentLanguage = settings.getString("language", dateHelper.deviceLanguage());
            // Only "ar", stored or the device's when none is stored, gets the Arabic text, as the
            // screen does.
            if (!currentLanguage.equals("ar")) {
                ActualDate = "Date is : \n Day: " + dateHelper.weekday() + "\n Hijri: \n" + //en
                        dateHelper.hijriDate(true) + "\n Gregorian: \n" + dateHelper.gregorianDate(true) + "\n Shamsi: \n" + dateHelper.solarDate(true) + "\n";
            } else {
                ActualDate = "التاريخ المحدد هو : \n يوم: " + dateHelper.weekday() + "\n هجري: \n" + //ar
                        dateHelper.hijriDate(true) + "\n ميلادي:  \n" + dateHelper.gregorianDate(true) + " \n شمسي: \n" + dateHelper.solarDate(true) + "\n";
            }
            // getString runs after any language change, so the footer comes from resources in the
            // current configuration's locale.
            String Footer = "\n" + getString(R.string.DateShareFooter);
            // A plain-text ACTION_SEND shown through a chooser whose title also comes from
            // resources.
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_TEXT, ActualDate + Footer);
            startActivity(Intent.createChooser(i, getResources().getString(R.string.action_share)));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The item at position 2 of menu_main, not found by id, is disabled while Hijri input is
        // active and enabled otherwise. The flag is read each time the framework prepares the
        // menu.
        MenuItem item = menu.getItem(2);
        if (!DateHelper.isGregorianInput()) {
            item.setEnabled(false);
        } else {
            item.setEnabled(true);
        }
        return true;
    }
}
