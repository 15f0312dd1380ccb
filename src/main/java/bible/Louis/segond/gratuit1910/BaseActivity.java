/*
 * Gives every screen three shared services: onCreate loads the default preferences into the field
 * subclasses read, and onResume reports the screen to analytics under the concrete class's simple
 * name. whenReady defers work until the database setup sets Globals.databaseReady. showVerses
 * builds on whenReady: it puts an empty ListView up at once, then fills it from a content query
 * once the database can be read. Subclasses must call super.onCreate before touching preferences.
 */
package bible.Louis.segond.gratuit1910;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.database.BibleDatabase;
import bible.Louis.segond.gratuit1910.distinjutzb.AnalyticsTracker;
import bible.Louis.segond.gratuit1910.distinjutzb.AppPreferences;

import java.util.ArrayList;

public class BaseActivity extends AppCompatActivity {

    protected SharedPreferences preferences;
    /**
     * Bound to the main looper, so the retries in whenReady, and the list filling they lead to,
     * run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = AppPreferences.INSTANCE.getPreferences(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.INSTANCE.trackScreen(this, getClass().getSimpleName());
    }

    /**
     * Runs the job once the database setup has marked the database ready.
     */
    protected void whenReady(final Runnable job) {
        if (Globals.databaseReady) {
            job.run();
        } else {
            // Polls every 100 ms with no limit. Each pass either runs the job or posts one more
            // retry, so the job runs once, in the first pass after setup is done.
            handler.postDelayed(() -> whenReady(job), 100);
        }
    }

    /**
     * Lists the verses that a BibleProvider URI gives, each with its reference, and with its note
     * and date where the cursor has them.
     */
    protected void showVerses(final Uri uri) {
        final ListView list = new ListView(this);
        setContentView(list);
        whenReady(() -> {
            BibleDatabase database = BibleDatabase.getInstance(this);
            ArrayList<String> rows = new ArrayList<>();
            Cursor c = getContentResolver().query(uri, null, null, null, null);
            // getColumnIndex gives -1 when the cursor has no "notas" column, so the note and date
            // line is appended only for cursors that carry notes.
            int notes = c.getColumnIndex("notas");

            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                String row = database.getBookNameById(c.getInt(c.getColumnIndexOrThrow("libro")))
                        + " " + c.getInt(c.getColumnIndexOrThrow("capitulo"))
                        + ":" + c.getInt(c.getColumnIndexOrThrow("numero"))
                        + "\n" + c.getString(c.getColumnIndexOrThrow("texto"));
                if (notes >= 0) {
                    // Whenever "notas" is present, a "date" column must be too, since
                    // getColumnIndexOrThrow throws without it.
                    row += "\n" + c.getString(notes) + " " + c.getString(c.getColumnIndexOrThrow("date"));
                }
                rows.add(row);
            }
            c.close();
            list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        });
    }
}
