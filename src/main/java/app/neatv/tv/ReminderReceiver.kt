/*
 * Posts the notification for a reminder alarm on the high-importance reminders channel. The title
 * and channel name come from the intent's extras, and tapping the notification opens MainActivity
 * and dismisses it.
 */
package app.neatv.tv

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import C.NotificationChannels

// Turns a reminder alarm into a notification that opens MainActivity when chosen.
class ReminderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Android 12 and later require a mutability flag on every PendingIntent. All reminders
        // share request code 0 because they open the same screen.
        val open = PendingIntent.getActivity(context, 0, Intent(context, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationChannels.reminders(context).setSmallIcon(android.R.drawable.ic_popup_reminder)
            .setContentTitle(intent.getStringExtra("title")).setContentText(intent.getStringExtra("ch"))
            .setContentIntent(open).setAutoCancel(true).build()
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(intent.getIntExtra("nid", 0), notification)
    }
}
