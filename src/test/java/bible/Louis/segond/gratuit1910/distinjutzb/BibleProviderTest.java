/*
 * Queries the app's content provider through the ContentResolver, one URI path per table or view.
 * It checks the row counts against the test database once setup has finished, both before and
 * after rows are written through BibleDatabase.
 */
package bible.Louis.segond.gratuit1910.distinjutzb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.net.Uri;

import app.database.BibleDatabase;
import bible.Louis.segond.gratuit1910.AppTest;

import org.junit.Test;

public class BibleProviderTest extends AppTest {

    /**
     * Builds the URI under the provider's authority and hands the cursor to the inherited count
     * overload.
     */
    private int count(String path, String selection, String sortOrder) {
        return count(app().getContentResolver().query(Uri.parse("content://bible.Louis.segond.gratuit1910/" + path),
                null, selection, null, sortOrder));
    }

    @Test
    public void answersEachUriThroughTheContentResolver() throws Exception {
        // The counts below need the database that setup prepares.
        waitForSetup();
        assertEquals(66, count("books", null, null));
        assertEquals(39, count("books_old", null, null));
        assertEquals(27, count("books_new", null, null));
        // book _id in sortOrder, chapter in selection
        assertEquals(2, count("chaps", null, "1"));
        assertEquals(3, count("vers", "1", "1"));

        BibleDatabase database = BibleDatabase.getInstance(app());
        database.toggleVerseBis("4");
        // Two marked verses should give two rows in high, one toggled verse one row in favs, and
        // one saved note one row in nots.
        database.toggleMark("5", 1);
        database.toggleMark("6", 1);
        database.saveNote(10, 1, 1, "Note");
        assertEquals(1, count("favs", null, null));
        assertEquals(2, count("high", null, null));
        assertEquals(1, count("nots", null, null));

        ContentResolver resolver = app().getContentResolver();
        // An unknown path must give null, not an empty cursor.
        assertNull(resolver.query(Uri.parse("content://bible.Louis.segond.gratuit1910/other"), null, null, null, null));
    }
}
