// Stand-in for the media player library: a track's format.

package P;

public final class r_2 {
    /** Label. */
    public String b;
    /** Language. */
    public String d;
    /** Bitrate in bits per second, or -1. */
    public int i = -1;
    /** Sample MIME type. */
    public String n;
    /** Height, or -1. */
    public int u = -1;
    /** Frame rate, or -1. */
    public float v = -1f;
    /** Channel count, or -1. */
    public int B = -1;
}
