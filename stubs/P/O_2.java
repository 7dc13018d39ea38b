// Stand-in for the media player library, which no registry here serves: the playback error.

package P;

public final class O_2 extends Exception {
    public O_2(Throwable cause) {
        super(cause);
    }
}
