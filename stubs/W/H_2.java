// Stand-in for the media player library, which no registry here serves: the player.

package W;

import java.util.List;

public final class H_2 extends P.g implements androidx.media3.exoplayer.ExoPlayer {
    /** Listeners. */
    public final Listeners l = new Listeners();
    /** Media source factory. */
    public final i0.q_2 q;
    /** Current video format. */
    public P.r_2 P_3;
    private l0.j_2 parameters;

    public H_2(t_2 builder) {
        this.q = (i0.q_2) builder.d.get();
    }

    public static final class Listeners {
        public void a(P.T_2 listener) {}
    }

    public boolean z() { return false; }
    public void O(boolean playWhenReady) {}
    public int A() { return 1; }
    public long t() { return 0; }
    public void M(List sources, int startIndex, long startMs, boolean reset) {}
    public void H() {}
    public void I() {}
    public void J(P.T_2 listener) {}
    public void X() {}
    public l0.j_2 C() { return parameters; }
    public void Q(l0.j_2 parameters) { this.parameters = parameters; }
    @Override
    public void h(int command, long ms) {}
}
