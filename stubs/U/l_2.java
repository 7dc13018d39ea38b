// Stand-in for the media player library: the data spec.

package U;

import android.net.Uri;

public final class l_2 {
    /** Uri. */
    public final Uri a;
    /** Position. */
    public final long f;

    public l_2(Uri uri, long position) {
        this.a = uri;
        this.f = position;
    }
}
