/*
 * Builds one shadowsocks config from a list of connection profiles, writes it to the controller's
 * config file, and launches the bundled ss-local binary. It runs through a new ProcessPool stored
 * on the controller. The pool is stored first so that the start call at the end can reach it. An
 * empty profile list throws at serverConfigs[0].
 */
package app.service.ping

import app.core.data.ConnectionInfo
import vpn.acl.AclRouteUtil
import vpn.core.Core
import vpn.core.ProcessPool
import vpn.net.FastOpenSettings
import kotlinx.coroutines.delay
import org.json.JSONObject
import java.io.File

/**
 * Writes the shadowsocks config file for the given profiles and starts
 * the local shadowsocks binary. The first profile supplies the local
 * settings, the others are added to port_password.
 */
internal class ShadowsocksStarter(
    private val owner: ProxyServiceController,
    private val onStarted: (Boolean) -> Unit,
    private val serverConfigs: List<ConnectionInfo>
) {
    suspend fun start() {
        // The pool's callback stops the controller, passing onStarted, which then receives false,
        // and clears the stored pool.
        owner.tunnelProcess = ProcessPool {
            owner.stop(onStarted)
            owner.tunnelProcess = null
        }

        val portPassword = JSONObject()
        val size = serverConfigs.size
        var i = 1
        // Index 0 is skipped. Three profiles give two port_password entries, keyed by port, each
        // valued as a dollar sign followed by the password.
        while (i < size) {
            val info = serverConfigs[i]
            portPassword.put(info.port.toString(), "\$" + info.password)
            i++
        }
        val first = serverConfigs[0]
        val json = first.toJson().apply {
            put("local_address", "127.0.0.1")
            put("local_port", first.localPort.toString())
            put("mode", "tcp_and_udp")
            put("port_password", portPassword)
        }
        owner.configFile.writeText(json.toString())

        val nativeLibraryDir = Core.app.applicationInfo.nativeLibraryDir
        val args = arrayListOf(
            File(nativeLibraryDir, "libss-local.so").absolutePath,
            "-b", Core.listenAddress,
            "-l", "1080",
            "-t", "600",
            "-c", owner.configFile.absolutePath
        )
        // Route "all" adds only -D, "bypass-lan" adds the ACL file and -D, and any other route
        // adds only the ACL file.
        if (first.route != "all") {
            args += "--acl"
            args += AclRouteUtil.getFileStorage("route").absolutePath
        }
        if (first.route == "all" || first.route == "bypass-lan") {
            args += "-D"
        }
        if (FastOpenSettings.isEnabled) {
            args += "--fast-open"
        }
        owner.tunnelProcess?.start(args, null)
        // Success is reported after a fixed 500 ms, not read from the process state.
        delay(500)
        onStarted(true)
    }
}
