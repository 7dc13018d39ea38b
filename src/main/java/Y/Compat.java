/*
 * Keeps API 23 field and method uses in one class, so callers on older levels only reach them
 * after their own level check.
 */
package Y;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.view.WindowManager;

/** Calls of API 23 and later, kept apart from the callers that check the API level. */
public final class Compat {
    /** Clears the window's preferred display mode, so the system picks the mode again. */
    public static void resetWindowAttributes(WindowManager.LayoutParams attributes) {
        attributes.preferredDisplayModeId = 0;
    }

    public static void setPreferredDisplayMode(WindowManager.LayoutParams attributes, int modeId) {
        // The id is a Display.Mode id. 0 means no preference, as resetWindowAttributes sets.
        attributes.preferredDisplayModeId = modeId;
    }

    /** An exact RTC wakeup alarm that also fires while the device is idle. */
    public static void scheduleAlarm(AlarmManager alarmManager, long triggerAtMs, PendingIntent operation) {
        // There is no delivery window, so the alarm fires at triggerAtMs even in Doze.
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMs, operation);
    }
}
