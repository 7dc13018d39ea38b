/*
 * Gives WebView video elements a blank 1x1 bitmap as the default poster, and returns true for
 * every console message, marking each as handled.
 */
package player;

import android.graphics.Bitmap;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import kotlin.jvm.internal.Intrinsics;

public final class VideoWebChromeClient extends WebChromeClient {

    @Override
    public final Bitmap getDefaultVideoPoster() {
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(...)");
        return bitmap;
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Intrinsics.checkNotNullParameter(consoleMessage, "m");
        return true;
    }
}
