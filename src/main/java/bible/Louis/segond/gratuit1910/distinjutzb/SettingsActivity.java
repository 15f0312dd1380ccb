/*
 * Hosts the preference screen from R.xml.settings in the activity's content view. The fragment
 * adds two behaviours beyond storing values. Flipping "toolbarEnabled" starts or stops
 * ToolbarService at once. Tapping "modType" opens a chooser that stores the picked
 * AppCompatDelegate mode and applies it right away. BibleApplication reads both keys again at
 * start-up.
 */
package bible.Louis.segond.gratuit1910.distinjutzb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceFragmentCompat;

import bible.Louis.segond.gratuit1910.BaseActivity;
import bible.Louis.segond.gratuit1910.R;

public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the fragment only on first creation. After a recreate, such as the one a night-mode
        // change causes, the fragment manager restores the existing fragment, and adding another
        // would stack two.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {

        // In the order of the night_modes array.
        static final int[] NIGHT_MODES = {AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.MODE_NIGHT_NO,
                AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY};

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.settings, rootKey);

            // The new value arrives as an Object, a Boolean for this switch. Returning true lets
            // the preference store it, so the next start-up sees the same choice.
            findPreference("toolbarEnabled").setOnPreferenceChangeListener((preference, enabled) -> {
                Context context = requireContext();
                Intent toolbar = new Intent(context, ToolbarService.class);
                if ((Boolean) enabled) {
                    ContextCompat.startForegroundService(context, toolbar);
                } else {
                    context.stopService(toolbar);
                }
                return true;
            });

            findPreference("modType").setOnPreferenceClickListener(preference -> {
                new AlertDialog.Builder(requireContext())
                        .setTitle(R.string.night_mode)
                        .setItems(R.array.night_modes, (dialog, which) -> {
                            // which is the tapped row: row 1 stores and applies MODE_NIGHT_NO. It
                            // is kept as an int so BibleApplication can pass it straight to
                            // setDefaultNightMode.
                            AppPreferences.INSTANCE.getPreferences(requireContext()).edit()
                                    .putInt("modType", NIGHT_MODES[which]).apply();
                            AppCompatDelegate.setDefaultNightMode(NIGHT_MODES[which]);
                        })
                        .show();
                return true;
            });
        }
    }
}
