/*
 * Reports permissions to the activity in the same way as a real request result, so the callback
 * code serves both API levels.
 */
package l;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Below API 23 permissions are granted at install: tells the activity the result of request 5 (the
 * notification permission) from what the package holds.
 */
public final class PermissionCallback implements Runnable {
    public final String[] permissions;
    public final Activity activity;

    public PermissionCallback(String[] permissions, Activity activity) {
        this.permissions = permissions;
        this.activity = activity;
    }

    @Override
    public void run() {
        PackageManager packageManager = activity.getPackageManager();
        int[] grantResults = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            // Each entry is PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED, in the order
            // of permissions.
            grantResults[i] = packageManager.checkPermission(permissions[i], activity.getPackageName());
        }
        // This is a direct call in the current thread, not a posted system callback.
        activity.onRequestPermissionsResult(5, permissions, grantResults);
    }
}
