// Stand-in for the media player library: the DRM session manager.

package b0;

public class p_2 {
    /** No DRM. */
    public static final p_2 c = new p_2();
}
