/*
 * One screen walks three levels, chosen by the book and chapter fields. When both are 0 it shows
 * books. A book id with chapter 0 shows chapters, and both set shows verses. A tap goes through
 * open, which sets the next field from ids and queries again; back clears the deepest field that
 * is set. Both interstitials start loading on create, and one is shown on entering a chapter. The
 * first listing waits on whenReady because the provider can't be queried before setup.
 */
package bible.Louis.segond.gratuit1910;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.database.BibleDatabase;
import bible.Louis.segond.gratuit1910.distinjutzb.AdmobInterstitialManager;
import bible.Louis.segond.gratuit1910.distinjutzb.BibleProvider;
import bible.Louis.segond.gratuit1910.distinjutzb.FacebookInterstitialManager;

import java.util.ArrayList;

/**
 * The Bible: books, then a book's chapters, then a chapter's verses; back goes up a level.
 */
public class MainActivity extends BaseActivity {

    private final BibleProvider provider = BibleProvider.getInstance();
    /**
     * Parallel to the rows shown: the value a tap at each position selects. That is the book's _id
     * on the book list and the chapter number on the chapter list. It stays empty on the verse
     * list.
     */
    private final ArrayList<Integer> ids = new ArrayList<>();
    private ListView list;
    // libros _id and chapter number; 0 while none is open.
    private int book;
    private int chapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new ListView(this);
        list.setOnItemClickListener((parent, view, position, id) -> open(ids.get(position)));
        setContentView(list);

        AdmobInterstitialManager.INSTANCE.loadInterstitial(this, getString(R.string.admob_interstitial_id));
        FacebookInterstitialManager.INSTANCE.loadInterstitial(this);

        whenReady(this::show);
    }

    private void open(int id) {
        if (book == 0) {
            book = id;
        } else if (chapter == 0) {
            chapter = id;
            // Facebook's interstitial is tried first; AdMob's is shown only when that call returns
            // false.
            if (!FacebookInterstitialManager.INSTANCE.showInterstitial(this)) {
                AdmobInterstitialManager.INSTANCE.showInterstitial(this, this);
            }
        } else {
            return;
        }
        show();
    }

    private void show() {
        // Example: with book 1 and chapter 0, this queries chaptersUri with selection "0" and
        // sortOrder "1".
        Uri uri = book == 0 ? provider.booksUri : chapter == 0 ? provider.chaptersUri : provider.versesUri;
        // BibleProvider reads the book from sortOrder and the chapter from selection.
        Cursor c = getContentResolver().query(uri, null, String.valueOf(chapter), null, String.valueOf(book));
        ArrayList<String> rows = new ArrayList<>();
        ids.clear();

        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            if (book == 0) {
                ids.add(c.getInt(c.getColumnIndexOrThrow("_id")));
                rows.add(c.getString(c.getColumnIndexOrThrow("nombre")));
            } else if (chapter == 0) {
                int number = c.getInt(c.getColumnIndexOrThrow("capitulo"));
                ids.add(number);
                rows.add(getString(R.string.chapter, number));
            } else {
                rows.add(c.getInt(c.getColumnIndexOrThrow("numero")) + " " + c.getString(c.getColumnIndexOrThrow("texto")));
            }
        }
        c.close();

        // The title is the app name on the book list, and otherwise the open book's name looked up
        // by its _id.
        setTitle(book == 0 ? getString(R.string.app_name) : BibleDatabase.getInstance(this).getBookNameById(book));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void onBackPressed() {
        // Example: inside a chapter, the first back returns to its chapter list, the second to the
        // books, and the third finishes the activity.
        if (chapter != 0) {
            chapter = 0;
        } else if (book != 0) {
            book = 0;
        } else {
            super.onBackPressed();
            return;
        }
        show();
    }
}
