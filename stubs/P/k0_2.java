// Stand-in for the media player library: the video size.

package P;

public final class k0_2 {
    public final int width;
    public final int height;

    public k0_2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
