package vpn.core

import android.app.Application
import android.content.Context
import android.os.Build
import app.core.data.App2
import com.github.shadowsocks.bg.VpnService
import java.io.File

/**
 * The VPN core's shared state: the app, where profiles and settings live, and the tunnel start.
 */
object Core {
    lateinit var app: Application
    lateinit var profileFile: File
    lateinit var configureClassHolder: ConfigureClassHolder

    /**
     * Storage that stays readable before the user unlocks the device.
     */
    val deviceStorage: Context by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) app.createDeviceProtectedStorageContext() else app
    }

    /**
     * The address the local proxy listens on.
     */
    const val listenAddress = "127.0.0.1"

    /**
     * Writes the kept profile to the profile file and starts the tunnel with it.
     */
    fun startService() {
        val info = App2.connectionInfo ?: return
        profileFile.writeText(info.toJson().toString())
        VpnService.start(app, info.cityName)
    }
}
