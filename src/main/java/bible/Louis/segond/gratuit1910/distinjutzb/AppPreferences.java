/*
 * Acts as one helper over the default SharedPreferences. It offers typed reads and writes for the
 * switches other classes check, date formatting for notes, a house ad toast and the daily verse
 * cache. getDailyVerse stores eight strings under the keys dailyVerse0 to dailyVerse7. It uses
 * dailyVerse6, the day key, to tell whether today's verse is already picked. It only touches the
 * database once Globals.databaseReady is set.
 */
package bible.Louis.segond.gratuit1910.distinjutzb;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import app.database.BibleDatabase;
import bible.Louis.segond.gratuit1910.Globals;
import bible.Louis.segond.gratuit1910.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Enum with one constant, so there is one shared helper for the app's settings.
 */
public enum AppPreferences {
    INSTANCE;

    /**
     * The app's default preferences, the same file the settings screen writes.
     */
    public SharedPreferences getPreferences(Context context) {
        // Every helper here goes through this call, so all keys live in one file.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Texts are stored as they are shown in "DEFAULT", the only mode.
     */
    public String formatText(String text, String mode) {
        return text;
    }

    /**
     * Shows a date stored as yyyy-MM-dd HH:mm:ss in the device's locale.
     */
    public String formatDate(String date) {
        try {
            // Only the date part reaches the output: the time is parsed, but a MEDIUM date
            // instance drops it.
            Date parsed = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(date);
            return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(parsed);
        } catch (ParseException e) {
            // Input that doesn't match the pattern comes back unchanged instead of raising an
            // error.
            return date;
        }
    }

    public boolean useHouseAds(Context context) {
        return getPreferences(context).getBoolean("useHouseAds", false);
    }

    /**
     * The app's own ad: its string, and the given text when there is one.
     */
    public void showHouseAd(Context context, String text) {
        String ad = context.getString(R.string.house_ad);
        // Example: with empty text the toast is just the ad string; with "x" it is the ad string,
        // a line break, then "x". text must not be null.
        Toast.makeText(context, text.isEmpty() ? ad : ad + "\n" + text, Toast.LENGTH_LONG).show();
    }

    public boolean isAnalyticsEnabled(Context context) {
        // Defaults to true, so analytics stays on until the setting is turned off.
        return getPreferences(context).getBoolean("analytics", true);
    }

    public void setToolbarRunning(Context context, boolean running) {
        getPreferences(context).edit().putBoolean("toolbarRunning", running).apply();
    }

    /**
     * The settings switch and the app's start read this flag.
     */
    public void setToolbarEnabled(Context context, boolean enabled) {
        getPreferences(context).edit().putBoolean("toolbarEnabled", enabled).apply();
    }

    public boolean hasBackground(Context context) {
        return getPreferences(context).contains("background");
    }

    public boolean isBackgroundEnabled(Context context) {
        // Defaults to true, so backgrounds are on until the user turns them off.
        return getPreferences(context).getBoolean("backgrounds", true);
    }

    /**
     * The day's verse: chapter count, text, book _id, book name, verse, chapter, the day it was
     * picked and the background. A random blessing is picked once a day and kept; the list is
     * empty while none can be had.
     */
    public ArrayList<String> getDailyVerse(Context context) {
        SharedPreferences prefs = getPreferences(context);
        // Locale.US keeps the day key in ASCII digits whatever the device locale, so it still
        // matches the stored key after a locale change.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

        // Picks anew only when the stored day differs from today and setup is done. Before setup,
        // a stale day leads to an empty list rather than the old verse.
        if (!today.equals(prefs.getString("dailyVerse6", null)) && Globals.databaseReady) {
            BibleDatabase database = BibleDatabase.getInstance(context);
            if (!database.isOpen()) {
                database.openDatabase();
            }
            // numero, libro, capitulo, book name, text
            ArrayList<String> blessing = database.getRandomBlessing();
            if (!blessing.isEmpty()) {
                // Reorders the blessing into the stored layout. getChapterCount takes the libro
                // entry, which must parse as an int.
                String[] daily = {String.valueOf(database.getChapterCount(Integer.parseInt(blessing.get(1)))),
                        blessing.get(4), blessing.get(1), blessing.get(3), blessing.get(0), blessing.get(2), today,
                        String.valueOf(prefs.getInt("background", 0))};
                SharedPreferences.Editor editor = prefs.edit();
                for (int i = 0; i < daily.length; i++) {
                    editor.putString("dailyVerse" + i, daily[i]);
                }
                // apply updates the in-memory preferences at once, so the read below already sees
                // today's key in this same call.
                editor.apply();
            }
        }

        ArrayList<String> daily = new ArrayList<>();
        // Returns all eight entries or none. When no blessing could be had on a new day, the list
        // stays empty.
        if (today.equals(prefs.getString("dailyVerse6", null))) {
            for (int i = 0; i < 8; i++) {
                daily.add(prefs.getString("dailyVerse" + i, null));
            }
        }
        return daily;
    }
}
