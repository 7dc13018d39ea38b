/*
 * Hands out notification builders for the app's two channels and starts foreground services. On
 * API 26 and later every builder request first registers its channel and then ties the builder to
 * that channel id. Below API 26 it returns a plain builder. The channel's name and importance come
 * from the caller (recordings or reminders).
 */
package C;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/** The notification channels that the app posts to (API 26 and later), and the foreground service start. */
public final class NotificationChannels {
    /**
     * Context.startForegroundService exists only from API 26, and the started service must call
     * startForeground soon after, as RecordService does with the recordings builder.
     */
    public static void startForegroundService(Context context, Intent intent) {
        context.startForegroundService(intent);
    }

    /** A builder for the ongoing notification of RecordService. */
    public static Notification.Builder recordings(Context context) {
        return builder(context, "recordings", "Recordings", NotificationManager.IMPORTANCE_LOW);
    }

    /** A builder for the notifications of ReminderReceiver. */
    public static Notification.Builder reminders(Context context) {
        return builder(context, "reminders", "Reminders", NotificationManager.IMPORTANCE_HIGH);
    }

    /** Makes the channel if it does not exist yet; below API 26 there are no channels. */
    private static Notification.Builder builder(Context context, String id, String name, int importance) {
        if (Build.VERSION.SDK_INT < 26) {
            return new Notification.Builder(context);
        }
        // This runs on every builder request. Android keeps one channel per id, so repeating the
        // call does not add a second channel.
        context.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(id, name, importance));
        return new Notification.Builder(context, id);
    }
}
