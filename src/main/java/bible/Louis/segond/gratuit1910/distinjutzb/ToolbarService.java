/*
 * Keeps a foreground notification whose six shortcut buttons each send an action to
 * NotificationIntentService; tapping the notification body opens MainActivity. Both onCreate and
 * onStartCommand call startForegroundNotification, but it builds and posts the notification only
 * until one startForeground call succeeds, as tracked by foregroundStarted. Each attempt records
 * its outcome with setToolbarRunning and stops CompanionService. onDestroy and onTaskRemoved
 * record the toolbar as stopped, and onTaskRemoved also turns the toolbar setting off.
 */
package bible.Louis.segond.gratuit1910.distinjutzb;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import bible.Louis.segond.gratuit1910.MainActivity;
import bible.Louis.segond.gratuit1910.R;

/**
 * The toolbar notification is created (and added to this service ) here
 */
public class ToolbarService extends Service {

    private final AppPreferences appPrefs = AppPreferences.INSTANCE;
    private final AnalyticsTracker analytics = AnalyticsTracker.INSTANCE;
    public String channelId;
    /**
     * Set only after startForeground returns without throwing; while it is false, every start
     * command tries again.
     */
    private boolean foregroundStarted = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startForegroundNotification(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Marks the toolbar as not running but leaves the enabled setting alone, unlike
        // onTaskRemoved.
        appPrefs.setToolbarRunning(getApplicationContext(), false);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForegroundNotification(this);
        // The system passes a null intent when it restarts a sticky service after killing it, so
        // such a restart asks not to be sticky again; a start with a real intent keeps the service
        // sticky.
        if (intent == null) {
            return START_NOT_STICKY;
        } else {
            return START_STICKY;
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the app's task turns the toolbar off and stops the service.
        appPrefs.setToolbarRunning(getApplicationContext(),false);
        appPrefs.setToolbarEnabled(getApplicationContext(), false);
        // stopSelf leads to onDestroy, which records the toolbar as not running once more.
        stopSelf();
    }

    private void startForegroundNotification(Context context) {

        if (!foregroundStarted) {

            // Notification channel Id
            channelId = getPackageName() + ".toolbarService";
            // Relies on channelId having just been set, because the channel is created under that
            // id.
            createNotificationChannel();

            Intent intent = new Intent(context, MainActivity.class);

            // Define Layout and Intents
            RemoteViews collapsed;

            int apiV = Build.VERSION.SDK_INT;
            int notification_layout;
            // API 31 and up, API 21 to 30, and below API 21 each get their own layout; for
            // example, API 28 uses toolbar_notification.
            if (apiV >= Build.VERSION_CODES.S) {
                notification_layout = R.layout.toolbar_notification_v31;
            } else if (apiV >= Build.VERSION_CODES.LOLLIPOP) {
                notification_layout = R.layout.toolbar_notification;
            } else {
                notification_layout = R.layout.toolbar_notification_legacy;
            }

            collapsed = new RemoteViews(context.getPackageName(), notification_layout);

            Intent intentBible = new Intent(this, NotificationIntentService.class);
            Intent intentFavorites = new Intent(this, NotificationIntentService.class);
            Intent intentNotes = new Intent(this, NotificationIntentService.class);
            Intent intentDaily = new Intent(this, NotificationIntentService.class);
            Intent intentRandom = new Intent(this, NotificationIntentService.class);
            Intent intentSettings = new Intent(this, NotificationIntentService.class);

            intentBible.setAction("Bible");
            intentFavorites.setAction("Favorites");
            intentNotes.setAction("Notes");
            intentDaily.setAction("Daily");
            intentRandom.setAction("Random");
            intentSettings.setAction("Settings");

            // From API 31 on, a PendingIntent must declare its mutability, so FLAG_MUTABLE is
            // added there.
            int pendingFlag = PendingIntent.FLAG_UPDATE_CURRENT;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingFlag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
            }

            // Request codes 0 to 5 and the six distinct actions keep the PendingIntents separate,
            // so FLAG_UPDATE_CURRENT updates each button's own intent rather than one shared
            // intent.
            PendingIntent pendingBible = PendingIntent.getService(this, 0, intentBible, pendingFlag);
            PendingIntent pendingFavorites = PendingIntent.getService(this, 1, intentFavorites, pendingFlag);
            PendingIntent pendingNotes = PendingIntent.getService(this, 2, intentNotes, pendingFlag);
            PendingIntent pendingDaily = PendingIntent.getService(this, 3, intentDaily, pendingFlag);
            PendingIntent pendingRandom = PendingIntent.getService(this, 4, intentRandom, pendingFlag);
            PendingIntent pendingSettings = PendingIntent.getService(this, 5, intentSettings, pendingFlag);

            collapsed.setOnClickPendingIntent(R.id.toolbar_bible, pendingBible);
            collapsed.setOnClickPendingIntent(R.id.toolbar_favorites, pendingFavorites);
            collapsed.setOnClickPendingIntent(R.id.toolbar_notes, pendingNotes);
            collapsed.setOnClickPendingIntent(R.id.toolbar_daily, pendingDaily);
            collapsed.setOnClickPendingIntent(R.id.toolbar_random, pendingRandom);
            collapsed.setOnClickPendingIntent(R.id.toolbar_settings, pendingSettings);

            PendingIntent pendingIntent;
            // The same mutability rule applies to the MainActivity intent; below API 31 no flag is
            // passed.
            if (apiV >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_MUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            }

            // Create the notification
            Notification notification = new NotificationCompat.Builder(context, channelId)
                    .setContentTitle(getResources().getString(R.string.toolbar_notification_title))
                    .setSmallIcon(R.drawable.ic_notification) // notification icon
                    .setContentIntent(pendingIntent) // notification intent
                    .setSound(null) // silent
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContent(collapsed) // Use custom remoteViews layout
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(getResources().getString(R.string.toolbar_notification_title)))
                    .setContentIntent(pendingIntent).build();

            // Use the same layout when expanded
            notification.bigContentView = collapsed;

            // Start foreground
            try {
                // Notification id 1 identifies the posted notification; an exception here is
                // logged and leaves foregroundStarted false.
                startForeground(1, notification);
                foregroundStarted = true;
            } catch (Exception ex) {
                analytics.trackEvent(context, "Tool service", "User country", "Error: " + ex);
            }

            // After a failed start this stores false, so the saved state follows the real
            // foreground state.
            appPrefs.setToolbarRunning(getApplicationContext(), foregroundStarted);
            stopService(new Intent(this, CompanionService.class));
        }
    }

    public void createNotificationChannel() {
        // Notification channels are only available in OREO and higher.
        // So, add a check on SDK version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel name is the package name plus .service, while the channel id is the
            // package name plus .toolbarService.
            CharSequence channelName = getPackageName() + ".service";
            // LOW importance shows the notification without sound; creating a channel whose id
            // already exists does not change its importance.
            int notificationImportance = NotificationManager.IMPORTANCE_LOW;

            // Create the channel with the relevant importance
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, notificationImportance);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }
}
