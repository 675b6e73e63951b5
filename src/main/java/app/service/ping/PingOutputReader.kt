/*
 * Reads the text output of a ping task line by line and pulls the average round-trip time from the
 * summary line. The whole-millisecond value is stored on the task's entity, and the optional
 * callback is notified. While the task is alive, each line is also copied into a buffer. The input
 * and reader are closed in the finally block, even after a read error.
 */
package app.service.ping

import android.text.TextUtils
import com.tools.free.fast.vpn.main.ConnServerEntity
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

class PingOutputReader(private val config: PingTask, private val callback: ((ConnServerEntity)->Unit)?) {

    fun read() {
        // The echo buffer exists only while the task is alive; otherwise sb is null and lines are
        // not collected.
        val sb = if (config.alive) {
            StringBuffer().apply {
                append("StreamReader ")
                append(config.type)
                append("::\n")
            }
        } else {
            null
        }
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(InputStreamReader(config.input))
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                //rtt min/avg/max/mdev = 22.510/38.070/53.630/13.560 ms
                line?.apply {
                    if (contains("avg")) {
                        // Searching from index 20 skips the slashes in the header. For "rtt
                        // min/avg/max/mdev = 22.510/38.070/53.630/13.560 ms" this finds the slash
                        // at index 29, and the substring up to the next dot is "38".
                        val linePrefixIndex = indexOf("/", 20)
                        val avg = substring(linePrefixIndex + 1, indexOf(".", linePrefixIndex))
                        // Only an all-digit average is stored, so the callback fires only for
                        // lines that parse.
                        if (TextUtils.isDigitsOnly(avg)) {
                            config.entity.delay = avg.toInt()
                            callback?.invoke(config.entity)
                        }
                    }
                }
                sb?.apply {
                    append(line)
                    append("\n")
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            if (config.alive) {
                sb?.apply {
                    toString()
                }
            }
            // The task's input is closed before the wrapping reader.
            try {
                config.input?.close()
                reader?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
