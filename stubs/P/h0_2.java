// Stand-in for the media player library: the player's current tracks.

package P;

import com.google.common.collect.ImmutableList;

public final class h0_2 {
    /** The track groups. */
    public final ImmutableList<g0_2> a;

    public h0_2(ImmutableList<g0_2> groups) {
        this.a = groups;
    }
}
