package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Facebook's app-events logger (its server can't be had here): h() makes one,
 * g() writes the event to the Android log.
 */
public class g_2 {

    public static g_2 h(Context context) {
        return new g_2();
    }

    public void g(String eventName, Bundle parameters) {
        Log.i("AppEventsLogger", eventName + " " + parameters);
    }
}
