/*
 * Wraps one SQLite file shipped in the app's assets. On first run it is copied into the app's
 * databases directory; on later runs a "bless" table is added from a bundled SQL script. After
 * that the class answers reads and writes about books, chapters, verses, notes, marks, subheadings
 * and blessings. Callers get the shared instance from getInstance, call startSetup, and then use
 * the db field, which openDatabase fills and release closes through a shared counter. Several
 * lookups cache their answers in SharedPreferences under per-key prefixes, and text read from the
 * database passes through AppPreferences.formatText with the mode held in Globals.textMode.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

import androidx.core.content.ContextCompat;

import bible.Louis.segond.gratuit1910.Globals;
import bible.Louis.segond.gratuit1910.R;
import bible.Louis.segond.gratuit1910.distinjutzb.AnalyticsTracker;
import bible.Louis.segond.gratuit1910.distinjutzb.AppPreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

/**
 * The helper's own create and upgrade callbacks do nothing, and the db field is opened directly by
 * openDatabase at a fixed path. The schema therefore comes entirely from the asset file and from
 * upgradeBlessTable, not from SQLiteOpenHelper.
 */
public class BibleDatabase extends SQLiteOpenHelper {

    /**
     * Shared singletons used for preferences, text and date formatting, and event logging on
     * errors.
     */
    private final AppPreferences textHelper = AppPreferences.INSTANCE;
    private final AnalyticsTracker logger = AnalyticsTracker.INSTANCE;
    /**
     * Created on the first getInstance call and kept in this static field, together with the
     * context passed on that call.
     */
    private static BibleDatabase instance;
    private Context context;
    private SharedPreferences prefs;
    /**
     * The one connection used by every query method. It is null until openDatabase succeeds and is
     * closed when release brings openCount to zero or when close runs.
     */
    private SQLiteDatabase db;
    /**
     * Mirrors the "isUpgraded" preference. It is read here, refreshed by upgradeBlessTable and
     * getRandomBlessing, and startSetup uses it to decide whether background setup can be skipped.
     */
    private boolean upgraded;
    /**
     * Counts openDatabase calls that have not yet been matched by release.
     */
    private AtomicInteger openCount = new AtomicInteger();

    public BibleDatabase(Context context) {
        super(context, "bible.db", null, 1);
        this.context = context;
        this.prefs = textHelper.getPreferences(context);
        this.upgraded = prefs.getBoolean("isUpgraded", false);
        // Read once per instance with "DEFAULT" as the fallback; every formatText call below
        // passes this mode.
        Globals.textMode = prefs.getString("kavaienLabile", "DEFAULT");

        File dbFile = context.getDatabasePath("bible.db");
        if (dbFile != null) {
            String.valueOf(dbFile);
        }
    }

