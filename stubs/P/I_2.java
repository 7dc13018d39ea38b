// Stand-in for the media player library: the empty media metadata.

package P;

public final class I_2 {
    public static final I_2 H = new I_2();
}
