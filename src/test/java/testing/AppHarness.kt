/*
 * Helpers for Robolectric tests of MainActivity: a WebView shadow records each evaluated script so
 * events() can read back the player events sent to the page, setNetwork shapes the shadow
 * connectivity, and launchApp uses both to start the activity and, with a network, report the page
 * as loaded. waitUntil drives the main looper while background threads run, and LocalServer
 * answers the app's HTTP requests locally.
 */
package testing

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.webkit.ValueCallback
import android.webkit.WebView
import app.neatv.tv.MainActivity
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.Executors
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowWebView
import player.WebBridge

const val APP_PAGE = "https://mediaapp.example/tv/?app=android&v=20"

/** Keeps every script the app evaluates in the page, so that tests see each player event in order. */
@Implements(WebView::class)
class RecordingWebView : ShadowWebView() {
    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        scripts.add(script)
        super.evaluateJavascript(script, callback)
    }

    companion object {
        /**
         * Shared by all instances and kept across tests until launchApp clears it; events() locks
         * it while iterating, as iterating a synchronized list requires.
         */
        val scripts = java.util.Collections.synchronizedList(ArrayList<String>())
    }
}

/** The player events sent to the page, as "name=value". */
fun events(): List<String> = synchronized(RecordingWebView.scripts) {
    // A script containing PlayerEvent("a","b") gives a=b; only the first such call in each script
    // is read.
    RecordingWebView.scripts.mapNotNull { Regex("""PlayerEvent\("(.*?)","(.*?)"\)""").find(it) }
        .map { it.groupValues[1] + "=" + it.groupValues[2] }
}

fun setNetwork(up: Boolean) {
    val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
    val capabilities = ShadowNetworkCapabilities.newInstance()
    // Without INTERNET the capabilities report no internet access; they are set on the active
    // network, which replaces what it had.
    if (up) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
}

/**
 * Launches MainActivity with the update check pointed at this machine and, with a network, plays the WebView's
 * part for the app page.
 */
fun launchApp(updateUrl: String = "http://127.0.0.1:9/release.json", network: Boolean = true): MainActivity {
    RecordingWebView.scripts.clear()
    // Set before the activity is built, so anything read during setup sees this URL.
    MainActivity.updateUrl = updateUrl
    setNetwork(network)
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val client = shadowOf(activity.webView).webViewClient
    if (network) {
        client.onPageStarted(activity.webView, APP_PAGE, null)
        client.onPageFinished(activity.webView, APP_PAGE)
    }
    return activity
}

/**
 * Throws if nothing, or an object of another type, was added under that name.
 */
fun MainActivity.bridge(): WebBridge = shadowOf(webView).getJavascriptInterface("NeaTV") as WebBridge

/** Runs the main looper, its clock moving with real time, until the condition holds. */
fun waitUntil(timeoutMs: Long = 15000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    // A condition that already holds returns at once without running the looper; the timeout
    // counts wall-clock time.
    while (!condition()) {
        assertTrue("timed out; events: " + events(), System.currentTimeMillis() < end)
        // Running 20 ms of due tasks and then sleeping 20 ms lets server and other background
        // threads progress between rounds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(20)
    }
}

/** An HTTP server on 127.0.0.1 with a handler per path. */
class LocalServer : AutoCloseable {
    /**
     * Port 0 lets the system pick a free port, which url() reads back from the bound address.
     */
    val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    init {
        server.executor = Executors.newCachedThreadPool()
        server.start()
    }

    fun url(path: String) = "http://127.0.0.1:" + server.address.port + path

    fun handle(path: String, handler: (HttpExchange) -> Unit): LocalServer {
        // The exchange is closed after the handler, and any Throwable from the handler is dropped
        // rather than passed to the server; contexts match by path prefix.
        server.createContext(path) { exchange -> exchange.use { runCatching { handler(exchange) } } }
        return this
    }

    fun serve(path: String, body: ByteArray, status: Int = 200) = handle(path) {
        // Length -1 tells the server that no body follows; 0 would mean a chunked body of unknown
        // length.
        it.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        it.responseBody.write(body)
    }

    override fun close() = server.stop(0)
}
