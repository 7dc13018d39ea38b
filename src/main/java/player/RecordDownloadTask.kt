/*
 * Records an HTTP stream into a file until endTime, appending each chunk and reconnecting after
 * network errors. About every 8 MiB it passes the file with a second argument of 0 to
 * RecordingStore for this id. At the end it reports 1, or 3 on failure, then removes id from the
 * service's activeDownloads and stops the service if none remain.
 */
package player

import app.neatv.tv.RecordService
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class RecordDownloadTask(
    val service: RecordService,
    val id: String,
    val url: String,
    val userAgent: String,
    val endTime: Long,
    val file: File
) : Runnable {
    override fun run() {
        var failed = false
        try {
            // Append mode means each reconnect continues at the end of the file instead of
            // overwriting earlier bytes.
            FileOutputStream(file, true).use { outputStream ->
                var attempt = 0
                // The flag is true only around the write call, so the catch below can tell a file
                // error from a network read error.
                var writing = false
                // Reconnects with a growing delay until the end time, appending to the file.
                while (System.currentTimeMillis() < endTime && !Thread.currentThread().isInterrupted) {
                    var connection: HttpURLConnection? = null
                    var bytesSinceUpdate = 0L
                    try {
                        connection = (URL(url).openConnection() as HttpURLConnection).apply {
                            setRequestProperty("User-Agent", userAgent)
                            connectTimeout = 12000
                            readTimeout = 20000
                        }
                        connection.getInputStream().use { inputStream ->
                            val buffer = ByteArray(94 * 1024)
                            var read = 0
                            // The deadline and the interrupt flag are checked before each read, so
                            // stopping can lag endTime by one blocking read.
                            while (System.currentTimeMillis() < endTime && !Thread.currentThread().isInterrupted && (inputStream.read(buffer).also { read = it }) >= 0) {
                                writing = true
                                outputStream.write(buffer, 0, read)
                                writing = false
                                bytesSinceUpdate += read.toLong()
                                // For example, with 94 KiB reads the count passes 8 MiB after 88
                                // reads, since 88 × 94 = 8272 KiB.
                                if (bytesSinceUpdate > 8 * 1024 * 1024) {
                                    attempt = 0
                                    RecordingStore.INSTANCE.forRecordingsById(service, id, PlayerJsBridge(file, 0))
                                    bytesSinceUpdate = 0L
                                }
                                // Any successful read resets the backoff, so only consecutive
                                // failed connections lengthen the wait.
                                attempt = 0
                            }
                        }
                    } catch (e: IOException) {
                        // A failed write, such as on full storage, ends the recording; only a
                        // network error reconnects.
                        if (writing) throw e
                    } finally {
                        connection?.disconnect()
                    }
                    if (System.currentTimeMillis() >= endTime || Thread.currentThread().isInterrupted) {
                        break
                    }
                    attempt++
                    try {
                        // The wait is 500 ms per consecutive failure, capped at 8 s: attempts 1, 2
                        // and 16 wait 0.5, 1 and 8 s.
                        Thread.sleep(minOf(8000L, attempt * 500L))
                    } catch (interrupted: InterruptedException) {
                        // The final status below is still reported after this break.
                        break
                    }
                }
            }
        } catch (e: IOException) {
            failed = true
        }
        // Reached on every exit path; a failure to open or write the file marks the entry "error".
        RecordingStore.INSTANCE.forRecordingsById(service, id, PlayerJsBridge(file, if (failed) 3 else 1))
        service.activeDownloads.remove(id)
        if (service.activeDownloads.isEmpty()) {
            service.stopForeground(true)
            service.stopSelf()
        }
    }
}
