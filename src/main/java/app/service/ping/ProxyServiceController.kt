/*
 * Keeps the running shadowsocks process pool and the coroutine job tied to it, and fixes where the
 * shadowsocks config file lives. The directory is chosen once, at construction. stop tears down
 * the job first and the process pool second, on the main dispatcher.
 */
package app.service.ping

import android.os.Build
import android.os.UserManager
import androidx.core.content.ContextCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import java.io.File
import vpn.core.Core
import vpn.core.ProcessPool

/**
 * Holds the shadowsocks process pool and the shadowsocks config file
 * kept in the no-backup files directory.
 */
internal class ProxyServiceController {
    var job: Job? = null
    var tunnelProcess: ProcessPool? = null
    val noBackupDir: File
    val configFile: File

    init {
        // From API 24, UserManager can report whether the user is still locked.
        noBackupDir = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val um = ContextCompat.getSystemService(Core.app, UserManager::class.java)
            // While the user is locked only device-protected storage is usable
            (if (um != null && !um.isUserUnlocked) Core.deviceStorage else Core.app).noBackupFilesDir
        } else {
            Core.app.noBackupFilesDir
        }
        configFile = File(noBackupDir, "shadowsocks.conf")
    }

    fun stop(onStopped: ((Boolean) -> Unit)?) {
        GlobalScope.launch(Dispatchers.Main.immediate) {
            // Joining ensures the job has fully finished before the process pool is closed.
            job?.let {
                it.cancel()
                it.join()
            }
            coroutineScope {
                tunnelProcess?.close(this)
                // The callback always receives false here, whatever caused the stop.
                onStopped?.invoke(false)
            }
        }
    }
}
