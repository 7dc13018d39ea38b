/*
 * Exposes app functions to the page in a WebView as JavaScript interface methods, which the
 * WebView calls on a background thread rather than the UI thread. Most methods first check
 * activity.running and, when it is false, do nothing or return an empty default. Player commands
 * are posted as runnables to the controller's handler, and activity work goes through
 * runOnUiThread with ActivityAction. Recording calls keep a JSON list through RecordingStore and
 * start RecordService by id, while reminders are scheduled with AlarmManager to fire
 * ReminderReceiver.
 */
package player

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.webkit.JavascriptInterface
import app.neatv.tv.MainActivity
import app.neatv.tv.RecordService
import app.neatv.tv.ReminderReceiver
import C.NotificationChannels
import S.SelectTrack
import Y.Compat
import java.io.File
import java.net.InetAddress
import java.security.MessageDigest
import org.json.JSONArray
import org.json.JSONObject

class WebBridge(val activity: MainActivity) {

    // Short device fingerprint: first 6 bytes of a SHA-256 over the Android id, as "AA:BB:..."
    @JavascriptInterface
    fun deviceId(): String {
        if (!activity.running) {
            return ""
        }
        // A null Android id falls back to a fixed string so the hash can still be computed; the
        // prefix keeps this value different from the one secret derives.
        val androidId = Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID) ?: "mediaapp"
        val digest = MessageDigest.getInstance("SHA-256").digest("mediaapp:".plus(androidId).toByteArray(Charsets.UTF_8))
        // Six bytes give twelve hex characters, which chunked(2) splits into six pairs joined by
        // colons.
        val hex = digest.take(6).joinToString("", transform = HexFormatter.UPPER)
        return hex.chunked(2).joinToString(":")
    }

    @JavascriptInterface
    fun exit() {
        if (activity.running) {
            activity.runOnUiThread(ActivityAction(activity, 0))
        }
    }

    @JavascriptInterface
    fun hasNativePlayer(): Boolean {
        return true
    }

    @JavascriptInterface
    fun model(): String {
        return Build.MANUFACTURER + " " + Build.MODEL
    }

    @JavascriptInterface
    fun platform(): String {
        return "android"
    }

    @JavascriptInterface
    fun playerAspect(mode: String) {
        if (activity.running) {
            val controller = activity.playerController
            // StreamLoader is used both here and in playerPlay; the third argument tells the two
            // apart, 1 for this aspect mode string and 0 for playerPlay's JSON string.
            controller.handler.post(StreamLoader(controller, mode, 1))
        }
    }

    @JavascriptInterface
    fun playerGoLive() {
        if (activity.running) {
            val controller = activity.playerController
            // ControlAction gets code 2 here; the other bridge methods use 1 for playerPause, 3
            // for playerToggle, 4 for playerStop and sleep, and 5 for playerResume.
            controller.handler.post(ControlAction(controller, 2))
        }
    }

    @JavascriptInterface
    fun playerPause() {
        if (activity.running) {
            val controller = activity.playerController
            controller.handler.post(ControlAction(controller, 1))
        }
    }

    @JavascriptInterface
    fun playerPlay(json: String) {
        if (activity.running) {
            val controller = activity.playerController
            controller.handler.post(StreamLoader(controller, json, 0))
        }
    }

    @JavascriptInterface
    fun playerRect(mode: String, x: Double, y: Double, width: Double, height: Double, pageWidth: Double, pageHeight: Double) {
        if (activity.running) {
            val controller = activity.playerController
            // The constructor takes the page size before the rectangle, then width, height, x and
            // y, an order that differs from this method's parameters.
            controller.handler.post(PlayerRectUpdate(mode, controller, pageWidth, pageHeight, width, height, x, y))
        }
    }

    @JavascriptInterface
    fun playerResume() {
        if (activity.running) {
            val controller = activity.playerController
            controller.handler.post(ControlAction(controller, 5))
        }
    }

    @JavascriptInterface
    fun playerSeek(seconds: Double) {
        if (activity.running) {
            val controller = activity.playerController
            controller.handler.post(SeekTask(controller, seconds))
        }
    }

    @JavascriptInterface
    fun playerSelect(type: String, index: Int) {
        if (activity.running) {
            val controller = activity.playerController
            controller.handler.post(SelectTrack(controller, type, index, 4))
        }
    }

    @JavascriptInterface
    fun playerState(): String {
        // Returns the controller's cached string directly instead of posting to the handler, so it
        // answers at once; the defaults here and in playerTracks match the object and array shapes
        // returned otherwise.
        return if (activity.running) activity.playerController.lastTracksJson else "{}"
    }

    @JavascriptInterface
    fun playerStop() {
        if (activity.running) {
            val controller = activity.playerController
            controller.handler.post(ControlAction(controller, 4))
        }
    }

    @JavascriptInterface
    fun playerToggle() {
        if (activity.running) {
            val controller = activity.playerController
            controller.handler.post(ControlAction(controller, 3))
        }
    }

    @JavascriptInterface
    fun playerTracks(): String {
        return if (activity.running) activity.playerController.tracksJson else "[]"
    }

    @JavascriptInterface
    fun recDelete(id: String) {
        if (activity.running) {
            val mainActivity = activity
            // Locking RecordingStore.INSTANCE keeps the load, filter and save as one step against
            // other code that locks the same object.
            synchronized(RecordingStore.INSTANCE) {
                val recordings = RecordingStore.INSTANCE.loadRecordings(mainActivity)
                val remaining = JSONArray()
                val length = recordings.length()
                for (i in 0 until length) {
                    val entry = recordings.getJSONObject(i)
                    // Every entry with a matching id is dropped, duplicates included; the delete
                    // result is not checked, so the entry goes even if the file remains.
                    if (entry.optString("id") == id) {
                        File(entry.optString("file")).delete()
                    } else {
                        remaining.put(entry)
                    }
                }
                RecordingStore.INSTANCE.saveRecordings(mainActivity, remaining)
            }
        }
    }

    @JavascriptInterface
    fun recList(): String {
        return if (activity.running) RecordingStore.INSTANCE.loadRecordings(activity).toString() else "[]"
    }

    @JavascriptInterface
    fun recStart(url: String, title: String, ch: String, endSeconds: Double): String {
        if (!activity.running) {
            return ""
        }
        // Only http(s) URLs whose host does not resolve to a local address may be recorded
        try {
            val uri = Uri.parse(url)
            if (uri.scheme != "http" && uri.scheme != "https") {
                return ""
            }
            val host = uri.host
            if (host == null || host.length == 0) {
                return ""
            }
            // Resolving the host performs a DNS lookup on this bridge thread; a lookup failure or
            // any other exception lands in the catch and also yields the empty-string refusal.
            for (inetAddress in InetAddress.getAllByName(host)) {
                if (inetAddress.isAnyLocalAddress || inetAddress.isLoopbackAddress || inetAddress.isLinkLocalAddress) {
                    return ""
                }
            }
        } catch (e: Exception) {
            return ""
        }
        // Asks for the notification permission on the UI thread before the recording service
        // starts.
        activity.runOnUiThread(ActivityAction(activity, 1))
        val mainActivity = activity
        // endSeconds is multiplied by 1000, so 5400.0 becomes 5,400,000.
        val end = (1000 * endSeconds).toLong()
        // The id is the current time in milliseconds written in base 36, and is returned so the
        // page can later stop or delete this recording.
        val id = System.currentTimeMillis().toString(36)
        // Example: a title of "News: 9/10" loses the colon and slash to become "News 910", giving
        // "News 910-<id>.ts"; a title with no allowed characters left uses "Recording" instead.
        val sanitized = Regex("[^A-Za-z0-9 ._-]").replace(title, "")
        val trimmed = sanitized.trim().take(60)
        val file = File(RecordingStore.recordingDir(mainActivity), (if (trimmed.length == 0) "Recording" else trimmed) + "-" + id + ".ts")
        val recordings = RecordingStore.INSTANCE.loadRecordings(mainActivity)
        // The entry is saved with status rec and size 0 before the service starts, and it keeps
        // the full title even though the file name is shortened.
        recordings.put(JSONObject().put("id", id).put("title", title).put("ch", ch).put("file", file.path).put("start", System.currentTimeMillis()).put("end", end).put("status", "rec").put("size", 0))
        RecordingStore.INSTANCE.saveRecordings(mainActivity, recordings)
        val intent = Intent(mainActivity, RecordService::class.java).setAction("start").putExtra("id", id).putExtra("url", url).putExtra("ua", "VLC/3.0.20 LibVLC/3.0.20").putExtra("end", end).putExtra("file", file.path)
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannels.startForegroundService(mainActivity, intent)
        } else {
            mainActivity.startService(intent)
        }
        return id
    }

    @JavascriptInterface
    fun recStop(id: String) {
        if (activity.running) {
            val mainActivity = activity
            // Only sends the id with a stop action to RecordService; this method leaves the saved
            // list unchanged.
            mainActivity.startService(Intent(mainActivity, RecordService::class.java).setAction("stop").putExtra("id", id))
        }
    }

    @JavascriptInterface
    fun recTarget(): String {
        if (!activity.running) {
            return "{}"
        }
        val recordingDir = RecordingStore.recordingDir(activity)
        var removable = false
        try {
            // isExternalStorageRemovable can throw for a path that is not on a known storage
            // volume, and any exception leaves usb false.
            removable = Environment.isExternalStorageRemovable(recordingDir)
        } catch (e: Exception) {
        }
        return JSONObject().put("usb", removable).put("free", RecordingStore.availableBytes(recordingDir)).put("path", recordingDir.path).toString()
    }

    // Schedules a reminder one minute before the given time (seconds since the epoch)
    @JavascriptInterface
    fun remind(key: String, ch: String, title: String) {
        if (!activity.running) {
            return
        }
        // A key that is not a number returns without scheduling. Example: key 7200 gives 7,200,000
        // - 60,000 = 7,140,000 ms, and a trigger time at or before now is skipped.
        val seconds = key.toDoubleOrNull() ?: return
        val triggerAt = (seconds * 1000).toLong() - 60000
        if (triggerAt <= System.currentTimeMillis()) {
            return
        }
        activity.runOnUiThread(ActivityAction(activity, 1))
        val mainActivity = activity
        // The request code comes from key plus channel, so calling again with the same pair yields
        // the same PendingIntent: FLAG_UPDATE_CURRENT refreshes its extras and AlarmManager
        // replaces the earlier alarm rather than adding one. The code also travels as nid.
        val requestCode = key.plus(ch).hashCode()
        val intent = Intent(mainActivity, ReminderReceiver::class.java).putExtra("title", title).putExtra("ch", ch).putExtra("nid", requestCode)
        val broadcast = PendingIntent.getBroadcast(mainActivity, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val alarmManager = mainActivity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        if (Build.VERSION.SDK_INT >= 23) {
            Compat.scheduleAlarm(alarmManager, triggerAt, broadcast)
        } else {
            // Before API 23, set with RTC_WAKEUP wakes the device at that wall-clock time.
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, broadcast)
        }
    }

    // First 16 bytes of a SHA-256 over the Android id and package name, as lowercase hex
    @JavascriptInterface
    fun secret(): String {
        if (!activity.running) {
            return ""
        }
        val androidId = Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID) ?: "mediaapp"
        // Including the package name makes this value differ between apps on the same device; 16
        // bytes give 32 hex characters.
        val digest = MessageDigest.getInstance("SHA-256").digest(("mediaapp-secret:" + androidId + ":" + activity.packageName).toByteArray(Charsets.UTF_8))
        return digest.take(16).joinToString("", transform = HexFormatter.LOWER)
    }

    @JavascriptInterface
    fun sleep() {
        if (activity.running) {
            val controller = activity.playerController
            controller.handler.post(ControlAction(controller, 4))
        }
    }

    @JavascriptInterface
    fun version(): String {
        // The version string is fixed and, like platform and model, is returned without checking
        // activity.running.
        return "1.1.20"
    }
}
