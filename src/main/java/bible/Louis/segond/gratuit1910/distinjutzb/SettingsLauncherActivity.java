/*
 * Opens SettingsActivity from a notification, after applying the stored night mode and logging the
 * visit.
 */
package bible.Louis.segond.gratuit1910.distinjutzb;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;

import bible.Louis.segond.gratuit1910.BaseActivity;

public class SettingsLauncherActivity extends BaseActivity {

    int modType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // modType falls back to MODE_NIGHT_NO when nothing is stored.
        modType = preferences.getInt("modType", AppCompatDelegate.MODE_NIGHT_NO);
        AppCompatDelegate.setDefaultNightMode(modType);

        // Analytics
        AnalyticsTracker.INSTANCE.trackEvent(this, "Settings", "Open", "From notification");

        // Open Settings
        Intent i = new Intent(this, SettingsActivity.class);
        // NO_HISTORY keeps SettingsActivity off the back stack once the user leaves it.
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        startActivity(i);
    }

    @Override
    public void onBackPressed() {
        // Back finishes this launcher itself instead of using the default handling.
        finish();
    }
}
