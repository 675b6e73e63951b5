/*
 * Starts helper processes with stderr merged into stdout and tracks them until close; a start that
 * throws IOException goes to onFatal instead of propagating. close snapshots and empties the list
 * first, then destroys the snapshot on the IO dispatcher, so processes started afterwards are
 * untouched.
 */
package vpn.core

import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Runs the core's helper processes; a process that can't be started is fatal.
 */
class ProcessPool(private val onFatal: (IOException) -> Unit) {
    private val processes = ArrayList<Process>()

    fun start(cmd: List<String>, onRestart: (() -> Unit)?) {
        try {
            processes += ProcessBuilder(cmd).redirectErrorStream(true).start()
        } catch (e: IOException) {
            onFatal(e)
        }
    }

    fun close(scope: CoroutineScope) {
        val running = ArrayList(processes)
        processes.clear()
        scope.launch(Dispatchers.IO) { running.forEach { it.destroy() } }
    }
}
