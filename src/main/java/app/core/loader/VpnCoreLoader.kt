package app.core.loader

/**
 * Loads the VPN core's native libraries. On the JVM the tunnel is a stand-in and has none.
 */
object VpnCoreLoader {
    fun load() {}
}
