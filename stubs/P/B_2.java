// Stand-in for the media player library: a media item's local configuration.

package P;

import android.net.Uri;

import java.util.List;

public final class B_2 {
    /** Where the media is. */
    public final Uri a;
    /** MIME type, or null for a progressive stream. */
    public final String b;
    /** DRM configuration, or null. */
    public final y_2 c;

    public B_2(Uri uri, String mimeType, y_2 drm, List streamKeys, Object customCacheKey, List subtitles,
            Object tag, long imageDurationMs) {
        this.a = uri;
        this.b = mimeType;
        this.c = drm;
    }
}
