package player;

import android.content.Context;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kotlin.jvm.internal.Intrinsics;

/**
 * Appends a live stream to numbered segment files of 33554432 bytes in the cache. Byte n lives in
 * file c(n / 33554432) at offset n % 33554432. About maxBytes bytes are kept.
 */
public final class TimeshiftBuffer implements Runnable {
    public final String url;
    public final String userAgent;
    /** Maximum number of bytes kept on disk. */
    public final long maxBytes;
    public final File directory;
    public final long startTime;

    public Thread writerThread;
    public final Object lock = new Object();
    public volatile boolean finished;
    /** Earliest readable byte position (older segments are deleted). */
    public volatile long startPosition;
    /** One past the last written byte position == live edge. */
    public volatile long endPosition;

    /**
     * -1 matches no segment, so the first write opens a file.
     */
    public long segmentIndex = -1;
    public FileOutputStream outputStream;

    public TimeshiftBuffer(Context ctx, String url, String userAgent, long maxBytes) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        this.url = url;
        this.userAgent = userAgent;
        this.maxBytes = maxBytes;
        File directory = new File(ctx.getCacheDir(), "timeshift");
        kotlin.io.FilesKt.deleteRecursively(directory);
        directory.mkdirs();
        this.directory = directory;

        startTime = SystemClock.elapsedRealtime();
    }

    public File segmentFile(long n) {
        return new File(directory, "c" + n + ".ts");
    }

    public double getBytesPerSecond() {
        long n = SystemClock.elapsedRealtime();
        double duration = (n - startTime) / 1000d;
        // Before one second has passed, or before 188000 bytes (1000 TS packets) are written, the
        // rate is taken as 1,000,000 bytes per second. After that it is the average since
        // construction: 30,000,000 bytes after 20 s gives 1,500,000.
        return (duration < 1d || endPosition < 188000) ? 1000000d : endPosition / duration;
    }

    public long coerceToRange(double requestedPositionSeconds) {
        double s = getBytesPerSecond();
        // Double.MAX_VALUE saturates to Long.MAX_VALUE and is clamped to max, which means the
        // newest allowed position.
        long position = (long) (s * requestedPositionSeconds);
        long min = startPosition;
        // The upper bound stays 376000 bytes (2000 TS packets) behind the live edge, and never
        // below startPosition.
        long max = Math.max(startPosition, endPosition - 376000);
        if (min > max) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + max
                    + " is less than minimum " + min + ".");
        }
        if (position < min) {
            position = min;
        } else if (position > max) {
            position = max;
        }
        // 188-byte alignment. startPosition is a segment boundary, not a packet boundary, so a
        // position that rounds down below it moves up to the next packet instead.
        position -= position % 188;
        return position < min ? position + 188 : position;
    }

    public void write(byte[] b, int len) throws IOException {
        int offset = 0;
        while (offset < len) {
            long segment = endPosition / 33554432;
            if (segment != segmentIndex) {
                try {
                    FileOutputStream out = this.outputStream;
                    if (out != null) out.close();
                } catch (IOException ignored) {}
                // Opens in append mode and closes the previous segment's stream first.
                outputStream = new FileOutputStream(segmentFile(segment), true);
                segmentIndex = segment;
            }
            // A chunk never fills past the end of the current segment. For example, at endPosition
            // 33554000 a 1000-byte write goes as 432 bytes, then 568 bytes into the next file.
            int written = Math.min((int) (33554432 - endPosition % 33554432),
                    len - offset);
            FileOutputStream out = this.outputStream;
            Intrinsics.checkNotNull(out);
            out.write(b, offset, written);
            endPosition += written;
            offset += written;
        }
        // Deletes whole oldest segments. startPosition jumps to the next segment boundary, so the
        // kept span can drop below maxBytes by up to one segment.
        while (endPosition - startPosition > maxBytes) {
            long segment = startPosition / 33554432;
            segmentFile(segment).delete();
            startPosition = (segment + 1) * 33554432;
        }

        // Wakes readers waiting in TimeshiftDataSource for new data.
        synchronized (lock) { lock.notifyAll(); }
    }

    /**
     * The writer thread: GETs url and appends it, reconnecting after a dropped connection with a
     * delay that grows by 500 ms per failed attempt up to 8000 ms. When finished is set or the
     * thread is interrupted it stops, closes its output and wakes waiting readers.
     */
    @Override
    public void run() {
        byte[] buffer = new byte[94 * 1024];
        int attempt = 0;
        while (!finished && !Thread.currentThread().isInterrupted()) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestProperty("User-Agent", userAgent);
                connection.setConnectTimeout(12000);
                connection.setReadTimeout(20000);
                try (InputStream input = connection.getInputStream()) {
                    int read;
                    while (!finished && !Thread.currentThread().isInterrupted() && (read = input.read(buffer)) >= 0) {
                        write(buffer, read);
                        attempt = 0;
                    }
                }
            } catch (IOException ignored) {
                // Reconnects below.
            } finally {
                if (connection != null) connection.disconnect();
            }
            if (finished || Thread.currentThread().isInterrupted()) break;
            attempt++;
            try {
                Thread.sleep(Math.min(8000L, attempt * 500L));
            } catch (InterruptedException e) {
                break;
            }
        }
        finished = true;
        try {
            FileOutputStream out = this.outputStream;
            if (out != null) out.close();
        } catch (IOException ignored) {}
        synchronized (lock) { lock.notifyAll(); }
    }
}
