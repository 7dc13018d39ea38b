/*
 * Playback tests run against a local HTTP server. Each test gets a fresh activity and bridge and
 * drives the player only through bridge calls. The tests wait on the event stream the page would
 * see, the playerState and playerTracks JSON, the timeshift files, the window's display mode and
 * the player view's layout. The server serves a short file, a missing file, an HLS master playlist
 * and an endless live stream, and it closes after each test.
 */
package player

import android.os.Looper.getMainLooper
import android.view.Display
import android.view.View
import android.widget.FrameLayout
import java.io.File
import java.time.Duration
import java.util.function.Consumer
import org.junit.After
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.internal.DisplayConfig
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDisplayManager
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import testing.LocalServer
import testing.RecordingWebView
import testing.bridge
import testing.events
import testing.launchApp
import testing.waitUntil

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWebView::class])
class PlaybackTest {
    /**
     * Two variants each have their own audio group, plus one German subtitle track. Only the 1080p
     * variant states a frame rate, 25.
     */
    private val hls = """#EXTM3U
#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID="a",NAME="Main",LANGUAGE="en",CHANNELS="2"
#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID="b",NAME="English",LANGUAGE="en",CHANNELS="6"
#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID="s",NAME="Deutsch",LANGUAGE="de"
#EXT-X-STREAM-INF:BANDWIDTH=2500000,RESOLUTION=1280x720,CODECS="avc1.4d401f,mp4a.40.2",AUDIO="a"
lo.m3u8
#EXT-X-STREAM-INF:BANDWIDTH=5000000,RESOLUTION=1920x1080,FRAME-RATE=25.000,CODECS="avc1.640028,ec-3",AUDIO="b"
hi.m3u8
"""
    private val server = LocalServer().serve("/file", ByteArray(5000)).serve("/gone", ByteArray(0), 404)
        .serve("/hls", hls.toByteArray()).handle("/live") {
            it.sendResponseHeaders(200, 0)
            // Writes 18800 zero bytes, which is 100 TS packets of 188 bytes, every 10 ms, or about
            // 1.88 MB per second, until the client disconnects.
            while (true) it.responseBody.write(ByteArray(18800)).also { Thread.sleep(10) }
        }
    private val app = launchApp()
    private val bridge = app.bridge()

    @After
    fun close() = server.close()

    /**
     * play("/live", ""","live":true""") sends {"url":"…/live","live":true}.
     */
    private fun play(path: String, more: String = "") = bridge.playerPlay("""{"url":"${server.url(path)}"$more}""")
    private fun states() = events().filter { it.startsWith("state=") }
    private fun last() = states().lastOrNull()
    private fun idle() = shadowOf(getMainLooper()).idle()
    private fun state() = JSONObject(bridge.playerState())
    private fun active(type: String) = JSONObject(bridge.playerTracks()).getJSONArray(type)
        .let { a -> (0 until a.length()).map { a.getJSONObject(it).getBoolean("active") } }

    @Test
    fun playsPausesSeeksAndStops() {
        play("/live", ""","live":true""")
        waitUntil { last() == "state=playing" }
        assertEquals(View.VISIBLE, app.playerController.playerView.visibility)
        bridge.playerPause()
        waitUntil { last() == "state=paused" }
        val player = app.playerController.player!!
        bridge.playerSeek(30.0)
        // A seek to 30.0 seconds shows up as 30000 ms on the player. It reaches playerState only
        // after PositionUpdater's next run.
        waitUntil { player.t() == 30000L && state().getDouble("position") == 30.0 }
        assertEquals("paused", state().getString("state"))
        bridge.playerSeek(-3.2)
        // A negative target stops at 0 rather than going before the start.
        waitUntil { player.t() == 0L }
        bridge.playerResume()
        waitUntil { last() == "state=playing" }
        bridge.playerToggle()
        waitUntil { last() == "state=paused" }
        bridge.playerStop()
        waitUntil { last() == "state=idle" }
        assertEquals(View.GONE, app.playerController.playerView.visibility)
        assertEquals(listOf("loading", "playing", "paused", "playing", "paused", "idle").map { "state=$it" }, states())
    }

