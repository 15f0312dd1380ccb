/*
 * Loads and shows Facebook interstitials through one shared instance. Each call to
 * loadInterstitial replaces interstitialAd with a new ad and registers a listener. The listener
 * sets or clears the global loaded flag, logs closes, clicks and errors, and reloads after an
 * error. showInterstitial shows a house ad instead when the preferences ask for one.
 */
package bible.Louis.segond.gratuit1910.distinjutzb;

import android.content.Context;

import bible.Louis.segond.gratuit1910.R;
import bible.Louis.segond.gratuit1910.BibleApplication;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public enum FacebookInterstitialManager {
    INSTANCE;

    public InterstitialAd interstitialAd;
    private final AnalyticsTracker analytics = AnalyticsTracker.INSTANCE;
    private final AppPreferences appPrefs = AppPreferences.INSTANCE;

    public void loadInterstitial(Context context) {
        // Instantiate an InterstitialAd object.
        interstitialAd = new InterstitialAd(context, context.getResources().getString(R.string.facebook_interstitial_id));

        // The listener captures context, so retries and tracked events use the same context that
        // was passed to this call.
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                analytics.trackEvent(context, "Facebook Ads", "Interstitial", "Closed");

                BibleApplication.facebookInterstitialLoaded = false;
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                BibleApplication.facebookLoadAttempts++;

                // The counter is raised first, so starting from 0 the first two errors retry and
                // the third and later ones are only logged.
                if (BibleApplication.facebookLoadAttempts < 3) {
                    loadInterstitial(context);
                }

                analytics.trackEvent(context, "Facebook Ads", "Interstitial", "Error: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                BibleApplication.facebookInterstitialLoaded = true;
            }

            @Override
            public void onAdClicked(Ad ad) {
                analytics.trackEvent(context, "Facebook Ads", "Interstitial", "Clicked");

                BibleApplication.facebookInterstitialLoaded = false;
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };

        // Load a new interstitial.
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }

    /**
     * Returns true whenever a house ad was chosen, without checking whether it appeared.
     */
    public boolean showInterstitial(Context context) {
        boolean didShow = true;

        if (appPrefs.useHouseAds(context)) {
            appPrefs.showHouseAd(context, "");
        } else {
            // Because of short-circuit evaluation, show() runs only on a non-null, loaded ad; a
            // false result from show() also counts as not shown.
            if (interstitialAd == null || !interstitialAd.isAdLoaded() || !interstitialAd.show()) {
                didShow = false;
            }
        }

        return didShow;
    }
}
