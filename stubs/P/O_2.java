// Stand-in for the media player library: the playback error.

package P;

public final class O_2 extends Exception {
    public O_2(Throwable cause) {
        super(cause);
    }
}
