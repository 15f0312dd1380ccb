/*
 * Exercises the notification toolbar. ToolbarService posts a foreground notification with six
 * buttons, and each button sends an action string to NotificationIntentService, which opens the
 * matching screen. When no background has been chosen, that service opens BackgroundActivity
 * first, which saves a choice and passes the action back on. Daily takes a verse from
 * AppPreferences.getDailyVerse and opens VerseActivity with it. The tests also check the
 * toolbarRunning and toolbarEnabled flags and the list screens fed from BibleDatabase.
 */
package bible.Louis.segond.gratuit1910.distinjutzb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.database.BibleDatabase;
import bible.Louis.segond.gratuit1910.AppTest;
import bible.Louis.segond.gratuit1910.BaseActivity;
import bible.Louis.segond.gratuit1910.MainActivity;
import bible.Louis.segond.gratuit1910.Globals;
import bible.Louis.segond.gratuit1910.R;
import bible.Louis.segond.gratuit1910.activities.BackgroundActivity;
import bible.Louis.segond.gratuit1910.activities.FavoritesActivity;
import bible.Louis.segond.gratuit1910.activities.NotesActivity;
import bible.Louis.segond.gratuit1910.activities.VerseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;

public class ToolbarTest extends AppTest {

    private Intent press(String action) {
        // Runs one action straight through onHandleIntent, without the notification, and returns
        // the activity that call started.
        NotificationIntentService service = Robolectric.buildService(NotificationIntentService.class).create().get();
        service.onHandleIntent(new Intent().setAction(action));
        return shadowOf(app()).getNextStartedActivity();
    }

