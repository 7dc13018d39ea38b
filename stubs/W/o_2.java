// Stand-in for the media player library: the renderers factory.

package W;

import android.content.Context;

public final class o_2 {
    public final Context context;
    /** Extension renderers on. */
    public boolean c;

    public o_2(Context context) {
        this.context = context;
    }
}
