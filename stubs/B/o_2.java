// Stand-in for the media player library: the DRM session manager provider.

package B;

public final class o_2 {
    public static b0.p_2 E(P.y_2 drmConfiguration) {
        return new b0.p_2();
    }
}
