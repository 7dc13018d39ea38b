// Stand-in for the media player library: the player builder.

package W;

import android.content.Context;

public final class t_2 {
    public final Context context;
    public final o_2 renderersFactory;
    /** Media source factory supplier. */
    public q_2 d;
    /** Load control supplier. */
    public q_2 f;
    /** Built. */
    public boolean v;

    public t_2(Context context, o_2 renderersFactory) {
        this.context = context;
        this.renderersFactory = renderersFactory;
    }
}
