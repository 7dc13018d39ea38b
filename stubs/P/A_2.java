// Stand-in for the media player library: the media item's live configuration.

package P;

public final class A_2 {
    public A_2(z_2 builder) {}
}
