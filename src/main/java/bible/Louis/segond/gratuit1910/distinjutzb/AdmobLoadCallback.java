package bible.Louis.segond.gratuit1910.distinjutzb;

import android.content.Context;

import bible.Louis.segond.gratuit1910.BibleApplication;

import e3.k_2;

class AdmobLoadCallback extends p3.b_2 {
    final AdmobInterstitialManager manager;
    final String adUnitId;
    final Context context;

    AdmobLoadCallback(AdmobInterstitialManager manager, Context context, String adUnitId) {
        this.manager = manager;
        this.context = context;
        this.adUnitId = adUnitId;
    }

    @Override
    public void a(k_2 loadAdError) {
        manager.interstitialAd = null;

        // Shared with AdmobAdCallback.c: errors 1 to 3 each retry, so up to four loads in total.
        BibleApplication.admobLoadAttempts++;

        // Handle the error.
        if (BibleApplication.admobLoadAttempts <= 3) {
            manager.loadInterstitial(context, adUnitId);
        }

        manager.analytics.trackEvent(context, "Admob", "Interstitial", "Failed: " + loadAdError);
    }

    @Override
    public void b(p3.a_2 interstitialAd) {
        // AdmobAdCallback gets this object so it can reach the manager, context and ad unit id.
        BibleApplication.admobInterstitialLoaded = true;

        manager.interstitialAd = interstitialAd;
        interstitialAd.b(new AdmobAdCallback(this));
    }
}
