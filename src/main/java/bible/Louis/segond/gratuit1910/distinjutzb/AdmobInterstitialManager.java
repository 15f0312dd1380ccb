/*
 * Single shared holder of the current AdMob interstitial. loadInterstitial requests an ad and
 * AdmobLoadCallback stores the result in interstitialAd; showInterstitial then either shows a
 * house ad instead, or shows the stored ad when the global loaded flag is also set.
 */
package bible.Louis.segond.gratuit1910.distinjutzb;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import bible.Louis.segond.gratuit1910.BibleApplication;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public enum AdmobInterstitialManager {
    INSTANCE;

    final AnalyticsTracker analytics = AnalyticsTracker.INSTANCE;
    public InterstitialAd interstitialAd;
    private final AppPreferences appPrefs = AppPreferences.INSTANCE;
    private boolean shown;

    public void loadInterstitial(final Context context, String adId) {
        // Initialize
        AdRequest adRequest = new AdRequest.Builder().build();

        // Load the ad
        InterstitialAd.load(context, adId, adRequest, new AdmobLoadCallback(this, context, adId));
    }

    /**
     * Returns the shown field, which this method sets to true only just before it shows an AdMob
     * ad.
     */
    public synchronized boolean showInterstitial(Context context, AppCompatActivity activity) {
        if (appPrefs.useHouseAds(context)) {
            appPrefs.showHouseAd(context, "");
        } else {
            if (interstitialAd != null && BibleApplication.admobInterstitialLoaded) {
                shown = true;
                interstitialAd.show(activity);
            }
        }
        return shown;
    }
}
