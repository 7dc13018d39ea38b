package app.neatv.tv

import android.app.Service
import android.content.Intent
import android.os.IBinder
import java.util.concurrent.ConcurrentHashMap

class RecordService : Service() {
    val activeDownloads = ConcurrentHashMap<String, Thread>()

    override fun onBind(intent: Intent?): IBinder? = null
}
