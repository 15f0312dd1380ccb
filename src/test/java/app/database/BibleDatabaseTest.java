/*
 * Runs BibleDatabase against the test data the setup copies in. It covers a fresh install, an
 * upgrade that rebuilds the bless table, notes, favourites and highlights, search, random
 * blessings, commentary, subheadings and book lookups. Most tests go through openedDatabase, which
 * waits for the setup before opening. AppTest's reset deletes the file afterwards, so each test
 * starts from the same copied data.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import bible.Louis.segond.gratuit1910.AppTest;
import bible.Louis.segond.gratuit1910.Globals;
import bible.Louis.segond.gratuit1910.distinjutzb.AppPreferences;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;

public class BibleDatabaseTest extends AppTest {

    /**
     * Waits first, because the setup BibleApplication started may still be writing the file.
     */
    private BibleDatabase openedDatabase() throws InterruptedException {
        waitForSetup();
        BibleDatabase database = BibleDatabase.getInstance(app());
        database.openDatabase();
        return database;
    }

    @Test
    public void freshInstallCopiesTheDatabaseAndCountsItsBooks() throws Exception {
        waitForSetup();
        assertTrue(Globals.databaseReady);
        // A fresh install ends with isUpgraded true and bookTotal 66, the book count the setup
        // stores.
        assertTrue(AppPreferences.INSTANCE.getPreferences(app()).getBoolean("isUpgraded", false));
        assertEquals(66, AppPreferences.INSTANCE.getPreferences(app()).getInt("bookTotal", 0));
    }

    @Test
    public void existingDatabaseWithoutBlessTableGetsItFromBlessSql() throws Exception {
        waitForSetup();
        // Closes the copy made at start so the file can be altered into what an older install
        // would have.
        forgetDatabase();
        SQLiteDatabase old = SQLiteDatabase.openDatabase(DATABASE, null, SQLiteDatabase.OPEN_READWRITE);
        old.execSQL("DROP TABLE bless");
        old.close();
        // Clearing isUpgraded and the ready flag makes startSetup treat the file as an install
        // still to upgrade. commit writes synchronously before setup starts.
        AppPreferences.INSTANCE.getPreferences(app()).edit().putBoolean("isUpgraded", false).commit();
        Globals.databaseReady = false;

        BibleDatabase.getInstance(app()).startSetup();
        waitForSetup();

        assertTrue(Globals.databaseReady);
        SQLiteDatabase upgraded = SQLiteDatabase.openDatabase(DATABASE, null, SQLiteDatabase.OPEN_READONLY);
        Cursor bless = upgraded.rawQuery("SELECT book, chapter, verse FROM bless", null);
        // Four rows: the same four verses the random-blessing test expects.
        assertEquals(4, bless.getCount());
        bless.close();
        upgraded.close();
    }

    @Test
    public void notesAreSavedUpdatedReadListedAndDeleted() throws Exception {
        BibleDatabase database = openedDatabase();
        assertNull(database.getNoteText(10, 1, 2));

        // Saving on a verse that already has a note updates it: the id stays the same and the text
        // becomes the latest.
        database.saveNote(10, 1, 2, "Premier");
        int id = database.getNoteId(10, 1, 2);
        database.saveNote(10, 1, 2, "Second");
        assertEquals(id, database.getNoteId(10, 1, 2));
        // getNoteText joins text, saved date and id with "|", so index 1 is the raw stored date
        // and index 2 the id.
        String[] note = database.getNoteText(10, 1, 2).split("\\|");
        assertEquals("Second", note[0]);
        assertEquals(String.valueOf(id), note[2]);

        Cursor notes = database.getNotesCursor();
        notes.moveToFirst();
        assertEquals(2, notes.getInt(notes.getColumnIndexOrThrow("numero")));
        assertEquals("Second", notes.getString(notes.getColumnIndexOrThrow("notas")));
        // The notes cursor's date column holds formatDate's output wrapped in parentheses.
        assertEquals("(" + AppPreferences.INSTANCE.formatDate(note[1]) + ")",
                notes.getString(notes.getColumnIndexOrThrow("date")));
        assertEquals(1, count(notes));

        database.deleteNote(id);
        // After deletion getNoteId reports 0 for "no note", and the notes cursor is empty.
        assertEquals(0, database.getNoteId(10, 1, 2));
        assertEquals(0, count(database.getNotesCursor()));
    }

    @Test
    public void favouritesAndHighlightsToggle() throws Exception {
        BibleDatabase database = openedDatabase();

        // toggleVerseBis returns the new state: true when it adds the verse and false when it
        // removes it.
        assertTrue(database.toggleVerseBis("1"));
        assertTrue(database.isVerseBis("1"));
        assertEquals(1, count(database.getBisVerses()));
        assertFalse(database.toggleVerseBis("1"));
        assertEquals(0, count(database.getBisVerses()));

        assertTrue(database.toggleMark("2", 1));
        Cursor marked = database.getMarkedVerses();
        // Read without moveToFirst, so getMarkedVerses must come back already on its first row.
        assertEquals(2, marked.getInt(0));
        assertEquals(1, count(marked));
        assertFalse(database.toggleMark("2", 1));
        assertEquals(0, count(database.getMarkedVerses()));
        // Colour 2 toggles the same way on another verse. Once both are undone, nothing is marked.
        assertTrue(database.toggleMark("3", 2));
        assertFalse(database.toggleMark("3", 2));
        assertEquals(0, count(database.getMarkedVerses()));
    }

    @Test
    public void searchHighlightsLiteralHitsAndClosesAnEmptyResult() throws Exception {
        BibleDatabase database = openedDatabase();

        // Matching ignores case, and the hit is wrapped in highlight markup that keeps the text's
        // own casing.
        Cursor hits = database.searchVerses(1, 1, "LUMIèRE");
        hits.moveToFirst();
        assertEquals(2, hits.getInt(hits.getColumnIndexOrThrow("numero")));
        assertEquals("La <span style='background-color: #ffeb3b'><font color='#212121'>lumière</font></span> d'exemple brillait sur chaque ligne.",
                hits.getString(hits.getColumnIndexOrThrow("texto")));
        assertEquals(1, count(hits));

        // With no hit the method returns an already closed cursor. "d.exemple" and "(" show the
        // term is matched literally: the dot doesn't match the apostrophe, and an unbalanced
        // bracket gives no hit instead of an exception.
        assertTrue(database.searchVerses(1, 1, "absent").isClosed());
        assertTrue(database.searchVerses(1, 1, "d.exemple").isClosed());
        assertTrue(database.searchVerses(1, 1, "(").isClosed());
    }

    @Test
    public void randomBlessingsSendEveryVerseOnceBeforeAnyRepeats() throws Exception {
        BibleDatabase database = openedDatabase();
        HashSet<String> sent = new HashSet<>();
        // Four calls over a four-verse table must give four different verses, which the set
        // comparison proves.
        for (int i = 0; i < 4; i++) {
            ArrayList<String> blessing = database.getRandomBlessing();
            assertEquals(5, blessing.size());
            // Positions 3, 2 and 0 are book name, chapter and verse, giving keys such as "Jean
            // 3:2".
            sent.add(blessing.get(3) + " " + blessing.get(2) + ":" + blessing.get(0));
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("Genèse 1:1", "Psaumes 23:1", "Jean 3:2", "Romains 1:1")), sent);
    }

    @Test
    public void commentaryAndSubheading() throws Exception {
        BibleDatabase database = openedDatabase();
        // Genèse has book number 10 here, which is not its _id; getCommentary and getSubheading
        // take the number.
        assertEquals("Commentaire d'exemple sur le premier verset.", database.getCommentary(10, 1, 1));
        assertNull(database.getCommentary(10, 1, 2));
        assertEquals("Le commencement", database.getSubheading(10, 1, 1));
        assertNull(database.getSubheading(10, 1, 2));
    }

    @Test
    public void booksByNameNumberIdAndChapterCount() throws Exception {
        BibleDatabase database = openedDatabase();
        assertEquals(66, database.countBooks());
        assertEquals("Genèse", database.getBookNameByNumber(10));
        assertEquals("Jean", database.getBookNameById(43));
        // getBookNumber and getBookId convert both ways: _id 43 and number 430.
        assertEquals(430, database.getBookNumber(43));
        assertEquals(43, database.getBookId(430));
        assertEquals(2, database.getChapterCount(1));
        // queryVerse also returns a cursor already on its row; column 1 holds 3 for verse 3.
        Cursor verse = database.queryVerse(10, 1, 3);
        assertEquals(3, verse.getInt(1));
        verse.close();
    }
}
