/*
 * Base for the Robolectric tests. app() gives the BibleApplication that Robolectric built from the
 * manifest. waitForSetup drives the paused main looper while the database setup runs. reset undoes
 * what a test changed: the database instance, Globals, the ad statics and the database files.
 */
package bible.Louis.segond.gratuit1910;

import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import app.database.BibleDatabase;
import bible.Louis.segond.gratuit1910.distinjutzb.AdmobInterstitialManager;
import bible.Louis.segond.gratuit1910.distinjutzb.FacebookInterstitialManager;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Each test starts as a fresh install: the app's statics and its database file are reset after
 * each test, since Robolectric keeps statics and the working directory between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * A relative path, so it resolves against the working directory. deleteDatabase and the tests
     * that open the file directly both use it.
     */
    public static final String DATABASE = "data/data/bible.Louis.segond.gratuit1910/databases/bible.db";

    protected BibleApplication app() {
        return (BibleApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Lets the setup that BibleApplication started finish, then the screens' delayed work run.
     */
    public static void waitForSetup() throws InterruptedException {
        // Allows up to 500 rounds of a 10 ms sleep, about five seconds of real time. Each round
        // advances the paused main looper 100 ms so posted work, such as whenReady retries, runs.
        // It returns even if setup never finished, and callers assert databaseReady where it
        // matters.
        for (int i = 0; i < 500 && !Globals.databaseReady; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // A final 200 ms of looper time lets a whenReady retry posted 100 ms ahead fire after the
        // flag is set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    protected static int count(Cursor c) {
        int count = c.getCount();
        c.close();
        return count;
    }

    /**
     * Closes the database and drops its instance, as a new process would find it.
     */
    protected void forgetDatabase() throws Exception {
        BibleDatabase.getInstance(app()).close();
        // Clears the static singleton field by reflection so the next getInstance builds a new
        // object.
        Field instance = BibleDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void reset() throws Exception {
        waitForSetup();
        // The database is closed before its files are deleted below, and setup is waited out first
        // so it isn't still writing.
        forgetDatabase();
        Globals.databaseReady = false;
        Globals.blessRetryCount = 0;
        BibleApplication.admobInterstitialLoaded = false;
        BibleApplication.admobLoadAttempts = 0;
        BibleApplication.facebookInterstitialLoaded = false;
        BibleApplication.facebookLoadAttempts = 0;
        AdmobInterstitialManager.INSTANCE.interstitialAd = null;
        FacebookInterstitialManager.INSTANCE.interstitialAd = null;
        deleteDatabase();
    }

    public static void deleteDatabase() {
        // The -wal, -shm and -journal companions go too, so the next setup finds no trace of the
        // last test.
        for (String end : new String[]{"", "-wal", "-shm", "-journal"}) {
            new File(DATABASE + end).delete();
        }
    }
}
