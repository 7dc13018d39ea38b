package app.neatv.tv

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.RecordingWebView
import testing.bridge
import testing.launchApp

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWebView::class])
class SmokeTest {
    @Test
    fun starts() {
        val activity = launchApp()
        println("URL " + shadowOf(activity.webView).lastLoadedUrl + " vis " + activity.webView.visibility + " err " + activity.errorView.visibility)
        assertEquals("android", activity.bridge().platform())
        println("pkg " + activity.packageName + " ver " + activity.packageManager.getPackageInfo(activity.packageName, 0).versionCode)
        println("deviceId " + activity.bridge().deviceId() + " secret " + activity.bridge().secret())
    }
}
