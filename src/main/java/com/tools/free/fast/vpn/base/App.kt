/*
 * Sets up the VPN core, and then, only in the app's main process, the IP lookup, remote config, ad
 * SDKs and server list. It also tracks activity starts and stops to handle returning from the
 * background. `startedCount` tracks started minus stopped activities. When an activity starts
 * while the count is 0, a task posted 80 ms later opens `SplashActivity` with `key_back_app`,
 * unless the current screen is the splash or an ad screen. Ad screens are finished 2 s after they
 * stop. Any later activity start clears the main-thread handler, which cancels both kinds of
 * pending task.
 */
package com.tools.free.fast.vpn.base

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.multidex.MultiDex
import app.ads.loader.AdManager
import app.config.RemoteConfigLoader
import app.config.SuccessListener
import app.vpn.serverlist.geo.FetchIpJob
import app.vpn.serverlist.geo.IpApiCallback
import app.vpn.serverlist.geo.IpInfoClient
import app.vpn.serverlist.geo.IpapiCoCallback
import app.vpn.serverlist.geo.SmartConfigLoader
import app.server.ServerRepository
import com.facebook.ads.AudienceNetworkActivity
import com.facebook.ads.AudienceNetworkAds
import com.free.tools.mylibrary.BaseApplication
import com.google.android.gms.ads.MobileAds
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.tools.free.fast.vpn.ad.AdActivity
import com.tools.free.fast.vpn.main.MainActivity
import com.tools.free.fast.vpn.ui.SplashActivity
import free.proxy.speed.vpnmaster.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import vpn.acl.AclRouteUtil
import vpn.core.ConfigureClassHolder
import vpn.core.Core
import vpn.net.FastOpenSettings
import java.io.File
import java.lang.ref.WeakReference
import java.net.NetworkInterface
import java.util.Collections

class App : BaseApplication() {

    companion object {
        /**
         * Assigned in `init`, so it is set as soon as the Application object is constructed.
         * Reading `appContext` before then throws.
         */
        var instance: App? = null

        val appContext: Context
            get() = instance!!.applicationContext
    }

    lateinit var handler: Handler

    /**
     * A weak reference, so tracking the current screen does not keep a destroyed activity in
     * memory.
     */
    private var currentActivity: WeakReference<Activity>? = null

    init {
        instance = this
    }

    override fun logError(e: Throwable) {
        e.printStackTrace()
        FirebaseCrashlytics.getInstance().recordException(e)
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Installed in `attachBaseContext`, before `onCreate`, so classes in secondary dex files
        // can load during startup.
        MultiDex.install(this)
    }

    /**
     * Activities started minus activities stopped. A value of 0 means no activity is visible.
     */
    private var startedCount = 0

