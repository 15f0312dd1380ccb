package bible.Louis.segond.gratuit1910.distinjutzb;

import android.content.Context;

import bible.Louis.segond.gratuit1910.BibleApplication;

public enum AdmobInterstitialManager {
    INSTANCE;

    final AnalyticsTracker analytics = AnalyticsTracker.INSTANCE;
    public p3.a_2 interstitialAd;
    private final AppPreferences appPrefs = AppPreferences.INSTANCE;
    private boolean shown;

    /**
     * Failures retry through AdmobLoadCallback with the same ad unit id.
     */
    public void loadInterstitial(final Context context, String adId) {
        // Initialize
        e3.e_2 adRequest = new e3.e_2.a_2().c();

        // Load the ad
        p3.a_2.a(context, adId, adRequest, new AdmobLoadCallback(this, context, adId));
    }

    /**
     * Returns the shown field, which this class only ever sets to true; with house ads it returns
     * whatever it held before.
     */
    public synchronized boolean showInterstitial(Context context, androidx.appcompat.app.AppCompatActivity adCompletelyClosedCallback) {
        if (appPrefs.useHouseAds(context)) {
            appPrefs.showHouseAd(context, "");
        } else {
            // Needs both a stored ad and the global loaded flag.
            if (interstitialAd != null && BibleApplication.admobInterstitialLoaded) {
                shown = true;
                interstitialAd.d(adCompletelyClosedCallback);
            }
        }
        return shown;
    }
}
