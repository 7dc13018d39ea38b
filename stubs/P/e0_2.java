// Stand-in for the media player library: a track group (the tracks of one type in one stream).

package P;

public final class e0_2 {
    /** Track type: 1 audio, 2 video, 3 text. */
    public final int c;
    /** The tracks' formats. */
    public final r_2[] d;

    public e0_2(int type, r_2[] formats) {
        this.c = type;
        this.d = formats;
    }
}
