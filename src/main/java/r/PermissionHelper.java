/*
 * Wraps Activity.requestPermissions, which exists only from API 23. Its answer later arrives in
 * onRequestPermissionsResult with the same request code.
 */
package r;

import android.app.Activity;

/** Runtime permission requests of API 23 and later. */
public final class PermissionHelper {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
