/*
 * Gives a client an in-process view of the VPN service and passes on its state changes. connect
 * stores the callback, publishes a service whose state reads VpnService.state's ordinal, adds
 * listener to VpnService.listeners and reports onServiceConnected. disconnect removes that same
 * listener and clears both fields, so each connect should be paired with a disconnect.
 */
package com.proxy.core.connection

import android.content.Context
import com.github.shadowsocks.aidl.IShadowsocksService
import com.github.shadowsocks.aidl.TrafficStats
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.bg.VpnService

/**
 * Binds a client to the VPN service: the callback gets the service, then every state change with
 * the profile's name.
 */
class ServiceConnector {

    interface Callback {
        fun stateChanged(state: BaseService.State, profileName: String?, msg: String?)
        fun trafficUpdated(profileId: Long, stats: TrafficStats)
        fun trafficPersisted(profileId: Long)
        fun onServiceConnected(service: IShadowsocksService)
        fun onServiceDisconnected()
        fun onBinderDied()
    }

    var service: IShadowsocksService? = null
        private set
    private var callback: Callback? = null

    /**
     * One listener instance is kept so that disconnect removes exactly what connect added; the
     * message argument is always null.
     */
    private val listener: (BaseService.State, String?) -> Unit = { state, profileName ->
        callback?.stateChanged(state, profileName, null)
    }

    fun connect(context: Context, callback: Callback) {
        this.callback = callback
        val bound = object : IShadowsocksService {
            override val state get() = VpnService.state.ordinal
        }
        service = bound
        VpnService.listeners.add(listener)
        callback.onServiceConnected(bound)
    }

    fun disconnect(context: Context) {
        VpnService.listeners.remove(listener)
        // The client hears onServiceDisconnected only when a service was handed out by connect.
        if (service != null) callback?.onServiceDisconnected()
        service = null
        callback = null
    }
}
