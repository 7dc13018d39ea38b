/*
 * Switches the activity's window to the display mode that best fits a content frame rate, on API
 * 23 and later. Only modes with the current physical size compete, and each is scored against the
 * rate and against twice the rate. The lowest score within tolerance wins. The mode active before
 * the first switch is kept in pendingKey, and the window changes only when the winner is not
 * already current.
 */
package player;

import Y.Compat;

import android.os.Build;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import app.neatv.tv.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class DisplayModeSetter implements Runnable {
    public final MainActivity activity;
    public final float refreshRate;

    public DisplayModeSetter(MainActivity mainActivity, float refreshRate) {
        this.activity = mainActivity;
        this.refreshRate = refreshRate;
    }

    @Override
    public final void run() {
        int flags = MainActivity.defaultFlags;
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        if (Build.VERSION.SDK_INT >= 23) {
            Display defaultDisplay = mainActivity.getWindowManager().getDefaultDisplay();
            Display.Mode mode = defaultDisplay.getMode();
            Display.Mode[] supportedModes = defaultDisplay.getSupportedModes();
            Intrinsics.checkNotNullExpressionValue(supportedModes, "getSupportedModes(...)");
            Display.Mode bestMode = null;
            float bestScore = Float.MAX_VALUE;
            for (Display.Mode candidate : supportedModes) {
                if (candidate.getPhysicalWidth() == mode.getPhysicalWidth()) {
                    if (candidate.getPhysicalHeight() == mode.getPhysicalHeight()) {
                        float refreshRate = candidate.getRefreshRate();
                        // Match the content rate or its double, preferring the exact rate
                        for (int i : new int[]{1, 2}) {
                            float abs = Math.abs(refreshRate - (this.refreshRate * i));
                            // Doubling widens the tolerance to 0.1 and adds a 0.01 penalty. For
                            // 23.976 content a 24 Hz mode scores 0.024 and a 48 Hz mode 0.058, so
                            // 24 Hz wins. For 25 content a 50 Hz mode scores 0.01, and a 60 Hz
                            // mode fails both tests.
                            float score = abs + ((i - 1) * 0.01f);
                            if (abs < i * 0.05f && score < bestScore) {
                                bestScore = score;
                                bestMode = candidate;
                            }
                        }
                    }
                }
            }
            if (bestMode != null) {
                // Only the first switch records the original mode id; a nonzero value is left
                // alone, so later calls don't overwrite it with a mode set here.
                if (mainActivity.pendingKey == 0) {
                    mainActivity.pendingKey = mode.getModeId();
                }
                if (bestMode.getModeId() != mode.getModeId()) {
                    Window window = mainActivity.getWindow();
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    Compat.setPreferredDisplayMode(attributes, bestMode.getModeId());
                    // Edits to the attributes object take effect only after it is passed back
                    // through setAttributes.
                    window.setAttributes(attributes);
                }
            }
        }
    }
}
