package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import io.jalravan.android.R;

import io.jalravan.android.activity.MainActivity;
import io.jalravan.android.activity.SavedMediaActivity;
import io.jalravan.android.activity.SavedMediaViewerActivity;

import java.io.File;
import android.support.v4.content.ContextCompat;

/**
 * Lazy singleton that creates the notification channels and posts save, live, generic and service
 * notifications.
 */
public class NotificationHelper {

    private static NotificationHelper instance;

    private Context context;

    private NotificationManager notificationManager;

    /**
     * Channels are registered once, when the singleton is built.
     */
    private NotificationHelper(Context appContext) {
        this.context = appContext;
        notificationManager = createNotificationChannels();
    }

    /**
     * Not synchronized. The first caller's context is kept for the life of the process, so an
     * application context should be passed.
     */
    public static NotificationHelper getInstance(Context appContext) {
        if (instance == null)
            instance = new NotificationHelper(appContext);
        return instance;
    }

    private int getNotificationIcon() {
        // The white icon is used from Lollipop on, the black one only below it.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_star_white_24dp : R.drawable.ic_star_black_24dp;
    }

    /**
     * Bitmask of Notification defaults built from three preference toggles; it is 0 when all are
     * off.
     */
    private int getNotificationDefaults() {
        // Based on the user settings,
        // display notification light,
        // play notification sound, and
        // vibrate the device.
        int notificationDefaults = 0;
        if (AppPreference.NOTIFICATIONS_LIGHTS_ENABLED.getBoolean())
            notificationDefaults |= Notification.DEFAULT_LIGHTS;
        if (AppPreference.NOTIFICATIONS_SOUND_ENABLED.getBoolean())
            notificationDefaults |= Notification.DEFAULT_SOUND;
        if (AppPreference.NOTIFICATIONS_VIBRATE_ENABLED.getBoolean())
            notificationDefaults |= Notification.DEFAULT_VIBRATE;
        return notificationDefaults;
    }

