package C;

import android.content.Context;
import android.content.Intent;

/** The notification channels that the app posts to (API 26 and later), and the foreground service start. */
public final class NotificationChannels {
    public static void startForegroundService(Context context, Intent intent) {
        context.startForegroundService(intent);
    }
}
