// Stand-in for the media player library: the base data source with its transfer hooks.

package U;

/**
 * Hooks are empty; the library notifies transfer listeners.
 */
public abstract class c_2 implements h_2 {
    public final boolean isNetwork;

    public c_2(boolean isNetwork) {
        this.isNetwork = isNetwork;
    }

    /** Transfer initializing. */
    protected final void l() {}

    /** Transfer started. */
    protected final void o(l_2 dataSpec) {}

    /** Bytes transferred. */
    protected final void a(int bytes) {}

    /** Transfer ended. */
    protected final void b() {}
}
