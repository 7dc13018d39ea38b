// Stand-in for the media player library: the media item's clipping configuration.

package P;

public final class w_2 {
    public w_2(u_2 builder) {}
}
