/*
 * Prints the title, the mode button's text in brackets, then the weekday, Hijri and solar lines;
 * it asserts nothing, so it fails only when startup throws or a view is missing or is not a
 * TextView.
 */
package net.quadebex.myhijridate;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app in Robolectric, its host here, and prints the screen: mvn -B -q test -Dtest=Launcher */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        System.out.println(activity.getTitle() + "\n[" + text(activity, R.id.Hijribtn) + "]\n"
                + text(activity, R.id.DayName) + "\n" + text(activity, R.id.DayHijri) + "\n" + text(activity, R.id.DayPersian));
    }

    private static CharSequence text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }
}
