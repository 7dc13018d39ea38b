/*
 * Robolectric tests of recordings and reminders driven through the bridge. The tests cover
 * recStart's entry and service intent, a service run that copies a local stream until recStop,
 * deleting entries and their files, reporting free space, the exact alarm and its notification,
 * and the request for the notification permission.
 */
package app.neatv.tv

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import player.WebBridge
import testing.LocalServer
import testing.bridge
import testing.launchApp
import testing.waitUntil

@RunWith(RobolectricTestRunner::class)
class RecordingsTest {
    /**
     * The test never contacts this host: only the service test runs a download, and it first swaps
     * in a local server url.
     */
    private val doc = "http://192.0.2.10/live.ts"
    private fun entries(b: WebBridge) = JSONArray(b.recList())
    /**
     * Each call takes the next service intent the application queued, in order.
     */
    private fun started() = shadowOf(getApplication()).nextStartedService

    @Test
    fun recStartSavesEntryAndStartsServiceButRefusesLocalHosts() {
        val b = launchApp().bridge()
        // A loopback host, a non-http scheme and an empty host are each refused with "".
        for (url in listOf("http://127.0.0.1/a.ts", "ftp://192.0.2.10/a.ts", "http:///a.ts")) assertEquals(url, "", b.recStart(url, "t", "c", 1.0))
        // The last argument is the end in seconds, so 5400.0 becomes 5400000 ms in the intent. The
        // title's ':' and '/' are dropped from the file name, giving "News 910-id.ts".
        val id = b.recStart(doc, "News: 9/10", "ch", 5400.0)
        val entry = entries(b).getJSONObject(0)
        assertEquals(1, entries(b).length())
        assertEquals(listOf(id, "rec", "News: 9/10"), listOf(entry["id"], entry["status"], entry["title"]))
        val intent = started()
        assertEquals(listOf("start", id, doc, entry["file"]), listOf(intent.action, intent.getStringExtra("id"), intent.getStringExtra("url"), intent.getStringExtra("file")))
        assertEquals(5400000L, intent.getLongExtra("end", 0))
        assertTrue(entry.getString("file").endsWith("/News 910-$id.ts"))
    }

    @Test
    fun serviceRecordsStreamUntilRecStop() {
        val hits = AtomicInteger()
        LocalServer().handle("/live.ts") {
            // The first request gets 1000 bytes, and every later one gets 404, so the file can
            // only ever hold 1000 bytes.
            if (hits.getAndIncrement() > 0) it.sendResponseHeaders(404, -1) else {
                it.sendResponseHeaders(200, 1000)
                it.responseBody.write(ByteArray(1000))
            }
        }.use { server ->
            val b = launchApp().bridge()
            val id = b.recStart(doc, "Show", "ch", System.currentTimeMillis() / 1000.0 + 30)
            val start = started().putExtra("url", server.url("/live.ts"))
            // Uses flags 0 and startId 1. This delivers the "start" intent to a real service
            // instance.
            val service = Robolectric.buildService(RecordService::class.java, start).create().startCommand(0, 1)
            val thread = service.get().activeDownloads[id]!!
            assertTrue(shadowOf(service.get()).lastForegroundNotification.flags and Notification.FLAG_ONGOING_EVENT != 0)
            waitUntil { File(start.getStringExtra("file")!!).length() == 1000L }
            b.recStop(id)
            // recStop queued a "stop" intent, and delivering it interrupts the registered download
            // thread.
            service.withIntent(started()).startCommand(0, 2)
            thread.join(5000)
            assertFalse(thread.isAlive)
            assertEquals("done" to 1000L, entries(b).getJSONObject(0).let { it.getString("status") to it.getLong("size") })
            assertTrue(service.get().activeDownloads.isEmpty())
            // The last finished download both stopped the service and removed its foreground
            // state.
            assertTrue(shadowOf(service.get()).isStoppedBySelf && shadowOf(service.get()).isForegroundStopped)
        }
    }

    @Test
    fun recDeleteRemovesEntryAndFile() {
        val b = launchApp().bridge()
        val id = b.recStart(doc, "A", "ch", 1.0)
        // The second entry is made in a later millisecond. Entry 0 is still the first one, whose
        // file gets written.
        Thread.sleep(2)
        val kept = b.recStart(doc, "B", "ch", 1.0)
        val file = File(entries(b).getJSONObject(0).getString("file")).apply { writeText("ts") }
        b.recDelete(id)
        assertFalse(file.exists())
        assertEquals(kept, entries(b).getJSONObject(0)["id"])
        assertEquals(1, entries(b).length())
    }

    @Test
    fun recTargetNamesFolderWithFreeSpace() {
        val b = launchApp().bridge()
        val path = JSONObject(b.recTarget()).getString("path")
        // Registers 100 total blocks, 50 free blocks and 40 available blocks. The reported free
        // space is the 40 available blocks times the block size.
        ShadowStatFs.registerStats(path, 100, 50, 40)
        val target = JSONObject(b.recTarget())
        assertTrue(File(path).isDirectory)
        assertEquals(40L * ShadowStatFs.BLOCK_SIZE, target.getLong("free"))
        assertEquals(path to false, target.getString("path") to target.getBoolean("usb"))
    }

    @Test
    fun remindSchedulesExactAlarmAMinuteBeforeAndPostsNotification() {
        val activity = launchApp()
        val b = activity.bridge()
        val alarms = shadowOf(activity.getSystemService(AlarmManager::class.java))
        // "100" is a second long past and "soon" is not a number, so neither schedules an alarm.
        b.remind("100", "ch", "Past")
        b.remind("soon", "ch", "Word")
        assertNull(alarms.nextScheduledAlarm)
        val key = (System.currentTimeMillis() / 1000 + 3600).toString()
        b.remind(key, "BBC", "News")
        val alarm = alarms.nextScheduledAlarm!!
        // The alarm fires one minute early: the key's seconds times 1000, minus 60000.
        assertEquals(key.toLong() * 1000 - 60000, alarm.triggerAtTime)
        assertTrue(alarm.allowWhileIdle && alarm.type == AlarmManager.RTC_WAKEUP && alarm.windowLengthMs == 0L)
        alarm.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        // The notification id is the hash of the time key followed by the channel.
        val n = shadowOf(activity.getSystemService(NotificationManager::class.java)).getNotification((key + "BBC").hashCode())
        assertEquals("News" to "BBC", n.extras.getString(Notification.EXTRA_TITLE) to n.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(MainActivity::class.java.name, shadowOf(n.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun recStartAndRemindAskForNotificationPermission() {
        val future = (System.currentTimeMillis() / 1000 + 3600).toString()
        // Runs once per call, each time on a fresh activity, so each request is checked on its
        // own.
        for (call in listOf<(WebBridge) -> Unit>({ it.recStart(doc, "t", "c", 1.0) }, { it.remind(future, "c", "t") })) {
            val activity = launchApp()
            call(activity.bridge())
            shadowOf(Looper.getMainLooper()).idle()
            assertArrayEquals(arrayOf("android.permission.POST_NOTIFICATIONS"), shadowOf(activity).lastRequestedPermission.requestedPermissions)
        }
    }
}
