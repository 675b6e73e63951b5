package vpn.net

import java.io.File

/**
 * TCP Fast Open for the proxy, as the kernel reports it.
 */
object FastOpenSettings {
    /**
     * Both client and server fast open (bits 1 and 2 of tcp_fastopen) are on.
     */
    val isEnabled: Boolean
        get() = try {
            File("/proc/sys/net/ipv4/tcp_fastopen").readText().trim().toInt() and 3 == 3
        } catch (e: Exception) {
            false
        }

    /**
     * Turning it on needs root on a device; here the kernel setting is left as it is.
     */
    suspend fun enable() {}
}
