/*
 * Lists what notesUri returns through showVerses, which adds each note and its date when the
 * cursor has a notas column.
 */
package bible.Louis.segond.gratuit1910.activities;

import android.os.Bundle;

import bible.Louis.segond.gratuit1910.BaseActivity;
import bible.Louis.segond.gratuit1910.distinjutzb.BibleProvider;

/**
 * The notes with their verses and dates.
 */
public class NotesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showVerses(BibleProvider.getInstance().notesUri);
    }
}
