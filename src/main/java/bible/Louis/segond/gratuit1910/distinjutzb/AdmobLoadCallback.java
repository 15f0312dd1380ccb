/*
 * Receives the result of one AdMob interstitial load request. On success it sets the global loaded
 * flag, stores the ad on the manager and attaches an AdmobAdCallback that reuses this object's
 * manager, context and ad unit id. On failure it clears the stored ad, counts the attempt, may
 * request again and logs the error.
 */
package bible.Louis.segond.gratuit1910.distinjutzb;

import android.content.Context;

import bible.Louis.segond.gratuit1910.BibleApplication;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

class AdmobLoadCallback extends InterstitialAdLoadCallback {
    final AdmobInterstitialManager manager;
    final String adUnitId;
    final Context context;

    AdmobLoadCallback(AdmobInterstitialManager manager, Context context, String adUnitId) {
        this.manager = manager;
        this.context = context;
        this.adUnitId = adUnitId;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        manager.interstitialAd = null;

        // Shared with AdmobAdCallback.onAdFailedToShowFullScreenContent: errors 1 to 3 each
        // retry, so up to four loads in total.
        BibleApplication.admobLoadAttempts++;

        // Handle the error.
        if (BibleApplication.admobLoadAttempts <= 3) {
            manager.loadInterstitial(context, adUnitId);
        }

        manager.analytics.trackEvent(context, "Admob", "Interstitial", "Failed: " + loadAdError);
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        BibleApplication.admobInterstitialLoaded = true;

        manager.interstitialAd = interstitialAd;
        // Passing this lets the show callback reach the same manager and retry with the same ad
        // unit.
        interstitialAd.setFullScreenContentCallback(new AdmobAdCallback(this));
    }
}
