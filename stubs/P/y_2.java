// Stand-in for the media player library: the DRM configuration.

package P;

import android.net.Uri;

import java.util.UUID;

public final class y_2 {
    public final UUID scheme;
    public final Uri licenseUri;

    public y_2(x_2 builder) {
        this.scheme = builder.d;
        this.licenseUri = builder.e;
    }
}
