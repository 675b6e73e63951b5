/*
 * Shows a native ad full-screen. `start` stores the ad in a companion field and launches the
 * activity with a type extra. `onCreate` binds that stored ad into the root frame through
 * `AdViewBinder`. Closing the ad, or finding no ad, goes through `onBackPressed`, which finishes
 * the screen and notifies listeners over EventBus. Because the ad is passed through static state
 * rather than the Intent, `start` must run before the activity is created.
 */
package com.tools.free.fast.vpn.ad

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import app.ads.AdViewBinder
import app.ads.model.BaseNative
import com.free.tools.mylibrary.ui.BaseActivity
import com.events.common.message.model.ServiceMessage
import free.proxy.speed.vpnmaster.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import org.greenrobot.eventbus.EventBus

class AdActivity : BaseActivity(), CoroutineScope by MainScope() {

    companion object {
        /**
         * Holds the ad from `start` until `onCreate` reads it. Nothing here clears it, so it keeps
         * referring to the last ad passed to `start`.
         */
        private var pendingAd: BaseNative? = null

        fun start(context: Context, nativeAd: BaseNative, type: Int) {
            pendingAd = nativeAd
            val intent = Intent(context, AdActivity::class.java).apply {
                putExtra("key_type", type)
                // A non-Activity context has no task for the new activity to join, so
                // `FLAG_ACTIVITY_NEW_TASK` is needed there.
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private var adType: Int = 0

    override fun getLayoutId() = R.layout.activity_ad

    override fun onBackPressed() {
        // `super` finishes the activity first, and the EventBus post runs afterwards.
        super.onBackPressed()
        // Every close except type 3 posts ServiceMessage(0, adType).
        if (adType != 3) {
            EventBus.getDefault().post(ServiceMessage(0, adType))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives 0, which is not 3, so closing such a screen still posts the
        // message.
        adType = intent.getIntExtra("key_type", 0)
        // With no stored ad, the `?:` branch calls `onBackPressed` at once. The screen closes
        // immediately and, for types other than 3, still posts the message.
        pendingAd?.let {
            AdViewBinder(this).bindAd(it, findViewById<FrameLayout>(R.id.layout_root), object : AdViewBinder.Callback {
                override fun onClose() {
                    onBackPressed()
                }

                override fun onCountdownStart() {}
            })
        } ?: onBackPressed()
    }

}
