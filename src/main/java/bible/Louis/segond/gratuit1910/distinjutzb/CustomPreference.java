/*
 * Preference subclass with no added behaviour; its three constructors only pass their arguments to
 * the matching androidx Preference constructors.
 */
package bible.Louis.segond.gratuit1910.distinjutzb;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

public class CustomPreference extends Preference {

    public CustomPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPreference(Context context) {
        super(context);
    }

}
