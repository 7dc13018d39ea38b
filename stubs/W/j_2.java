// Stand-in for the media player library: the load control builder (kind 0) and the allocator (kind 1).

package W;

public final class j_2 {
    public final int kind;
    /** Built. */
    public boolean a;
    /** Minimum buffer, maximum buffer, buffer for playback, buffer for playback after rebuffer (ms). */
    public int b = 50000, c = 50000, d = 2500, e = 5000;
    /** Allocator. */
    public Object f;

    public j_2(int kind) {
        this.kind = kind;
    }

    /**
     * Unlike the library, this accepts negative or misordered durations and calls after build.
     */
    public j_2 a(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs, int bufferForPlaybackAfterRebufferMs) {
        this.b = minBufferMs;
        this.c = maxBufferMs;
        this.d = bufferForPlaybackMs;
        this.e = bufferForPlaybackAfterRebufferMs;
        return this;
    }
}
