/*
 * Read-only content provider that maps eight URI paths to query methods on BibleDatabase; insert,
 * update, delete and getType do nothing and return null or 0. query matches the URI to a code,
 * opens the database if it is closed, and returns the cursor for that code, or null for a missing
 * database. The books_old and books_new paths split the book list at lastOldTestamentBook, which
 * query reloads from a string resource on every call.
 */
package bible.Louis.segond.gratuit1910.distinjutzb;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import app.database.BibleDatabase;
import bible.Louis.segond.gratuit1910.R;
import bible.Louis.segond.gratuit1910.BibleApplication;

/**
 * Content provider backed by the Bible database
 */

public class BibleProvider extends ContentProvider {
    /**
     * These URIs use the same authority and paths that the constructor registers with uriMatcher.
     */
    public final Uri booksUri = Uri.parse("content://bible.Louis.segond.gratuit1910/books");
    public final Uri chaptersUri = Uri.parse("content://bible.Louis.segond.gratuit1910/chaps");
    public final Uri versesUri = Uri.parse("content://bible.Louis.segond.gratuit1910/vers");
    public final Uri favoritesUri = Uri.parse("content://bible.Louis.segond.gratuit1910/favs");
    public final Uri notesUri = Uri.parse("content://bible.Louis.segond.gratuit1910/nots");
    public final Uri highlightsUri = Uri.parse("content://bible.Louis.segond.gratuit1910/high");
    public final Uri booksOldUri = Uri.parse("content://bible.Louis.segond.gratuit1910/books_old");
    public final Uri booksNewUri = Uri.parse("content://bible.Louis.segond.gratuit1910/books_new");

    /**
     * Static, so every instance and any other class reading it sees the value from the latest
     * query.
     */
    public static int lastOldTestamentBook;

    private final UriMatcher uriMatcher;
    private static BibleProvider instance = null;

    BibleDatabase database;

    public BibleProvider() {
        // Unknown URIs match NO_MATCH, fall through the switch in query, and return null.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("bible.Louis.segond.gratuit1910", "books", 1);
        uriMatcher.addURI("bible.Louis.segond.gratuit1910", "chaps", 2);
        uriMatcher.addURI("bible.Louis.segond.gratuit1910", "vers", 3);
        uriMatcher.addURI("bible.Louis.segond.gratuit1910", "favs", 4);
        uriMatcher.addURI("bible.Louis.segond.gratuit1910", "nots", 5);
        // The codes serve only as switch labels in query, so high can take 8 after books_new's 7
        // without affecting matching.
        uriMatcher.addURI("bible.Louis.segond.gratuit1910", "high", 8);
        uriMatcher.addURI("bible.Louis.segond.gratuit1910", "books_old", 6);
        uriMatcher.addURI("bible.Louis.segond.gratuit1910", "books_new", 7);
    }

    /**
     * The object built here comes from the constructor alone, so its database stays null until
     * onCreate runs on it, and until then query on it returns null.
     */
    public static synchronized BibleProvider getInstance(){
        if(instance == null){
            instance = new BibleProvider();
        }

        return instance;
    }
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        return null;
    }

    @Override
    public boolean onCreate() {
        database = BibleDatabase.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        int uriType = uriMatcher.match(uri);
        Cursor c = null;
        // Parsed on every call before the switch; a non-numeric resource value throws
        // NumberFormatException here.
        lastOldTestamentBook = Integer.parseInt(BibleApplication.getInstance().getString(R.string.old_testament_last_book));
        if (database != null && !database.isOpen()) {
            database.openDatabase();
        }

        if (database != null){
            switch (uriType) {
                case 1:
                    c = database.getBooksInRange(0,100);
                    break;
                case 2:
                    // This path passes its integer argument in sortOrder, so sortOrder must hold a
                    // number.
                    c = database.getChapters(Integer.parseInt(sortOrder));
                    break;
                case 3:
                    // Both integers arrive in text parameters, sortOrder first and then selection;
                    // if either is null or non-numeric, NumberFormatException is thrown.
                    c = database.getChapterVerses(Integer.parseInt(sortOrder), Integer.parseInt(selection));
                    break;
                case 4:
                    // favs
                    c = database.getBisVerses();
                    break;
                case 5:
                    c = database.getNotesCursor();
                    break;
                case 6:
                    // If the resource held 39, the old and new paths would call getBooksInRange(0,
                    // 39) and getBooksInRange(40, 100).
                    c = database.getBooksInRange(0, lastOldTestamentBook);
                    break;
                case 7:
                    c = database.getBooksInRange(lastOldTestamentBook + 1, 100);
                    break;
                case 8:
                    // highlights
                    c = database.getMarkedVerses();
                    break;
            }
        }

        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }
}
