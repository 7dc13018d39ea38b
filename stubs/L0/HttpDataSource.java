// Stand-in for the media player library: the HTTP data source.

package L0;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** GETs the URI with the factory's user agent, timeouts and redirect flag; an HTTP error status fails the open. */
public final class HttpDataSource extends U.c_2 {
    private final e_2 factory;
    private HttpURLConnection connection;
    private InputStream input;
    private Uri uri;

    HttpDataSource(e_2 factory) {
        super(true);
        this.factory = factory;
    }

    @Override
    public long f(U.l_2 dataSpec) throws IOException {
        // The spec's position is ignored here, so reads start at byte 0, unlike the library.
        uri = dataSpec.a;
        l();
        connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection.setRequestProperty("User-Agent", factory.m);
        connection.setConnectTimeout(factory.i);
        connection.setReadTimeout(factory.j);
        connection.setInstanceFollowRedirects(factory.k);
        int status = connection.getResponseCode();
        // The library also fails on other statuses outside 2xx.
        if (status >= 400) {
            throw new IOException("HTTP " + status + " for " + uri);
        }
        input = connection.getInputStream();
        o(dataSpec);
        return connection.getContentLengthLong();
    }

    @Override
    public int s(byte[] buffer, int offset, int length) throws IOException {
        int read = input.read(buffer, offset, length);
        if (read > 0) {
            a(read);
        }
        return read;
    }

    @Override
    public Uri i() {
        return uri;
    }

    @Override
    public void close() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
        if (input != null) {
            input = null;
            b();
        }
    }
}
