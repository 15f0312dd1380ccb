/*
 * Drives the settings screen and its launcher in Robolectric. Clicking a switch flips the value
 * that AppPreferences reads back, and the toolbarEnabled switch also stops or starts
 * ToolbarService. The modType list both stores the chosen night mode and applies it through
 * AppCompatDelegate at once. The launcher, reached from the system's notification settings,
 * applies the saved mode, opens SettingsActivity and finishes on back.
 */
package bible.Louis.segond.gratuit1910.distinjutzb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceFragmentCompat;

import bible.Louis.segond.gratuit1910.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTest {

    @Test
    public void switchesChangeTheirReadersAndTheToolbarStartsAndStops() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The preference fragment is hosted in the activity's content frame, so it is looked up by
        // android.R.id.content.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        // Drops services started during setup, so the queues hold only what the clicks cause.
        shadowOf(app()).clearStartedServices();

        // Both switches are expected to start on, so one click turns each off.
        fragment.findPreference("analytics").performClick();
        assertFalse(AppPreferences.INSTANCE.isAnalyticsEnabled(app()));
        fragment.findPreference("backgrounds").performClick();
        assertFalse(AppPreferences.INSTANCE.isBackgroundEnabled(app()));

        // The toolbar starts enabled: the first click stops ToolbarService, the second starts it
        // again and leaves the preference true.
        fragment.findPreference("toolbarEnabled").performClick();
        assertEquals(ToolbarService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        fragment.findPreference("toolbarEnabled").performClick();
        assertEquals(ToolbarService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertTrue(AppPreferences.INSTANCE.getPreferences(app()).getBoolean("toolbarEnabled", false));

        fragment.findPreference("modType").performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 2 is the third list entry; it must map to MODE_NIGHT_YES in the stored int and
        // in the global default.
        dialog.getListView().performItemClick(null, 2, 2);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppPreferences.INSTANCE.getPreferences(app()).getInt("modType", 0));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void launcherAppliesTheNightModeAndOpensTheSettings() {
        SharedPreferences preferences = AppPreferences.INSTANCE.getPreferences(app());
        // Stored before launch, so the launcher has a non-default mode to apply.
        preferences.edit().putInt("modType", AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY).apply();
        // Android sends this intent from an app's notification settings. Resolving it checks that
        // the manifest routes it to SettingsLauncherActivity.
        Intent fromNotificationSettings = new Intent(Intent.ACTION_MAIN)
                .addCategory(Notification.INTENT_CATEGORY_NOTIFICATION_PREFERENCES).setPackage(app().getPackageName());
        ResolveInfo resolved = app().getPackageManager().resolveActivity(fromNotificationSettings, 0);
        assertEquals(SettingsLauncherActivity.class.getName(), resolved.activityInfo.name);
        SettingsLauncherActivity launcher = Robolectric.buildActivity(SettingsLauncherActivity.class, fromNotificationSettings)
                .setup().get();

        assertEquals(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY, AppCompatDelegate.getDefaultNightMode());
        assertEquals(SettingsActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        // Back must finish the launcher, not leave it on the stack.
        launcher.onBackPressed();
        assertTrue(launcher.isFinishing());
    }
}
