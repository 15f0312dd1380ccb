package p3;

import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for AdMob's interstitial ad (the AdMob SDK is not served here). It shows nothing:
 * a load succeeds for a non-empty ad unit id and fails with "invalid request" for an empty one;
 * showing reports shown, then dismissed.
 */
public class a_2 {
    private e3.j_2 callback;

    public static void a(Context context, String adUnitId, e3.e_2 request, b_2 loadCallback) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            loadCallback.a(new e3.k_2(1, "Invalid request: no ad unit id"));
        } else {
            loadCallback.b(new a_2());
        }
    }

    public void b(e3.j_2 callback) {
        this.callback = callback;
    }

    public void d(AppCompatActivity activity) {
        Log.i("AdMob", "Interstitial shown over " + activity.getLocalClassName());
        if (callback != null) {
            callback.e();
            callback.b();
        }
    }
}
