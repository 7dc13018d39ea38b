// Stand-in for the media player library: a track group with its support and selection flags.

package P;

public final class g0_2 {
    /** Number of tracks. */
    public final int a;
    public final e0_2 b;
    public final boolean[] supported;
    /** Selected flags. */
    public final boolean[] e;

    public g0_2(e0_2 group, boolean[] supported, boolean[] selected) {
        this.a = group.d.length;
        this.b = group;
        this.supported = supported;
        this.e = selected;
    }

    public boolean d(int trackIndex) {
        return supported[trackIndex];
    }
}
