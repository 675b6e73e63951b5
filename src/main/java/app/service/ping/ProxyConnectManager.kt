/*
 * Picks and connects one server from a candidate list in three asynchronous stages, each a
 * callback that feeds the next. Delay pings keep the complete entries, which are sorted and turned
 * into ConnectionInfo records with consecutive local ports. When not already collecting and on an
 * arm64 or x86 ABI, a proxy service is started for them so reachable ones come back through the
 * base class's onFinished; otherwise every entry is passed on as working. A smart-config list then
 * narrows the working servers before one is chosen at random and connected, and onResult reports
 * whether a connect was attempted.
 */
package app.service.ping

import android.os.Build
import app.core.data.App2
import app.core.data.ConnectionInfo
import app.core.loader.VpnCoreLoader
import app.vpn.serverlist.geo.SmartConfigLoader
import com.tools.free.fast.vpn.main.ConnServerEntity
import java.util.ArrayList
import java.util.Collections
import java.util.Random
import java.util.concurrent.CancellationException
import kotlin.Pair
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ProxyConnectManager : ServerFilter() {

    /**
     * onResult gets false on a null or empty list, when no server completes its pings, or when
     * none passes probing, and true once App2.connect has been called.
     */
    fun connectBest(list: ArrayList<ConnServerEntity>?, onResult: (Boolean) -> Unit) {

        if (list.isNullOrEmpty()) {
            onResult(false)
            return
        }

        val onMeasured = object : (ArrayList<ConnServerEntity>) -> Unit {
            override fun invoke(cfgList: ArrayList<ConnServerEntity>) {
                // Sorting happens before ports are assigned, so the local port order below follows
                // DelayComparator's order.
                Collections.sort(cfgList, DelayComparator())

                if (cfgList.isEmpty()) {
                    onResult.invoke(false)
                    return
                }

                val onProbed = object : (ArrayList<ConnectionInfo>) -> Unit {
                    override fun invoke(workingServers: ArrayList<ConnectionInfo>) {
                        if (workingServers.isEmpty()) {
                            onResult.invoke(false)
                            return
                        }
                        // Runs only once at least one server has passed; the loaded list decides
                        // which of them may be chosen.
                        SmartConfigLoader.instance.loadConfig({ smartServers ->
                            if (smartServers == null || smartServers.isEmpty()) {
                                // With no smart list, every working server has an equal chance.
                                App2.connect(workingServers[Random().nextInt(workingServers.size)])
                            } else {
                                val isHost = smartServers[0].length > 4
                                val serverList = ArrayList<ConnectionInfo>()
                                for (cfg in workingServers) {
                                    if (isHost) {
                                        if (smartServers.contains(cfg.host)) {
                                            serverList.add(cfg)
                                        }
                                    } else {
                                        if (smartServers.contains(cfg.countryCode)) {
                                            serverList.add(cfg)
                                        }
                                    }
                                }
                                // If the smart list matches none of the working servers, the
                                // choice falls back to all of them.
                                if (serverList.isEmpty()) {
                                    App2.connect(workingServers[Random().nextInt(workingServers.size)])
                                } else {
                                    App2.connect(serverList[Random().nextInt(serverList.size)])
                                }
                            }
                            // True means a connect call was made, not that the connection
                            // succeeded.
                            onResult.invoke(true)
                        }, 4000L)
                    }
                }
                // Routes the base class's onFinished to onProbed above.
                onFinished = object : (ArrayList<ConnectionInfo>) -> Unit {
                    override fun invoke(cfg: ArrayList<ConnectionInfo>) {
                        onProbed.invoke(cfg)
                    }
                }
                // Each server gets its own local port counting up from 1080 in sorted order; with
                // three servers the ports are 1080, 1081 and 1082.
                var localPort = 1080
                val pairList = ArrayList<Pair<ConnServerEntity, ConnectionInfo>>()
                for (cfg in cfgList) {
                    val info = ConnectionInfo()
                    info.countryCode = cfg.countryCode
                    info.cityName = cfg.cityName
                    info.host = cfg.host
                    info.localPort = localPort
                    info.port = cfg.port
                    info.method = cfg.method
                    info.password = cfg.pwd
                    pairList.add(Pair(cfg, info))
                    localPort++
                }

                // While the base class's collecting flag is set, no new proxy service is started
                // and the servers go straight to onProbed without a probe.
                if (!collecting) {
                    // contentToString yields text like "[arm64-v8a, armeabi-v7a]", so this is a
                    // substring match over all supported ABIs, and "x86" also matches x86_64.
                    if (Build.SUPPORTED_ABIS.contentToString().contains("arm64") || Build.SUPPORTED_ABIS.contentToString()
                            .contains("x86")
                    ) {
                        try {
                            // A failed load is only printed; the service start still goes ahead.
                            VpnCoreLoader.load()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        val connectionInfo = ArrayList<ConnectionInfo>()
                        for (item in pairList) {
                            connectionInfo.add(item.second)
                        }
                        serviceController = ProxyServiceController()
                        filtering.set(false)
                        serviceController?.run {
                            val established =
                                StartResultHandler(this@ProxyConnectManager, pairList, connectionInfo)
                            // The handle is kept while the start runs, so stop can cancel it, and
                            // the start's own errors reach the catches inside the coroutine.
                            job = GlobalScope.launch(Dispatchers.Default) {
                                try {
                                    ShadowsocksStarter(this@run, established, connectionInfo).start()
                                } catch (e: CancellationException) {
                                    // a cancelled start is ignored
                                } catch (e: Throwable) {
                                    // Any other failure stops the service through the same handler
                                    // that was given to the starter.
                                    stop(established)
                                } finally {
                                    job = null
                                }
                            }
                        }
                    } else {
                        val connectionInfo = ArrayList<ConnectionInfo>()
                        for (item in pairList) {
                            connectionInfo.add(item.second)
                        }
                        // On other ABIs no probe runs and every measured server counts as working.
                        onProbed.invoke(connectionInfo)
                    }
                } else {
                    val connectionInfo = ArrayList<ConnectionInfo>()
                    for (item in pairList) {
                        connectionInfo.add(item.second)
                    }
                    onProbed.invoke(connectionInfo)
                }
            }
        }

        // Delay measurement runs off the caller's thread, and onMeasured receives the servers that
        // answered.
        GlobalScope.launch {
            with(PingAllTask(PING_SECONDS, null, list) { onMeasured(ArrayList(it.filter(ConnServerEntity::isComplete))) }) { pingAll() }
        }
    }

    companion object {
        // Each server gets this many pings, and a batch this many seconds to answer.
        private const val PING_SECONDS = 3
    }
}
