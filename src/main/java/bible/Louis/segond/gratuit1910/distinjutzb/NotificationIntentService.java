/*
 * Handles taps on the toolbar notification's buttons on the IntentService worker thread. Each
 * tap's action is logged, saved under ExtraData, and then turned into an activity launch. It opens
 * BackgroundActivity when no background has been set yet and backgrounds are enabled. Otherwise it
 * opens the screen named by the action, and for Daily it adds the stored daily verse.
 */
package bible.Louis.segond.gratuit1910.distinjutzb;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import bible.Louis.segond.gratuit1910.MainActivity;
import bible.Louis.segond.gratuit1910.activities.FavoritesActivity;
import bible.Louis.segond.gratuit1910.activities.BackgroundActivity;
import bible.Louis.segond.gratuit1910.activities.VerseActivity;
import bible.Louis.segond.gratuit1910.activities.NotesActivity;

import java.util.ArrayList;

/**
 * Used to start correct activities based on button clicked on toolbar
 */

public class NotificationIntentService extends IntentService {

    private final AppPreferences appPrefs = AppPreferences.INSTANCE;
    private final AnalyticsTracker analytics = AnalyticsTracker.INSTANCE;

    public NotificationIntentService() {
        super("notificationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Context c = getApplicationContext();

        String action = null;

        // Close the notification drawer; not allowed from API 31 on
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            try {
                c.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            } catch (Exception ex) {
                // A failed broadcast is only logged, and the tap is still handled.
                analytics.trackEvent(c, "Tool service", "Close notification", "Error: " + ex);
            }
        }

        if (intent != null) {
            action = intent.getAction();
            analytics.trackEvent(c, "Toolbar", "Action", action);
        }

        // Runs even when the intent or its action is null, and then stores null under ExtraData.
        appPrefs.getPreferences(c).edit().putString("ExtraData", action).apply();

        Intent i = null;

        if (action != null) {
            // The tapped action is passed on as the Action extra instead of choosing a screen
            // here.
            if (!appPrefs.hasBackground(c) && appPrefs.isBackgroundEnabled(c)) {
                i = new Intent(c, BackgroundActivity.class);
                i.putExtra("Action", action);

            } else {
                // An action not listed below leaves i null, so no activity starts.
                switch (action) {
                    case "Random":
                        i = new Intent(c, VerseActivity.class);
                        break;
                    case "Favorites":
                        i = new Intent(c, FavoritesActivity.class);
                        break;
                    case "Notes":
                        i = new Intent(c, NotesActivity.class);
                        break;
                    case "Daily":
                        i = new Intent(c, VerseActivity.class);
                        // A non-empty list must have at least eight entries, which are read by
                        // index into the extras below, with index 6 unused. A non-integer at index
                        // 0, 2, 4, 5 or 7 throws NumberFormatException.
                        ArrayList<String> params = appPrefs.getDailyVerse(c);

                        // An empty list still opens VerseActivity, just without the daily extras.
                        if (params.size() > 0) {
                            int chapQuant = Integer.parseInt(params.get(0));
                            String v_text = params.get(1);
                            int b_id = Integer.parseInt(params.get(2));
                            String b_name = params.get(3);
                            int v_number = Integer.parseInt(params.get(4));
                            int c_number = Integer.parseInt(params.get(5));
                            int imgBg = Integer.parseInt(params.get(7));

                            i.putExtra("ChapQuant", chapQuant);
                            i.putExtra("v_text", v_text);
                            i.putExtra("b_name", b_name);
                            i.putExtra("v_number", v_number);
                            i.putExtra("c_number", c_number);
                            i.putExtra("b_id", b_id);
                            i.putExtra("imgBg", imgBg);
                            i.putExtra("from", "daily");
                        }
                        break;
                    case "Bible":
                        i = new Intent(c, MainActivity.class);
                        break;
                    case "Settings":
                        i = new Intent(c, SettingsActivity.class);
                        break;
                }
            }

            if (i != null) {
                // NEW_TASK is needed to start an activity from a service context; CLEAR_TOP brings
                // an existing instance of the target forward and closes the activities above it.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        }
    }
}
