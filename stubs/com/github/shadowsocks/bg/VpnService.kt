/*
 * Stand-in for the tunnel: the Android VpnService with its native proxy and tun device, which
 * can't run on the JVM. Asked to start it goes Connecting then Connected; on the
 * com.github.shadowsocks.CLOSE broadcast or a stop it goes Stopping then Stopped. Each change
 * reaches the listeners on the main thread. It moves no packets and opens no address.
 */
package com.github.shadowsocks.bg

import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.github.shadowsocks.utils.broadcastReceiver
import java.util.concurrent.CopyOnWriteArrayList

class VpnService {

    companion object {
        @Volatile
        var state = BaseService.State.Idle
            private set
        val listeners = CopyOnWriteArrayList<(BaseService.State, String?) -> Unit>()

        private var profileName: String? = null
        private val handler = Handler(Looper.getMainLooper())
        private val closeReceiver = broadcastReceiver { _, _ -> stop() }
        private var receiverContext: Context? = null

        fun start(context: Context, name: String) {
            val app = context.applicationContext
            if (receiverContext !== app) {
                val filter = IntentFilter("com.github.shadowsocks.CLOSE")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) app.registerReceiver(closeReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
                else app.registerReceiver(closeReceiver, filter)
                receiverContext = app
            }
            profileName = name
            change(BaseService.State.Connecting)
            change(BaseService.State.Connected)
        }

        fun stop() {
            if (state == BaseService.State.Connecting || state == BaseService.State.Connected) {
                change(BaseService.State.Stopping)
                change(BaseService.State.Stopped)
            }
        }

        private fun change(next: BaseService.State) {
            state = next
            val name = profileName
            handler.post { listeners.forEach { it(next, name) } }
        }
    }
}
