/*
 * Connects the main screen to the tunnel service, passes its state to the view and drives the ads
 * shown around connecting. onCreate binds the ServiceConnector with this presenter as its
 * callback, observes the HttpsTest result and registers on EventBus. onDestroy undoes those steps,
 * cancels child coroutines and clears the connect placement's requesting flag. Service state from
 * the connector and from setState reaches the view through callOnMainThread. A type-0
 * ServiceMessage either stops the view or opens ResultActivity, and coming back from that screen
 * sets adPending so that the next onResume shows a cached back ad.
 */
package com.tools.free.fast.vpn.main

import android.content.Intent
import android.os.DeadObjectException
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.free.tools.mylibrary.ui.IPresenter
import com.github.shadowsocks.aidl.IShadowsocksService
import com.github.shadowsocks.aidl.TrafficStats
import com.github.shadowsocks.bg.BaseService
import com.tools.free.fast.vpn.ad.AdActivity
import com.tools.free.fast.vpn.base.App
import app.ads.loader.AdManager
import app.ads.model.BaseInterstitial
import app.ads.model.BaseNative
import app.connect.VpnServiceCallback
import app.service.ping.ProxyConnectManager
import app.core.data.App2
import com.proxy.core.connection.ServiceConnector
import com.proxy.core.net.HttpsTest
import vpn.core.Core
import com.events.common.message.model.ServiceMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.coroutines.CoroutineContext

class MainPresenter(
    private val presenterView: VpnServiceCallback
) : IPresenter<VpnServiceCallback>(presenterView),
    ServiceConnector.Callback,
    CoroutineScope {
    /**
     * Registered in onCreate against the activity's lifecycle; every result it receives is
     * discarded.
     */
    class HttpTestObserver : Observer<HttpsTest.Result> {
        override fun onChanged(it: HttpsTest.Result) {
            // Test results are not acted on here.
        }
    }

    /**
     * Time in ms of the last home ad handed to the view; the initial 0 lets the first onResume
     * load one.
     */
    private var lastAdTime = 0L
    private lateinit var httpTestModel: HttpsTest
    /**
     * Main-dispatcher scope that backs coroutineContext; onDestroy cancels the children of its
     * Job.
     */
    private val scope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Evaluated at construction; the cast throws ClassCastException if the host activity is not a
     * MainActivity.
     */
    val activity = presenterView.getHostActivity() as MainActivity
    val vpnController = ServiceConnector()
    val connectionHelper = ProxyConnectManager()

    // Reconnect to the service after its binder died.
    override fun onBinderDied() {
        vpnController.disconnect(presenterView.getHostActivity())
        vpnController.connect(presenterView.getHostActivity(), this)
    }

    override fun stateChanged(state: BaseService.State, profileName: String?, msg: String?) {
        callOnMainThread { it.onStateChanged(state) }
    }

    override fun trafficUpdated(profileId: Long, stats: TrafficStats) {

    }

    override fun onServiceConnected(service: IShadowsocksService) {
        val state = try {
            // service.state is used as an index into State.values(), so 2 maps to the third
            // constant; a dead binder yields Idle instead.
            BaseService.State.values()[service.state]
        } catch (_: DeadObjectException) {
            BaseService.State.Idle
        }
        callOnMainThread { it.onStateChanged(state) }
    }

    override fun onServiceDisconnected() {
    }

    override fun trafficPersisted(profileId: Long) {
    }

    fun setState(state: BaseService.State) {
        // Writes the shared App2.state before the view is notified, so other readers of App2 see
        // the new state as well.
        App2.state = state
        callOnMainThread { it.onStateChanged(state) }
    }


    override fun onCreate() {
        super.onCreate()
        vpnController.connect(presenterView.getHostActivity(), this)
        // Scoped to the activity, so the same HttpsTest instance survives configuration changes.
        httpTestModel = ViewModelProvider(activity).get(HttpsTest::class.java)
        httpTestModel.result.observe(activity,HttpTestObserver())
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        vpnController.disconnect(presenterView.getHostActivity())
        // Only the child jobs are cancelled; the scope's own Job stays active.
        coroutineContext[Job]?.children?.forEach {
            it.cancel()
        }
        AdManager.connectPlacement.setIsRequesting(false)
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessage(serviceMessage: ServiceMessage) {
        // Only type 0 is handled: value 1 stops the view and records Stopped, and any other value
        // opens the result screen with that value as key_type.
        if (serviceMessage.type == 0) {
            val resultType = serviceMessage.value as Int
            if (resultType == 1) {
                callOnMainThread(StopAction)
                setState(BaseService.State.Stopped)
            } else {
                openResult(resultType)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        AdManager.preload(App.appContext, AdManager.connectPlacement)
        AdManager.preload(App.appContext, AdManager.backPlacement)
        // Cleared before use, so the back ad is shown at most once for each return from the result
        // screen.
        if (adPending) {
            adPending = false
            val cachedAd = AdManager.popCachedAd(AdManager.backPlacement)
            if (cachedAd is BaseInterstitial) {
                if (cachedAd.isReady && !activity.paused) {
                    cachedAd.show(activity)
                }
            } else if (cachedAd is BaseNative) {
                if (!activity.paused) {
                    AdActivity.start(activity, cachedAd, 3)
                }
            }
        }

        // The home ad is requested at most once every 60 seconds, counted from the last one
        // delivered; with lastAdTime 10000 and a current time of 65000 the gap is 55000, so
        // nothing is loaded.
        if (System.currentTimeMillis() - lastAdTime > 60000) {
            AdManager.loadAd(App.appContext, AdManager.homePlacement, false) {
                // The callback can arrive after the activity is destroyed, and its flag must be
                // true before a cached ad is taken.
                if (!activity.isDestroyed && it) {
                    AdManager.popCachedAd(AdManager.homePlacement)?.let { ad ->
                        presenterView.onItemSelected(ad as BaseNative)
                        // Only advances when an ad reaches the view, so a failed load is tried
                        // again on the next resume.
                        lastAdTime = System.currentTimeMillis()
                    }
                }
            }
        }
    }

    // Stops the tunnel the presenter is bound to.
    fun stopService(service: IShadowsocksService) = Core.app.sendBroadcast(Intent("com.github.shadowsocks.CLOSE"))

    // Hands the view the service's current state again.
    fun updateService(service: IShadowsocksService) = onServiceConnected(service)

    /**
     * ResultActivity reads key_type, and only the value 2 switches it to the disconnected look.
     */
    fun openResult(type: Int) {
        val intent = Intent(activity, ResultActivity::class.java)
        intent.putExtra("key_type", type)
        activity.startActivity(intent)
    }

    /**
     * Stateless function object passed to callOnMainThread to call onStopped on the view.
     */
    private object StopAction : (VpnServiceCallback) -> Unit {
        override fun invoke(p: VpnServiceCallback) {
            p.onStopped()
        }
    }

    companion object {
        /**
         * Shared across instances; ResultActivity's back press sets it and onResume consumes it.
         */
        var adPending = false
    }
}
