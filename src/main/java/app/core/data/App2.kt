package app.core.data

import android.app.Application
import com.github.shadowsocks.bg.BaseService
import vpn.core.Core

/**
 * The VPN state and the profile the UI connects with.
 */
object App2 {

    var state = BaseService.State.Idle
        set(value) {
            field = value
            if (value == BaseService.State.Stopped) pending = false
        }

    var connectionInfo: ConnectionInfo? = null

    private var pending = false

    /**
     * Keeps the profile and starts the tunnel with it; pending until onConnected or a stop.
     */
    fun connect(info: ConnectionInfo) {
        connectionInfo = info
        pending = true
        startService()
    }

    fun startService() = Core.startService()

    fun isServiceBusy() = state == BaseService.State.Connecting || state == BaseService.State.Stopping

    fun isPending() = pending

    fun onConnected() {
        pending = false
    }

    fun getApplication(): Application = Core.app

    /**
     * The app has no purchase or trial code: nobody is premium or on a trial.
     */
    fun isPremium() = false

    fun isTrial() = false
}
