/*
 * Does the process-wide start-up. It keeps the instance for getInstance and starts Firebase and
 * Facebook tracking. It applies the stored night mode before any activity draws and starts the
 * database setup that later marks Globals ready. It starts the toolbar foreground service unless
 * the user has switched it off. The static ad flags and counters live here so the ad managers and
 * their callbacks share one copy.
 */
package bible.Louis.segond.gratuit1910;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import app.database.BibleDatabase;
import bible.Louis.segond.gratuit1910.distinjutzb.AnalyticsTracker;
import bible.Louis.segond.gratuit1910.distinjutzb.AppPreferences;
import bible.Louis.segond.gratuit1910.distinjutzb.ToolbarService;

public class BibleApplication extends Application {

    // Shared by the ad managers and their callbacks.
    public static boolean admobInterstitialLoaded;
    public static int admobLoadAttempts;
    public static boolean facebookInterstitialLoaded;
    public static int facebookLoadAttempts;

    private static BibleApplication instance;

    public static BibleApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        AnalyticsTracker.INSTANCE.initFirebase(this);
        AnalyticsTracker.INSTANCE.initFacebook(this);

        SharedPreferences preferences = AppPreferences.INSTANCE.getPreferences(this);
        // Falls back to MODE_NIGHT_NO until SettingsFragment has stored a choice under this key.
        AppCompatDelegate.setDefaultNightMode(preferences.getInt("modType", AppCompatDelegate.MODE_NIGHT_NO));

        BibleDatabase.getInstance(this).startSetup();

        if (preferences.getBoolean("toolbarEnabled", true)) {
            ContextCompat.startForegroundService(this, new Intent(this, ToolbarService.class));
        }
    }
}