    private static View content(BaseActivity activity) {
        // The content frame's first child is the root view each activity set as its content.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void servicePostsTheSixButtonsAndSetsTheFlags() {
        SharedPreferences preferences = AppPreferences.INSTANCE.getPreferences(app());
        // create() alone is expected to set toolbarRunning and stop CompanionService.
        ServiceController<ToolbarService> controller = Robolectric.buildService(ToolbarService.class).create();
        assertTrue(preferences.getBoolean("toolbarRunning", false));
        assertEquals(CompanionService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());

        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        // Inflates the notification's RemoteViews into real views, so the buttons can be clicked.
        View toolbar = notification.contentView.apply(app(), new FrameLayout(app()));
        int[] buttons = {R.id.toolbar_bible, R.id.toolbar_favorites, R.id.toolbar_notes, R.id.toolbar_daily,
                R.id.toolbar_random, R.id.toolbar_settings};
        String[] actions = {"Bible", "Favorites", "Notes", "Daily", "Random", "Settings"};
        // Clears earlier starts, so each click's intent is the next one in the queue.
        shadowOf(app()).clearStartedServices();
        for (int i = 0; i < buttons.length; i++) {
            TextView button = toolbar.findViewById(buttons[i]);
            assertFalse(button.getText().toString().isEmpty());
            button.performClick();
            // Buttons and actions pair up by index, so each click must send the action at the same
            // position.
            assertEquals(actions[i], shadowOf(app()).getNextStartedService().getAction());
        }

        // onDestroy clears toolbarRunning. onTaskRemoved then clears toolbarEnabled, and the
        // service is expected to stop itself.
        controller.destroy();
        assertFalse(preferences.getBoolean("toolbarRunning", true));
        controller.get().onTaskRemoved(null);
        assertFalse(preferences.getBoolean("toolbarEnabled", true));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void buttonsOpenTheirScreensAndDailyTheDaysVerse() throws Exception {
        // With a background stored, each press goes straight to its screen instead of
        // BackgroundActivity. The value 2 comes back later as the imgBg extra.
        AppPreferences.INSTANCE.getPreferences(app()).edit().putInt("background", 2).apply();
        assertEquals(MainActivity.class.getName(), press("Bible").getComponent().getClassName());
        assertEquals(FavoritesActivity.class.getName(), press("Favorites").getComponent().getClassName());
        assertEquals(NotesActivity.class.getName(), press("Notes").getComponent().getClassName());
        assertEquals(VerseActivity.class.getName(), press("Random").getComponent().getClassName());
        assertEquals(SettingsActivity.class.getName(), press("Settings").getComponent().getClassName());

        // No blessing while the database is not ready: Daily opens like Random.
        waitForSetup();
        Globals.databaseReady = false;
        assertTrue(AppPreferences.INSTANCE.getDailyVerse(app()).isEmpty());
        assertFalse(press("Daily").hasExtra("from"));
        // Restored, so the rest of the test sees a ready database.
        Globals.databaseReady = true;

        Intent daily = press("Daily");
        assertEquals(VerseActivity.class.getName(), daily.getComponent().getClassName());
        ArrayList<String> verse = AppPreferences.INSTANCE.getDailyVerse(app());
        // A second call returns the same list, so the day's verse is kept, not drawn again.
        assertEquals(verse, AppPreferences.INSTANCE.getDailyVerse(app()));
        // The list is read by index: 1 is the text, 3 the book name, 5 the chapter and 4 the
        // verse, giving a reference such as "Jean 3:2".
        String reference = verse.get(3) + " " + verse.get(5) + ":" + verse.get(4);
        assertTrue(Arrays.asList("Genèse 1:1", "Psaumes 23:1", "Jean 3:2", "Romains 1:1").contains(reference));
        assertTrue(verse.get(1).contains("exemple"));
        assertEquals(verse.get(1), daily.getStringExtra("v_text"));
        assertEquals(verse.get(3), daily.getStringExtra("b_name"));
        assertEquals(2, daily.getIntExtra("imgBg", 0));

        VerseActivity activity = Robolectric.buildActivity(VerseActivity.class, daily).setup().get();
        TextView text = (TextView) ((ViewGroup) content(activity)).getChildAt(0);
        // VerseActivity shows the text, a blank line, then the reference.
        assertEquals(verse.get(1) + "\n\n" + reference, text.getText().toString());
    }

    @Test
    public void backgroundChooserComesFirstThenCarriesTheActionOn() {
        // No background is set in this test, so the press goes to BackgroundActivity and carries
        // the original action in the Action extra.
        Intent chooser = press("Favorites");
        assertEquals(BackgroundActivity.class.getName(), chooser.getComponent().getClassName());
        assertEquals("Favorites", chooser.getStringExtra("Action"));

        BackgroundActivity activity = Robolectric.buildActivity(BackgroundActivity.class, chooser).setup().get();
        ((ViewGroup) content(activity)).getChildAt(1).performClick();
        assertTrue(AppPreferences.INSTANCE.hasBackground(app()));
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(app()).getNextStartedService();
        // Other services may start first, so the loop skips ahead to the NotificationIntentService
        // intent.
        while (!next.getComponent().getClassName().equals(NotificationIntentService.class.getName())) {
            next = shadowOf(app()).getNextStartedService();
        }
        // Replaying that action now opens FavoritesActivity directly, because a background is
        // stored.
        assertEquals(FavoritesActivity.class.getName(), press(next.getAction()).getComponent().getClassName());
    }

    @Test
    public void screensShowFavouritesNotesAndARandomVerse() throws Exception {
        waitForSetup();
        BibleDatabase database = BibleDatabase.getInstance(app());
        database.openDatabase();
        database.toggleVerseBis("9");
        database.saveNote(430, 3, 1, "Ma note");

        ListView favorites = (ListView) content(Robolectric.buildActivity(FavoritesActivity.class).setup().get());
        // waitForSetup runs again after each screen is built, so any loading that screen started
        // has finished before its items are read.
        waitForSetup();
        // Each favourite item is one string: the reference, a newline, then the verse text.
        assertEquals("Romains 1:1\nLettre d'exemple adressée à tous les lecteurs.", favorites.getItemAtPosition(0));

        ListView notes = (ListView) content(Robolectric.buildActivity(NotesActivity.class).setup().get());
        waitForSetup();
        assertTrue(((String) notes.getItemAtPosition(0)).startsWith("Jean 3:1\nUn verset d'exemple de l'évangile"));
        // A note item adds the note text on its own line, followed by a part in parentheses.
        assertTrue(((String) notes.getItemAtPosition(0)).contains("\nMa note ("));

        VerseActivity random = Robolectric.buildActivity(VerseActivity.class).setup().get();
        waitForSetup();
        TextView text = (TextView) ((ViewGroup) content(random)).getChildAt(0);
        // Without extras, VerseActivity shows a verse of its own choosing, so only a word found in
        // the test verses is checked.
        assertTrue(text.getText().toString().contains("d'exemple"));
    }
}