    override fun onCreate() {
        super.onCreate()
        Core.app = this
        // The file is created only when absent, so existing profile contents survive restarts.
        val profileFile = File("${Core.app.noBackupFilesDir}/prof.path")
        if (!profileFile.exists()) {
            profileFile.createNewFile()
        }
        Core.profileFile = profileFile
        Core.configureClassHolder = ConfigureClassHolder(MainActivity::class)

        // On API 24+, moves `config.db`, then copies the "custom-rules" file from the
        // context-specific location to the default one and deletes the source. `canRead` skips the
        // copy when no such file exists, so it happens once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Core.deviceStorage.moveDatabaseFrom(this, "config.db")
            val oldCRF = AclRouteUtil.getFileStorage("custom-rules", this)
            if (oldCRF.canRead()) {
                AclRouteUtil.getFileStorage("custom-rules").writeText(oldCRF.readText())
                oldCRF.delete()
            }
        }
        // `runBlocking` holds the main thread until `enable()` returns, and this only happens when
        // fast open is not yet enabled.
        if (!FastOpenSettings.isEnabled) runBlocking { FastOpenSettings.enable() }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val nm = ContextCompat.getSystemService(Core.app, NotificationManager::class.java)!!
            nm.createNotificationChannels(listOf(
                    NotificationChannel("service-vpn", Core.app.getText(R.string.service_vpn),
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) NotificationManager.IMPORTANCE_MIN else NotificationManager.IMPORTANCE_LOW),
                    NotificationChannel("service-proxy", Core.app.getText(R.string.service_proxy), NotificationManager.IMPORTANCE_LOW),
                    NotificationChannel("service-transproxy", Core.app.getText(R.string.service_transproxy), NotificationManager.IMPORTANCE_LOW)
            ))
            nm.deleteNotificationChannel("service-nat")
        }

        handler = Handler(Looper.getMainLooper())

        // `runningAppProcesses` may be null. The name is then null, which differs from
        // `packageName`, so that process also stops after core setup.
        val myPid = android.os.Process.myPid()
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processName = activityManager.runningAppProcesses?.firstOrNull { it.pid == myPid }?.processName

        if (processName != packageName) {
            return
        }

        val ipLookup = IpInfoClient.instance
        // The IP lookup only runs while no VPN interface (tun0 / ppp0) is up.
        val vpnConnected = try {
            // A null interface list, or any exception while checking, counts as not connected, so
            // the IP lookup still runs.
            NetworkInterface.getNetworkInterfaces()?.let { interfaces ->
                Collections.list(interfaces).any {
                    it.isUp && it.interfaceAddresses.size != 0 && ("tun0" == it.name || "ppp0" == it.name)
                }
            } ?: false
        } catch (e: Exception) {
            false
        }
        if (!vpnConnected) {
            val ipapiCo = IpapiCoCallback(ipLookup)
            val ipApi = IpApiCallback(ipLookup)
            GlobalScope.launch(Dispatchers.IO) {
                FetchIpJob(ipLookup, ipapiCo, ipApi).run()
            }
        }

        RemoteConfigLoader.remoteConfig.fetchAndActivate().addOnCompleteListener(SuccessListener<Boolean> {
            SmartConfigLoader.instance.loadConfig({ }, 8000L)
            AdManager.loadConfig()
        })

        MobileAds.initialize(this)
        AudienceNetworkAds.initialize(this)

        registerActivityLifecycleCallbacks(LifecycleTracker())

        ServerRepository.fetchServers({ }, 20000L)
    }

    /**
     * Any job stored here is cancelled each time an activity starts.
     */
    var job: Job? = null

    inner class LifecycleTracker : Application.ActivityLifecycleCallbacks {
        override fun onActivityStarted(activity: Activity) {
            // Removing every pending callback on `handler` cancels scheduled ad-screen finishes
            // and any splash launch not yet run. For example, if an ad screen stops and the user
            // returns 1 s later, its 2 s finish never happens.
            job?.cancel()
            handler.removeCallbacksAndMessages(null)
            currentActivity = WeakReference(activity)
            // Example of a screen switch: A starts (count 1), A opens B, B starts (2), A stops
            // (1). Android starts the new activity before stopping the old one, so the count only
            // reaches 0 when the app goes to the background.
            if (startedCount <= 0) {
                val pStartActivity = activity
                // The task checks the current activity when it runs, not the one that triggered
                // it. Any activity started within the 80 ms clears this task through
                // `removeCallbacksAndMessages`.
                handler.postDelayed(Runnable {
                    val aActivity = currentActivity?.get()
                    when {
                        aActivity is SplashActivity -> return@Runnable
                        aActivity is AdActivity -> return@Runnable
                        aActivity is com.google.android.gms.ads.AdActivity -> return@Runnable
                        aActivity is AudienceNetworkActivity -> return@Runnable
                    }
                    // The splash is launched from the activity that came to the foreground, with
                    // `key_back_app` set to true.
                    val intent = Intent(pStartActivity, SplashActivity::class.java)
                    intent.putExtra("key_back_app", true)
                    pStartActivity.startActivity(intent)
                }, 80L)
            }
            ++startedCount
        }

        override fun onActivityStopped(activity: Activity) {
            --startedCount
            // This app's ad screen and the AdMob and Audience Network ad activities are finished 2
            // s after they stop, unless an activity start cancels the task first.
            when (activity) {
                is com.google.android.gms.ads.AdActivity -> {
                    handler.postDelayed(FinishActivityTask(activity), 2000L)
                }
                is AdActivity -> {
                    handler.postDelayed(FinishActivityTask(activity), 2000L)
                }
                is AudienceNetworkActivity -> {
                    handler.postDelayed(FinishActivityTask(activity), 2000L)
                }
            }
        }

        private inner class FinishActivityTask(private val activity: Activity) : Runnable {
            override fun run() {
                activity.finish()
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

        override fun onActivityResumed(activity: Activity) {}

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityDestroyed(activity: Activity) {}
    }
}
