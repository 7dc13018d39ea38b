/*
 * Robolectric tests of MainActivity. A recording web view shadow exposes the last loaded url and
 * the client. The tests cover loading with and without a network, the error view and its retry,
 * routing of links between the web view and other apps, the bridge's answers on app and foreign
 * pages, and the release check against a local server.
 */
package app.neatv.tv

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import testing.APP_PAGE
import testing.LocalServer
import testing.RecordingWebView
import testing.bridge
import testing.launchApp
import testing.setNetwork
import testing.waitUntil

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWebView::class])
class MainActivityTest {
    /**
     * A dynamic proxy implementing WebResourceRequest. getUrl returns the url, and every other
     * method returns mainFrame, so only boolean getters such as isForMainFrame may be called on
     * it.
     */
    private fun request(url: String, mainFrame: Boolean = true) = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebResourceRequest::class.java)) { _, m, _ ->
        if (m.name == "getUrl") Uri.parse(url) else mainFrame
    } as WebResourceRequest

    /**
     * Gives only a code and a description, which is all the client reads in these tests.
     */
    private val error = object : WebResourceError() {
        override fun getErrorCode() = -2
        override fun getDescription() = "offline"
    }

    /**
     * Returns the pair of visibilities as web view first, then error view.
     */
    private fun shows(a: MainActivity) = listOf(a.webView.visibility, a.errorView.visibility)

    @Test
    fun loadsThePageWithANetworkElseShowsTheErrorViewWhichRetries() {
        val online = launchApp()
        assertEquals(APP_PAGE, shadowOf(online.webView).lastLoadedUrl)
        assertEquals(listOf(View.VISIBLE, View.GONE), shows(online))
        val offline = launchApp(network = false)
        // Offline, nothing loads at all.
        assertNull(shadowOf(offline.webView).lastLoadedUrl)
        assertEquals(listOf(View.GONE, View.VISIBLE), shows(offline))
        setNetwork(true)
        offline.errorView.performClick()
        assertEquals(APP_PAGE, shadowOf(offline.webView).lastLoadedUrl)
    }

    @Test
    fun mainFrameErrorShowsTheErrorViewUntilARetriedPageFinishes() {
        val a = launchApp()
        val client = shadowOf(a.webView).webViewClient
        // A failed subframe resource, with mainFrame false, leaves the page shown.
        client.onReceivedError(a.webView, request("$APP_PAGE/logo.png", false), error)
        assertEquals(listOf(View.VISIBLE, View.GONE), shows(a))
        client.onReceivedError(a.webView, request(APP_PAGE), error)
        // A main frame error takes effect only when that page finishes loading.
        client.onPageFinished(a.webView, APP_PAGE)
        assertEquals(listOf(View.GONE, View.VISIBLE), shows(a))
        assertTrue(a.errorView.isFocused)
        a.errorView.performClick()
        // The click reloaded the page, and this clean finish brings the web view back.
        client.onPageFinished(a.webView, APP_PAGE)
        assertEquals(listOf(View.VISIBLE, View.GONE), shows(a))
    }

    @Test
    fun appLinksStayInTheWebViewAndOtherWebLinksOpenAViewer() {
        val a = launchApp()
        val client = shadowOf(a.webView).webViewClient
        val started = shadowOf(a)
        assertFalse(client.shouldOverrideUrlLoading(a.webView, request("https://mediaapp.example/tv/guide")))
        for (url in listOf("http://news.example/a", "market://details?id=x")) assertTrue(client.shouldOverrideUrlLoading(a.webView, request(url)))
        // A non-app subframe is blocked but opens no viewer, and neither does the market link, so
        // exactly one activity starts.
        assertTrue(client.shouldOverrideUrlLoading(a.webView, request("https://ads.example/frame", false)))
        val viewer = started.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        assertEquals("http://news.example/a", viewer.dataString)
        assertNull(started.nextStartedActivity)
    }

    @Test
    fun deviceFactsAnswerOnlyWhileAnAppPageRunsAndExitClosesTheTask() {
        val a = launchApp()
        val web = a.bridge()
        // The device id has the shape of six colon-separated hex pairs, and the secret has 32
        // lowercase hex digits.
        assertTrue(web.deviceId(), web.deviceId().matches(Regex("([0-9A-F]{2}:){5}[0-9A-F]{2}")))
        assertTrue(web.secret(), web.secret().matches(Regex("[0-9a-f]{32}")))
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, web.model())
        assertEquals("android", web.platform())
        assertEquals(a.packageManager.getPackageInfo(a.packageName, 0).versionName, web.version())
        assertTrue(web.hasNativePlayer())
        val client = shadowOf(a.webView).webViewClient
        // Once a foreign page starts, the bridge answers with empty values and exit does nothing.
        client.onPageStarted(a.webView, "https://news.example/", null)
        assertEquals(listOf("", "", "{}", "[]", "[]", "{}", ""), listOf(web.deviceId(), web.secret(), web.playerState(), web.playerTracks(),
            web.recList(), web.recTarget(), web.recStart("http://192.0.2.1/1.ts", "t", "c", 60.0)))
        web.exit()
        assertFalse(a.isFinishing)
        client.onPageStarted(a.webView, APP_PAGE, null)
        web.exit()
        assertTrue(a.isFinishing)
    }

    @Test
    fun aNewerReleaseOffersItsDownloadAndAnEqualOrBrokenOneNothing() {
        // Builds a release body. The installed code must be 20, since "/same" serving 20 shows
        // nothing.
        val release = { code: Int -> """{"versionCode": $code, "versionName": "1.1.$code"}""".toByteArray() }
        LocalServer().serve("/same", release(20)).serve("/bad", "{".toByteArray()).serve("/new", release(21)).use { server ->
            val a = launchApp()
            a.checkForUpdate(server.url("/same"))
            a.checkForUpdate(server.url("/bad"))
            assertNull(ShadowAlertDialog.getLatestAlertDialog())
            // Passing the url makes the start-up check use it. That check runs on its own thread,
            // so the test waits for the dialog.
            val b = launchApp(server.url("/new"))
            waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            assertTrue(shadowOf(dialog).message.contains("1.1.21"))
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // The positive button opens a viewer for the download of version 21.
            assertEquals("https://updates.example/download/app.apk?v=21", shadowOf(b).nextStartedActivity.dataString)
        }
    }
}