    /**
     * The copied asset already holds the tables, so there is nothing to create here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // No-op for pre-populated DB
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No-op
    }



    /**
     * Synchronized so that two first calls racing on different threads still build only one
     * instance. Once the instance exists, the context argument of later calls is ignored.
     */
    public static synchronized BibleDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new BibleDatabase(context);
        }
        return instance;
    }





    /**
     * Streams the bundled asset in 1 KB chunks to a fixed path under the app's databases
     * directory; FileOutputStream truncates any file already there. An IOException is logged and
     * rethrown as an Error, which ends the background setup task.
     */
    private void copyDatabaseFromAssets() {
        InputStream assetsDB;
        try {
            assetsDB = context.getAssets().open("bible.db");
            OutputStream dbOut = new FileOutputStream("data/data/bible.Louis.segond.gratuit1910/databases/bible.db");

            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the asset, which ends the loop.
            while ((length = assetsDB.read(buffer)) > 0) {
                dbOut.write(buffer, 0, length);
            }

            dbOut.flush();
            dbOut.close();
            assetsDB.close();
        } catch (IOException e) {
            logger.trackEvent(context, "DB Helper", "Copy db file", "Error: " + e);
            throw new Error("Problem copying database from resource file: " + e.getMessage());
        }
    }


    /**
     * Decodes the whole stream as UTF-8 into one String, 2048 chars at a time. The stream is
     * closed in the finally block even when decoding throws.
     */
    private static String readStream(InputStream stream) throws IOException {
        StringWriter writer = new StringWriter();
        char[] buffer = new char[2048];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            int chars;
            while ((chars = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, chars);
            }
        } finally {
            stream.close();
        }
        return writer.toString();
    }
    /**
     * Does anything only while "isUpgraded" is false. It creates the bless table if missing, then
     * runs bless.sql line by line inside one transaction, so each line of the script must be a
     * complete SQL statement. The finally block commits, ends the transaction, releases the
     * connection and sets the flag, so the flag is set even when an IOException was caught.
     */
    private void upgradeBlessTable() {
        InputStream inputStream;
        upgraded = prefs.getBoolean("isUpgraded", false);
        if (!upgraded) {
            try {
                // Matched by the release call in the finally block below.
                openDatabase();
                // A non-exclusive transaction lets other connections keep reading under the WAL
                // mode that openDatabase sets.
                db.beginTransactionNonExclusive();
                db.execSQL("CREATE TABLE IF NOT EXISTS bless " +
                        "(id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE, " +
                        "book int(11) NOT NULL, " +
                        "chapter int(11) NOT NULL, " +
                        "verse TEXT NOT NULL, " +
                        "sent int(4) NOT NULL);");

                inputStream = context.getResources().getAssets().open("bless.sql");
                String sql = readStream(inputStream);

                Scanner scanner = new Scanner(sql);

                while (scanner.hasNextLine()) {
                    String query = scanner.nextLine();
                    db.execSQL(query);
                }
                scanner.close();
            } catch (IOException e) {
                logger.trackEvent(context, "DB Helper", "Add update", "Error: " + e);
                e.printStackTrace();
            } finally {
                db.setTransactionSuccessful();
                db.endTransaction();
                release();
                prefs.edit().putBoolean("isUpgraded", true).apply();
            }
        }
    }

    // True only if the database file exists and can be opened
    private boolean databaseExists() {
        SQLiteDatabase checkDb = null;
        try {
            File dbFile = new File("data/data/bible.Louis.segond.gratuit1910/databases/bible.db");
            if (!dbFile.exists() || dbFile.isDirectory()) {
                return false;
            }
            // Opening the file read-write also sets its locale and stamps user version 1, the same
            // version given to the helper's constructor.
            checkDb = SQLiteDatabase.openDatabase("data/data/bible.Louis.segond.gratuit1910/databases/bible.db", null,
                    SQLiteDatabase.OPEN_READWRITE);
            checkDb.setLocale(Locale.getDefault());
            checkDb.setLockingEnabled(true);
            checkDb.setVersion(1);
        } catch (SQLiteException e) {
            logger.trackEvent(context, "DB Helper", "Db exists?", "Error: " + e);
        }

        if (checkDb != null) {
            checkDb.close();
        }

        // checkDb is non-null only if openDatabase returned, so true means the open worked, even
        // though this probe connection is already closed.
        return checkDb != null;
    }

    // Reference-counted open; only the first caller actually opens the database
    public void openDatabase() {
        // The counter rises on every call, even when the open below fails, so each call still
        // needs its own release. A call made while the counter is already above zero opens
        // nothing, even if db is null or closed.
        final int count = openCount.incrementAndGet();
        if (count == 1) {
            try {
                db = SQLiteDatabase.openDatabase("data/data/bible.Louis.segond.gratuit1910/databases/bible.db", null,
                        SQLiteDatabase.OPEN_READWRITE);
                // WAL journaling lets reads run while a write transaction is open; the mode is
                // stored in the file and persists across opens.
                db.execSQL("PRAGMA journal_mode=WAL;");
            } catch (SQLiteException e) {
                logger.trackEvent(context, "DB Helper", "Open db", "Error: " + e);
            }
        }
    }

    /**
     * Runs the slow first-time work off the main thread: either the asset copy or the bless
     * upgrade. Afterwards, on the main thread, it publishes readiness and caches the book count.
     */
    private class SetupTask extends AsyncTask<Void, Void, Void> {
        SetupTask(BibleDatabase instance) {
            new WeakReference<>(instance);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // After a fresh copy the flag is set directly, so upgradeBlessTable never runs against
            // the copied file.
            if (!databaseExists()) {
                copyDatabaseFromAssets();
                prefs.edit().putBoolean("isUpgraded", true).apply();
            } else {
                upgradeBlessTable();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            // These two readiness signals are set here and in the fast path of startSetup, so they
            // are set on both routes.
            prefs.edit().putBoolean("qconceAdorer", true).apply();
            Globals.databaseReady = true;

            // The book count is computed once and kept in preferences, with 0 meaning "not yet
            // counted". countBooks needs an open db, hence the open/release pair around it.
            int bookTotal = prefs.getInt("bookTotal", 0);
            if (bookTotal == 0) {
                openDatabase();
                prefs.edit().putInt("bookTotal", countBooks()).apply();
                release();
            }
        }
    }

    /**
     * If the file opens and the upgrade flag is already set, readiness is published synchronously
     * and no task runs. Otherwise the flags are only set once SetupTask finishes, so queries
     * should wait for Globals.databaseReady.
     */
    public void startSetup() {
        if (databaseExists() && upgraded) {
            prefs.edit().putBoolean("qconceAdorer", true).apply();
            Globals.databaseReady = true;
        } else {
            new SetupTask(this).execute();
        }
    }

    /**
     * Returns 0 when db is null or the count query yields no row; otherwise it gives the number of
     * distinct _id values in libros.
     */
    public int countBooks() {
        Cursor c;
        int ret = 0;
        if (db != null) {
            c = db.rawQuery("SELECT count(DISTINCT _id) FROM libros", null);
            if (c != null) {
                if (c.moveToFirst()) {
                    ret = c.getInt(0);
                }
                c.close();
            }
        }
        return ret;
    }

    /**
     * db must already be open, since tableExists queries it directly. Returns null when
     * comentarios is missing or no row matches this exact book, chapter and starting verse.
     */
    public String getCommentary(int bookn, int chapn, int verseFrom) {
        Cursor c;
        String text = null;
        if (tableExists(db, "comentarios")) {
            c = db.rawQuery("SELECT text FROM comentarios WHERE book_number = " + bookn +
                    " AND chapter_number_from = " + chapn +
                    " AND verse_number_from = " + verseFrom, null);

            if (c != null) {
                if (c.moveToFirst()) {
                    text = textHelper.formatText(c.getString(0), Globals.textMode);
                }
                c.close();
            }
        }

        return text;
    }

    /**
     * Returns the note's text, then its date, then its _id, joined by '|'. For example, note 7
     * with text Amen gives Amen|<date>|7. Returns null when the verse has no note. db must be
     * open.
     */
    public String getNoteText(int n, int cap, int vers) {
        Cursor c;
        String str = null;

        c = db.rawQuery("SELECT _id,text,date FROM notas WHERE book_number = " + n + " AND chapter = " + cap + " AND verse = " + vers, null);
        if (c != null) {
            if (c.moveToFirst()) {
                str = (c.getString(1) + "|" + c.getString(2) + "|" + c.getString(0));
            }

            c.close();
        }

        return str;
    }

    /**
     * Maps a libros _id to its book_number and caches it under "tsalmoneHauteu_" plus the id.
     * Because 0 means a cache miss, an id with no row returns 0 and is queried again on every
     * call.
     */
    public int getBookNumber(int id) {
        int num;

        num = prefs.getInt("tsalmoneHauteu_" + id, 0);
        if (num == 0) {
            // Opens only when needed. Nothing in this method releases this open, so the connection
            // stays available for later queries.
            if (db == null || !db.isOpen())
                openDatabase();

            if (db != null && db.isOpen()) {
                Cursor c;

                c = db.rawQuery("SELECT book_number FROM libros WHERE _id = " + id, null);
                if (c != null) {
                    if (c.moveToFirst()) {
                        num = c.getInt(0);
                        prefs.edit().putInt("tsalmoneHauteu_" + id, num).apply();
                    }
                    c.close();
                }
            }
        }

        return num;
    }

    /**
     * Inverse of getBookNumber: maps a book_number to its libros _id, cached under
     * "pdepasseAneanti_" plus n. A missing book returns 0 and is not cached.
     */
    public int getBookId(int n) {
        int id;
        id = prefs.getInt("pdepasseAneanti_" + n, 0);
        if (id == 0) {
            if (db == null || !db.isOpen())
                openDatabase();

            if (db != null && db.isOpen()) {
                Cursor c = db.rawQuery("SELECT _id FROM libros WHERE book_number = " + n, null);
                if (c != null) {
                    if (c.moveToFirst()) {
                        id = c.getInt(0);
                        prefs.edit().putInt("pdepasseAneanti_" + n, id).apply();
                    }
                    c.close();
                }
            }
        }

        return id;
    }

    /**
     * Creates cabezales when the file lacks it, so the SELECT below cannot fail on a missing
     * table; this requires db to be open and writable. Returns null when the verse has no
     * subheading.
     */
    public String getSubheading(int n, int cap, int vers) {
        Cursor c;
        String str = null;
        String query;

        db.execSQL("CREATE TABLE IF NOT EXISTS cabezales (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "book_number int(11) NOT NULL, " +
                "chapter int(11) NOT NULL, " +
                "verse int(11) NOT NULL, " +
                "subheading text NOT NULL);");

        query = "SELECT subheading FROM cabezales WHERE book_number = " + n + " AND chapter = " + cap + " AND verse = " + vers;
        c = db.rawQuery(query, null);
        if (c != null) {
            if (c.moveToFirst()) {
                str = textHelper.formatText(c.getString(0), Globals.textMode);
            }
            c.close();
        }
        return str;
    }

    /**
     * Any mark other than 0 counts as marked, as in getMarkedVerses.
     */
    public boolean isVerseMarked(String row) {
        Cursor c;
        boolean marked = false;
        String[] columns = {"mark"};
        String selection = "_id = ?";
        String[] args = {row};

        // row is passed as a bound argument rather than spliced into the SQL.
        c = db.query("versiculos", columns, selection, args, null, null, null);
        // The short-circuit keeps getInt off an empty cursor, so an unknown id yields false.
        if (c != null && c.moveToFirst() && c.getInt(0) != 0)
            marked = true;

        if (c != null)
            c.close();
        return marked;
    }

    /**
     * bis is compared as text against "1"; any other stored value, such as "0", counts as not bis.
     */
    public boolean isVerseBis(String row) {
        Cursor c;
        boolean bis = false;
        String[] columns = {"bis"};
        String selection = "_id = ?";
        String[] args = {row};

        c = db.query("versiculos", columns, selection, args, null, null, null);
        if (c != null && c.moveToFirst() && c.getString(0).equals("1"))
            bis = true;

        if (c != null)
            c.close();
        return bis;
    }

    /**
     * GROUP BY capitulo gives one row per chapter of book n. Each row's _id comes from one of that
     * chapter's verses, chosen by SQLite. The cursor is returned on its first row, and the caller
     * closes it.
     */
    public Cursor getChapters(int n) {
        Cursor c;
        String[] cols = {"_id", "capitulo"};
        c = db.query("versiculos", cols, "libro = " + n, null,
                "capitulo", null, null, null);
        if (c != null)
            c.moveToFirst();
        return c;
    }

    /**
     * Joins notes with their verses in memory. Notes are read in _id order, and each one's verse
     * is fetched through queryVerse, which turns book_number into a libros _id. The rows go into a
     * detached MatrixCursor holding the verse columns plus the note text and date. Only one verse
     * cursor is held at a time: the previous one is closed before the next query.
     */
    public Cursor getNotesCursor() {
        MatrixCursor mCursor;
        Cursor notes, vers;
        vers = null;
        int vID;
        int vNumb;
        int vChap;
        int vBook;
        int vBis;
        int vMark;
        String vText, date, noteText;
        String[] columns = {"_id", "book_number", "chapter", "verse", "text", "date"};

        // Same verse columns as getChapterVerses, plus "notas" for the note text and "date" for
        // the formatted date.
        String[] mColumns = {"_id", "numero", "capitulo", "libro", "texto", "bis", "mark", "notas", "date"};
        mCursor = new MatrixCursor(mColumns);


        notes = db.query("notas", columns, null, null, null, null, "_id");

        if (notes != null) {
            notes.moveToFirst();
            while (!notes.isAfterLast()) {
                if (vers != null)
                    vers.close();
                vers = queryVerse(notes.getInt(notes.getColumnIndexOrThrow("book_number")),
                        notes.getInt(notes.getColumnIndexOrThrow("chapter")),
                        notes.getInt(notes.getColumnIndexOrThrow("verse")));

                vID = vers.getInt(vers.getColumnIndexOrThrow("_id"));
                vNumb = vers.getInt(vers.getColumnIndexOrThrow("numero"));
                vChap = vers.getInt(vers.getColumnIndexOrThrow("capitulo"));
                vBook = vers.getInt(vers.getColumnIndexOrThrow("libro"));
                vText = vers.getString(vers.getColumnIndexOrThrow("texto"));
                vBis = vers.getInt(vers.getColumnIndexOrThrow("bis"));
                vMark = vers.getInt(vers.getColumnIndexOrThrow("mark"));
                noteText = notes.getString(notes.getColumnIndexOrThrow("text"));
                date = textHelper.formatDate(notes.getString(notes.getColumnIndexOrThrow("date")));

                // The date is wrapped in parentheses, so a formatted date X is shown as "(X)".
                mCursor.addRow(new Object[]{vID, vNumb, vChap, vBook, vText, vBis, vMark, noteText, "(" + date + ")"});
                notes.moveToNext();
            }

            notes.close();
        }

        if (vers != null)
            vers.close();

        return mCursor;
    }

    /**
     * Counts the distinct chapters of book bookn and caches the result under "ztimotheMesura_"
     * plus bookn. bookn is matched against versiculos.libro, which queryVerse fills with libros
     * _id values, not book_number.
     */
    public int getChapterCount(int bookn) {
        Cursor c;
        int count;
        count = prefs.getInt("ztimotheMesura_" + bookn, 0);
        if (count == 0) {
            if (db == null || !db.isOpen())
                openDatabase();

            if (db != null && db.isOpen()) {
                String countQuery = "SELECT count(DISTINCT capitulo) FROM versiculos WHERE libro = " + bookn;
                c = db.rawQuery(countQuery, null);

                if (c != null) {
                    if (c.moveToFirst()) {
                        count = c.getInt(0);
                        prefs.edit().putInt("ztimotheMesura_" + bookn, count).apply();
                    }
                    c.close();
                }
            }
        }
        return count;
    }

    /**
     * Re-reads prefs on each call, then copies the chapter's rows into a MatrixCursor with texto
     * passed through formatText. The database cursor is closed before returning, and the caller
     * owns the detached copy. Rows keep the database's order, since no ORDER BY is given.
     */
    public Cursor getChapterVerses(int n, int cap) {
        prefs = textHelper.getPreferences(context);

        Cursor c;
        c = null;
        MatrixCursor verses;
        String[] columns;
        String[] mColumns;
        String vText;
        int vID, vNumb, vChap, vBook, vBis, vMark;

        mColumns = new String[]
                {"_id", "numero", "capitulo", "libro", "texto", "bis", "mark"};
        verses = new MatrixCursor(mColumns);
        columns = new String[]
                {"_id", "numero", "capitulo", "libro", "texto", "bis", "mark"};
        c = db.query("versiculos", columns, "libro = " + n + " AND capitulo = " + cap, null, null, null, null);
        if (c != null) {
            c.moveToFirst();

            while (!c.isAfterLast()) {
                vText = textHelper.formatText(c.getString(c.getColumnIndexOrThrow("texto")), Globals.textMode);
                vID = c.getInt(c.getColumnIndexOrThrow("_id"));
                vNumb = c.getInt(c.getColumnIndexOrThrow("numero"));
                vChap = c.getInt(c.getColumnIndexOrThrow("capitulo"));
                vBook = c.getInt(c.getColumnIndexOrThrow("libro"));
                vBis = c.getInt(c.getColumnIndexOrThrow("bis"));
                vMark = c.getInt(c.getColumnIndexOrThrow("mark"));

                verses.addRow(new Object[]{vID, vNumb, vChap, vBook, vText, vBis, vMark});
                c.moveToNext();
            }
            c.close();
        }

        return verses;
    }

    /**
     * keywords is matched as literal text, so characters such as '.' or '(' match only
     * themselves. (?i) makes the match case-insensitive, and $0 puts the matched text back inside
     * the span.
     */
    public Cursor searchVerses(int bookn, int chapter, String keywords) {
        Cursor chapterVerses;
        String verseText, newVerse;
        int vID, vNumb, vChap, vBook, vBis, vMark;
        // Masking drops the alpha byte so only RGB goes into the HTML; for example, 0xFFFF0000
        // becomes ff0000.
        String hlColor = Integer.toHexString(ContextCompat.getColor(context, R.color.search_highlight_text) & 0xFFFFFF);
        String bgColor = Integer.toHexString(0xFFFFFF & ContextCompat.getColor(context, R.color.search_highlight_background));

        int matches = 0;

        String mColumns[] = new String[]{"_id", "numero", "capitulo", "libro", "texto", "bis", "mark"};
        MatrixCursor versesFound = new MatrixCursor(mColumns);

        // The search runs on the formatted text, so matches and highlights apply to the text as
        // formatText returns it.
        chapterVerses = getChapterVerses(bookn, chapter);
        if (chapterVerses != null) {
            chapterVerses.moveToFirst();

            while (!chapterVerses.isAfterLast()) {
                verseText = chapterVerses.getString(chapterVerses.getColumnIndexOrThrow("texto"));

                // Wrap every case-insensitive match in a highlight span
                newVerse = verseText.replaceAll("(?i)" + Pattern.quote(keywords), "<span style='background-color: #" + bgColor + "'><font color='#" + hlColor + "'>$0</font></span>");
                vID = chapterVerses.getInt(chapterVerses.getColumnIndexOrThrow("_id"));
                vNumb = chapterVerses.getInt(chapterVerses.getColumnIndexOrThrow("numero"));
                vChap = chapterVerses.getInt(chapterVerses.getColumnIndexOrThrow("capitulo"));
                vBook = chapterVerses.getInt(chapterVerses.getColumnIndexOrThrow("libro"));
                vBis = chapterVerses.getInt(chapterVerses.getColumnIndexOrThrow("bis"));
                vMark = chapterVerses.getInt(chapterVerses.getColumnIndexOrThrow("mark"));

                // A verse counts as a hit only if the replacement changed its text.
                if (!newVerse.equals(verseText)) {
                    versesFound.addRow(new Object[]{vID, vNumb, vChap, vBook, newVerse, vBis, vMark});
                    matches++;
                }

                chapterVerses.moveToNext();
            }

            // When nothing matched, the cursor is closed before it is returned, so callers receive
            // a closed, empty cursor.
            if (matches == 0) {
                versesFound.close();
            }
        }

        return versesFound;
    }

    /**
     * BETWEEN is inclusive, so from 1 to 5 returns at most five books, those with _id 1 through 5.
     * Returns null if the database cannot be opened. The cursor starts on its first row, and the
     * caller closes it.
     */
    public Cursor getBooksInRange(int from, int to) {
        Cursor c;
        String[] cols;
        cols = new String[]{"_id", "nombre"};
        if (db == null || !db.isOpen())
            openDatabase();

        c = null;
        if (db != null && db.isOpen()) {
            String whereClause = "_id BETWEEN " + from + " AND " + to;
            c = db.query("libros", cols, whereClause, null, null, null, null);

            if (c != null)
                c.moveToFirst();
        }
        return c;
    }

    /**
     * Unlike the other verse queries, this one leaves out the mark column. It returns a cursor on
     * its first row, or an empty cursor for an unknown id.
     */
    public Cursor getVerseById(int id) {
        Cursor c;
        c = null;
        String[] columns;

        columns = new String[]
                {"_id", "numero", "capitulo", "libro", "texto", "bis"};
        c = db.query("versiculos", columns, "_id = " + id, null, null, null, null);
        if (c != null)
            c.moveToFirst();

        return c;
    }

    /**
     * n is a book_number; getBookId converts it to the libros _id stored in versiculos.libro. For
     * example, a book_number missing from libros becomes 0 and matches no verse. The cursor is
     * positioned on its first row and may be empty.
     */
    public Cursor queryVerse(int n, int chap, int verse) {
        Cursor c;
        int nID = getBookId(n);
        String[] columns;

        columns = new String[]
                {"_id", "numero", "capitulo", "libro", "texto", "bis", "mark"};
        c = db.query("versiculos", columns, "libro = " + nID + " AND capitulo = " + chap + " AND numero = " + verse, null, null, null, null);
        if (c != null)
            c.moveToFirst();

        return c;
    }

    /**
     * Caches the already formatted name under "fchasseVivant_" plus number. A later change of
     * Globals.textMode therefore does not change names that are already cached.
     */
    public String getBookNameByNumber(int number) {
        Cursor c;
        String name;

        name = prefs.getString("fchasseVivant_" + number, null);
        if (name == null) {
            if (db == null || !db.isOpen())
                openDatabase();

            if (db != null && db.isOpen()) {
                c = db.rawQuery("SELECT nombre FROM libros WHERE book_number = " + number, null);
                if (c != null) {
                    if (c.moveToFirst()) {
                        name = textHelper.formatText(c.getString(0), Globals.textMode);
                        prefs.edit().putString("fchasseVivant_" + number, name).apply();
                    }
                    c.close();
                }
            }
        }
        return name;
    }

    /**
     * Same caching rule as getBookNameByNumber, keyed by libros _id under "bsauveraSudest_" plus
     * id.
     */
    public String getBookNameById(int id) {
        Cursor c;
        String name;

        name = prefs.getString("bsauveraSudest_" + id, null);
        if (name == null) {
            if (db == null || !db.isOpen())
                openDatabase();

            if (db != null && db.isOpen()) {
                c = db.rawQuery("SELECT nombre FROM libros WHERE _id = " + id, null);

                if (c != null) {
                    if (c.moveToFirst()) {
                        name = textHelper.formatText(c.getString(0), Globals.textMode);
                        prefs.edit().putString("bsauveraSudest_" + id, name).apply();
                    }
                    c.close();
                }
            }
        }

        return name;
    }


    /**
     * Deleting an id that has no row changes nothing and throws nothing.
     */
    public void deleteNote(int id) {
        try {
            db.beginTransaction();
            db.delete("notas", "_id = " + id, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public Cursor getMarkedVerses() {
        Cursor c;
        String[] columns;

        columns = new String[]{"_id", "numero", "capitulo", "libro", "texto", "bis", "mark"};
        // Under SQL comparison rules a NULL mark is not != 0, so only verses with a non-zero
        // stored mark are returned.
        c = db.query("versiculos", columns, "mark != 0", null, null, null, null);
        if (c != null)
            c.moveToFirst();

        return c;
    }

    public Cursor getBisVerses() {
        Cursor c;
        String[] columns;

        columns = new String[]{"_id", "numero", "capitulo", "libro", "texto", "bis", "mark"};
        c = db.query("versiculos", columns, "bis = 1", null, null, null, null);
        if (c != null)
            c.moveToFirst();

        return c;
    }

    /**
     * Reads the current bis state, writes its opposite as "1" or "0", and returns the new state:
     * true when the verse has just become bis.
     */
    public boolean toggleVerseBis(String verseId) {
        ContentValues cv;

        cv = new ContentValues();

        if (!isVerseBis(verseId)) {
            cv.put("bis", "1");
            try {
                db.beginTransaction();
                db.update("versiculos", cv, "_id = ?", new String[]{verseId});
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            return true;
        } else {
            cv.put("bis", "0");
            try {
                db.beginTransaction();
                db.update("versiculos", cv, "_id = ?", new String[]{verseId});

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            return false;
        }
    }


    /**
     * An unmarked verse gets the given mark. A marked verse is cleared to 0 whatever mark is
     * passed; for example, a verse with mark 3 and toggleMark(id, 5) ends at 0, and the call
     * returns false.
     */
    public boolean toggleMark(String verseId, int mark) {
        ContentValues cv;

        cv = new ContentValues();

        if (!isVerseMarked(verseId)) {
            cv.put("mark", mark);
            try {
                db.beginTransaction();
                db.update("versiculos", cv, "_id = ?", new String[]{verseId});

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            return true;
        } else {
            cv.put("mark", "0");
            try {
                db.beginTransaction();
                db.update("versiculos", cv, "_id = ?", new String[]{verseId});

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            return false;
        }
    }

    /**
     * A return value of 0 means the verse has no note; saveNote uses that to choose between insert
     * and update.
     */
    public int getNoteId(int cbook, int cchapter, int cverse) {
        Cursor c;
        int noteId = 0;

        c = db.rawQuery("SELECT _id FROM notas WHERE book_number = " + cbook + " AND chapter = " + cchapter + " AND verse = " + cverse, null);
        if (c != null) {
            if (c.moveToFirst())
                noteId = c.getInt(0);

            c.close();
        }

        return noteId;
    }

    /**
     * Upserts one note per verse: getNoteId decides between insert and update. Every save restamps
     * date with the current time as yyyy-MM-dd HH:mm:ss in the default locale.
     */
    public void saveNote(int nbook, int nchapter, int nverse, String nnote) {
        int noteId;
        ContentValues noteValues;
        SimpleDateFormat dateFormat;
        Date currentDate;

        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        currentDate = new Date();

        noteId = getNoteId(nbook, nchapter, nverse);
        noteValues = new ContentValues();


        noteValues.put("book_number", nbook);
        noteValues.put("chapter", nchapter);
        noteValues.put("verse", nverse);
        noteValues.put("text", nnote);
        noteValues.put("date", dateFormat.format(currentDate));

        final String where = "_id = " + noteId;

        if (noteId == 0) {
            try {
                db.beginTransaction();
                db.insert("notas", null, noteValues);

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } else {
            try {
                db.beginTransaction();
                db.update("notas", noteValues, where, null);

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

    }

    /**
     * Picks the bless row sent the fewest times, breaking ties at random, and looks up its verse.
     * It returns the verse number, libros id, chapter, book name and formatted text, in that
     * order. It then increments sent, so the same row falls behind the others next time.
     */
    public ArrayList<String> getRandomBlessing() {
        Cursor bless;
        Cursor verse = null;
        ArrayList<String> results = new ArrayList<>();
        ContentValues values;
        upgraded = prefs.getBoolean("isUpgraded", false);

        if (db != null) {
            if (upgraded && tableExists(db, "bless")) {
                try {
                    bless = this.db.rawQuery("SELECT * FROM bless ORDER BY sent ASC, RANDOM() ASC LIMIT 1", null);
                    if (bless != null && bless.moveToFirst()) {
                        // Positions follow the CREATE TABLE order: 0 id, 1 book, 2 chapter, 3
                        // verse, 4 sent. The book column is treated as a book_number, and
                        // queryVerse converts it.
                        verse = queryVerse(bless.getInt(1),
                                bless.getInt(2),
                                bless.getInt(3));

                        if (verse != null && verse.moveToFirst()) {
                            results.add(verse.getString(verse.getColumnIndexOrThrow("numero")));
                            results.add(verse.getString(verse.getColumnIndexOrThrow("libro")));
                            results.add(verse.getString(verse.getColumnIndexOrThrow("capitulo")));
                            results.add(getBookNameById(Integer.parseInt(verse.getString(verse.getColumnIndexOrThrow("libro")))));
                            results.add(textHelper.formatText(verse.getString(verse.getColumnIndexOrThrow("texto")), Globals.textMode));

                            values = new ContentValues();
                            values.put("sent", bless.getInt(4) + 1);
                            String[] args = new String[]{String.valueOf(bless.getInt(0))};
                            try {
                                this.db.beginTransaction();
                                this.db.update("bless", values, "id=?", args);
                                this.db.setTransactionSuccessful();
                            } finally {
                                this.db.endTransaction();
                            }
                        }
                    }
                    if (verse != null) verse.close();
                    if (bless != null) bless.close();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

                // An empty result, such as a bless row whose verse is not in versiculos, triggers
                // a recursive retry. This method only increments Globals.blessRetryCount, so once
                // it reaches 10 further empty results are returned without a retry.
                if (results.isEmpty()) {
                    Globals.blessRetryCount++;
                    if (Globals.blessRetryCount < 10)
                        results = getRandomBlessing();
                }
            } else if (!tableExists(this.db, "bless")) {
                upgradeBlessTable();
            }
        }

        return results;
    }

    public boolean tableExists(SQLiteDatabase db, String tableName) {
        // Index and trigger rows in sqlite_master carry their table's tbl_name too, so DISTINCT
        // collapses them. Any count above zero means the table exists.
        Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '" + tableName + "'", null);
        if (cursor != null) {
            int count = cursor.getCount();
            cursor.close();
            return count > 0;
        }
        return false;
    }

    public boolean isOpen() {
        return db != null && db.isOpen();
    }

    public void release() {
        // Each openDatabase call is matched by one release, and the connection closes only when
        // the counter reaches exactly zero.
        final int remaining = openCount.decrementAndGet();
        if (remaining == 0 && db != null) {
            db.close();
        }
    }

    @Override
    public synchronized void close() {
        // Closes the shared connection regardless of outstanding openDatabase calls, then lets the
        // helper close its own state.
        if (db != null) {
            db.close();
        }
        super.close();
    }
}
