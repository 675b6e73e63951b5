/*
 * Waits up to a remote-configured time for the connect-placement ad. If the activity is still in
 * the foreground, it shows whatever ad is cached; otherwise it falls through to the result screen
 * with code 2. A close broadcast goes out at the end, except when the activity was paused.
 */
package app.connect

import android.content.Intent
import app.ads.loader.AdManager
import app.ads.model.BaseInterstitial
import app.ads.model.BaseNative
import app.config.RemoteConfigLoader
import com.tools.free.fast.vpn.ad.AdActivity
import com.tools.free.fast.vpn.base.App
import com.tools.free.fast.vpn.main.MainPresenter
import kotlinx.coroutines.withTimeoutOrNull
import vpn.core.Core

suspend fun connectRoutine(presenter: MainPresenter) {
    val timeout = RemoteConfigLoader.remoteConfig.getLong("connect_time")

    // 在限定时间内等待广告加载
    val loadJob = withTimeoutOrNull(timeout) {
        AdManager.loadAdAwait(App.appContext, AdManager.connectPlacement)
    }

    // When paused, only the service state is refreshed and the final broadcast is skipped.
    if (presenter.activity.paused) {
        // 在后台, 不再显示广告
        presenter.vpnController.service?.let { presenter.updateService(it) }
        return
    } else {
        val cached = AdManager.popCachedAd(AdManager.connectPlacement)
        when (cached) {
            is BaseInterstitial -> {
                if (cached.isReady && !presenter.activity.paused) {
                    // Both the close and show-failure handlers open the result screen, so it
                    // appears once the ad goes away.
                    cached.setOnFailedToShow { presenter.openResult(2) }
                    cached.setOnAdClosed { presenter.openResult(2) }
                    cached.show(presenter.activity)
                } else {
                    presenter.openResult(2)
                }
            }
            is BaseNative -> {
                if (!presenter.activity.paused) {
                    AdActivity.start(presenter.activity, cached, 2)
                }
            }
            else -> presenter.openResult(2)
        }
    }

    Core.app.sendBroadcast(Intent("com.github.shadowsocks.CLOSE"))
}
