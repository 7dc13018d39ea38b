// Stand-in for the media player library: the DRM configuration builder.

package P;

import android.net.Uri;

import java.util.UUID;

public final class x_2 {
    /** DRM scheme. */
    public UUID d;
    /** Licence URI. */
    public Uri e;
}
