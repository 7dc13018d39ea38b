/*
 * Carries out one of several activity tasks chosen by an integer code, and is built to be run on
 * the UI thread, as WebBridge does with runOnUiThread. Code 0 closes the activity's task, 1 asks
 * for the notification permission, 2 reloads the web page or shows an error depending on
 * connectivity, and any other code restores the window attributes while a key is pending. The
 * object holds nothing beyond the activity and the code it was built with.
 */
package player

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Window
import android.view.WindowManager
import app.neatv.tv.MainActivity
import l.PermissionCallback
import r.PermissionHelper
import Y.Compat
import java.util.Arrays

class ActivityAction(val activity: MainActivity, val action: Int) : Runnable {

    // Runs one of the MainActivity actions selected by the action code
    override fun run() {
        when (action) {
            // finishAffinity also finishes the activities beneath this one in the task that share
            // its affinity, not just MainActivity.
            0 -> activity.finishAffinity()
            1 -> {
                val sdk = Build.VERSION.SDK_INT
                // The notification permission only exists from API 33, so on older releases this
                // code does nothing.
                if (sdk >= 33) {
                    val permissions = arrayOf<String?>("android.permission.POST_NOTIFICATIONS")
                    val skipped = HashSet<Int>()
                    if (TextUtils.isEmpty(permissions[0])) {
                        throw IllegalArgumentException("Permission request for permissions " + Arrays.toString(permissions) + " must not contain null or empty values")
                    }
                    // Indices of permissions that cannot be requested on this API level are left out
                    if (sdk < 33 && TextUtils.equals(permissions[0], "android.permission.POST_NOTIFICATIONS")) {
                        skipped.add(0)
                    }
                    val size = skipped.size
                    val requested = if (size > 0) arrayOfNulls<String>(1 - size) else permissions
                    if (size > 0) {
                        if (size == 1) {
                            return
                        }
                        if (!skipped.contains(0)) {
                            requested[0] = permissions[0]
                        }
                    }
                    if (sdk >= 23) {
                        // The permission array goes to PermissionHelper with request code 5, so
                        // any result handling keyed on that code has to use the same value.
                        PermissionHelper.requestPermissions(activity, permissions, 5)
                    } else {
                        Handler(Looper.getMainLooper()).post(PermissionCallback(requested, activity))
                    }
                }
            }
            2 -> {
                val connectivityManager: ConnectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                var connected = true
                if (Build.VERSION.SDK_INT >= 23) {
                    // Connected means the active network reports the internet capability; with no
                    // active network there are no capabilities, which counts as offline.
                    val networkCapabilities: NetworkCapabilities? = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                    if (networkCapabilities != null) {
                        connected = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    } else {
                        connected = false
                    }
                } else {
                    // Before API 23 the older NetworkInfo API is used instead, and a missing or
                    // unconnected active network counts as offline.
                    val activeNetworkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
                    if (activeNetworkInfo == null || !activeNetworkInfo.isConnected) {
                        connected = false
                    }
                }
                if (connected) {
                    // loaded is cleared before loadUrl so the reload starts from the not-loaded
                    // state.
                    activity.loaded = false
                    activity.webView.loadUrl("https://mediaapp.example/tv/?app=android&v=20")
                } else {
                    activity.showError()
                }
            }
            else -> {
                // Acts only while pendingKey is nonzero and zeroes it afterwards, so a second run
                // does nothing until it is set again; the attributes are written back through
                // window.attributes because edits to the fetched LayoutParams take effect only
                // when reassigned.
                if (Build.VERSION.SDK_INT >= 23 && activity.pendingKey != 0) {
                    val window: Window = activity.window
                    val attributes: WindowManager.LayoutParams = activity.window.attributes
                    Compat.resetWindowAttributes(attributes)
                    window.attributes = attributes
                    activity.pendingKey = 0
                }
            }
        }
    }
}