    /**
     * Posts to "default_channel", which createNotificationChannels must have registered on API 26
     * and above.
     */
    public NotificationCompat.Builder createBaseBuilder() {
        // Create a new notification builder,
        // and use the default channel by default.
        return new NotificationCompat.Builder(context, "default_channel")
                .setAutoCancel(true)
                .setSmallIcon(getNotificationIcon())
                .setColor(ContextCompat.getColor(context, R.color.jalravan))
                .setContentTitle(context.getString(R.string.app_name))
                .setDefaults(getNotificationDefaults())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);
    }

    public NotificationManager createNotificationChannels() {
        // Only create the notification channels
        // on API 26 and above, as we do not have
        // methods to add channels on previous APIs.
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only create the notification
        // channels on Oreo and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create a default channel.
            NotificationChannel defaultChannel = new NotificationChannel("default_channel",
                    "Default Channel", NotificationManager.IMPORTANCE_DEFAULT);
            // Registering an existing channel id again does not recreate the channel, so repeated
            // calls are harmless.
            manager.createNotificationChannel(defaultChannel);
            // Create a low importance channel.
            NotificationChannel lowImportanceChannel = new NotificationChannel("low_importance",
                    "Low Importance", NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(lowImportanceChannel);
        }
        return manager;
    }

    public void showSavedMediaNotification(BroadcastInfo broadcastInfo, File file) {
        // The id comes from the broadcast id's hash, so saving the same broadcast again replaces
        // its notification. The same id is the PendingIntent request code, which keeps different
        // broadcasts' intents apart.
        int noteId = Long.valueOf(broadcastInfo.getId()).hashCode();
        String username = broadcastInfo.getBroadcastOwner().getUsername();
        NotificationCompat.Builder builder;
        // Create the navigation back stack.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // User back button goes to main activity.
        stackBuilder.addNextIntent(new Intent(context, MainActivity.class));
        // User back button goes to the saved media tab.
        stackBuilder.addNextIntent(SavedMediaActivity.createIntent(context, username, 2, false));
        // Notification goes to media viewer.
        stackBuilder.addNextIntent(SavedMediaViewerActivity.createIntent(context, username, file));
        // FLAG_ONE_SHOT lets this intent fire only once.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(noteId, PendingIntent.FLAG_ONE_SHOT);
        // Build the notification message.
        String message = context.getString(R.string.notification_saved, username);
        // Create the notification builder.
        builder = createBaseBuilder()
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(resultPendingIntent);
        // Post the notification.
        notificationManager.notify(noteId, builder.build());
    }

    public void showSavedStoryNotification(MediaItem item, File file) {
        // Keyed on the item id's hash, so different ids that collide replace each other's
        // notification.
        int noteId = item.getId().hashCode();
        String username = item.getUser().getUsername();
        NotificationCompat.Builder builder;
        // Create the navigation back stack.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // User back button goes to main activity.
        stackBuilder.addNextIntent(new Intent(context, MainActivity.class));
        // User back button goes to the saved media tab.
        stackBuilder.addNextIntent(SavedMediaActivity.createIntent(context, username, 0, false));
        // Notification goes to media viewer.
        stackBuilder.addNextIntent(SavedMediaViewerActivity.createIntent(context, username, file));
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(noteId, PendingIntent.FLAG_ONE_SHOT);
        // Build the notification message.
        String message = context.getString(R.string.notification_saved_story, username);
        // Create the notification builder.
        builder = createBaseBuilder()
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(resultPendingIntent);
        // Post the notification.
        notificationManager.notify(noteId, builder.build());
    }

    public Notification createServiceNotification() {
        // Create the notification message.
        String notificationMessage = context.getString(R.string.service_notification_message);
        // Create the content intent.
        Intent intent = MainActivity.createIntent(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Create the pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Create the notification.
        return new NotificationCompat.Builder(context, "low_importance")
                .setOngoing(true)
                .setSmallIcon(getNotificationIcon())
                .setContentText(notificationMessage)
                .setContentTitle(context.getString(R.string.notification_story_service_running))
                .setColor(ContextCompat.getColor(context, R.color.jalravan))
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setContentIntent(pendingIntent)
                .build();
    }

    public void showUserNotification(BroadcastInfo broadcastInfo) {
        // Keyed on the owner's pk, so there is one notification per user rather than per
        // broadcast; a new live by the same user replaces it.
        int noteId = Long.valueOf(broadcastInfo.getBroadcastOwner().getPk()).hashCode();
        String username = broadcastInfo.getBroadcastOwner().getUsername();
        NotificationCompat.Builder builder;
        // Create the navigation back stack.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // User back button goes to main activity.
        stackBuilder.addNextIntent(new Intent(context, MainActivity.class));
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(noteId, PendingIntent.FLAG_ONE_SHOT);
        // Build the notification message.
        String message = context.getString(R.string.notification_user_live, username);
        // Create the notification builder.
        builder = createBaseBuilder()
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(resultPendingIntent);
        // Post the notification.
        notificationManager.notify(noteId, builder.build());
    }

    public void showGenericNotification() {
        // The generic and test notifications share id 1, so each replaces the other.
        int noteId = 1;
        NotificationCompat.Builder builder;
        // Create the navigation back stack.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // User back button goes to main activity.
        stackBuilder.addNextIntent(new Intent(context, MainActivity.class));
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(noteId, PendingIntent.FLAG_ONE_SHOT);
        // Build the notification message.
        String message = context.getString(R.string.toast_stories_coming_soon);
        // Create the notification builder.
        builder = createBaseBuilder()
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(resultPendingIntent);
        // Post the notification.
        notificationManager.notify(noteId, builder.build());
    }

    public void showTestNotification() {
        int noteId = 1;
        NotificationCompat.Builder builder;
        // Create the navigation back stack.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // User back button goes to main activity.
        stackBuilder.addNextIntent(new Intent(context, MainActivity.class));
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(noteId, PendingIntent.FLAG_ONE_SHOT);
        // Build the notification message.
        String message = "Test Notification";
        // Create the notification builder.
        builder = createBaseBuilder()
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(resultPendingIntent);
        // Post the notification.
        notificationManager.notify(noteId, builder.build());
    }
}
