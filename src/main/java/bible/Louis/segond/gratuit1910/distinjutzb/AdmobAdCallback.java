/*
 * Handles what happens to a loaded AdMob interstitial once it is on screen, logging clicks, closes
 * and failed shows through the manager's tracker. It reaches the manager, context and ad unit id
 * through the AdmobLoadCallback that attached it, so a failed show can start a new load with the
 * same values.
 */
package bible.Louis.segond.gratuit1910.distinjutzb;

import bible.Louis.segond.gratuit1910.BibleApplication;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class AdmobAdCallback extends FullScreenContentCallback {
    final AdmobLoadCallback loadCallback;

    AdmobAdCallback(AdmobLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdClicked() {
        loadCallback.manager.analytics.trackEvent(loadCallback.context, "Admob", "Interstitial", "Clicked");
        // A click clears the global loaded flag, so showInterstitial will not show this ad again.
        BibleApplication.admobInterstitialLoaded = false;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // With the ad dropped, showInterstitial skips it until a new load succeeds.
        loadCallback.manager.interstitialAd = null;

        loadCallback.manager.analytics.trackEvent(loadCallback.context, "Admob", "Interstitial", "Closed");

        BibleApplication.admobInterstitialLoaded = false;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        loadCallback.manager.interstitialAd = null;

        // This is the same counter the load callback raises, so failed shows and failed loads
        // share one retry budget.
        BibleApplication.admobLoadAttempts++;

        // Handle the error.
        if (BibleApplication.admobLoadAttempts <= 3) {
            loadCallback.manager.loadInterstitial(loadCallback.context, loadCallback.adUnitId);
        }

        loadCallback.manager.analytics.trackEvent(loadCallback.context, "Admob", "Interstitial", "Failed: " + adError);
    }

    @Override
    public void onAdShowedFullScreenContent() {
    }
}
