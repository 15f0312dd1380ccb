/*
 * Stacks every drawable in BACKGROUNDS as equal-height images filling the screen. A tap stores the
 * image's index under "background", sends the "Action" extra this screen was started with to
 * NotificationIntentService, and closes.
 */
package bible.Louis.segond.gratuit1910.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bible.Louis.segond.gratuit1910.BaseActivity;
import bible.Louis.segond.gratuit1910.R;
import bible.Louis.segond.gratuit1910.distinjutzb.NotificationIntentService;

/**
 * Shows the backgrounds; the one picked is stored, then the toolbar action it was opened for
 * goes on through NotificationIntentService.
 */
public class BackgroundActivity extends BaseActivity {

    /**
     * The stored preference is an index into this array, and VerseActivity and the daily verse
     * read it back the same way. Reordering or removing entries changes which image a stored index
     * shows.
     */
    public static final int[] BACKGROUNDS = {R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < BACKGROUNDS.length; i++) {
            final int background = i;
            ImageView image = new ImageView(this);
            image.setImageResource(BACKGROUNDS[i]);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setOnClickListener(v -> pick(background));
            // A height of 0 with weight 1 shares the screen height equally among the images.
            layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }
        setContentView(layout);
    }

    private void pick(int background) {
        preferences.edit().putInt("background", background).apply();
        startService(new Intent(this, NotificationIntentService.class).setAction(getIntent().getStringExtra("Action")));
        finish();
    }
}
