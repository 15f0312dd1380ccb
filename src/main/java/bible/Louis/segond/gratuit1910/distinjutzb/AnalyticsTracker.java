/*
 * Sends events to Firebase Analytics and to the Facebook app events logger. Each backend is used
 * only after its init method has set it; until then the null checks skip calls for that backend.
 */
package bible.Louis.segond.gratuit1910.distinjutzb;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

public enum AnalyticsTracker {
    INSTANCE;
    private static AppEventsLogger facebookLogger;
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Logs a Firebase screen_view without checking the analytics preference, unlike trackEvent.
     */
    public void trackScreen(Activity activity, String screenName) {
        if (firebaseAnalytics!=null) {
            Bundle params = new Bundle();
            params.putString("screen_name", screenName);
            params.putString("screen_class", activity.getLocalClassName());
            firebaseAnalytics.logEvent("screen_view", params);
        }
    }

    public void trackEvent(Context context, String screenName, String action, String label) {
        if (AppPreferences.INSTANCE.isAnalyticsEnabled(context)) {
            if (firebaseAnalytics != null) {
                Bundle params = new Bundle();
                params.putString("Action", action);
                params.putString("Label", label);
                // Spaces become underscores, so "Facebook Ads" is logged as "Facebook_Ads".
                firebaseAnalytics.logEvent(screenName.replaceAll(" ", "_"), params);
            }

            if (facebookLogger!=null) {
                Bundle params = new Bundle();
                // Facebook gets the action as the parameter key and the label as its value, under
                // the unchanged screen name.
                params.putString(action, label);
                facebookLogger.logEvent(screenName, params);
            }
        }
    }

    public void initFirebase(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public void initFacebook(Context context) {
        facebookLogger = AppEventsLogger.newLogger(context);
    }
}
