/*
 * Downloads recordings in a foreground service. Each "start" intent posts the ongoing recordings
 * notification and launches a RecordDownloadTask on a new thread, registering that thread under
 * the recording id. A "stop" for the same id only interrupts the registered thread.
 */
package app.neatv.tv

import android.app.Service
import android.content.Intent
import android.os.IBinder
import C.NotificationChannels
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import player.RecordDownloadTask

// Runs the recordings' downloads in the foreground, one thread per recording id.
class RecordService : Service() {
    /**
     * Concurrent because the tasks, each running on its own thread, are handed this service while
     * the main thread also reads and writes the map.
     */
    val activeDownloads = ConcurrentHashMap<String, Thread>()

    override fun onBind(intent: Intent?): IBinder? = null

    // "start" begins a download on a thread of its own; "stop" interrupts it, and the task then
    // marks the entry done and stops the service when it was the last one.
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // An intent without an id throws here.
        val id = intent!!.getStringExtra("id")!!
        when (intent.action) {
            "start" -> {
                val file = File(intent.getStringExtra("file")!!)
                val notification = NotificationChannels.recordings(this).setSmallIcon(android.R.drawable.presence_video_online)
                    .setContentTitle("Recording").setContentText(file.name).setOngoing(true).build()
                // All recordings share notification id 1, so the notification shows the file of
                // the latest start.
                startForeground(1, notification)
                // "end" is in milliseconds: the bridge turns 5400.0 into 5400000. A missing extra
                // gives 0.
                val thread = Thread(RecordDownloadTask(this, id, intent.getStringExtra("url")!!, intent.getStringExtra("ua")!!, intent.getLongExtra("end", 0), file))
                activeDownloads[id] = thread
                thread.start()
            }
            "stop" -> activeDownloads[id]?.interrupt()
        }
        // Not restarted by the system after its process is killed.
        return START_NOT_STICKY
    }
}
