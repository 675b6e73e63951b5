package app.service.ping

import d.b.a.a.a
import d.b.a.a.d_2
import d.b.a.d.j_2
import d.b.a.f.s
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
    private val serverConfigs: List<d_2>
) {
    suspend fun start() {
        // When this callback runs, the controller is stopped and tunnelProcess cleared.
        owner.tunnelProcess = j_2 {
            owner.stop(onStarted)
            owner.tunnelProcess = null
        }

        val portPassword = JSONObject()
        val size = serverConfigs.size
        // Starts at 1 because profile 0 supplies the local settings; the list must not be empty,
        // since serverConfigs[0] is read below.
        var i = 1
        while (i < size) {
            val info = serverConfigs[i]
            portPassword.put(info.f.toString(), "\$" + info.h)
            i++
        }
        val first = serverConfigs[0]
        val json = d_2.b(first, null, 1).apply {
            put("local_address", "127.0.0.1")
            put("local_port", first.g.toString())
            put("mode", "tcp_and_udp")
            put("port_password", portPassword)
        }
        owner.configFile.writeText(json.toString())

        val nativeLibraryDir = a.a().applicationInfo.nativeLibraryDir
        val args = arrayListOf(
            File(nativeLibraryDir, "libss-local.so").absolutePath,
            "-b", a.h,
            "-l", "1080",
            "-t", "600",
            "-c", owner.configFile.absolutePath
        )
        // Every mode except "all" gets the route ACL file.
        if (first.j_3 != "all") {
            args += "--acl"
            args += d.b.a.b.a.a_2.b(d.b.a.b.a.a_5, "route", null, 2).absolutePath
        }
        // "-D" is added only for the "all" and "bypass-lan" modes.
        if (first.j_3 == "all" || first.j_3 == "bypass-lan") {
            args += "-D"
        }
        if (s.a()) {
            args += "--fast-open"
        }
        owner.tunnelProcess?.b(args, null)
        // Success is reported after a fixed 500 ms wait.
        delay(500)
        onStarted(true)
    }
}
