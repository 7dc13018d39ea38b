// Stand-in for the media player library: the data source.

package U;

import android.net.Uri;

import java.io.IOException;

public interface h_2 {
    /** Opens; returns the length or -1. */
    long f(l_2 dataSpec) throws IOException;
    /** Reads; -1 at the end. */
    int s(byte[] buffer, int offset, int length) throws IOException;
    Uri i();
    void close() throws IOException;
}
