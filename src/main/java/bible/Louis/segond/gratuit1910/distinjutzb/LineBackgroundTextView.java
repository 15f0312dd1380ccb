/*
 * Text view that paints a translucent black box behind every laid-out line of text, then lets the
 * normal text drawing run on top of the boxes.
 */
package bible.Louis.segond.gratuit1910.distinjutzb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Custom textview class
 * Draws a translucent dark rectangle behind each line of text
 */

public class LineBackgroundTextView extends AppCompatTextView {

    public LineBackgroundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        Layout layout = getLayout();

        // With no layout yet there are no lines to box, so only the text is drawn.
        if (layout != null) {
            int lines = layout.getLineCount();
            Rect r = new Rect();
            int currentLine;
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            // Alpha 200 out of 255 keeps the boxes mostly opaque.
            paint.setAlpha(200);

            for (int i = 0; i < lines; i++) {
                currentLine = i + 1;
                r.top = getLayout().getLineTop(i);
                r.left = (int) (getLayout().getLineLeft(i) - 10f);
                r.right = (int) (getLayout().getLineRight(i)) + 10;

                // Set the correct size of the translucent rectangles
                float offset = (currentLine == lines) ? 0 : getLayout().getSpacingAdd();
                r.bottom = (int) ((getLayout().getLineBottom(i)) - offset);

                canvas.drawRect(r, paint);
            }
        }

        super.draw(canvas);
    }
}
