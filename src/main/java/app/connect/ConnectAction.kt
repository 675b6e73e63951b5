/*
 * Runs a server check and a connect-ad load side by side, then picks what follows. The check wraps
 * connectionHelper.connectBest callbacks in suspending calls under a 10 second cap and keeps its
 * outcome in adFlag, which later chooses between the result screen and the stopped state. A paused
 * activity stops the service; otherwise a cached interstitial or native ad is shown, or openResult
 * runs at once.
 */
package app.connect

import app.ads.loader.AdManager
import app.ads.model.BaseInterstitial
import app.ads.model.BaseNative
import app.config.RemoteConfigLoader
import app.server.ServerRepository
import app.vpn.serverlist.geo.AnalyticsTracker
import com.github.shadowsocks.bg.BaseService
import com.tools.free.fast.vpn.ad.AdActivity
import com.tools.free.fast.vpn.base.App
import com.tools.free.fast.vpn.main.ConnServerEntity
import com.tools.free.fast.vpn.main.MainPresenter
import app.core.data.App2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class ConnectAction(
    private val presenter: MainPresenter,
    private val entity: ConnServerEntity
) {
    suspend fun connect(scope: CoroutineScope) {
        var adFlag = false
        // Checks the selected server, or the fetched server list in smart mode
        val serverCheck = scope.async {
            // On timeout the block yields null, so the check counts as false and adFlag stays
            // false.
            withTimeoutOrNull(10000L) {
                if (entity.isSmart) {
                    suspendCancellableCoroutine<Boolean> { continuation ->
                        ServerRepository.fetchServers({ servers ->
                            if (servers != null && servers.isNotEmpty()) {
                                // Smart mode hands the whole fetched list to connectBest;
                                // otherwise the list holds only the chosen entity.
                                presenter.connectionHelper.connectBest(servers) { result ->
                                    continuation.resume(result)
                                }
                            } else {
                                // A null or empty list resolves false without any connect attempt.
                                continuation.resume(false)
                            }
                        }, 6000L)
                    }
                } else {
                    suspendCancellableCoroutine<Boolean> { continuation ->
                        presenter.connectionHelper.connectBest(arrayListOf(entity)) { result ->
                            continuation.resume(result)
                        }
                    }
                }.also {
                    adFlag = it
                }
            } ?: false
        }

        // Loads the connect ad on the main thread, bounded by the remote "connect_time"
        val adLoad = scope.async(Dispatchers.Main) {
            val connectTime = RemoteConfigLoader.remoteConfig.getLong("connect_time")
            // A connect_time of zero or less makes withTimeoutOrNull return null at once, so the
            // load counts as false.
            withTimeoutOrNull(connectTime) {
                AdManager.loadAdAwait(App.appContext, AdManager.connectPlacement)
            } ?: false
        }

        // A failed check skips waiting for the ad; either way the load's Boolean is not read,
        // since the ad is taken from the cache below.
        if (serverCheck.await()) {
            adLoad.await()
        }

        // Leaving while paused stops any running service and skips both the ad and the result.
        if (presenter.activity.paused) {
            presenter.vpnController.service?.let {
                presenter.stopService(it)
            }
            return
        }

        fun openResult() {
            if (adFlag) {
                presenter.openResult(0)
                AnalyticsTracker.instance
                    .logEvent("connect_success")
            } else {
                presenter.callOnMainThread { it.onStopped() }
                presenter.setState(BaseService.State.Stopped)
            }
        }

        when (val ad = AdManager.popCachedAd(AdManager.connectPlacement)) {
            is BaseInterstitial -> {
                // Both callbacks end in openResult, so it runs once the interstitial closes or
                // fails to show; nothing is shown while paused.
                ad.setOnFailedToShow {
                    openResult()
                }
                ad.setOnAdClosed {
                    openResult()
                }
                if (!presenter.activity.paused) ad.show(presenter.activity)
            }
            is BaseNative -> {
                if (!presenter.activity.paused)
                    // This path does not call openResult; AdActivity gets 0 after a successful
                    // check and 1 otherwise.
                    AdActivity.start(presenter.activity, ad, if (adFlag) 0 else 1)
            }
            else -> {
                openResult()
            }
        }
        if (adFlag) App2.onConnected()
    }
}
