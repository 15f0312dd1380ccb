/*
 * Checks the two interstitial managers and the analytics tracker against the ad and analytics
 * classes under com.google and com.facebook, which decide a load only by whether its id is empty.
 * Each manager counts its load tries in a static field of BibleApplication, retries after a
 * failure up to a fixed limit, and clears its loaded flag once a shown ad is dismissed. With the
 * useHouseAds preference on, both managers show the house_ad toast instead. Events go to both
 * loggers, whose Log lines the tests read back through ShadowLog.
 */
package bible.Louis.segond.gratuit1910.distinjutzb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import bible.Louis.segond.gratuit1910.AppTest;
import bible.Louis.segond.gratuit1910.BibleApplication;
import bible.Louis.segond.gratuit1910.MainActivity;
import bible.Louis.segond.gratuit1910.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class AdsTest extends AppTest {

    @Test
    public void admobRetriesFailedLoadsOnTheSharedCounterAndDropsAClosedAd() {
        AdmobInterstitialManager admob = AdmobInterstitialManager.INSTANCE;
        // An empty ad unit id makes every InterstitialAd.load fail. The count of 4 is therefore
        // every try the manager makes before it stops, all added to the one counter in
        // BibleApplication.
        admob.loadInterstitial(app(), "");
        assertEquals(4, BibleApplication.admobLoadAttempts);
        assertNull(admob.interstitialAd);

        // Setting up MainActivity is expected to start a new load with the app's ad unit id, and
        // that load succeeds.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(BibleApplication.admobInterstitialLoaded);
        // InterstitialAd.show calls onAdShowed and then onAdDismissed before it returns. The
        // manager must already have dropped its ad and cleared the flag when showInterstitial
        // returns.
        assertTrue(admob.showInterstitial(activity, activity));
        assertNull(admob.interstitialAd);
        assertFalse(BibleApplication.admobInterstitialLoaded);
    }

    @Test
    public void facebookStopsAfterThreeFailedLoadsAndShowsOnlyALoadedAd() {
        FacebookInterstitialManager facebook = FacebookInterstitialManager.INSTANCE;
        // Nothing is loaded yet, so showing must return false.
        assertFalse(facebook.showInterstitial(app()));

        Context noPlacement = new ContextWrapper(app()) {
            // Context.getString is final and reads through getResources, so the empty string has
            // to be injected here.
            @Override
            public Resources getResources() {
                Resources resources = super.getResources();
                return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return "";
                    }
                };
            }
        };
        facebook.loadInterstitial(noPlacement);
        // The limit is three failed tries, one fewer than AdMob's four above.
        assertEquals(3, BibleApplication.facebookLoadAttempts);
        assertFalse(facebook.showInterstitial(app()));

        // The real context gives a non-empty placement id, so this load succeeds even after the
        // earlier failures.
        facebook.loadInterstitial(app());
        assertTrue(BibleApplication.facebookInterstitialLoaded);
        assertTrue(facebook.showInterstitial(app()));
        assertFalse(BibleApplication.facebookInterstitialLoaded);
    }

    @Test
    public void houseAdsTakeThePlaceOfBoth() {
        // Set before the activity is built, so it is in force from startup.
        AppPreferences.INSTANCE.getPreferences(app()).edit().putBoolean("useHouseAds", true).apply();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(FacebookInterstitialManager.INSTANCE.showInterstitial(activity));
        assertEquals(app().getString(R.string.house_ad), ShadowToast.getTextOfLatestToast());
        AdmobInterstitialManager.INSTANCE.showInterstitial(activity, activity);
        // The second toast comes from the AdMob call. Both loaded flags are expected to stay true,
        // because no network ad was used up.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(BibleApplication.facebookInterstitialLoaded);
        assertTrue(BibleApplication.admobInterstitialLoaded);
    }

    @Test
    public void eventsAreTrackedOnlyWhileAnalyticsAreOn() {
        AnalyticsTracker.INSTANCE.trackEvent(app(), "Tool service", "Action", "Bible");
        // The space in the event name becomes an underscore for Firebase but is kept for the
        // Facebook logger, so only Firebase names are rewritten.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.startsWith("Tool_service "));
        assertTrue(ShadowLog.getLogsForTag("AppEventsLogger").get(0).msg.startsWith("Tool service "));

        AppPreferences.INSTANCE.getPreferences(app()).edit().putBoolean("analytics", false).apply();
        AnalyticsTracker.INSTANCE.trackEvent(app(), "Tool service", "Action", "Bible");
        // Each tag still has only its first line, so the second event reached neither logger.
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseAnalytics").size());
        assertEquals(1, ShadowLog.getLogsForTag("AppEventsLogger").size());
    }
}
