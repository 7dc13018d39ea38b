/*
 * Serves a TimeshiftBuffer's segment files as one continuous byte stream. f fixes a start
 * position, and s reads from the segment holding that position. When s catches up with the writer
 * it waits on the buffer's lock, and close clears the open state once.
 */
package player;

import U.c_2;
import U.l_2;

import android.net.Uri;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;

import kotlin.jvm.internal.Intrinsics;

public final class TimeshiftDataSource extends c_2 {
    public final TimeshiftBuffer buffer;
    /** Byte offset added to each requested position. */
    public final long offset;
    public long position;
    public boolean opened;
    public Uri uri;

    public TimeshiftDataSource(TimeshiftBuffer buffer, long offset) {
        super(false);
        Intrinsics.checkNotNullParameter(buffer, "buffer");
        this.buffer = buffer;
        this.offset = offset;
    }

    @Override
    public long f(l_2 dataSpec) {
        Intrinsics.checkNotNullParameter(dataSpec, "dataSpec");
        uri = dataSpec.a;
        l();
        long start = buffer.startPosition;
        // A start older than startPosition, whose segment may already be deleted, is moved up to
        // the earliest kept byte.
        position = Math.max(start, offset + dataSpec.f);
        opened = true;
        o(dataSpec);
        return -1L;
    }

    @Override
    public int s(byte[] buffer, int off, int len) throws IOException {
        Intrinsics.checkNotNullParameter(buffer, "buffer");
        int waited = 0;
        if (len == 0) return 0;
        TimeshiftBuffer source = this.buffer;
        long position = this.position;
        int read;
        while (true) {
            if (source.endPosition > position) {
                // Data behind startPosition was deleted by the writer, so the read fails rather
                // than opening a removed file.
                if (position < source.startPosition) {
                    throw new IOException("timeshift: position dropped");
                }
                long segment = position / 33554432L;
                long segmentOffset = position % 33554432L;
                // A read stops at the segment end or the write edge. At position 33554430 with
                // endPosition 33554500 it takes at most 2 bytes, and the next call continues in
                // c1.
                int available = (int) Math.min(source.endPosition - position, 33554432L - segmentOffset);
                RandomAccessFile file = new RandomAccessFile(source.segmentFile(segment), "r");
                try {
                    file.seek(segmentOffset);
                    read = file.read(buffer, off, Math.min(len, available));
                } catch (Throwable e) {
                    try {
                        throw e;
                    } finally {
                        kotlin.io.CloseableKt.closeFinally(file, e);
                    }
                }
                kotlin.io.CloseableKt.closeFinally(file, null);
                break;
            }
            // Wait for the writer until data arrives or the stream has finished
            if (!source.finished) {
                // The budget counts waits of 250 each, so the 81st wait without data ends in this
                // exception.
                if (waited > 20000) {
                    throw new IOException("timeshift: no data");
                }
                try {
                    synchronized (source.lock) {
                        source.lock.wait(250L);
                        waited += 250;
                        continue;
                    }
                } catch (InterruptedException e) {
                    throw new InterruptedIOException();
                }
            }
            // Once the writer has finished and nothing lies past position, -1 reports the end of
            // the stream.
            read = -1;
            break;
        }
        if (read == -1) return -1;
        this.position += read;
        a(read);
        return read;
    }

    @Override
    public Uri i() { return uri; }

    @Override
    public void close() {
        // The opened flag makes b() run once per open even if close is called again.
        if (opened) { opened = false; b(); }
        uri = null;
    }
}
