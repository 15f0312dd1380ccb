/*
 * Drives MainActivity under Robolectric: browsing from books down to a chapter's verses and back
 * out, and the ad and analytics calls made along the way. The list is read as the first child of
 * the content view, the ListView the activity sets.
 */
package bible.Louis.segond.gratuit1910;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;

import bible.Louis.segond.gratuit1910.distinjutzb.FacebookInterstitialManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class MainActivityTest extends AppTest {

    private static ListView list(MainActivity activity) {
        return (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void goesFromBooksToChaptersToVersesAndBack() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Before setup ends the list has no adapter, since show waits on whenReady.
        assertNull(list(activity).getAdapter());
        waitForSetup();
        ListView list = list(activity);
        assertEquals(66, list.getCount());
        assertEquals("Genèse", list.getItemAtPosition(0));

        // Position 0 is Genèse; the click opens its chapter list, where row 1 reads "Chapitre 2".
        list.performItemClick(null, 0, 0);
        assertEquals("Genèse", activity.getTitle());
        assertEquals("Chapitre 2", list.getItemAtPosition(1));

        // Opening chapter 1 lists its three verses; row 1 is verse 2 with its number prefixed.
        list.performItemClick(null, 0, 0);
        assertEquals(3, list.getCount());
        assertEquals("2 La lumière d'exemple brillait sur chaque ligne.", list.getItemAtPosition(1));

        // Back clears chapter, then book. The third back, on the book list, goes to the system and
        // finishes.
        activity.onBackPressed();
        assertEquals(2, list.getCount());
        activity.onBackPressed();
        assertEquals(66, list.getCount());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadsBothInterstitialsAndShowsFacebooksOnOpeningAChapter() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(BibleApplication.admobInterstitialLoaded);
        assertTrue(BibleApplication.facebookInterstitialLoaded);
        // BaseActivity's onResume logs the screen under the FirebaseAnalytics tag with the class
        // name.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.contains("MainActivity"));
        waitForSetup();

        list(activity).performItemClick(null, 0, 0);
        assertTrue(FacebookInterstitialManager.INSTANCE.interstitialAd.isAdLoaded());
        // This click opens a chapter, and Facebook's interstitial is shown, leaving one
        // FacebookAds log entry; AdMob's stays loaded because it is never shown.
        list(activity).performItemClick(null, 0, 0);
        assertEquals(1, ShadowLog.getLogsForTag("FacebookAds").size());
        assertTrue(BibleApplication.admobInterstitialLoaded);
    }
}
