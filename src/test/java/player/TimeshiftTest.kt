/*
 * Checks the timeshift buffer's segment rollover, its byte-rate estimate and offset clamping, and
 * reading it through a data source until it finishes or drops the reader's bytes; JUnit builds a
 * new instance, so a new buffer, for each test.
 */
package player

import android.net.Uri
import java.io.IOException
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSystemClock

@RunWith(RobolectricTestRunner::class)
class TimeshiftTest {
    private val segment = 33554432L
    private val buffer = TimeshiftBuffer(RuntimeEnvironment.getApplication(), "http://127.0.0.1:9/", "ua", 1000)

    @Test
    fun writeSplitsAtSegmentsAndDropsTheOldest() {
        // Starting 432 bytes before the boundary, the 1000 bytes split 432 into segment 0 and 568
        // into segment 1, after which segment 0 is expected gone.
        buffer.endPosition = segment - 432
        buffer.write(ByteArray(1000) { it.toByte() }, 1000)
        assertFalse(buffer.segmentFile(0).exists())
        assertEquals(568L, buffer.segmentFile(1).length())
        assertEquals(segment, buffer.startPosition)
        assertEquals(segment + 568, buffer.endPosition)
    }

    @Test
    fun coerceToRangeClampsAndAligns() {
        buffer.startPosition = 1128
        buffer.endPosition = 1000000
        assertEquals(1000000.0, buffer.bytesPerSecond, 0.0)
        // Offsets are expected clamped into the kept range and aligned down to multiples of 188: 0
        // gives startPosition, the largest double 623972 (3319 × 188), and 0.5 gives 500000
        // rounded down to 499892.
        assertEquals(1128L, buffer.coerceToRange(0.0))
        assertEquals(623972L, buffer.coerceToRange(Double.MAX_VALUE))
        assertEquals(500000L - 500000 % 188, buffer.coerceToRange(0.5))
        buffer.endPosition = 30000000
        ShadowSystemClock.advanceBy(Duration.ofSeconds(20))
        // The expected 1500000 is 30000000 bytes over the 20 seconds the clock moved.
        assertEquals(1500000.0, buffer.bytesPerSecond, 1.0)
    }

    @Test
    fun dataSourceReadsWithinASegmentFromTheEarliestKeptByte() {
        buffer.endPosition = segment - 432
        buffer.write(ByteArray(1000) { it.toByte() }, 1000)
        val source = TimeshiftDataSource(buffer, 100)
        source.f(U.l_2(Uri.parse("neatv-timeshift://live/100"), 0))
        val bytes = ByteArray(1000)
        assertEquals(568, source.s(bytes, 0, 1000))
        // The first byte read is written byte 432, as bytes 0 to 431 went with segment 0.
        assertEquals(432.toByte(), bytes[0])
        buffer.finished = true
        assertEquals(-1, source.s(bytes, 0, 1000))
        buffer.startPosition = segment + 1000
        val behind = TimeshiftDataSource(buffer, 0)
        behind.f(U.l_2(Uri.EMPTY, 0))
        buffer.startPosition = segment + 2000
        buffer.endPosition = segment + 3000
        // The reader still stands at segment + 1000, now before the kept start, so the read is
        // expected to throw.
        assertThrows(IOException::class.java) { behind.s(bytes, 0, 10) }
    }
}
