/*
 * Shows the verses behind favoritesUri through the shared listing in BaseActivity, which waits for
 * the database first.
 */
package bible.Louis.segond.gratuit1910.activities;

import android.os.Bundle;

import bible.Louis.segond.gratuit1910.BaseActivity;
import bible.Louis.segond.gratuit1910.distinjutzb.BibleProvider;

/**
 * The favourite verses with their references.
 */
public class FavoritesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showVerses(BibleProvider.getInstance().favoritesUri);
    }
}
