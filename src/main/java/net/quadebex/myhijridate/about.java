/*
 * Shows an about window sized to 80% of the screen width and 39% of its height, with the app's
 * version name from the PackageManager. For the stored language "ar", the version and its label
 * trade TextViews and the title aligns to END. Any other value aligns it to START.
 */
package net.quadebex.myhijridate;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class about extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width =dm.widthPixels;
        int height=dm.heightPixels;
        // Fractions of the display size, cast down. For example, 1080×1920 gives 864 by 748, since
        // 1920×0.39 is 748.8.
        getWindow().setLayout((int)(width*.8),(int) (height*.39));
        Context context = getApplicationContext();
        PackageManager manager = context.getPackageManager();
        String packageName = context.getPackageName();

        final SharedPreferences settings = getSharedPreferences("general_settings", MODE_PRIVATE);
        // Defaults to an empty string, so when nothing is stored the non-Arabic layout is used
        // even on an Arabic device, unlike MainActivity, which falls back to the device language.
        String language = settings.getString("language", "");
        String appVersion;
        try {
            PackageInfo info = manager.getPackageInfo(packageName,0);
            appVersion = info.versionName;
        } catch(PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Shown in the version view when the package lookup fails.
            appVersion = "not available";
        }

        TextView versionView = findViewById(R.id.version);
        TextView versionLabelView = findViewById(R.id.version_label);
        TextView AboutTitle = findViewById(R.id.AboutTitle);
        LinearLayout.LayoutParams aboutTitleParams = (LinearLayout.LayoutParams) AboutTitle.getLayoutParams();

        // Under "ar", versionLabelView shows the version and versionView shows the label text, the
        // reverse of the other branch.
        if (language.equals("ar")) {
            versionLabelView.setText(appVersion);
            versionView.setText(R.string.version_label);

            aboutTitleParams.gravity = Gravity.END;
        }else{
            versionView.setText(appVersion);
            versionLabelView.setText(R.string.version_label);

            aboutTitleParams.gravity = Gravity.START;
        }
        // The mutated params are set back so that the view picks up the new gravity.
        AboutTitle.setLayoutParams(aboutTitleParams);
    }
}
