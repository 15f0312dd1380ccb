/*
 * Builds its layout in code: a centred white text view over a full-screen background. When opened
 * with "from" set to "daily", it shows the verse carried in the extras at once. Otherwise it waits
 * for the database, opens it if needed and shows one random blessing over the stored background.
 * If no blessing comes back, neither the text nor the background is set.
 */
package bible.Louis.segond.gratuit1910.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;

import app.database.BibleDatabase;
import bible.Louis.segond.gratuit1910.BaseActivity;
import bible.Louis.segond.gratuit1910.distinjutzb.LineBackgroundTextView;

import java.util.ArrayList;

/**
 * A verse and its reference over the chosen background: the day's verse from the extras that
 * NotificationIntentService puts, else a random blessing.
 */
public class VerseActivity extends BaseActivity {

    private FrameLayout layout;
    private LineBackgroundTextView verse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = new FrameLayout(this);
        verse = new LineBackgroundTextView(this, null);
        verse.setTextColor(Color.WHITE);
        verse.setTextSize(22);
        verse.setPadding(32, 32, 32, 32);
        layout.addView(verse, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(layout);

        Intent intent = getIntent();
        if ("daily".equals(intent.getStringExtra("from"))) {
            // Chapter and verse default to 1, and the background to index 0, when an extra is
            // missing.
            show(intent.getStringExtra("v_text"), intent.getStringExtra("b_name"), intent.getIntExtra("c_number", 1),
                    intent.getIntExtra("v_number", 1), intent.getIntExtra("imgBg", 0));
        } else {
            whenReady(() -> {
                BibleDatabase database = BibleDatabase.getInstance(this);
                if (!database.isOpen()) {
                    database.openDatabase();
                }
                // numero, libro, capitulo, book name, text
                ArrayList<String> blessing = database.getRandomBlessing();
                if (!blessing.isEmpty()) {
                    // parseInt needs the chapter and verse entries to be numeric strings. Example:
                    // a Psaumes 23:1 blessing shows its text, a blank line, then "Psaumes 23:1".
                    show(blessing.get(4), blessing.get(3), Integer.parseInt(blessing.get(2)),
                            Integer.parseInt(blessing.get(0)), preferences.getInt("background", 0));
                }
            });
        }
    }

    private void show(String text, String bookName, int chapter, int number, int background) {
        // background must be an index into BACKGROUNDS, 0 to 2. Any other value throws
        // ArrayIndexOutOfBoundsException.
        layout.setBackgroundResource(BackgroundActivity.BACKGROUNDS[background]);
        verse.setText(text + "\n\n" + bookName + " " + chapter + ":" + number);
    }
}
