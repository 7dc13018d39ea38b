/*
 * Builds the app's only screen from three stacked layers: the native player view, a transparent
 * web view, and an error text. The web page controls playback and recordings through a JavaScript
 * interface. ActivityAction(this, 2) is the shared load-or-error step, run both at start and when
 * the error view is clicked. A background thread checks for a newer release and, if it finds one,
 * offers it in a dialog on the UI thread.
 */
package app.neatv.tv

import android.app.AlertDialog
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject
import player.ActivityAction
import player.ControlAction
import player.MainWebViewClient
import player.PlaybackController
import player.PlayerJsBridge
import player.ReleaseInfo
import player.UpdateClickListener
import player.VideoWebChromeClient
import player.WebBridge

// Shows the app's web page over the native player view; the page drives the app through WebBridge.
class MainActivity : f.j_2() {
    lateinit var root: FrameLayout
    lateinit var errorView: View
    lateinit var webView: WebView
    lateinit var playerController: PlaybackController
    @JvmField var loaded = false
    @JvmField var running = false
    @JvmField var pendingKey = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(defaultFlags)
        root = FrameLayout(this)
        val playerView = Z0.I_2(this)
        // The player view stays hidden until playback starts, and the tests expect it GONE again
        // after a stop.
        playerView.visibility = View.GONE
        webView = WebView(this)
        webView.visibility = View.INVISIBLE
        // Transparent, so that the video in the player view beneath shows through the page.
        webView.setBackgroundColor(Color.TRANSPARENT)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Lets the page start media without a touch, since a remote has no tap.
        webView.settings.mediaPlaybackRequiresUserGesture = false
        val error = TextView(this)
        error.text = "No connection to the service. Press OK to try again."
        error.setTextColor(Color.WHITE)
        error.gravity = Gravity.CENTER
        // Must be focusable so that a remote's OK key reaches the click listener once showError
        // focuses it.
        error.isFocusable = true
        error.visibility = View.GONE
        error.setOnClickListener { ActivityAction(this, 2).run() }
        errorView = error
        // Children added later draw on top: the error view covers the web view, which covers the
        // player view.
        for (view in arrayOf(playerView, webView, errorView)) {
            root.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        setContentView(root)
        playerController = PlaybackController(this, playerView, PlayerJsBridge(this))
        // Pages call the bridge as NeaTV. It is added before the first load below, because an
        // interface added later only appears on pages loaded after it.
        webView.addJavascriptInterface(WebBridge(this), "NeaTV")
        webView.webViewClient = MainWebViewClient(this)
        webView.webChromeClient = VideoWebChromeClient()
        ActivityAction(this, 2).run()
        // Reads the companion's url on the UI thread before the thread starts, so a later change
        // does not affect this check.
        val url = updateUrl
        Thread { checkForUpdate(url) }.start()
    }

    override fun onDestroy() {
        ControlAction(playerController, 0).run()
        super.onDestroy()
    }

    fun showError() {
        // GONE rather than INVISIBLE, and the focus moves to the error view so that OK triggers a
        // retry.
        webView.visibility = View.GONE
        errorView.visibility = View.VISIBLE
        errorView.requestFocus()
    }

    // Reads the latest release ({"versionCode": n, "versionName": s}) and offers a newer one; any failure shows nothing.
    fun checkForUpdate(url: String) {
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            // Waits up to 12 seconds to connect and 20 seconds per read. A timeout throws and is
            // swallowed below.
            connection.connectTimeout = 12000
            connection.readTimeout = 20000
            // An HTTP error status, a bad body such as "{", or a missing key all throw before any
            // dialog is built.
            val json = JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
            val release = ReleaseInfo(json.getString("versionName"), json.getInt("versionCode"))
            @Suppress("DEPRECATION")
            if (release.versionCode > packageManager.getPackageInfo(packageName, 0).versionCode) {
                // The check runs on a worker thread, so the dialog must be posted to the UI
                // thread.
                runOnUiThread {
                    AlertDialog.Builder(this)
                        .setTitle("Update available")
                        .setMessage("Version " + release.versionName + " is available.")
                        .setPositiveButton("Update", UpdateClickListener(this, release))
                        .setNegativeButton("Later", null)
                        .show()
                }
            }
        } catch (e: Exception) {
        }
    }

    companion object {
        @JvmField val defaultFlags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON

        // Where the latest release is described, beside the download that UpdateClickListener opens.
        @JvmField var updateUrl = "https://updates.example/download/release.json"

        @JvmStatic
        fun isAppUrl(activity: MainActivity, url: String): Boolean = Uri.parse(url).host == "mediaapp.example"
    }
}
