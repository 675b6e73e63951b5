package app.service.ping

import android.os.Build
import android.os.UserManager
import androidx.core.content.ContextCompat
import d.b.a.a.a
import d.b.a.d.j_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import java.io.File

/**
 * Holds the shadowsocks process pool and the shadowsocks config file
 * kept in the no-backup files directory.
 */
internal class ProxyServiceController {
    var job: Job? = null
    var tunnelProcess: j_2? = null
    val noBackupDir: File
    val configFile: File

    init {
        // UserManager.isUserUnlocked exists only from API 24.
        noBackupDir = if (Build.VERSION.SDK_INT >= 24) {
            val um = ContextCompat.getSystemService(a.a(), UserManager::class.java)
            // While the user is locked only device-protected storage is usable
            (if (um != null && !um.isUserUnlocked) a.d() else a.a()).noBackupFilesDir
        } else {
            a.a().noBackupFilesDir
        }
        configFile = File(noBackupDir, "shadowsocks.conf")
    }

    fun stop(onStopped: ((Boolean) -> Unit)?) {
        // The running job is cancelled and joined first, so tunnelProcess is handled only after it
        // has finished; onStopped always receives false.
        GlobalScope.launch(Dispatchers.Main.immediate) {
            job?.let {
                it.cancel()
                it.join()
            }
            coroutineScope {
                tunnelProcess?.a(this)
                onStopped?.invoke(false)
            }
        }
    }
}
