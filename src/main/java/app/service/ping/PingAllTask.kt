/*
 * Pings every server entity with the system ping binary, in batches of 18, and passes the whole
 * list to onComplete once every batch has been waited on. pingAll walks the batches in order on
 * the caller's scope. For each entity, pingEntity launches an IO coroutine that starts the
 * process, feeds its output to PingOutputReader through a PingTask, and polls the process until it
 * exits or times out. Completion is read from each entity's isComplete flag, which the shown code
 * only reads.
 */
package app.service.ping

import com.tools.free.fast.vpn.main.ConnServerEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.ceil
import kotlin.math.min

/**
 * Iterates through the server list in batches, pings each server, and
 * invokes onComplete when all batches finish.
 */
internal class PingAllTask(
    private val timeoutSeconds: Int,
    private val onPing: ((ConnServerEntity) -> Unit)?,
    private val entities: ArrayList<ConnServerEntity>,
    private val onComplete: (ArrayList<ConnServerEntity>) -> Unit
) {

    suspend fun CoroutineScope.pingAll() {
        val total = entities.size
        // Rounding up keeps a partial last batch: 40 entities give 3 batches, covering 0–18, 18–36
        // and 36–40.
        val batches = ceil(total.toDouble() / BATCH_SIZE).toInt()
        // Jobs of all batches so far; cancelled together when a batch times out
        val jobs = ArrayList<Job>()
        var batchIdx = 0
        while (batchIdx < batches) {
            val fromIndex = batchIdx * BATCH_SIZE
            val toIndex = min(total, fromIndex + BATCH_SIZE)
            val batch = entities.subList(fromIndex, toIndex)
            for (entity in batch) {
                jobs += pingEntity(entity)
            }
            // The batch is checked after a fixed 500 ms. If every entity has already completed,
            // the next batch starts at once.
            delay(BATCH_POLL_MS)
            val allDone = batch.all { it.isComplete }
            if (!allDone) {
                // Otherwise the wait is topped up to the full timeout, so timeoutSeconds 3 waits
                // another 2500 ms. Then every job launched so far is cancelled, not only the jobs
                // of this batch.
                delay(timeoutSeconds * 1000L - BATCH_POLL_MS)
                for (job in jobs) {
                    job.cancel()
                }
            }
            batchIdx++
        }

        val summary = StringBuilder()
        var successCount = 0
        for (entity in entities) {
            if (entity.isComplete) successCount++
        }
        summary.append("结果 ")
            .append("Ping Total Size: ")
            .append(entities.size)
            .append(" successList Size:")
            .append(successCount)
            .append(" \n")
        // Entities that did not complete are still in the list, so the caller has to check
        // isComplete.
        onComplete(entities)
    }

    private fun CoroutineScope.pingEntity(entity: ConnServerEntity): Job {
        return launch(Dispatchers.IO) {
            val host = entity.host
            // A host with no dot is skipped, and its entity stays incomplete.
            if (!host.contains(".")) return@launch
            // ping sends timeoutSeconds packets, 0.2 s apart.
            val process = Runtime.getRuntime().exec(
                arrayOf("ping", "-c", timeoutSeconds.toString(), "-W", "1000", "-i", "0.2", host)
            ) ?: return@launch
            val task = PingTask(
                process.inputStream,
                "OUTPUT:$host",
                entity
            )
            val onResult: (ConnServerEntity) -> Unit = { result ->
                onPing?.invoke(result)
            }
            // The reader runs in GlobalScope, so cancelling this job does not stop it.
            GlobalScope.launch { PingOutputReader(task, onResult).read() }

            var elapsed = 0
            val timeoutMs = timeoutSeconds * 1000
            try {
                // elapsed grows by 50 for each 30 ms delay. With timeoutSeconds 3 the loop gives
                // up after 60 rounds, about 1.8 s of delays.
                while (elapsed < timeoutMs) {
                    try {
                        // exitValue throws while the process is still running. Only exit code 0
                        // ends the loop early.
                        if (process.exitValue() == 0) break
                    } catch (ignored: IllegalThreadStateException) {
                    }
                    elapsed += 50
                    delay(30)
                }
            } finally {
                // A ping still running at the timeout or on cancellation is killed.
                try {
                    process.exitValue()
                } catch (running: IllegalThreadStateException) {
                    process.destroy()
                }
            }
        }
    }

    companion object {
        private const val BATCH_SIZE = 18
        private const val BATCH_POLL_MS = 500L
    }
}
