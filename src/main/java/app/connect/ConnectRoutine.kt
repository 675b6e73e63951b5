package app.connect

import android.content.Intent
import app.ads.loader.AdManager
import app.ads.model.BaseInterstitial
import app.ads.model.BaseNative
import app.config.RemoteConfigLoader
import com.tools.free.fast.vpn.ad.AdActivity
import com.tools.free.fast.vpn.base.App
import com.tools.free.fast.vpn.main.MainPresenter
import d.b.a.a.a
import d.h.c.b.x1

suspend fun connectRoutine(presenter: MainPresenter) {
    // The ad wait limit comes from the remote config key connect_time.
    val timeout = RemoteConfigLoader.getInstance().remoteConfig.getLong("connect_time")

    // 在限定时间内等待广告加载
    val loadJob = x1.f3(timeout) {
        AdManager.loadAdAwait(App.getAppContext(), AdManager.connectPlacement)
    }

    // Checked after the wait because the user may leave meanwhile; in background only the service
    // is refreshed.
    if (presenter.activity.paused) {
        // 在后台, 不再显示广告
        presenter.vpnController.service?.let { presenter.updateService(it) }
        return
    } else {
        val cached = AdManager.popCachedAd(AdManager.connectPlacement)
        when (cached) {
            is BaseInterstitial -> {
                if (cached.isReady && !presenter.activity.paused) {
                    // Both hooks open the result screen, whether the ad fails or closes.
                    cached.onFailedToShow = { MainPresenter.openResult(presenter, 2) }
                    cached.onAdClosed = { MainPresenter.openResult(presenter, 2) }
                    cached.show(presenter.activity)
                } else {
                    MainPresenter.openResult(presenter, 2)
                }
            }
            is BaseNative -> {
                if (!presenter.activity.paused) {
                    AdActivity.start(presenter.activity, cached, 2)
                }
            }
            else -> MainPresenter.openResult(presenter, 2)
        }
    }

    // Reached on every path except the background return above.
    a.app.sendBroadcast(Intent("com.github.shadowsocks.CLOSE"))
}
