/*
 * Runs the app under Robolectric as a manual demo. Without a script it reports which view shows
 * and what loaded. With a script it reads one bridge call or wait per line, calls the matching
 * WebBridge method through reflection with JSON arguments, and prints each result followed by any
 * new events.
 */
package app.neatv.tv

import android.os.SystemClock
import android.view.View
import java.io.File
import org.json.JSONArray
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import player.WebBridge
import testing.RecordingWebView
import testing.bridge
import testing.events
import testing.launchApp
import testing.waitUntil

/** The start example (not part of the test run): launches the app; plays the page's part from the file named by -Dscript. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWebView::class])
class StartExample {
    /**
     * Counts the events already printed, so each event is printed only once.
     */
    private var seen = 0

    private fun printEvents() = events().drop(seen).forEach { seen++; println("event $it") }

    @Test
    fun run() {
        val app = launchApp()
        // With no property, File("") is not a file, and the demo only reports the screen.
        val script = File(System.getProperty("script") ?: "")
        if (!script.isFile) {
            println((if (app.webView.visibility == View.VISIBLE) "web view" else "error view") + " shows; loaded " + shadowOf(app.webView).lastLoadedUrl)
            return
        }
        val bridge = app.bridge()
        for (line in script.readLines().map { it.trim() }.filter { it.isNotEmpty() }) {
            val name = line.substringBefore(' ')
            // "playerSeek [30]" gives name playerSeek with arguments [30]. A line with no space
            // gets "[]", meaning no arguments.
            val rest = line.substringAfter(' ', "[]")
            if (name == "wait") {
                val end = SystemClock.uptimeMillis() + rest.toLong()
                // "wait 500" runs until 500 ms of uptime pass, printing events meanwhile. The
                // timeout of 500*10+10000 ms leaves room for slow idling.
                waitUntil(rest.toLong() * 10 + 10000) { printEvents(); SystemClock.uptimeMillis() >= end }
                continue
            }
            val args = JSONArray(rest)
            // Picks the first method with this name and argument count. A line with no such method
            // throws and ends the run.
            val method = WebBridge::class.java.methods.first { it.name == name && it.parameterCount == args.length() }
            val values = method.parameterTypes.mapIndexed { i, type ->
                when (type) {
                    Double::class.javaPrimitiveType -> args.getDouble(i)
                    Int::class.javaPrimitiveType -> args.getInt(i)
                    else -> args.get(i).toString()
                }
            }
            val result = method.invoke(bridge, *values.toTypedArray())
            println(line + if (method.returnType == Void.TYPE) "" else " -> $result")
            printEvents()
        }
    }
}