    @Test
    fun timeshiftWritesSegmentsSeeksInsideTheWindowAndStops() {
        play("/live", ""","live":true,"timeshift":true,"kind":"ts"""")
        waitUntil { last() == "state=playing" }
        val segment = File(app.cacheDir, "timeshift/c0.ts")
        val writer = app.playerController.recorder!!.writerThread
        // The window's end counts in buffer seconds, derived from the bytes written, so it grows
        // as the segment fills.
        waitUntil { segment.length() > 1000000 && state().optDouble("end") > 1 }
        val end = state().getDouble("end")
        waitUntil { segment.length() > 2000000 && state().getDouble("end") > end }
        bridge.playerGoLive()
        // Going live moves seekTimeMs far past 1000000, because it counts buffer bytes rather than
        // milliseconds.
        waitUntil { app.playerController.seekTimeMs > 1000000 }
        bridge.playerSeek(0.0)
        waitUntil { app.playerController.seekTimeMs == 0L && last() == "state=playing" }
        bridge.playerStop()
        waitUntil { last() == "state=idle" }
        writer.join(5000)
        // A stop ends the writer thread and removes the whole timeshift folder.
        assertFalse(writer.isAlive || segment.parentFile!!.exists())
    }

    @Test
    fun selectsTracksAndTurnsTextOffAgain() {
        play("/hls", ""","kind":"hls"""")
        waitUntil { bridge.playerTracks().contains("720p") }
        // Before any selection, the first video variant is the active one.
        assertEquals(listOf(true, false), active("video"))
        bridge.playerSelect("video", 1)
        waitUntil { active("video") == listOf(false, true) }
        bridge.playerSelect("text", 0)
        waitUntil { active("text") == listOf(true) }
        bridge.playerSelect("text", -1)
        // Turning text off clears only the text choice, so the 1080p override stays.
        waitUntil { active("text") == listOf(false) && active("video") == listOf(false, true) }
    }

    @Test
    fun fileEnds() {
        play("/file")
        waitUntil { events().contains("ended=") }
        assertEquals(listOf("state=loading", "state=playing", "state=ended"), states())
    }

    @Test
    fun failingFileReconnectsSixTimesThenErrs() {
        play("/gone")
        // Each pass moves the main looper clock 8 seconds, so the reconnect delays run out without
        // real waiting.
        waitUntil { shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(8)); last() == "state=error" }
        assertEquals(6, states().count { it == "state=reconnecting" })
    }

    @Test
    fun hlsAtMaxQualityFillsTracksAndSwitchesDisplayModeToDoubleRate() {
        val mode = app.windowManager.defaultDisplay.mode
        // Two modes at the current resolution: id 1 at 60 Hz, the current one, and id 2 at 50 Hz.
        val modes = arrayOf(60f, 50f).mapIndexed { i, hz -> Display.Mode(i + 1, mode.physicalWidth, mode.physicalHeight, hz) }
            .toTypedArray()
        ReflectionHelpers.callStaticMethod<Any>(ShadowDisplayManager::class.java, "changeDisplay", from(Int::class.java, 0),
            from(Consumer::class.java, Consumer<DisplayConfig> { it.modeId = 1; it.supportedModes = modes }))
        ShadowDisplayManager.setSupportedModes(0, *modes)
        play("/hls", ""","kind":"hls","afr":true,"quality":"max"""")
        // With afr the 25 fps stream picks the 50 Hz mode, twice its rate, so the preferred id
        // becomes 2.
        waitUntil { app.window.attributes.preferredDisplayModeId == 2 }
        val track = """{"id":%d,"label":"%s","active":%b}"""
        // Audio labels are name, language, codec and channels, and video labels are height and
        // rate, so 2500000 bit/s reads as 2.5 Mbps. With quality "max" the 1080p variant starts
        // active.
        assertEquals("""{"audio":[${track.format(0, "Main · EN · AAC · Stereo", true)},${
            track.format(1, "English · EN · E-AC3 · 5.1", false)}],"text":[${track.format(0, "Deutsch · DE", false)
            }],"video":[${track.format(0, "720p · 2.5 Mbps", false)},${track.format(1, "1080p · 5.0 Mbps", true)}]}""",
            bridge.playerTracks())
        bridge.playerSelect("video", 0)
        waitUntil { active("video") == listOf(true, false) }
        bridge.playerStop()
        // A stop sets the preferred mode back to 0, letting the system choose again.
        waitUntil { app.window.attributes.preferredDisplayModeId == 0 }
    }

    @Test
    fun aspectAndRectPlaceTheView() {
        val view = app.playerController.playerView
        for ((mode, resize) in listOf("zoom" to 4, "fill" to 3, "fit" to 0)) {
            bridge.playerAspect(mode)
            idle()
            // The view's resize mode numbers are zoom 4, fill 3 and fit 0.
            assertEquals(resize, view.resizeMode)
        }
        app.root.layout(0, 0, 1920, 1080)
        val params = view.layoutParams as FrameLayout.LayoutParams
        for ((mode, placed) in listOf("rect" to listOf(800, 450, 200, 100), "full" to listOf(-1, -1, 0, 0))) {
            // The rect is given in a 960x540 page over a 1920x1080 root, so everything doubles:
            // 400x225 at 100,50 becomes 800x450 at 200,100. "full" gives MATCH_PARENT, -1, with
            // zero margins.
            bridge.playerRect(mode, 100.0, 50.0, 400.0, 225.0, 960.0, 540.0)
            idle()
            assertEquals(placed, listOf(params.width, params.height, params.leftMargin, params.topMargin))
        }
    }
}
